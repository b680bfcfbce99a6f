/*
 * Opens the private "phone_info" preferences file and names its keys; the keys are instance
 * fields, so callers need a DAO instance to reach them.
 */
package com.zalnonia.mobileplatform.dao.shared;

import android.content.Context;

/**
 * 手机key-value存储的DAO层
 **/

public class PhoneInfoDao extends BaseShared {

	public final String deviceId = "device_id";
	public final String isRember = "is_rember_pwd";
	public final String isCustomizable = "is_customizable";
	public final String patternLockState = "pattern_lock_state";//判断图案密码是否开启

	private final String file_name = "phone_info";

	public PhoneInfoDao(Context context) {
		pref = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		editor = pref.edit();
	}
}
