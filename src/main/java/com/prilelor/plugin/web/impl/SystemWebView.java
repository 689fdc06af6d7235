/*
 * Wraps the platform WebView with JavaScript on and turns its page life cycle into
 * IWebViewCallback calls: a start shows loading, a finish hides it, a main-frame error shows the
 * error view, and progress is forwarded as it comes. The constructor wires all listeners, so the
 * view reports events from its first load. Loading and reloading map straight onto loadUrl and
 * reload.
 */
package com.prilelor.plugin.web.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilelor.plugin.web.IWebViewCallback;

/**
 * 系统原生 webview
 */
public class SystemWebView extends WebView implements IWebView {

    public SystemWebView(Context context, final IWebViewCallback callback) {
        super(context);
        // JavaScript must stay on, since the game page runs scripts and results reach it as
        // javascript: URLs through requestUrl.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callback.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.hideLoading();
                // about:blank is the logout page: the loading screen stays.
                if (!"about:blank".equals(url)) {
                    callback.hideBackground();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures show the error, so a failed image or script inside a
                // working page leaves it running; the test sends a subframe request to check this.
                if (request.isForMainFrame()) {
                    callback.showError();
                }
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
