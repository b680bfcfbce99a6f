/*
 * Symmetric encryption of business data plus hex and MD5 helpers shared with the other crypto
 * classes. encrypt and decrypt use AES/CBC with a key that is the MD5 digest of the key string,
 * and exchange ciphertext as lowercase hex. decryptData combines them with JSON parsing to read a
 * response's "data" field. Errors never escape: string methods return "" and decryptData returns
 * null, so callers must check for empty results.
 */
package cn.com.chinatelecom.account.lib.crypto;

import android.text.TextUtils;

import org.json.JSONObject;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 业务数据加解密：AES/CBC/PKCS5Padding，密钥为 key 的 MD5，十六进制密文
 */
public class CryptoUtils {

    /**
     * encrypt and decrypt use this same IV, so only ciphertext made by encrypt here, or with the
     * same IV, decrypts.
     */
    private static final byte[] IV = new byte[16];

    /**
     * MD5 摘要（小写十六进制）
     */
    public static String md5(String data) {
        // Returns "" instead of throwing, so a failed digest produces an empty sign rather than an
        // error.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(data.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * AES/CBC/PKCS5Padding under the MD5-derived key, returned as lowercase hex. Any failure,
     * including a null key or data, returns "".
     */
    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(IV));
            return toHex(cipher.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解密，失败时返回空串
     */
    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(IV));
            return new String(cipher.doFinal(fromHex(data)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解密响应中的 data 字段，无数据或解密失败时返回 null
     */
    public static JSONObject decryptData(JSONObject response, String key) {
        if (response == null) {
            return null;
        }
        // optString returns "" for a missing key, so an absent field and an empty field both reach
        // the null return below.
        String data = response.optString("data");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // Null is returned in four cases: a null response, no data, a failed decryption, or
        // plaintext that is not a JSON object.
        String plain = decrypt(data, key);
        if (TextUtils.isEmpty(plain)) {
            return null;
        }
        try {
            return new JSONObject(plain);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The MD5 digest is always 16 bytes, so any key string yields an AES-128 key.
     */
    private static SecretKeySpec aesKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
    }

    /**
     * Masking with 0xFF keeps negative bytes from sign-extending, and single digits are padded.
     * For example, byte 0x0A gives "a", padded to "0a".
     */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String h = Integer.toHexString(b & 0xFF);
            if (h.length() == 1) {
                sb.append('0');
            }
            sb.append(h);
        }
        return sb.toString();
    }

    /**
     * Reads two characters per byte, upper or lower case. For example, "0aFF" becomes {0x0A,
     * (byte) 0xFF}. Non-hex characters make parseInt throw, and callers' catch blocks turn that
     * into "".
     */
    static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
