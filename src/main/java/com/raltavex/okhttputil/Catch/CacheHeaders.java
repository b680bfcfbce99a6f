/*
 * Holds string constants, each a single name:value header line: five Cache-Control directives and
 * two values of a custom cache header.
 */
package com.raltavex.okhttputil.Catch;

/**
 * Description:
 * 缓存类型：
 * Cache-Control:no-store   不存储，对于一些特殊操作来说，这两个命令也是必须的。
 * Cache-Control:no-cache客户端无法识别服务器返回的资源，是否为最新的资源所以每次使用资源前，都需要到服务器上验证该资源的有效性
 * Cache-Control:private浏览器可缓存
 * Cache-Control:public浏览器和代理服务器都可以缓存，为默认值
 * Cache-Control:max-age=xxx xxx秒内缓存(http1.1为缓存时间，http1.0为过期的时间)
 *
 * Cache请求头标记为    cache:true,标签后面的值必须为true
 */

public class CacheHeaders {

    public static final String NO_STORE="Cache-Control:no-store";

    public static final String NO_CACHE="Cache-Control:no-cache";

    public static final String PRIVATE="Cache-Control:private";

    public static final String PUBLIC="Cache-Control:public";

    public static final String MAX_AGE="Cache-Control:max-age=xxx";

    /**
     * Header name is cache, not Cache-Control; its value must be true.
     */
    public static final String NORMAL="cache:true";

    /**
     * Same cache header as NORMAL, with value cache_first.
     */
    public static final String CACHE_FIRST="cache:cache_first";

}
