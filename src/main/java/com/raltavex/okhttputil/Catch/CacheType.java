/*
 * Holds two text labels naming a memory or disk cache source.
 */
package com.raltavex.okhttputil.Catch;

public class CacheType {

    public static final String MEMORY_CACHE = "from memory cache";

    public static final String DISK_CACHE="from disk cache";

}
