package com.miui.zeus.mimo.sdk.utils;

import android.content.res.Resources;

public class DisplayUtils {
    /**
     * The screen's width in pixels.
     */
    public static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
}
