package com.zalnonia.mobileplatform.business.activity;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 *
 * @description ：用于生成 Glide 的 API：  GlideApp.with();
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {

}
