/*
 * Disk-backed cache behind CacheInterface that hashes every caller key with Util.encryptMD5 before
 * handing it to one shared DiskCache, so puts, appends, reads and lookups all reach the same entry
 * for the same key. One instance serves the process: the first getInstance call builds it, and
 * later calls return it, ignoring their file and context arguments. Construction creates the cache
 * directory if needed and opens the store with the app version as its version string.
 */
package com.raltavex.okhttputil.Catch.CacheImpl;

import android.content.Context;

import com.raltavex.okhttputil.Catch.DiskCache;
import com.raltavex.okhttputil.Catch.Interfaces.CacheInterface;
import com.raltavex.okhttputil.Utils.Util;

import java.io.File;
import java.io.InputStream;

/**
 * @描述 文件缓存类
 */
public class FileCacheImpl implements CacheInterface {

    private static FileCacheImpl instance;
    private DiskCache diskCache;

    private FileCacheImpl(File file, Context context) {
        if (!file.exists()) {
            file.mkdirs();
        }
        // Concatenating with an empty string turns whatever getAppVersion returns into the String
        // that DiskCache.open takes.
        String version = Util.getAppVersion(context) + "";
        diskCache = DiskCache.open(file, version);
    }

    /**
     * Synchronization keeps two threads making the first call at once from building two instances
     * over the same directory.
     */
    public static synchronized FileCacheImpl getInstance(File file, Context context) {
        if (instance == null) {
            instance = new FileCacheImpl(file, context);
        }
        return instance;
    }

    @Override
    public void put(String key, String value) {
        // Each method must hash the same way, or a value stored here could never be found by
        // getString, getStream or containsKey.
        String encryptKey = Util.encryptMD5(key);
        diskCache.put(encryptKey, value);
    }

    @Override
    public void put(String key, InputStream source) {
        String encryptKey = Util.encryptMD5(key);
        diskCache.put(encryptKey, source);
    }

    @Override
    public void append(String key, InputStream source) {
        String encryptKey = Util.encryptMD5(key);
        diskCache.append(encryptKey,source);
    }

    @Override
    public String getString(String key) {
        String encryptKey = Util.encryptMD5(key);
        return diskCache.getString(encryptKey);
    }

    @Override
    public InputStream getStream(String key) {
        String encryptKey = Util.encryptMD5(key);
        return diskCache.get(encryptKey);
    }

    @Override
    public boolean containsKey(String key) {
        String encryptKey = Util.encryptMD5(key);
        return diskCache.containsKey(encryptKey);
    }
}
