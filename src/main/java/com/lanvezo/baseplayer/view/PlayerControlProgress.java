/*
 * Custom-drawn progress track. onSizeChanged computes a full-view rectangle and a vertically
 * centred track strip. onDraw paints an optional overlay, the track background, the progress fill
 * and thumb, and then the start and end times aligned to the right at the bottom. Position and max
 * are plain numbers set by the caller in one shared unit, and the fill and thumb are skipped until
 * max is positive. The setters and onDraw are synchronized on the view, so updates and drawing
 * never overlap.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

public class PlayerControlProgress extends View {

    public Drawable background;
    public Drawable overlay;
    public Drawable thumb;
    public Drawable thumbFocus;
    public String startTime;
    public String endTime;
    /**
     * Track strip height in pixels, static and so shared by all instances.
     */
    public static int trackHeight = 4;

    public float timeTextSize;
    public TextPaint startTimePaint;
    public TextPaint endTimePaint;
    // 当前播放进度
    public int position;
    // 总时间
    public int max;

    public PlayerControlProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    public PlayerControlProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public PlayerControlProgress(Context context) {
        super(context);
        initResources();
    }

    public final void initResources() {
        position = 0;
        max = 0;
        background = null;
        overlay = null;
        thumb = null;
        thumbFocus = null;
        startTime = "";
        endTime = "";
        background = getContext().getResources().getDrawable(R.drawable.play_ctl_bkg);
        timeTextSize = getResources().getDimension(R.dimen.mediacontrilview_progress_time_textsize);
        overlay = null;
        getContext().getResources().getDrawable(R.drawable.seekbar_thumb);
        thumbFocus = getContext().getResources().getDrawable(R.drawable.seekbar_thumb_focus);
        // 开始时间字体参数
        startTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        startTimePaint.setTextSize(timeTextSize);
        startTimePaint.setColor(0xFFFFFFFF);
        // 结束时间字体参数
        endTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        endTimePaint.setTextSize(timeTextSize);
        endTimePaint.setColor(Color.rgb(107, 107, 107));

        initProgressResource();
    }

    /**
     * Decoded once per view and stretched into place on each draw.
     */
    public Bitmap leftBitmap;;
    public int leftBitmapWidth;
    public int leftBitmapHeight;
    public Drawable progressBackground;

    public Paint paint;
    /**
     * Applied to the canvas in onDraw so stretched bitmaps are filtered and antialiased.
     */
    public PaintFlagsDrawFilter drawFilter;

    private void initProgressResource() {
        leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_left);
        leftBitmapWidth = leftBitmap.getWidth();
        leftBitmapHeight = leftBitmap.getHeight();
        progressBackground = getContext().getResources().getDrawable(R.drawable.progress01);
        paint = new Paint();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    /**
     * Used only to centre the fill vertically; the fill's drawn height comes from
     * progressBackground's minimum height.
     */
    public static int progressHeight = 6;

    public final void drawProgress(Canvas canvas) {
        if (max <= 0) {
            LogUtils.debug("PlayerControlProgress", "drawProgress1 mMax = " + max + ", return");
            return;
        }

        // Example: position 30 of max 120 gives 0.25, so a 400 px wide view fills to 100 px.
        float percent = (float) position / (float) max;
        float width = getWidth();
        int progressWidth = (int) (getWidth() * percent);

        LogUtils.debug("PlayerControlProgress", "drawProgress1 progressWidth = " + progressWidth + ", percent = "
                + percent + ", width = " + width + ", mPos = " + position + ", mMax = " + max);
        int top = (getHeight() - progressHeight) / 2;
        // The progress01 drawable is drawn at its minimum size from the left edge, whatever the
        // progress.
        Rect dst_progressBackground = new Rect(0, top, this.progressBackground.getMinimumWidth(), top
                + this.progressBackground.getMinimumHeight());
        this.progressBackground.setBounds(dst_progressBackground);
        this.progressBackground.draw(canvas);
        // The fill is at least half a thumb wide so the thumb never slides past the left edge; a
        // 40 px thumb forces 20 px.
        if (progressWidth <= thumb.getMinimumWidth() / 2) {
            progressWidth = thumb.getMinimumWidth() / 2;
        }
        if (progressWidth > getWidth()) {
            progressWidth = getWidth();
        }

        // The progress_left bitmap stretches from the end of that fixed piece to progressWidth, so
        // nothing more is drawn until the fill passes its width.
        if (progressWidth > this.progressBackground.getMinimumWidth()) {
            Rect dst_progressLeft = new Rect(this.progressBackground.getMinimumWidth(), top, progressWidth, top
                    + this.progressBackground.getMinimumHeight());
            Rect src_rect = new Rect(0, 0, leftBitmapWidth, leftBitmapHeight);
            canvas.drawBitmap(leftBitmap, src_rect, dst_progressLeft, paint);
        }
        // The thumb is centred on the fill's end and clamped to stay inside the view on both
        // sides.
        int l = progressWidth - (thumb.getMinimumWidth() / 2);
        // Height also comes from the thumb's minimum width, so the thumb is drawn square.
        int t = (getHeight() - thumb.getMinimumWidth()) / 2;

        if (l <= 0) {
            l = 0;
        }

        // Two integer halves drop a pixel on odd widths: a 41 px thumb spans 40 px.
        int r = l + thumb.getMinimumWidth() / 2 + thumb.getMinimumWidth() / 2;
        if (r > getWidth()) {
            r = getWidth();
            // Shifting left keeps the whole thumb visible at the right end.
            l = r - thumb.getMinimumWidth() / 2 - thumb.getMinimumWidth() / 2;
        }
        Rect dst_thumb = new Rect(l, t, r, t + thumb.getMinimumWidth());
        thumb.setBounds(dst_thumb);
        thumb.draw(canvas);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        LogUtils.debug("PlayerControlProgress", "onDraw");
        try {
            // drawProgress reads thumb, so it is set to the focus drawable before each draw.
            thumb = thumbFocus;
            canvas.setDrawFilter(drawFilter);

            // 画overlay
            if (overlay != null) {
                overlay.setBounds(fullBounds);
                overlay.draw(canvas);
            }

            // 画background
            background.setBounds(trackBounds);
            background.draw(canvas);
            LogUtils.debug("PlayerControlProgress", "onDraw 1");
            // 画progress
            drawProgress(canvas);

            // 画时间区域
            float startTimelength = startTimePaint.measureText(startTime);
            float endTimeLength = endTimePaint.measureText(endTime);
            // The start time sits just left of the end time, both ending at the right edge, with
            // the baseline 3 px above the bottom.
            canvas.drawText(startTime, getWidth() - startTimelength - endTimeLength, getHeight() - 3, startTimePaint);
            canvas.drawText(endTime, getWidth() - endTimeLength, getHeight() - 3, endTimePaint);

        } catch (Exception e) {
            // Any exception while drawing is logged, and the rest of the frame is skipped.
            LogUtils.debug("PlayerControlProgress", "onDraw error return");
            e.printStackTrace();
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int left = 0;
        int top = 0;

        // 整体 区域
        fullBounds = new Rect(left, top, left + getWidth(), top + getHeight());

        // 垂直方向-----------托盘垂直居中
        top = (getHeight() - trackHeight) / 2;
        // Example: a 60 px tall view with trackHeight 4 places the track from y 28 to 32.
        trackBounds = new Rect(left, top, left + getWidth(), top + trackHeight);
    }

    /***************************** 变量 *********************************/
    public Rect fullBounds;
    public Rect trackBounds;

    public synchronized void setStartTime(String mediacontrolprogress_starttime) {
        startTime = mediacontrolprogress_starttime;
    }

    public synchronized void setEndTime(String mediacontrolprogress_endtime) {
        // Stored with a leading slash, so "10:00" is kept as "/10:00" and drawn right after the
        // start time.
        endTime = "/" + mediacontrolprogress_endtime;
    }

    public synchronized void setMax(int maxtime) {
        // A max of 0 or less makes drawProgress skip the fill and thumb.
        max = maxtime;
    }

    public synchronized void setProgress(int currentTime) {
        position = currentTime;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return position;
    }
}
