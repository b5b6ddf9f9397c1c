/*
 * Tries the given class names in order and returns the first one that instantiates through its
 * no-argument constructor and implements IGameSDK.
 */
package com.meta.easygamesdk;

import android.text.TextUtils;

class SdkLoader {

    static IGameSDK loadFirstSdk(String[] sdkClassNames) {
        for (String className : sdkClassNames) {
            if (!TextUtils.isEmpty(className)) {
                try {
                    Class sdkClass = Class.forName(className);
                    Object obj = sdkClass.newInstance();
                    if (obj instanceof IGameSDK) {
                        return (IGameSDK) obj;
                    }
                } catch (Exception e) {
                    //ignore
                }

            }
        }
        throw new IllegalArgumentException("No class implement the IGameSDK interface for classes args.");
    }
}
