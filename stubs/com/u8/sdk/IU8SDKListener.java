/*
 * Stand-in for the U8 channel SDK's com.u8.sdk.IU8SDKListener (a plain stand-in, not the SDK): the
 * callbacks the game's listener implements.
 */
package com.u8.sdk;

public interface IU8SDKListener {
	void onResult(int code, String msg);

	void onInitResult(InitResult result);

	void onLoginResult(LoginResult result);

	void onSwitchAccount();

	void onSwitchAccount(LoginResult result);

	void onLogout();

	void onAuthResult(boolean suc, int userID, String sdkUserID, String token, String extension);

	void onPayResult(PayResult result);
}
