/*
 * Error code and message for FbICallback.onError; LoginActivity shows the message, or a fallback
 * when empty.
 */
package com.belvilio.sdk.facebook.entity;

public class FbError {

    private int code;
    private String message;

    public FbError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
