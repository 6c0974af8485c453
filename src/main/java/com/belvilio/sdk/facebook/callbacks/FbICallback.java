package com.belvilio.sdk.facebook.callbacks;

import com.belvilio.sdk.facebook.entity.FbError;

/**
 * Result of one facebook operation, given back to the caller of UnlockFbApi.
 */
public interface FbICallback<T> {

    void onSuccess(T t);

    void onError(FbError error);

    void onCancel();
}
