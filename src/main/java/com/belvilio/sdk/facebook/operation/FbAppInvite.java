/*
 * Runs one app-invite flow for a host activity. The constructor builds the dialog and captures the
 * registered invite callback. work() then attaches the dialog listener to the activity's callback
 * manager and shows the invite. Each outcome is forwarded to the client callback, if there is one,
 * and then ends in finish(), which clears the invite slot and closes the activity. The outcomes
 * are success with the result data, cancel, a Facebook error, or the dialog being unable to show.
 */
package com.belvilio.sdk.facebook.operation;

import static com.belvilio.sdk.facebook.config.FbConfig.Error.FB_EXCEPTION_ERR_CODE;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbInviteResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.belvilio.sdk.facebook.helper.FbLogger;

public class FbAppInvite {

    private FbUtilActivity mAct;
    private AppInviteDialog mAppInviteDialog;
    private String mAppLinkUrl;
    private String mPreviewImageUrl;
    /**
     * Read once in the constructor; a callback registered after that is not seen by this instance.
     */
    FbICallback<FbInviteResult> mAppInviteCallback;

    public FbAppInvite(FbUtilActivity act,
                       String appLinkUrl,
                       String previewImageUrl) {

        mAct = act;
        mAppInviteDialog = new AppInviteDialog(act);
        mAppLinkUrl = appLinkUrl;
        mPreviewImageUrl = previewImageUrl;
        mAppInviteCallback = FbICallbackRegister.getInstance().getAppInviteCallback();

    }

    public void work() {

        // The listener is attached before the dialog is shown, so the dialog's result has a
        // handler when it arrives.
        registerAppInviteCallback();

        appInvite();
    }

    private void registerAppInviteCallback() {

        mAppInviteDialog.registerCallback(mAct.getCallbackManager(),
                new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        FbLogger.d("FacebookCallback onSuccess() called");

                        if (mAppInviteCallback != null) {
                            // Wraps the dialog result's data bundle unchanged in an
                            // FbInviteResult.
                            mAppInviteCallback.onSuccess(new FbInviteResult(result.getData()));
                        }

                        finish();
                    }

                    @Override
                    public void onCancel() {
                        FbLogger.e("FacebookCallback onCancel() called");

                        if (mAppInviteCallback != null) {
                            mAppInviteCallback.onCancel();
                        }

                        finish();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        FbLogger.e("FacebookCallback onError() called");

                        if (mAppInviteCallback != null) {
                            // Every Facebook error is reported with FB_EXCEPTION_ERR_CODE and the
                            // exception's localized message as text.
                            mAppInviteCallback.onError(new FbError(FB_EXCEPTION_ERR_CODE,
                                    error.getLocalizedMessage()));
                        }

                        finish();
                    }
                });
    }

    private void appInvite() {

        // When the dialog can't show, the client gets an error with FB_EXCEPTION_ERR_CODE and this
        // fixed message, and the activity closes without showing anything.
        if (AppInviteDialog.canShow()) {
            mAppInviteDialog.show(buildAppInviteContent());
        } else {
            FbLogger.e("AppInviteDialog can not show the AppInviteContent");

            if (mAppInviteCallback != null) {
                mAppInviteCallback.onError(new FbError(FB_EXCEPTION_ERR_CODE,
                        "AppInviteDialog can not show the AppInviteContent"));
            }

            finish();
        }
    }

    private AppInviteContent buildAppInviteContent() {
        return new AppInviteContent.Builder()
                .setApplinkUrl(mAppLinkUrl)
                .setPreviewImageUrl(mPreviewImageUrl)
                .build();
    }

    /**
     * Clears the slot before closing the activity, so a later invite runs only with a callback
     * registered afresh.
     */
    private void finish() {
        FbICallbackRegister.getInstance().unregisterAppInviteCallback();
        mAct.finish();
    }
}
