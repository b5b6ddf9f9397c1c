/*
 * Runs the five formats one after another in a single activity, each with its own AdEvents, and
 * waits on the callback that must come before the next user action, since results reach the test
 * only through the main looper that Robolectric keeps paused until idled. newContainer replaces
 * the activity's content view, so each new ad takes the screen from the one before. The banner
 * section also lets looper time run past the refresh interval to show a second render, and the
 * template ad is clicked and closed through its JavaScript handler rather than a view.
 */
package com.miui.zeus.mimo.sdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.ad.banner.BannerAdImpl;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialAdLoader;
import com.miui.zeus.mimo.sdk.ad.nativead.NativeAdLoader;
import com.miui.zeus.mimo.sdk.ad.splash.SplashAdImpl;
import com.miui.zeus.mimo.sdk.ad.template.TemplateAdImpl;
import com.miui.zeus.mimo.sdk.server.loader.AdLoader;
import com.miui.zeus.mimo.sdk.stub.StandInAdServer;
import com.miui.zeus.mimo.sdk.view.BaseJavaScriptHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * An example, not a test (it checks nothing): starts the stand-in ad server, points the ad library
 * at it and, in an activity, loads and shows one ad of each format and clicks it as a user would,
 * printing every callback. Run it with: mvn -B test -Dtest=AdLibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryExample {
    private Activity activity;

    /**
     * A fresh full-screen container for the next ad.
     */
    private FrameLayout newContainer() {
        FrameLayout container = new FrameLayout(activity);
        // setContentView drops the previous content, so the ad before is detached.
        activity.setContentView(container);
        return container;
    }

    @Test
    public void run() throws Exception {
        StandInAdServer server = new StandInAdServer();
        // The static server URL is set before any loader runs, and every later request in this run
        // goes to that server.
        AdLoader.serverUrl = server.url;
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdEvents splash = new AdEvents("splash");
        FrameLayout container = newContainer();
        new SplashAdImpl(activity).loadAndShow(container, "splash", splash);
        splash.await("onAdShow");
        // Clicking the custom area counts as an ad click, after which the splash is expected to
        // dismiss.
        container.findViewById(R.id.mimo_splash_custom_area).performClick();
        splash.await("onAdDismissed");

        AdEvents interstitial = new AdEvents("interstitial");
        InterstitialAdLoader interstitialAd = new InterstitialAdLoader(activity);
        interstitialAd.loadAd("interstitial", interstitial);
        interstitial.await("onAdLoadSuccess");
        interstitialAd.showAd(interstitial);
        interstitial.await("onAdShow");
        // Runs any tasks still queued after onAdShow before the popup's view is looked up.
        shadowOf(getMainLooper()).idle();
        // The interstitial lives in a PopupWindow, so its view is found through the application
        // shadow's latest popup rather than the activity.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mimo_interstitial_ad_image_layout).performClick();
        interstitial.await("onAdClosed");

        AdEvents banner = new AdEvents("banner");
        BannerAdImpl bannerAd = new BannerAdImpl(activity);
        bannerAd.loadAd("banner", banner);
        banner.await("onBannerAdLoadSuccess");
        container = newContainer();
        bannerAd.showAd(container, banner);
        banner.await("onRenderSuccess");
        // The exposure check repeats after 200 ms of looper time, when it finds the laid-out
        // banner on screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        banner.await("onAdShow");
        container.getChildAt(0).performClick();
        System.out.println("banner: waiting for the refresh interval");
        // Advancing 30 s of looper time lets the refresh timer fire, and the second
        // onRenderSuccess marks the new banner drawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        banner.await("onRenderSuccess", 2);
        container.findViewById(R.id.mimo_banner_view_close).performClick();
        banner.await("onAdDismiss");
        bannerAd.destroy();

        AdEvents template = new AdEvents("template");
        TemplateAdImpl templateAd = new TemplateAdImpl(activity);
        templateAd.loadAd("template", template);
        template.await("onAdLoaded");
        container = newContainer();
        templateAd.showAd(container, template);
        template.await("onAdShow");
        // The template view is a ViewGroup whose first child is the WebView hosting the page.
        WebView page = (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // Calling the handler directly plays the page's click and close, as no page script runs
        // here.
        BaseJavaScriptHandler js = (BaseJavaScriptHandler) shadowOf(page).getJavascriptInterface("JSHandler");
        js.onClick();
        js.onClose();

        AdEvents nativeEvents = new AdEvents("native");
        NativeAdLoader nativeAd = new NativeAdLoader(activity);
        nativeAd.loadAd("native", nativeEvents);
        nativeEvents.await("onAdLoadSuccess");
        NativeAdData data = nativeEvents.nativeAdData;
        System.out.println("native: " + data.getTitle() + " / " + data.getDesc() + " / " + data.getButtonText()
                + " / " + data.getIconUrl() + " / " + data.getImageList());
        View view = new View(activity);
        // The bound view gets 200 by 100 pixels in a layout so the exposure check can find it on
        // screen.
        newContainer().addView(view, 200, 100);
        nativeAd.bindView(view, nativeEvents);
        nativeEvents.await("onAdShow");
        view.performClick();
        // release ends exposure tracking for the bound views, as AdLibraryTest checks, before the
        // server goes down.
        nativeAd.release();
        server.stop();
    }
}
