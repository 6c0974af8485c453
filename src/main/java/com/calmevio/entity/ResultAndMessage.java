/*
 * Parsed server reply shared by every request type; each caller reads only the fields its action
 * fills. result 1 means success, and on failure msg is treated as a string resource name for the
 * message shown. show, orderId, token and the FloatInfo lists are specific to single actions.
 */
package com.calmevio.entity;

import java.util.List;

/**
 * 服务器返回结果（result 1 = 成功）
 */
public class ResultAndMessage {

	/**
	 * Only 1 counts as success; 0, which is also the value when the field is never set, and every
	 * other value take the failure branches.
	 */
	private int result;
	private String msg;
	private String accountId;
	private String token;
	private String account;
	/**
	 * The floating icon is created only when show is 1 together with result 1.
	 */
	private int show;
	/**
	 * Filled by the create-order reply; pay copies it into the game's PayInfo.
	 */
	private String orderId;
	private String is_frozen;
	private String desc;
	private List<FloatInfo> infos;
	private List<FloatInfo> facebook;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getIs_frozen() {
		return is_frozen;
	}

	public void setIs_frozen(String is_frozen) {
		this.is_frozen = is_frozen;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<FloatInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<FloatInfo> infos) {
		this.infos = infos;
	}

	public List<FloatInfo> getFacebook() {
		return facebook;
	}

	public void setFacebook(List<FloatInfo> facebook) {
		this.facebook = facebook;
	}
}
