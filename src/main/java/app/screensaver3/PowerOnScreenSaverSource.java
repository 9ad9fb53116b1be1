/*
 * Supplies at most one screen saver image: the power-on loading background.
 */
package app.screensaver3;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.config.ConfigManager;

/**
 *  Loads the power-on background image as a screen saver image
 */
public class PowerOnScreenSaverSource extends ScreenSaverSource {
    public static final String TAG = "c";

    @Override
    public List<ScreenSaverImage> loadImages(Context ctx) {
        LogUtils.debug(TAG, "[startLoadFile]");

        String url = null;
        try {
            // Config errors are logged and treated as no path, so the default file is tried.
            url = ConfigManager.getInstance().getConfig().getSysLoadingBgPath();
        } catch (Throwable e) {
            LogUtils.warn(TAG, "[startLoadFile] get url from config failed", e);
        }
        if (TextUtils.isEmpty(url)) {
            // Default when the config gives null or empty: poweron/loading_img.jpg under the app's
            // private files directory.
            url = ctx.getFilesDir().getAbsolutePath() + File.separator + "poweron" + File.separator + "loading_img.jpg";
        }

        if (TextUtils.isEmpty(url)) {
            LogUtils.warn(TAG, "[startLoadFile] imageUrl is empty");
            return null;
        }

        // A path that fails isFileValid gives null rather than an empty list.
        if (!isFileValid(url)) {
            LogUtils.warn(TAG, "[startLoadFile] image file is invalid");
            return null;
        }

        LogUtils.debug(TAG, "[startLoadFile] load images size=" + 1);
        ScreenSaverImage image = new ScreenSaverImage();
        image.setDesc("PowerOn");
        // Unlike the ad source, the URL is the raw path, not a file URI, and the path doubles as
        // the id.
        image.setUrl(url);
        image.setId(url);
        return Arrays.asList(new ScreenSaverImage[]{ image });
    }

}
