package com.meta.metaxsdk;

import android.app.Application;

/**
 * Stand-in for the maker's platform SDK, which is not served: it keeps what it is started with.
 */
public final class MetaX {
    public static final MetaX INSTANCE = new MetaX();

    public Application application;
    public boolean isDebug;
    public String portalUrl;

    private MetaX() {
    }

    public void init(Application application, boolean isDebug, String portalUrl) {
        this.application = application;
        this.isDebug = isDebug;
        this.portalUrl = portalUrl;
    }
}
