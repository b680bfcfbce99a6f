/*
 * Supplies the banner widget with an image loader that fetches each slide through Glide, sending
 * the application's cookie headers with every request. A default carousel drawable shows until the
 * download finishes.
 */
package com.zalnonia.mobileplatform.business.activity.home.banner;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.model.GlideUrl;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.GlideApp;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader4Banner extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path is cast to String, so the banner must be given URL strings; any other type
        // throws ClassCastException here.
        GlideUrl glideUrl =new GlideUrl((String) path, MyApplication.getCookies());
        Log.w("glideUrl", "displayImage: "+glideUrl );
        GlideApp.with(context).load(glideUrl).placeholder(R.drawable.icon_carousel_default).into(imageView);//动态加载图片
    }
}
