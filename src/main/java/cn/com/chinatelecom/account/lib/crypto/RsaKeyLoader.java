/*
 * Turns Base64 text into RSA keys: PKCS#8 for private keys and X.509 for public keys. Decoding and
 * key-spec errors propagate to the caller.
 */
package cn.com.chinatelecom.account.lib.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 密钥加载（Base64 编码的 PKCS#8 私钥、X.509 公钥）
 */
public class RsaKeyLoader {

    public static PrivateKey loadPrivateKey(String base64) throws Exception {
        // The text must be the bare Base64 body of the key; the decoded bytes go to the key spec
        // unchanged.
        byte[] encoded = Base64.decode(base64, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    public static PublicKey loadPublicKey(String base64) throws Exception {
        byte[] encoded = Base64.decode(base64, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
