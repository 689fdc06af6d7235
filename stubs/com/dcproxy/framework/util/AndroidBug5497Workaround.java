// Replacement for the outside dcproxy SDK's keyboard fix: in full screen the content is sized to the visible frame.
package com.dcproxy.framework.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    private final View mChild;
    private int mUsableHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround((FrameLayout) activity.findViewById(android.R.id.content));
    }

    private AndroidBug5497Workaround(FrameLayout content) {
        mChild = content.getChildAt(0);
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mChild.getWindowVisibleDisplayFrame(r);
                // Full screen: the content starts at the top, so the visible height is r.bottom.
                if (r.bottom != mUsableHeight) {
                    mUsableHeight = r.bottom;
                    mChild.getLayoutParams().height = mUsableHeight;
                    mChild.requestLayout();
                }
            }
        });
    }
}
