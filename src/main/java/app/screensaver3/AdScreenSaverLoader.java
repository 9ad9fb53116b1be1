/*
 * Turns screen saver ad creatives into ScreenSaverImage entries. loadImages asks AdProxy for
 * creatives and blocks on a one-count latch that either callback counts down, so the calling
 * thread waits at most 10 seconds. The success callback stores the list in the shared creatives
 * field, which loadImages then reads.
 */
package app.screensaver3;

import android.content.Context;
import android.net.Uri;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import admodel.AdContent;
import admodel.AdError;
import admodel.AdType;
import app.advert.AdLoadCallback;
import app.advert.AdProxy;

/**
 *  Loads screen saver images from the screen saver ad creatives
 */
public class AdScreenSaverLoader extends ScreenSaverSource {
    public static final String TAG = "a";

    public List<AdContent> creatives;
    public CountDownLatch loadLatch;

    @Override
    public List<ScreenSaverImage> loadImages(Context ctx) {
        LogUtils.debug(TAG, "[startLoadFile] start loadAdContent");

        // A new latch per call, created before the request so a callback arriving during
        // loadAdSimple still releases it.
        loadLatch = new CountDownLatch(1);
        AdProxy.INSTANCE.loadAdSimple(AdType.SCREEN_SAVER, adLoadCallback);
        try {
            // The await result is ignored: on timeout the method goes on with whatever creatives
            // holds. An interrupt restores the thread's flag and also goes on.
            loadLatch.await(10L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Null or empty creatives give null, but a non-empty list can still give an empty result:
        // three creatives, one null and two with invalid files, yield an empty list.
        if (creatives != null && creatives.size() > 0) {
            List<ScreenSaverImage> adImages = new ArrayList<>();
            for (AdContent creativeInfo: creatives) {
                if (creativeInfo == null) {
                    continue;
                }

                String id = creativeInfo.getId();
                String url = creativeInfo.getStoredPath();
                if (!isFileValid(url)) {
                    continue;
                }

                // The image URL is a file URI of the stored local path, while the creative's own
                // URL becomes the click action.
                Uri uri = Uri.fromFile(new File(url));
                ScreenSaverImage image = new ScreenSaverImage();

                image.setDesc("AdContent");
                image.setId(id);
                image.setUrl(uri.toString());
                image.setAction(creativeInfo.getUrl());
                adImages.add(image);
            }

            LogUtils.debug(TAG, "[startLoadFile] load images size=" + adImages.size());
            return adImages;

        } else {
            LogUtils.warn(TAG, "[startLoadFile] obtain creativeinfos failed");
            return null;
        }
    }


    public AdLoadCallback adLoadCallback = new AdLoadCallback() {
        @Override
        public void onLoadAdSuccess(AdType adType, List<AdContent> list) {
            creatives = list;

            summarize(creatives);

            // Guards a callback that arrives when no loadImages call has set a latch.
            if (loadLatch != null) {
                loadLatch.countDown();
            }
        }

        @Override
        public void onLoadAdFail(AdType adType, AdError adError) {
            LogUtils.warn(TAG, "[mAdLoadCallBack.onFail] errorInfo=" + adError);

            summarize(null);

            if (loadLatch != null) {
                loadLatch.countDown();
            }
        }

        public final void summarize(List<AdContent> list) {
            int size = (list == null ? 0 : list.size());

            if (size > 0) {
                String urls = "";
                for (AdContent creativeInfo : list) {
                    urls += creativeInfo.getId() + ";";
                }

            }
        }
    };
}
