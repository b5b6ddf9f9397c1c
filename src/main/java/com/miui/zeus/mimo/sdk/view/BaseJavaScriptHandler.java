package com.miui.zeus.mimo.sdk.view;

/**
 * What an ad's page may call through its JavaScript bridge.
 */
public abstract class BaseJavaScriptHandler {

    public abstract void onClick();

    public abstract void onClose();
}
