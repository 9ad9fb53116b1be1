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

    /** Title of the mode menu; null lets the caller use its own string. */
    default String getMenuTitle() {
        return null;
    }

    /** Name of the current mode; null lets the caller use its own string. */
    default String getModeName() {
        return null;
    }

    /** Title of the upgrade dialog; null lets the caller use its own string. */
    default String getUpgradeTitle() {
        return null;
    }

    /** Tells the UI manager which page code is showing. */
    default void setCurrentPage(String pageCode) {
    }
}
