// Replacement for the outside dcproxy SDK's resource lookups by name, in the context's package.
package com.dcproxy.framework.util;

import android.content.Context;

public class ResourcesUtil {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
