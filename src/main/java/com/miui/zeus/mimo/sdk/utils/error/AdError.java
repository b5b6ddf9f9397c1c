/*
 * Wraps an ErrorCode and exposes that code's number and message.
 */
package com.miui.zeus.mimo.sdk.utils.error;

public class AdError {
    private final ErrorCode errorCode;

    public AdError(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public int getCode() {
        return errorCode.code;
    }

    public String getMessage() {
        return errorCode.message;
    }
}
