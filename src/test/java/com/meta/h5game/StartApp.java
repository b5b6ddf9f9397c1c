/*
 * Builds the plain activity once and prints one line per layer: the Application singleton's class,
 * the portal URL MetaX holds, whether a single Back finished the activity, the URL the WebView
 * loaded, the requested orientation and the class behind the Android bridge. Nothing is asserted,
 * so the output has to be read by eye.
 */
package com.meta.h5game;

import android.content.pm.ActivityInfo;

import com.meta.metaxsdk.MetaX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game shell under Robolectric as Android would and prints what it did.
 * Not a test: run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        H5GameWebActivity activity = Robolectric.buildActivity(H5GameWebActivity.class).setup().get();
        ShadowWebView webView = shadowOf((android.webkit.WebView) activity.findViewById(R.id.metaWebView));
        System.out.println("application:  " + H5GameApplication.instance.getClass().getName());
        System.out.println("platform SDK: " + MetaX.INSTANCE.portalUrl);
        // Back runs before the remaining prints, so they describe the state after it.
        activity.onBackPressed();
        System.out.println("channel SDK:  finished the game on Back = " + activity.isFinishing());
        System.out.println("loaded URL:   " + webView.getLastLoadedUrl());
        // Any orientation other than portrait is printed as landscape.
        System.out.println("orientation:  " + (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
        System.out.println("bridge:       Android -> " + webView.getJavascriptInterface("Android").getClass().getName());
    }
}
