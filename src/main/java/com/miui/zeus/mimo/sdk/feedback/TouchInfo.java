package com.miui.zeus.mimo.sdk.feedback;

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
}
