package app.countdown2;

import android.graphics.Bitmap;

/**
 * loadBitmap is keyed by URL, and clearCache takes a cache tag.
 */
public interface ImageCache {

    String getCacheId();

    Bitmap loadBitmap(String url);

    void clearCache(String cacheTag);

    String getCacheDir();

    String getCacheRoot();

    String getCacheTag();
}
