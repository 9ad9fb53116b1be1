/*
 * Shows a background image for the current tab, optionally replaced by a floor-specific image, and
 * fades between states. Callers record the wanted tab or floor URL in fields; then
 * loadTabBackground or loadFloorBackground starts an async load through a BackgroundImageTarget.
 * The target applies its result only if the tab code and URL it was created for are still current,
 * so a late result for a tab or floor the user has left is dropped. A failed floor load falls back
 * to the tab image, and a failed tab load shows a default resource or nothing. New images fade in
 * over one second; a hidden floor image fades out while onDraw keeps painting it.
 */
package com.lanvezo.widget.function;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

@SuppressLint("AppCompatCustomView")
public class RecommendPoolBgView extends ImageView {
    private static final String TAG = "RecommendPoolBgView";
    public String tabCode;
    public String floorBackgroundUrl;
    public String tabBackgroundUrl;
    /**
     * URL of the image last applied by a successful load, cleared on tab failure; the load methods
     * compare it with the wanted URL to skip fetching what is already shown.
     */
    public String currentImageUrl;
    public Floor floor;
    /**
     * The image being faded out after removal from the ImageView; onDraw paints it until the
     * fade-out ends or is cancelled.
     */
    public Drawable currentDrawable = null;

    public static final int DEFAULT_BG_RES = R.drawable.bg_one_whole_default;

    public ValueAnimator fadeOutAnimator;
    public ValueAnimator fadeInAnimator;

    /**
     * The load in flight, if any; cancelImageTarget detaches it so its callbacks do nothing.
     */
    public BackgroundImageTarget imageTarget;

    public String getCurrentTabCode() {
        return tabCode;
    }

    public String getFloorBackgroundImageUrl() {
        return floorBackgroundUrl;
    }

    public String getTabBackgroundImageUrl() {
        return tabBackgroundUrl;
    }

    public RecommendPoolBgView(Context context) {
        this(context, null);
    }

    public RecommendPoolBgView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecommendPoolBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fadeOutAnimator = ValueAnimator.ofInt(255, 0);
        // Black shows wherever no image is drawn, so a faded-out or cleared background ends as
        // black.
        setBackgroundColor(Color.BLACK);
        fadeOutAnimator.setInterpolator(new DecelerateInterpolator());
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // Dropping the reference stops the extra painting in onDraw once the old image is
                // fully transparent or the fade is interrupted.
                if (currentDrawable != null) {
                    currentDrawable = null;
                    postInvalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (currentDrawable != null) {
                    currentDrawable = null;
                    postInvalidate();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        fadeOutAnimator.setDuration(1_000);
        fadeOutAnimator.addUpdateListener(animator -> onFadeOutUpdate(animator));
        fadeOutAnimator.setRepeatCount(0);

        fadeInAnimator = ValueAnimator.ofInt(0, 255);
        fadeInAnimator.setInterpolator(new DecelerateInterpolator());
        fadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Starting from alpha 0 keeps the new image from appearing at full opacity before
                // the first animation update.
                final Drawable drawable = getDrawable();
                if (drawable != null) {
                    drawable.setAlpha(0);
                    postInvalidate();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                final Drawable drawable = getDrawable();
                if (drawable != null) {
                    // End and cancel both restore full opacity, so an interrupted fade never
                    // leaves the image partly transparent.
                    drawable.setAlpha(255);
                    postInvalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                final Drawable drawable = getDrawable();
                if (drawable != null) {
                    drawable.setAlpha(255);
                    postInvalidate();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        fadeInAnimator.setDuration(1_000);
        fadeInAnimator.addUpdateListener(animator -> onFadeInUpdate(animator));
        fadeInAnimator.setRepeatCount(0);
    }

    private void onFadeOutUpdate(ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        if (currentDrawable != null) {
            currentDrawable.setAlpha(value);
            postInvalidate();
        }
    }

    private void onFadeInUpdate(ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setAlpha(value);
            postInvalidate();
        }
    }

    private void setCurrentImageUrl(String url) {
        this.currentImageUrl = url;
    }

    public void clearImage() {
        setImageDrawable(null);
    }

    /**
     * Clears the weak reference inside the pending target rather than stopping the download, so a
     * result that arrives later finds no view and returns.
     */
    public final void cancelImageTarget() {
        if (imageTarget != null) {
            imageTarget.clearReference();
            imageTarget = null;
        }
    }

    /**
     * 背景图片加载回调，仅弱引用持有 View
     */
    public static final class BackgroundImageTarget extends SimpleTarget<Drawable> {
        /**
         * Held weakly so that a pending load does not keep a detached view alive.
         */
        private final WeakReference<RecommendPoolBgView> viewRef;
        private final String tabCode;
        private final String targetUrl;
        private final boolean isFloor;
        private final boolean showDefault;

        public BackgroundImageTarget(RecommendPoolBgView view, String tabCode, String targetUrl, boolean isFloor, boolean showDefault) {
            viewRef = new WeakReference<>(view);
            this.tabCode = tabCode;
            this.targetUrl = targetUrl;
            this.isFloor = isFloor;
            this.showDefault = showDefault;
        }

        public void clearReference() {
            LogUtils.debug(TAG, "clearReference targetUrl = " + targetUrl);
            viewRef.clear();
        }

        /**
         * Applies the image only when the view's tab code and the URL of the matching kind (floor
         * or tab, chosen by isFloor) still equal what this target requested. Example: a load for
         * tab A that finishes after the user moved to tab B fails the tab check and is ignored.
         */
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            final RecommendPoolBgView view = viewRef.get();
            if (view == null) {
                return;
            }
            final String currentTabCode = view.getCurrentTabCode();
            final String currentUrl = isFloor ? view.getFloorBackgroundImageUrl() : view.getTabBackgroundImageUrl();
            if (isFloor) {
                LogUtils.debug(TAG, "onResourceReady load floor url current tab = " + currentTabCode + " target tab = " + tabCode + " current floor url = " + currentUrl + " target floor url = " + targetUrl);
            } else {
                LogUtils.debug(TAG, "onResourceReady ");
                LogUtils.debug(TAG, "onResourceReady load tab url current tab = " + currentTabCode + " target tab = " + tabCode + " current tab url = " + currentUrl + " target tab url = " + targetUrl);
            }
            if (!TextUtils.equals(tabCode, currentTabCode) || !TextUtils.equals(targetUrl, currentUrl)) {
                return;
            }
            // The URL is recorded before the drawable is set, so the load methods can recognise
            // this image as already shown.
            view.setCurrentImageUrl(targetUrl);
            view.setImageDrawable(resource);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            RecommendPoolBgView view = viewRef.get();
            if (view == null) return;
            final String currentTabCode = view.getCurrentTabCode();
            final String currentUrl = isFloor ? view.getFloorBackgroundImageUrl() : view.getTabBackgroundImageUrl();
            if (isFloor) {
                LogUtils.debug(TAG, "onLoadFailed load floor url current tab = " + currentTabCode + " target tab = " + tabCode + " current floor url = " + currentUrl + " target floor url = " + targetUrl);
            } else {
                LogUtils.debug(TAG, "onLoadFailed load tab url current tab = " + currentTabCode + " target tab = " + tabCode + " current tab url = " + currentUrl + " target tab url = " + targetUrl);
            }
            // A still-current floor failure retries with the tab image; a still-current tab
            // failure falls back to the default image or to no image.
            if (TextUtils.equals(tabCode, currentTabCode) && TextUtils.equals(targetUrl, currentUrl)) {
                if (isFloor) {
                    view.reloadIfCurrent(currentTabCode, currentUrl, showDefault);
                } else {
                    view.notifyTabLoadFailed(showDefault);
                }
            }
        }
    }

    public void setTabBackground(String tabCode, String url) {
        applyTabBackground(tabCode, url, true);
    }

    /**
     * Always records the tab code and URL, so a later reloadFloorBackgroundIfTab or
     * loadTabBackground uses them. Only with realShow does it drop the floor state, detach any
     * pending load and load the tab image, showing the default on failure.
     */
    public void applyTabBackground(String tabCode, String url, boolean realShow) {
        this.tabCode = tabCode;
        this.tabBackgroundUrl = url;
        LogUtils.debug(TAG, "setTabCodeAndTabBackgroundImageUrl tab = "+ tabCode + " should show = " + realShow + " tab image url = " + url);
        if (!realShow) return;
        this.floor = null;
        this.floorBackgroundUrl = null;
        cancelImageTarget();
        loadTabBackground(true);
    }

    /**
     * Ignored for any tab other than the current one. Returns early when the same Floor object is
     * passed and the image shown came from its floor URL, which avoids a reload and a second fade.
     * Floors are matched by reference, not by equals.
     */
    public void setFloorBackgroundUnderTab(String tabCode, Floor floor, String url, boolean defaultBg, boolean shouldShow) {
        if (!TextUtils.equals(this.tabCode, tabCode)) return;
        LogUtils.debug(TAG, "setFloorBackgroundImageUrlUnderTab this.imageUrl=" + currentImageUrl + ",floorBackgroundImageUrl=" + url);
        if (this.floor == floor && !TextUtils.isEmpty(currentImageUrl) && TextUtils.equals(currentImageUrl, this.floorBackgroundUrl)) {
            return;
        }
        if (shouldShow) {
            this.floor = floor;
            this.floorBackgroundUrl = url;
            cancelImageTarget();
            LogUtils.debug(TAG, "setFloorBackgroundImageUrlUnderTab tab = "+ tabCode + " floor url = " + url);
            loadFloorBackground(defaultBg);
        } else {
            this.floor = null;
            floorBackgroundUrl = null;
            cancelImageTarget();
            if (getDrawable() != null) {
                currentDrawable = getDrawable();
                setImageDrawable(null);
                startFadeOut();
            }
        }
    }

    /**
     * Cancelling first makes each call restart the one-second fade from the beginning.
     */
    public final void startFadeOut() {
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        fadeOutAnimator.start();
    }

    public final void startFadeIn() {
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        fadeInAnimator.start();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            startFadeIn();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outgoing image is painted first, so anything the ImageView draws lands on top of it.
        if (currentDrawable != null) {
            currentDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Posts the retry to the view's message queue and checks the tab code and floor URL again when
     * it runs, because either may change before then; on a match it loads the tab image in place
     * of the failed floor image.
     */
    public final void reloadIfCurrent(String tabCode, String floorUrl, boolean showDefault) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals(tabCode, RecommendPoolBgView.this.tabCode) || !TextUtils.equals(floorUrl, floorBackgroundUrl)) return;
                loadTabBackground(showDefault);
            }
        });
    }

    public final void notifyTabLoadFailed(boolean showDefault) {
        LogUtils.debug(TAG, "notifyTabBackgroundLoadError showDefault = " + showDefault);
        // With the URL cleared, the next load attempt is not skipped as already shown.
        setCurrentImageUrl(null);
        if (showDefault) {
            // The default resource is applied through ImageUtils, with this view as the target.
            ImageUtils.setTintedResource(DEFAULT_BG_RES, this);
        } else {
            setImageDrawable(null);
        }
    }

    @LogReportPointCut(provinces = {CustomProvince.JSYDFF}, scene = LogReportScene.SET_HOME_TAB_DEFAULT_BG)
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * For the current tab only, retries the floor image, or the tab image when no floor URL is
     * set, showing the default on failure.
     */
    public void reloadFloorBackgroundIfTab(String tabCode) {
        if (!TextUtils.equals(this.tabCode, tabCode)) return;
        loadFloorBackground(true);
    }

    /**
     * Falls back to the tab image when no floor URL is set, and skips the load when an image is
     * present that came from this URL; otherwise it starts a floor load and keeps its target in
     * imageTarget.
     */
    public void loadFloorBackground(boolean showDefault) {
        LogUtils.debug(TAG, "tryLoadFloorBackgroundImage showDefault = " + showDefault + " floor url = " + floorBackgroundUrl + " current drawable url = " + currentImageUrl);
        if (TextUtils.isEmpty(floorBackgroundUrl)) {
            loadTabBackground(showDefault);
        } else if (getDrawable() != null && TextUtils.equals(currentImageUrl, floorBackgroundUrl)) {
            return;
        } else {
            LogUtils.debug(TAG, "tryLoadFloorBackgroundImage doReal");
            imageTarget = new BackgroundImageTarget(this, tabCode, floorBackgroundUrl, true, showDefault);
            ImageUtils.loadImageWithCache(getContext(), floorBackgroundUrl, imageTarget, true);
        }
    }

    /**
     * With no tab URL, goes straight to the failure path, which shows the default when showDefault
     * is true and clears the image otherwise. It skips the load when the tab image is already
     * shown; otherwise it starts a tab load.
     */
    public void loadTabBackground(boolean showDefault) {
        LogUtils.debug(TAG, "tryLoadTabBackgroundImage tab url = " + tabBackgroundUrl + " current drawable url = " + currentImageUrl);
        if (TextUtils.isEmpty(tabBackgroundUrl)) {
            notifyTabLoadFailed(showDefault);
        } else if (getDrawable() != null && TextUtils.equals(currentImageUrl, tabBackgroundUrl)) {
            return;
        } else {
            LogUtils.debug(TAG, "tryLoadTabBackgroundImage doReal");
            imageTarget = new BackgroundImageTarget(this, tabCode, tabBackgroundUrl, false, showDefault);
            ImageUtils.loadImageWithCache(getContext(), tabBackgroundUrl, imageTarget, true);
        }
    }
}
