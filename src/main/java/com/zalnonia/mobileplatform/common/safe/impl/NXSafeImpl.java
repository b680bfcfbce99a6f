/*
 * ISafe implementation with its own key and initialisation vector, which hands all work to one
 * core AESCipher built in the constructor. The text methods go straight through that cipher. The
 * byte overload encrypts raw data into the same Base64 format, so decrypt can read the result back
 * as UTF-8 text.
 */
package com.zalnonia.mobileplatform.common.safe.impl;

import android.util.Base64;

import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.ISafe;
import com.zalnonia.mobileplatform.common.safe.core.AESCipher;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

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

	/**
	 * 加密字节数据：按原样加密，不先转成字符串，结果与 encrypt 同一格式
	 */
	public String encrypt(byte[] data) throws MobilePlatformException {
		try {
			// Bytes skip the UTF-8 step, so binary input passes unchanged; the multi-catch wraps
			// any crypto or encoding failure and puts its class name in the message.
			return Base64.encodeToString(mAes.aesEncryptBytes(data), Base64.NO_WRAP);
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new MobilePlatformException("encrypt " + e.getClass().getSimpleName(), e);
		}
	}

}
