/*
 * Stand-in for the U8 channel SDK's com.u8.sdk.U8SDK (a plain stand-in, not the SDK): keeps the
 * activity, the listener and the auth URL, and hands the plugins' results to the listener.
 */
package com.u8.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class U8SDK {
	private static final int CHANNEL = 1;
	private static U8SDK instance;

	private Activity context;
	private IU8SDKListener listener;
	private String authUrl;

	public static synchronized U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	public void setSDKListener(IU8SDKListener listener) {
		this.listener = listener;
	}

	public void init(Activity activity) {
		this.context = activity;
		onInitResult(new InitResult(false));
	}

	public Activity getContext() {
		return context;
	}

	public void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Fixed at 1 in this stub, whereas the real SDK returns the channel the app is configured
	 * with.
	 */
	public int getCurrChannel() {
		return CHANNEL;
	}

	public void SetAuthUrl(String authUrl) {
		this.authUrl = authUrl;
	}

	public String getAuthUrl() {
		return authUrl;
	}

	public void onInitResult(InitResult result) {
		if (listener != null) {
			listener.onInitResult(result);
		}
	}

	public void onResult(int code, String msg) {
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onLoginResult(LoginResult result) {
		if (listener != null) {
			listener.onLoginResult(result);
		}
	}

	public void onAuthResult(boolean suc, int userID, String sdkUserID, String token, String extension) {
		if (listener != null) {
			listener.onAuthResult(suc, userID, sdkUserID, token, extension);
		}
	}

	public void onLogout() {
		if (listener != null) {
			listener.onLogout();
		}
	}
}
