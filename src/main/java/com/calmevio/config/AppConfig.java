/*
 * Keeps SDK-wide mutable static state (login flags, token, login and role maps) and helpers that
 * resolve resources by name, send Adjust events and write debug logs; other classes read and write
 * these fields directly, so values last until they are overwritten.
 */
package com.calmevio.config;

import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

	public static  String SITE = "renren";
	public static  boolean ISPORTRAIT = false;
	public static  boolean islogin = false;
	public static  boolean islog = false;
	
	public static  int  nettype = -1;  //网络状态
	public static  String userType = "1";//登录类型
	
	
	public static  String token = "";
	public static  Map<String, String> loginMap = new HashMap<String, String>();
	public static  Map<String, String> userMap = new HashMap<String, String>();


	public static final String UPDATE_FILENAME = "versions.json";

	public static final int FLAG_SUCCESS=0;
	
	/**
	 * Overwrites the same four keys on each call, so loginMap holds only the latest set.
	 */
	public static  void saveMap(String user, String pwd,String uid,String type){
		loginMap.put("user", user);
		loginMap.put("pwd", pwd);
		loginMap.put("uid", uid);
		loginMap.put("type", type);
		
		
	}
	
	public static int resourceId(Context  context,String name,String type){
		return  context.getResources().getIdentifier(name, type, context.getPackageName());
	}


	/**
	 * 根据资源的名称获取String标签的内容
	 * @param context
	 * @param name
	 * @return
	 */
	public static String resourceId(Context context, String name) {
		try {
			// getIdentifier returns 0 for an unknown name, so getString(0) throws and the name
			// itself comes back; for example, "lcy_error" with no such string yields "lcy_error".
			return context.getString(resourceId(context, name, "string"));
		} catch (Exception e) {
			return name;
		}
	}

	
	//adjust
	public static final String ADJUSTAPPTOKEN = "YOUR_ADJUST_APP_TOKEN";//AppToken
	public static final String ADJUSTREGISTER = "YOUR_ADJUST_REGISTER_TOKEN";//注册的Token
	public static final String ADJUSTBUY = "YOUR_ADJUST_BUY_TOKEN";//充值的Token
	
	public static void adjustLog(String userLog){
		// The argument is used as the Adjust event token.
		AdjustEvent adjustEvent = new AdjustEvent(userLog);
		Adjust.trackEvent(adjustEvent);
	}
	
	public static void lcyLog(String msg){
		// Output is written only while islog is true.
		if(islog){
			Log.i("calmevio", msg);
		}
	}
}
