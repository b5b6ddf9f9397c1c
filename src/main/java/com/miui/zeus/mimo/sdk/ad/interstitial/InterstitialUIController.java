/*
 * Builds and shows an interstitial ad as a full-screen AdDialog over the Activity's content view,
 * and reports its show, click and close. show inflates a layout picked by the ad's template type,
 * queues the text and image binding on the main thread, schedules the close button to appear two
 * seconds later, and wires the click handlers before it displays the dialog. The dialog's window
 * listener turns show and dismiss into listener callbacks plus VIEW and CLOSE records in the
 * feedback table. A click on the ad adds a CLICK record carrying the image layout's event info.
 * release drops the pending main-handler work and dismisses the dialog.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.action.AdEventTracker;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.feedback.AdCache;
import com.miui.zeus.mimo.sdk.utils.analytics.AdTracker;
import com.miui.zeus.mimo.sdk.utils.error.ErrorCode;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.MainThread;
import com.miui.zeus.mimo.sdk.utils.ResourceIds;
import com.miui.zeus.mimo.sdk.utils.ViewLayoutUtils;
import com.miui.zeus.mimo.sdk.utils.analytics.AdActionType;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.dialog.AdDialog;

public class InterstitialUIController {
    /**
     * Table name handed to AdCache, which receives the VIEW, CLICK and CLOSE records made by
     * trackEvent.
     */
    private static final String FEEDBACK_TRACK_TABLE = "mimosdk_adfeedback";
    private static final String LAYOUT_HORIZONTAL = "mimo_interstitial_view_horizontal";
    private static final String AD_IMAGE_LAYOUT = "mimo_interstitial_ad_image_layout";
    private static final String AD_PICTURE_VIEW = "mimo_interstitial_ad_picture_view";
    private static final String AD_CLOSE_IMAGE = "mimo_interstitial_close_img";
    /**
     * Value sent to AdTracker each time the ad window shows.
     */
    private static final String AD_LOAD_SUCCESS = "load_success";

    private AdCache feedbackTracker;
    private AdEventTracker eventReporter;

    private Activity activity;
    private AdInfo adInfo;
    /**
     * Main-looper handler that carries the delayed close-button reveal; it is kept as a field so
     * release can clear it.
     */
    private Handler mainHandler;
    /**
     * Activity content view used as the dialog's anchor; looked up on the first show and reused by
     * later calls.
     */
    private View decorView;
    private View contentView;
    /**
     * Created on the first show and reused by later ones, each of which gives it a freshly
     * inflated contentView.
     */
    private AdDialog dialog;
    /**
     * Assigned only inside the queued binding runnable, so it stays null until that runnable has
     * run.
     */
    private EventRecordRelativeLayout imageLayout;
    private InterstitialAd.InterstitialAdInteractionListener listener;

    public InterstitialUIController(Activity activity) {
        this.activity = activity;
        feedbackTracker = new AdCache(this.activity, FEEDBACK_TRACK_TABLE);
        eventReporter = new AdEventTracker(this.activity, feedbackTracker);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only clicks carry the image layout's event info; VIEW and CLOSE records hold just the action
     * and the ad.
     */
    private void trackEvent(AdActionType actionType) {
        if (actionType == AdActionType.CLICK) {
            feedbackTracker.record(actionType, adInfo, imageLayout.getViewEventInfo());
        } else {
            feedbackTracker.record(actionType, adInfo);
        }
    }

    private void setupViews() {
        renderView();

        bindClickListeners();
    }

    private void renderView() {
        // A result of 0 is treated as no layout for the template type and is replaced by the
        // horizontal layout.
        int layout = ViewLayoutUtils.getLayoutId(adInfo.getTemplateType());
        if (layout == 0) {
            layout = ResourceIds.getLayoutId(LAYOUT_HORIZONTAL);
        }

        // Inflated without a parent because the view is later given to the dialog through
        // setContentView.
        contentView = LayoutInflater.from(activity).inflate(layout, null);

        // Without an image path nothing is bound or decoded, and show() reports a render failure
        // and shows nothing.
        final String imagePath = adInfo.getImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            // Decoding the image and filling the views are queued through MainThread.post rather
            // than done inline in show.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

                    imageLayout = contentView.findViewById(ResourceIds.getId(AD_IMAGE_LAYOUT));
                    ImageView adPicture = contentView.findViewById(ResourceIds.getId(AD_PICTURE_VIEW));
                    TextView adMarkView = contentView.findViewById(ResourceIds.getId("mimo_interstitial_tv_adMark"));
                    TextView btnText = contentView.findViewById(ResourceIds.getId("mimo_interstitial_download_btn"));
                    TextView summary = contentView.findViewById(ResourceIds.getId("mimo_interstitial_summary"));
                    TextView brand = contentView.findViewById(ResourceIds.getId("mimo_interstitial_brand"));
                    // Each text view is set only when the inflated layout contains it, while the
                    // picture view is used without a check.
                    if (adMarkView != null) {
                        adMarkView.setText(adInfo.getAdMark());
                    }
                    if (btnText != null) {
                        btnText.setText(adInfo.getButtonText());
                    }
                    if (summary != null) {
                        summary.setText(adInfo.getSummary());
                    }
                    if (brand != null) {
                        brand.setText(adInfo.getBrand());
                    }
                    adPicture.setImageBitmap(bitmap);
                }
            });
            // The close button only appears after a short delay
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentView.findViewById(ResourceIds.getId(AD_CLOSE_IMAGE)).setVisibility(View.VISIBLE);
                }
            }, 2 * 1000);
        } else {
            throw new IllegalStateException("The ad has no image path");
        }
    }

    /**
     * An ad click is recorded in both trackers, through AdEventTracker.trackClick and as a CLICK
     * row via trackEvent, then the listener hears onAdClick and the dialog is cancelled.
     */
    private void bindClickListeners() {
        contentView.findViewById(ResourceIds.getId(AD_IMAGE_LAYOUT)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventReporter.trackClick(adInfo, null);
                trackEvent(AdActionType.CLICK);
                notifyClick();
                if (dialog.isShowing())
                    dialog.cancel();
            }
        });
        contentView.findViewById(ResourceIds.getId(AD_CLOSE_IMAGE)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button only cancels the dialog; it records no click.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
    }

    private void notifyShow() {
        if (listener != null) {
            listener.onAdShow();
        }

        // Sent at show time with the current time in milliseconds.
        AdTracker.track(adInfo.getAdId(), adInfo, "LOAD", AD_LOAD_SUCCESS, System.currentTimeMillis(), "");

    }

    private void notifyClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    private void notifyClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    private void notifyRenderFailed() {
        if (listener != null) {
            listener.onRenderFail(ErrorCode.ERROR_3001.code, ErrorCode.ERROR_3001.message);
        }
    }

    /**
     * Removes every pending callback on the main handler, including the delayed close-button
     * reveal, and dismisses a dialog still showing.
     */
    public void release() {
        if (eventReporter != null) {
            eventReporter.release();
        }
        activity = null;
        if (mainHandler != null)
            mainHandler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The interaction listener is replaced first, so a null ad still reports its render failure to
     * the listener passed in this call.
     */
    public void show(AdInfo adInfo, InterstitialAd.InterstitialAdInteractionListener interstitialAdInteractionListener) {
        this.listener = interstitialAdInteractionListener;
        if (adInfo == null) {
            notifyRenderFailed();
            return;
        }
        this.adInfo = adInfo;
        try {
            // Any exception from rendering or binding ends in notifyRenderFailed and a log line
            // instead of reaching the caller.
            setupViews();
            // The dialog fills the screen, ignores outside touches, and gets its window listener
            // only once, when it is created.
            if (dialog == null) {
                dialog = new AdDialog(activity);
                dialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setOutsideDismiss(false);
                dialog.setOnWindowListener(new AdDialog.WindowListener() {
                    @Override
                    public void onWindowShow(AdDialog adDialog) {
                        // Each time the dialog window shows, onAdShow is called and then a VIEW
                        // row is recorded.
                        notifyShow();
                        trackEvent(AdActionType.VIEW);
                    }

                    @Override
                    public void onWindowDismiss(AdDialog adDialog) {
                        notifyClosed();
                        trackEvent(AdActionType.CLOSE);
                    }
                });
            }
            if (decorView == null) {
                decorView = activity.findViewById(android.R.id.content);
            }
            // If the Activity has no android.R.id.content view, nothing is shown and a render
            // failure is reported.
            if (decorView != null && contentView != null) {
                dialog.setContentView(contentView);
                dialog.showAtLocation(decorView, Gravity.CENTER, 0, 0);
            } else {
                notifyRenderFailed();
            }
        } catch (Exception e) {
            notifyRenderFailed();
            Logger.e("InterstitialUIController", e.getMessage());
        }

    }
}
