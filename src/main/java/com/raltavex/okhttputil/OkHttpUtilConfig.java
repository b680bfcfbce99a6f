package com.raltavex.okhttputil;

/**
 * OkHttpUtil配置
 */
public class OkHttpUtilConfig {

    /**
     * 调试模式
     */
    public static boolean DEBUG = true;

}
