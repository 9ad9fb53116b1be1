/*
 * A generic Glide SimpleTarget that applies a loaded Drawable or Bitmap to the ImageView it holds,
 * resizing the view's layout params to the image's pixel size times ImageUtils.getScreenScale(). A
 * result is dropped when the view has since been tagged with a different URL, so a reused view
 * shows only the image it last asked for. When LowMemoryChecker.isLowMemory() is true, onStop
 * clears the request, onLoadCleared empties the view, and onStart begins the request again.
 */
package app.imagetarget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.request.target.SimpleTarget;

import app.countdown2.LowMemoryChecker;

public class RecycledOnStopSimpleTarget<T> extends SimpleTarget<T> {
    public ImageView imageView;
    public String imageUrl;

    public RecycledOnStopSimpleTarget(ImageView imageView, String imageUrl) {
        this.imageView = imageView;
        this.imageUrl = imageUrl;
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
    public void onResourceReady(T resource, com.bumptech.glide.request.transition.Transition<? super T> transition) {

        if (imageView == null) {
            return;
        }

        // ignore the result if the view is now tagged with another url
        if (imageView.getTag(R.id.conner_image_url) instanceof String) {
            String url = (String) imageView.getTag(R.id.conner_image_url);
            LogUtils.debug("RecycledOnStopSimpleTarget", "onResourceReady " + TextUtils.equals(url, imageUrl));
            // Only a String tag that differs from imageUrl discards the result; with no tag or a
            // non-String tag the result is applied, and TextUtils.equals treats two nulls as
            // equal.
            if (!TextUtils.equals(url, imageUrl)) {
                return;
            }
        }

        // Sizes are scaled and then truncated by the int cast: a 201 by 100 image with scale 1.5
        // gives 301 by 150 pixels.
        float scale = ImageUtils.getScreenScale();

        // A resource that is neither a Drawable nor a Bitmap falls through both branches and is
        // not shown.
        if (resource instanceof Drawable) {
            Drawable drawable = (Drawable) resource;
            // With no layout params the view keeps its current size but still gets the image.
            if (imageView.getLayoutParams() != null) {
                imageView.getLayoutParams().width = (int) (drawable.getIntrinsicWidth() * scale);
                imageView.getLayoutParams().height = (int) (drawable.getIntrinsicHeight() * scale);
            }
            imageView.setImageDrawable(drawable);
        } else if (resource instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) resource;
            if (imageView.getLayoutParams() != null) {
                imageView.getLayoutParams().width = (int) (bitmap.getWidth() * scale);
                imageView.getLayoutParams().height = (int) (bitmap.getHeight() * scale);
            }
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (LowMemoryChecker.isLowMemory()) {
            LogUtils.debug("RecycledOnStopSimpleTarget", "onLoadCleared");
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LowMemoryChecker.isLowMemory()) {
            Request request = getRequest();
            if (request != null) {
                request.clear();
            }
        }
    }
}
