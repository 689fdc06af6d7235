// Plain stand-in for the outside sign-in and pay SDK: init answers 1, login signs in a device guest and answers 3.
package com.dcproxy.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.callback.DcResultCallback;
import com.dcproxy.framework.util.DcDeviceUtil;
import com.dcproxy.framework.util.x;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * One shared instance holds the callback and activity, so setResultCallback must come before init,
 * which records the application and reports code 1. login builds a guest id from the device id
 * plus a random token and reports code 3, or 4 if JSON fails.
 */
public class JyslSDK {
    private static final JyslSDK sInstance = new JyslSDK();
    private DcResultCallback callback;
    private Activity activity;

    public static JyslSDK getInstance() {
        return sInstance;
    }

    public void setResultCallback(DcResultCallback callback) {
        this.callback = callback;
    }

    public void init(Activity activity) {
        this.activity = activity;
        x.init(activity.getApplication());
        callback.onResult(1, null);
    }

    public void login() {
        PrileLorConfig.sUid = "guest_" + DcDeviceUtil.getImei();
        PrileLorConfig.sToken = UUID.randomUUID().toString();
        try {
            callback.onResult(3, new JSONObject().put("uid", PrileLorConfig.sUid).put("token", PrileLorConfig.sToken));
        } catch (JSONException e) {
            callback.onResult(4, null);
        }
    }

    /** An emulator's Build values. */
    public boolean isVirtualDevice(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu") || Build.MODEL.contains("Emulator") || Build.PRODUCT.startsWith("sdk");
    }

    public Resources getResources(Context context, Resources resources) {
        return resources;
    }

    public ClassLoader getClassLoader(Context context, ClassLoader classLoader) {
        return classLoader;
    }

    public void onBackPressed() {
        activity.finish();
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void startActivity(Intent intent) {
    }

    public void startActivityForResult(Intent intent, int requestCode) {
    }
}
