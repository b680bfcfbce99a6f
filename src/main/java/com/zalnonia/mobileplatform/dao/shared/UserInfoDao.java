/*
 * Opens the private "user_info" preferences file and declares its key names as instance fields, so
 * reading a key needs a DAO instance.
 */
package com.zalnonia.mobileplatform.dao.shared;

import android.content.Context;

/**
 * 用户key-value存储的DAO层
 **/

public class UserInfoDao extends BaseShared {

	private final String file_name = "user_info";

	/** 用户账户 */
	public final String accounts = "accounts";
	/** 用户密码 */
	public final String pwd = "pwd";

	/** ticket */
	public final String ticket = "ticket";
	/** apitoken */
	public final String apiToken ="apitoken";

	public final String loginState = "login_state";

	/** 图案密码 */
	public final String patternPwd = "pattern_pwd";
	/** 图案密码校验时暂存 */
	public final String patternPwdTemp = "pattern_pwd_temp";
	/** 姓名 */
	public final String name = "name";
	/** 账号 */
	public final String id = "id";
	/**工号 */
	public final String employeeNumber = "employeeNumber";
	/**取消 */
	public final String isCancelAdd = "isCancelAdd";
	public final String tempCancelUsername = "tempCancelUsername";
	/**
	 * Used as a key name; like every String value written through BaseShared.put, the value stored
	 * under it is encrypted.
	 */
	public final String userKey = "u2xg25xxg312";

	public UserInfoDao(Context context) {
		pref = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		editor = pref.edit();
	}
}
