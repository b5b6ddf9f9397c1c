package com.miui.zeus.mimo.sdk;

/**
 * Holds the listener an app gives to a splash ad.
 */
public class SplashAd {

    public interface SplashAdListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String message);

        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed();
    }
}
