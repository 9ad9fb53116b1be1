package com.lanvezo.ott.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import java.io.File;

/**
 * Same pattern as GlideRequestOptions: each override delegates to RequestBuilder and narrows the
 * return type, so chaining keeps GlideRequestBuilder<TranscodeType>.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Makes a builder for a new transcode class, starting from another builder's state. k0 relies
     * on this.
     */
    public GlideRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(lc.a_2<?>  options) {
        return (GlideRequestBuilder<TranscodeType>) super.b(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(vb.j_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.f(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.h(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.i(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> M() {
        return (GlideRequestBuilder<TranscodeType>) super.M();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> N(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.N(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> O(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.O(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> P(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.P(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Q(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.Q(priority);
    }

    /**
     * Y ties the value's type to the option's type parameter.
     */
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> T(tb.e_2<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.T(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> U(tb.c_2 key) {
        return (GlideRequestBuilder<TranscodeType>) super.U(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> V(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.V(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> W(boolean onlyRetrieveFromCache) {
        return (GlideRequestBuilder<TranscodeType>) super.W(onlyRetrieveFromCache);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c0(boolean skipMemoryCache) {
        return (GlideRequestBuilder<TranscodeType>) super.c0(skipMemoryCache);
    }

    /**
     * Returns the raw type, so a chain continued after this call loses TranscodeType and needs
     * unchecked use.
     */
    @Override
    @Deprecated
    public GlideRequestBuilder b0(tb.h_2... transformations) {
        return (GlideRequestBuilder) super.b0(transformations);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.e(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> z0(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.z0(transitionOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> s0(lc.g_2<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.s0(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d0(lc.g_2<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.d0(listener);
    }

    /**
     * Does not call super. It wraps this builder in a File-typed one and applies the options held
     * in RequestBuilder.T.
     */
    @Override
    public GlideRequestBuilder<File> k0() {
        return new GlideRequestBuilder<>(File.class, this).b(RequestBuilder.T);
    }

    /**
     * The model overloads take Object, String and File. Each keeps the narrowed return type.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> u0(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.u0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> v0(String model) {
        return (GlideRequestBuilder<TranscodeType>) super.v0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> t0(File model) {
        return (GlideRequestBuilder<TranscodeType>) super.t0(model);
    }

}
