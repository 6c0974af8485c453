package com.calmevio.http;

/**
 * Callers cast the object passed to onSuccess to the type they expect, such as ResultAndMessage.
 */
public interface ApiRequestListener {

	/**
	 * 
	 * @param object
	 *            请求获取返回的数据
	 */
	public void onSuccess(Object object);

	/**
	 * 
	 * @param errorCode
	 *            错误码
	 */
	public void onError(int errorCode);
}
