/*
 * Lazily created singleton that resolves a cache directory: the configured cache path, or
 * filesDir/rs_data when the configured value counts as null to StringUtils or reading it throws.
 */
package app.storage.cache;

import android.content.Context;

import app.provider.ServiceLocator;
import com.lanvezo.ott.utils.StringUtils;

public class CachePathManager {
    public static CachePathManager mInstance;

    public static CachePathManager getInstance() {
        if (mInstance == null) {
            mInstance = new CachePathManager();
        }
        return mInstance;
    }

    /**
     * Empty until initCachePath runs.
     */
    public String cachePath = "";

    /**
     * For example, with filesDir /data/app/files and no configured path, cachePath becomes
     * /data/app/files/rs_data.
     */
    public void initCachePath(Context mContext) {
        String defaultPath = mContext.getFilesDir().getAbsolutePath();
        try {
            cachePath = ServiceLocator.getInstance().getConfigService().getConfig().getCachePath();
            if (StringUtils.isNull(cachePath)) {
                cachePath = defaultPath + "/rs_data";
            }
        } catch (Exception e) {
            e.printStackTrace();
            cachePath = defaultPath + "/rs_data";
        }

        String offLineOperatePath = cachePath + "/offline";
        String imagePath = cachePath + "/image";
    }
}
