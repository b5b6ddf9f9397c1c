/*
 * Hosts an H5 game in a WebView and links it to the platform SDK. onCreate notifies
 * GameSDKManager, sets the layout, wires URL interception, reads the start URL and orientation
 * from the url.tag asset, then exposes a JS bridge named Android and loads the page. Pause, resume
 * and destroy are relayed to the page through callJs. A back press goes to the page once it has
 * asked for it, else to WebView history, else to the SDK's exit handling.
 */
package com.meta.h5game;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meta.easygamesdk.GameSDKManager;
import com.meta.h5game.util.ToastUtil;
import com.meta.h5game.util.UrlInterceptor;
import com.meta.h5game.webview.MetaWebView;
import com.meta.h5game.webview.WebActivityJsBridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class H5GameWebActivity extends Activity {
    private MetaWebView webView;
    /**
     * Empty until readUrlConfig finds a url key; while it stays empty, startGame shows a toast and
     * loads nothing.
     */
    private String url = "";
    /**
     * 0 means portrait; any other value read from the landscape key means landscape.
     */
    private int orientation = 0;
    private UrlInterceptor urlInterceptor = new UrlInterceptor();
    private WebActivityJsBridge jsBridge = null;
    private String pendingUrl = "";
    private Boolean firstLoad = true;
    /**
     * Set by enableJsBack and never cleared here, so once true every back press goes to the page's
     * callSystemBack.
     */
    private boolean jsBackRequested = false;
    private ActivityLifecycleHelper lifecycleHelper = null;

    private void initWebView() {
        // 设置webView
        webView = findViewById(R.id.metaWebView);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                urlInterceptor.check(H5GameWebActivity.this, url);
                if (urlInterceptor.isHandled()) {
                    return true;
                } else if (urlInterceptor.shouldLoadInWebView()) {
                    view.loadUrl(url);
                    return true;
                } else {
                    super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });

    }

    /**
     * Reads assets/url.tag as key=value lines and ignores lines without '='. A value is split at
     * its first '=' only, so "url=a?b=c" yields "a?b=c".
     */
    private void readUrlConfig() {
        BufferedReader reader = null;
        try {
            // A missing asset throws IOException, which is logged and leaves url empty, so
            // startGame shows the toast.
            InputStream is = getAssets().open("url.tag");
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] keyValue = line.split("=", 2);
                if (keyValue.length >= 2) {
                    // Unknown keys are ignored, and a repeated key overwrites the earlier value,
                    // so the last url line wins.
                    switch (keyValue[0]) {
                        case "url":
                            url = keyValue[1];
                            break;
                        case "landscape":
                            try {
                                // A non-numeric landscape value is logged and leaves orientation
                                // unchanged, 0 unless an earlier line set it.
                                orientation = Integer.parseInt(keyValue[1]);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startGame() {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("暂无可加载APK");
            return;
        }
        // E.g. landscape=1 selects landscape; landscape=0 or no landscape key keeps portrait.
        setRequestedOrientation(orientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 绑定js与android交互的同名对象("Android")
        jsBridge = new WebActivityJsBridge(getApplication(), this, webView);
        webView.addJsBridge(true, jsBridge, "Android");
        // The bridge is registered before loading starts.
        webView.loadUrl(url);
    }


    public void finishSafely() {
        // finish is posted to the UI thread, so this method may be called from any thread.
        runOnUiThread(this::finish);
    }

    public void enableJsBack() {
        jsBackRequested = true;
    }

    @Override
    public void onBackPressed() {
        if (jsBackRequested) {
            webView.callJs("callSystemBack");
        } else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                // With no history left, exit is delegated to the chosen SDK instead of finishing
                // here.
                GameSDKManager.getInstance().onExit(this);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is told of creation before setContentView and told again right after it, through
        // two separate hooks.
        GameSDKManager.getInstance().onMainActivityCreate(this);

        lifecycleHelper = new ActivityLifecycleHelper(this);
        lifecycleHelper.apply();
        setContentView(R.layout.h5game_activity_h5game_web);
        GameSDKManager.getInstance().onMainContentViewSet(this);
        // Order matters: initWebView must find the view after setContentView, and startGame needs
        // the url and orientation that readUrlConfig fills.
        initWebView();
        readUrlConfig();
        startGame();
    }

    @Override
    protected void onDestroy() {
        // The SDK hook runs before super.onDestroy; the page then gets activityOnDestroy before
        // the WebView's child views are removed and it is destroyed.
        GameSDKManager.getInstance().onMainActivityDestroy(this);
        super.onDestroy();
        if (webView != null) {
            webView.callJs("activityOnDestroy");
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // activityOnPause is sent twice, first with no argument and then with the
            // isFinishing() flag.
            webView.callJs("activityOnPause");
            webView.callJsWithArgs("activityOnPause", isFinishing());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.apply();
        if (webView != null) {
            webView.onResume();
            webView.callJs("activityOnResume");
        }
    }
}
