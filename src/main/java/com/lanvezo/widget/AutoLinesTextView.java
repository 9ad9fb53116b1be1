/*
 * TextView that fits a source string into as many lines as its measured height allows, wrapping
 * the text by hand and ending it with "..." when it overflows. Each measure pass with a non-zero
 * size first runs calculateLines, which gets maxLines from height divided by line height. It then
 * runs calculateText, which rebuilds the shown text from oriText one character at a time.
 * setOriText stores the source and requests layout, so the text is rebuilt on the next measure.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvezo.ott.utils.LogUtils;

public class AutoLinesTextView extends TextView {
    public String oriText = null;
    public int maxLines = 0;

    public AutoLinesTextView(Context context) {
        this(context, null);
    }

    public AutoLinesTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinesTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void calculateLines() {
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int lineHeight = getLineHeight();
        // Integer division drops partial lines: a content height of 100 with a line height of 36
        // gives 2 lines.
        int lines = height / lineHeight;
        LogUtils.debug("AutoLinesTextView", "calculateLines view height = " + height + " line height = " + lineHeight + " final lines = " + lines, new Object[0]);
        maxLines = lines;
        setMaxLines(maxLines);
    }

    public final void calculateText() {
        // When there is no source text or less than one line fits, the text is left as it was.
        if (TextUtils.isEmpty(oriText) || maxLines <= 0) {
            return;
        }
        float contentAreaWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        TextPaint paint = getPaint();
        int lines = maxLines;
        // Carriage returns are removed so that CRLF line endings split like LF, and each paragraph
        // is fitted on its own.
        String[] strings = oriText.replaceAll("\r", "").split("\n");
        String temp = "";
        LogUtils.debug("AutoLinesTextView", "calculateText contentAreaWidth = "+contentAreaWidth + " maxLines = "+lines, new Object[0]);
        LogUtils.debug("AutoLinesTextView", "calculateText before = "+oriText, new Object[0]);
        StringBuilder sb = new StringBuilder();
        int lineIndex = 0;
        for(int i = 0; i < strings.length; i++) {
            String currentLine = strings[i];
            // Each paragraph after the first starts on a new line, which counts toward the line
            // limit.
            if (i > 0) {
                sb.append("\n");
                lineIndex ++;
            }
            LogUtils.debug("AutoLinesTextView", "calculateText currentLine = "+currentLine, new Object[0]);
            // A paragraph narrower than the content width is appended whole, with no counting of
            // characters.
            if (paint.measureText(currentLine) < contentAreaWidth) {
                sb.append(currentLine);
                continue;
            }

            float width = 0f;
            // Wider paragraphs are summed character by character, and a line is broken as soon as
            // the running width passes the content width.
            for (int j = 0; j < currentLine.length(); j ++) {
                char ch = currentLine.charAt(j);
                float subWidth = paint.measureText(String.valueOf(ch));
                width += subWidth;
                if (width <= contentAreaWidth) {
                    sb.append(ch);
                } else {
                    if (lineIndex != lines - 1) {
                        sb.append("\n");
                        //接下来判断下一行了
                        lineIndex ++;
                        // measure this character again at the start of the new line
                        width = 0f;
                        j --;
                    } else {
                        // On the last allowed line, the last character that fit is replaced with
                        // "...". For example, with maxLines 2, an overflow on the second line cuts
                        // it there.
                        sb.deleteCharAt(sb.length() - 1);
                        sb.append("...");
                        break;
                    }
                }
            }
            LogUtils.debug("AutoLinesTextView", "calculateText lineIndex = "+lineIndex + " max lines = "+lines, new Object[0]);
            // Once the last line has been truncated, later paragraphs are skipped.
            if (lineIndex == lines - 1 && width > contentAreaWidth) {
                break;
            }
        }
        temp = sb.toString();
        LogUtils.debug("AutoLinesTextView", "calculateText after = "+temp, new Object[0]);
        // Only the shown text changes and oriText is kept, so each pass starts again from the full
        // source.
        setText(temp);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Skipped until both sizes are positive, which avoids zero lines and widths before layout.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            calculateLines();
            calculateText();
        }
    }

    public void setOriText(String oriText) {
        this.oriText = oriText;
        // requestLayout triggers the measure pass that does the fitting.
        requestLayout();
    }
}
