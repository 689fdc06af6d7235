// Replacement for the outside dcproxy SDK's settings: the app's manifest meta-data.
package com.dcproxy.framework.util;

import android.content.pm.PackageManager;
import android.os.Bundle;

public class PlatformConfig {
    private static final PlatformConfig sInstance = new PlatformConfig();

    public static PlatformConfig getInstance() {
        return sInstance;
    }

    /** The setting under key, or def when the manifest has none. */
    public String getData(String key, String def) {
        try {
            Bundle metaData = x.app().getPackageManager()
                    .getApplicationInfo(x.app().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // aapt stores a number as an Integer, so the value is read as an Object.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? def : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
