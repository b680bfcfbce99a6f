/*
 * A second AES scheme for parameters: ECB mode with a key taken from the first 16 bytes of the key
 * string's SHA-256, ciphertext as uppercase hex. encrypt and decrypt swallow errors and return "".
 * deriveKey turns an appSecret into a shorter key string through CryptoUtils.md5.
 */
package cn.com.chinatelecom.account.lib.crypto;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 参数加解密：AES/ECB/PKCS5Padding，密钥为 key 的 SHA-256 前 16 字节，大写十六进制密文
 */
public class ParamCipher {

    /**
     * 由 appSecret 派生业务加密密钥
     */
    public static String deriveKey(String appSecret) {
        // Takes characters 8 to 23 of the 32-character MD5 hex, so the result is the middle 16 hex
        // characters.
        return CryptoUtils.md5(appSecret).substring(8, 24);
    }

    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, paramKey(key));
            // Only the output is uppercased. decrypt reads hex of either case, because fromHex
            // parses with radix 16.
            return CryptoUtils.toHex(cipher.doFinal(data.getBytes("UTF-8"))).toUpperCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解密，失败时返回空串
     */
    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, paramKey(key));
            return new String(cipher.doFinal(CryptoUtils.fromHex(data)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SHA-256 gives 32 bytes, and keeping the first 16 yields an AES-128 key.
     */
    private static SecretKeySpec paramKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
