/*
 * Gathers images from registered ScreenSaverSource objects by calling each one's loadImages in
 * insertion order on the caller's thread.
 */
package app.screensaver3;

import android.content.Context;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Collect screen saver images from sources
 */
public class ScreenSaverImageCollector {
    public Context context;
    public ArrayList<ScreenSaverSource> sources;

    public ScreenSaverImageCollector(Context context) {
        this.context = context;
        sources = new ArrayList<>();
    }

    public void addSource(ScreenSaverSource s) {
        sources.add(s);
    }

    /**
     * Never returns null; sources that give null or empty are skipped, and images keep source
     * order. A slow source such as the ad loader blocks the whole call.
     */
    public List<ScreenSaverImage> loadAll() {
        List<ScreenSaverImage> images = new ArrayList<>();

        for (ScreenSaverSource source : sources) {
            List<ScreenSaverImage> part = source.loadImages(context);
            if (part == null || part.size() <= 0) {
                continue;
            }

            images.addAll(part);
        }

        return images;
    }
}
