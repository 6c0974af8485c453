/*
 * Runs one Facebook login for a host activity and reports the outcome to the login callback
 * captured at construction. work() attaches a LoginManager listener to the activity's callback
 * manager. It then starts a login with publish permissions, or with read permissions, which also
 * get public_profile and user_friends. The listener turns success into an FbLoginResult holding
 * the token string and the raw result. It maps errors to an FbError code and passes cancel
 * through. Every outcome ends in finish(), which clears the login slot and closes the activity.
 */
package com.belvilio.sdk.facebook.operation;

import static com.belvilio.sdk.facebook.config.FbConfig.Error.FB_DIFFERENT_USER_CODE;
import static com.belvilio.sdk.facebook.config.FbConfig.Error.FB_EXCEPTION_ERR_CODE;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbLoginResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.belvilio.sdk.facebook.helper.FbLogger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FbLogin {

    /**
     * Compared exactly with the exception's localized message to choose FB_DIFFERENT_USER_CODE;
     * any other text gets FB_EXCEPTION_ERR_CODE.
     */
    private static final String Different_Facebook_User_Error = "User logged in as different Facebook user.";

    private FbUtilActivity mAct;
    private Set<String> mPermissions;
    private boolean mWithPublishPermissions;
    private FbICallback<FbLoginResult> mLoginCallback;

    public FbLogin(FbUtilActivity act, String[] permissions, boolean isPublishPermission) {

        mAct = act;
        // Copying into a HashSet drops duplicate names and lets the read-login defaults be added
        // later; a null array throws here.
        mPermissions = new HashSet<>(Arrays.asList(permissions));
        mWithPublishPermissions = isPublishPermission;
        mLoginCallback = FbICallbackRegister.getInstance().getLoginCallback();
    }

    public void work() {

        registerFbCallback();

        // Publish logins use the caller's permissions exactly as given, with no defaults added.
        if (mWithPublishPermissions) {

            logInWithPublishPermissions();

        } else {

            // Names already present are not added twice: passing {"email", "public_profile"} gives
            // three permissions, email, public_profile and user_friends.
            mPermissions.addAll(Arrays.asList("public_profile", "user_friends"));
            logInWithReadPermissions();

        }
    }

    private void registerFbCallback() {

        // Registered before the login call, so the login result has a listener by the time it
        // returns.
        LoginManager.getInstance().registerCallback(mAct.getCallbackManager(),
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        FbLogger.d("FacebookCallback onSuccess() called");

                        FbLoginResult fbLoginResult = new FbLoginResult();
                        // Only the token string is copied out; the full LoginResult is kept
                        // alongside for callers that need more.
                        fbLoginResult.setToken(loginResult.getAccessToken().getToken());
                        fbLoginResult.setLoginResult(loginResult);

                        if (mLoginCallback != null) {
                            mLoginCallback.onSuccess(fbLoginResult);
                        }

                        FbLogin.this.finish();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        FbLogger.e("FacebookCallback onError() called, error : "
                                + error.getLocalizedMessage());

                        FbError e;
                        if (Different_Facebook_User_Error.equals(error.getLocalizedMessage())) {
                            e = new FbError(FB_DIFFERENT_USER_CODE, error.getLocalizedMessage());
                        } else {
                            e = new FbError(FB_EXCEPTION_ERR_CODE, error.getLocalizedMessage());
                        }

                        if (mLoginCallback != null) {
                            mLoginCallback.onError(e);
                        }

                        FbLogin.this.finish();
                    }

                    @Override
                    public void onCancel() {

                        FbLogger.e("FacebookCallback onCancel() called");

                        if (mLoginCallback != null) {
                            mLoginCallback.onCancel();
                        }

                        FbLogin.this.finish();
                    }
                });
    }

    /**
     * Clears the login slot before closing, so the next FbLogin sees only a callback registered
     * after this one ended.
     */
    private void finish() {
        FbICallbackRegister.getInstance().unregisterLoginCallback();
        mAct.finish();
    }

    private void logInWithReadPermissions() {
        LoginManager.getInstance().logInWithReadPermissions(mAct, mPermissions);
    }

    private void logInWithPublishPermissions() {
        LoginManager.getInstance().logInWithPublishPermissions(mAct, mPermissions);
    }


}
