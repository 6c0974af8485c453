/*
 * Static entry points that Lua calls to drive the U8 SDK: login, logout, exit, payment, role data
 * reporting, custom data and opening a link. Most of them post their work to the SDK main thread
 * with runOnMainThread and return at once, so their outcomes are not return values. Payment builds
 * PayParams here and hands them to OrderTask, which fetches the order before calling the SDK pay.
 */
package com.velrovo.g04.platformaccess;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8User;

import org.cocos2dx.lua.AppActivity;

public class StaticMethod4Lua {
	public static void login() {
		Log.e("U8SDK", "login default!");
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8User.getInstance().login();
			}
		});
	}
	public static void login(final String customInfo) {
		Log.e("U8SDK", "login with info!");
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.e("U8SDK", "login run in main thread!");
				U8User.getInstance().login(customInfo);
			}
		});

	}
	/**
	 * Opens the link in whatever app handles a view intent for it, started from the shared
	 * AppActivity.
	 */
	public static void openUrl(final String linkUrl) {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri url = Uri.parse(linkUrl);
				intent.setData(url);
				AppActivity.appActivity.startActivity(intent);
			}
		});
	}
	public static int getChannelId(){
		return  U8SDK.getInstance().getCurrChannel();
	}

	public static String getTotalMemory() {
		return AppActivity.getTotalMemory();
	}
	
	/**
	 * All arguments arrive as strings; serverid and money must parse as int and roleCTime as long,
	 * or a NumberFormatException is thrown before anything is submitted. Unlike the login and pay
	 * calls, this runs on the caller's thread.
	 */
	public static void setRoleData(final String state,final String roleid, final String rolename, final String rolelevel,
			final String serverid, final String zoneName, final String money,
			final String roleCTime) {
		Log.e("U8SDK",
				"setRoleData begin(state:" + state + ",roleid:" +roleid+ ",rolename:"
						+ rolename + ",rolelevel:" + rolelevel + ",serverid:"
						+ serverid + ",zoneName:" + zoneName + ",money:"
						+ money + ",roleCTime:" + roleCTime + ")");
		UserExtraData userExtraData = new UserExtraData();
		userExtraData.setState(state);
		userExtraData.setRoleID(roleid);
		userExtraData.setRoleName(rolename);
		userExtraData.setRoleLevel(rolelevel);
		userExtraData.setServerID(Integer.parseInt(serverid));
		userExtraData.setServerName(zoneName);
		userExtraData.setMoneyNum(Integer.parseInt(money));
		userExtraData.setRoleCTime(Long.parseLong(roleCTime));
		U8User.getInstance().submitExtraData(userExtraData);
		Log.e("U8SDK", "setRoleData end");

	}
	
	public static String getCustomData(String tag) {
		return U8User.getInstance().GetCustomData(tag);
	}
	
	/**
	 * Only tags starting with authurl are acted on, and the text after the first colon becomes the
	 * auth URL, so authurl:abc sets abc. A tag with no colon passes through whole, since indexOf
	 * returns -1.
	 */
	public static void setCustomData(String tag) {
		if(tag.startsWith("authurl"))
		U8SDK.getInstance().SetAuthUrl(tag.substring(tag.indexOf(':') + 1));
	}
	
	public static void logout() {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.d("UniSDK","call sdk logout begin");
				U8User.getInstance().logout();
				Log.d("UniSDK","call sdk logout end");
			}
		});
	}

	public static void pay(final String serverid, final String productid, final String productName,
			final String money, final String roleid, final String rolelevel,final String rolevip,
			final String orderId) {
		Log.d("UniSDK","serverid = "+serverid+"   productid  "+productid+" productName  "+productName+" money  "+money+" orderId "+orderId);
		// AsyncTask.execute must be called on the main thread, which this runnable provides.
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				PayParams params = new PayParams();
				params.setBuyNum(1);
				params.setCoinNum(100);
				params.setExtension(System.currentTimeMillis() + "");
				// money and rolelevel must be integer strings; a parse failure throws inside the
				// main-thread runnable, and no order is started.
				params.setPrice(Integer.parseInt(money));
				params.setProductId(productid);
				params.setProductName(productName);
				params.setProductDesc("\u93bb\u5fda\u582a");
				params.setRoleId(roleid);
				params.setRoleLevel(Integer.parseInt(rolelevel));
				params.setRoleName("rolename");
				params.setServerId(serverid);
				params.setServerName(serverid + "\u93c8\ufffd");
				params.setVip(rolevip);
				// OrderTask replaces this order ID with the fetched one, or with a timestamp when
				// none is returned.
				params.setOrderID(orderId);
				OrderTask orderTask = new OrderTask(AppActivity.appActivity);
				orderTask.execute(params);
			}
		});
	}

	public static void exitSdk() {
		U8SDK.getInstance().runOnMainThread(new Runnable() {			
			@Override
			public void run() {
				U8User.getInstance().exit();				
			}
		});
	}
}
