/*
 * Defines the server endpoints, records for each one whether it is requested by GET or POST, and
 * starts background requests. HttpTypeMap is filled once in the static initializer and keyed by
 * the exact URL string, so a URL written any other way has no entry. startThreadRequest wraps the
 * URL, listener, parameters and class name in an LcyApiTask and starts it on its own thread.
 */
package com.calmevio.config;

import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.LcyApiTask;

import java.util.HashMap;
import java.util.Map;

public class WebApi {
	
	private static final String LOGTAG = "WebApi";
	public static final String ACTION_BUOYS = "https://www.sdkhost.example/rest/sdk/buoys";
	public static final String ACTION_HOST = "https://www.sdkhost.example/";
	public static final String ACTION_REGISTER = "https://www.sdkhost.example/rest/sdk/register";
	public static final String ACTION_LOGON = "https://www.sdkhost.example/rest/sdk/login";
	public static final String ACTION_BINDMAIL= "https://www.sdkhost.example/rest/sdk/mail";
	public static final String ACTION_FIND = "https://www.sdkhost.example/rest/sdk/password/reset";
	public static final String ACTION_BINDING = "https://www.sdkhost.example/rest/sdk/binding";
	public static final String ACTION_CHANGE = "https://www.sdkhost.example/rest/sdk/password/change";
	public static final String ACTION_CREATEORDER = "https://www.sdkhost.example/rest/sdk/payment/createOrder";
	public static final String ACTION_PAYBACK = "https://www.sdkhost.example/rest/google/payback";
	public static final String ACTION_GAMELOG = "https://www.sdkhost.example/rest/data/log";
	public static final String ACTION_MYCARD = "https://www.sdkhost.example/mycard/index/home";
	public static final String ACTION_MAINTAIN = "https://www.sdkhost.example/rest/sdk/maintain";
	/** 各接口的请求方式（get或post） */
	public static Map<String, String> HttpTypeMap = new HashMap<String, String>();

	
	static{
		// Three endpoints use GET and the ten below use POST, so every ACTION_ constant has an
		// entry.
		HttpTypeMap.put(ACTION_HOST, "get");
		HttpTypeMap.put(ACTION_BUOYS, "get");
		HttpTypeMap.put(ACTION_MAINTAIN, "get");
		
		HttpTypeMap.put(ACTION_REGISTER, "post");
		HttpTypeMap.put(ACTION_LOGON, "post");
		HttpTypeMap.put(ACTION_BINDMAIL, "post");
		HttpTypeMap.put(ACTION_FIND, "post");
		HttpTypeMap.put(ACTION_CHANGE, "post");//修改密码
		HttpTypeMap.put(ACTION_BINDING, "post");//绑定
		HttpTypeMap.put(ACTION_CREATEORDER, "post");//生成订单号
		HttpTypeMap.put(ACTION_PAYBACK, "post");//google支付验证
		HttpTypeMap.put(ACTION_GAMELOG, "post");//日志记录
		HttpTypeMap.put(ACTION_MYCARD, "post");//MYCARD

	
	}

	/**
	 * 请求网络入口
	 * 
	 * @param url
	 *            请求的url地址
	 * @param requestListener
	 *            请求回调接口
	 * @param requestParams
	 *            请求的参数
	 * @return 返回已启动的异步请求对象ApiAsyncTask
	 */

	public static ApiAsyncTask startThreadRequest(final String url,
			final ApiRequestListener requestListener,
			HashMap<String, Object> requestParams, String classname) {

		// The task is started before it is returned, so the caller gets a running thread it can
		// keep and cancel; calling start on it again would throw IllegalThreadStateException.
		ApiAsyncTask asyncTask = new LcyApiTask(url, requestListener,
				requestParams, classname);
		asyncTask.start();
		return asyncTask;
	}
}
