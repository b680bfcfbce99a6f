/*
 * Sums and deletes the files under the context's internal and external cache directories, walking
 * each tree recursively; a null or missing directory counts as empty.
 */
package com.zalnonia.mobileplatform.business.activity.mine.disk;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存清理：统计并删除应用的缓存目录（内部缓存和外部缓存）
 */
public class DataCleanManager {

    /**
     * 缓存大小，例如 "0.0M"、"12.5K"、"1.2M"
     */
    public static String getCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, and
        // getFolderSize then adds 0.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 删除内部缓存和外部缓存目录下的全部内容
     */
    public static void deleteCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录下的内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        // Only the directory's contents are removed, so the cache directories themselves remain.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                }
                // A subdirectory is emptied by the recursive call first, because a directory must
                // be empty for delete to succeed.
                child.delete();
            }
        }
    }

    /**
     * Zero gives "0.0M"; 1536 bytes gives 1.5 KB, shown as "1.5K"; 3145728 bytes gives 3072 KB,
     * which becomes "3.0M". Locale.US keeps '.' as the decimal mark.
     */
    private static String getFormatSize(long size) {
        double kb = size / 1024.0;
        if (size == 0) {
            return "0.0M";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fK", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fM", mb);
        }
        return String.format(Locale.US, "%.1fG", mb / 1024.0);
    }
}
