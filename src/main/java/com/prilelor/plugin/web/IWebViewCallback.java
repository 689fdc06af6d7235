/*
 * Page events that both web views pass to their host to drive its loading and error views.
 */
package com.prilelor.plugin.web;

/**
 * 网页事件回调，由 JYSLWebActivity 实现
 */
public interface IWebViewCallback {

    void hideBackground();

    void showLoading();

    void hideLoading();

    void changeProgress(int newProgress);

    void showError();

    void logoutloading();
}
