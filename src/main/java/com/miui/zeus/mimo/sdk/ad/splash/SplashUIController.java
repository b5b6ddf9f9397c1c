/*
 * Renders one splash ad into a caller's container and drives its lifetime. showAd stores the
 * listener, container and ad, then, in a posted task, inflates the layout, fills in the image and
 * texts, wires the skip and tap areas, fades the container in and starts a five-second guard.
 * Skip, tap and the guard each end in notifyAdDismissed, which cancels the guard, fades the
 * container out and clears it. Actions are recorded in an AdCache, and taps also go to an
 * AdEventTracker. destroy releases the tracker, clears the context and cancels the guard.
 */
package com.miui.zeus.mimo.sdk.ad.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.feedback.AdCache;
import com.miui.zeus.mimo.sdk.action.AdEventTracker;
import com.miui.zeus.mimo.sdk.utils.analytics.AdTracker;
import com.miui.zeus.mimo.sdk.utils.analytics.AdActionType;
import com.miui.zeus.mimo.sdk.utils.HandlerUtils;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.MainThread;
import com.miui.zeus.mimo.sdk.utils.ResourceIds;
import com.miui.zeus.mimo.sdk.utils.thread.SafeRunnable;
import com.miui.zeus.mimo.sdk.utils.error.ErrorCode;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

public class SplashUIController {

    private Context context;
    private LayoutInflater inflater;
    private AdCache feedbackManager;
    private AdEventTracker clickTracker;
    private SplashAd.SplashAdListener listener;
    private ViewGroup container;
    private EventRecordFrameLayout adView;
    private AdInfo adInfo;
    /**
     * Runs when the guard delay passes without a skip or tap and dismisses the ad; the
     * SafeRunnable is given a tag and message that name the guard.
     */
    private Runnable guardRunnable = new SafeRunnable("SplashAdUIController", "Splash time guard exception:") {
        @Override
        protected void execute() {
            notifyAdDismissed();
        }
    };
    /**
     * Fade length in milliseconds for both fade-in and fade-out: 1000 / 4 = 250 ms.
     */
    private static final int fadeDuration = 1000 / 4;
    /**
     * The ad stays up at most 5 * 1000 = 5000 ms after showView unless it is dismissed earlier.
     */
    private static final int guardDelay = 5 * 1000;
    /**
     * Set at the start of showAd and sent with both the success and the failure tracking events.
     */
    private long showStartTime;

    public SplashUIController(Context context) {
        this.context = context;
        feedbackManager = new AdCache(this.context, "mimosdk_adfeedback");
        clickTracker = new AdEventTracker(this.context, feedbackManager);
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * The guard is scheduled before the fade, so the 5000 ms count starts with display. showAd
     * passes the whole container as the view to fade.
     */
    private void showView(View view) {
        scheduleGuard();
        container.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(fadeDuration);
        view.startAnimation(animation);
    }

    /**
     * Clicks also record adView's event info, so adView must already be inflated; other actions
     * record only the action and the ad.
     */
    private void trackAction(AdActionType actionType) {
        if (actionType == AdActionType.CLICK) {
            feedbackManager.record(actionType, adInfo, adView.getViewEventInfo());
        } else {
            feedbackManager.record(actionType, adInfo);
        }
    }

    /**
     * adInfo must already be set, since its id is read for tracking. showAd stores it before any
     * path that can reach here.
     */
    private void notifyLoadFailed(ErrorCode error) {
        Logger.e("SplashAdUIController", "notifyLoadFailed error.code=" + error.code + ",error.msg=" + error.message);
        AdTracker.track(adInfo.getAdId(), adInfo, "LOAD", "create_view_fail",
                showStartTime, "createViewFailed");
        if (listener != null) {
            listener.onAdLoadFailed(error.code, error.message);
        }
    }

    /**
     * The guard is cancelled first so it cannot fire a second dismissal. The container is emptied
     * and set GONE only when the 250 ms fade-out ends.
     */
    private void hideAd() {
        cancelGuard();
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(fadeDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.startAnimation(animation);
    }

    private void cancelGuard() {
        HandlerUtils.getHandler().removeCallbacks(guardRunnable);
    }

    private void scheduleGuard() {
        HandlerUtils.getHandler().postDelayed(guardRunnable, guardDelay);
    }

    /**
     * onAdClick is sent before onAdDismissed, so a tap is seen as a click followed by a dismissal.
     */
    private void notifyAdClicked() {
        Logger.d("SplashAdUIController", "notifyAdClicked");
        if (listener != null) {
            listener.onAdClick();
        }
        notifyAdDismissed();
    }

    /**
     * hideAd starts the fade before the listener hears onAdDismissed; the views are removed later,
     * when the animation ends.
     */
    private void notifyAdDismissed() {
        Logger.d("SplashAdUIController", "notifyAdViewDismiss");
        hideAd();
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    private void notifyAdShown() {
        Logger.d("SplashAdUIController", "notifyCreateViewSuccess");
        AdTracker.track(adInfo.getAdId(), adInfo, "LOAD", "load_success",
                showStartTime, "");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * Clearing the context makes any later showAd fail with ERROR_9000, and cancelling the guard
     * keeps it from dismissing after destroy.
     */
    public void destroy() {
        if (clickTracker != null) {
            clickTracker.release();
        }
        this.context = null;
        cancelGuard();
    }

    public void showAd(AdInfo adInfo, ViewGroup container, SplashAd.SplashAdListener listener) {
        Logger.d("SplashAdUIController", "showAd");
        showStartTime = System.currentTimeMillis();
        this.listener = listener;
        this.container = container;
        this.adInfo = adInfo;
        // Context is null only after destroy(). The new listener and ad are stored first, so the
        // failure reaches this caller.
        if (context == null) {
            notifyLoadFailed(ErrorCode.ERROR_9000);
            return;
        }

        // Inflation, binding and display run as one posted task; any exception inside becomes
        // ERROR_3001 plus onAdRenderFailed.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The inflated root is cast to EventRecordFrameLayout, whose event info is
                    // later attached to click records.
                    adView = (EventRecordFrameLayout) inflater.inflate(ResourceIds.getLayoutId("mimo_splash_view_ad"), null);
                    // The view is added before the image path is checked; an empty path then
                    // reports ERROR_3000 with no fade-in, no guard and no VIEW record.
                    SplashUIController.this.container.addView(adView);

                    String imgLocalPath = SplashUIController.this.adInfo.getImagePath();
                    if (TextUtils.isEmpty(imgLocalPath)) {
                        notifyLoadFailed(ErrorCode.ERROR_3000);
                        return;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // decodeFile returns null for a file it cannot read, which leaves the
                    // ImageView with no image rather than failing.
                    Bitmap bitmap = BitmapFactory.decodeFile(imgLocalPath, options);

                    ImageView iv = adView.findViewById(ResourceIds.getId("mimo_splash_background"));
                    iv.setImageBitmap(bitmap);

                    TextView tvAdMark = adView.findViewById(ResourceIds.getId("mimo_splash_tv_adMark"));
                    tvAdMark.setText(SplashUIController.this.adInfo.getAdMark());

                    TextView tvTitle = adView.findViewById(ResourceIds.getId("mimo_splash_title"));
                    tvTitle.setText(SplashUIController.this.adInfo.getTitle());
                    TextView tvSummary = adView.findViewById(ResourceIds.getId("mimo_splash_summary"));
                    tvSummary.setText(SplashUIController.this.adInfo.getSummary());

                    // Skip records CLOSE and dismisses without any click callback.
                    adView.findViewById(ResourceIds.getId("mimo_splash_skip"))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    trackAction(AdActionType.CLOSE);
                                    notifyAdDismissed();
                                }
                            });

                    // A tap on the custom area records CLICK with view event info, hands the ad to
                    // the click tracker, then reports click and dismissal.
                    adView.findViewById(ResourceIds.getId("mimo_splash_custom_area"))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //记录点击
                                    trackAction(AdActionType.CLICK);
                                    clickTracker.trackClick(SplashUIController.this.adInfo, null);
                                    notifyAdClicked();
                                }
                            });

                    // Order: fade in the container and start the guard, then record VIEW, then
                    // report onAdShow.
                    showView(SplashUIController.this.container);
                    trackAction(AdActionType.VIEW);
                    notifyAdShown();
                } catch (Exception e) {
                    Logger.e("SplashAdUIController", "showAd Exception:" + e.getMessage());
                    notifyLoadFailed(ErrorCode.ERROR_3001);
                    // This failure path sends both onAdLoadFailed and onAdRenderFailed to the
                    // listener.
                    if (SplashUIController.this.listener != null) {
                        SplashUIController.this.listener.onAdRenderFailed();
                    }
                }
            }
        });
    }
}
