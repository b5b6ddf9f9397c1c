/*
 * Requests ads from the ad server on the shared thread pool. load returns at once, and its worker
 * builds the URL from serverUrl, the encoded unit id and the count. The worker then reads the
 * whole response body and turns each entry of its ads array into an AdInfo. Any exception during
 * the request or parsing ends in one onFailure with ERROR_2000. Otherwise onSuccess gets the list,
 * which may be empty, on the pool thread.
 */
package com.miui.zeus.mimo.sdk.server.loader;

import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.server.model.AdRequest;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.ThreadPool;
import com.miui.zeus.mimo.sdk.utils.error.AdError;
import com.miui.zeus.mimo.sdk.utils.error.ErrorCode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Fetches ads from the ad server: GET {serverUrl}/ads?unit=..&count=.. answers {"ads": [...]}.
 */
public class AdLoader {
    /**
     * The ad server's base address.
     */
    public static String serverUrl = "https://ad-server.example";

    /**
     * One shared loader, created when the class loads.
     */
    private static final AdLoader INSTANCE = new AdLoader();

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public void load(final AdRequest request) {
        ThreadPool.executor.submit(new Runnable() {
            @Override
            public void run() {
                List<AdInfo> ads = new ArrayList<>();
                try {
                    // The unit id is URL-encoded as UTF-8; the count is appended as a plain int.
                    URL url = new URL(serverUrl + "/ads?unit=" + URLEncoder.encode(request.adUnitId, "UTF-8")
                            + "&count=" + request.adCount);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        // The \A delimiter makes the Scanner return the whole stream as one token.
                        // An empty body makes next throw, which ends in onFailure.
                        JSONArray array = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                                .getJSONArray("ads");
                        for (int i = 0; i < array.length(); i++) {
                            ads.add(new AdInfo(array.getJSONObject(i)));
                        }
                    }
                } catch (Exception e) {
                    Logger.e("AdLoader", "Ad request failed: ", e);
                    // The return stops onSuccess from also running, so the callback gets one
                    // answer.
                    request.callback.onFailure(new AdError(ErrorCode.ERROR_2000));
                    return;
                }
                // This call sits outside the try, so an exception thrown by onSuccess is not
                // turned into onFailure.
                request.callback.onSuccess(ads);
            }
        });
    }
}
