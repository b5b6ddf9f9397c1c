/*
 * Loads a single native ad and hands it to the caller as NativeAdData. The same AdInfo is kept in
 * a NativeAdUIController so that a later bindView tracks exposure and clicks for that ad. Nothing
 * is downloaded and no callback is posted to the main thread here: the listener runs on whatever
 * thread AdLoader delivers its result on.
 */
package com.miui.zeus.mimo.sdk.ad.nativead;

import android.content.Context;
import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.AdLoadCallback;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.server.model.AdRequest;
import com.miui.zeus.mimo.sdk.server.loader.AdLoader;
import com.miui.zeus.mimo.sdk.utils.error.AdError;
import com.miui.zeus.mimo.sdk.utils.error.ErrorCode;

import java.util.List;

public class NativeAdLoader {
    private NativeAd.NativeAdLoadListener listener;
    private NativeAdUIController uiController;

    public NativeAdLoader(Context context) {
        uiController = new NativeAdUIController(context);
    }

    private void notifyLoadFailed(AdError error) {
        if (listener != null) {
            listener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    /**
     * A null or empty reply fails with ERROR_2001; otherwise only the first ad is used.
     */
    private void handleAdList(List<AdInfo> adList) {
        if (adList == null || adList.size() == 0) {
            notifyLoadFailed(new AdError(ErrorCode.ERROR_2001));
        } else {
            AdInfo adInfo = adList.get(0);
            // Set before onAdLoadSuccess, so a bindView made from inside that callback already
            // records against this ad.
            uiController.setAdInfo(adInfo);

            NativeAdDataImpl nativeAdData = new NativeAdDataImpl();
            nativeAdData.setAdInfo(adInfo);
            if (listener != null) {
                listener.onAdLoadSuccess(nativeAdData);
            }
        }
    }

    public void release() {
        if (uiController != null) {
            uiController.release();
        }
    }

    public void bindView(View view, NativeAd.NativeAdInteractionListener interactionListener) {
        uiController.bindView(view, interactionListener);
    }

    /**
     * Each call replaces the load listener and requests exactly one ad for the given unit id.
     */
    public void loadAd(String adId, NativeAd.NativeAdLoadListener listener) {
        this.listener = listener;
        AdRequest request = new AdRequest();
        request.adCount = 1;
        request.adUnitId = adId;

        request.callback = new AdLoadCallback() {
            @Override
            public void onFailure(AdError error) {
                notifyLoadFailed(error);
            }

            @Override
            public void onSuccess(List<AdInfo> adList) {
                handleAdList(adList);
            }
        };

        AdLoader.getInstance().load(request);
    }
}
