package com.miui.zeus.mimo.sdk.utils;

import android.util.Log;

/**
 * Writes the parts of a message, joined, to the Android log.
 */
public class Logger {

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
