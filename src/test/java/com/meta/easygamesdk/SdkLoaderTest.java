/*
 * Checks that SdkLoader.loadFirstSdk walks its class names in order, passing over empty, null,
 * unloadable and non-IGameSDK entries, returns an instance of the first usable one, and throws
 * IllegalArgumentException when none is usable.
 */
package com.meta.easygamesdk;

import com.meta.migamesdk.MiGameSDKImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkLoaderTest {

    @Test
    public void firstLoadableGameSdkWinsAfterSkippingTheRest() {
        // GameSDKAdapter comes last, so a match on it would show the scan went past MiGameSDKImpl.
        IGameSDK sdk = SdkLoader.loadFirstSdk(new String[]{
                "", null, "com.meta.oppogamesdk.OppoGameSDKImpl", "java.lang.Object",
                MiGameSDKImpl.class.getName(), GameSDKAdapter.class.getName()});
        assertTrue(sdk instanceof MiGameSDKImpl);
    }

    @Test(expected = IllegalArgumentException.class)
    public void noLoadableGameSdkThrows() {
        SdkLoader.loadFirstSdk(new String[]{"", "java.lang.String", "com.meta.vivogamesdk.VivoGameSDKImpl"});
    }
}
