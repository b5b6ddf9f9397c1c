/*
 * Bridges the two calls an H5 template page can make, click and close, to native code. Each call
 * goes first to the controller's UiListener, which records the action, and then to the app's
 * interaction listener. Either listener may be null and is then skipped.
 */
package com.miui.zeus.mimo.sdk.ad.template;

import android.webkit.JavascriptInterface;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.view.BaseJavaScriptHandler;

public class TemplateJavaScriptHandler extends BaseJavaScriptHandler {

    private TemplateAd.TemplateAdInteractionListener interactionListener;
    private TemplateUIController.UiListener uiListener;

    public TemplateJavaScriptHandler(TemplateAd.TemplateAdInteractionListener listener, TemplateUIController.UiListener uiListener) {
        this.interactionListener = listener;
        this.uiListener = uiListener;
    }

    @Override
    @JavascriptInterface
    public void onClick() {
        Logger.e("TemplateJavaScriptHandler", "H5 ad onClick");
        if (uiListener != null) {
            uiListener.onAdClick();
        }
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }

    @Override
    @JavascriptInterface
    public void onClose() {
        // Close reaches the app as onAdDismissed after the controller has been told.
        Logger.e("TemplateJavaScriptHandler", "H5 ad onClose");
        if (uiListener != null) {
            uiListener.onAdClose();
        }
        if (interactionListener != null) {
            interactionListener.onAdDismissed();
        }
    }
}
