/*
 * An ImageView that serves as its own focus indicator: it stays fully transparent until it holds
 * focus. The image comes from a custom attribute, and an AnimationDrawable is kept so its frames
 * can be started and stopped. On a focus gain with no previous rectangle the indicator shows at
 * once; otherwise it waits for onAnimationEnd. Focus changes are reported to the optional scale
 * listener and custom listener.
 */
package com.lanvezo.message.internet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import app.view2.FocusTarget;
import app.view2.ScaleFocusListener;
import app.view2.ViewActionCallback;

public class FocusView extends ImageView implements FocusTarget {

    public AnimationDrawable animation = null;
    public ScaleFocusListener scaleFocusListener;
    public ViewActionCallback customFocusListener;
    /**
     * When false the image still becomes visible on focus, but its frames are not started.
     */
    public boolean hasAnimation = true;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 is the indicator drawable and index 1 is the animation flag, which defaults to
        // true. The array is recycled once both are read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.MSGService_focusable,
                        R.attr.MSGService_hasAnimation},
                defStyle, 0);
        Drawable drawable = a.getDrawable(0);
        hasAnimation = a.getBoolean(1, true);
        a.recycle();

        if (drawable instanceof AnimationDrawable) {
            setDrawable((AnimationDrawable) drawable);
        } else {
            setImageDrawable(drawable);
        }

        setFocusable(true);
        setScaleType(ScaleType.FIT_XY);
        // The image alpha starts at 0, so the view takes space but stays invisible until it gains
        // focus.
        setAlpha(0);
        if (animation != null) {
            // The animation loops continuously instead of stopping on its last frame.
            animation.setOneShot(false);
        }
    }

    public void showFocusAnimation(ImageView focusView) {
        // It shows only when this view itself holds focus. Otherwise it logs and stays hidden.
        if (this.findFocus() != this) {
            LogUtils.error("FocusView", "startAnimation, focus view is not this view!!!");
            return;
        }
        setAlpha(255);
        if (!hasAnimation) {
            return;
        }
        if (animation != null) {
            // Stopping first makes the animation restart from its first frame.
            if (animation.isRunning()) {
                animation.stop();
            }
            animation.start();
        }
    }

    /**
     * Hides the indicator and stops the frames whether or not this view still has focus.
     */
    public void hideFocusAnimation(ImageView focusView) {
        setAlpha(0);
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    public void onAnimationEnd() {
        if ((scaleFocusListener != null)) {
            scaleFocusListener.onScaleChanged(true);
        }

        showFocusAnimation(this);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // A null previous rectangle shows the indicator now. Otherwise showing is left to
            // onAnimationEnd.
            if (previouslyFocusedRect == null) {
                if ((scaleFocusListener != null)) {
                    scaleFocusListener.onScaleChanged(true);
                }

                showFocusAnimation(this);
            }

            if (customFocusListener != null) {
                // The last argument is true when focus arrived with a previous rectangle.
                customFocusListener.onViewAction(this, this, previouslyFocusedRect != null);
            }
        } else {
            if ((scaleFocusListener != null)) {
                scaleFocusListener.onScaleChanged(false);
            }

            hideFocusAnimation(this);
        }
    }

    public void setDrawable(AnimationDrawable animation) {
        // Null and the current instance are ignored. A replaced animation is not stopped here.
        if (this.animation != animation && animation != null) {
            this.animation = animation;
            setImageDrawable(animation);
        }
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public void setOnCustomFocusChangeListener(ViewActionCallback listener) {
        customFocusListener = listener;
    }

    public void setOnScaleFocusChangeListener(ScaleFocusListener listener) {
        scaleFocusListener = listener;
    }
}
