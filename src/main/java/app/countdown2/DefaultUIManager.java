package app.countdown2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;

import java.io.File;

/**
 * The UI manager used when no OEM class is set: no custom titles (callers use their own strings),
 * images cached as files under the app's cache folder, keyed by the URL's hash.
 */
public class DefaultUIManager implements ImageCache {
    public static final String CACHE_TAG = "ui";

    @Override
    public String getCacheId() {
        return "default";
    }

    @Override
    public Bitmap loadBitmap(String url) {
        if (url == null) {
            return null;
        }
        File file = new File(getCacheDir(), Integer.toHexString(url.hashCode()));
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    @Override
    public void clearCache(String cacheTag) {
        FileUtils.deleteDir(getCacheRoot() + File.separator + cacheTag, false);
    }

    @Override
    public String getCacheDir() {
        return getCacheRoot() + File.separator + getCacheTag();
    }

    @Override
    public String getCacheRoot() {
        return GlobalContext.getInstance().getContext().getCacheDir().getAbsolutePath();
    }

    @Override
    public String getCacheTag() {
        return CACHE_TAG;
    }
}
