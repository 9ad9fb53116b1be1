/*
 * A Glide ViewTarget that shows the loaded resource as the view's background instead of as image
 * content. Unlike the two other targets in this package, it removes the background on every load
 * clear. Clearing the request in onStop and beginning it again in onStart happen only when
 * LowMemoryChecker.isLowMemory() returns true.
 */
package app.imagetarget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvezo.ott.utils.LogUtils;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.request.target.ViewTarget;

import app.countdown2.LowMemoryChecker;

public class RecycledOnStopViewTarget extends ViewTarget {

    public RecycledOnStopViewTarget(View view) {
        super(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (LowMemoryChecker.isLowMemory()) {
            // restart the request that onStop cleared
            Request request = getRequest();
            if (request != null && !request.isRunning()) {
                request.begin();
            }
        }
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
        // A Drawable is set as is and a Bitmap is wrapped in a BitmapDrawable; any other type
        // leaves the background as it was.
        if (resource instanceof Drawable) {
            view.setBackgroundDrawable((Drawable) resource);
        } else if (resource instanceof Bitmap){
            view.setBackgroundDrawable(new BitmapDrawable((Bitmap)resource));
        }

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // the cleared bitmap may go back to Glide's pool, so the view lets go of it in any case
        LogUtils.debug("RecycledOnStopViewTarget", "onLoadCleared");
        if (view != null) {
            view.setBackgroundDrawable(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LowMemoryChecker.isLowMemory()) {
            // Clearing makes Glide call onLoadCleared above, which removes the background.
            Request request = getRequest();
            if (request != null) {
                request.clear();
            }
        }
    }
}
