/*
 * Hosts an H5 game page in a full-screen web view and connects it to the JyslSDK singleton.
 * onCreate sets up immersive mode, finds the tip, error, loading and background views, registers a
 * result callback, then starts SDK init. The callback runs on the UI thread and acts on numeric
 * codes: it retries init or login, blanks the page on logout, or passes the code and JSON to the
 * page's akresultcallback function. The web view is created lazily, and a login-success code loads
 * the game URL. Lifecycle, activity-start, resource and class-loader calls are all forwarded to
 * the SDK.
 */
package com.prilelor.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.callback.DcResultCallback;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.util.AndroidBug5497Workaround;
import com.dcproxy.framework.util.DcDeviceUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.util.x;
import com.dcproxy.framework.view.monindicator.MonIndicator;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.plugin.web.IWebViewCallback;
import com.prilelor.plugin.web.impl.IWebView;
import com.prilelor.plugin.web.impl.SystemWebView;
import com.prilelor.plugin.web.impl.X5WebView;

import org.json.JSONObject;

public class JYSLWebActivity extends Activity implements IWebViewCallback {


    /**
     * Recreated on every onCreate and used in the shown code just to post mHideRunnable.
     */
    private static Handler sHandler;
    /**
     * Stays null until buildWebView runs; it is assigned together with webView.
     */
    private FrameLayout flRoot;
    private IWebView webView;
    private ImageView ivBg;
    /**
     * llTip and the background image cover the screen until hideBackground swaps them for flRoot;
     * llError is a tap-to-retry panel.
     */
    private LinearLayout llError, llTip;
    private MonIndicator progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen is requested before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourcesUtil.getLayoutId(this,"activity_web"));

        //全屏模式下软键盘弹出时的布局适配
        AndroidBug5497Workaround.assistActivity(this);

        // Created on the main thread, so mHideRunnable runs on the UI thread once the looper is
        // free, after onCreate returns.
        sHandler = new Handler();
        sHandler.post(mHideRunnable);
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The system brings the bars back on swipes and similar events, so each visibility
            // change re-posts the immersive flags.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    sHandler.post(mHideRunnable);
                }
            });

        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        llTip = (LinearLayout) findViewByName("ll_tip");
        llError = (LinearLayout) findViewByName("ll_error");
        progressBar = (MonIndicator) findViewByName("monIndicator");
        ivBg = (ImageView) findViewByName("iv_bg");

        // Hides the panel and asks the current web view to load again; showError is reached
        // through IWebViewCallback, which buildWebView hands to the web view as its callback.
        llError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llError.setVisibility(View.GONE);
                webView.againLoad();
            }
        });


        //初始化
        initSdk();
        // The result callback is registered in initSdk before init, so the init result code is not
        // missed.
        JyslSDK.getInstance().init(this);
        JyslSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Views are looked up by resource name at runtime through ResourcesUtil rather than through
     * generated R ids.
     */
    private View findViewByName(String name) {
        return findViewById(ResourcesUtil.getViewID(this, name));
    }



    private void initSdk() {
        // The SDK may report from any thread, so every branch is moved onto the UI thread before
        // it touches views.
        JyslSDK.getInstance().setResultCallback(new DcResultCallback() {
            @Override
            public void onResult(final int code, final JSONObject data) {
                DcLogUtil.d(data + "");
                runOnUiThread(new Runnable() {//保证他们运行在主线程
                    @Override
                    public void run() {
                        DcLogUtil.d("onResultonResult==>" + code);
                        if (code == 1) { //初始化成功，之类进行登录操作

                            //登录操作
                            JyslSDK.getInstance().login();

                        } else if (code == 2) { //初始化失败，在此可以重新调用初始化，或者界面提示
                            DcLogUtil.d("初始化失败");
                            //重新初始化方法
                            JyslSDK.getInstance().init(JYSLWebActivity.this);

                        } else if (code == 4) { //登录失败，在此可以提示，或者重新登录
                            DcLogUtil.d("登录失败");
                            //登录操作
                            JyslSDK.getInstance().login();

                        } else if (code == 7 || code == 8) { //登出成功
                            DcLogUtil.d("登出成功");
                            // Loading about:blank unloads the game page, and logoutloading brings
                            // back the tip, background and spinner.
                            webView.requestUrl("about:blank");
                            logoutloading();
                        } else if (code == 17) { //实名认证提交结果
                            DcLogUtil.d("实名认证" + "结果: " + data.toString());
                            // The JSON text is spliced in as a JavaScript object literal; for
                            // example, code 17 with {"a":1} becomes
                            // javascript:akresultcallback(17,{"a":1}).
                            webView.requestUrl("javascript:akresultcallback(" +code+","+ data.toString() +")");
                        }else if (code == 16) { //查询实名认证结果
                            DcLogUtil.d("查询实名认证"+"结果: " + data.toString());
                            webView.requestUrl("javascript:akresultcallback(" +code+","+ data.toString() +")");
                        }
                        else { //其他
                            // Every other code, including 3 (login success) and the payment codes,
                            // first ensures the web view exists; buildWebView does nothing on
                            // later calls.
                            buildWebView();
                            gotoWeb(code, data);
                        }
                    }
                });
            }
        });
    }

    /**
     * 把回调结果传给网页
     *
     * @param code 回调参数
     */
    public void gotoWeb(int code, JSONObject data) {
        // The page is always told the code first; the per-code action follows. With null data the
        // call is akresultcallback(5,) for code 5.
        try {
            if (data != null) {
                webView.requestUrl("javascript:akresultcallback(" + code + "," + data.toString() + ")");
            } else {
                webView.requestUrl("javascript:akresultcallback(" + code + ",)");
            }
            if (code == 3) { //登录成功
                DcLogUtil.d("登录成功");
                // Code 3 replaces the page with the game URL from buildUrl, which carries the uid
                // and token held in PrileLorConfig.
                webView.requestUrl(buildUrl());
            } else if (code == 7 || code == 8) { //登出成功
                DcLogUtil.d("登出成功");
                webView.requestUrl("about:blank");
                logoutloading();
            } else if (code == 9) { //支付成功
                DcLogUtil.d("支付成功");
            } else if (code == 11) { //支付失败
                DcLogUtil.d("支付失败");
            } else if (code == 13) { //支付取消
                DcLogUtil.d("支付取消");
            }
        } catch (Exception e) {
            // Exceptions from the web view calls are printed and not rethrown, so the callback
            // keeps running.
            e.printStackTrace();
        }
    }

    @Override
    public Resources getResources() {
        // Resource lookups go through the SDK, which is handed the default Resources from super.
        return JyslSDK.getInstance().getResources(x.app(),super.getResources());
    }

    @Override
    public ClassLoader getClassLoader() {
        return JyslSDK.getInstance().getClassLoader(x.app(), super.getClassLoader());
    }

    @Override
    public void startActivity(Intent intent) {
        // The SDK is told about the intent before the real start happens in super.
        JyslSDK.getInstance().startActivity(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        JyslSDK.getInstance().startActivityForResult(intent, requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 构建WebView
     */
    public void buildWebView() {
        // Checking both fields means the container and web view are created once per activity
        // instance.
        if (flRoot == null && webView == null) {
            flRoot = (FrameLayout) findViewByName("fl_root");
            // Above Android M (API 23) the system WebView wrapper is used; on M and below the X5
            // wrapper is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                DcLogUtil.d("使用系统原生 webview");
                webView = new SystemWebView(this, this);
            } else {
                DcLogUtil.d("使用X5 webview");
                webView = new X5WebView(this, this);
            }

            // The web view fills flRoot, which stays hidden until hideBackground makes it visible.
            flRoot.addView(webView.getWebView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 构建Url网址
     */
    public String buildUrl() {
        // 内部版本号
        int versionCode = 0;
        //获取游戏版本号
        try {
            // If the package lookup fails, versionCode stays 0 and game_version=0 is sent.
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String web = HttpContract.SDK_H5GO;
        String webUrl = web;
        //模拟器判断
        DcLogUtil.d("isVirtualDevice begin");
        int simulator = 0;

        // The SDK decides whether this is an emulator; the result goes out as simulator=1 or
        // simulator=0.
        if (JyslSDK.getInstance().isVirtualDevice(this)) {
            DcLogUtil.d("isVirtualDevice simulator = 1");
            simulator = 1;
        } else {
            DcLogUtil.d("isVirtualDevice simulator = 0");
            simulator = 0;
        }
        if (web.equals(HttpContract.SDK_H5GO)) {
            // Parameters are appended in fixed order; a missing config key becomes an empty value,
            // as in game_id=&game_pkg=.
            webUrl = web + "?game_id=" + PlatformConfig.getInstance().getData("JYSL_GAMEID","")
                    + "&game_pkg=" + PlatformConfig.getInstance().getData("JYSL_GAME_PKG","")
                    + "&partner_id=" + PlatformConfig.getInstance().getData("JYSL_PARTNERID","")
                    + "&game_version=" + versionCode
                    + "&user_id=" + PrileLorConfig.sUid
                    + "&token=" + PrileLorConfig.sToken
                    + "&uuid=" + DcDeviceUtil.getImei()
                    + "&simulator=" + simulator;
        }

        return webUrl;
    }


    @Override
    public void hideBackground() {
        // Swaps the loading screen for the web container, the reverse of logoutloading.
        flRoot.setVisibility(View.VISIBLE);
        llTip.setVisibility(View.GONE);
        ivBg.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // The visibility check makes repeated calls harmless.
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Progress values are ignored; only the indicator from showLoading and hideLoading is shown.
     */
    @Override
    public void changeProgress(int newProgress) {
    }

    @Override
    public void showError() {
        llError.setVisibility(View.VISIBLE);
    }

    @Override
    public void logoutloading() {
        // Restores the pre-game screen: tip, background and spinner shown, web container hidden.
        llTip.setVisibility(View.VISIBLE);
        ivBg.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        flRoot.setVisibility(View.GONE);
    }


    @Override
    protected void onStart() {
        super.onStart();
        JyslSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JyslSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JyslSDK.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JyslSDK.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JyslSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // After the SDK is notified, the web view is detached from flRoot before being destroyed.
        super.onDestroy();
        JyslSDK.getInstance().onDestroy();
        if (webView != null) {
            flRoot.removeView(webView.getWebView());
            webView.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JyslSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JyslSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the SDK alone decides what back does; the activity is not
        // finished here.
        JyslSDK.getInstance().onBackPressed();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JyslSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JyslSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JyslSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 沉浸式代码实现
     */
    Runnable mHideRunnable = new Runnable() {
        // The newer flags are used only behind the KITKAT check below.
        @SuppressLint("NewApi")
        @Override
        public void run() {
            int flags;
            // This work only for android 4.4+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Sticky immersive mode hides both bars and lets them reappear briefly on swipe;
                // the layout flags keep content drawn edge to edge so it does not jump.
                flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                // Before KitKat only the navigation bar can be hidden this way; the status bar is
                // covered by FLAG_FULLSCREEN from onCreate.
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

    };
}
