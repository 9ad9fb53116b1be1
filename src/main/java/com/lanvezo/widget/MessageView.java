/*
 * Shows a list of text messages over a background image with an icon, and animates their entry,
 * scrolling and switching. After setMessage (while visible), the next onDraw stamps fadeStartTime,
 * and drawBackground slides the background in from the right over 600 ms via updateFadeIn. The
 * icon and text are drawn only once that finishes. A single message wider than the text area
 * scrolls left in an endless loop. With several messages, MessageHandler fires nextMessage after a
 * delay from scheduleNextMessage, and the text rolls up from the previous message to the new one
 * over 600 ms. scrollStartTime is the shared time base for both animations, and onDraw keeps
 * requesting frames while loopRunning is true.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.MessageHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.helper.DisplayUtil;

import app.countdown2.GrayscaleTransforms;

public class MessageView extends View implements MessageHolder.MessageChangeObserver {

    public final TextPaint boldPaint;

    public List<String> messages;

    public Rect drawBounds = new Rect();
    /**
     * Fraction 0–1 of the background slide-in, set each frame by updateFadeIn.
     */
    public float fadeProgress;
    public MessageHandler handler;
    /**
     * Index of the shown message; nextMessage wraps it modulo the list size.
     */
    public int messageIndex;

    public final TextPaint textPaint;

    /**
     * When false, nextMessage does nothing, getTextScrollOffset returns 0 and onDraw stops
     * requesting frames.
     */
    public boolean loopRunning = true;

    /**
     * Fraction 0–1 of the vertical roll between messages, capped at 1.
     */
    public float scrollProgress;
    /**
     * Time base: the roll runs over the 600 ms after it, and horizontal scrolling starts 600 ms
     * after it.
     */
    public long scrollStartTime;
    /**
     * 0 means the fade has not been timed yet; onDraw stamps it with the current time on the next
     * frame.
     */
    public long fadeStartTime;
    public boolean fadingIn;

    public final Paint.FontMetricsInt fontMetrics;
    public final Drawable iconDrawable;
    public final Drawable backgroundDrawable;
    public final boolean showBackground;

    public final int textSize;
    public final int textMarginLeft;
    public final int iconWidth;
    public final int viewWidth;
    public final int iconHeight;
    public final int iconMargin;
    public final float backgroundScale;
    public final float iconScale;
    public final float scrollSpeed;
    public final int textAreaWidth;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{
                R.attr.message_background_visible,
                R.attr.message_text_size
        }, defStyleAttr, 0);


        int screenWidth = DisplayUtil.getScreenWidth(context);

        // Integer arithmetic happens before widening: a 1280 px screen gives 1280 * 27 / 1920 =
        // 18.
        float defTextSize = screenWidth * 27 / 1920;

        // Indices follow the attribute array: 0 is background visibility, 1 is text size.
        float textSize = ta.getDimension(1, defTextSize);
        showBackground = ta.getBoolean(0, true);
        ta.recycle();

        boldPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        boldPaint.setColor(Color.WHITE);
        boldPaint.setTextSize(textSize);
        boldPaint.setFakeBoldText(true);
        boldPaint.setTextAlign(Paint.Align.LEFT);
        messages = new ArrayList<String>();
        fadeProgress = 0;
        handler = new MessageHandler(this);
        messageIndex = 0;

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        fadingIn = true;

        iconDrawable = ImageUtils.getTintedDrawable(R.mipmap.message_icon);
        backgroundDrawable = ImageUtils.getTintedDrawable(R.mipmap.message_background);

        screenWidth = DisplayUtil.getScreenWidth(context);

        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
        backgroundDrawable.setBounds(0, 0, backgroundDrawable.getIntrinsicWidth(), backgroundDrawable.getIntrinsicHeight());

        // Sizes are scaled from a 1920-wide layout and truncated: viewWidth is 783 on a 1920 px
        // screen and 522 on a 1280 px one.
        viewWidth = screenWidth * 783 / 1920;
        iconHeight = screenWidth * 29 / 1920;
        iconWidth = iconHeight;
        iconMargin = screenWidth * 22 / 1920;
        textMarginLeft = screenWidth * 70 / 1920;
        this.textSize = screenWidth * 27 / 1920;
        // textSize here is the local attribute value, which shadows the field assigned just above.
        textPaint.setTextSize(textSize);
        fontMetrics = textPaint.getFontMetricsInt();
        // Maps the background's intrinsic width onto viewWidth; drawBackground applies it to both
        // axes, so the aspect ratio is kept.
        backgroundScale = viewWidth / (float) backgroundDrawable.getIntrinsicWidth();
        iconScale = iconWidth / (float) iconDrawable.getIntrinsicWidth();
        // Pixels moved per 33 ms scroll step; density 1.5 gives 45 / 33 ≈ 1.36 px per step.
        scrollSpeed = context.getResources().getDisplayMetrics().density * 30 / 33f;
        // Based on viewWidth, not the laid-out width; it decides whether text scrolls or is
        // ellipsized.
        textAreaWidth = viewWidth - textMarginLeft - iconMargin;
    }


    /**
     * Called from MessageHandler when a switch is due.
     */
    public static void advanceMessage(MessageView view) {
        view.nextMessage();
    }

    /**
     * Adds each character's width rounded up, so the sum can exceed Paint.measureText: two glyphs
     * of 10.2 px give 22, not 20.4. Null or empty text gives 0.
     */
    public static int measureTextWidth(Paint p, String str) {
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            p.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    /**
     * Runs on every frame through drawBackground. 300 ms into the fade, fadeProgress is 0.5 and a
     * new frame is posted, because onDraw itself only re-posts after the fade. Once 600 ms have
     * passed, scrollStartTime is set 600 ms back, which makes scrollProgress 1 (no roll) and the
     * horizontal offset start at 0. Then the first switch is scheduled.
     */
    public final void updateFadeIn() {
        if (fadingIn) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            if (now > fadeStartTime + 600) {
                fadingIn = false;
                fadeProgress = 1;
                scrollStartTime = AnimationUtils.currentAnimationTimeMillis() - 600;
                updateScrollProgress();
                scheduleNextMessage();
            } else {
                fadeProgress = (float) (now - fadeStartTime) / 600;
                postInvalidate();
            }
        }
    }

    /**
     * Elapsed time since scrollStartTime over 600 ms: 150 ms gives 0.25.
     */
    public final void updateScrollProgress() {
        scrollProgress = (AnimationUtils.currentAnimationTimeMillis() - scrollStartTime) /
                600f;
        if (scrollProgress >= 1) {
            scrollProgress = 1;
        }
    }

    public final void drawBackground(Canvas canvas, Rect bounds) {
        if (showBackground) {
            RectF rect = new RectF(bounds);
            // The left edge moves from the right edge toward the left as fadeProgress grows: width
            // 783 at 0.5 puts it at 391.5.
            rect.left = bounds.right - bounds.width() * fadeProgress;

            canvas.save();
            canvas.translate(rect.left, bounds.top);
            canvas.scale(backgroundScale, backgroundScale);
            if (ImageUtils.isGrayModeEnabled()) {
                backgroundDrawable.setColorFilter(GrayscaleTransforms.getSharedGrayscaleFilter());
            }
            backgroundDrawable.draw(canvas);
            canvas.restore();
        }

        // Called even when the background is hidden, so the fade still delays the text.
        updateFadeIn();
    }

    public final void drawIcon(Canvas canvas, Rect bounds) {
        canvas.save();
        // Centers the icon vertically on bounds, using iconWidth since it equals iconHeight.
        canvas.translate(bounds.left + iconMargin, bounds.top +
                bounds.height() / 2 - iconWidth / 2);
        canvas.scale(iconScale, iconScale);
        iconDrawable.draw(canvas);
        canvas.restore();
    }

    public final void drawText(Canvas canvas, Rect bounds) {
        canvas.save();
        int len = messages.size();
        Rect clipBounds = new Rect(bounds);
        clipBounds.left += textMarginLeft;
        clipBounds.right -= iconMargin;
        // ascent is negative, so subtracting it moves from the top of the text box down to the
        // baseline: height 40, ascent −25 and descent 7 give textHeight 32 and a baseline at top +
        // 4 + 25.
        int textHeight = fontMetrics.descent - fontMetrics.ascent;
        int baseline = bounds.top + (bounds.height() - textHeight) / 2
                - fontMetrics.ascent;

        if (len == 1) {
            String message = getMessage(0);
            canvas.clipRect(clipBounds);
            // dx is 0 or negative; it only moves once the text is wider than textAreaWidth.
            float dx = getTextScrollOffset(message, textAreaWidth);
            int textWidth = measureTextWidth(textPaint,message);
            canvas.drawText(message, clipBounds.left + dx, baseline, textPaint);
            // A second copy trails the first by the text width plus a 90 px gap. This matches the
            // wrap point in getTextScrollOffset, so the loop restarts with the copy exactly where
            // the first one begins.
            float span = textWidth + 90;
            if (dx < 0) {
                canvas.drawText(message, span + clipBounds.left + dx, baseline, textPaint);
            }
        } else if (len > 1) {
            canvas.clipRect(clipBounds);
            // Once the roll is done, or while paused, only the current message is drawn, scrolled
            // horizontally if it is too wide.
            if (scrollProgress >= 1 || !loopRunning) {
                // Show only the current message
                String message = getMessage(messageIndex % len);
                float dx = getTextScrollOffset(message, textAreaWidth);
                canvas.drawText(message, clipBounds.left + dx, baseline, textPaint);
            } else {
                // Draw current and previous messages
                String previousMessage = getEllipsizedMessage((messageIndex - 1 +
                        len) % len, textAreaWidth);
                String currentMessage = getEllipsizedMessage(messageIndex % len, textAreaWidth);
                canvas.drawText(previousMessage, clipBounds.left, baseline - bounds.height() *
                        scrollProgress, textPaint);
                canvas.drawText(currentMessage, clipBounds.left, baseline + bounds.height() * (1 -
                        scrollProgress), textPaint);
                // Progress advances after drawing, so this frame used the value computed on the
                // previous one.
                updateScrollProgress();
            }
        }
        canvas.restore();
    }

    /**
     * Returns "" for an index past the end. Text wider than width is shortened and ends in an
     * ellipsis.
     */
    public final String getEllipsizedMessage(int index, int width) {
        String message = "";
        if (messages != null && messages.size() > index) {
            message = messages.get(index);
            if (textPaint.measureText(message) > width) {
                message = TextUtils.ellipsize(message, textPaint, width,
                        TextUtils.TruncateAt.END).toString();
            }
        }
        return message;
    }

    public int getMessageSize() {
        return messages.size();
    }

    /**
     * Counts whole 33 ms steps from 600 ms after scrollStartTime, using long division: 1600 ms
     * elapsed gives 1000 / 33 = 30 steps × scrollSpeed. Returns the negated offset so the text
     * moves left.
     */
    public final float getTextScrollOffset(String message, float width) {
        float offset = 0;
        if (loopRunning) {
            int textWidth = measureTextWidth(textPaint,message);
            if (textWidth > width) {
                long now = AnimationUtils.currentAnimationTimeMillis();
                // Advances in whole 33 ms steps
                offset = (now - scrollStartTime - 600) / 33 * scrollSpeed;
                // Resetting the base to now − 600 restarts at offset 0 and keeps scrollProgress at
                // 1.
                if (offset >= textWidth + 90) {
                    scrollStartTime = now - 600;
                    offset = 0;
                }
            }
        }
        return -offset;
    }

    /**
     * Returns "" when the index is past the end or the list is null.
     */
    public final String getMessage(int index) {
        return (messages != null && messages.size() > index) ?
                messages.get(index) : "";
    }


    @Override
    public void invalidate() {
        super.invalidate();
    }


    /**
     * No-op when the list is empty or paused. Index 2 of 3 wraps to 0, the roll restarts from the
     * new scrollStartTime, and the next switch is timed for the new current message.
     */
    public final void nextMessage() {
        if (!messages.isEmpty() && loopRunning) {
            scrollProgress = 0;
            messageIndex = (messageIndex + 1) % messages.size();
            LogUtils.debug(MessageView.class.getSimpleName(), "increaseMessageIndex messageIndex = " + messageIndex);
            scrollStartTime = AnimationUtils.currentAnimationTimeMillis();
            scheduleNextMessage();
            invalidate();
        }
    }

    /**
     * Drops the pending switch; what 0 is the only message this view sends.
     */
    public void pauseMessageLoop() {
        LogUtils.debug(MessageView.class.getSimpleName(), "pauseMessageLoop");
        loopRunning = false;
        handler.removeMessages(0);
        postInvalidate();
    }


    public void resumeMessageLoop() {
        LogUtils.debug(MessageView.class.getSimpleName(), "resumeMessageLoop loop = " + handler.hasMessages(0));
        loopRunning = true;
        // Keeps an already pending switch instead of restarting its delay.
        if (!handler.hasMessages(0)) {
            scheduleNextMessage();
        }
        postInvalidate();
    }

    /**
     * Zeroing fadeStartTime makes onDraw time the fade from the next frame drawn, not from this
     * call.
     */
    public final void startFadeIn() {
        fadeStartTime = 0;
        fadingIn = true;
        postInvalidate();
    }

    /**
     * Acts only with two or more messages. The delay covers scrolling the current message's
     * overflow plus the 600 ms roll, with a floor of 4000 ms: text 1000 px, area 691 and
     * scrollSpeed 1 give 339 × 33 + 600 = 11787 ms. removeMessages keeps at most one switch
     * pending.
     */
    public final void scheduleNextMessage() {
        if (messages.size() > 1) {
            long timeToNext = 0;
            String nextMessage = getMessage(messageIndex);
            if (!(TextUtils.isEmpty(nextMessage))) {
                timeToNext = (long) ((measureTextWidth(textPaint,nextMessage) + 30 - textAreaWidth) / scrollSpeed * 33 + 600);
            }
            if (timeToNext < 4000) {
                timeToNext = 4000;
            }
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, timeToNext);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn for an empty list, and the fade is not timed.
        if (!messages.isEmpty()) {
            drawBounds.set(0, 0, getWidth(), getHeight());
            if (fadeStartTime == 0) {
                fadeStartTime = AnimationUtils.currentAnimationTimeMillis();
            }
            drawBackground(canvas, drawBounds);
            if (!fadingIn) {
                int textHeight = fontMetrics.descent - fontMetrics.ascent;
                // The background uses the full height. Icon and text use bounds whose top is moved
                // to where a vertically centered text box would start; set resets drawBounds on
                // each frame.
                drawBounds.top = (getHeight() - textHeight) / 2;
                drawIcon(canvas, drawBounds);
                drawText(canvas, drawBounds);
                if (loopRunning) {
                    // Request another frame for scrolling
                    postInvalidate();
                }
            }
        }
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    /**
     * Holds the view weakly so a delayed message does not keep it alive. Because dispatchMessage
     * is overridden, any message, whatever its what, advances the view.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<MessageView> viewRef;

        public MessageHandler(MessageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            MessageView view = viewRef.get();
            if (view != null) {
                MessageView.advanceMessage(view);
            }
        }
    }

    /**
     * Copies into the view's own list, and null clears it and redraws. messageIndex is not reset
     * and no switch is scheduled here; scheduling happens when the fade ends. A view that is not
     * visible keeps its current fade state.
     */
    @Override
    public void setMessage(List<String> messages) {
        this.messages.clear();
        if (messages == null) {
            LogUtils.debug(MessageView.class.getSimpleName(), "setMessage length = null");
            postInvalidate();
            return;
        }
        LogUtils.debug(MessageView.class.getSimpleName(), "setMessage length = " + messages.size());
        this.messages.addAll(messages);

        if (getVisibility() == VISIBLE) {
            startFadeIn();
        }
    }

    public void setTextSize(float textSize) {
        boldPaint.setTextSize(textSize);
        textPaint.setTextSize(textSize);
        // Fills the existing final fontMetrics in place; the textSize field and textAreaWidth stay
        // unchanged.
        textPaint.getFontMetricsInt(fontMetrics);
        postInvalidate();
    }
}
