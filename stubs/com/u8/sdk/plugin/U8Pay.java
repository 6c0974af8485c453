/*
 * Stand-in for the U8 channel SDK's com.u8.sdk.plugin.U8Pay (a plain stand-in, not the SDK; the
 * channel's billing is not rebuilt): every payment answers unpaid.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;

public class U8Pay {
	private static U8Pay instance;

	public static synchronized U8Pay getInstance() {
		if (instance == null) {
			instance = new U8Pay();
		}
		return instance;
	}

	public void pay(PayParams params) {
		U8SDK.getInstance().onResult(11, "order " + params.getOrderID() + " not paid: no channel billing here");
	}
}
