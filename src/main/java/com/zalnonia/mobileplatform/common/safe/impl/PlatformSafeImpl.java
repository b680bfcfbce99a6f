/*
 * ISafe implementation that passes text through a core AESCipher built with the platform key and
 * initialisation vector. These match the constants of the static AESCipher, so its output decrypts
 * there when that class's AES_CIPHER is passed as the key, and the reverse also holds.
 */
package com.zalnonia.mobileplatform.common.safe.impl;

import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.ISafe;
import com.zalnonia.mobileplatform.common.safe.core.AESCipher;

public class PlatformSafeImpl implements ISafe {
	
	private final String AES_CIPHER = "PLATFORM_AES_KEY";
	
	private final String IV_STRING = "AA1IEW2DG67VMU8C";
	
	private AESCipher mAes;
	
	public PlatformSafeImpl() {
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
