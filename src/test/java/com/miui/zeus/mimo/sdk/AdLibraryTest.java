/*
 * Each test loads ads from one StandInAdServer kept in a static field for the class, in a new
 * activity whose content is a single FrameLayout, and checks three outputs: the callback order
 * AdEvents records, the feedback records the library writes to the mimosdk_adfeedback preferences,
 * and the URI of the activity a click starts. Timers such as the interstitial close delay, the
 * splash timeout and the banner refresh are reached by advancing the paused main looper by exact
 * amounts. Failure codes are matched as the callbacks report them, and each test's name gives the
 * scenario behind its codes.
 */
package com.miui.zeus.mimo.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.ad.banner.BannerAdImpl;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialAdLoader;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIController;
import com.miui.zeus.mimo.sdk.ad.nativead.NativeAdLoader;
import com.miui.zeus.mimo.sdk.ad.splash.SplashAdImpl;
import com.miui.zeus.mimo.sdk.ad.template.TemplateAdImpl;
import com.miui.zeus.mimo.sdk.server.loader.AdLoader;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.server.resource.ResourceManagerProvider;
import com.miui.zeus.mimo.sdk.stub.StandInAdServer;
import com.miui.zeus.mimo.sdk.view.BaseJavaScriptHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.TreeMap;

/**
 * Splash, interstitial, banner, template and native ads, and the branches they rest on, against the
 * stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    private static StandInAdServer server;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty log.
     */
    private final AdEvents events = new AdEvents("test");
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        // Started on first use and kept for the rest of the class, so server.hits counts grow
        // across tests; tests compare differences, not totals.
        if (server == null) {
            server = new StandInAdServer();
        }
        // Reset every time because noAdAndImageDownloadFailure points it at a failing path.
        AdLoader.serverUrl = server.url;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private String records() {
        // A TreeMap lists the values in key order, and the order-sensitive matches below rely on
        // that order following the order of events.
        return new TreeMap<>(activity.getSharedPreferences("mimosdk_adfeedback", Context.MODE_PRIVATE).getAll())
                .values().toString();
    }

    private String landingPage() {
        // Pops the next started activity, so each call consumes one start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    /**
     * The exposure check finds the banner on screen once it is laid out, when it checks again after 200 ms.
     */
    private void showBanner(BannerAdImpl ad, AdEvents events) throws Exception {
        ad.showAd(container, events);
        events.await("onRenderSuccess");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        events.await("onAdShow");
    }

    @Test
    public void splash() throws Exception {
        new SplashAdImpl(activity).loadAndShow(container, "splash", events);
        events.await("onAdShow");
        assertTrue(records(), records().contains("\"VIEW\""));
        View ad = container.getChildAt(0);
        // A down at (10,20) and an up at (12,24) make the click; the record's touch array is
        // expected to hold those four coordinates followed by two more numbers.
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 24, 0));
        events.await("onAdDismissed");
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick", "onAdDismissed"), events.events);
        assertTrue(records(), records().matches(".*\\{\"action\":\"CLICK\",\"adId\":\"splash-1\",\"time\":\\d+,"
                + "\"touch\":\\[10,20,12,24,\\d+,\\d+\\]}.*"));
        assertEquals("https://landing.example/splash", landingPage());
    }

    @Test
    public void interstitial() throws Exception {
        InterstitialAdLoader ad = new InterstitialAdLoader(activity);
        ad.loadAd("interstitial", events);
        events.await("onAdLoadSuccess");
        ad.showAd(events);
        events.await("onAdShow");
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View close = content.findViewById(R.id.mimo_interstitial_close_img);
        // The close button is hidden at first and appears once 2 s of looper time have passed.
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, close.getVisibility());
        // Per the expected order, a click on the image both opens the landing page and closes the
        // ad.
        content.findViewById(R.id.mimo_interstitial_ad_image_layout).performClick();
        events.await("onAdClosed");
        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdShow", "onAdClick", "onAdClosed"), events.events);
        assertTrue(records(), records().matches(".*VIEW.*CLICK.*CLOSE.*"));
        assertEquals("https://landing.example/interstitial", landingPage());
    }

    @Test
    public void banner() throws Exception {
        BannerAdImpl ad = new BannerAdImpl(activity);
        ad.loadAd("banner_image", events);
        events.await("onBannerAdLoadSuccess");
        showBanner(ad, events);
        assertTrue(records(), records().contains("\"VIEW\""));
        // The banner is the container's only child at this point, so clicking it is the ad click.
        container.getChildAt(0).performClick();
        events.await("onAdClick");
        assertEquals("https://landing.example/banner-3", landingPage());
        container.findViewById(R.id.mimo_banner_view_close).performClick();
        events.await("onAdDismiss");
        assertEquals(Arrays.asList("onBannerAdLoadSuccess", "onRenderSuccess", "onAdShow", "onAdClick", "onAdDismiss"),
                events.events);
        assertTrue(records(), records().contains("\"CLICK\"") && records().contains("\"CLOSE\""));
        // Closing removes the banner from the container, not just hides it.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void template() throws Exception {
        TemplateAdImpl ad = new TemplateAdImpl(activity);
        ad.loadAd("template", events);
        events.await("onAdLoaded");
        ad.showAd(container, events);
        events.await("onAdShow");
        WebView web = (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // Handler methods are called directly, as the page's script would call them through the
        // JSHandler interface.
        BaseJavaScriptHandler js = (BaseJavaScriptHandler) shadowOf(web).getJavascriptInterface("JSHandler");
        js.onClick();
        assertEquals("https://landing.example/template", landingPage());
        js.onClose();
        // onClose's effects wait on the main looper, so it is idled before the dismiss and the
        // empty container are checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick", "onAdDismissed"), events.events);
        assertEquals(0, container.getChildCount());
        assertTrue(records(), records().matches(".*VIEW.*CLICK.*CLOSE.*"));
    }

    @Test
    public void nativeAd() throws Exception {
        NativeAdLoader ad = new NativeAdLoader(activity);
        ad.loadAd("native", events);
        events.await("onAdLoadSuccess");
        NativeAdData data = events.nativeAdData;
        // Icon and image URLs point at the test server, so the expected values are built from
        // server.url.
        assertEquals(Arrays.asList("A native ad", "Drawn by the app", server.url + "/img/icon.png", "Install", "广告"),
                Arrays.asList(data.getTitle(), data.getDesc(), data.getIconUrl(), data.getButtonText(), data.getAdMark()));
        assertEquals(Arrays.asList(server.url + "/img/native-1.png", server.url + "/img/native-2.png"), data.getImageList());
        assertEquals(2, data.getAdStyle());
        assertEquals(1, data.getAdType());
        View view = new View(activity);
        container.addView(view, 100, 100);
        ad.bindView(view, events);
        events.await("onAdShow");
        view.performClick();
        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdShow", "onAdClick"), events.events);
        assertEquals("https://landing.example/native", landingPage());
        assertTrue(records(), records().matches(".*VIEW.*CLICK.*"));
        // hidden is bound without being laid out, and a third view is bound too; after release,
        // putting hidden on screen and waiting 1 s brings no second onAdShow, so release stops
        // exposure checks for views bound before it.
        View hidden = new View(activity);
        ad.bindView(hidden, events);
        ad.bindView(new View(activity), events);
        ad.release();
        container.addView(hidden, 100, 100);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, events.count("onAdShow"));
    }

    @Test
    public void bannerRefreshesEveryIntervalWhileRefreshesRemain() throws Exception {
        BannerAdImpl ad = new BannerAdImpl(activity);
        ad.loadAd("banner", events);
        events.await("onBannerAdLoadSuccess");
        showBanner(ad, events);
        // Requests counted once the first banner shows; none more may come during the next 29 s.
        int requests = server.hits("banner");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(requests, server.hits("banner"));
        // The first refresh is due just after 29 s, and each refresh puts a new child in the
        // container that, a second later, has slid fully into place at translationX 0.
        for (int refresh = 1; refresh <= 2; refresh++) {
            View shown = container.getChildAt(0);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(refresh == 1 ? 1 : 30));
            events.await("onRenderSuccess", 1 + refresh);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(container.getChildAt(0) != shown && container.getChildAt(0).getTranslationX() == 0);
        }
        // Another 60 s brings no third request, so refreshes stop after two here; the real sleep
        // and idle let any request in flight land before counting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(requests + 2, server.hits("banner"));
    }

    @Test
    public void closingMidSlideEmptiesTheContainer() throws Exception {
        // Clicks close from inside the second onRenderSuccess, while the refreshed banner is still
        // sliding in.
        AdEvents closing = new AdEvents("closing") {
            @Override
            public void onRenderSuccess() {
                super.onRenderSuccess();
                if (count("onRenderSuccess") == 2) {
                    container.findViewById(R.id.mimo_banner_view_close).performClick();
                }
            }
        };
        BannerAdImpl ad = new BannerAdImpl(activity);
        ad.loadAd("banner", closing);
        closing.await("onBannerAdLoadSuccess");
        showBanner(ad, closing);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        closing.await("onAdDismiss");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the slide's time has run out, neither the old nor the new banner is left in the
        // container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noAdAndImageDownloadFailure() throws Exception {
        // Expected codes: 2001 when the server has no ad, 3000 when the image can't be downloaded,
        // and 9000 when the ad is destroyed before loading finishes.
        new SplashAdImpl(activity).loadAndShow(container, "no_ad", events);
        events.await("onAdLoadFailed 2001");
        new SplashAdImpl(activity).loadAndShow(container, "broken_image", events);
        events.await("onAdLoadFailed 3000");
        SplashAdImpl destroyed = new SplashAdImpl(activity);
        destroyed.loadAndShow(container, "splash", events);
        destroyed.destroy();
        events.await("onAdLoadFailed 9000");

        AdEvents failures = new AdEvents("load failures");
        new BannerAdImpl(activity).loadAd("no_ad", failures);
        new InterstitialAdLoader(activity).loadAd("no_ad", failures);
        failures.await("onAdLoadFailed 2001", 2);
        // A base URL under /down makes every request fail, which banner and interstitial both
        // report as 2000.
        AdLoader.serverUrl = server.url + "/down";
        new BannerAdImpl(activity).loadAd("banner", failures);
        new InterstitialAdLoader(activity).loadAd("interstitial", failures);
        failures.await("onAdLoadFailed 2000", 2);
        // Empty means every failure callback arrived on the main thread.
        assertEquals("[]", failures.offMainThread.toString());
    }

    @Test
    public void cachedImageIsReusedWithoutDownload() throws Exception {
        new InterstitialAdLoader(activity).loadAd("interstitial", events);
        events.await("onAdLoadSuccess");
        // A second load of the same ad must not raise this count, since the cached image file is
        // reused.
        int downloads = server.hits("/img/interstitial.png");
        new InterstitialAdLoader(activity).loadAd("interstitial", events);
        events.await("onAdLoadSuccess", 2);
        assertEquals(downloads, server.hits("/img/interstitial.png"));
    }

    @Test
    public void renderFailures() throws Exception {
        // Showing before any load gives 3001, as does showing an AdInfo built from an empty JSON
        // object, while showing an unloaded banner gives 2001.
        new InterstitialAdLoader(activity).showAd(events);
        new InterstitialUIController(activity).show(new AdInfo(new JSONObject()), events);
        new BannerAdImpl(activity).showAd(container, events);
        TemplateAdImpl template = new TemplateAdImpl(activity);
        // template_empty loads but has nothing to render, so showing it gives onAdRenderFailed
        // 3008.
        template.loadAd("template_empty", events);
        events.await("onAdLoaded");
        template.showAd(container, events);
        events.await("onAdRenderFailed 3008");
        BannerAdImpl banner = new BannerAdImpl(activity);
        banner.loadAd("banner_image", events);
        events.await("onBannerAdLoadSuccess");
        // Deleting the cached banner image after the load makes rendering fail with 3000.
        new File(ResourceManagerProvider.getInstance().getCachedPath(server.url + "/img/banner-3.png")).delete();
        // Robolectric's decoder makes a bitmap even of a missing file unless told otherwise.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        banner.showAd(container, events);
        events.await("onRenderFail 3000");
        assertEquals(Arrays.asList("onRenderFail 3001", "onRenderFail 3001", "onRenderFail 2001", "onAdLoaded",
                "onAdRenderFailed 3008", "onBannerAdLoadSuccess", "onRenderFail 3000"), events.events);
    }

    @Test
    public void skipCloseAndGuard() throws Exception {
        new SplashAdImpl(activity).loadAndShow(container, "splash", events);
        events.await("onAdShow");
        // Skip closes the splash and is recorded as CLOSE, with no click callback.
        container.findViewById(R.id.mimo_splash_skip).performClick();
        events.await("onAdDismissed");
        assertTrue(records(), records().contains("\"CLOSE\""));
        AdEvents guarded = new AdEvents("guarded");
        FrameLayout other = new FrameLayout(activity);
        // A fresh container for the splash that is left alone.
        activity.addContentView(other, new ViewGroup.LayoutParams(-1, -1));
        new SplashAdImpl(activity).loadAndShow(other, "splash", guarded);
        guarded.await("onAdShow");
        // Left alone, the splash is still up after 4 s and is dismissed by 10 s without any click.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, guarded.events.size());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdDismissed"), guarded.events);

        InterstitialAdLoader interstitial = new InterstitialAdLoader(activity);
        interstitial.loadAd("interstitial", events);
        events.await("onAdLoadSuccess");
        interstitial.showAd(events);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The close image, tapped after its 2 s delay, closes the interstitial with onAdClosed and
        // no click.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mimo_interstitial_close_img).performClick();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdDismissed", "onAdLoadSuccess", "onAdShow", "onAdClosed"),
                events.events);
        // The pattern expects the skipped splash's CLOSE, then two views, then the interstitial's
        // CLOSE.
        assertTrue(records(), records().matches(".*CLOSE.*VIEW.*VIEW.*CLOSE.*"));
    }
}
