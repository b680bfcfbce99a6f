/*
 * Reads the data partition's total size and turns byte counts into 1024-based units; both static
 * methods keep no state.
 */
package com.zalnonia.mobileplatform.basic;

import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

/**
 * 存储空间大小工具
 */
public class FileSizeUtil {

    /**
     * 手机内部存储总大小（字节）
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Uses the long getters, so multiplying block count by block size cannot overflow int.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * 格式化大小，例如 1536 -> "1.50KB"
     *
     * @param size    字节数
     * @param isRound true 取整，false 保留两位小数
     */
    public static String formatFileSize(long size, boolean isRound) {
        DecimalFormat df = new DecimalFormat(isRound ? "#0" : "#0.00");
        // Each threshold is a power of 1024: 5,242,880 bytes is below 1024³, so it prints "5.00MB"
        // ("5MB" when rounded); negative sizes fall into the B branch.
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }
}
