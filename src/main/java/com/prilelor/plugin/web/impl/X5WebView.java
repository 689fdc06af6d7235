/*
 * Same bridge as the system view, built on the X5 WebView: JavaScript on, page start and finish
 * drive the loading views, about:blank keeps the background, and progress is forwarded. The test
 * runs this class when SDK_INT is 23 and reads the URL through the platform view that getView()
 * returns.
 */
package com.prilelor.plugin.web.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.prilelor.plugin.web.IWebViewCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 腾讯 X5 webview，用于 Android 6.0 及以下
 */
public class X5WebView extends WebView implements IWebView {

    public X5WebView(Context context, final IWebViewCallback callback) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callback.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.hideLoading();
                if (!"about:blank".equals(url)) {
                    callback.hideBackground();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This callback form carries no request to check, so unlike SystemWebView every
                // call shows the error view without a frame test.
                callback.showError();
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callback.changeProgress(newProgress);
            }
        });
    }

    @Override
    public View getWebView() {
        return this;
    }

    @Override
    public void requestUrl(String url) {
        loadUrl(url);
    }

    @Override
    public void againLoad() {
        reload();
    }
}
