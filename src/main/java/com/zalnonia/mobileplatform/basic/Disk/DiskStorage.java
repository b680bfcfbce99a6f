/*
 * Lazily created singleton that has no state or behavior beyond its private constructor.
 */
package com.zalnonia.mobileplatform.basic.Disk;

/**
 * 存储管理工具
 */

public class DiskStorage {

    private static DiskStorage instance = null;

    private DiskStorage(){
    }

    /**
     * 获取单例类实例
     * @return 单例类实例
     */
    public static DiskStorage getInstance(){
        // The lock covers both the check and the creation, so concurrent first calls build a
        // single instance.
        synchronized (DiskStorage.class) {
            if (instance == null) {
                instance = new DiskStorage();
            }
        }
        return instance;
    }
}
