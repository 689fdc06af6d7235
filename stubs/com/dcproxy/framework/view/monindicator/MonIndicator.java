// Replacement for the outside dcproxy SDK's loading indicator: three dots, one lit in turn.
package com.dcproxy.framework.view.monindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MonIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLit;

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth() / 6f, getHeight() / 2f);
        for (int i = 0; i < 3; i++) {
            mPaint.setColor(i == mLit ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(getWidth() * (2 * i + 1) / 6f, getHeight() / 2f, r * 0.8f, mPaint);
        }
        mLit = (mLit + 1) % 3;
        postInvalidateDelayed(300);
    }
}
