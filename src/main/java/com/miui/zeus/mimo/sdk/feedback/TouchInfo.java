package com.miui.zeus.mimo.sdk.feedback;

import android.view.MotionEvent;
import android.view.View;

/**
 * One touch on an ad: raw screen points of down and up, and the size of the touched view.
 */
public class TouchInfo {
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int width;
    public int height;

    /**
     * A down starts a new touch on view; an up completes last. Other events leave last as it is.
     */
    public static TouchInfo record(TouchInfo last, MotionEvent event, View view) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            last = new TouchInfo();
            last.downX = (int) event.getRawX();
            last.downY = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            last.upX = (int) event.getRawX();
            last.upY = (int) event.getRawY();
            last.width = view.getWidth();
            last.height = view.getHeight();
        }
        return last;
    }
}
