/*
 * Builds one parameter map per server action and hands it to WebApi.startThreadRequest, returning
 * the task it gives back so callers can cancel it. Every map starts from newParams with the
 * current AppConfig.SITE, and null values are stored as empty strings. Requests tied to a
 * logged-in account add AppConfig.loginMap's "uid", and binding and order creation also add
 * AppConfig.token, so those need loginSuccess to have run. The last argument names InitInfo for
 * init and ResultAndMessage for every other action.
 */
package com.calmevio.http;

import com.calmevio.config.AppConfig;
import com.calmevio.config.WebApi;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.PayInfo;

import java.util.HashMap;

/**
 * 各接口的请求入口；每个请求都带 site，返回已启动的ApiAsyncTask
 */
public class CalmeVio {

	private static final String INIT = "InitInfo";
	private static final String RESULT = "ResultAndMessage";
	/**
	 * Created lazily; get is synchronized so two threads cannot each create an instance.
	 */
	private static CalmeVio instance;

	private CalmeVio() {
	}

	public static synchronized CalmeVio get() {
		if (instance == null) {
			instance = new CalmeVio();
		}
		return instance;
	}

	/**
	 * 新参数表，已放入 site
	 */
	private HashMap<String, Object> newParams() {
		// Every request starts with site, so AppConfig.SITE must be set by initInterface first.
		HashMap<String, Object> params = new HashMap<String, Object>();
		put(params, "site", AppConfig.SITE);
		return params;
	}

	/**
	 * null 放成 ""（POST 不处理 null）
	 */
	private void put(HashMap<String, Object> params, String key, String value) {
		// For example a PayInfo with no cpOrderId sends cpOrderId as "" rather than leaving the
		// key out.
		params.put(key, value == null ? "" : value);
	}

	/** 初始化 */
	public ApiAsyncTask startInit(ApiRequestListener listener) {
		return WebApi.startThreadRequest(WebApi.ACTION_HOST, listener,
				newParams(), INIT);
	}

	/** 悬浮窗数据 */
	public ApiAsyncTask startBuoys(String site, ApiRequestListener listener) {
		HashMap<String, Object> params = newParams();
		// Replaces the site that newParams put in with the caller's value; LCYGameSdk passes
		// AppConfig.SITE, so the two agree there.
		put(params, "site", site);
		return WebApi.startThreadRequest(WebApi.ACTION_BUOYS, listener,
				params, RESULT);
	}

	/** 维护公告 */
	public ApiAsyncTask startMaintain(String site, ApiRequestListener listener) {
		HashMap<String, Object> params = newParams();
		put(params, "site", site);
		return WebApi.startThreadRequest(WebApi.ACTION_MAINTAIN, listener,
				params, RESULT);
	}

	/** 角色登录日志 */
	public ApiAsyncTask startGameLog(LoginInfo loginInfo,
			ApiRequestListener listener) {
		HashMap<String, Object> params = newParams();
		// A missing "uid" entry in AppConfig.loginMap becomes an empty string through put.
		put(params, "accountId", AppConfig.loginMap.get("uid"));
		put(params, "userId", loginInfo.getUserId());
		put(params, "userName", loginInfo.getUserName());
		put(params, "serverId", loginInfo.getServer_id());
		put(params, "serverName", loginInfo.getServerName());
		put(params, "userLv", loginInfo.getUserLv());
		put(params, "type", loginInfo.getType());
		return WebApi.startThreadRequest(WebApi.ACTION_GAMELOG, listener,
				params, RESULT);
	}

	/** 绑定邮箱 */
	public ApiAsyncTask startBindEmail(String userType, String account,
			String password, String email, ApiRequestListener listener) {
		HashMap<String, Object> params = newParams();
		// The account type comes from the caller instead of AppConfig.userType.
		put(params, "user_type", userType);
		put(params, "account", account);
		put(params, "password", password);
		put(params, "email", email);
		return WebApi.startThreadRequest(WebApi.ACTION_BINDMAIL, listener,
				params, RESULT);
	}

	/** 游客/Facebook账号绑定为普通账号 */
	public ApiAsyncTask startBinding(String account, String password,
			String email, ApiRequestListener listener) {
		// The session is identified by uid and token; account, password and email are the new
		// credentials.
		HashMap<String, Object> params = newParams();
		put(params, "accountId", AppConfig.loginMap.get("uid"));
		put(params, "token", AppConfig.token);
		put(params, "account", account);
		put(params, "password", password);
		put(params, "email", email);
		return WebApi.startThreadRequest(WebApi.ACTION_BINDING, listener,
				params, RESULT);
	}

	/** 找回密码 */
	public ApiAsyncTask startFind(String account, String email,
			ApiRequestListener listener) {
		HashMap<String, Object> params = newParams();
		put(params, "account", account);
		put(params, "email", email);
		return WebApi.startThreadRequest(WebApi.ACTION_FIND, listener,
				params, RESULT);
	}

	/** 修改密码 */
	public ApiAsyncTask startChange(String account, String password,
			String newPassword, ApiRequestListener listener) {
		HashMap<String, Object> params = newParams();
		put(params, "account", account);
		put(params, "password", password);
		put(params, "newPassword", newPassword);
		return WebApi.startThreadRequest(WebApi.ACTION_CHANGE, listener,
				params, RESULT);
	}

	/**
	 * 登录；type "1" 账号密码，"2" 游客（password = 设备id），"3" Facebook（password = token）
	 */
	public ApiAsyncTask startLogin(String type, String account,
			String password, ApiRequestListener listener) {
		// type tells the server how to read password, as listed above; the guest and Facebook
		// paths send an empty account.
		HashMap<String, Object> params = newParams();
		put(params, "type", type);
		put(params, "account", account);
		put(params, "password", password);
		return WebApi.startThreadRequest(WebApi.ACTION_LOGON, listener,
				params, RESULT);
	}

	/** 注册 */
	public ApiAsyncTask startRegister(String account, String password,
			ApiRequestListener listener) {
		// Sends only account and password, with no type; LoginActivity treats a successful reply
		// as a type "1" login.
		HashMap<String, Object> params = newParams();
		put(params, "account", account);
		put(params, "password", password);
		return WebApi.startThreadRequest(WebApi.ACTION_REGISTER, listener,
				params, RESULT);
	}

	/** 生成订单号 */
	public ApiAsyncTask startCreateOrder(PayInfo payInfo,
			ApiRequestListener listener) {
		// Needs a logged-in session for uid and token; the reply's orderId is what pay stores in
		// the PayInfo.
		HashMap<String, Object> params = newParams();
		put(params, "accountId", AppConfig.loginMap.get("uid"));
		put(params, "token", AppConfig.token);
		put(params, "productId", payInfo.getProductId());
		put(params, "userId", payInfo.getUserId());
		put(params, "userName", payInfo.getUserName());
		put(params, "serverId", payInfo.getServerId());
		put(params, "serverName", payInfo.getServerName());
		put(params, "userLv", payInfo.getUserLv());
		put(params, "cpOrderId", payInfo.getCpOrderId());
		put(params, "other", payInfo.getOther());
		return WebApi.startThreadRequest(WebApi.ACTION_CREATEORDER, listener,
				params, RESULT);
	}

	/** google支付验证 */
	public ApiAsyncTask startPayback(PayInfo payInfo,
			ApiRequestListener listener) {
		// Sends the order id with Play's purchase data and signature plus the role fields, and
		// unlike order creation no uid or token.
		HashMap<String, Object> params = newParams();
		put(params, "orderId", payInfo.getOrderId());
		put(params, "productId", payInfo.getProductId());
		put(params, "signtureData", payInfo.getSigntureData());
		put(params, "signture", payInfo.getSignture());
		put(params, "userId", payInfo.getUserId());
		put(params, "userName", payInfo.getUserName());
		put(params, "serverId", payInfo.getServerId());
		put(params, "serverName", payInfo.getServerName());
		put(params, "userLv", payInfo.getUserLv());
		return WebApi.startThreadRequest(WebApi.ACTION_PAYBACK, listener,
				params, RESULT);
	}
}
