package com.miui.zeus.mimo.sdk.utils.analytics;

import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.utils.Logger;

/**
 * Writes ad events to the log, standing in for the ad service's analytics.
 */
public class AdTracker {

    public static void track(String adId, AdInfo adInfo, String category, String event, long startMillis, String message) {
        Logger.d("AdTracker", category, " ", event, " ad=", adId, " after ",
                System.currentTimeMillis() - startMillis, " ms ", message);
    }
}
