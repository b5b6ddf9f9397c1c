/*
 * Wraps a JavaScript-enabled WebView that fills this frame and loads an ad template into it as
 * HTML. Both listeners have to be set before loadHtml, which builds a TemplateJavaScriptHandler
 * from them. It exposes that handler to the page as JSHandler before loading the markup. destroy
 * frees the inner WebView.
 */
package com.miui.zeus.mimo.sdk.ad.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.TemplateAd;

public class TemplateWebView extends FrameLayout {
    private WebView webView;
    private TemplateJavaScriptHandler jsHandler;
    private TemplateUIController.UiListener uiListener;
    private TemplateAd.TemplateAdInteractionListener interactionListener;

    public TemplateWebView(Context context) {
        this(context, null);
    }

    public TemplateWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context) {
        webView = new WebView(context);
        webView.setWebViewClient(webViewClient);
        // JavaScript is required for the page to call JSHandler's click and close methods.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(webView, params);
    }

    public void loadHtml(String html) {
        // An empty template is ignored: no bridge is added and nothing loads.
        if (TextUtils.isEmpty(html)) {
            return;
        }

        jsHandler = new TemplateJavaScriptHandler(interactionListener, uiListener);
        webView.addJavascriptInterface(jsHandler, "JSHandler");
        // With a null base URL the markup loads with no origin, and the bridge added above is
        // visible to its scripts as window.JSHandler.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * An empty client keeps link navigation inside this WebView instead of handing it to another
     * app.
     */
    private WebViewClient webViewClient = new WebViewClient() {
    };

    /**
     * Frees the WebView, with its JSHandler bridge. Call it once this view has left its container.
     */
    public void destroy() {
        webView.destroy();
    }

    public void setTemplateAdInteractionListener(TemplateAd.TemplateAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setTemplateUIControllerAdListener(TemplateUIController.UiListener listener) {
        this.uiListener = listener;
    }
}
