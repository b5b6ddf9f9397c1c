/*
 * Loads one splash ad for an ad unit and shows it once its image is on local storage. loadAndShow
 * stores the listener and container, clears the container, and sends a one-ad request through
 * AdLoader. The request callback passes the first AdInfo to prepareResource. If the image is
 * cached, its path is used at once; otherwise a SplashDownloadListener is registered and a
 * download starts. Once a path is set, showAd reports onAdLoaded and hands the ad to
 * SplashUIController. The listener and container fields are shared with those callbacks, and
 * destroy detaches any download listener still waiting.
 */
package com.miui.zeus.mimo.sdk.ad.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.server.model.AdRequest;
import com.miui.zeus.mimo.sdk.server.AdLoadCallback;
import com.miui.zeus.mimo.sdk.server.resource.Downloader;
import com.miui.zeus.mimo.sdk.server.resource.ResourceManagerProvider;
import com.miui.zeus.mimo.sdk.server.loader.AdLoader;
import com.miui.zeus.mimo.sdk.utils.MainThread;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.error.AdError;
import com.miui.zeus.mimo.sdk.utils.error.ErrorCode;

import java.util.List;

public class SplashAdImpl {

    private Context context;
    private Downloader downloader;
    /**
     * Set only while this ad's image is downloading, and cleared once a result for its URL
     * arrives, so destroy can unregister it.
     */
    private SplashDownloadListener downloadListener;
    private SplashUIController uiController;

    /**
     * Stored by loadAndShow before anything else and read by every notify path; notifyLoadFailed
     * skips the callback when it is null.
     */
    private SplashAd.SplashAdListener listener;
    private ViewGroup container;

    public SplashAdImpl(Context context) {
        this.context = context;

        uiController = new SplashUIController(this.context);
        downloader = ResourceManagerProvider.getInstance();
    }

    /**
     * A non-empty cached path is written into adInfo and the ad is shown at once. Otherwise a
     * listener tied to this adInfo is added before download(url) is called, so it is already in
     * place when the downloader reports on that URL.
     */
    private void prepareResource(AdInfo adInfo) {
        String url = adInfo.getImageUrl();
        String localPath = downloader.getCachedPath(url);
        if (!TextUtils.isEmpty(localPath)) {
            Logger.d("SplashAdImpl", "Resource is cached: ", url);
            adInfo.setImagePath(localPath);
            showAd(adInfo);
        } else {
            Logger.d("SplashAdImpl", "Start download resource: ", url);
            downloadListener = new SplashDownloadListener(adInfo);
            downloader.addListener(downloadListener);
            downloader.download(url);
        }
    }

    private void handleError(AdError error) {
        notifyLoadFailed(error);
    }

    /**
     * Only index 0 is used; a null or empty list is reported as ERROR_2001 and nothing is
     * downloaded.
     */
    private void handleLoadResult(List<AdInfo> adInfoList) {
        if (adInfoList == null || adInfoList.size() == 0) {
            notifyLoadFailed(new AdError(ErrorCode.ERROR_2001));
            return;
        }

        AdInfo adInfo = adInfoList.get(0);
        prepareResource(adInfo);
    }

    /**
     * onAdLoaded is sent before rendering starts, so the caller hears of the load even if
     * SplashUIController later fails to render.
     */
    private void showAd(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdLoaded();
        }
        uiController.showAd(adInfo, container, listener);
    }

    private void notifyLoadFailed(AdError error) {
        Logger.e("SplashAdImpl", "notifyLoadFailed error.code=" + error.getCode() + ",error.msg=" + error.getMessage());
        if (listener != null) {
            listener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    /**
     * Stops the UI controller's guard and tracker, and unregisters a pending download listener so
     * a late download result cannot reach showAd.
     */
    public void destroy() {
        if (uiController != null) {
            uiController.destroy();
        }
        if (downloadListener != null) {
            downloader.removeListener(downloadListener);
        }
    }

    public void loadAndShow(ViewGroup container, String adUnitId, SplashAd.SplashAdListener listener) {
        this.listener = listener;
        // The listener is stored before this check, so the ERROR_9000 failure reaches this caller.
        if (context == null) {
            notifyLoadFailed(new AdError(ErrorCode.ERROR_9000));
            return;
        }

        this.container = container;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                SplashAdImpl.this.container.removeAllViews();
            }
        });

        AdRequest request = new AdRequest();
        // Exactly one ad is requested, matching handleLoadResult, which reads only index 0.
        request.adCount = 1;
        request.adUnitId = adUnitId;
        request.callback = new AdLoadCallback() {
            @Override
            public void onFailure(AdError error) {
                Logger.e("SplashAdImpl", "loadAndShow onFailure errorCode=" + error.getCode());
                notifyLoadFailed(error);
            }

            @Override
            public void onSuccess(List<AdInfo> list) {
                Logger.d("SplashAdImpl", "onLoad() onSuccess()");
                handleLoadResult(list);
            }
        };
        AdLoader.getInstance().load(request);
    }

    /**
     * Waits for the single image URL its adInfo names; results for any other URL fail the equality
     * check and are ignored.
     */
    private class SplashDownloadListener implements Downloader.ResourceListener {
        private AdInfo adInfo;

        private SplashDownloadListener(AdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onResourceDownloadSuccess(String resUrl) {
            Logger.d("SplashAdImpl", "Resource download successful: ", resUrl);
            // On a match the cached path is read back and the ad shown; the listener then removes
            // itself and clears downloadListener, so destroy has nothing left to remove.
            if (adInfo != null && TextUtils.equals(resUrl, adInfo.getImageUrl())) {
                String localPath = downloader.getCachedPath(resUrl);
                adInfo.setImagePath(localPath);

                showAd(adInfo);
                downloader.removeListener(this);
                downloadListener = null;
            }
        }

        @Override
        public void onResourceDownloadFailed(String resUrl) {
            Logger.e("SplashAdImpl", "Resource download failed: " + resUrl);
            // A failed download of this ad's image is reported as ERROR_3000, and the listener
            // then detaches the same way as on success.
            if (adInfo != null && TextUtils.equals(resUrl, adInfo.getImageUrl())) {
                handleError(new AdError(ErrorCode.ERROR_3000));
                downloader.removeListener(this);
                downloadListener = null;
            }
        }
    }
}
