/*
 * Null-tolerant string helpers: two emptiness tests and an array join.
 */
package com.zalnonia.mobileplatform.email.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Unlike isEmpty, this treats whitespace-only text as empty: "  " gives false there and true
     * here.
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 用分隔符连接数组，null元素记为空串
     */
    public static String join(String[] arr, char separator) {
        if (arr == null) {
            return null;
        }
        // A null element still gets its separator: {"a", null, "b"} with ',' gives "a,,b". An
        // empty array gives "" and a null array gives null.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            if (arr[i] != null) {
                sb.append(arr[i]);
            }
        }
        return sb.toString();
    }
}
