/*
 * Game callback: Success gets a result object, fail an error message string.
 */
package com.calmevio;

/**
 * SDK回调接口（初始化、登录、支付）
 */
public interface ApiListenerInfo {

	public void Success(Object obj);

	public void fail(String error);
}
