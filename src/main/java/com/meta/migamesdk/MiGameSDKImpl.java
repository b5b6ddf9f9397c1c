package com.meta.migamesdk;

import android.app.Activity;

import com.meta.easygamesdk.GameSDKAdapter;

/**
 * The channel SDK this build ships.
 */
public class MiGameSDKImpl extends GameSDKAdapter {

    @Override
    public void onExit(Activity activity) {
        activity.finish();
    }
}
