package com.zalnonia.mobileplatform.common.safe;

import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;

/**
 * 安全接口
 *
 */
public interface ISafe {
	
	/**
	 * 加密方法
	 * @param data 加密前的数据
	 * @return 加密后的字符串
	 * @throws MobilePlatformException 安全异常
	 */
	String encrypt(String data) throws MobilePlatformException;
	
	/**
	 * 解密方法
	 * @param data 加密后的字符串
	 * @return 解密后的数据
	 * @throws MobilePlatformException 安全异常
	 */
	String decrypt(String data) throws MobilePlatformException;
}
