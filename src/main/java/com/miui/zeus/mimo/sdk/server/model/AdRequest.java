package com.miui.zeus.mimo.sdk.server.model;

import com.miui.zeus.mimo.sdk.server.AdLoadCallback;

/**
 * Asks for adCount ads of one ad unit; the answer goes to callback.
 */
public class AdRequest {
    public String adUnitId;
    public int adCount;
    public AdLoadCallback callback;
}
