/*
 * Shares one URL as link content through a share dialog tied to a host activity. The result goes
 * to the share callback captured at construction. work() attaches the dialog listener and then
 * shows the dialog, if it can show link content; if it can't, the client gets an error at once.
 * Success passes the post id in an FbShareResult, and cancel passes through. Errors carry
 * FB_EXCEPTION_ERR_CODE with the exception's localized message. Each path ends in finish(), which
 * clears the share slot and closes the activity.
 */
package com.belvilio.sdk.facebook.operation;

import static com.belvilio.sdk.facebook.config.FbConfig.Error.FB_EXCEPTION_ERR_CODE;

import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbShareResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.belvilio.sdk.facebook.helper.FbLogger;

public class FbShareLinkContent {

    private FbUtilActivity mAct;
    private String mLinkContentUrl;
    private ShareDialog mShareDialog;
    /**
     * Taken from the single share slot, which FbSharePhoto also reads, so a registered share
     * callback serves whichever share is built next.
     */
    private FbICallback<FbShareResult> mShareCallback;

    public FbShareLinkContent(FbUtilActivity act, String linkContentUrl) {

        mAct = act;
        mLinkContentUrl = linkContentUrl;
        mShareDialog = new ShareDialog(mAct);
        mShareCallback = FbICallbackRegister.getInstance().getShareCallback();
    }

    public void work() {

        // The listener must be attached before shareLinkContentUrl may show the dialog, or a
        // result could come back with no handler.
        registerFbCallback();

        shareLinkContentUrl();
    }

    private void shareLinkContentUrl() {

        // The check is per content class, so it asks only whether link content can be shown.
        if (ShareDialog.canShow(ShareLinkContent.class)) {

            FbLogger.d("ShareDialog can show the ShareLinkContent");

            // The URL string is parsed into a Uri as given; nothing here checks that it is a
            // well-formed link.
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(mLinkContentUrl))
                    .build();

            mShareDialog.show(shareLinkContent);

        } else {
            FbLogger.e("ShareDialog can not show the ShareLinkContent");

            if (mShareCallback != null) {
                // The unavailable-dialog case reuses FB_EXCEPTION_ERR_CODE, so clients tell it
                // apart from a Facebook error only by the message text.
                mShareCallback.onError(new FbError(FB_EXCEPTION_ERR_CODE,
                        "ShareDialog can not show the ShareLinkContent"));
            }

            finish();
        }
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

    /**
     * Clears the shared share slot, which also drops a callback a pending FbSharePhoto would have
     * read had it not been built yet.
     */
    private void finish() {
        FbICallbackRegister.getInstance().unregisterShareCallback();
        mAct.finish();
    }


}
