package com.meta.h5game.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The game's WebView: binds the JS bridge and calls the page's functions.
 */
public class MetaWebView extends WebView {

    public MetaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void addJsBridge(boolean enableJs, Object bridge, String name) {
        getSettings().setJavaScriptEnabled(enableJs);
        addJavascriptInterface(bridge, name);
    }

    public void callJs(String function) {
        callJsWithArgs(function);
    }

    /**
     * Runs function(args) in the page; strings are quoted, other values go as they print.
     */
    public void callJsWithArgs(String function, Object... args) {
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            if (args[i] instanceof String) {
                script.append('\'').append(((String) args[i]).replace("\\", "\\\\").replace("'", "\\'")).append('\'');
            } else {
                script.append(args[i]);
            }
        }
        evaluateJavascript(script.append(')').toString(), null);
    }
}
