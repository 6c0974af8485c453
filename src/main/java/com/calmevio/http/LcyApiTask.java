/*
 * Runs one HTTP request on its own thread. run builds the request from the URL and its HTTP type
 * in WebApi.HttpTypeMap, executes it with a client of its own and parses a 200 body with parseInit
 * when classname is "InitInfo", or with parseResultAndMessage otherwise. It then reports to the
 * listener. Any other status becomes the error code, and any exception becomes -1. cancel and the
 * closing callback block share lock and the cancelled flag, so no callback starts after cancel has
 * returned; cancel also aborts the request once it has been built.
 */
package com.calmevio.http;

import com.calmevio.config.WebApi;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 在自己的线程上执行一次请求；回调也在这个线程上执行，cancel之后不再回调
 */
@SuppressWarnings("deprecation")
public class LcyApiTask extends ApiAsyncTask {

	private String url;
	private ApiRequestListener listener;
	private HashMap<String, Object> params;
	private String classname;
	/**
	 * Volatile because cancel reads it from another thread to abort it; it stays null until run
	 * has built the request.
	 */
	private volatile HttpUriRequest request;
	private volatile boolean cancelled = false;
	// 回调与cancel互斥，保证cancel返回后不会再回调
	private final Object lock = new Object();

	public LcyApiTask(String url, ApiRequestListener listener,
			HashMap<String, Object> params, String classname) {
		this.url = url;
		this.listener = listener;
		this.params = params;
		this.classname = classname;
	}

	@Override
	public void cancel(boolean isTrue) {
		synchronized (lock) {
			cancelled = true;
		}
		HttpUriRequest req = request;
		if (req != null) {
			req.abort();
		}
		if (isTrue) {
			interrupt();
		}
	}

	@Override
	public void run() {
		boolean success = false;
		Object result = null;
		int errorCode = -1;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			request = ApiRequestFactory.getRequest(url,
					WebApi.HttpTypeMap.get(url), params, null);
			// A cancel that came before the request was assigned had nothing to abort, so this
			// check stops the request from being sent at all.
			if (cancelled) {
				return;
			}
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				String data = EntityUtils.toString(response.getEntity(), "UTF-8");
				if ("InitInfo".equals(classname)) {
					result = JSONParse.parseInit(data);
				} else {
					result = JSONParse.parseResultAndMessage(data);
				}
				success = true;
			} else {
				errorCode = status;
			}
		} catch (Exception e) {
			// An aborted request also ends up here; whether the error is reported is decided only
			// by the cancelled check below.
			errorCode = -1;
		} finally {
			// Runs on every path, including the early return above, so each task's client releases
			// its connections.
			client.getConnectionManager().shutdown();
		}

		// The check and the callback sit in one block under lock, so a concurrent cancel either
		// sees the callback finished or prevents it.
		synchronized (lock) {
			if (cancelled) {
				return;
			}
			if (success) {
				listener.onSuccess(result);
			} else {
				listener.onError(errorCode);
			}
		}
	}
}
