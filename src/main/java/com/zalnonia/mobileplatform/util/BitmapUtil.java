/*
 * Decodes images at reduced memory cost and draws text watermarks onto image files. getPressBitmap
 * reads the bounds first, then decodes with a sample size and 16-bit pixels. watermarkBitmap
 * parses an rgba color and draws the source and the text onto a new bitmap. It then writes the
 * result back over the source file.
 */
package com.zalnonia.mobileplatform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * bitmap 工具类
 * <p>
 * 水印，缩略
 */
public class BitmapUtil {

    private static final String TAG = BitmapUtil.class.getName();

    public static Bitmap getPressBitmap(String filePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        // 只读取尺寸, 此时返回的bm为空
        Bitmap bm = BitmapFactory.decodeFile(filePath, option);

        int outWidth = option.outWidth;
        int outHeight = option.outHeight;

        option.inSampleSize = calculateInSampleSize(option, outWidth, outHeight);
        // 不计算bitmap的情况, 再次读取bitmap
        option.inJustDecodeBounds = false;
        option.inPreferredConfig = Bitmap.Config.ARGB_4444; //默认是Bitmap.Config.ARGB_8888
        // ARGB_4444 stores each pixel in two bytes instead of four, halving memory at the cost of
        // color depth; the result is null if the file cannot be decoded.
        bm = BitmapFactory.decodeFile(filePath, option);
        return bm;
    }

    /**
     * 获得缩率率
     *
     * @param options
     * @param reqWidth  控件宽度
     * @param reqHeight 控件高度
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        final int heightRatio = Math.round((float) height / reqHeight);
        final int widthRatio = Math.round((float) width / reqWidth);
        // Each ratio is rounded and the smaller one is used. So a 4000x3000 image for 1000x1000
        // gives ratios 3 and 4 and returns 3, while an image under half the requested size on a
        // side gives 0.
        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        return inSampleSize;
    }

    /**
     * 给图片添加文字水印
     *
     * @param src
     * @param content
     * @param rgba
     * @return
     */
    public static Bitmap watermarkBitmap(String src, float center_x, float center_y, String content, String fontFamily, int fontSize, String rgba, int rotaion) {
        if (TextUtils.isEmpty(rgba)) {
            return null;
        }
        // rgba must look like "rgba(255,0,0,0.5)": the first five characters and the last one are
        // cut off, and the rest is split on commas into red, green, blue and alpha. Spaces after
        // commas or fewer than four parts make the parsing throw. An alpha text over four
        // characters, such as "0.125", returns null.
        String str = rgba.substring(5, rgba.length());
        String[] s = str.substring(0, str.length() - 1).split(",");
        if (s[3].length() > 4) {
            return null;
        }
        int red = Integer.parseInt(s[0]);
        int green = Integer.parseInt(s[1]);
        int blue = Integer.parseInt(s[2]);
        // An alpha of 0.5 becomes 127 on the 0 to 255 scale used by setARGB.
        int alpha = (int) (Float.parseFloat(s[3]) * 255);
        System.err.println(red + "  " + green + "  " + blue + "   " + alpha);
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Drawing onto a new ARGB_8888 bitmap gives a mutable copy, since a decoded bitmap cannot
        // be drawn on directly.
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(bitmap, 0, 0, null);// 在 0，0坐标开始画入src
        if (content != null) {
            //这里也可用设置字体样式，如："宋体" 等等,需要用Typeface对象
            Typeface font = Typeface.create(fontFamily, Typeface.BOLD);

            TextPaint textPaint = new TextPaint();

            //画笔颜色
            textPaint.setARGB(alpha, red, green, blue);
            //设置画笔风格
            textPaint.setTypeface(font);

            //设置画笔字体大小
            textPaint.setTextSize(fontSize);
            //下面这一步就是巧妙地解决了画笔中的低版本兼容性问题，我们可以获取到原始文本
            StaticLayout layout = new StaticLayout(content,
                    textPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            //将起始坐标移到这里
            cv.translate(center_x, center_y);
            // Translating and then rotating turns the text about its top-left corner at (center_x,
            // center_y), by rotaion degrees clockwise; the layout wraps lines at the image width
            // w.
            cv.rotate(rotaion);
            //开始绘制文本
            layout.draw(cv);
        }
        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        // 存储新合成的位图
        cv.restore();
        try {
            // The source file is overwritten with PNG data at quality 100, whatever its original
            // format; a write failure is only printed and the bitmap is still returned.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(src));
            newb.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newb;
    }
}
