/*
 * Stand-in for the U8 channel SDK's com.u8.sdk.LoginResult (a plain stand-in, not the SDK): the
 * signed-in user.
 */
package com.u8.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {
	private int userID;
	private String sdkUserID;
	private String token;
	private String extension;
	private boolean sdkExit;

	public LoginResult(int userID, String sdkUserID, String token, String extension, boolean sdkExit) {
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.token = token;
		this.extension = extension;
		this.sdkExit = sdkExit;
	}

	public boolean isSDKExit() {
		return sdkExit;
	}

	public String toJsonString() {
		try {
			JSONObject json = new JSONObject();
			json.put("userID", userID);
			json.put("sdkUserID", sdkUserID);
			json.put("token", token);
			json.put("extension", extension);
			json.put("sdkExit", sdkExit);
			return json.toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
