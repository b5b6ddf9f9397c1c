/*
 * Reads one ad's fields from a server JSON object in the constructor and exposes them through
 * getters. Only the local image path changes afterwards, through setImagePath.
 */
package com.miui.zeus.mimo.sdk.server.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad as the ad server describes it, plus the local path of its image once downloaded.
 */
public class AdInfo {
    private final String adId;
    private final String title;
    private final String summary;
    private final String adMark;
    private final String buttonText;
    private final String brand;
    private final String iconUrl;
    private final String imageUrl;
    /**
     * Filled only in the constructor.
     */
    private final List<String> imageList = new ArrayList<>();
    private final String h5Template;
    private final String templateType;
    private final int adStyle;
    private final int adType;
    private final int refreshCount;
    private final long refreshIntervalMs;
    private final String landingPageUrl;
    /**
     * Null until setImagePath is called; it is the only field not read from JSON.
     */
    private String imagePath;

    /**
     * The opt getters do not throw on a missing key: a missing string field gets an empty string
     * and a missing number gets 0.
     */
    public AdInfo(JSONObject json) {
        adId = json.optString("adId");
        title = json.optString("title");
        summary = json.optString("summary");
        adMark = json.optString("adMark");
        buttonText = json.optString("buttonText");
        brand = json.optString("brand");
        iconUrl = json.optString("iconUrl");
        imageUrl = json.optString("imageUrl");
        JSONArray images = json.optJSONArray("imageList");
        // The null check in the loop condition leaves the list empty when imageList is missing or
        // not an array.
        for (int i = 0; images != null && i < images.length(); i++) {
            imageList.add(images.optString(i));
        }
        h5Template = json.optString("h5Template");
        templateType = json.optString("templateType");
        // adStyle, adType and refreshCount default to 0 when the key is absent or its value is not
        // numeric.
        adStyle = json.optInt("adStyle");
        adType = json.optInt("adType");
        refreshCount = json.optInt("refreshCount");
        // Defaults to 0 when absent or not numeric.
        refreshIntervalMs = json.optLong("refreshIntervalMs");
        landingPageUrl = json.optString("landingPageUrl");
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getAdMark() {
        return adMark;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getBrand() {
        return brand;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the internal list itself, so a caller's changes show up in this ad.
     */
    public List<String> getImageList() {
        return imageList;
    }

    public String getH5Template() {
        return h5Template;
    }

    public String getTemplateType() {
        return templateType;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getAdType() {
        return adType;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    public long getRefreshIntervalMs() {
        return refreshIntervalMs;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
