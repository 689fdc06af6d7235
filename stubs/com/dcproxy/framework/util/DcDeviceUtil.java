// Replacement for the outside dcproxy SDK's device id: ANDROID_ID, as current Android gives apps no IMEI.
package com.dcproxy.framework.util;

import android.provider.Settings;

public class DcDeviceUtil {
    public static String getImei() {
        return Settings.Secure.getString(x.app().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
