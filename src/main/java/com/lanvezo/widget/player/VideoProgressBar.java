/*
 * Draws a progress line split into a played segment and a to-play segment, with a "progress/total"
 * time label below it. Paints and dimensions are resolved once in init. setProgress only stores
 * the values, so callers must invalidate the view, as VideoProgressView.updateProgress does.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.helper.TimeFormatUtils;

public class VideoProgressBar extends View {

    public Paint playedPaint;
    public Paint toPlayPaint;
    public TextPaint timeTextPaint;
    public TextPaint totalTimePaint;

    public int progress;
    public int total;

    /**
     * Serves both as the played stroke width and as the inset of the line from the left, top and
     * right edges.
     */
    public float playedLineWidth;
    public float timeTextSize;
    public float timeTextTopMargin;
    public float timeTextLeftMargin;

    public VideoProgressBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public VideoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public VideoProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public final void init(Context context, AttributeSet attrs, int defStyle) {
        playedPaint = new Paint();
        playedPaint.setAntiAlias(true);
        playedPaint.setStyle(Paint.Style.FILL);
        playedPaint.setStrokeCap(Paint.Cap.BUTT);
        playedLineWidth = getResources().getDimension(R.dimen.progress_played_line_border_width);
        playedPaint.setStrokeWidth(playedLineWidth);
        playedPaint.setColor(getResources().getColor(R.color.progress_view_played_line_color));

        toPlayPaint = new Paint();
        toPlayPaint.setAntiAlias(true);
        toPlayPaint.setStyle(Paint.Style.FILL);
        toPlayPaint.setStrokeCap(Paint.Cap.BUTT);
        toPlayPaint.setStrokeWidth(getResources().getDimension(R.dimen.progress_toplay_line_border_width));
        toPlayPaint.setColor(getResources().getColor(R.color.progress_view_toplay_line_color));

        timeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        timeTextSize = getResources().getDimension(R.dimen.progress_view_text_size);
        timeTextPaint.setTextSize(timeTextSize);
        timeTextPaint.setColor(Color.WHITE);

        totalTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        totalTimePaint.setTextSize(timeTextSize);
        totalTimePaint.setColor(getResources().getColor(R.color.progress_view_total_time_color));

        timeTextTopMargin = getResources().getDimension(R.dimen.progress_time_text_top_margin);
        timeTextLeftMargin = getResources().getDimension(R.dimen.progress_time_text_left_margin);
    }

    /**
     * Stores the values without redrawing. Callers should keep 0 <= progress <= total; this method
     * does not clamp.
     */
    public void setProgress(int progress, int total) {
        this.progress = progress;
        this.total = total;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float barWidth = getWidth();
        float barHeight = getHeight();

        // Placing the line at y equal to the stroke width keeps the whole stroke inside the view's
        // top edge.
        float startX = playedLineWidth;
        float width = barWidth - playedLineWidth;
        float startY = playedLineWidth;
        float y = startY;

        // A total of zero gives a rate of 0 rather than a division by zero. Without clamping, a
        // progress above total gives a rate above 1.
        float progressRate = total == 0 ? 0 : (float) progress / total;
        // Example: with a bar width of 1004 and a playedLineWidth of 4, width is 1000. Progress 30
        // of total 120 gives a rate of 0.25 and an end X of 250. The played segment then runs from
        // 4 to 250 and the to-play segment from 250 to 1000.
        float progressEndX = width * progressRate;

        // The to-play line is drawn first, so the played line is painted over it at the boundary.
        canvas.drawLine(progressEndX, y, width, y, toPlayPaint);
        canvas.drawLine(startX, y, progressEndX, y, playedPaint);

        String progressText = TimeFormatUtils.formatDuration(progress, total);
        String durationText = TimeFormatUtils.formatDuration(total, total);
        // An empty duration string leaves only the progress text; otherwise "/" is prepended so
        // the two texts read as "progress/total".
        if (TextUtils.isEmpty(durationText)) {
            durationText = "";
        } else {
            durationText = "/" + durationText;
        }
        // The total text starts at the measured width of the progress text, so the two pieces join
        // into one label.
        float width1 = timeTextPaint.measureText(progressText);

        float x = timeTextLeftMargin;
        // The baseline is the line inset plus the top margin plus the text size; the drawText call
        // for the total recomputes the same value through startY.
        float y1 = playedLineWidth + timeTextTopMargin + timeTextSize;
        canvas.drawText(progressText, x, y1, timeTextPaint);
        canvas.drawText(durationText, x + width1, startY + timeTextTopMargin + timeTextSize, totalTimePaint);
    }

}
