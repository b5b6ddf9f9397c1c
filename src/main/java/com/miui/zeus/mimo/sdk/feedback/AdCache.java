/*
 * Appends one JSON record per ad action to a private SharedPreferences file. Records are stored
 * under numbered keys record_0, record_1 and so on, and a stored count gives the next free index.
 */
package com.miui.zeus.mimo.sdk.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.analytics.AdActionType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps what was done with ads (action, ad id, time, and a click's touch) in the app's
 * SharedPreferences file of the given name, one entry per record.
 */
public class AdCache<T extends AdInfo> {
    private final SharedPreferences preferences;

    public AdCache(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void record(AdActionType action, T ad) {
        record(action, ad, null);
    }

    /**
     * The record holds the action name, the ad id and the current time. When a touch is given, it
     * also holds an array of downX, downY, upX, upY, width and height in that order.
     */
    public void record(AdActionType action, T ad, TouchInfo touch) {
        try {
            JSONObject json = new JSONObject().put("action", action.name()).put("adId", ad.getAdId())
                    .put("time", System.currentTimeMillis());
            if (touch != null) {
                json.put("touch", new JSONArray().put(touch.downX).put(touch.downY).put(touch.upX).put(touch.upY)
                        .put(touch.width).put(touch.height));
            }
            // The class-wide lock covers reading count and writing the next slot, so two records
            // in this process never share an index. For example, count 3 writes record_3 and
            // stores 4.
            synchronized (AdCache.class) {
                int count = preferences.getInt("count", 0);
                preferences.edit().putString("record_" + count, json.toString()).putInt("count", count + 1).apply();
            }
        } catch (JSONException e) {
            // Only put can throw here, so a JSON error drops the record before count changes.
            Logger.e("AdCache", "record failed: ", e);
        }
    }
}
