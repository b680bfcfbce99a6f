package com.zalnonia.mobileplatform.common.safe.impl;

import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.ISafe;
import com.zalnonia.mobileplatform.common.safe.core.AESCipher;

/**
 * 使用独立密钥的加密解密方案
 *
 */
public class NXSafeImpl implements ISafe {
	
	public final String AES_CIPHER = "NX_AES_KEY_16CHR";
	
	private final String IV_STRING = "4WPAd5MZ2icVRaY%";
	
	private AESCipher mAes;
	
	public NXSafeImpl() {
		mAes = new AESCipher(AES_CIPHER, IV_STRING);
	}

	@Override
	public String encrypt(String data) throws MobilePlatformException {
		return mAes.aesEncryptString(data);
	}

	@Override
	public String decrypt(String data) throws MobilePlatformException {
		return mAes.aesDecryptString(data);
	}

}
