package com.miui.zeus.mimo.sdk.utils.thread;

import com.miui.zeus.mimo.sdk.utils.Logger;

/**
 * Runs execute() and logs, under tag, message and any exception it throws.
 */
public abstract class SafeRunnable implements Runnable {
    private final String tag;
    private final String message;

    public SafeRunnable(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    protected abstract void execute();

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            Logger.e(tag, message, e);
        }
    }
}
