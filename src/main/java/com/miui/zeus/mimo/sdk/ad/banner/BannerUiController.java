/*
 * Puts a banner into the host container and keeps it there through refreshes. showBanner creates
 * and binds a BannerView on the main thread. When the view reports ready, onViewReady adds it
 * along with a fresh AdContainerView, and builds an ExposureChecker that records a view and fires
 * onAdShow on exposure. createViewAsync builds each refreshed banner the same way but slides it in
 * over the current one. Clicks and closes are recorded in the shared feedback store and forwarded
 * to the interaction listener; a close also releases the controller, after which createViewAsync
 * renders nothing.
 */
package com.miui.zeus.mimo.sdk.ad.banner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.action.AdEventTracker;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.feedback.AdCache;
import com.miui.zeus.mimo.sdk.feedback.TouchInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdActionType;
import com.miui.zeus.mimo.sdk.utils.analytics.AdTracker;
import com.miui.zeus.mimo.sdk.utils.DisplayUtils;
import com.miui.zeus.mimo.sdk.utils.error.ErrorCode;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.view.AdContainerView;
import com.miui.zeus.mimo.sdk.view.ExposureChecker;

public class BannerUiController implements BannerView.Listener, AdContainerView.OnShownListener {
    private static final String TAG = "BannerUIController";

    private Context context;
    private Handler handler;

    private AdEventTracker clickTracker;
    private AdCache<AdInfo> feedbackStore;

    /**
     * Ad of the banner most recently bound; views, clicks, closes and load tracking are recorded
     * against it.
     */
    private AdInfo currentAd;
    /**
     * Banner currently on screen. createViewAsync needs it non-null, and slideTransition switches
     * it to the incoming view only when the slide finishes.
     */
    private BannerView bannerView;
    private ExposureChecker exposureChecker;
    /**
     * Nulled after the null-ad render failure in showBanner or after a dismiss, so either ends
     * further callbacks.
     */
    private BannerAd.BannerInteractionListener interactionListener;
    private AdContainerView adView;
    private ViewGroup adContainer;

    /**
     * False until the first refresh is built, so the first banner replaces the container's content
     * and later ones slide in.
     */
    private boolean animateSwitch;
    private AnimatorSet slideAnimator;

    /**
     * Set by showBanner and passed to every load-tracking event, including those of refreshed
     * banners.
     */
    private long showTimeMillis = 0;

    public BannerUiController(@NonNull Context context, AdCache<AdInfo> store) {
        this.context = context.getApplicationContext();
        this.feedbackStore = store;
        // Main-looper handler: view creation, exposure checks and their removal all go through it.
        handler = new Handler(Looper.getMainLooper());
        clickTracker = new AdEventTracker<>(this.context, this.feedbackStore);
    }

    /**
     * Only used for the null-ad case in showBanner.
     */
    private void notifyRenderFail(int code, String msg) {
        if (interactionListener != null) {
            interactionListener.onRenderFail(code, msg);
            interactionListener = null;
        }
    }

    /**
     * The old banner moves from its current offset to -screenWidth while the new one moves from
     * screenWidth to 0, both at the same time. For example, with a width of 1080 the new view goes
     * from 1080 to 0. bannerView refers to the new view only once the animation ends or is
     * cancelled, and the old view leaves the container when it ends.
     */
    private void slideTransition(final BannerView view) {
        if (bannerView == null) {
            return;
        }

        int screenWidth = DisplayUtils.screenWidth;
        ObjectAnimator animatorToLeft = ObjectAnimator.ofFloat(bannerView, "translationX", bannerView.getTranslationX(), -screenWidth);
        ObjectAnimator animatorEnter = ObjectAnimator.ofFloat(view, "translationX", screenWidth, 0);

        // Kept in slideAnimator so release can cancel a slide in progress.
        AnimatorSet set = slideAnimator = new AnimatorSet();
        //播放动画，让两个动画同时执行
        set.playTogether(animatorToLeft, animatorEnter);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs before bannerView is reassigned, because bannerView still names the
                // outgoing view here.
                adContainer.removeView(bannerView);
                bannerView.stopFlipping();
                bannerView = view;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                bannerView = view;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    private void showBannerView(BannerView view) {

        if (!animateSwitch) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // removeAllViews also drops any earlier AdContainerView; onViewReady adds a new one
            // after this call.
            adContainer.removeAllViews();
            adContainer.addView(view, params);
        } else {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Starts the view off screen to the right so that it is not visible before the slide.
            // The current banner stays until the slide has moved it out.
            view.setTranslationX(DisplayUtils.screenWidth);
            adContainer.addView(view, params);
            slideTransition(view);
        }
    }

    /**
     * Each exposure records a VIEW before the listener hears onAdShow.
     */
    private void notifyShown() {
        feedbackStore.record(AdActionType.VIEW, currentAd);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    private void notifyClicked() {
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }

    private void notifyDismissed() {
        if (interactionListener != null) {
            interactionListener.onAdDismiss();
            interactionListener = null;
        }
    }

    /**
     * Only direct children are searched and the first match is returned; null means there is none.
     */
    public AdContainerView findAdView(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if (view instanceof AdContainerView) {
                return (AdContainerView) view;
            }
        }
        return null;
    }

    /**
     * Reached when binding throws or BannerView cannot load its image. Unlike notifyRenderFail,
     * this keeps the listener.
     */
    @Override
    public void onLoadFailed() {
        AdTracker.track(currentAd.getAdId(), currentAd, "LOAD", "create_view_fail", showTimeMillis, "create_view_fail");
        if (interactionListener != null) {
            interactionListener.onRenderFail(ErrorCode.ERROR_3000.code, ErrorCode.ERROR_3000.message);
        }
    }

    @Override
    public void onViewReady(BannerView view) {
        // currentAd already names this view's ad: createViewAsync assigns it right after bind
        // returns, and the ready callback comes on a later main-thread turn once the image has
        // decoded.
        AdTracker.track(currentAd.getAdId(), currentAd, "LOAD", "load_success", showTimeMillis, "");
        if (adContainer != null) {
            showBannerView(view);
            // An AdContainerView left from the previous banner is removed, so the container holds
            // only one.
            adView = findAdView(adContainer);
            if (adView != null) {
                adContainer.removeView(adView);
            }
            adView = new AdContainerView(adContainer);
            // A new checker for each rendered banner, so each refreshed banner can record its own
            // view and trigger onAdShow again.
            exposureChecker = new ExposureChecker(handler, adContainer, new ExposureChecker.ExposureCallback() {
                @Override
                public void onExposed() {
                    notifyShown();
                }
            });
            adView.setOnShownListener(this);
            adContainer.addView(adView);
        }
        // Render success is reported even when no container is set, in which case nothing was
        // added.
        if (interactionListener != null) {
            interactionListener.onRenderSuccess();
        }
    }

    void createViewAsync(final AdInfo ad) {
        // A null bannerView means showBanner has not created its view yet or release has run; the
        // refresh is then dropped.
        if (adContainer == null || ad == null || bannerView == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // later banners slide in over the one currently shown
                    animateSwitch = true;
                    // bannerView is not touched here; the new view becomes bannerView through
                    // slideTransition once it is ready.
                    BannerView view = new BannerView(context);
                    view.setListener(BannerUiController.this);
                    view.bind(ad);
                    currentAd = ad;
                } catch (Exception e) {
                    Logger.e(TAG, "Failed to create view", e);
                    onLoadFailed();
                }
            }
        });
    }

    void showBanner(@Nullable final AdInfo ad, @NonNull ViewGroup container, BannerAd.BannerInteractionListener interactionListener) {
        // The show time feeds AdTracker timing for this banner and every later one.
        showTimeMillis = System.currentTimeMillis();
        Logger.d(TAG, "showBanner");
        currentAd = ad;
        this.interactionListener = interactionListener;
        if (currentAd == null) {
            notifyRenderFail(ErrorCode.ERROR_2001.code, ErrorCode.ERROR_2001.message);
            Logger.e(TAG, "Empty splash ad info view arguments");
            return;
        }
        // On a null ad the container is never stored, so later refreshes render nothing.
        adContainer = container;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Created on the main thread. The listener is set before bind because bind can
                    // report failure immediately when the ad has no image path.
                    bannerView = new BannerView(context);
                    bannerView.setListener(BannerUiController.this);
                    bannerView.bind(ad);
                } catch (Exception e) {
                    Logger.e(TAG, "Failed to create view", e);
                    onLoadFailed();
                }
            }
        });
    }

    @Override
    public void onViewClick(TouchInfo touchInfo) {
        feedbackStore.record(AdActionType.CLICK, currentAd, touchInfo);
        clickTracker.trackClick(currentAd, null);
        notifyClicked();
    }

    @Override
    public void onViewClose() {
        feedbackStore.record(AdActionType.CLOSE, currentAd, null);
        notifyDismissed();
        // Released after the dismiss callback, which has already nulled the listener.
        release();
    }

    @Override
    public void onExposureStart() {
        // Removing any queued run first keeps repeated start reports from queuing duplicate
        // checks.
        if (exposureChecker != null) {
            handler.removeCallbacks(exposureChecker);
            handler.post(exposureChecker);
        }
    }

    @Override
    public void onExposureStop() {
        if (exposureChecker != null) {
            handler.removeCallbacks(exposureChecker);
        }
    }

    /**
     * Also runs on close. It stops exposure checks and a running slide, empties and forgets the
     * host container and clears bannerView, which makes later refreshed ads skip rendering.
     */
    public void release() {
        if (exposureChecker != null) {
            handler.removeCallbacks(exposureChecker);
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        adContainer = null;
        clickTracker.release();
        bannerView = null;
    }
}
