/*
 * Forwards two calls from the page's JavaScript to the game activity, which does the actual work.
 */
package com.meta.h5game.webview;

import android.app.Application;
import android.webkit.JavascriptInterface;

import com.meta.h5game.H5GameWebActivity;

/**
 * The "Android" object the page calls.
 */
public class WebActivityJsBridge {
    private final H5GameWebActivity activity;

    public WebActivityJsBridge(Application application, H5GameWebActivity activity, MetaWebView webView) {
        this.activity = activity;
    }

    /**
     * Only methods with this annotation can be called from the page's JavaScript.
     */
    @JavascriptInterface
    public void finishSafely() {
        activity.finishSafely();
    }

    @JavascriptInterface
    public void enableJsBack() {
        activity.enableJsBack();
    }
}
