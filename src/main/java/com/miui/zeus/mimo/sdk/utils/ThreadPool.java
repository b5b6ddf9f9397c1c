package com.miui.zeus.mimo.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs network, disk and decoding work off the main thread.
 */
public class ThreadPool {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
