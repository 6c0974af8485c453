/*
 * Keeps at most one client callback per kind of operation (login, share, app invite) in a
 * process-wide map keyed by the Callback_Reg_Type values. Each operation class reads its callback
 * once in its constructor, so a caller must register before constructing the operation. When the
 * operation ends, it clears its slot, so a registration lasts for one run. Share photo and share
 * link read and clear the same share slot.
 */
package com.belvilio.sdk.facebook.helper;

import android.util.SparseArray;

import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.config.FbConfig.Callback_Reg_Type;
import com.belvilio.sdk.facebook.entity.FbInviteResult;
import com.belvilio.sdk.facebook.entity.FbLoginResult;
import com.belvilio.sdk.facebook.entity.FbShareResult;

public class FbICallbackRegister {

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static FbICallbackRegister SINGLETON = null;
    /**
     * Maps int keys to callbacks; a put under a key that already has a callback replaces it.
     */
    private SparseArray<FbICallback> registry;

    private FbICallbackRegister() {
        registry = new SparseArray<>();
    }

    public static FbICallbackRegister getInstance(){

        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both saw null from each building an instance.
        if (SINGLETON == null) {
            synchronized (FbICallbackRegister.class) {
                if (SINGLETON == null) {
                    SINGLETON = new FbICallbackRegister();
                }
            }
        }

        return SINGLETON;
    }

    private void register(int action, FbICallback callback) {

        registry.put(action, callback);
    }

    public void unregister(int action) {

        // Removing a key with no callback leaves the map unchanged.
        registry.remove(action);
    }

    private FbICallback getCallback(int action) {

        // Returns null when nothing is registered under the key, which every operation class
        // checks before calling back.
        return registry.get(action);
    }

    public FbICallback<FbLoginResult> getLoginCallback() {
        return getCallback(Callback_Reg_Type.LOGIN);
    }

    public void registerLoginCallback(FbICallback<FbLoginResult> loginCallback) {
        register(Callback_Reg_Type.LOGIN, loginCallback);
    }

    public void unregisterLoginCallback() {
        unregister(Callback_Reg_Type.LOGIN);
    }

    public FbICallback<FbShareResult> getShareCallback() {
        return getCallback(Callback_Reg_Type.SHARE);
    }

    public void registerShareCallback(FbICallback<FbShareResult> shareCallback) {
        register(Callback_Reg_Type.SHARE, shareCallback);
    }

    public void unregisterShareCallback() {
        unregister(Callback_Reg_Type.SHARE);
    }

    public FbICallback<FbInviteResult> getAppInviteCallback() {
        return getCallback(Callback_Reg_Type.APP_INVITE);
    }

    public void registerAppInviteCallback(FbICallback<FbInviteResult> appInviteCallback) {
        register(Callback_Reg_Type.APP_INVITE, appInviteCallback);
    }

    public void unregisterAppInviteCallback() {
        unregister(Callback_Reg_Type.APP_INVITE);
    }


}
