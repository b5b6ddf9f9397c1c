/*
 * Application entry that records itself in a static field, initialises MetaX with a portal
 * address, then has GameSDKManager pick the first available vendor SDK from the listed class
 * names; onTerminate forwards to the chosen SDK.
 */
package com.meta.h5game;

import android.app.Application;

import com.meta.easygamesdk.GameSDKManager;
import com.meta.metaxsdk.MetaX;

public class H5GameApplication extends Application {

    public static H5GameApplication instance;

    /**
     * Order matters: SdkLoader returns the first name that loads, so earlier entries win when
     * several are present.
     */
    private String[] sdkClassNames = new String[]{
            "com.meta.oppogamesdk.OppoGameSDKImpl",
            "com.meta.vivogamesdk.VivoGameSDKImpl",
            "com.meta.migamesdk.MiGameSDKImpl",
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MetaX.INSTANCE.init(instance, false, "https://www.gameportal.example/");
        GameSDKManager.init(this, false, sdkClassNames);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        GameSDKManager.getInstance().onTerminate(this);
    }
}
