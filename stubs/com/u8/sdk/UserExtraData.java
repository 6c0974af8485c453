/*
 * Stand-in for the U8 channel SDK's com.u8.sdk.UserExtraData (a plain stand-in, not the SDK): the
 * role data the game submits.
 */
package com.u8.sdk;

public class UserExtraData {
	private String state;
	private String roleID;
	private String roleName;
	private String roleLevel;
	private int serverID;
	private String serverName;
	private int moneyNum;
	private long roleCTime;

	public void setState(String state) {
		this.state = state;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setRoleCTime(long roleCTime) {
		this.roleCTime = roleCTime;
	}
}
