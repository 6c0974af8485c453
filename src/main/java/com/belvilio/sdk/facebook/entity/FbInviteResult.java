/*
 * Wraps a Bundle given at construction and returns the same reference from getData.
 */
package com.belvilio.sdk.facebook.entity;

import android.os.Bundle;

public class FbInviteResult {

    private Bundle data;

    public FbInviteResult(Bundle data) {
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
