/*
 * Opens an ad's landing page through a VIEW intent while the tracker still holds a context. After
 * release clears that context, every later click does nothing.
 */
package com.miui.zeus.mimo.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.feedback.AdCache;
import com.miui.zeus.mimo.sdk.feedback.TouchInfo;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;

/**
 * Acts on a click: opens the ad's landing page. Callers keep the CLICK record themselves.
 */
public class AdEventTracker<T extends AdInfo> {
    private Context context;

    public AdEventTracker(Context context, AdCache<T> cache) {
        this.context = context;
    }

    public void trackClick(T ad, TouchInfo touch) {
        // Returns early once release has run, or when the landing page URL is null or empty.
        if (context == null || TextUtils.isEmpty(ad.getLandingPageUrl())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLandingPageUrl()));
        // The stored context need not be an activity, and starting an activity from a non-activity
        // context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void release() {
        context = null;
    }
}
