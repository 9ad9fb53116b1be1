/*
 * Rewrites a bitmap's alpha channel row by row into a linear fade from fully opaque down to alpha
 * 102. The result is a new ARGB_8888 bitmap built from an edited pixel copy, so the input bitmap
 * keeps its pixels. An orientation other than 0 or 1 only copies the bitmap.
 */
package app.countdown2;

import android.graphics.Bitmap;

public class BitmapAlphaGradient {

    public static Bitmap applyAlphaGradient(Bitmap bitmap, int gradientOrientation) {
        return applyAlphaGradientFrom(bitmap, gradientOrientation, 0);
    }

    /**
     * Fades the alpha row by row from 255 down to 102: orientation 0 fades towards the bottom
     * starting at row startIndex, orientation 1 fades towards the top.
     */
    public static Bitmap applyAlphaGradientFrom(Bitmap bitmap, int gradientOrientation, int startIndex) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Largest alpha drop, so the far end of the fade reaches 255 - 153 = 102.
        final int MAX_DELTA = 153;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int alphaMask = 0;
        if (gradientOrientation == 0) {
            for (int i = startIndex; i < height; i++) {
                // Scale runs from 0 at startIndex to 1 at the last row; e.g. height 11, startIndex
                // 0: row 5 gives 0.5 and alpha 255 - 76 = 179, and row 10 gives 102.
                float scale = (float) (i - startIndex) / (float) (height - startIndex - 1);
                alphaMask = 255 - (int) (MAX_DELTA * scale);
                alphaMask = alphaMask << 24;
                for (int j = 0; j < width; j++) {
                    int index = i * width + j;
                    // The existing alpha is replaced, not multiplied, and the RGB bits are kept;
                    // rows above startIndex are never visited and keep their alpha.
                    pixels[index] = pixels[index] & 0x00ffffff;
                    pixels[index] = pixels[index] | alphaMask;
                }
            }
        } else if (gradientOrientation == 1) {
            final int lastIndex = height - 1;
            // Starts startIndex rows above the bottom at alpha 255 and reaches 102 at row 0; the
            // bottom startIndex rows keep their alpha.
            for (int i = lastIndex - startIndex; i >= 0; i--) {
                float scale = (float) MAX_DELTA * (float) (lastIndex - i - startIndex) / (float) (height - startIndex - 1);
                alphaMask = 255 - (int) scale;
                alphaMask = alphaMask << 24;
                for (int j = 0; j < width; j++) {
                    int index = i * width + j;
                    pixels[index] = pixels[index] & 0x00ffffff;
                    pixels[index] = pixels[index] | alphaMask;
                }
            }
        }
        return Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
    }
}
