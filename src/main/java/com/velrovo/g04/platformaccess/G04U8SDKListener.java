/*
 * Receives U8 SDK callbacks and forwards their outcomes to Lua global functions through
 * Cocos2dxLuaJavaBridge. Calls into Lua are posted to the activity's GL thread with runOnGLThread,
 * while the SDK's authFinish step runs on the UI thread first. Init and login results also record
 * in useSDKExit whether the SDK handles exit.
 */
package com.velrovo.g04.platformaccess;

import android.util.Log;

import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.LoginResult;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8User;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class G04U8SDKListener implements IU8SDKListener {
	private AppActivity appActivity;
	private boolean useSDKExit = false;
	public G04U8SDKListener(AppActivity appActivity)
	{
		this.appActivity = appActivity;
	}
	@Override
	public void onResult(final int code, final String msg) {
		appActivity.runOnGLThread(new Runnable(){
			@Override
			public void run(){
				// Code 11 reports a payment failure and code 5 a login failure, both passing msg;
				// code 30 passes msg to PlatformAccessReflectMsg; any other code is ignored.
				switch(code){
				case 11:{
					Log.d("U8SDK", "pay fail call lua begin");
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("PlatformAccessPayErr", msg);
					Log.d("U8SDK", "pay fail call lua end");
					break;
				}
				case 5:{
					Log.d("U8SDK", "login fail call lua begin");
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("PlatformAccessAuthErr", msg);
					Log.d("U8SDK", "login fail call lua end");
					break;
				}
				case 30:
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("PlatformAccessReflectMsg", msg);
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onInitResult(InitResult result) {
		// A null result leaves the previous flag unchanged.
		if (result != null) {
			this.useSDKExit = result.isSDKExit();
		}
	}

	@Override
	public void onLoginResult(LoginResult result) {
		Log.d("U8SDK", "The sdk login result is " + (result == null ? null : result.toJsonString()));
		if (result != null) {
			this.useSDKExit = result.isSDKExit();
		}
	}

	@Override
	public void onSwitchAccount() {
	}

	@Override
	public void onSwitchAccount(LoginResult result) {
	}

	@Override
	public void onLogout() {
		// Lua receives the fixed string logout as its argument.
		appActivity.runOnGLThread(new Runnable(){
			@Override
			public void run(){
				Log.d("U8SDK", "The sdk logout");
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("PlatformAccessLogout", "logout");
			}
		});
	}

	@Override
	public void onAuthResult(boolean suc, final int userID, final String sdkUserID,
			final String token, final String extension) {
		if (suc) {
			Log.d("U8SDK", "call lua func platformAccessCallBackAuthSuc");
			// On success, authFinish runs on the UI thread first, and only then is the Lua call
			// queued on the GL thread, so Lua hears of the login after the SDK has been told.
			appActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					U8User.getInstance().authFinish();
					
					appActivity.runOnGLThread(new Runnable(){
						@Override
						public void run(){
							// Lua gets one pipe-joined string of sdkUserID, token, extension and
							// channel id, for example u1|t|e|3, and must split it on the pipe.
							int ret = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("PlatformAccessAuthSuc", String.valueOf(sdkUserID)+"|"+token+"|"+extension+"|"+U8SDK.getInstance().getCurrChannel());
							Log.d("U8SDK", "call lua func platformAccessCallBackAuthSuc, ret:"+ret);
						}
					});
				}
			});
		} else {
			appActivity.runOnGLThread(new Runnable(){
				@Override
				public void run(){
					// A non-empty extension is passed on as the error text; a null or empty one
					// falls back to a fixed message.
					if(extension != null && extension.length() > 0){
						Log.d("U8SDK", "call lua func platformAccessCallBackAuthErr");
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("PlatformAccessAuthErr", extension);
					}else{
						Log.d("U8SDK", "call lua func platformAccessCallBackAuthErr");
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("PlatformAccessAuthErr", "获取Token失败！");
					}
				}
			});
		}
	}

	@Override
	public void onPayResult(PayResult result) {
	}

}
