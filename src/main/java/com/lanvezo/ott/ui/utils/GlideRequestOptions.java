package com.lanvezo.ott.ui.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Each override only calls the superclass and casts the result. This narrows the return type so
 * chained calls keep GlideRequestOptions.
 */
public final class GlideRequestOptions extends lc.h_2 {

    @Override
    public GlideRequestOptions b(lc.a_2<?>  options) {
        return (GlideRequestOptions) super.b(options);
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public GlideRequestOptions c0(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.c0(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions f(vb.j_2 strategy) {
        return (GlideRequestOptions) super.f(strategy);
    }

    @Override
    public GlideRequestOptions h(int resourceId) {
        return (GlideRequestOptions) super.h(resourceId);
    }

    @Override
    public GlideRequestOptions i(Drawable drawable) {
        return (GlideRequestOptions) super.i(drawable);
    }

    @Override
    public GlideRequestOptions j(DecodeFormat option) {
        return (GlideRequestOptions) super.j(option);
    }

    @Override
    public GlideRequestOptions M() {
        return (GlideRequestOptions) super.M();
    }

    @Override
    public GlideRequestOptions N(int width, int height) {
        return (GlideRequestOptions) super.N(width, height);
    }

    @Override
    public GlideRequestOptions O(int resourceId) {
        return (GlideRequestOptions) super.O(resourceId);
    }

    @Override
    public GlideRequestOptions P(Drawable drawable) {
        return (GlideRequestOptions) super.P(drawable);
    }

    @Override
    public GlideRequestOptions Q(Priority priority) {
        return (GlideRequestOptions) super.Q(priority);
    }

    /**
     * Y ties the value's type to the option's type parameter.
     */
    @Override
    public <Y> GlideRequestOptions T(tb.e_2<Y> option, Y value) {
        return (GlideRequestOptions) super.T(option, value);
    }

    @Override
    public GlideRequestOptions U(tb.c_2 key) {
        return (GlideRequestOptions) super.U(key);
    }

    @Override
    public GlideRequestOptions V(float sizeMultiplier) {
        return (GlideRequestOptions) super.V(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions W(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.W(onlyRetrieveFromCache);
    }

    @Override
    public GlideRequestOptions X(int value) {
        return (GlideRequestOptions) super.X(value);
    }

    @Override
    public GlideRequestOptions Z(tb.h_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.Z(transformation);
    }

    @Deprecated
    @Override
    @SafeVarargs
    public final GlideRequestOptions b0(tb.h_2... transformation) {
        return (GlideRequestOptions) super.b0(transformation);
    }

    @Override
    public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    public GlideRequestOptions e(Class<?> clazz) {
        return (GlideRequestOptions) super.e(clazz);
    }

    /**
     * clone is narrowed the same way, so a copy can be chained without a cast.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }
}
