/*
 * Static entry points for the Facebook features. Login, link sharing, photo sharing and app
 * invites each follow the same two steps: first the caller's callback is stored in the shared
 * FbICallbackRegister singleton, then FbUtilActivity is started with an operation code and its
 * arguments, and that activity runs the matching operation. Liking a page instead shows a dialog
 * directly on the caller's activity and takes no callback. Login state checks and logout go
 * straight to the SDK's AccessToken, Profile and LoginManager.
 */
package com.belvilio.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.widget.LikeView;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbInviteResult;
import com.belvilio.sdk.facebook.entity.FbLoginResult;
import com.belvilio.sdk.facebook.entity.FbShareResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.belvilio.sdk.facebook.helper.FbLogger;

import java.util.Arrays;

/**
 *
 * @description  facebook sdk 各操作行為的 api
 *
 */

public class UnlockFbApi {


    /**
     * 初始化 facebook sdk
     * @param context 上下文
     */
    public static void init(Context context) {
        // The thread id is logged here and in every other entry point, which shows which thread
        // each call came from.
        FbLogger.d("UnlockFbApi initFacebookSDK() called, TID = " + Thread.currentThread().getId());

        FacebookSdk.sdkInitialize(context);
    }

    /**
     * 使用 facebook 進行登入, 只取得 read 權限
     * @param context
     * @param permissions
     */
    public static void logInWithReadPermissions(Context context, String[] permissions, FbICallback<FbLoginResult> callback) {
        FbLogger.d("UnlockFbApi logInWithReadPermissions() called, TID = " + Thread.currentThread().getId());
        FbLogger.d("permissions = " + Arrays.toString(permissions));

        // The callback is registered before the activity is launched, because the launch returns
        // at once and the login finishes later inside FbUtilActivity.
        FbICallbackRegister.getInstance().registerLoginCallback(callback);
        FbUtilActivity.launchForLogInWithReadPermissions(context, permissions);
    }

    /**
     * 使用 facebook 進行登入, 只取得 read 權限, 不要求其他權限
     * @param context
     */
    public static void logInWithReadPermissions(Context context, FbICallback<FbLoginResult> callback) {

        // An empty array asks for no extra permissions and logs as "[]".
        logInWithReadPermissions(context, new String[0], callback);
    }

    /**
     * 使用 facebook 進行登入
     * 當要求的權限要具有發佈權限時則呼叫此 API, 開始 facebook 登入的流程
     * @param context
     */
    public static void logInWithPublishPermissions(Context context, String[] permissions, FbICallback<FbLoginResult> callback) {

        FbLogger.d("UnlockFbApi logInWithPublishPermissions() called, TID = " + Thread.currentThread().getId());
        FbLogger.d("permissions = " + Arrays.toString(permissions));

        FbICallbackRegister.getInstance().registerLoginCallback(callback);
        // This launcher sets the with_publish flag to true, and FbUtilActivity passes that flag on
        // to FbLogin, which is the only difference from the read-permission path.
        FbUtilActivity.launchForLogInWithPublishPermissions(context, permissions);
    }

    /**
     * 在 facebook 發佈網址
     * @param context
     * @param linkContentUrl
     */
    public static void shareLinkContent(Context context, String linkContentUrl, FbICallback<FbShareResult> callback) {
        FbLogger.d("UnlockFbApi shareLinkContent() called, TID = " + Thread.currentThread().getId());
        FbLogger.d("linkContentUrl = " + linkContentUrl);

        FbICallbackRegister.getInstance().registerShareCallback(callback);
        // The URL travels inside the intent's data bundle, so a null URL still reaches
        // FbShareLinkContent as null.
        FbUtilActivity.launchForShareLinkContentUrl(context, linkContentUrl);
    }

    /**
     * 在 facebook 發佈圖片(分享)
     * @param context
     * @param sharedPhoto
     */
    public static void sharePhoto(Context context, Bitmap sharedPhoto, FbICallback<FbShareResult> callback) {
        FbLogger.d("UnlockFbApi sharePhoto() called, TID = " + Thread.currentThread().getId());

        FbICallbackRegister.getInstance().registerShareCallback(callback);
        // The bitmap is kept in a static field of FbUtilActivity and read back there by
        // doFbSharePhoto, not carried in the intent.
        FbUtilActivity.launchForSharePhoto(context, sharedPhoto);
    }

    /**
     * 透過 facebook 邀請朋友使用本 app
     * @param context
     * @param appLinkUrl 要開的 facebook 中 app 的 link
     * @param previewImageUrl 預覽邀請時所顯示的圖片
     */
    public static void appInvite(Context context, String appLinkUrl, String previewImageUrl, FbICallback<FbInviteResult> callback) {

        FbLogger.d("UnlockFbApi appInvite() called, TID = " + Thread.currentThread().getId());
        FbLogger.d("appLinkUrl = " + appLinkUrl + ", previewImageUrl = " + previewImageUrl);

        FbICallbackRegister.getInstance().registerAppInviteCallback(callback);
        FbUtilActivity.launchForAppInvite(context, appLinkUrl, previewImageUrl);
    }

    /**
     * 使登入者可以按 facebook 的讚
     * @param activity
     * @param fbPageUrl
     */
    public static void likePage(Activity activity, String fbPageUrl) {

        FbLogger.d("UnlockFbApi likePage() called, TID = " + Thread.currentThread().getId());

        // A null activity or a null or empty URL returns silently, and since this method takes no
        // callback the caller is not told.
        if(null == activity || TextUtils.isEmpty(fbPageUrl)) {
            return;
        }

        // The page URL itself is used as the object id, with the object type set to PAGE.
        LikeContent likeContent = new LikeContent.Builder()
                .setObjectId(fbPageUrl)
                .setObjectType(LikeView.ObjectType.PAGE.toString())
                .build();

        LikeDialog likeDialog = new LikeDialog(activity);
        likeDialog.show(likeContent);
    }

    /**
     * 是否已經對 fb 登入
     * @return
     */
    public static boolean isLogin() {

        FbLogger.d("UnlockFbApi isLogin() called, TID = " + Thread.currentThread().getId());

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();

        // All three checks must pass, so a token whose Profile is not loaded yet still gives
        // false.
        return (null != accessToken
                && null != profile
                && !accessToken.isExpired());
    }

    /**
     * 登出 fb
     */
    public static void logOut() {
        FbLogger.d("UnlockFbApi logOut() called, TID = " + Thread.currentThread().getId());
        // Logout goes to LoginManager directly, with no activity and no callback.
        LoginManager.getInstance().logOut();
    }
}
