/*
 * Loads one banner ad for a slot, prepares its image and then periodically swaps it for freshly
 * requested ads. loadAd asks AdLoader for a single ad. The first result has its image taken from
 * the resource cache or downloaded, after which currentAd is set and the load listener hears
 * success on the main thread. showAd hands currentAd to BannerUiController. The first onAdShow
 * starts a timer that requests replacements; each is rendered through createViewAsync and becomes
 * currentAd once its render succeeds. Load failures reach the listener through the main thread,
 * while refresh failures are only logged.
 */
package com.miui.zeus.mimo.sdk.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.server.model.AdRequest;
import com.miui.zeus.mimo.sdk.server.AdLoadCallback;
import com.miui.zeus.mimo.sdk.server.resource.Downloader;
import com.miui.zeus.mimo.sdk.server.resource.ResourceManagerProvider;
import com.miui.zeus.mimo.sdk.server.loader.AdLoader;
import com.miui.zeus.mimo.sdk.feedback.AdCache;
import com.miui.zeus.mimo.sdk.utils.ThreadPool;
import com.miui.zeus.mimo.sdk.utils.error.ErrorCode;
import com.miui.zeus.mimo.sdk.utils.error.AdError;
import com.miui.zeus.mimo.sdk.utils.HandlerUtils;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.MainThread;

import java.util.List;

public class BannerAdImpl {
    private static final String TAG = "BannerAdImpl";

    /**
     * The ad shown by showAd: set once the first load has its image, then replaced by pendingAd
     * whenever a refreshed banner renders successfully.
     */
    private AdInfo currentAd;
    private RefreshTask refreshTask;
    private Handler handler;
    /**
     * Refresh timing and budget, copied from currentAd at the first show and counted down by
     * RefreshTask.
     */
    private long refreshIntervalMs;
    private int remainingRefreshes;
    private ViewGroup adContainer;
    /**
     * Latest refreshed ad handed to the controller; it becomes currentAd only in onRenderSuccess.
     */
    private AdInfo pendingAd;
    private BannerUiController uiController;
    private Downloader resourceManager;
    /**
     * Download listener for the first load, kept so destroy can unregister it while that download
     * is still pending.
     */
    private ResourceCallback resourceCallback;
    private AdCache<AdInfo> feedbackCache;
    private BannerInteractionProxy interactionProxy;
    private Context context;
    private String adSlotId;
    /**
     * Shared by all shows of this instance, so refresh starts on the first onAdShow only; later
     * exposures, including those of refreshed banners, don't restart it.
     */
    private boolean firstShow = true;

    BannerAd.BannerLoadListener listener;


    public BannerAdImpl(Context ctx) {
        context = ctx;
        // The same feedback cache backs the controller's view, click and close records.
        feedbackCache = new AdCache<>(context, "mimosdk_adfeedback");
        uiController = new BannerUiController(context, feedbackCache);
        resourceManager = ResourceManagerProvider.getInstance();
        handler = HandlerUtils.getHandler();
        // One RefreshTask instance is reused so that removeCallbacks can find every pending post
        // of it.
        refreshTask = new RefreshTask();
    }

    /**
     * Runs on a ThreadPool worker. A cached image path completes the load at once; otherwise the
     * result arrives later through ResourceCallback, which either calls onAdReady or reports
     * ERROR_3000.
     */
    private void loadResource(final AdInfo ad) {
        final String imageUrl = ad.getImageUrl();
        String imgPath = resourceManager.getCachedPath(imageUrl);
        if (!TextUtils.isEmpty(imgPath)) {
            Logger.d(TAG, "Resource is cached: ", imageUrl);
            ad.setImagePath(imgPath);
            onAdReady(ad);
        } else {
            Logger.d(TAG, "Start download resource: ", imageUrl);
            resourceCallback = new ResourceCallback(ad);
            resourceManager.addListener(resourceCallback);
            resourceManager.download(imageUrl);
        }
    }

    /**
     * Load failures are delivered on the main thread, whichever thread detects them.
     */
    private void postLoadError(final AdError error) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(error);
            }
        });
    }

    /**
     * Listens for the first-load download. Each callback acts only when the reported URL matches
     * this ad's image, then unregisters itself so the ad is completed once.
     */
    private class ResourceCallback implements Downloader.ResourceListener {
        private AdInfo ad;

        private ResourceCallback(AdInfo adInfo) {
            this.ad = adInfo;
        }

        @Override
        public void onResourceDownloadSuccess(String url) {
            Logger.d(TAG, "Resource download successful: ", url);
            if (ad != null && TextUtils.equals(url, ad.getImageUrl())) {
                ad.setImagePath(resourceManager.getCachedPath(url));
                onAdReady(ad);
                resourceManager.removeListener(this);
                resourceCallback = null;
            }
        }

        @Override
        public void onResourceDownloadFailed(String url) {
            Logger.e(TAG, "Resource download failed: " + url);
            if (ad != null && TextUtils.equals(url, ad.getImageUrl())) {
                postLoadError(new AdError(ErrorCode.ERROR_3000));
                resourceManager.removeListener(this);
                resourceCallback = null;
            }
        }
    }

    /**
     * Wraps the app's interaction listener, which may be null, and adds the refresh start and ad
     * promotion that this class needs.
     */
    private class BannerInteractionProxy implements BannerAd.BannerInteractionListener {
        BannerAd.BannerInteractionListener listener;

        public BannerInteractionProxy(BannerAd.BannerInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdDismiss() {
            if (listener != null) {
                listener.onAdDismiss();
            }
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
            }
            // The app callback runs before the refresh is armed. With a refresh count of 3 and an
            // interval of 30000 ms, for example, refresh requests go out 30, 60 and 90 seconds
            // after the first show.
            if (firstShow) {
                firstShow = false;
                if (currentAd != null) {
                    remainingRefreshes = currentAd.getRefreshCount();
                    refreshIntervalMs = currentAd.getRefreshIntervalMs();
                    scheduleRefresh();
                }
            }
        }

        @Override
        public void onRenderFail(int code, String msg) {
            if (listener != null) {
                listener.onRenderFail(code, msg);
            }
        }

        @Override
        public void onRenderSuccess() {
            // pendingAd is null until a refresh is rendered, so the first render keeps the
            // currentAd set by the load.
            if (pendingAd != null) {
                currentAd = pendingAd;
            }
            if (listener != null) {
                listener.onRenderSuccess();
            }
        }
    }

    /**
     * Arms the first refresh; a zero count or interval, or no ad, leaves refresh off.
     */
    private void scheduleRefresh() {
        if (currentAd != null && remainingRefreshes > 0 && refreshIntervalMs > 0) {
            handler.postDelayed(refreshTask, refreshIntervalMs);
        }
    }


    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            try {
                // Dropping queued copies first keeps at most one pending post of this task.
                handler.removeCallbacks(this);
                // remainingRefreshes counts requests still allowed: from 3 it goes to 2, 1 and 0
                // over three runs, and the fourth run stops here without reposting.
                if (remainingRefreshes <= 0 || refreshIntervalMs <= 0) {
                    return;
                }
                // The request is asynchronous, so the count drops and the next run is posted
                // whether or not a new ad arrives. An exception skips the repost and ends the
                // cycle.
                requestRefreshAd();
                remainingRefreshes--;
                handler.postDelayed(this, refreshIntervalMs);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops the refresh timer and drops a pending first-load download listener. After the
     * controller's release, createViewAsync returns early because its bannerView is null.
     */
    public void destroy() {
        uiController.release();
        handler.removeCallbacks(refreshTask);
        if (resourceCallback != null) {
            resourceManager.removeListener(resourceCallback);
        }
    }

    private void notifyLoadFailed(AdError error) {
        if (listener != null) {
            listener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    /**
     * currentAd is assigned before success is posted, so a showAd made from onBannerAdLoadSuccess
     * finds the ad. The listener is not null-checked because loadAd requires it.
     */
    private void onAdReady(AdInfo ad) {
        currentAd = ad;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerAdLoadSuccess();
            }
        });
    }

    /**
     * Only the first ad is used. A null or empty list is reported as ERROR_2001, posted to the main
     * thread like every load failure.
     */
    private void onAdsLoaded(final List<AdInfo> ads) {
        // Moves the work to a ThreadPool worker, so loadResource and its cache lookup run off the
        // loader's callback thread.
        ThreadPool.executor.submit(new Runnable() {
            @Override
            public void run() {
                if (ads == null || ads.size() == 0) {
                    postLoadError(new AdError(ErrorCode.ERROR_2001));
                    return;
                }
                loadResource(ads.get(0));
            }
        });
    }

    /**
     * Same single-ad request as loadAd, for the stored slot. Neither an error nor an empty result
     * reaches the load listener, and the banner on screen stays.
     */
    private void requestRefreshAd() {
        AdRequest adRequest = new AdRequest();
        adRequest.adCount = 1;
        adRequest.adUnitId = adSlotId;
        adRequest.callback = new AdLoadCallback() {
            @Override
            public void onFailure(AdError error) {
                Logger.d(TAG, "updateLoadAd error ", error.getCode(), " code ", error
                        .getCode());
            }

            @Override
            public void onSuccess(final List<AdInfo> ads) {

                ThreadPool.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (ads == null || ads.size() == 0) {
                            Logger.d(TAG, "updateLoadAd no ad ");
                            return;
                        }
                        prepareRefreshResource(ads.get(0));
                    }
                });
            }
        };
        AdLoader.getInstance().load(adRequest);
    }

    /**
     * Refresh counterpart of loadResource. A cached image is rendered at once; otherwise a
     * separate one-shot listener renders on a matching successful download and only unregisters on
     * a matching failure.
     */
    private void prepareRefreshResource(final AdInfo ad) {
        final String imageUrl = ad.getImageUrl();
        String imgPath = resourceManager.getCachedPath(imageUrl);
        if (!TextUtils.isEmpty(imgPath)) {
            Logger.d(TAG, "Resource is cached: ", imageUrl);
            ad.setImagePath(imgPath);
            renderAd(ad);
        } else {
            Logger.d(TAG, "Start download resource: ", imageUrl);
            resourceCallback = new ResourceCallback(ad);
            resourceManager.addListener(new Downloader.ResourceListener() {
                @Override
                public void onResourceDownloadSuccess(String s) {
                    if (TextUtils.equals(imageUrl, s)) {
                        ad.setImagePath(resourceManager.getCachedPath(s));
                        renderAd(ad);
                        resourceManager.removeListener(this);
                    }
                }

                @Override
                public void onResourceDownloadFailed(String s) {
                    Logger.d(TAG, "handleUpdateResource onResourceDownloadFailed ", s);
                    if (TextUtils.equals(imageUrl, s)) {
                        resourceManager.removeListener(this);
                    }
                }
            });
            resourceManager.download(imageUrl);
        }

    }

    /**
     * pendingAd is recorded before the controller is asked because onRenderSuccess reads it.
     * createViewAsync returns without rendering when the controller has no container or banner,
     * for example before showAd or after destroy or a close.
     */
    private void renderAd(AdInfo ad) {
        pendingAd = ad;
        uiController.createViewAsync(ad);
    }


    /**
     * Must follow a successful load; with currentAd still null the controller reports ERROR_2001
     * through onRenderFail instead of showing anything.
     */
    public void showAd(ViewGroup container, BannerAd.BannerInteractionListener interactionListener) {
        this.adContainer = container;
        interactionProxy = new BannerInteractionProxy(interactionListener);
        uiController.showBanner(currentAd, this.adContainer, interactionProxy);
    }

    /**
     * Stores the listener and the slot for later refreshes. Results arrive through onAdsLoaded or
     * postLoadError.
     */
    public void loadAd(String adSlotId, @NonNull BannerAd.BannerLoadListener listener) {
        this.listener = listener;
        this.adSlotId = adSlotId;
        AdRequest adRequest = new AdRequest();
        adRequest.adCount = 1;
        adRequest.adUnitId = this.adSlotId;
        adRequest.callback = new AdLoadCallback() {
            @Override
            public void onFailure(AdError error) {
                postLoadError(error);
            }

            @Override
            public void onSuccess(List<AdInfo> ads) {
                BannerAdImpl.this.onAdsLoaded(ads);
            }
        };
        AdLoader.getInstance().load(adRequest);
    }
}
