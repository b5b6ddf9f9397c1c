/*
 * Contract for a platform game SDK: one-time application setup and teardown, plus hooks for the
 * main activity's create, content-view-set, destroy and exit events.
 */
package com.meta.easygamesdk;

import android.app.Activity;
import android.app.Application;

/**
 * 游戏sdk接口
 */
public interface IGameSDK {

    void init(Application application, boolean isDebug);

    void onTerminate(Application application);

    void onExit(Activity activity);

    void onMainActivityCreate(Activity activity);

    void onMainActivityDestroy(Activity activity);

    void onMainContentViewSet(Activity activity);
}
