/*
 * SHA-256 of a string's UTF-8 bytes as lowercase hex, reusing CryptoUtils.toHex.
 */
package cn.com.chinatelecom.account.lib.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具（SHA-256，小写十六进制）
 */
public class DigestUtil {

    public static String digest(String data) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try {
            return CryptoUtils.toHex(digest.digest(data.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // The encoding failure is rethrown as the checked exception already declared, so
            // callers handle one exception type.
            throw new NoSuchAlgorithmException(e);
        }
    }
}
