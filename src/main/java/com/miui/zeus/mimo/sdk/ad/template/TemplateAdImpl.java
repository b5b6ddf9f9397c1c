/*
 * Loads one template ad for an ad unit and renders it later, when asked. loadAd stores the load
 * listener and sends a one-ad request through AdLoader. On success the first AdInfo is kept and
 * onAdLoaded fires; failures arrive through onAdLoadFailed. showAd passes the kept AdInfo, the
 * container and the interaction listener to TemplateUIController, so it depends on a successful
 * load having come first.
 */
package com.miui.zeus.mimo.sdk.ad.template;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.server.model.AdRequest;
import com.miui.zeus.mimo.sdk.server.AdLoadCallback;
import com.miui.zeus.mimo.sdk.server.loader.AdLoader;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.error.AdError;
import com.miui.zeus.mimo.sdk.utils.error.ErrorCode;

import java.util.List;

public class TemplateAdImpl {

    private Context context;
    private TemplateAd.TemplateAdLoadListener loadListener;
    private TemplateUIController uiController;

    /**
     * Holds the ad from the most recent successful load; it stays null until one arrives.
     */
    private AdInfo adInfo;
    private TemplateAd.TemplateAdInteractionListener interactionListener;

    public TemplateAdImpl(Context context) {
        this.context = context;
        uiController = new TemplateUIController(this.context);
    }

    private void onAdInfoLoaded(AdInfo adInfo) {
        this.adInfo = adInfo;
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
    }

    private void notifyLoadFailed(AdError error) {
        Logger.e("TemplateAdImpl", "notifyLoadFailed error.code=" + error.getCode() + ",error.msg=" + error.getMessage());
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    public void destroy() {
        if (uiController != null) {
            uiController.destroy();
        }
    }

    /**
     * With no successful load, adInfo is null and TemplateUIController reports ERROR_3008 through
     * the interaction listener, unless its context is already gone, which gives ERROR_9000.
     */
    public void showAd(ViewGroup container, TemplateAd.TemplateAdInteractionListener listener) {
        this.interactionListener = listener;
        uiController.showAd(adInfo, container, this.interactionListener);
    }

    public void loadAd(String adUnitId, TemplateAd.TemplateAdLoadListener listener) {
        this.loadListener = listener;
        // The load listener is stored first, so the ERROR_9000 failure reaches this caller.
        if (context == null) {
            notifyLoadFailed(new AdError(ErrorCode.ERROR_9000));
            return;
        }

        AdRequest request = new AdRequest();
        request.adCount = 1;
        request.adUnitId = adUnitId;
        request.callback = new AdLoadCallback() {
            @Override
            public void onFailure(AdError error) {
                Logger.e("TemplateAdImpl", "loadAndShow onFailure errorCode=" + error.getCode());
                notifyLoadFailed(error);
            }

            @Override
            public void onSuccess(List<AdInfo> list) {
                // A null or empty result counts as a failure with ERROR_2001; otherwise only index
                // 0 is kept.
                if (list == null || list.size() == 0) {
                    notifyLoadFailed(new AdError(ErrorCode.ERROR_2001));
                    return;
                }

                Logger.d("TemplateAdImpl", "onLoad() onSuccess()");
                AdInfo adInfo = list.get(0);
                onAdInfoLoaded(adInfo);
            }
        };
        AdLoader.getInstance().load(request);
    }
}
