/*
 * Swaps images with a slide (type 0) or a fade (type 1) over 600 ms. The type is looked up once
 * per process, first through AuthenProxy and then BesTVConfig. It is cached in a static field and
 * copied into each view at construction. setNextDrawable shows the first image directly and
 * animates later ones.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvezo.ott.manager.config.BesTVConfig;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.lang.ref.WeakReference;

import app.shine.view.FadeDrawable;
import app.shine.view.SlideDrawable;

public class SlideImageView extends RoundImageView {
    /**
     * −1 means not looked up yet; the value is shared by all instances.
     */
    public static int loopDrawableType = -1;
    public int transitionType = 1;
    /**
     * Held weakly, so if the last image is collected the next one is shown without a slide.
     */
    public WeakReference<Drawable> previousDrawableRef;

    public SlideImageView(Context context) {
        this(context, null);
    }

    public SlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        transitionType = getLoopDrawableType();
    }

    public final int getLoopDrawableType() {
        if (loopDrawableType == -1) {
            String loopDrawableTypeStr = AuthenProxy.getInstance().
                    getLocalModuleService("TM_LOOP_DRAWABLE_TYPE");

            LogUtils.debug("SlideImageView", "AuthenProxy loopDrawableTypeStr = "
                    + loopDrawableTypeStr);
            // Falls back to BesTVConfig only when the first source gives null or an empty value.
            if (TextUtils.isEmpty(loopDrawableTypeStr)) {
                loopDrawableTypeStr = BesTVConfig.INSTANCE.
                        getConfigValue("TM_LOOP_DRAWABLE_TYPE");
                LogUtils.debug("SlideImageView", "BesTVConfig loopDrawableTypeStr = "
                        + loopDrawableTypeStr);
            }
            if (!TextUtils.isEmpty(loopDrawableTypeStr) &&
                    StringUtils.isNumeric(loopDrawableTypeStr)) {
                loopDrawableType = Integer.parseInt(loopDrawableTypeStr);
                LogUtils.debug("SlideImageView", "loopDrawableTypeStr = "
                        + loopDrawableTypeStr + " loopDrawableType = " + loopDrawableType);
            } else {
                // Missing or non-numeric values settle on 1.
                loopDrawableType = 1;
            }
        }

        // A parsed value other than 0 or 1 stays cached but is reported as 1, so the result is 0
        // or 1 and only these two transition cases arise.
        if (loopDrawableType < 0 || loopDrawableType > 1) {
            return 1;
        }
        return loopDrawableType;
    }


    public void clearImage() {
        setImageDrawable(null);
    }

    public final void startTransition(Drawable previous, Drawable next) {
        switch (transitionType) {
            case 0:
                SlideDrawable slideDrawable = new SlideDrawable(new Drawable[]{previous, next});
                setImageDrawable(slideDrawable);
                slideDrawable.startSlide(600);
                break;
            case 1:
                // The fade is built from the next image only; previous is ignored in this mode.
                FadeDrawable fadeDrawable = new FadeDrawable(next);
                setImageDrawable(fadeDrawable);
                fadeDrawable.startFade(600);
                break;
        }
    }

    public void setNextDrawable(Drawable drawable) {
        switch (transitionType) {
            case 0:
                // Slide mode tracks the last image itself. The first call, or one made after that
                // image is collected, sets the image directly.
                Drawable previous = previousDrawableRef != null ?
                        previousDrawableRef.get() : null;
                if (previous == null) {
                    previous = drawable;
                    setImageDrawable(drawable);
                    previousDrawableRef = new WeakReference<>(previous);
                } else {
                    startTransition(previous, drawable);
                    previousDrawableRef = new WeakReference<>(drawable);
                }
                break;
            case 1:
                // Fade mode detects the first image through getDrawable, so after clearImage the
                // next image appears without a fade.
                if (getDrawable() == null) {
                    setImageDrawable(drawable);
                } else {
                    startTransition(null, drawable);
                }
                break;
        }
    }
}
