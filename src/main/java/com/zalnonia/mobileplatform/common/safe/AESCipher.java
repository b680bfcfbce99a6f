/*
 * Static AES helpers that turn text into Base64 ciphertext and back, with the caller passing the
 * key on every call. The string methods encode text as UTF-8 and pass it to the byte methods. On
 * encryption the cipher output is Base64-encoded without line breaks, and decryption runs the same
 * steps in reverse. Both byte methods end in one private routine that builds a CBC cipher with
 * PKCS5 padding and a fixed initialisation vector, so equal content and key always give equal
 * output. The string methods rewrap checked crypto and encoding exceptions as
 * MobilePlatformException.
 */
package com.zalnonia.mobileplatform.common.safe;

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
	 * Key text offered to callers; no method here reads it, since each entry point takes the key
	 * as an argument, and PlatformSafeImpl passes the same text to its own cipher.
	 */
	public final static String AES_CIPHER = "PLATFORM_AES_KEY";
	
	/**
	 * Initialisation vector shared by every call; its UTF-8 bytes must be 16 long for CBC,
	 * otherwise init throws InvalidAlgorithmParameterException.
	 */
	private final static String IV_STRING = "AA1IEW2DG67VMU8C";
	
	private final static String charset = "UTF-8";
	
	public static String aesEncryptString(String content, String key) throws MobilePlatformException {
		try {
			byte[] contentBytes = content.getBytes(charset);
			// The key is used byte for byte with no derivation, so its UTF-8 form must be 16, 24
			// or 32 bytes long; a 16-character ASCII key gives AES-128, and any other length
			// raises InvalidKeyException.
			byte[] keyBytes = key.getBytes(charset);	
            // NO_WRAP keeps the Base64 on one line, which matches the NO_WRAP decode in
            // aesDecryptString.
            return Base64.encodeToString(aesEncryptBytes(contentBytes, keyBytes), Base64.NO_WRAP);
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
    
    public static String aesDecryptString(String content, String key) throws MobilePlatformException {
		try {		
			 // Malformed Base64 raises IllegalArgumentException from Base64.decode, which is not
			 // caught and leaves unwrapped; a decoded length that is not a multiple of 16 gives
			 // IllegalBlockSizeException, and a wrong key usually gives BadPaddingException.
			 byte[] encrypted = Base64.decode(content.getBytes(Charset.forName(charset)), Base64.NO_WRAP);

	        byte[] original = aesDecryptBytes(encrypted, key.getBytes(charset));
	        // The plaintext bytes are read back as UTF-8, mirroring the encoding in
	        // aesEncryptString.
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

    public static byte[] aesEncryptBytes(byte[] contentBytes, byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.ENCRYPT_MODE);
    }

    public static byte[] aesDecryptBytes(byte[] contentBytes, byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
       return cipherOperation(contentBytes, keyBytes, Cipher.DECRYPT_MODE);
    }
	
	private static byte[] cipherOperation(byte[] contentBytes, byte[] keyBytes,
			int mode) throws UnsupportedEncodingException,
			NoSuchPaddingException, NoSuchAlgorithmException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
      byte[] initParam = IV_STRING.getBytes(charset);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);    	      	 
        // A new Cipher is made on each call, so calls share no cipher state; PKCS5 padding accepts
        // any length, e.g. 20 bytes pad to 32 and become 44 Base64 characters.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, ivParameterSpec);

		return cipher.doFinal(contentBytes);
	}
}
