/*
 * Subclasses Glide's RequestOptions so that option chains built on their own keep the
 * GlideRequestOptions type and can later be passed to apply. Each override calls the superclass
 * method and casts the result, relying on it returning this object or a copy of the same class.
 * The class is final, so no further subclass can change these return types.
 */
package com.lanvezo.ott.ui.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions {

    /**
     * Copies the options that are set on options onto this object, overwriting values of the same
     * kind.
     */
    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?>  options) {
        return (GlideRequestOptions) super.apply(options);
    }

    /**
     * Enables Glide's auto-clone mode, in which later option calls work on a copy instead of this
     * object.
     */
    @Override
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions error(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @Override
    public GlideRequestOptions error(Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @Override
    public GlideRequestOptions format(DecodeFormat option) {
        return (GlideRequestOptions) super.format(option);
    }

    /**
     * After lock, changing these options throws unless auto-clone was enabled, so shared option
     * objects cannot be modified by accident.
     */
    @Override
    public GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Sets Glide's network load timeout, in milliseconds.
     */
    @Override
    public GlideRequestOptions timeout(int value) {
        return (GlideRequestOptions) super.timeout(value);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Deprecated
    @Override
    @SafeVarargs
    public final GlideRequestOptions transforms(Transformation<Bitmap>... transformation) {
        return (GlideRequestOptions) super.transforms(transformation);
    }

    @Override
    public GlideRequestOptions dontAnimate() {
        // Turns off transition animations for requests that use these options.
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public GlideRequestOptions decode(Class<?> clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }

    @Override
    public GlideRequestOptions clone() {
        // Object.clone keeps the runtime class, so the cast to GlideRequestOptions holds.
        return (GlideRequestOptions) super.clone();
    }
}
