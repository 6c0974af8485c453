/*
 * Static helpers writing debug and error lines to Logcat under one fixed tag, "UnlockFbApi".
 */
package com.belvilio.sdk.facebook.helper;

import android.util.Log;

public class FbLogger {

    private static final String TAG = "UnlockFbApi";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
