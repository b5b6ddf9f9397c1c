/*
 * Implements every IGameSDK callback, plus a login method, as an empty body, so a subclass can
 * override only the hooks it needs and inherit no-ops for the rest.
 */
package com.meta.easygamesdk;

import android.app.Activity;
import android.app.Application;

import com.meta.easygamesdk.callback.LoginCallback;

public class GameSDKAdapter implements IGameSDK {
    @Override
    public void init(Application application, boolean isDebug) {

    }

    @Override
    public void onExit(Activity activity) {

    }

    @Override
    public void onTerminate(Application application) {

    }

    public void login(Activity activity, LoginCallback callback) {

    }

    @Override
    public void onMainActivityCreate(Activity activity) {

    }

    @Override
    public void onMainContentViewSet(Activity activity) {

    }

    @Override
    public void onMainActivityDestroy(Activity activity) {

    }
}
