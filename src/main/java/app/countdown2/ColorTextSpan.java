/*
 * Replacement span that draws its slice of text with its own size and color, and measures its
 * width with that same paint so layout and drawing agree.
 */
package app.countdown2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * Draws its text with its own text size and color, vertically centered between top and bottom.
 */
public class ColorTextSpan extends ReplacementSpan {
    public int textSize;
    public int textColor;

    public ColorTextSpan(int textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, android.graphics.Paint paint) {
        CharSequence tempText = text.subSequence(start, end);
        Paint textPaint = createTextPaint(paint);

        // 使文本在 top 与 bottom 之间垂直居中
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Despite the name, this is the baseline-relative midpoint of the glyph box, (y + ascent +
        // y + descent) / 2.
        int fontAscent = (fontMetricsInt.descent + y + y + fontMetricsInt.ascent)/2;
        // Moves the baseline so that midpoint lands on (top + bottom) / 2; e.g. y 50, ascent -20,
        // descent 6, top 20, bottom 60: midpoint 43, target 40, text drawn at 47.
        int adjustY = y - (fontAscent - (bottom + top)/2);
        canvas.drawText(tempText.toString(), x, adjustY, textPaint);
    }

    @Override
    public int getSize(android.graphics.Paint paint, CharSequence text, int start, int end,
                       android.graphics.Paint.FontMetricsInt fm) {
        CharSequence tempText = text.subSequence(start, end);
        Paint textPaint = createTextPaint(paint);
        // fm is not filled in, so the span leaves line height to the surrounding text.
        return (int) textPaint.measureText(tempText.toString());
    }

    public final TextPaint createTextPaint(android.graphics.Paint paint) {
        // Works on a copy, so the layout's own paint keeps its size and color.
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        return textPaint;
    }
}
