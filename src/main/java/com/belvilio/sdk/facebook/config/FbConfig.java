/*
 * Holds shared constants for the Facebook operations: negative error codes with one prebuilt
 * null-token error, operation numbers from 0, and callback registry keys from 10.
 */
package com.belvilio.sdk.facebook.config;

import com.belvilio.sdk.facebook.entity.FbError;

public interface FbConfig {

    interface Error {
        int TOKEN_NULL_ERR_CODE = -6000; // Token Is Null
        FbError TOKEN_NULL_ERR = new FbError(TOKEN_NULL_ERR_CODE, "TOKEN IS NULL");

        int GRAPH_REQUEST_ERR_CODE = -6001;
        int FB_EXCEPTION_ERR_CODE = -6002;
        // User logged in as different Facebook user.
        int FB_DIFFERENT_USER_CODE= -6003;
    }

    interface Operation {
        int LOGIN = 0;
        int SHARE_LINK_CONTENT = 1;
        int SHARE_PHOTO = 2;
        int APP_INVITE = 3;

    }

    /**
     * Keys for the slots in FbICallbackRegister; share link and share photo both use SHARE.
     */
    interface Callback_Reg_Type {
        int LOGIN = 10;
        int SHARE = 11;
        int APP_INVITE = 12;
    }
}
