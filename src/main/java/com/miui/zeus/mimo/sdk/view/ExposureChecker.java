package com.miui.zeus.mimo.sdk.view;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

/**
 * Tells its callback once the view is shown on screen; until then it checks again every 200 ms.
 */
public class ExposureChecker implements Runnable {
    private final Handler handler;
    private final View view;
    private final ExposureCallback callback;

    public ExposureChecker(Handler handler, View view, ExposureCallback callback) {
        this.handler = handler;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            callback.onExposed();
        } else {
            handler.postDelayed(this, 200);
        }
    }

    public interface ExposureCallback {
        void onExposed();
    }
}
