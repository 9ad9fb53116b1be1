package app.countdown2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The gray-mode image rule: posters are scaled to the target height, cropped to the target width and grayed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrayscaleTransformsTest {

    private static Bitmap red(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    @Test
    public void scalesToTargetHeightCropsWidthAndGrays() {
        GrayscaleTransforms.SizeGrayBitmapTransform t =
                new GrayscaleTransforms.SizeGrayBitmapTransform(null, true, 150, 120);
        Bitmap out = t.transform(new BitmapPoolAdapter(), red(400, 300), 0, 0);
        assertEquals(120, out.getWidth());
        assertEquals(150, out.getHeight());
        int p = out.getPixel(60, 75);
        assertEquals(Color.red(p), Color.green(p));
        assertEquals(Color.green(p), Color.blue(p));
    }

    @Test
    public void withoutGrayModeOnlyScalesAndKeepsColour() {
        GrayscaleTransforms.SizeGrayBitmapTransform t =
                new GrayscaleTransforms.SizeGrayBitmapTransform(null, false, 150, 0);
        Bitmap out = t.transform(new BitmapPoolAdapter(), red(400, 300), 0, 0);
        assertEquals(200, out.getWidth());
        assertEquals(150, out.getHeight());
        assertEquals(Color.RED, out.getPixel(100, 75));
    }
}
