package app.screensaver3;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;

import java.io.File;
import java.util.List;

/** A source of local screensaver images (ads, power-on picture) for ScreenSaverImageCollector. */
public abstract class ScreenSaverSource {

    /** The images of this source, or null when it has none. */
    public abstract List<ScreenSaverImage> loadImages(Context ctx);

    /** A usable image file: the path names an existing, non-empty file. */
    public boolean isFileValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
