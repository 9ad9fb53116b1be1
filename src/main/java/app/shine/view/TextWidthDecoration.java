/*
 * Measures text width in whole pixels for the given Paint by summing per-character widths, each
 * rounded up, so widths 3.2 and 4.1 give 9; null or empty text gives 0.
 */
package app.shine.view;

import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.data.entity.stream.Floor;

public class TextWidthDecoration<T extends Floor> extends RecyclerView.ItemDecoration {

    public static int measureText(Paint paint, String text) {
        int width = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);// 上舍入
            }
        }
        return width;
    }
}
