package com.miui.zeus.mimo.sdk;

import java.util.List;

/**
 * What a native ad gives the app to draw it with.
 */
public interface NativeAdData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImageList();

    String getButtonText();

    String getAdMark();

    int getAdStyle();

    int getAdType();
}
