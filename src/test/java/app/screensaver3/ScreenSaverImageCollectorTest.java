package app.screensaver3;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Screensaver: local images are collected from the sources; missing or empty files are left out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenSaverImageCollectorTest {

    static class FileSource extends ScreenSaverSource {
        final String path;

        FileSource(String path) {
            this.path = path;
        }

        @Override
        public List<ScreenSaverImage> loadImages(Context ctx) {
            if (!isFileValid(path)) {
                return null;
            }
            ScreenSaverImage img = new ScreenSaverImage();
            img.setUrl(path);
            img.setId(path);
            return Collections.singletonList(img);
        }
    }

    @Test
    public void collectsValidFilesOnly() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File good = new File(ctx.getFilesDir(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(good)) {
            out.write(new byte[]{1, 2, 3});
        }
        File empty = new File(ctx.getFilesDir(), "empty.jpg");
        empty.createNewFile();
        ScreenSaverImageCollector collector = new ScreenSaverImageCollector(ctx);
        collector.addSource(new FileSource(good.getAbsolutePath()));
        collector.addSource(new FileSource(empty.getAbsolutePath()));
        collector.addSource(new FileSource(new File(ctx.getFilesDir(), "missing.jpg").getAbsolutePath()));
        List<ScreenSaverImage> images = collector.loadAll();
        assertEquals(1, images.size());
        assertEquals(good.getAbsolutePath(), images.get(0).getUrl());
    }
}
