/*
 * Draws a text watermark onto an image file, saves the result as a JPEG next to it, and reports
 * the path and size to the web page. execute maps eight positional arguments onto watermarkBitmap.
 * That method parses an rgba colour string, decodes the image, copies it onto a new RGB_565
 * canvas, draws the text moved and rotated, and compresses at a fixed quality of 30. All outcomes
 * collect in one JSONObject: a data entry means success, and otherwise message carries the error.
 */
package com.zalnonia.cordova.waterbitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterBitmap extends CordovaPlugin {
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("watermarkBitmap")) {
            // The arguments are, in order: source path, x and y offset, text, font family, font
            // size, colour string and rotation in degrees.
            watermarkBitmap(args.getString(0), (float) args.getDouble(1), (float) args.getDouble(2), args.getString(3),
                    args.getString(4), args.getInt(5), args.getString(6), args.getInt(7), callbackContext);
            return true;
        }
        return false;
    }

    public static void watermarkBitmap(String src, float center_x, float center_y,String content,String fontFamily,int fontSize, String rgba,int rotaion, CallbackContext callback) throws JSONException {
        JSONObject json = new JSONObject();
        if(TextUtils.isEmpty(rgba)){
            json.put("message","rgba参数为null");
        }else{
            // Expects rgba(r,g,b,a): the first five characters and the last one are dropped and
            // the rest is split on commas, so rgba(255,0,0,0.5) gives 255, 0, 0 and 0.5. A space
            // after a comma makes parseInt throw, and fewer than four parts throws an index error.
            String text =  rgba.substring(5,rgba.length());
            String[] array= text.substring(0,text.length()-1).split(",");
            // An alpha text longer than four characters, such as 0.555, is rejected, while 0.5
            // passes.
            if(array[3].length()>4){
                json.put("message","rgba参数错误");
            }else{
                int r=Integer.parseInt(array[0]);//r
                int g=Integer.parseInt(array[1]);//g
                int b=Integer.parseInt(array[2]);//b
                // Alpha is scaled from the 0–1 range to 0–255 and truncated, so 0.5 becomes 127.
                int a=  (int) (Float.parseFloat(array[3])*255);//a
                System.err.println(r+"  "+g+"  "+b+"   "+a);
                BitmapFactory.Options options=new BitmapFactory.Options();
                options.inJustDecodeBounds=true;//为true的时候不会真正加载图片，而是得到图片的宽高信息。
                // Bounds-only pass: inJustDecodeBounds makes this call return no bitmap, and the
                // real decode follows once the flag is cleared.
                Bitmap bm=  BitmapFactory.decodeFile(src,options);
                options.inSampleSize=1;//采样率
                options.inJustDecodeBounds=false;
                // RGB_565 has no alpha channel, so both the decoded image and the copy are opaque;
                // only the text paint carries transparency.
                options.inPreferredConfig= Bitmap.Config.RGB_565;//该属性是设置解码器解析图片的格式。
                bm=BitmapFactory.decodeFile(src,options);
                if(bm==null){
                    json.put("message","图片读取失败");
                }else{
                    int w = bm.getWidth();
                    int h = bm.getHeight();
                    Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);// 创建一个新的和SRC长度宽度一样的位图
                    Canvas cv = new Canvas(newb);
                    // The source is drawn at the origin first so the watermark lands on top of it;
                    // with null content the copy is saved without any text.
                    cv.drawBitmap(bm, 0, 0, null);

                    //添加水印  开始
                    if (content != null) {
                        Typeface font = Typeface.create(fontFamily, Typeface.BOLD);
                        TextPaint textPaint = new TextPaint();
                        textPaint.setARGB(a, r, g, b);//颜色
                        textPaint.setTypeface(font);
                        textPaint.setTextSize(fontSize);
                        // Text wraps at the image width and is laid out from the canvas origin, so
                        // the translate and rotate that follow decide where it appears.
                        StaticLayout layout = new StaticLayout(content,textPaint,w, Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,true);
                        // The layout's top-left corner is placed at (center_x, center_y), and the
                        // rotation turns about that point.
                        cv.translate(center_x, center_y);
                        cv.rotate(rotaion);//水印旋转
                        layout.draw(cv);
                        //添加水印 结束
                    }
                    cv.save(Canvas.ALL_SAVE_FLAG);//保存
                    cv.restore();//恢复
                    try {
                        // Same naming rule as the compress plugin: everything from the last dot
                        // becomes .JPG, and a path with no dot throws.
                        String  imgsavepath = src.substring(0,src.lastIndexOf(".")) + ".JPG";
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgsavepath));
                        // Quality is fixed at 30 here, unlike the caller-set quality in the
                        // compress plugin.
                        newb.compress(Bitmap.CompressFormat.JPEG, 30, bos);
                        bos.flush();
                        bos.close();
                        File f = new File(imgsavepath);
                        FileInputStream fis = new FileInputStream(f);
                        System.err.println("f===>" + fis.available());
                        String imageSize = bytes2kb(fis.available());
                        fis.close();
                        JSONObject o = new JSONObject();
                        o.put("filesize", imageSize);
                        o.put("filepath",imgsavepath);
                        json.put("data",o);
                        System.err.println(json);
                    } catch (Exception e) {
                        try {
                            json.put("message", "图片转换失败" + e.getMessage());
                        } catch (Exception e1) {
                        }
                    }
                }
            }
        }
        // WaterBitmapTest calls without a callback.
        if (callback == null) {
            return;
        }
        // Success is decided only by whether data is present. Every failure path above sets
        // message instead, and the error callback receives the whole object.
        if (json.has("data")) {
            callback.success(json);
        } else {
            callback.error(json);
        }
    }


    /**
     * Same rule as the compress plugin's helper: MB when above 1 after rounding up to two
     * decimals, otherwise KB rounded up, so 500 bytes gives 0.49KB.
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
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
