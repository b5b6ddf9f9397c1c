package com.meta.h5game.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Decides where a link from the page goes: http and https stay in the WebView, another scheme
 * goes to the app that takes it, and a link nothing can open is dropped.
 */
public class UrlInterceptor {
    private boolean handled;
    private boolean loadInWebView;

    public void check(Activity activity, String url) {
        handled = false;
        loadInWebView = false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            loadInWebView = true;
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            handled = true;
        }
    }

    public boolean isHandled() {
        return handled;
    }

    public boolean shouldLoadInWebView() {
        return loadInWebView;
    }
}
