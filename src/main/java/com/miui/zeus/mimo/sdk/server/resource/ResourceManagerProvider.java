package com.miui.zeus.mimo.sdk.server.resource;

/**
 * The one Downloader all ads share.
 */
public class ResourceManagerProvider {
    private static final Downloader DOWNLOADER = new Downloader();

    public static Downloader getInstance() {
        return DOWNLOADER;
    }
}
