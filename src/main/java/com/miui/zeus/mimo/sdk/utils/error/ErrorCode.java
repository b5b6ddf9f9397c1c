/*
 * Fixed error kinds, each pairing a number with a short message. AdError reads both fields, and
 * AdLoader reports ERROR_2000 for a failed request.
 */
package com.miui.zeus.mimo.sdk.utils.error;

public enum ErrorCode {
    ERROR_2000(2000, "Ad request failed"),
    ERROR_2001(2001, "No ad"),
    ERROR_3000(3000, "Resource download failed"),
    ERROR_3001(3001, "Render failed"),
    ERROR_3008(3008, "Empty template"),
    ERROR_9000(9000, "No context");

    public final int code;
    public final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
