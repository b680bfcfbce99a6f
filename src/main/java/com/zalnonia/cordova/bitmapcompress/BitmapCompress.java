/*
 * Re-encodes an image file as JPEG at a caller-chosen quality and reports the new file's path and
 * size to the web page. execute routes getSmallBitmap to the method of the same name. That method
 * decodes the whole image, compresses it into memory, copies the bytes to a sibling file ending in
 * .JPG, and formats the size with bytes2kb.
 */
package com.zalnonia.cordova.bitmapcompress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class BitmapCompress extends CordovaPlugin {

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("getSmallBitmap")) {
            try {
                // Argument 1 is a fraction that is scaled to the 0–100 JPEG quality below. An
                // IOException becomes an error callback, while a JSONException propagates out of
                // execute.
                getSmallBitmap(args.getString(0), args.getDouble(1), callbackContext);
            } catch (IOException e) {
                callbackContext.error("图片压缩失败" + e.getMessage());
            }
            return true;
        }
        return false;
    }

    public void getSmallBitmap(String filePath, double quality, CallbackContext callback) throws IOException, JSONException {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns no
        // bitmap; the full decode happens after the flag is cleared.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath,newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        newOpts.inSampleSize = 1;////压缩图片的比例,缩放成原来的1/1
        //按指定质量压缩为JPEG，写入byte数组
        bitmap = BitmapFactory.decodeFile(filePath,newOpts);
        if (bitmap == null) {
            callback.error("图片读取失败");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A quality of 0.8 becomes 80; the cast to int truncates any fraction of a percent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (100 * quality), baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //将流写入本地
        String  imgsavepath = filePath.substring(0,filePath.lastIndexOf(".")) + ".JPG";
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgsavepath));
        int temp;
        byte[] buffer = new byte[1024];
        // Copies the in-memory JPEG bytes to the file in chunks of up to 1024 bytes.
        while ((temp = isBm.read(buffer) )!= -1){
            bos.write(buffer,0,temp);
        }
        System.err.println(bitmap.getByteCount());
        bos.flush();
        bos.close();

        File f = new File(imgsavepath);
        FileInputStream fis = new FileInputStream(f);
        // The written file is reopened, and available() on the stream is taken as its byte count.
        String imageSize = bytes2kb(fis.available());
        fis.close();
        JSONObject json = new JSONObject();
        JSONObject o = new JSONObject();
        o.put("filesize", imageSize);
        o.put("filepath",imgsavepath);
        json.put("data",o);
        System.err.println(json);
        callback.success(json);
    }


    /**
     * Rounds up to two decimals in MB and uses MB only when the result is above 1, otherwise KB,
     * also rounded up. For example, 1,572,864 bytes gives 1.5MB, 2,000 bytes gives 1.96KB, and
     * exactly 1,048,576 bytes gives 1024.0KB.
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024*1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }
}
