/*
 * Mutable payment record passed through the whole purchase: the game fills the product and role
 * fields, startCreateOrder sends them, pay stores the server's orderId, and onActivityResult adds
 * the Play purchase data and signature before startPayback sends them for verification.
 */
package com.calmevio.entity;

/**
 * 支付信息
 */
public class PayInfo {

	/**
	 * Server order id from the create-order reply; also passed to Play as the developer payload
	 * and saved in lcy_order.
	 */
	private String orderId;
	private String productId;
	/**
	 * Purchase JSON from INAPP_PURCHASE_DATA; signture below holds INAPP_DATA_SIGNATURE.
	 */
	private String signtureData;
	private String signture;
	private String userId;
	private String userName;
	private String serverId;
	private String serverName;
	private String userLv;
	/**
	 * cpOrderId and other are sent only with the create-order request.
	 */
	private String cpOrderId;
	private String other;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSigntureData() {
		return signtureData;
	}

	public void setSigntureData(String signtureData) {
		this.signtureData = signtureData;
	}

	public String getSignture() {
		return signture;
	}

	public void setSignture(String signture) {
		this.signture = signture;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getUserLv() {
		return userLv;
	}

	public void setUserLv(String userLv) {
		this.userLv = userLv;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}
}
