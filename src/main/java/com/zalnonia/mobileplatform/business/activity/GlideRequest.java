/*
 * A RequestBuilder subclass that keeps the GlideRequest type across chained calls: each override
 * calls the base builder and casts the result back. Its placeholder method makes sure the stored
 * options are a GlideOptions before setting the drawable. Download-only requests are built as a
 * File-typed copy of this request.
 */
package com.zalnonia.mobileplatform.business.activity;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Contains all public methods from {@link RequestBuilder<TranscodeType>}, all options from
 * {@link RequestOptions} and all generated options from
 * {@link com.bumptech.glide.annotation.GlideOption} in annotated methods in
 * {@link com.bumptech.glide.annotation.GlideExtension} annotated classes.
 *
 * <p>Generated code, do not modify.
 *
 * @see RequestBuilder<TranscodeType>
 * @see RequestOptions
 */
@SuppressWarnings({
    "unused",
    "deprecation"
})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    // Copies another builder's settings into a new request with a different result class, as
    // getDownloadOnlyRequest does for File.
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // Copies this request as a File request and then applies the base class's
        // DOWNLOAD_ONLY_OPTIONS to it.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * @see GlideOptions#placeholder(int)
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // If the options are already GlideOptions, the placeholder is set on them directly.
        // Otherwise a new GlideOptions gets the current requestOptions applied and then the
        // placeholder, so earlier settings carry over. In both cases the result replaces
        // requestOptions.
        if (getMutableOptions() instanceof GlideOptions) {
            this.requestOptions = ((GlideOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            this.requestOptions = new GlideOptions().apply(this.requestOptions).placeholder(resourceId);
        }
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> apply(@NonNull RequestOptions options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Object o) {
        return (GlideRequest<TranscodeType>) super.load(o);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // super.clone keeps the runtime class, so the cast to GlideRequest holds.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
