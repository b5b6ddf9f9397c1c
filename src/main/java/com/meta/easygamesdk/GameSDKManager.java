/*
 * Process-wide entry point that forwards application and activity lifecycle events to one IGameSDK
 * chosen at startup. The static init must run first: it asks SdkLoader for the first loadable
 * implementation, initialises it and stores it in a static field that every instance method reads,
 * so a call before init finds sdk null.
 */
package com.meta.easygamesdk;

import android.app.Activity;
import android.app.Application;

public class GameSDKManager {

    private volatile static GameSDKManager instance = null;
    private static IGameSDK sdk;

    private GameSDKManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static GameSDKManager getInstance() {
        if (instance == null) {
            synchronized (GameSDKManager.class) {
                if (instance == null) {
                    instance = new GameSDKManager();
                }
            }
        }
        return instance;
    }

    public static void init(Application application, boolean isDebug, String[] sdkClassNames) {
        IGameSDK loaded = SdkLoader.loadFirstSdk(sdkClassNames);
        loaded.init(application, isDebug);
        sdk = loaded;
    }

    public void onExit(Activity activity) {
        sdk.onExit(activity);
    }

    public void onTerminate(Application application) {
        sdk.onTerminate(application);
    }

    public void onMainActivityCreate(Activity activity) {
        sdk.onMainActivityCreate(activity);
    }

    public void onMainContentViewSet(Activity activity) {
        sdk.onMainContentViewSet(activity);
    }

    public void onMainActivityDestroy(Activity activity) {
        sdk.onMainActivityDestroy(activity);
    }
}
