/*
 * Supplies an RSA private and public key, each parsed by RsaKeyLoader from a fixed key string on
 * every call. If loading or the cast fails, the error is printed and null is returned.
 */
package cn.com.chinatelecom.account.lib.utils;

import cn.com.chinatelecom.account.lib.crypto.RsaKeyLoader;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class RsaKeys {
    /**
     * Public and mutable; nothing in this class reads it.
     */
    public  static boolean enabled = false;
    public static RSAPrivateKey getPrivateKey() {
        RSAPrivateKey privateKey = null;
        try {
            String rsaPrivateKey = "YOUR_RSA_PRIVATE_KEY";
            privateKey = (RSAPrivateKey) RsaKeyLoader.loadPrivateKey(rsaPrivateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return privateKey;
    }

    public static RSAPublicKey getPublicKey() {
        RSAPublicKey rsaPuk = null;
        try {
            String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5se07mkN71qsSJHjZ2Z0+Z+4LlLvf2sz7Md38VAa3EmAOvI7vZp3hbAxicL724ylcmisTPtZQhT/9C+25AELqy9PN9JmzKpwoVTUoJvxG4BoyT49+gGVl6s6zo1byNoHUzTfkmRfmC9MC53HvG8GwKP5xtcdptFjAIcgIR7oAWQIDAQAB";
            rsaPuk = (RSAPublicKey) RsaKeyLoader.loadPublicKey(rsaPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsaPuk;
    }

}
