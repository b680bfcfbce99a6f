/*
 * Example: plain ASCII text such as "abc" survives GB2312 first, so GB2312 is returned; the order
 * of CHARSETS therefore decides the answer.
 */
package com.zalnonia.mobileplatform.email.utils;

/**
 * 类描述：判断字符串的编码，返回第一个能原样还原字符串的字符集
 */
public class Encoding {
    private static final String[] CHARSETS = {"GB2312", "ISO-8859-1", "UTF-8", "GBK"};

    public static String getEncoding(String str) {
        for (String encode : CHARSETS) {
            try {
                if (str.equals(new String(str.getBytes(encode), encode))) {
                    return encode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "UTF-8";
    }
}
