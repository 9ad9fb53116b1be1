package app.imagetarget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvezo.ott.utils.LogUtils;

import lc.d_2;

import mc.j_2;

import app.countdown2.LowMemoryChecker;

/**
 * Shows the resource as the view's background rather than its content. Under low memory the
 * request is cleared in onStop and restarted in b().
 */
public class RecycledOnStopViewTarget extends j_2 {

    public RecycledOnStopViewTarget(View view) {
        super(view);
    }

    @Override
    public void b() {
        super.b();
        if (LowMemoryChecker.isLowMemory()) {
            // restart the request that onStop cleared
            d_2 request = k();
            // The isRunning check keeps a request that is already running from being passed to h()
            // again.
            if (request != null && !request.isRunning()) {
                request.h();
            }
        }
    }

    @Override
    public void d(Object resource, nc.d_2 transition) {
        // Drawables are used as they are and Bitmaps are wrapped in a BitmapDrawable. Any other
        // type leaves the background unchanged.
        if (resource instanceof Drawable) {
            g.setBackgroundDrawable((Drawable) resource);
        } else if (resource instanceof Bitmap){
            g.setBackgroundDrawable(new BitmapDrawable((Bitmap)resource));
        }

    }

    @Override
    public void l(Drawable placeholder) {
        super.l(placeholder);
        if (LowMemoryChecker.isLowMemory()) {
            LogUtils.debug("RecycledOnStopViewTarget", "onLoadCleared");
            if (g != null) {
                g.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LowMemoryChecker.isLowMemory()) {
            d_2 request = k();
            if (request != null) {
                request.clear();
            }
        }
    }
}
