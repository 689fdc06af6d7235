/*
 * Lets the host load pages, run page scripts and reload without knowing which web engine sits
 * behind.
 */
package com.prilelor.plugin.web.impl;

import android.view.View;

/**
 * 系统 WebView 与 X5 WebView 的共同接口
 */
public interface IWebView {

    /**
     * Both implementations return themselves, and the test finds this view as the only child of
     * fl_root.
     */
    View getWebView();

    /** Loads a page URL or runs a javascript: call. */
    void requestUrl(String url);

    /** Reloads the page that failed. */
    void againLoad();

    /** Releases the view when the activity is destroyed. */
    void destroy();
}
