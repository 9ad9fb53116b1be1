package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The detail page's poster background: a sharp black/white edge comes back blurred, same size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StackBlurTest {

    @Test
    public void edgeBecomesGrayAndSizeIsKept() {
        Bitmap src = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 40; y++) {
                src.setPixel(x, y, x < 40 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap out = StackBlur.blur(src);
        assertEquals(80, out.getWidth());
        assertEquals(40, out.getHeight());
        int edge = Color.red(out.getPixel(40, 20));
        assertTrue("edge should be gray, was " + edge, edge > 40 && edge < 215);
        assertTrue(Color.red(out.getPixel(0, 20)) < Color.red(out.getPixel(79, 20)));
    }
}
