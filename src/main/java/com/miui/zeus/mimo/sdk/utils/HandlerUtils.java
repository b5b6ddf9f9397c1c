/*
 * Holds one Handler bound to the main looper, shared by every caller that posts work to the main
 * thread.
 */
package com.miui.zeus.mimo.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }
}
