/*
 * Draws a single row of titles and a white underline bar beneath the current one, moving between
 * titles on D-pad left and right. Each title's x position comes from the measured width of all
 * earlier titles joined together, plus one gap per earlier title, plus a left inset equal to the
 * larger of the left padding and the underline overhang. One shared ValueAnimator drives the
 * underline: gaining focus grows it outward from the current title's center, losing focus shrinks
 * it back, and a key press slides and resizes it toward the new title. Starting any of these
 * animations cancels the one already running.
 */
package com.lanvezo.ott.launcher.ui;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TitleScrollView extends View implements View.OnFocusChangeListener {
    /**
     * Paint for the current title; its text size also sets the baseline and the widths measured
     * for layout.
     */
    private final Paint textPaint;
    private int textGap;
    /**
     * Paint for the other titles, with the same color at alpha 0x66; setRawTextSize keeps its text
     * size equal to textPaint's.
     */
    private final Paint unfocusPaint;
    private final List<String> titles = new ArrayList<>();
    private int currentIndex;
    /**
     * underlineLength and underlineLeft hold the live bar geometry in pixels; only the animator
     * callbacks write them and drawUnderline reads them.
     */
    private float underlineLength;
    private float underlineLeft;
    private final Paint underlinePaint;
    /**
     * Extra pixels the bar extends past each side of a title; it also serves as a minimum
     * horizontal inset so the widened bar stays inside the view.
     */
    private float underlineOverLength;
    private float underlineHeight;
    private long animDuration;
    private TimeInterpolator interpolator;
    private OnIndexChangedListener indexListener;
    private OnFocusChangeListener focusChangeListener;
    /**
     * Shared by the focus and key animations, so starting one cancels the other.
     */
    private ValueAnimator animator;

    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }

    public TitleScrollView(Context context) {
        this(context, null);
    }

    public TitleScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        unfocusPaint = new Paint();
        unfocusPaint.setAntiAlias(true);
        unfocusPaint.setColor(Color.WHITE);
        unfocusPaint.setAlpha(0x66);
        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setColor(Color.WHITE);
        currentIndex = 0;
        underlineLength = 0;
        underlineLeft = 0;
        underlineOverLength = 0;
        underlineHeight = 4.f;
        setFocusable(true);
        setFocusableInTouchMode(true);
        animDuration = 300;
        interpolator = new LinearInterpolator();

        setOnFocusChangeListener(this);
    }

    public void setTitles(List<String> titles) {
        // A null list is ignored; otherwise the titles are copied. currentIndex is not reset and
        // no layout is requested, so a wrap_content width is only recomputed on a later layout
        // pass.
        if (titles != null) {
            this.titles.clear();
            this.titles.addAll(titles);
            invalidate();
        }
    }

    public int getTitleCount() {
        return titles != null ? titles.size() : 0;
    }

    public void setTextSize(float size) {
        applyTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void applyTextSize(int unit, float size) {
        Context context = getContext();
        // Falls back to system resources when there is no context, so the unit conversion still
        // works.
        Resources r = context == null ? Resources.getSystem() : context.getResources();
        float px = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        setRawTextSize(px);
    }

    private void setRawTextSize(final float size) {
        // An unchanged size is skipped to avoid a needless layout pass; layout is requested
        // because the wrap_content width in onMeasure depends on the text size.
        if (size != textPaint.getTextSize()) {
            textPaint.setTextSize(size);
            unfocusPaint.setTextSize(size);
            requestLayout();
            invalidate();
        }
    }

    public void setFocusColor(int color) {
        textPaint.setColor(color);
    }

    public void setUnFocusColor(int color) {
        unfocusPaint.setColor(color);
    }

    public void setTextGap(int gap) {
        textGap = gap;
    }

    public void setUnderlineHeight(float height) {
        underlineHeight = height;
    }

    public void setUnderlineOverLength(float length) {
        underlineOverLength = length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Titles are drawn first so the bar paints over any text it overlaps.
        super.onDraw(canvas);
        drawTitles(canvas);
        drawUnderline(canvas);
    }

    private void drawTitles(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < titles.size(); i++) {
            String text = titles.get(i);
            float textLeft = getTitleLeft(i);
            if (currentIndex == i) {
                // The baseline y equals the text size, so the titles sit at the top of the view.
                canvas.drawText(text, (int)textLeft, textPaint.getTextSize(), textPaint);
            } else {
                canvas.drawText(text, (int)textLeft, unfocusPaint.getTextSize(), unfocusPaint);
            }
        }
        canvas.restore();
    }

    private void drawUnderline(Canvas canvas) {
        canvas.save();
        RectF rect = new RectF();
        rect.left = underlineLeft;
        // The bar sits on the bottom edge of the measured height and is underlineHeight pixels
        // tall (4 by default).
        rect.top = getMeasuredHeight() - underlineHeight;
        rect.right = underlineLeft + underlineLength;
        rect.bottom = getMeasuredHeight();
        canvas.drawRect(rect, underlinePaint);
        canvas.restore();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only key-down actions move the index; at either end the key is not handled here, so
        // super.onKeyDown and normal focus search can take it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (currentIndex > 0) {
                        --currentIndex;
                        // The index changes first because animateUnderline computes its target
                        // from currentIndex; the listener is notified after the animation has
                        // started.
                        animateUnderline(getTitleLeft(currentIndex), getTitleWidth(currentIndex));
                        notifyIndexChanged();
                        handled = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currentIndex < getTitleCount() - 1) {
                        ++currentIndex;
                        animateUnderline(getTitleLeft(currentIndex), getTitleWidth(currentIndex));
                        notifyIndexChanged();
                        handled = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a wrap_content width is computed here; any other width uses the default View
        // measurement.
        if (getLayoutParams() != null && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            String text = getTitlesBefore(titles.size());
            int width = (int)(textPaint.measureText(text));
            int gap = (titles.size() > 1 ? textGap * (titles.size() - 1) : 0);
            int l = (int)Math.max(getPaddingLeft(), underlineOverLength);
            int r = (int)Math.max(getPaddingRight(), underlineOverLength);
            // Example: titles of 20 and 40 pixels, a gap of 10, zero padding and an overhang of 8
            // give 60 + 10 + 8 + 8 = 86 pixels. Height uses the default measurement.
            width += l + r + gap;
            int minheight = getSuggestedMinimumHeight();
            int height = getDefaultSize(minheight, heightMeasureSpec);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The caller's listener is told first, then the underline animation runs.
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
        if (hasFocus) {
            executeFocusAnimation(true);
        } else {
            executeFocusAnimation(false);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // The view always stays its own focus listener and forwards to the caller's listener from
        // onFocusChange; the constructor passes this, which is stored as null so the view never
        // calls itself.
        super.setOnFocusChangeListener(this);
        focusChangeListener = l == this ? null : l;
    }

    private void executeFocusAnimation(final boolean focus) {
        final float left = getTitleLeft(currentIndex);
        final float width = getTitleWidth(currentIndex);
        LogUtils.debug("TitleScrollView", "executeFocusAnimation: left = " + left + " length = " + width, new Object[0]);
        if (animator != null) {
            animator.cancel();
        }
        if (focus) {
            // Gaining focus scales the bar from 0 to full size; losing focus scales it from full
            // size to 0.
            animator = ValueAnimator.ofFloat(0, 1);
        } else {
            animator = ValueAnimator.ofFloat(1, 0);
        }
        animator.setDuration(animDuration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float)animation.getAnimatedValue();
                underlineLength = (width + underlineOverLength * 2) * value;
                // Keeps the bar centered on the title. Example: left 100, width 60 and overhang 8
                // give a full length of 76; at value 0.5 the length is 38 and the left is 92 + 19
                // = 111, so the bar spans 111 to 149, centered at 130.
                underlineLeft = left - underlineOverLength + ((width + underlineOverLength * 2) - underlineLength) / 2.0f;
                LogUtils.debug("TitleScrollView", "underlineLeft: " + underlineLeft + " underlineLength: " + underlineLength, new Object[0]);
                invalidate();
            }
        });
        animator.start();
    }

    private void animateUnderline(final float newLeft, final float newWidth) {
        // Starts from the bar's current geometry, so a move that interrupts another animation
        // continues from where the bar is drawn.
        final float oldLeft = underlineLeft;
        final float oldLength = underlineLength;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(animDuration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float)animation.getAnimatedValue();
                underlineLength = oldLength + (newWidth + underlineOverLength * 2 - oldLength) * value;
                // Targets the title's left minus the overhang, with the title width plus twice the
                // overhang. Example: from left 92 and length 76 toward a title at 170 with width
                // 40 and overhang 8, the target is left 162 and length 56; at 0.5 the bar is at
                // 127 with length 66.
                underlineLeft = oldLeft + (newLeft - underlineOverLength - oldLeft) * value;
                LogUtils.debug("TitleScrollView", "underlineLeft: " + underlineLeft + " underlineLength: " + underlineLength, new Object[0]);
                invalidate();
            }
        });
        animator.start();
    }

    private float getTitleLeft(int index) {
        // Example: index 2 after titles of 20 and 40 pixels, with a gap of 10 and an inset of 8,
        // gives 20 + 60 + 8 = 88.
        float gap = textGap * index;
        float width1 = textPaint.measureText(getTitlesBefore(index));
        float l = Math.max(getPaddingLeft(), underlineOverLength);
        return gap + width1 + l;
    }

    private float getTitleWidth(int index) {
        // Out-of-range indexes and null or empty titles measure as 0.
        if (index >= 0 && index < titles.size()) {
            String title = titles.get(index);
            return !TextUtils.isEmpty(title) ? textPaint.measureText(title) : 0;
        }
        return 0;
    }

    private String getTitlesBefore(int index) {
        StringBuilder sb = new StringBuilder();
        int count = titles.size();
        // Stops at the list size, so an index past the end yields all the titles.
        for (int i = 0; i < index && i < count; ++i) {
            sb.append(titles.get(i));
        }
        return sb.toString();
    }

    private void notifyIndexChanged() {
        if (indexListener != null) {
            indexListener.onIndexChanged(currentIndex);
        }
    }

    public void setCurrentIndex(int index) {
        // Only the highlighted text changes; the underline does not move and the index listener is
        // not called, so the bar catches up at the next focus change or key move.
        currentIndex = index;
        invalidate();
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        indexListener = listener;
    }
}
