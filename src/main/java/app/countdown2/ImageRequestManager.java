package app.countdown2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lanvezo.ott.ui.utils.GlideRequestBuilder;
import com.lanvezo.ott.ui.utils.GlideRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import ic.l_2;
import ic.q_2;

import java.io.File;

/**
 * RequestManager that hands out GlideRequestBuilder instances, so callers get the typed builder
 * without casting.
 */
public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, l_2 lifecycle,
                               q_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The casts in the overrides below hold only if the inherited methods create their
        // builders through this as(). Otherwise they throw ClassCastException.
        return new GlideRequestBuilder<>(f, this, resourceClass, g);
    }

    @Override
    public GlideRequestBuilder<Bitmap> e() {
        return (GlideRequestBuilder<Bitmap>) super.e();
    }

    @Override
    public GlideRequestBuilder<Drawable> m() {
        return (GlideRequestBuilder<Drawable>) super.m();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(File file) {
        return (GlideRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public void y(lc.h_2 options) {
        // Options of any other type are wrapped, so the options passed up are always
        // GlideRequestOptions.
        if (options instanceof GlideRequestOptions) {
            super.y(options);
        } else {
            super.y(new GlideRequestOptions().b(options));
        }
    }
}
