/*
 * A RequestOptions subclass whose overrides return GlideOptions instead of the base type, so
 * chained calls keep this type. Each override delegates to RequestOptions and casts the result.
 */
package com.zalnonia.mobileplatform.business.activity;

import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * Automatically generated from {@link com.bumptech.glide.annotation.GlideExtension} annotated classes.
 *
 * @see RequestOptions
 */
@SuppressWarnings("deprecation")
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * @see RequestOptions#placeholderOf(int)
     */
    @CheckResult
    @NonNull
    public static GlideOptions placeholderOf(@DrawableRes int resourceId) {
        // Static entry point that builds fresh options and sets the placeholder drawable on them.
        return new GlideOptions().placeholder(resourceId);
    }

    /**
     * @see RequestOptions#placeholder(int)
     */
    @Override
    @NonNull
    @CheckResult
    public final GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions apply(@NonNull RequestOptions options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    @CheckResult
    public final GlideOptions clone() {
        // Object.clone keeps the runtime class, so the copy made by the base class is still a
        // GlideOptions and the cast holds.
        return (GlideOptions) super.clone();
    }

    @Override
    @NonNull
    public final GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    @Override
    @NonNull
    public final GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }
}
