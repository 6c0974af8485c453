package com.belvilio.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.belvilio.sdk.facebook.config.FbConfig;
import com.belvilio.sdk.facebook.helper.FbLogger;
import com.belvilio.sdk.facebook.operation.FbAppInvite;
import com.belvilio.sdk.facebook.operation.FbLogin;
import com.belvilio.sdk.facebook.operation.FbShareLinkContent;
import com.belvilio.sdk.facebook.operation.FbSharePhoto;

/**
 *
 * @description 此 activity 用來包覆所有 facebook sdk 所需要的運作
 *
 */

public class FbUtilActivity extends Activity {

    /**
     * OP_KEY and DATA_KEY are the only top-level extras. All the other keys below are read from
     * inside the DATA_KEY bundle, not from the intent itself.
     */
    private static final String OP_KEY = "op";
    private static final String DATA_KEY = "data";
    private static final String LOGIN_PERMISSIONS_KEY = "login_permissions";
    private static final String LOGIN_WITH_PUBLISH_KEY = "with_publish";
    private static final String SHARE_LINK_CONTENT_URL_KEY = "link_content_url";
    private static final String INVITE_LINK_URL_KEY = "inivte_link_url";
    private static final String INVITE_IMG_URL_KEY = "invite_img_url";

    /** The photo to share. A bitmap of several megabytes can't travel in the intent extras. */
    private static Bitmap sSharedPhoto;

    private CallbackManager mCallbackManager;


    /**
     * 從 facebook 權限開始驗證流程
     * @param context
     * @param permissions
     * @param withPublish
     */
    private static void launchForLogIn(Context context, String[] permissions, boolean withPublish) {
        // A null permissions array is stored as is. FbLogin receives whatever getStringArray
        // returns for this key.
        Bundle data = new Bundle();
        data.putStringArray(LOGIN_PERMISSIONS_KEY, permissions);
        data.putBoolean(LOGIN_WITH_PUBLISH_KEY, withPublish);

        context.startActivity(buildIntent(context, FbConfig.Operation.LOGIN, data));
    }

    /**
     * 從 facebook 權限開始驗證流程
     *
     * 只取得 read 權限
     * @param context
     * @param permissions
     */
    public static void launchForLogInWithReadPermissions(Context context, String[] permissions) {

        launchForLogIn(context, permissions, false);
    }

    /**
     * 從 facebook 權限開始驗證流程
     *
     * 與發佈權限
     * @param context
     * @param permissions
     */
    public static void launchForLogInWithPublishPermissions(Context context, String[] permissions) {

        launchForLogIn(context, permissions, true);
    }

    /**
     * 從 facebook share link content 開始流程
     * @param context
     * @param linkContentUrl
     */
    public static void launchForShareLinkContentUrl(Context context, String linkContentUrl) {
        Bundle data = new Bundle();
        data.putString(SHARE_LINK_CONTENT_URL_KEY, linkContentUrl);

        context.startActivity(buildIntent(context, FbConfig.Operation.SHARE_LINK_CONTENT, data));
    }

    /**
     * 從 facebook share photo 開始流程
     * @param context
     * @param sharedPhoto
     */
    public static void launchForSharePhoto(Context context, Bitmap sharedPhoto) {
        Bundle data = new Bundle();
        // The bitmap stays in this process: inside the intent extras its byte size would count
        // against the binder transaction limit when the activity is started.
        sSharedPhoto = sharedPhoto;

        context.startActivity(buildIntent(context, FbConfig.Operation.SHARE_PHOTO, data));
    }

    /**
     * 從 facebook app invite 開始流程
     * @param context
     * @param appLinkUrl
     * @param previewImageUrl
     */
    public static void launchForAppInvite(Context context, String appLinkUrl, String previewImageUrl) {

        Bundle data = new Bundle();
        data.putString(INVITE_LINK_URL_KEY, appLinkUrl);
        data.putString(INVITE_IMG_URL_KEY, previewImageUrl);

        context.startActivity(buildIntent(context, FbConfig.Operation.APP_INVITE, data));
    }

    /**
     * 組裝 facebook 的 activity, 使夾帶的 extra 資料不會太過零亂
     * @param context
     * @param operation
     * @param data
     * @return
     */
    private static Intent buildIntent(Context context, int operation, Bundle data) {
        Intent intent = new Intent(context, FbUtilActivity.class);
        intent.putExtra(OP_KEY, operation);
        intent.putExtra(DATA_KEY, data);
        // NEW_TASK is required because callers may pass a non-Activity context, such as the
        // application context, and starting an activity from one needs this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FbLogger.d("FbUtilActivity onCreate() called");

        Intent intent = getIntent();
        // Both extras must be present. Otherwise the activity closes before a CallbackManager is
        // created and before any operation starts.
        if(! validIntent(intent)) {
            finish();
            return;
        }

        // getCallbackManager returns null until this runs. Creating it before parseIntent means an
        // operation started there already sees a non-null manager.
        initCallbackManager();
        parseIntent(intent);
    }

    /**
     * 判斷組裝時 intent 是否有效
     * @param intent
     * @return
     */
    private boolean validIntent(Intent intent) {
        return (null != intent && intent.hasExtra(OP_KEY) && intent.hasExtra(DATA_KEY));
    }

    private void parseIntent(Intent intent) {
        // A missing op extra becomes -1, which falls to the default branch.
        int operation = intent.getIntExtra(OP_KEY, -1);
        Bundle data = intent.getBundleExtra(DATA_KEY);

        // The launch methods pass the same FbConfig.Operation codes to buildIntent.
        switch (operation) {
            case FbConfig.Operation.LOGIN:
                doFbLogin(data);
                break;

            case FbConfig.Operation.SHARE_LINK_CONTENT:
                doFbShareLinkContent(data);
                break;

            case FbConfig.Operation.SHARE_PHOTO:
                doFbSharePhoto(data);
                break;

            case FbConfig.Operation.APP_INVITE:
                doFbAppInvite(data);
                break;

            // Any other code starts no operation and does not call finish.
            default:
                break;
        }
    }

    private void initCallbackManager() {
        mCallbackManager = CallbackManager.Factory.create();
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    private void doFbLogin(Bundle data) {
        FbLogger.d("FbUtilActivity doFbLogin() called");
        // If the flag is absent from the bundle, getBoolean yields false, which means a read-only
        // login.
        new FbLogin(this,
                data.getStringArray(LOGIN_PERMISSIONS_KEY),
                data.getBoolean(LOGIN_WITH_PUBLISH_KEY)).work();
    }

    private void doFbShareLinkContent(Bundle data) {
        FbLogger.d("FbUtilActivity doFbShareLinkContent() called");
        new FbShareLinkContent(this, data.getString(SHARE_LINK_CONTENT_URL_KEY)).work();
    }

    private void doFbSharePhoto(Bundle data) {
        FbLogger.d("FbUtilActivity doFbSharePhoto() called");
        new FbSharePhoto(this, sSharedPhoto).work();
    }

    private void doFbAppInvite(Bundle data) {
        FbLogger.d("FbUtilActivity doFbAppInvite() called");

        new FbAppInvite(this, data.getString(INVITE_LINK_URL_KEY),
                data.getString(INVITE_IMG_URL_KEY)).work();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FbLogger.d("FbUtilActivity onStop() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FbLogger.d("FbUtilActivity onDestroy() called");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from Facebook dialogs and login screens return here and are forwarded so the SDK
        // can call the registered callbacks. The manager is always set on every path that starts
        // an operation.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
