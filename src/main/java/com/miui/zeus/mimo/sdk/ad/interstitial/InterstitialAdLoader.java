/*
 * Loads one interstitial ad, makes sure its image is on local storage before reporting success,
 * and then hands the ad to InterstitialUIController for display. loadAd sends a one-ad request
 * through AdLoader. A successful reply moves to a ThreadPool worker, which takes the first ad and
 * either uses a cached image path at once or registers a ResourceCallback and starts a download.
 * Success and failure reach the load listener through MainThread.post. showAd shows whatever
 * adInfo onResourceReady stored, so it belongs after a reported success. destroy releases the UI
 * and unregisters any download listener still pending.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.server.AdLoadCallback;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.server.model.AdRequest;
import com.miui.zeus.mimo.sdk.server.resource.Downloader;
import com.miui.zeus.mimo.sdk.server.resource.ResourceManagerProvider;
import com.miui.zeus.mimo.sdk.server.loader.AdLoader;
import com.miui.zeus.mimo.sdk.utils.error.ErrorCode;
import com.miui.zeus.mimo.sdk.utils.error.AdError;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.MainThread;
import com.miui.zeus.mimo.sdk.utils.ThreadPool;

import java.util.List;

public class InterstitialAdLoader {
    private final static String TAG = "InterstitialAdImpl";

    private Activity activity;
    private Downloader resourceCache;
    private InterstitialUIController uiController;
    private AdInfo adInfo;
    private InterstitialAd.InterstitialAdLoadListener loadListener;
    /**
     * The download listener still registered with the shared Downloader, or null when the download
     * finished, failed or was never needed; destroy uses it to unregister.
     */
    private ResourceCallback resourceCallback;

    public InterstitialAdLoader(Activity activity) {
        this.activity = activity;
        resourceCache = ResourceManagerProvider.getInstance();
        uiController = new InterstitialUIController(activity);
    }

    /**
     * Runs on a ThreadPool worker. A non-empty cached path for the image URL skips the download
     * entirely; otherwise the callback is added to the Downloader before download is called.
     */
    private void prepareResource(AdInfo adInfo) {
        String resourceUrl = adInfo.getImageUrl();
        String cachedPath = resourceCache.getCachedPath(resourceUrl);
        if (!TextUtils.isEmpty(cachedPath)) {
            Logger.d(TAG, "Resource is cached: ", resourceUrl);
            adInfo.setImagePath(cachedPath);
            onResourceReady(adInfo);
        } else {
            Logger.d(TAG, "Start download resource: ", resourceUrl);
            resourceCallback = new ResourceCallback(adInfo);
            resourceCache.addListener(resourceCallback);
            resourceCache.download(resourceUrl);
        }
    }

    private void postLoadFailed(final AdError error) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(error);
            }
        });
    }

    /**
     * The reply is handled on a ThreadPool worker rather than the calling thread. Only the first
     * ad is used even if more arrive, and a null or empty list becomes ERROR_2001 posted to the
     * main thread.
     */
    private void handleAdList(final List<AdInfo> adList) {
        ThreadPool.executor.submit(new Runnable() {
            @Override
            public void run() {
                if (adList != null && adList.size() != 0) {
                    prepareResource(adList.get(0));
                } else {
                    postLoadFailed(new AdError(ErrorCode.ERROR_2001));
                }
            }
        });
    }

    /**
     * The ad is stored before the success callback is posted, so a showAd called from inside
     * onAdLoadSuccess already sees it.
     */
    private void onResourceReady(AdInfo adInfo) {
        this.adInfo = adInfo;

        MainThread.post(new Runnable() {
            @Override
            public void run() {
                loadListener.onAdLoadSuccess();
            }
        });
    }

    private void notifyLoadFailed(AdError error) {
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    /**
     * A listener exists only while an image download is still pending; a finished, failed or
     * cached load leaves resourceCallback null and nothing to remove.
     */
    public void destroy() {
        uiController.release();
        activity = null;
        if (resourceCallback != null) {
            resourceCache.removeListener(resourceCallback);
        }
    }

    public void showAd(InterstitialAd.InterstitialAdInteractionListener interactionListener) {
        uiController.show(adInfo, interactionListener);
    }

    /**
     * Each call replaces the load listener and asks for exactly one ad for the given unit id;
     * request failures go straight to postLoadFailed, replies go to handleAdList.
     */
    public void loadAd(String adId, InterstitialAd.InterstitialAdLoadListener listener) {
        this.loadListener = listener;
        AdRequest request = new AdRequest();
        request.adCount = 1;
        request.adUnitId = adId;
        request.callback = new AdLoadCallback() {
            @Override
            public void onFailure(AdError error) {
                postLoadFailed(error);
            }

            @Override
            public void onSuccess(List<AdInfo> adList) {
                handleAdList(adList);
            }
        };
        AdLoader.getInstance().load(request);
    }

    /**
     * Waits on the image of one ad. Both handlers ignore URLs other than this ad's image URL; on a
     * match they report the outcome, remove themselves from the Downloader and clear
     * resourceCallback so destroy has nothing left to remove.
     */
    private class ResourceCallback implements Downloader.ResourceListener {
        private AdInfo adInfo;

        private ResourceCallback(AdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onResourceDownloadSuccess(String resourceUrl) {
            Logger.d(TAG, "Resource download successful: ", resourceUrl);
            if (adInfo != null && TextUtils.equals(resourceUrl, adInfo.getImageUrl())) {
                // The image path comes from the same cache lookup that prepareResource uses for an
                // image that was already cached.
                adInfo.setImagePath(resourceCache.getCachedPath(resourceUrl));
                onResourceReady(adInfo);

                resourceCache.removeListener(this);
                resourceCallback = null;
            }
        }

        @Override
        public void onResourceDownloadFailed(String resourceUrl) {
            Logger.e(TAG, "Resource download failed: " + resourceUrl);
            if (adInfo != null && TextUtils.equals(resourceUrl, adInfo.getImageUrl())) {
                // A failed image download fails the whole load with ERROR_3000, even though the ad
                // itself was received.
                postLoadFailed(new AdError(ErrorCode.ERROR_3000));

                resourceCache.removeListener(this);
                resourceCallback = null;
            }
        }
    }
}
