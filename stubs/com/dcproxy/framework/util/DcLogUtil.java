// Replacement for the outside dcproxy SDK's logger.
package com.dcproxy.framework.util;

import android.util.Log;

public class DcLogUtil {
    public static void d(String msg) {
        Log.d("DcLog", msg);
    }
}
