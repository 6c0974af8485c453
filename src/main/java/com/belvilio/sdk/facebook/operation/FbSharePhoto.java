/*
 * Shares one bitmap as photo content through a share dialog tied to a host activity. The result
 * goes to the share callback captured at construction. work() attaches the dialog listener and
 * then shows a one-photo share if the dialog supports photo content; if it doesn't, the client
 * gets an error at once. Success passes the post id in an FbShareResult, and cancel passes
 * through. Errors carry FB_EXCEPTION_ERR_CODE with the exception's localized message. Each path
 * ends in finish(), which clears the share slot and closes the activity.
 */
package com.belvilio.sdk.facebook.operation;

import static com.belvilio.sdk.facebook.config.FbConfig.Error.FB_EXCEPTION_ERR_CODE;

import android.graphics.Bitmap;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbShareResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.belvilio.sdk.facebook.helper.FbLogger;

public class FbSharePhoto {

    private FbUtilActivity mAct;
    /**
     * Held by reference and used only when sharePhoto builds the content.
     */
    private Bitmap mSharedPhoto;
    private ShareDialog mShareDialog;
    /**
     * Read from the same share slot as FbShareLinkContent, so both report through whichever share
     * callback was registered.
     */
    private FbICallback<FbShareResult> mShareCallback;

    public FbSharePhoto(FbUtilActivity act, Bitmap sharedPhoto) {

        mAct = act;
        mSharedPhoto = sharedPhoto;
        mShareDialog = new ShareDialog(mAct);
        mShareCallback = FbICallbackRegister.getInstance().getShareCallback();

    }

    public void work() {

        // Attaching the listener first means the result of the dialog shown in sharePhoto always
        // has a handler.
        registerFbCallback();

        sharePhoto();
    }

    private void registerFbCallback() {

        mShareDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

                FbLogger.d("FacebookCallback onSuccess() called");

                if (mShareCallback != null) {
                    mShareCallback.onSuccess(new FbShareResult(result.getPostId()));
                }

                finish();
            }

            @Override
            public void onCancel() {

                FbLogger.e("FacebookCallback onCancel() called");

                if (mShareCallback != null) {
                    mShareCallback.onCancel();
                }

                finish();
            }

            @Override
            public void onError(FacebookException error) {

                FbLogger.e("FacebookCallback onError() called");

                if (mShareCallback != null) {
                    mShareCallback.onError(new FbError(FB_EXCEPTION_ERR_CODE,
                            error.getLocalizedMessage()));
                }

                finish();

            }
        });
    }

    private void sharePhoto() {

        // Built before the availability check, so it is made even on the path that only reports an
        // error.
        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(mSharedPhoto).build();

        if (ShareDialog.canShow(SharePhotoContent.class)) {

            // Holds exactly one photo, the bitmap passed to the constructor.
            SharePhotoContent photoContent = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .build();

            mShareDialog.show(photoContent);

        } else {
            FbLogger.e("ShareDialog can not show the SharePhotoContent");

            if (mShareCallback != null) {
                // Uses the same code as a Facebook error; only the fixed message marks the dialog
                // as unavailable.
                mShareCallback.onError(new FbError(FB_EXCEPTION_ERR_CODE,
                        "ShareDialog can not show the SharePhotoContent"));
            }

            finish();
        }

    }

    /**
     * Clears the share slot before closing, so a later share runs only with a callback registered
     * afresh.
     */
    private void finish() {
        FbICallbackRegister.getInstance().unregisterShareCallback();
        mAct.finish();
    }
}
