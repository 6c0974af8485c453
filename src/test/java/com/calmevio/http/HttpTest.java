/*
 * Exercises the SDK's HTTP layer against the local test server that SdkTestBase starts. Each
 * CalmeVio.get().startX call returns a running ApiAsyncTask thread, and its listener is a Reply
 * that records whichever callback arrives. The first test chains its calls so that later steps
 * depend on earlier ones: register, log in, change the password, log in again, then create an
 * order whose id feeds the payback. The other tests check ApiRequestFactory's query and form
 * encoding, how JSONParse treats absent and null fields, and the paths for a cancelled task and an
 * unreachable server.
 */
package com.calmevio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmevio.SdkTestBase;
import com.calmevio.config.AppConfig;
import com.calmevio.config.WebApi;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.PayInfo;
import com.calmevio.entity.ResultAndMessage;

import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class HttpTest extends SdkTestBase {

	/**
	 * Its fields are volatile because the callbacks run on the task's thread while the test thread
	 * reads them. The calls field counts both callbacks, so a test can require exactly one.
	 */
	static class Reply implements ApiRequestListener {
		volatile Object obj;
		volatile int error;
		volatile int calls;

		public void onSuccess(Object object) {
			obj = object;
			calls++;
		}

		public void onError(int errorCode) {
			error = errorCode;
			calls++;
		}
	}

	/**
	 * Waits up to 10 s for the task, then requires exactly one callback. After onError, obj stays
	 * null, so the caller's getResult() throws NullPointerException.
	 */
	static ResultAndMessage done(ApiAsyncTask task, Reply reply) throws Exception {
		task.join(10000);
		assertEquals(1, reply.calls);
		return (ResultAndMessage) reply.obj;
	}

	@Test
	public void everyRequestReachesTheServerAndComesBackParsed() throws Exception {
		Reply r = new Reply();
		ResultAndMessage m = done(CalmeVio.get().startRegister("http01", "secret1", r), r);
		assertEquals(1, m.getResult());
		assertEquals("http01", m.getAccount());
		r = new Reply();
		m = done(CalmeVio.get().startLogin("1", "http01", "secret1", r), r);
		assertEquals(1, m.getResult());
		r = new Reply();
		// A wrong password still reaches onSuccess; the failure shows only as result 0 in the
		// parsed reply.
		assertEquals(0, done(CalmeVio.get().startLogin("1", "http01", "wrong11", r), r).getResult());
		r = new Reply();
		assertEquals(1, done(CalmeVio.get().startBindEmail("1", "http01", "secret1", "a@b.example", r), r).getResult());
		r = new Reply();
		assertEquals(1, done(CalmeVio.get().startFind("http01", "a@b.example", r), r).getResult());
		r = new Reply();
		assertEquals(1, done(CalmeVio.get().startChange("http01", "secret1", "secret2", r), r).getResult());
		r = new Reply();
		// This succeeds only with secret2, which shows that the change request took effect.
		m = done(CalmeVio.get().startLogin("1", "http01", "secret2", r), r);
		assertEquals(1, m.getResult());
		// Sets the account and token in AppConfig from this login before any order or payment
		// request is made.
		AppConfig.saveMap("http01", "secret2", m.getAccountId(), "1");
		AppConfig.token = m.getToken();

		PayInfo pay = new PayInfo();
		pay.setProductId("gem1");
		pay.setUserId("7");
		r = new Reply();
		m = done(CalmeVio.get().startCreateOrder(pay, r), r);
		assertEquals(1, m.getResult());
		pay.setOrderId(m.getOrderId());
		// The signed data carries the new order id as developerPayload, which ties the payback to
		// the order just created.
		pay.setSigntureData("{\"productId\":\"gem1\",\"developerPayload\":\"" + m.getOrderId() + "\"}");
		pay.setSignture("sig");
		r = new Reply();
		assertEquals(1, done(CalmeVio.get().startPayback(pay, r), r).getResult());

		LoginInfo info = new LoginInfo();
		info.setUserId("7");
		r = new Reply();
		assertEquals(1, done(CalmeVio.get().startGameLog(info, r), r).getResult());
		r = new Reply();
		// The buoys reply is checked by its show flag and its info and facebook lists, not by its
		// result field.
		m = done(CalmeVio.get().startBuoys("renren", r), r);
		assertEquals(1, m.getShow());
		assertTrue(m.getInfos().size() > 0);
		assertTrue(m.getFacebook().size() > 0);
		r = new Reply();
		assertEquals(1, done(CalmeVio.get().startMaintain("renren", r), r).getResult());
		r = new Reply();
		// Not passed through done: init calls onSuccess once with a null object.
		CalmeVio.get().startInit(r).join(10000);
		assertEquals(1, r.calls);
		assertNull(r.obj);
	}

	@Test
	public void requestFactoryGetSortsAndPostFormsAndOtherMethodsGiveNull() throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// With no params there is no query string and no '?'.
		assertEquals("http://h/x", ApiRequestFactory.getRequest("http://h/x", "get", params, null).getURI().toString());
		params.put("b", "2 3");
		params.put("a", null);
		params.put("c", "é");
		HttpUriRequest get = ApiRequestFactory.getRequest("http://h/x", "get", params, null);
		// Keys come out sorted (a, b, c). A null value becomes empty, a space becomes '+', 'é'
		// becomes its UTF-8 escape %C3%A9, and every pair, the last included, is followed by '&'.
		assertEquals("http://h/x?a=&b=2+3&c=%C3%A9&", get.getURI().toString());
		params.put("a", "1");
		HttpPost post = (HttpPost) ApiRequestFactory.getRequest("http://h/x", "post", params, null);
		// The POST form body uses the same encoding, but has no trailing '&'.
		assertEquals("a=1&b=2+3&c=%C3%A9", EntityUtils.toString(post.getEntity()));
		// The method name is matched case-sensitively, so "GET" gives null.
		assertNull(ApiRequestFactory.getRequest("http://h/x", "GET", params, null));
	}

	@Test
	public void parseReadsListsAndLeavesAbsentOrNullFields() throws Exception {
		// The string "1" is read as int 1, and a JSON null msg becomes null. Missing fields in
		// info entries stay null, an empty facebook array gives an empty list, and an absent info
		// key gives a null list rather than an empty one.
		ResultAndMessage m = (ResultAndMessage) JSONParse.parseResultAndMessage(
				"{\"result\":\"1\",\"msg\":null,\"info\":[{\"type\":\"储值\",\"link\":null},{}],\"facebook\":[]}");
		assertEquals(1, m.getResult());
		assertNull(m.getMsg());
		assertNull(m.getAccountId());
		assertEquals(2, m.getInfos().size());
		assertEquals("储值", m.getInfos().get(0).getType());
		assertNull(m.getInfos().get(0).getLink());
		assertNull(m.getInfos().get(1).getType());
		assertEquals(0, m.getFacebook().size());
		assertNull(((ResultAndMessage) JSONParse.parseResultAndMessage("{}")).getInfos());
	}

	@Test
	public void cancelledTaskCallsNothingAndUnreachableServerGivesError() throws Exception {
		Reply r = new Reply();
		ApiAsyncTask task = CalmeVio.get().startBuoys("renren", r);
		// Cancelled right after start, the task must make no callback at all.
		task.cancel(true);
		task.join(10000);
		assertEquals(0, r.calls);

		// Nothing listens on port 1. The URL is registered as a GET in WebApi.HttpTypeMap before
		// startThreadRequest uses it, and the failed connection yields onError(-1).
		String url = "http://127.0.0.1:1/rest/sdk/buoys";
		WebApi.HttpTypeMap.put(url, "get");
		r = new Reply();
		WebApi.startThreadRequest(url, r, new HashMap<String, Object>(), null).join(10000);
		assertEquals(1, r.calls);
		assertEquals(-1, r.error);
	}
}
