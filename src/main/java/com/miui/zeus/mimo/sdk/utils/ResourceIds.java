package com.miui.zeus.mimo.sdk.utils;

/**
 * Resource ids of the library's R by name; 0 for a name it does not have.
 */
public class ResourceIds {

    public static int getLayoutId(String name) {
        return get("layout", name);
    }

    public static int getId(String name) {
        return get("id", name);
    }

    public static int getDrawableId(String name) {
        return get("drawable", name);
    }

    private static int get(String type, String name) {
        try {
            return Class.forName("com.miui.zeus.mimo.sdk.R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
