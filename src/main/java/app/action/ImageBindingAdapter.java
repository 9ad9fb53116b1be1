/*
 * Loads an image from a URL, or shows a tinted default drawable when the URL is null or empty;
 * with no URL and no default drawable, the view is left unchanged.
 */
package app.action;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvezo.ott.ui.utils.ImageUtils;

public class ImageBindingAdapter {

    public static void setImageOrDefault(ImageView view, String url , Drawable defaultDrawable){
        if(TextUtils.isEmpty(url)){
            if(defaultDrawable != null) {
                ImageUtils.setTintedDrawable(defaultDrawable, view);
            }
        } else {
            ImageUtils.loadImageWithDrawable(url, view, null, defaultDrawable);
        }
    }
}
