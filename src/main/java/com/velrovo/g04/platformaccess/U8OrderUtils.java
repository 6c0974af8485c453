/*
 * Fetches an order ID with one blocking form POST through HttpURLConnection. The request has
 * 10-second connect and read timeouts. A non-200 status, a state other than 1, a missing orderID
 * or any exception gives null and is logged. Because it does network I/O on the calling thread,
 * Android rejects it on the main thread.
 */
package com.velrovo.g04.platformaccess;

import android.util.Log;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the U8 server (the auth URL set by the game) for an order ID.
 */
public class U8OrderUtils {

	/**
	 * POSTs the pay parameters to authUrl + "/pay/getOrderID"; a reply {"state":1,"data":{"orderID":..,
	 * "extension":..}} gives the order, anything else or any failure gives null.
	 */
	public static U8Order getOrder(PayParams params) {
		HttpURLConnection conn = null;
		try {
			// Each value is URL-encoded as UTF-8, and null is sent as empty; for example a product
			// name "Gold Pack" goes out as productName=Gold+Pack.
			String body = "productID=" + encode(params.getProductId())
					+ "&productName=" + encode(params.getProductName())
					+ "&money=" + encode(String.valueOf(params.getPrice()))
					+ "&roleID=" + encode(params.getRoleId())
					+ "&serverID=" + encode(params.getServerId())
					+ "&extension=" + encode(params.getExtension());
			URL url = new URL(U8SDK.getInstance().getAuthUrl() + "/pay/getOrderID");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			// Both timeouts bound how long a silent server can block the caller before the
			// exception path returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// The body of a failed status is never read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("U8SDK", "get order failed, http status " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			String result = bytes.toString("UTF-8");
			Log.d("U8SDK", "get order result: " + result);
			JSONObject json = new JSONObject(result);
			// optInt gives 0 for a missing or non-numeric state, so such replies also give null.
			if (json.optInt("state") != 1) {
				return null;
			}
			JSONObject data = json.getJSONObject("data");
			// orderID is required, and getString throws into the catch below when it is absent;
			// extension is optional and defaults to "".
			return new U8Order(data.getString("orderID"), data.optString("extension", ""));
		} catch (Exception e) {
			Log.e("U8SDK", "get order failed: " + e);
			return null;
		} finally {
			// Disconnects on every path, including the early returns and the exception path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
