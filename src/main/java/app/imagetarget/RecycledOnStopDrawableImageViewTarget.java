package app.imagetarget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lanvezo.ott.utils.LogUtils;

import mc.d_2;

import app.countdown2.LowMemoryChecker;

/**
 * Under low memory the request from k() is cleared in onStop and restarted in b(). Otherwise the
 * superclass behaviour is unchanged.
 */
public class RecycledOnStopDrawableImageViewTarget extends d_2 {
    public RecycledOnStopDrawableImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void b() {
        super.b();
        if (LowMemoryChecker.isLowMemory()) {
            // restart the request that onStop cleared
            lc.d_2 request = k();
            // The isRunning check keeps a request that is already running from being passed to h()
            // again.
            if (request != null && !request.isRunning()) {
                request.h();
            }
        }
    }

    @Override
    public void l(Drawable placeholder) {
        super.l(placeholder);
        if (LowMemoryChecker.isLowMemory()) {
            LogUtils.debug("RecycledOnStopDrawableImageViewTarget", "onLoadCleared");
            // The cast assumes the view given to the constructor is an ImageView.
            if (g != null) {
                ((ImageView) g).setImageDrawable(null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LowMemoryChecker.isLowMemory()) {
            lc.d_2 request = k();
            if (request != null) {
                request.clear();
            }
        }
    }
}
