package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.u8.sdk.U8SDK;
import com.velrovo.g04.platformaccess.G04U8SDKListener;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine's activity, with the U8 SDK set up on create.
 */
public class AppActivity extends Cocos2dxActivity {
	public static AppActivity appActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appActivity = this;
		U8SDK.getInstance().setSDKListener(new G04U8SDKListener(this));
		U8SDK.getInstance().init(this);
	}

	/**
	 * The device's total memory in bytes, as text.
	 */
	public static String getTotalMemory() {
		ActivityManager am = (ActivityManager) appActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return String.valueOf(info.totalMem);
	}
}
