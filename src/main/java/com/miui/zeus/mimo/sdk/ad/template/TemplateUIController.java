/*
 * Renders a template ad as HTML in a TemplateWebView and reports its lifecycle. showAd stores the
 * ad, container and listener, then, in a posted task, clears the container, builds the web view,
 * wires both the app listener and the internal uiListener, loads the HTML and adds the view. The
 * page's click and close calls come back through uiListener, which records CLICK or CLOSE and, on
 * close, removes the web view. destroy releases the click tracker, clears the context and removes
 * any web view.
 */
package com.miui.zeus.mimo.sdk.ad.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.action.AdEventTracker;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.feedback.AdCache;
import com.miui.zeus.mimo.sdk.utils.analytics.AdActionType;
import com.miui.zeus.mimo.sdk.utils.analytics.AdTracker;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.MainThread;
import com.miui.zeus.mimo.sdk.utils.error.ErrorCode;

public class TemplateUIController {
    private Context context;
    private AdCache feedbackManager;
    private AdEventTracker clickTracker;

    private TemplateAd.TemplateAdInteractionListener interactionListener;
    private ViewGroup container;
    private TemplateWebView webView;
    private AdInfo adInfo;
    private long showStartTime;

    public TemplateUIController(Context context) {
        this.context = context;
        feedbackManager = new AdCache(this.context, "mimosdk_adfeedback");
        clickTracker = new AdEventTracker(this.context, feedbackManager);
    }

    /**
     * Records only the action and the ad, with no view event info attached.
     */
    private void trackAction(AdActionType actionType) {
        if (feedbackManager != null) {
            feedbackManager.record(actionType, adInfo);
        }
    }

    /**
     * Failures reach the app as onAdRenderFailed; the tracking event is skipped when no ad was
     * given.
     */
    private void notifyLoadFailed(ErrorCode error) {
        Logger.e("TemplateUIController", "notifyLoadFailed error.code=" + error.code + ",error.msg=" + error.message);
        if (adInfo != null) {
            AdTracker.track(adInfo.getAdId(), adInfo, "LOAD", "create_view_fail",
                    showStartTime, "createViewFailed");
        }
        if (interactionListener != null) {
            interactionListener.onAdRenderFailed(error.code, error.message);
        }
    }

    /**
     * Fires as soon as the web view is added. loadHtml does not wait for the page, so show is
     * reported while the HTML may still be loading.
     */
    private void notifyViewCreated() {
        Logger.e("TemplateUIController", "notifyViewCreated");
        trackAction(AdActionType.VIEW);
        AdTracker.track(adInfo.getAdId(), adInfo, "LOAD", "load_success",
                showStartTime, "");
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    /**
     * removeWebView uses container, which showAd has set whenever a web view exists.
     */
    public void destroy() {
        if (clickTracker != null) {
            clickTracker.release();
        }
        this.context = null;
        removeWebView();
    }

    /**
     * Takes the WebView, if there is one, out of the container and destroys it.
     */
    private void removeWebView() {
        if (webView != null) {
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public void showAd(final AdInfo adInfo, ViewGroup container, TemplateAd.TemplateAdInteractionListener listener) {
        Logger.d("TemplateUIController", "showAd");
        showStartTime = System.currentTimeMillis();
        this.container = container;
        this.adInfo = adInfo;
        this.interactionListener = listener;
        if (context == null) {
            notifyLoadFailed(ErrorCode.ERROR_9000);
            return;
        }

        MainThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Earlier views, including any previous web view, are cleared from the
                    // container before a new one is built.
                    TemplateUIController.this.container.removeAllViews();
                    webView = new TemplateWebView(context);
                    // A null ad or an empty template fails with ERROR_3008 before anything is
                    // added to the container.
                    if (adInfo == null || TextUtils.isEmpty(adInfo.getH5Template())) {
                        Logger.e("TemplateUIController", "baseAdInfo或H5Template信息为空");
                        notifyLoadFailed(ErrorCode.ERROR_3008);
                        return;
                    }

                    // Both listeners are set before loadHtml, because loadHtml builds the
                    // JavaScript bridge from whatever listeners are set at that moment.
                    webView.setTemplateAdInteractionListener(listener);
                    webView.setTemplateUIControllerAdListener(uiListener);
                    webView.loadHtml(adInfo.getH5Template());
                    TemplateUIController.this.container.addView(webView);
                    notifyViewCreated();
                } catch (Exception e) {
                    Logger.e("TemplateUIController", "exception:" + e.getMessage());
                    if (interactionListener != null) {
                        interactionListener.onAdRenderFailed(ErrorCode.ERROR_3001.code, ErrorCode.ERROR_3001.message);
                    }
                }
            }
        });
    }

    /**
     * Receives the page's callbacks through TemplateJavaScriptHandler, which calls it before the
     * app's own listener.
     */
    private UiListener uiListener = new UiListener() {
        @Override
        public void onAdClose() {
            Logger.e("TemplateUIController", "onAdClose");
            // Bridge callbacks arrive off the main thread, so view removal is posted to it.
            // webView, if still there, is removed, destroyed and set to null.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    removeWebView();
                    trackAction(AdActionType.CLOSE);
                }
            });
        }

        @Override
        public void onAdClick() {
            Logger.e("TemplateUIController", "onAdClick");
            // A click is recorded without touching the view, so the page stays shown.
            clickTracker.trackClick(adInfo, null);
            trackAction(AdActionType.CLICK);
        }
    };

    public interface UiListener {
        void onAdClose();

        void onAdClick();
    }
}
