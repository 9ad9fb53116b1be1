/*
 * Zooms a view in to 1.1 times its size or back to 1.0, each over a 200 ms animation. Zoom-in
 * raises the view's Z to 1 and zoom-out drops it to 0 through ScrollEdgeUtils. In both cases the
 * parent is asked to re-lay out and redraw before the animation starts.
 */
package com.lanvezo.ott.kit.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

import viewutil.ScrollEdgeUtils;

public class ViewScaleUtil {
    private static final float SCALE_RATIO = 1.1f;
    private static final int SCALE_DURATION = 200;
    
    
    public static void scale(View viewToScale, boolean zoomIn) {
        if (viewToScale != null) {
            // The parent must be a ViewGroup or null; any other ViewParent makes this cast throw.
            ViewGroup parent = (ViewGroup) viewToScale.getParent();
            if (zoomIn) {
                ScrollEdgeUtils.setZ(viewToScale, 1.0f);
                if(parent!=null) {
                    parent.requestLayout();
                    parent.invalidate();
                }
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(viewToScale,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, SCALE_RATIO),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, SCALE_RATIO));
                animator.setDuration(SCALE_DURATION);
                animator.start();
            } else {
                ScrollEdgeUtils.setZ(viewToScale, 0.0f);
                if(parent!=null) {
                    parent.requestLayout();
                    parent.invalidate();
                }
                // Zoom-out starts from the current scale, e.g. 1.05 if a zoom-in is still running,
                // while zoom-in always starts from 1.0.
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(viewToScale,
                        PropertyValuesHolder.ofFloat("scaleX", viewToScale.getScaleX(), 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", viewToScale.getScaleY(), 1.0f));
                animator.setDuration(SCALE_DURATION);
                animator.start();
            }
        }
    }

}
