/*
 * Re-reads a Latin-1-decoded string as GBK, but only when every char fits in one byte and at least
 * one is non-ASCII.
 */
package com.zalnonia.mobileplatform.email.utils;

/**
 * 类描述：未声明字符集的发件人名称按GB编码重新解码
 */
public class TranCharsetUtil {

    /**
     * 只有全部字符都在ISO-8859-1内且含有非ASCII字符时，才把这些字节当作GBK重新解码
     */
    public static String TranEncodeTOGB(String str) {
        if (str == null) {
            return null;
        }
        boolean high = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A char above 0xFF cannot come from a byte-per-char Latin-1 decode, so the string is
            // returned as already decoded.
            if (c > 0xFF) {
                return str;
            }
            if (c > 0x7F) {
                high = true;
            }
        }
        // Pure ASCII reads the same in both charsets, so it is returned unchanged.
        if (!high) {
            return str;
        }
        try {
            // Each char maps back to exactly one byte because all are at most 0xFF, and GBK may
            // then join byte pairs into one character; any error keeps the input.
            return new String(str.getBytes("ISO-8859-1"), "GBK");
        } catch (Exception e) {
            return str;
        }
    }
}
