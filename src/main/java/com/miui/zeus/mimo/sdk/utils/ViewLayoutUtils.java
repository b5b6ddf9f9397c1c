package com.miui.zeus.mimo.sdk.utils;

public class ViewLayoutUtils {

    /**
     * An ad's template type is the name of the layout it is drawn with; 0 when empty or unknown.
     */
    public static int getLayoutId(String templateType) {
        return ResourceIds.getLayoutId(templateType);
    }
}
