package com.miui.zeus.mimo.sdk.server;

import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.utils.error.AdError;

import java.util.List;

/**
 * Told on a pool thread of the ads the server gave (maybe none), or of a failed request.
 */
public interface AdLoadCallback {
    void onSuccess(List<AdInfo> ads);

    void onFailure(AdError error);
}
