/*
 * Stand-in for the U8 channel SDK's com.u8.sdk.plugin.U8User (a plain stand-in, not the SDK; the
 * channel's sign-in service is not rebuilt): login signs in a user with a fresh id and token.
 */
package com.u8.sdk.plugin;

import android.app.Activity;

import com.u8.sdk.LoginResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

import java.util.UUID;

public class U8User {
	private static U8User instance;

	private int lastUserID = 10000;
	private UserExtraData extraData;

	public static synchronized U8User getInstance() {
		if (instance == null) {
			instance = new U8User();
		}
		return instance;
	}

	public void login() {
		login("");
	}

	/**
	 * Signs in a new user (userID, sdkUserID "u" + userID, a UUID token) with customInfo as the
	 * extension, e.g. Lua gets "u10001|<token>|<customInfo>|1".
	 */
	public void login(String customInfo) {
		int userID = ++lastUserID;
		String sdkUserID = "u" + userID;
		String token = UUID.randomUUID().toString();
		String extension = customInfo == null ? "" : customInfo;
		U8SDK.getInstance().onLoginResult(new LoginResult(userID, sdkUserID, token, extension, false));
		U8SDK.getInstance().onAuthResult(true, userID, sdkUserID, token, extension);
	}

	/** The channel has nothing to finish after the game's auth here. */
	public void authFinish() {
	}

	public void logout() {
		U8SDK.getInstance().onLogout();
	}

	public void exit() {
		Activity activity = U8SDK.getInstance().getContext();
		if (activity != null) {
			activity.finish();
		}
	}

	public void submitExtraData(UserExtraData data) {
		extraData = data;
	}

	/**
	 * From the last submitted role data: "roleID" or "serverID"; "" for anything else.
	 */
	public String GetCustomData(String tag) {
		if (extraData == null) {
			return "";
		}
		if ("roleID".equals(tag)) {
			return extraData.getRoleID() == null ? "" : extraData.getRoleID();
		}
		if ("serverID".equals(tag)) {
			return String.valueOf(extraData.getServerID());
		}
		return "";
	}
}
