/*
 * Shows a short toast with the given text, using H5GameApplication.instance as the context.
 */
package com.meta.h5game.util;

import android.widget.Toast;

import com.meta.h5game.H5GameApplication;

public class ToastUtil {

    public static void show(String message) {
        Toast.makeText(H5GameApplication.instance, message, Toast.LENGTH_SHORT).show();
    }
}
