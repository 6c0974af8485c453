/*
 * Mutable player and login data used in both directions: loginSuccess fills userId, userName,
 * token and type for the game, and the game fills the role fields that startGameLog sends.
 */
package com.calmevio.entity;

/**
 * 游戏角色/登录信息
 */
public class LoginInfo {

	private String userId;
	private String userName;
	private String token;
	/**
	 * Read through getServer_id and sent by startGameLog under the key serverId.
	 */
	private String server_id;
	private String serverName;
	/**
	 * Kept as a string and sent as-is with the game log, order and payback requests.
	 */
	private String userLv;
	private String type;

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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
