/*
 * Collects ad callbacks as strings in arrival order, appending the error code to failure events so
 * that "onAdLoadFailed 2001" can be awaited as one name. Tests call await, which pumps the paused
 * main looper until the named event has arrived often enough, and then check events, count or
 * offMainThread. The lists are CopyOnWriteArrayList because callbacks may be added from other
 * threads while await iterates them. The native load callback also keeps the NativeAdData so a
 * test can read its fields after loading.
 */
package com.miui.zeus.mimo.sdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A listener for every ad format: prints each callback it gets and keeps it, for the tests and the
 * example to wait on.
 */
public class AdEvents implements SplashAd.SplashAdListener, InterstitialAd.InterstitialAdLoadListener,
        InterstitialAd.InterstitialAdInteractionListener, BannerAd.BannerLoadListener, BannerAd.BannerInteractionListener,
        NativeAd.NativeAdLoadListener, NativeAd.NativeAdInteractionListener, TemplateAd.TemplateAdLoadListener,
        TemplateAd.TemplateAdInteractionListener {
    /**
     * Every callback in order; failure entries carry their code but drop the message.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** The events that arrived on a thread other than the main one. */
    public final List<String> offMainThread = new CopyOnWriteArrayList<>();
    /**
     * Set by the native load callback and overwritten by each later one.
     */
    public NativeAdData nativeAdData;
    private final String name;

    public AdEvents(String name) {
        this.name = name;
    }

    /**
     * Runs the main looper (its clock stays still) until event has come times times; fails after 10 s.
     */
    public void await(String event, int times) throws InterruptedException {
        // Each pass checks the count, idles the looper to run posted callbacks, then sleeps 10 ms
        // of real time so background work can progress; the deadline is wall-clock time, not
        // looper time.
        for (long end = System.currentTimeMillis() + 10000; count(event) < times; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + ": no " + event + " in " + events);
            }
            // idle runs only tasks already due, so callers needing delayed tasks advance the clock
            // with idleFor themselves.
            shadowOf(getMainLooper()).idle();
        }
    }

    public void await(String event) throws InterruptedException {
        await(event, 1);
    }

    /**
     * Counts exact matches only, so "onAdLoadFailed" never matches "onAdLoadFailed 2001".
     */
    public int count(String event) {
        int count = 0;
        for (String e : events) {
            count += e.equals(event) ? 1 : 0;
        }
        return count;
    }

    private void add(String event) {
        System.out.println(name + ": " + event);
        events.add(event);
        // A thread with no looper gets null here and so counts as off the main thread.
        if (Looper.myLooper() != getMainLooper()) {
            offMainThread.add(event);
        }
    }

    public void onAdLoaded() { add("onAdLoaded"); }

    public void onAdLoadSuccess() { add("onAdLoadSuccess"); }

    public void onBannerAdLoadSuccess() { add("onBannerAdLoadSuccess"); }

    /**
     * Shares its event name with the interstitial load success, so tests tell them apart only by
     * which loader they used.
     */
    public void onAdLoadSuccess(NativeAdData data) {
        nativeAdData = data;
        add("onAdLoadSuccess");
    }

    public void onAdLoadFailed(int code, String message) { add("onAdLoadFailed " + code); }

    public void onRenderSuccess() { add("onRenderSuccess"); }

    public void onRenderFail(int code, String message) { add("onRenderFail " + code); }

    public void onAdRenderFailed() { add("onAdRenderFailed"); }

    public void onAdRenderFailed(int code, String message) { add("onAdRenderFailed " + code); }

    public void onAdShow() { add("onAdShow"); }

    public void onAdClick() { add("onAdClick"); }

    public void onAdClosed() { add("onAdClosed"); }

    public void onAdDismiss() { add("onAdDismiss"); }

    public void onAdDismissed() { add("onAdDismissed"); }
}
