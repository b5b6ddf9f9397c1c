/*
 * Drives H5GameWebActivity under Robolectric and checks what it does from outside: the URL it
 * loads and its orientation, the full-screen and keep-screen-on flags, the bridge installed under
 * the name Android, how its WebViewClient routes links, how Back moves through history or to the
 * page, and which lifecycle calls reach the page script and the channel SDK. TaggedActivity swaps
 * in its own AssetManager so a test controls the url.tag asset, and RecordingSdk is registered
 * with GameSDKManager to log what it receives. Most assertions read the ShadowWebView of the
 * metaWebView view.
 */
package com.meta.h5game;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.WebView;

import com.meta.easygamesdk.GameSDKAdapter;
import com.meta.easygamesdk.GameSDKManager;
import com.meta.h5game.webview.WebActivityJsBridge;
import com.meta.metaxsdk.MetaX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5GameWebActivityTest {
    private static final String GAME_URL = "https://www.gameportal.example/game/index.html";

    /**
     * The shadow records loaded URLs, evaluated scripts and registered interfaces, which is all
     * these tests look at.
     */
    private static ShadowWebView webViewOf(H5GameWebActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.metaWebView));
    }

    @Test
    public void startLoadsTheGameFullScreenInPortraitWithTheBridge() {
        H5GameWebActivity activity = Robolectric.buildActivity(H5GameWebActivity.class).setup().get();
        ShadowWebView webView = webViewOf(activity);

        // With the activity's own assets, MetaX holds the portal root while the page loaded is the
        // game page beneath it.
        assertEquals("https://www.gameportal.example/", MetaX.INSTANCE.portalUrl);
        assertEquals(GAME_URL, webView.getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(webView.getJavascriptInterface("Android") instanceof WebActivityJsBridge);
        // Both flags are bits in one int, so each is tested with its own mask.
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /** Launches the activity with url.tag holding the given text, or with no url.tag at all. */
    public static class TaggedActivity extends H5GameWebActivity {
        /**
         * Static because Robolectric constructs the activity itself; each test sets it before
         * every buildActivity call.
         */
        static String urlTag;
        /**
         * Cached so every getAssets call on one activity returns the same manager.
         */
        private AssetManager assets;

        @Override
        public AssetManager getAssets() {
            if (assets == null) {
                try {
                    // Built by reflection and, when urlTag is null, given no path, which is the
                    // class's no-url.tag case.
                    assets = AssetManager.class.getDeclaredConstructor().newInstance();
                    if (urlTag != null) {
                        // The text is packed as assets/url.tag in a temporary zip that
                        // addAssetPath can mount like an APK.
                        File apk = File.createTempFile("urltag", ".apk");
                        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                            zip.putNextEntry(new ZipEntry("assets/url.tag"));
                            zip.write(urlTag.getBytes("UTF-8"));
                        }
                        // addAssetPath is reached reflectively because it isn't part of the public
                        // SDK.
                        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
                    }
                } catch (Exception e) {
                    // Any reflection or I/O failure is rethrown unchecked, since getAssets can't
                    // declare checked exceptions.
                    throw new RuntimeException(e);
                }
            }
            return assets;
        }
    }

    @Test
    public void urlTagDecidesWhatLoadsAndTheOrientation() {
        // A tag with only a landscape line and no url: the test expects the toast below, nothing
        // loaded and not even the bridge installed.
        TaggedActivity.urlTag = "landscape=1\n";
        TaggedActivity activity = Robolectric.buildActivity(TaggedActivity.class).setup().get();
        assertEquals("暂无可加载APK", ShadowToast.getTextOfLatestToast());
        assertNull(webViewOf(activity).getLastLoadedUrl());
        assertNull(webViewOf(activity).getJavascriptInterface("Android"));

        // No url.tag at all: again nothing loads.
        TaggedActivity.urlTag = null;
        activity = Robolectric.buildActivity(TaggedActivity.class).setup().get();
        assertNull(webViewOf(activity).getLastLoadedUrl());

        // The url value keeps its query whole, = and & included, so only the first = on a line
        // separates key from value; landscape=2 is expected to give landscape.
        TaggedActivity.urlTag = "url=https://a.example/g?lvl=2&m=a\nlandscape=2\n";
        activity = Robolectric.buildActivity(TaggedActivity.class).setup().get();
        assertEquals("https://a.example/g?lvl=2&m=a", webViewOf(activity).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // landscape=yes is expected to fall back to portrait, so not every value turns landscape
        // on.
        TaggedActivity.urlTag = "url=https://a.example/g\nlandscape=yes\n";
        activity = Robolectric.buildActivity(TaggedActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void linksStayInTheWebViewGoToAnAppOrAreDropped() {
        H5GameWebActivity activity = Robolectric.buildActivity(H5GameWebActivity.class).setup().get();
        WebView view = activity.findViewById(R.id.metaWebView);
        ShadowWebView webView = shadowOf(view);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=game"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);

        // Web links are loaded in the same WebView and reported as handled.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://b.example/next"));
        assertEquals("https://b.example/next", webView.getLastLoadedUrl());

        // A resolvable non-web scheme starts an activity carrying the same URI.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=game"));
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // An unresolvable scheme is still reported as handled, so the WebView doesn't try it, yet
        // nothing starts and the loaded page stays.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "nothing://opens"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://b.example/next", webView.getLastLoadedUrl());
    }

    @Test
    public void backGoesThroughHistoryThenToTheChannelSdkOrToThePage() {
        H5GameWebActivity activity = Robolectric.buildActivity(H5GameWebActivity.class).setup().get();
        ShadowWebView webView = webViewOf(activity);
        // History comes first: with back history, Back calls goBack once and the activity stays.
        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history, Back finishes the activity.
        webView.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(H5GameWebActivity.class).setup().get();
        WebActivityJsBridge bridge = (WebActivityJsBridge) webViewOf(activity).getJavascriptInterface("Android");
        // Once the page enables JS back through the bridge, Back only runs callSystemBack() in the
        // page, and the page must call finishSafely to end the activity.
        bridge.enableJsBack();
        activity.onBackPressed();
        assertEquals("callSystemBack()", webViewOf(activity).getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());
        bridge.finishSafely();
        assertTrue(activity.isFinishing());
    }

    /** Records what the channel SDK hears. */
    public static class RecordingSdk extends GameSDKAdapter {
        /**
         * Static because GameSDKManager creates the instance from its class name; cleared at the
         * start of the lifecycle test.
         */
        static final List<String> heard = new ArrayList<>();

        @Override
        public void onMainActivityCreate(android.app.Activity activity) {
            heard.add("create");
        }

        @Override
        public void onMainContentViewSet(android.app.Activity activity) {
            heard.add("content-set");
        }

        @Override
        public void onMainActivityDestroy(android.app.Activity activity) {
            heard.add("destroy");
        }

        @Override
        public void onTerminate(Application application) {
            heard.add("terminate");
        }
    }

    @Test
    public void lifecycleReachesThePageAndTheChannelSdk() {
        RecordingSdk.heard.clear();
        // Registered before the activity is built, so the create and content-view calls are
        // recorded.
        GameSDKManager.init(RuntimeEnvironment.getApplication(), false, new String[]{RecordingSdk.class.getName()});
        ActivityController<H5GameWebActivity> controller = Robolectric.buildActivity(H5GameWebActivity.class).setup();
        H5GameWebActivity activity = controller.get();
        ShadowWebView webView = webViewOf(activity);

        controller.pause();
        assertEquals("activityOnPause(false)", webView.getLastEvaluatedJavascript());
        // Full screen is cleared by hand to show that resume sets it again.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        controller.resume();
        assertEquals("activityOnResume()", webView.getLastEvaluatedJavascript());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Calling finish before pause turns the pause argument to true, telling the page the
        // activity is ending.
        activity.finish();
        controller.pause();
        assertEquals("activityOnPause(true)", webView.getLastEvaluatedJavascript());
        controller.stop().destroy();
        assertEquals("activityOnDestroy()", webView.getLastEvaluatedJavascript());
        assertTrue(webView.wasDestroyCalled());
        // The terminate entry comes from the Application's onTerminate, not from the activity, so
        // it is last in the list.
        RuntimeEnvironment.getApplication().onTerminate();
        assertEquals("[create, content-set, destroy, terminate]", RecordingSdk.heard.toString());
    }
}
