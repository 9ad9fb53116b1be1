/*
 * Wraps Glide image loading for views, targets and bitmaps, and applies an app-wide grayscale mode
 * to loaded images, drawables, paints and colors. Most loadImage* overloads only fill in defaults
 * and pass through to loadImageCore for view-bound loads or loadImageWithOptions for target-bound
 * loads. Both of these first move a finishing Activity's load to the application context, then
 * build RequestOptions, turn relative paths into full URLs through toFullUrl and choose a target.
 * Gray mode rests on the shared static grayModeFlag, which isGrayModeOn fills lazily or
 * initGrayMode fills in the background, and each tint helper reads it at call time.
 * loadStateListDrawable loads several URLs on an IO thread and combines them into one
 * StateListDrawable that is delivered on the main thread.
 */
package com.lanvezo.ott.ui.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import app.countdown2.GlideUtils;
import app.countdown2.GrayscaleTransforms;
import app.imagetarget.RecycledOnStopDrawableImageViewTarget;
import app.imagetarget.RecycledOnStopSimpleTarget;
import app.imagetarget.RecycledOnStopViewTarget;

public class ImageUtils {
    /**
     * Cached gray-mode setting. Null or empty means not yet known, so isGrayModeOn asks
     * AuthenProxy again on each call; only the exact value "1" turns gray mode on.
     */
    public static String grayModeFlag = null;

    /**
     * Callback for loadImageWithDrawableCallback. Each method's return value is handed back to
     * Glide as the RequestListener result, where true tells Glide the event was handled and the
     * view target should not get the drawable or the failure.
     */
    public interface ImageLoadListener {
        boolean onLoaded(Drawable resource);

        boolean onError();
    }

    // Intentionally does nothing.
    public static void warmUp() {
    }

    /**
     * Loads url into a Glide BaseTarget rather than a view. The context checks run first, then the
     * options are built, then the builder gets its listener, transition and target. url must not
     * be null because its suffix is read before any empty check.
     */
    public static void loadImageWithOptions(String url, Context context, BaseTarget listener, RequestListener requestListener, int placeholderResId, Drawable placeholderDrawable, boolean fade, boolean isOverrideSize) {
        // A null context is rejected outright, while a finishing one is handled below.
        if (null == context) {
            throw new IllegalArgumentException("context may not be null");
        }

        // isContextDestroyed looks through ContextWrapper layers. When it finds a dead Activity,
        // the load moves to the application context so it is not bound to that Activity. A wrapper
        // around a dead Activity is not itself an Activity, so in that case the load is dropped
        // silently.
        if (isContextDestroyed(context)) {
            if (context instanceof Activity) {
                context = context.getApplicationContext();
                if (context == null) {
                    return;
                }
            } else {
                return;
            }
        }

        BaseRequestOptions<RequestOptions> options = new RequestOptions();

        // Only the url suffix is checked, in all-lower or all-upper case; GIFs are decoded in full
        // 32-bit ARGB_8888.
        if (url.endsWith(".gif") ||
                url.endsWith(".GIF")) {

            options.format(DecodeFormat.PREFER_ARGB_8888);
        }
        // A placeholder drawable wins over the resource id, and the same image also serves as the
        // error image.
        if (placeholderDrawable != null) {
            options.placeholder(placeholderDrawable).error(placeholderDrawable);
        } else {
            options.placeholder(placeholderResId).error(placeholderResId);
        }

        // Gray mode is read at request time, so changing the flag only affects later loads.
        if (isGrayModeOn()) {
            GrayscaleTransforms.applyGrayTransform(options, context);
        }

        // Integer.MIN_VALUE on both sides is Glide's Target.SIZE_ORIGINAL, so the image is decoded
        // at its source size instead of the target's.
        if (isOverrideSize) {
            options.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
        // toFullUrl prefixes relative paths with the image server address before Glide sees them.
        RequestBuilder requestBuilder =
                GlideUtils.with(context).
                    load(toFullUrl(url)).apply(options);

        if (null != requestListener) {
            requestBuilder.listener(requestListener);
        }

        // A 600 ms cross-fade is added only when fade is asked for and there is a url to fade in.
        if (fade && !TextUtils.isEmpty(url)) {
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade(600));
        }

        // Without a target, the request still runs through a SimpleTarget that ignores the result.
        if (listener != null) {
            requestBuilder.into(listener);
        } else {
            requestBuilder.into(new SimpleTarget(){
                @Override
                public void onResourceReady(Object o, Transition transition) {
                }
            });
        }
    }

    /**
     * Loads url into a View. With cache false, a placeholder shows while loading; with cache true,
     * no placeholder is set and a cross-fade is used instead. The error image is always set. An
     * xDimen or yDimen above zero requests a sized transform; the default overload chain passes -1
     * and 0, so then only gray mode adds one.
     */
    public static void loadImageCore(String url, View imageView, BaseTarget listener, RequestListener requestListener, int placeholderResId, Drawable placeholderDrawable, boolean cache, int xDimen, int yDimen) {
        if (null == imageView) {
            throw new IllegalArgumentException("imageView can not be null");
        }

        Context context = imageView.getContext();

        if (isContextDestroyed(context)) {
            if (context instanceof Activity) {
                context = context.getApplicationContext();
                if (context == null) {
                    return;
                }
            } else {
                return;
            }
        }

        // Requests that take longer than 10 000 ms fail and fall back to the error image.
        RequestOptions options = new RequestOptions()
                .timeout(10 * 1000);//设置超时时间
        if (!cache) {
            if (placeholderDrawable != null) {
                options.placeholder(placeholderDrawable);
            } else {
                options.placeholder(placeholderResId).error(placeholderResId);
            }
        }

        // The error image is set whatever the cache flag, preferring the drawable over the
        // resource id.
        if (placeholderDrawable != null) {
            options.error(placeholderDrawable);
        } else {
            options.error(placeholderResId);
        }


        // A transform is needed as soon as gray mode is on or either size is positive; the gray
        // flag and both sizes are passed through unchanged.
        if(isGrayModeOn() || xDimen > 0 || yDimen > 0) {
            GrayscaleTransforms.applySizeGrayTransform(options, context, isGrayModeOn(), xDimen, yDimen);
        }

        RequestBuilder requestBuilder =
                GlideUtils.with(context).
                                load(toFullUrl(url)).apply(options);
        // With cache true, Glide's default cross-fade stands in for the missing placeholder, but
        // it is skipped for an empty url.
        if (cache && !TextUtils.isEmpty(url)) {
            requestBuilder.transition(new DrawableTransitionOptions().crossFade());
        }
        if (null != requestListener) {
            requestBuilder.listener(requestListener);
        }

        // An ImageView that is wrap_content on both axes gets a RecycledOnStopSimpleTarget keyed
        // by url. Any other ImageView gets a RecycledOnStopDrawableImageViewTarget told to wait
        // for layout, and a plain View gets a RecycledOnStopViewTarget.
        if (imageView instanceof ImageView) {
            if((imageView.getLayoutParams() != null) && (imageView.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT)
                    && (imageView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)){

                requestBuilder.into(new RecycledOnStopSimpleTarget((ImageView) imageView, url));
            } else {
                requestBuilder.into(new RecycledOnStopDrawableImageViewTarget((ImageView) imageView).
                        waitForLayout());
            }

        } else {
            requestBuilder.into(new RecycledOnStopViewTarget(imageView));
        }
    }

    /**
     * The shortest entry point: no listener, placeholder 0, cache false and size -1, all ending in
     * loadImageCore.
     */
    public static void loadImage(String url, View imageView) {
        loadImageWithPlaceholder(url, imageView, null, 0);
    }

    public static void loadImageWithResource(String url, ImageView imageView, int placeholderResId) {
        loadImageWithPlaceholder(url, imageView, null, placeholderResId);
    }

    public static void loadImageWithCallback(String url, ImageView imageView, RequestListener requestListener) {
        loadImageWithPlaceholder(url, imageView, requestListener, 0);
    }

    public static void loadImageWithPlaceholder(String url, View imageView, RequestListener requestListener, int placeholderResId) {
        loadImageWithListener(url, imageView, null, requestListener, placeholderResId, null);
    }

    public static void loadImageWithDrawable(String url, View imageView, RequestListener requestListener, Drawable placeholderDrawable) {
        loadImageWithListener(url, imageView, null, requestListener, 0, placeholderDrawable);
    }

    public static void loadImageWithListener(String url, View imageView, BaseTarget listener, RequestListener requestListener, int placeholderResId, Drawable placeholderDrawable) {
        loadImageWithCacheFlag(url, imageView, listener, requestListener, placeholderResId, placeholderDrawable, false);
    }

    public static void loadImageWithCacheFlag(String url, View imageView, BaseTarget listener, RequestListener requestListener, int placeholderResId, Drawable placeholderDrawable, boolean cache) {
        loadImageWithSize(url, imageView, listener, requestListener, placeholderResId, placeholderDrawable,
                cache, -1);

    }

    /**
     * size becomes xDimen and yDimen is fixed at 0, so only one dimension reaches the sized
     * transform.
     */
    public static void loadImageWithSize(String url, View imageView, BaseTarget listener, RequestListener requestListener, int placeholderResId, Drawable placeholderDrawable, boolean cache, int size) {
        loadImageCore(url, imageView, listener, requestListener, placeholderResId, placeholderDrawable, cache, size, 0);
    }


    /**
     * Works like loadImageCore but reports the result through ImageLoadListener and sets no
     * placeholder or error image. Here the sized gray transform is built with the view's own
     * context, before the destroyed-context fallback runs.
     */
    public static void loadImageWithDrawableCallback(String url, View imageView, int xDimen, int yDimen, ImageLoadListener listener) {
        if (null == imageView) {
            throw new IllegalArgumentException("imageView can not be null");
        }

        Context context = imageView.getContext();
        RequestOptions options = new RequestOptions().timeout(10 * 1000);//设置超时时间

        if (isGrayModeOn() || xDimen > 0 || yDimen > 0) {
            GrayscaleTransforms.applySizeGrayTransformV2(options, context, isGrayModeOn(), xDimen, yDimen);
        }

        if (isContextDestroyed(context)) {
            if (context instanceof Activity) {
                context = context.getApplicationContext();
                if (context == null) {
                    return;
                }
            } else {
                return;
            }
        }


        RequestBuilder requestBuilder =
                GlideUtils.with(context).
                                load(toFullUrl(url)).apply(options);
        if (null != listener) {
            // Adapts Glide's RequestListener to ImageLoadListener. Returning the listener's answer
            // lets it stop Glide from passing the drawable or the failure on to the view target.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                        DataSource dataSource, boolean isFirstResource) {
                    if (listener.onLoaded(resource)) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                        Target<Drawable> target, boolean isFirstResource) {
                    if (listener.onError()) {
                        return true;
                    }
                    return false;
                }
            });
        }

        // Uses the same target choice as loadImageCore.
        if (imageView instanceof ImageView) {
            if((imageView.getLayoutParams() != null) && (imageView.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT)
                    && (imageView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)){

                requestBuilder.into(new RecycledOnStopSimpleTarget((ImageView) imageView, url));
            } else {
                requestBuilder.into(new RecycledOnStopDrawableImageViewTarget((ImageView) imageView).
                        waitForLayout());
            }

        } else {
            requestBuilder.into(new RecycledOnStopViewTarget(imageView));
        }
    }

    /**
     * Sets the shared grayscale filter on the given drawable and returns the same instance; in
     * normal mode the drawable is returned untouched.
     */
    public static Drawable tintDrawable(Drawable originDrawable) {
        if (isGrayModeOn()) {
            originDrawable.setColorFilter(GrayscaleTransforms.getSharedGrayscaleFilter());
        }

        return originDrawable;
    }

    public static void setTintedResource(int resId, View v) {
        setTintedResource(resId, v, true);
    }

    /**
     * With mutate false or gray mode off, the resource is set by id on the view. Otherwise it is
     * loaded through the global context's resources, filtered and set as a drawable. An ImageView
     * gets it as its image; any other view gets it as its background.
     */
    public static void setTintedResource(int resId, View v, boolean mutate) {
        // A null view is ignored.
        if (v == null)
            return;
        if (mutate && isGrayModeOn()) {
            Drawable drawable = GlobalContext.getInstance().getContext().getResources().getDrawable(resId);
            drawable.setColorFilter(GrayscaleTransforms.getSharedGrayscaleFilter());
            if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(drawable);
            } else {
                v.setBackground(drawable);
            }
        } else {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(resId);
            } else {
                v.setBackgroundResource(resId);
            }
        }
    }

    /**
     * Both branches set the same drawable in the same way; gray mode only adds the filter first.
     */
    public static void setTintedDrawable(Drawable drawable, View v) {
        if (v == null)
            return;
        if (isGrayModeOn()) {
            drawable.setColorFilter(GrayscaleTransforms.getSharedGrayscaleFilter());
            if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(drawable);
            } else {
                v.setBackgroundDrawable(drawable);
            }
        } else {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(drawable);
            } else {
                v.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * @param resId resource id
     */
    public static Drawable getTintedDrawable(int resId) {
        // Resolved through the global application context, not through a view's context.
        Drawable drawable = GlobalContext.getInstance().getContext().getResources().getDrawable(resId);
        if (isGrayModeOn()) {
            drawable.setColorFilter(GrayscaleTransforms.getSharedGrayscaleFilter());
        }
        return drawable;
    }

    /**
     * Screen width divided by 1920: 1280 px gives about 0.667, 1920 px gives 1.0 and 3840 px gives
     * 2.0.
     */
    public static float getScreenScale() {
        return DisplayUtils.getScreenWidth(GlobalContext.getInstance().getContext()) / (float) 1920;
    }

    public static String getGrayFlag() {
        return grayModeFlag;
    }

    /**
     * Returns its argument so the call can be chained; setting null or empty makes isGrayModeOn
     * query AuthenProxy again.
     */
    public static String setGrayFlag(String flag) {
        grayModeFlag = flag;
        return flag;
    }

    /**
     * Empty or null input is returned as is, and so is anything starting with "http", which
     * includes https. Other paths get the image server address from the user profile joined on
     * with no separator: with address H, "/p/a.jpg" becomes H + "/p/a.jpg".
     */
    public static String toFullUrl(String relativeUrl) {
        String ret = relativeUrl;

        if (!TextUtils.isEmpty(relativeUrl) &&
                !relativeUrl.startsWith("http")) {
            String host = AuthenProxy.getInstance().getUserProfile().getIMGSrvAddress();
            ret = String.format("%s%s", host, relativeUrl);
        }

        return ret;
    }

    /**
     * In gray mode, returns a new RGB_565 bitmap of the same size drawn through the grayscale
     * filter, leaving the source unchanged; RGB_565 stores no alpha, so the copy is opaque.
     * Otherwise the same instance is returned.
     */
    public static Bitmap toGrayBitmap(Bitmap bitmap) {
        Bitmap ret;
        if (isGrayModeOn()) {
            Paint paint = new Paint();
            paint.setColorFilter(GrayscaleTransforms.getSharedGrayscaleFilter());
            ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(ret);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } else {
            ret = bitmap;
        }
        return ret;
    }

    public static boolean isGrayModeEnabled() {
        return isGrayModeOn();
    }

    /**
     * A null paint is ignored; the filter is only ever added here, never cleared when gray mode is
     * off.
     */
    public static void applyGrayPaint(Paint paint) {
        if (isGrayModeOn() && (paint != null)) {
            paint.setColorFilter(GrayscaleTransforms.getSharedGrayscaleFilter());
        }
    }

    /**
     * Decodes the image as a Bitmap, with defaultBitmap as both placeholder and error image, plus
     * the gray transform when gray mode is on.
     */
    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target, int defaultBitmap) {
        BaseRequestOptions<RequestOptions> options = new RequestOptions()
                .placeholder(defaultBitmap)
                .error(defaultBitmap);
        if (isGrayModeOn()) {
            GrayscaleTransforms.applyGrayTransform(options, context);
        }
        RequestBuilder requestBuilder =
                GlideUtils.with(context).asBitmap().
                        load(toFullUrl(url)).apply(options);
        requestBuilder.into(target);
    }

    /**
     * The target-bound overloads below all reach loadImageWithOptions; unless given, placeholder
     * defaults to 0, fade to false and isOverrideSize to false.
     */
    public static void loadImage(Context context, String imageUrl, BaseTarget listener) {
        loadImageWithPlaceholderResource(context, imageUrl, listener, 0);
    }

    public static void loadImageWithListenerAndCallback(Context context, String imageUrl, BaseTarget listener, RequestListener requestListener) {
        loadImageWithDrawableOptions(imageUrl, context, listener, requestListener, 0, null);
    }

    public static void loadImageWithCache(Context context, String imageUrl, BaseTarget listener, boolean fade) {
        loadImageWithOptions(imageUrl, context, listener, null, 0, null, fade, false);
    }

    public static void loadImageWithCacheFlags(Context context, String imageUrl, BaseTarget listener, boolean fade, boolean isOverrideSize) {
        loadImageWithOptions(imageUrl, context, listener, null, 0, null, fade, isOverrideSize);
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity or a non-wrapper, then reports
     * whether the Activity is finishing, or also destroyed on API 17 and later. Null, and any
     * chain without an Activity, count as alive here, so callers go on to load.
     */
    public static boolean isContextDestroyed(Context context) {
        boolean isDestoryed = false;

        if (context == null) {
            return isDestoryed;
        }

        while (!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();

        if (context instanceof Activity) {
            // Activity.isDestroyed exists only from JELLY_BEAN_MR1, so older devices check
            // isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isDestoryed = ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
            } else {
                isDestoryed = ((Activity) context).isFinishing();
            }
        }
        return isDestoryed;
    }

    public static void loadImageWithPlaceholderResource(Context context, String imageUrl, BaseTarget listener, int placeholderResId) {
        loadImageWithDrawableOptions(imageUrl, context, listener, null, placeholderResId, null);
    }

    public static void loadImageWithPlaceholderDrawable(Context context, String imageUrl, BaseTarget listener, Drawable placeHolderDrawable) {
        loadImageWithDrawableOptions(imageUrl, context, listener, null, 0, placeHolderDrawable);
    }

    public static void loadImageWithDrawableOptions(String url, Context context, BaseTarget listener, RequestListener requestListener, int placeholderResId, Drawable placeholderDrawable) {
        loadImageWithFlag(url, context, listener, requestListener, placeholderResId, placeholderDrawable, false);
    }

    public static void loadImageWithFlag(String url, Context context, BaseTarget listener, RequestListener requestListener, int placeholderResId, Drawable placeholderDrawable, boolean fade) {
        loadImageWithOptions(url, context, listener, requestListener, placeholderResId, placeholderDrawable, fade, false);
    }

    public static void loadImageView(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public static void loadImageViewWithResource(String url, ImageView imageView, int placeholderResId) {
        loadImageWithResource(url, imageView, placeholderResId);
    }

    /**
     * Loads from a file path and skips both the memory and disk caches, so each call reads the
     * file afresh; it calls Glide directly rather than through GlideUtils, with no gray transform.
     */
    public static void loadLocalImage(Context context, String path, BaseTarget listener, int placeholderResId) {
        BaseRequestOptions<RequestOptions> options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholderResId).error(placeholderResId);
        Glide.with(context)
            .load(new File(path))
            .apply(options)
            .into(listener);
    }

    /**
     * Builds a StateListDrawable from one URL per state attribute key and passes it to callback on
     * the main thread. Keys other than state_enabled, state_focused and state_selected are loaded
     * but then dropped. An empty map gives zip no sources, so it completes without emitting and
     * neither callback method is called.
     */
    public static void loadStateListDrawable(ImageView imageView, Map<Integer, String> stateListUrls, final StateDrawableCallback<Drawable> callback, final int xDimen) {
        LogUtils.debug("ImageUtils", "displayStateListDrawable", new Object[0]);
        if(imageView == null) {
            return;
        }
        Context context = imageView.getContext();

        if (context == null) {
            return;
        }

        if (isContextDestroyed(context)) {
            if (context instanceof Activity) {
                context = context.getApplicationContext();
                if (context == null) {
                    return;
                }
            } else {
                return;
            }
        }

        // Captured as final for the inner observables, after any switch to the application
        // context.
        final Context loadContext = context;
        final RequestOptions options = new RequestOptions();

        // Unlike the other loaders, this transform call is made every time, with the gray-mode
        // state and xDimen passed in.
        GrayscaleTransforms.applyGrayTransformDefault(options, context, isGrayModeOn(),xDimen);

        List<Observable<StateDrawableItem>> imageViewSources = new ArrayList<>();

        // One single-item Observable per entry; each one blocks on its own Glide load once
        // subscribed.
        for (Map.Entry<Integer, String> entry : stateListUrls.entrySet()) {
            String urlString = toFullUrl(entry.getValue());
            LogUtils.debug("ImageUtils", "stateListDrawableUrl Key = " + entry.getKey() + ", Value = " + urlString, new Object[0]);

            imageViewSources.add(createDrawableItem(entry, urlString, loadContext, options));
        }

        // zip waits until every source has emitted once, so the StateListDrawable is built only
        // after all images have loaded; an error in any load goes to the failure consumer instead.
        Observable.
                zip(imageViewSources, new Function<Object[], StateListDrawable>() {
                    @Override
                    public StateListDrawable apply(Object[] results) throws Exception {
                        StateListDrawable stateList = new StateListDrawable();

                        LogUtils.debug("ImageUtils", "displayStateListDrawable " + stateList, new Object[0]);

                        // The state sets below do not overlap, so the map's iteration order does
                        // not change which drawable is drawn; a disabled view matches none of
                        // them.
                        for(Object object : results) {
                            if(object instanceof StateDrawableItem) {
                                StateDrawableItem drawableItem = (StateDrawableItem) object;
                                LogUtils.debug("ImageUtils", "displayStateListDrawable " + StateDrawableItem.getState(drawableItem) + " " + StateDrawableItem.getDrawable2(drawableItem), new Object[0]);
                                switch (StateDrawableItem.getState(drawableItem)) {
                                    // The plain key is used when the view is enabled but neither
                                    // selected nor focused.
                                    case android.R.attr.state_enabled: {
                                        stateList.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_selected, -android.R.attr.state_focused}, StateDrawableItem.getDrawable2(drawableItem));
                                        break;
                                    }
                                    // Focus takes effect whether or not the view is selected.
                                    case android.R.attr.state_focused: {
                                        stateList.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, StateDrawableItem.getDrawable2(drawableItem));
                                        stateList.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected, android.R.attr.state_focused}, StateDrawableItem.getDrawable2(drawableItem));
                                        break;
                                    }
                                    // Selected without focus.
                                    case android.R.attr.state_selected: {
                                        stateList.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected, -android.R.attr.state_focused}, StateDrawableItem.getDrawable2(drawableItem));
                                        break;
                                    }
                                    default:
                                }
                            }
                        }

                        return stateList;
                    }
                }).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(new Consumer<StateListDrawable>() {
                    @Override
                    public void accept(StateListDrawable stateListDrawable) throws Exception {

                        LogUtils.debug("ImageUtils", "accept success " + stateListDrawable, new Object[0]);
                        // callback
                        if(callback != null) {
                            callback.onSuccess(stateListDrawable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug("ImageUtils", "accept failed " + throwable, new Object[0]);
                        // callback
                        if(callback != null) {
                            callback.onFailure();
                        }
                    }
                });

    }

    /**
     * Wraps a synchronous Glide load. get() on into(SIZE_ORIGINAL, SIZE_ORIGINAL) blocks until the
     * drawable is ready or throws, and a throw becomes onError. Glide refuses this call on the
     * main thread, which is why the caller subscribes on the io scheduler. The observable emits
     * one item and never calls onComplete, which is enough for zip.
     */
    private static Observable<StateDrawableItem> createDrawableItem(final Map.Entry<Integer, String> entry, final String urlString, final Context loadContext, final BaseRequestOptions<RequestOptions> options) {
        return Observable.
                create(new ObservableOnSubscribe<StateDrawableItem>() {
                    @Override
                    public void subscribe(ObservableEmitter<StateDrawableItem> emitter) throws Exception {
                        Drawable drawable =
                                Glide.with(loadContext).
                                        asDrawable().
                                        load(urlString).
                                        apply(options).
                                        into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

                        emitter.onNext(new StateDrawableItem(entry.getKey(), drawable));
                    }
                });
    }

    /**
     * Turning the drawing cache off first discards any earlier cache, so buildDrawingCache renders
     * the view as it is now. The bitmap returned belongs to the view's cache and is not a copy; a
     * null view gives null.
     */
    public static Bitmap captureViewBitmap(View view) {
        Bitmap ret = null;
        if(view != null) {
            view.setDrawingCacheEnabled(false);
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            ret = view.getDrawingCache();

        }

        return ret;
    }

    /**
     * Unlike isContextDestroyed, this does not unwrap ContextWrapper. Only a direct Activity can
     * be reported dead; null counts as dead and every other context counts as alive.
     */
    public static boolean isContextAlive(Context context) {
        boolean ret = true;

        if(context == null) {
            ret = false;
            return ret;
        }

        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    ret = false;
                }
            } else {
                if (activity.isFinishing()) {
                    ret = false;
                }
            }
        }

        return ret;
    }

    /**
     * While the cached flag is null or empty, each call asks AuthenProxy for the TM_NEW_GRAY_MODE
     * module setting; the result is true only for "1".
     */
    public static boolean isGrayModeOn() {
        if (TextUtils.isEmpty(grayModeFlag)) {
            grayModeFlag = AuthenProxy.getInstance().
                    getLocalModuleService("TM_NEW_GRAY_MODE");
        }
        return (TextUtils.isEmpty(grayModeFlag)) ? false : grayModeFlag.equals("1");
    }

    public interface GrayModeListener {
        public void onReady();
    }

    public interface StateDrawableCallback<T> {
        public void onSuccess(T drawable);
        public void onFailure();
    }

    /**
     * Loads the gray flag on an IO thread and then calls onReady on that same thread, since no
     * observeOn is set. The listener is held weakly, so nothing is called if the caller lets it
     * go; a null listener returns at once without loading the flag.
     */
    public static void initGrayMode(final GrayModeListener listener) {
        if(listener == null) {
            return;
        }
        final WeakReference ref = new WeakReference<GrayModeListener>(listener);

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                LogUtils.debug("ImageUtils", "trySetGrayMode module thread init gray flag", new Object[0]);
                setGrayFlag(AuthenProxy.getInstance().getLocalModuleService("TM_NEW_GRAY_MODE"));
                LogUtils.debug("ImageUtils", "trySetGrayMode module thread init gray flag grayFlagStr = " + getGrayFlag(), new Object[0]);
                GrayModeListener ready = (GrayModeListener) ref.get();
                if (ready != null) {
                    ready.onReady();
                }
                emitter.onComplete();
            }
        }).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                subscribe();
    }

    /**
     * Keeps alpha and sets each colour channel to the integer mean of red, green and blue:
     * 0xFF336699 gives (51 + 102 + 153) / 3 = 102, so the result is 0xFF666666.
     */
    public static int toGrayColor(int color) {
        int ret = color;
        if(isGrayModeOn()) {
            int alpha = Color.alpha(color);
            int gray = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
            ret = Color.argb(alpha, gray, gray, gray);
        }
        return ret;
    }

    /**
     * Pairs a state attribute key from loadStateListDrawable's map with its loaded drawable; the
     * static readers getState and getDrawable2 are used inside the zip.
     */
    public static class StateDrawableItem {
        public final int stateValue;
        public final Drawable drawable;

        public StateDrawableItem(int stateValue, Drawable drawable) {
            this.stateValue = stateValue;
            this.drawable = drawable;
        }

        public static int getState(StateDrawableItem drawableState) {
            return drawableState.stateValue;
        }
        public static Drawable getDrawable2(StateDrawableItem drawableState) {
            return drawableState.drawable;
        }
    }
}
