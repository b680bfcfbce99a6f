/*
 * Writes a string to a named file in the device's public Downloads directory, replacing any file
 * already there; failures are printed and never reach the caller.
 */
package com.zalnonia.mobileplatform.business.activity.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * Resolved once when the class loads, so every write goes to the same directory.
     */
    private static final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    //写文件到sd卡中，需要读写sd卡权限
    public static void writeString2File(String content, String fileName) {
        File file = new File(path + File.separator + fileName);
        // An existing file is deleted first, and opening the stream without append would also
        // start it empty.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // getBytes uses the platform default charset.
            fos.write(content.getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
