/*
 * Keeps one device identifier in three stores: a preference read and written through PhoneInfoDao,
 * a file named device_id in the app's external files directory (or its internal files directory
 * when that is null), and a same-named file in the public DCIM directory. getDeviceId reads the
 * preference first. When the preference is empty it reconciles the two files, creating a random
 * UUID only when both are empty, and takes the private file's value as the result before storing
 * it back into the preference. All file access goes through writeData2File and readData4File,
 * which print and ignore I/O errors; a missing file reads as "".
 */
package com.zalnonia.mobileplatform.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.zalnonia.mobileplatform.dao.shared.PhoneInfoDao;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

public enum  PhoneInfoUtil {

    INSTANCE;
    //保存设备ID的私有目录下的文件名
    private final String uuidFile;

    PhoneInfoUtil() {
        uuidFile = "device_id";
    }
    /**
     * 获取手机型号
     *
     * @return
     */
    public String getPhoneName() {
        // Build.MODEL is the model name the OS reports for the device.
        return Build.MODEL;// 手机型号
    }


    /**
     * 获取设备唯一标识
     * @param context
     * @return
     */
    public String getDeviceId(Context context) {

        PhoneInfoDao pDao = new PhoneInfoDao(context);
        // The default "" means a missing preference comes back empty, which is what the length
        // check below tests.
        String uuid = (String) pDao.get(pDao.deviceId, "", false);
        if (uuid.length() == 0) {
            // Only when both files are empty is a new UUID generated, and it is written to both so
            // the two checks that follow find them filled.
            if (get4ExtPrivateDir(context).length() == 0 && get4DCIMDir().length() == 0) {
                //没有SP缓存中获取数，又没有外部私有缓存和图片缓存数据，这时候需要重新生唯一的识标志
                uuid = createUUID();
                //保存至图片缓存目录
                save2DCIMDir(uuid);
                //存到外部私有目录
                saveExtPrivateDir(uuid, context);
            }
            // Example: the DCIM file holds an id but the private file is empty, so the DCIM value
            // is copied into the private file and becomes the result.
            if (get4ExtPrivateDir(context).length() == 0) {
                //外部私有缓存中没有值，使用图片缓存中的值
                uuid = get4DCIMDir();
                //存到外部私有目录
                saveExtPrivateDir(uuid, context);

            }
            // The reverse case: the private file has an id and DCIM does not, so DCIM is refilled
            // from it; afterwards the private file's value is read again and saved to the
            // preference.
            if (get4DCIMDir().length() == 0) {
                uuid = get4ExtPrivateDir(context);
                //保存至图片缓存目录
                save2DCIMDir(uuid);
            }
            //以外部私有目录中的值为准
            uuid = get4ExtPrivateDir(context);
            //保存至sp目录
            pDao.put(pDao.deviceId, uuid, false);
        } else {
            //sp缓存中已经有值了, 开始同步其他缓存
            if (get4ExtPrivateDir(context).length() == 0) {
                //外部私有目录没有值，则保存进去
                saveExtPrivateDir(uuid, context);
            }
            // With a preference value present, each missing file is refilled from it; files that
            // already hold a different value are left unchanged.
            if (get4DCIMDir().length() == 0) {
                save2DCIMDir(uuid);
            }
        }

        return uuid;
    }

    /**
     * 保存至外部私有目录
     *
     * @param uuid
     */
    public void saveExtPrivateDir(String uuid, Context context) {
        // 外部存储不可用时 getExternalFilesDir 为 null，改用内部私有目录
        File extDir = context.getExternalFilesDir("");
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        String absPath = (extDir != null ? extDir : context.getFilesDir()).getPath();

        // get4ExtPrivateDir builds the same path, so reads and writes hit the same file only while
        // these two stay in step.
        absPath = absPath + File.separator + uuidFile;
        //写到数据到文件
        writeData2File(uuid.getBytes(Charset.forName("UTF-8")), absPath);

    }

    /**
     * 保存至外部公有图片目录
     *
     * @param uuid
     */
    public void save2DCIMDir(String uuid) {

        // Both this writer and get4DCIMDir resolve device_id in the shared DCIM directory, outside
        // the app's own storage.
        String dPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath();
        dPath = dPath + File.separator + uuidFile;
        writeData2File(uuid.getBytes(Charset.forName("UTF-8")), dPath);
    }

    /**
     * 从外部私有缓存目录获取数据
     *
     * @return
     */
    private String get4ExtPrivateDir(Context context) {
        File extDir = context.getExternalFilesDir("");
        String absPath = (extDir != null ? extDir : context.getFilesDir()).getPath();
        absPath = absPath + File.separator + uuidFile;

        return readData4File(absPath);
    }


    /**
     * 从外部公共图片缓存目录获取数据
     *
     * @return
     */
    private String get4DCIMDir() {
        String dPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath();
        dPath = dPath + File.separator + uuidFile;

        return readData4File(dPath);
    }


    /**
     * FileOutputStream creates the file or truncates an existing one; any exception is printed and
     * dropped, so callers get no signal that the write failed.
     */
    private void writeData2File(byte[] data, String filePath) {
        BufferedOutputStream bos = null;
        try {
            File file = new File(filePath);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(data);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从给定的文件中读取数据
     *
     * @param filePath
     * @return
     */
    private String readData4File(String filePath) {
        // Starting from "" means a missing file, an empty file or a read error all return "",
        // never null, which the callers' length() checks depend on.
        String data = "";
        BufferedReader reader = null;
        try {

            reader = new BufferedReader(
                    new FileReader(filePath));
            // Only the first line is read; a UUID string contains no line break, so the whole id
            // fits.
            data = reader.readLine();// 读取一行
            if (data == null) {
                // 空文件
                data = "";
            }
        } catch (FileNotFoundException e) {
            // 文件不存在
        } catch (IOException e) {
            // 数据读取错误
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * 生成唯一id
     *
     * @return
     */

    private String createUUID() {
        // A random UUID in its standard 36-character form, such as 8-4-4-4-12 hex digits separated
        // by hyphens.
        return UUID.randomUUID().toString();
    }

}
