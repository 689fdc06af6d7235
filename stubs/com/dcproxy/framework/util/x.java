// Replacement for the outside dcproxy SDK's application holder, set when the SDK initialises.
package com.dcproxy.framework.util;

import android.app.Application;

public class x {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application app() {
        return sApp;
    }
}
