/*
 * A Glide DrawableImageViewTarget that frees its image while the app is stopped, but only when
 * LowMemoryChecker.isLowMemory() returns true at the moment each lifecycle callback runs. In that
 * case onStop clears the request, Glide then calls onLoadCleared, which empties the ImageView, and
 * onStart begins the same request again if it is not already running. When the check returns
 * false, every callback behaves as the superclass does.
 */
package app.imagetarget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lanvezo.ott.utils.LogUtils;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import app.countdown2.LowMemoryChecker;

public class RecycledOnStopDrawableImageViewTarget extends DrawableImageViewTarget {
    public RecycledOnStopDrawableImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (LowMemoryChecker.isLowMemory()) {
            // restart the request that onStop cleared
            com.bumptech.glide.request.Request request = getRequest();
            if (request != null && !request.isRunning()) {
                request.begin();
            }
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (LowMemoryChecker.isLowMemory()) {
            LogUtils.debug("RecycledOnStopDrawableImageViewTarget", "onLoadCleared");
            if (view != null) {
                view.setImageDrawable(null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LowMemoryChecker.isLowMemory()) {
            com.bumptech.glide.request.Request request = getRequest();
            if (request != null) {
                request.clear();
            }
        }
    }
}
