/*
 * Robolectric tests that start JYSLWebActivity as the launcher would, then check its screen
 * against page events and SDK results. launch() sets ANDROID_ID and runs the manifest's launcher
 * activity through setup(); by the time it returns, the stubbed SDK has answered init and login,
 * and the tests expect the game URL to be loaded. Page events are fed through the WebViewClient
 * that the web view's shadow holds. SDK results go in through the callback that the activity
 * registered, and views are found by resource name.
 */
package com.prilelor.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.callback.DcResultCallback;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.plugin.web.impl.SystemWebView;
import com.prilelor.plugin.web.impl.X5WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class JYSLWebActivityTest {
    /**
     * Written into ANDROID_ID before launch; the expected URL uses it both after guest_ in user_id
     * and as uuid, because DcDeviceUtil.getImei reads ANDROID_ID.
     */
    private static final String DEVICE_ID = "5f3a9c0d2b7e4a18";

    /** Starts the app as Android does: the launcher intent resolved from the manifest. */
    private JYSLWebActivity launch() throws Exception {
        // Must be set before setup(), because the guest uid is built from this id while the
        // activity starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass fails at once if the manifest's launcher is not a JYSLWebActivity; setup()
        // takes the activity through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(JYSLWebActivity.class), intent).setup().get();
    }

    private View view(JYSLWebActivity a, String name) {
        // If an id name is missing, getIdentifier gives 0, findViewById returns null and the
        // calling test fails with an exception rather than an assertion.
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private boolean shown(JYSLWebActivity a, String name) {
        return view(a, name).getVisibility() == View.VISIBLE;
    }

    private WebView web(JYSLWebActivity a) {
        // The web view is expected to be the only child of fl_root; urlRules checks that a second
        // buildWebView keeps it so.
        return (WebView) ((ViewGroup) view(a, "fl_root")).getChildAt(0);
    }

    private String lastUrl(JYSLWebActivity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** A result as the SDK sends it: through the callback the activity set. */
    private void deliver(int code, JSONObject data) throws Exception {
        ((DcResultCallback) ReflectionHelpers.getField(JyslSDK.getInstance(), "callback")).onResult(code, data);
    }

    private WebResourceRequest request(boolean mainFrame) {
        // The proxy answers every method with mainFrame, so only isForMainFrame may be called on
        // it; a method returning another type would fail its cast.
        return (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void startShowsTheLoadingScreenFullScreen() throws Exception {
        JYSLWebActivity a = launch();
        // The printed state only helps when reading a failing run; the assertions alone decide the
        // outcome.
        System.out.println("URL: " + lastUrl(a));
        for (String name : new String[]{"fl_root", "iv_bg", "ll_tip", "monIndicator", "ll_error"}) {
            System.out.println(name + ": " + (shown(a, name) ? "shown" : "hidden"));
        }
        LayoutParams attrs = a.getWindow().getAttributes();
        int flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with both flags lets other window flags be set, while each of the two must be
        // present.
        assertEquals(flags, attrs.flags & flags);
        // softInputMode is compared whole, so any extra mode bit fails.
        assertEquals(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_HIDDEN, attrs.softInputMode);
        // After launch the background, tip and indicator show, while fl_root, which holds the web
        // view, stays hidden until a page finishes.
        assertTrue(shown(a, "iv_bg") && shown(a, "ll_tip") && shown(a, "monIndicator") && !shown(a, "fl_root"));

        View decor = a.getWindow().getDecorView();
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        // Clearing the flags and dispatching the change acts like the system leaving immersive
        // mode; once the main looper has run its pending tasks, the activity is expected to have
        // set the flags again.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);

        View content = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        Rect frame = new Rect();
        content.getWindowVisibleDisplayFrame(frame);
        // The keyboard handling sizes the content to the visible frame's bottom, which in full
        // screen is the visible height.
        assertEquals(frame.bottom, content.getLayoutParams().height);
    }

    @Test
    public void initAndLoginFailuresAreRetried() throws Exception {
        JYSLWebActivity a = launch();
        // Codes 2 and 4 are each expected to start a new login: the token must change and the
        // reloaded URL must carry the new one.
        for (int code : new int[]{2, 4}) {
            String token = PrileLorConfig.sToken;
            deliver(code, null);
            // The & on both sides makes the whole token match as one parameter, not as a prefix of
            // something longer.
            assertTrue(!token.equals(PrileLorConfig.sToken) && lastUrl(a).contains("&token=" + PrileLorConfig.sToken + "&"));
        }
    }

    @Test
    public void loginLoadsTheGameUrlInASystemWebView() throws Exception {
        JYSLWebActivity a = launch();
        assertTrue(web(a) instanceof SystemWebView && web(a).getSettings().getJavaScriptEnabled());
        // The URL is compared as one string, so parameter order matters; game_id, game_pkg and
        // partner_id come from manifest meta-data, as urlRules shows by clearing it.
        assertEquals("http://localhost:8080/h5/go?game_id=1001&game_pkg=prilelor_h5&partner_id=1&game_version=1"
                + "&user_id=guest_" + DEVICE_ID + "&token=" + PrileLorConfig.sToken + "&uuid=" + DEVICE_ID
                + "&simulator=0", lastUrl(a));
    }

    @Test
    public void x5WebViewRunsTheGameAtSdk23() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 23 makes the activity build an X5WebView; the finally block restores
        // it because the static field outlives this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            JYSLWebActivity a = launch();
            WebView inner = (WebView) ((X5WebView) ((ViewGroup) view(a, "fl_root")).getChildAt(0)).getView();
            assertEquals(a.buildUrl(), shadowOf(inner).getLastLoadedUrl());
            // Finishing any URL other than about:blank is expected to show fl_root and hide the
            // background.
            shadowOf(inner).getWebViewClient().onPageFinished(inner, a.buildUrl());
            assertTrue(shown(a, "fl_root") && !shown(a, "iv_bg"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void pageEventsMoveTheViews() throws Exception {
        JYSLWebActivity a = launch();
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        // Finishing the game page hides every loading view and shows the page; a new start brings
        // back only the indicator; a main-frame error shows ll_error.
        client.onPageFinished(web(a), lastUrl(a));
        assertTrue(shown(a, "fl_root") && !shown(a, "ll_tip") && !shown(a, "iv_bg") && !shown(a, "monIndicator"));
        client.onPageStarted(web(a), lastUrl(a), null);
        assertTrue(shown(a, "monIndicator"));
        client.onReceivedError(web(a), request(true), null);
        assertTrue(shown(a, "ll_error"));
    }

    @Test
    public void logoutBringsBackTheLoadingScreen() throws Exception {
        JYSLWebActivity a = launch();
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), lastUrl(a));
        // Code 7 is expected to act as logout: the view loads about:blank and the loading screen
        // returns over a hidden fl_root.
        deliver(7, new JSONObject());
        assertEquals("about:blank", lastUrl(a));
        assertTrue(shown(a, "ll_tip") && shown(a, "iv_bg") && shown(a, "monIndicator") && !shown(a, "fl_root"));
    }

    @Test
    public void resultsReachThePage() throws Exception {
        JYSLWebActivity a = launch();
        JSONObject data = new JSONObject().put("status", 1);
        // Codes 16 and 9 reach the page as a javascript: call whose second argument is the JSON
        // text.
        deliver(16, data);
        assertEquals("javascript:akresultcallback(16,{\"status\":1})", lastUrl(a));
        deliver(9, data);
        assertEquals("javascript:akresultcallback(9,{\"status\":1})", lastUrl(a));
        // Null data leaves the second argument empty, giving akresultcallback(13,) as the expected
        // URL.
        deliver(13, null);
        assertEquals("javascript:akresultcallback(13,)", lastUrl(a));
    }

    @Test
    public void backIsTheSdksExit() throws Exception {
        JYSLWebActivity a = launch();
        // The stubbed SDK's onBackPressed finishes the activity given to init, so this passes when
        // the activity hands back presses to the SDK.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageRules() throws Exception {
        JYSLWebActivity a = launch();
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        View indicator = view(a, "monIndicator");
        // Neither hideLoading nor showLoading is expected to change an indicator that was made
        // INVISIBLE by hand.
        indicator.setVisibility(View.INVISIBLE);
        a.hideLoading();
        assertEquals(View.INVISIBLE, indicator.getVisibility());
        a.showLoading();
        assertEquals(View.INVISIBLE, indicator.getVisibility());

        // A subframe error must leave ll_error hidden; after a main-frame error, a click on
        // ll_error is expected to hide it and reload exactly once.
        client.onReceivedError(web(a), request(false), null);
        assertTrue(!shown(a, "ll_error"));
        client.onReceivedError(web(a), request(true), null);
        view(a, "ll_error").performClick();
        assertTrue(!shown(a, "ll_error"));
        assertEquals(1, shadowOf(web(a)).getReloadInvocations());

        // After code 8, finishing about:blank keeps the background shown, hides the indicator and
        // leaves fl_root hidden.
        deliver(8, null);
        client.onPageFinished(web(a), "about:blank");
        assertTrue(!shown(a, "fl_root") && shown(a, "iv_bg") && !shown(a, "monIndicator"));
    }

    @Test
    public void urlRules() throws Exception {
        JYSLWebActivity a = launch();
        View built = web(a);
        // A second buildWebView is expected to reuse the existing view rather than add another
        // child.
        a.buildWebView();
        assertSame(built, web(a));
        assertEquals(1, ((ViewGroup) view(a, "fl_root")).getChildCount());

        // A fingerprint starting with generic makes the stubbed isVirtualDevice true, so the URL
        // ends with simulator=1.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        assertTrue(a.buildUrl().endsWith("&simulator=1"));

        // With meta-data cleared, game_id, game_pkg and partner_id come out empty while
        // game_version stays 1, so game_version does not come from meta-data.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo.metaData.clear();
        assertTrue(a.buildUrl().contains("?game_id=&game_pkg=&partner_id=&game_version=1&"));
    }
}
