/*
 * Stand-in for the U8 channel SDK's com.u8.sdk.InitResult (a plain stand-in, not the SDK).
 */
package com.u8.sdk;

public class InitResult {
	private boolean sdkExit;

	public InitResult(boolean sdkExit) {
		this.sdkExit = sdkExit;
	}

	public boolean isSDKExit() {
		return sdkExit;
	}
}
