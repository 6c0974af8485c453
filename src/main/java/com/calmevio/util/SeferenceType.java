/*
 * Keeps one saved login in the private preferences file "account_file_name" under TYPE_1,
 * account_1, password_1 and uid_1. saveAccount overwrites all four keys in a single commit, so a
 * new account replaces the old one. isExistData reads TYPE_1 to decide whether a login was saved.
 */
package com.calmevio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存/读取登录账号（SharedPreferences "account_file_name"）
 */
public class SeferenceType {

	private static final String ACCOUNT_FILE = "account_file_name";
	private Context mContext;

	public SeferenceType(Context context) {
		mContext = context;
	}

	/**
	 * 是否保存过账号（TYPE_1 非空）
	 */
	public boolean isExistData() {
		// Because a missing key reads as "", an account saved with an empty type also counts as
		// none.
		return !"".equals(getPreferenceData(ACCOUNT_FILE, "TYPE_1"));
	}

	/**
	 * 读取数据，不存在时返回""
	 */
	public String getPreferenceData(String fileName, String key) {
		SharedPreferences sp = mContext.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 保存账号；password：类型1为密码，类型2为设备id，类型3为Facebook token
	 */
	public void saveAccount(String type, String account, String password,
			String uid) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				ACCOUNT_FILE, Context.MODE_PRIVATE).edit();
		editor.putString("TYPE_1", type);
		editor.putString("account_1", account);
		editor.putString("password_1", password);
		editor.putString("uid_1", uid);
		// commit writes synchronously, so a read straight after it sees the new account.
		editor.commit();
	}
}
