package com.miui.zeus.mimo.sdk;

/**
 * Holds the listeners an app gives to an interstitial ad.
 */
public class InterstitialAd {

    public interface InterstitialAdLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onRenderFail(int code, String message);
    }
}
