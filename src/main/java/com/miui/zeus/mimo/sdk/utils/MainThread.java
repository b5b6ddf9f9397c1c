/*
 * Queues a Runnable to run later on the main thread through the shared handler.
 */
package com.miui.zeus.mimo.sdk.utils;

public class MainThread {

    public static void post(Runnable runnable) {
        HandlerUtils.getHandler().post(runnable);
    }
}
