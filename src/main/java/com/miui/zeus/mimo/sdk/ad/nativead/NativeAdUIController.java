/*
 * Tracks a native ad view supplied by the caller. A click listener records CLICK events, and an
 * ExposureChecker run on the main-looper handler calls back when it judges the view exposed, which
 * records VIEW and calls onAdShow. setAdInfo must come before these events because every record
 * uses the adInfo field; NativeAdLoader sets it before reporting load success. release stops a
 * pending checker and the event reporter.
 */
package com.miui.zeus.mimo.sdk.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.action.AdEventTracker;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.feedback.AdCache;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.analytics.AdActionType;
import com.miui.zeus.mimo.sdk.view.ExposureChecker;

public class NativeAdUIController {
    private static final String FEEDBACK_TRACK_TABLE = "mimosdk_adfeedback";

    private Context context;
    private View view;
    private AdInfo adInfo;
    private NativeAd.NativeAdInteractionListener listener;

    /**
     * Receives VIEW and CLICK records under the shared feedback table name.
     */
    private AdCache feedbackTracker;
    private AdEventTracker eventReporter;

    private Handler handler;
    private ExposureChecker exposureChecker;

    public NativeAdUIController(Context context) {
        this.context = context;
        feedbackTracker = new AdCache(this.context, FEEDBACK_TRACK_TABLE);
        eventReporter = new AdEventTracker(this.context, feedbackTracker);
        handler = new Handler(Looper.getMainLooper());
    }

    private void trackAdEvent(AdActionType actionType) {
        Logger.d("NativeAdUIController", "trackAdEvent:", actionType.name());
        feedbackTracker.record(actionType, adInfo);
    }

    private void notifyShow() {
        trackAdEvent(AdActionType.VIEW);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * Replaces any earlier click listener on the view. Each click records a CLICK row, reports
     * through AdEventTracker.trackClick and then calls onAdClick.
     */
    private void setupClickListener() {
        if (view == null) {
            return;
        }
        view.requestFocus();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAdEvent(AdActionType.CLICK);
                eventReporter.trackClick(adInfo, null);

                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }

    public void release() {
        if (eventReporter != null) {
            eventReporter.release();
        }

        // Without this the handler could still run the checker and report an exposure after
        // release.
        if (exposureChecker != null) {
            handler.removeCallbacks(exposureChecker);
        }
        context = null;
    }

    /**
     * Binding a new view replaces the stored view and listener, but the previously bound view
     * keeps its own click listener.
     */
    public void bindView(View view, NativeAd.NativeAdInteractionListener interactionListener) {
        this.view = view;
        listener = interactionListener;

        setupClickListener();

        // A checker still pending for the previous view is dropped before it is replaced.
        if (exposureChecker != null) {
            handler.removeCallbacks(exposureChecker);
        }
        exposureChecker = new ExposureChecker(handler, view, new ExposureChecker.ExposureCallback() {
            @Override
            public void onExposed() {
                notifyShow();
            }
        });
        // Clearing queued runs before posting leaves a single pending run of the new checker on
        // the main thread.
        if (exposureChecker != null) {
            handler.removeCallbacks(exposureChecker);
            handler.post(exposureChecker);
        }
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
