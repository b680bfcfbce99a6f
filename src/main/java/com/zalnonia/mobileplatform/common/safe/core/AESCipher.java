/*
 * Instance-based AES helper that takes its key and initialisation vector once in the constructor
 * and reuses them on every call. Text goes to UTF-8 bytes, through a CBC cipher with PKCS5
 * padding, and out as single-line Base64; decryption reverses those steps. All paths meet in one
 * private routine that builds a fresh Cipher per call, so an instance holds only its two strings.
 * The string methods rewrap checked exceptions as MobilePlatformException.
 */
package com.zalnonia.mobileplatform.common.safe.core;

import android.util.Base64;

import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全工具类，加密串
 *
 */
public class AESCipher {
	
	/**
	 * Key text whose UTF-8 bytes are the AES key as they stand, so they must be 16, 24 or 32 bytes
	 * long; this is checked only when a call runs.
	 */
	private String mCipher = "";
	
	/**
	 * Initialisation vector text whose UTF-8 bytes must be 16 long; because it never changes,
	 * equal content under one instance always gives equal output.
	 */
	private String mIv = "";
	
	private final String charset = "UTF-8";
	
	/**
	 * 安全工具类，加密串
	 * @param cipher 密钥
	 * @param iv 初始向量
	 */
	public AESCipher(String cipher, String iv) {
		// Nothing is checked here; a null key or vector fails later with NullPointerException on
		// the first encrypt or decrypt.
		mCipher = cipher;
		mIv = iv;
	}
	
	public String aesEncryptString(String content) throws MobilePlatformException {
		try {
			byte[] contentBytes = content.getBytes(charset);
            // NO_WRAP output matches the NO_WRAP decode in aesDecryptString, so the result
            // round-trips through it.
            return Base64.encodeToString(aesEncryptBytes(contentBytes), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
			throw new MobilePlatformException("aesEncryptString UnsupportedEncodingException", e);
		} catch (NoSuchAlgorithmException e) {
			throw new MobilePlatformException("aesEncryptString NoSuchAlgorithmException", e);
		} catch (InvalidKeyException e) {
			throw new MobilePlatformException("aesEncryptString InvalidKeyException", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new MobilePlatformException("aesEncryptString InvalidAlgorithmParameterException", e);
		} catch (NoSuchPaddingException e) {
			throw new MobilePlatformException("aesEncryptString NoSuchPaddingException", e);
		} catch (BadPaddingException e) {
			throw new MobilePlatformException("aesEncryptString BadPaddingException", e);
		} catch (IllegalBlockSizeException e) {
			throw new MobilePlatformException("aesEncryptString IllegalBlockSizeException", e);
		}
    }
    
    public String aesDecryptString(String content) throws MobilePlatformException {
		try {		
			 // Malformed Base64 raises IllegalArgumentException from Base64.decode, which is not
			 // caught here and leaves the method unwrapped.
			 byte[] encrypted = Base64.decode(content.getBytes(Charset.forName(charset)), Base64.NO_WRAP);

	        byte[] original = aesDecryptBytes(encrypted);
	        return new String(original, charset);
        } catch (UnsupportedEncodingException e) {
			throw new MobilePlatformException("aesEncryptString UnsupportedEncodingException", e);
		} catch (NoSuchAlgorithmException e) {
			throw new MobilePlatformException("aesEncryptString NoSuchAlgorithmException", e);
		} catch (InvalidKeyException e) {
			throw new MobilePlatformException("aesEncryptString InvalidKeyException", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new MobilePlatformException("aesEncryptString InvalidAlgorithmParameterException", e);
		} catch (NoSuchPaddingException e) {
			throw new MobilePlatformException("aesEncryptString NoSuchPaddingException", e);
		} catch (BadPaddingException e) {
			throw new MobilePlatformException("aesEncryptString BadPaddingException", e);
		} catch (IllegalBlockSizeException e) {
			throw new MobilePlatformException("aesEncryptString IllegalBlockSizeException", e);
		}       
    }

    public byte[] aesEncryptBytes(byte[] contentBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // Unlike the private decrypt counterpart this is public, so byte callers such as
        // NXSafeImpl can encrypt raw bytes, but they must catch the checked exceptions themselves.
        return cipherOperation(contentBytes, mCipher.getBytes(charset), Cipher.ENCRYPT_MODE);
    }

    private byte[] aesDecryptBytes(byte[] contentBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
       return cipherOperation(contentBytes, mCipher.getBytes(charset), Cipher.DECRYPT_MODE);
    }
	
	private byte[] cipherOperation(byte[] contentBytes, byte[] keyBytes,
			int mode) throws UnsupportedEncodingException,
			NoSuchPaddingException, NoSuchAlgorithmException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
      byte[] initParam = mIv.getBytes(charset);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);    	      	 
        // PKCS5 padding accepts any length: 5 bytes pad to 16, 16 bytes pad to 32, and 32
        // ciphertext bytes become 44 Base64 characters.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, ivParameterSpec);

		return cipher.doFinal(contentBytes);
	}
}
