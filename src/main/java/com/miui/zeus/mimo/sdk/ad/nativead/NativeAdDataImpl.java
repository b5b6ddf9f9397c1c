/*
 * Exposes the fields of the AdInfo passed to setAdInfo as the public NativeAdData, so callers read
 * ad text and images without touching AdInfo. Until an AdInfo is set, every getter returns null,
 * or 0 for the int getters.
 */
package com.miui.zeus.mimo.sdk.ad.nativead;

import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;

import java.util.List;

public class NativeAdDataImpl implements NativeAdData {
    private AdInfo adInfo;

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getAdMark() {
        if (adInfo != null) {
            return adInfo.getAdMark();
        }
        return null;
    }

    @Override
    public int getAdStyle() {
        if (adInfo != null) {
            return adInfo.getAdStyle();
        }
        return 0;
    }

    @Override
    public int getAdType() {
        if (adInfo != null) {
            return adInfo.getAdType();
        }
        return 0;
    }

    @Override
    public String getButtonText() {
        if (adInfo != null) {
            return adInfo.getButtonText();
        }
        return null;
    }

    /**
     * The description is read from the ad's summary field.
     */
    @Override
    public String getDesc() {
        if (adInfo != null) {
            return adInfo.getSummary();
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        if (adInfo != null) {
            return adInfo.getIconUrl();
        }
        return null;
    }

    /**
     * The list is passed on just as AdInfo returns it.
     */
    @Override
    public List<String> getImageList() {
        if (adInfo != null) {
            return adInfo.getImageList();
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (adInfo != null) {
            return adInfo.getTitle();
        }
        return null;
    }
}
