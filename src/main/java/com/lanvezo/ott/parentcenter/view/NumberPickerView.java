/*
 * Draws a vertical list of adapter strings, at most maxVisibleItemCount rows, with the selected
 * index always in the middle row, and moves that selection with the D-pad. Every onDraw recomputes
 * row size and the center rectangle from the current view size. It then paints the focus bitmap
 * behind the middle row and draws the text rows with alpha falling off by distance from the
 * center. Key-down on up or down changes selectedIndex and redraws, and the matching key-up
 * reports the selection to the selection listener. A center or enter press reports a click only
 * after a down-up pair.
 */
package com.lanvezo.ott.parentcenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

/**
 * The adapter, and a selected bitmap for when the view is focused, must be set before the first
 * draw, because onDraw reads both without substitutes.
 */
public class NumberPickerView extends View {
    public PickerViewAdapter adapter;
    public int maxVisibleItemCount;
    
    /**
     * Set on a center or enter key-down and cleared on its key-up. This pairing means a key-up
     * whose press began outside this view does not count as a click.
     */
    public boolean centerKeyDown = false;
    
    public OnItemClickListener onItemClickListener;
    public OnItemSelectedListener onItemSelectedListener;
    
    public int selectedIndex;
    public Bitmap selectedBitmap;
    
    public Paint drawPaint;
    public Paint textPaint;
    public Paint.FontMetricsInt fontMetrics;
    
    public int itemHeight;
    public int itemWidth;
    /**
     * Number of rows above the middle one, for example 2 when five rows are shown. It is set in
     * calculateCenterLockedRect and used for both text placement and alpha.
     */
    public int centerOffset;
    public Rect itemRect;
    public RectF itemDrawRect;
    public Rect centerLockedRect;
    
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    
    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);
    }
    
    public NumberPickerView(Context context) {
        super(context);
        
        init();
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init();
    }
    
    /**
     * Only onDraw reads this value, through calculateItemRect and calculateCenterLockedRect, so a
     * change takes effect on the next draw.
     */
    public int getMaxVisibleItemCount() {
        return this.maxVisibleItemCount;
    }

    public void setMaxVisibleItemCount(int maxVisibleItemCount) {
        this.maxVisibleItemCount = maxVisibleItemCount;
    }
    
    public int getSelectedIndex() {
        return this.selectedIndex;
    }
    
    /**
     * Sets the index as given and tells the selection listener at once. This method does not call
     * invalidate, so the new index is drawn on the next onDraw pass.
     */
    public void setSelection(int position) {
        selectedIndex = position;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, selectedIndex);
        }
    }
    
    /**
     * Throws on null. Any drawable that is not a BitmapDrawable fails the cast with a
     * ClassCastException.
     */
    public void setSelectedDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("drawable is null");
        }
        
        this.selectedBitmap = ((BitmapDrawable)drawable).getBitmap();
    }
    
    /**
     * A resId of 0 is ignored and the previous bitmap stays in place.
     */
    public void setSelectedDrawable(int resId) {
        if (resId != 0) {
            this.selectedBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        }
    }
    
    public void setOnNumberItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
    
    public void setOnNumberItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }
    
    public void setPickerViewAdapter(PickerViewAdapter adapter) {
        this.adapter = adapter;
    }
    
    /**
     * Shared by all three constructors. It makes the view focusable so that it receives D-pad
     * keys, starts at index 0 with five visible rows, and prepares the paints used by the draw
     * methods.
     */
    public final void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        selectedIndex = 0;
        maxVisibleItemCount = 5;
        // Interpolators are created but never used
        new androidx.interpolator.view.animation.FastOutLinearInInterpolator();
        new DecelerateInterpolator();
        
        itemDrawRect = new RectF();
        
        drawPaint = new Paint();
        drawPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.px48));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Metrics are captured once, after the text size is set. Changing textPaint's size later
        // would leave the baseline math in drawVisibleItems using these values.
        fontMetrics = textPaint.getFontMetricsInt();
    }
    
    /**
     * Moves up one item and stops at index 0, so repeated presses at the top keep the selection at
     * 0.
     */
    public final void movePrevious() {
        selectedIndex -= 1;
        if (selectedIndex <= 0) {
            selectedIndex = 0;
        }
        invalidate();
    }
    
    /**
     * Moves down one item and stops at the last index. For example, with 10 items the selection
     * stays at 9.
     */
    public final void moveNext() {
        selectedIndex += 1;
        if (selectedIndex >= adapter.getCount()) {
            selectedIndex = adapter.getCount() - 1;
        }
        invalidate();
    }
    
    /**
     * Splits the height evenly among visible rows with integer division. For example, 500 px and 5
     * rows give itemHeight 100, and 502 px gives 100 with 2 px unused at the bottom.
     */
    public final void calculateItemRect() {
        itemWidth = getWidth();
        itemHeight = getHeight() / maxVisibleItemCount;
        itemRect = new Rect();
        itemRect.left = 0;
        itemRect.top = 0;
        itemRect.right = itemWidth;
        itemRect.bottom = itemHeight;
        LogUtils.debug("Child:NumberPickerView", "calculateItemRect, mItemRect: " + itemRect.toString(), new Object[0]);
    }
    
    /**
     * The middle row starts centerOffset rows below the top padding. For example, 5 rows of 100 px
     * with padding 0 give the rect top 200 and bottom 300.
     */
    public final void calculateCenterLockedRect() {
        centerOffset = maxVisibleItemCount / 2;
        int left = getPaddingLeft();
        int top = getPaddingTop() + centerOffset * itemHeight;
        int right = getPaddingLeft() + itemWidth;
        int bottom = top + itemHeight;
        centerLockedRect = new Rect(left, top, right, bottom);
        LogUtils.debug("Child:NumberPickerView", "calculateCenterLockedRect, mFocusedRect: " + centerLockedRect.toString(), new Object[0]);
    }
    
    /**
     * Row i shows item selectedIndex + i - centerOffset. For example, with index 3 and 5 rows,
     * rows 0 to 4 show items 1 to 5. Indexes outside 0..count-1 leave their rows blank, so the
     * first item sits mid-view with two empty rows above it.
     */
    public final void drawVisibleItems(Canvas canvas) {
        LogUtils.debug("Child:NumberPickerView", "drawVisibleItems", new Object[0]);
        for (int i = 0; i < maxVisibleItemCount; i++) {
            int index = selectedIndex + i - centerOffset;
            LogUtils.debug("Child:NumberPickerView", "drawVisibleItems, index: " + index, new Object[0]);
            if (index >= 0 && index < adapter.getCount()) {
                itemDrawRect.left = 0;
                itemDrawRect.top = i * itemHeight;
                itemDrawRect.right = itemWidth;
                itemDrawRect.bottom = (i + 1) * itemHeight;
                String text = adapter.getItem(index);
                // Centers the text vertically in the row. For example, a row from 0 to 100 with
                // font top -50 and bottom 13 gives (100 + 0 - 13 + 50) / 2 = 68 as the baseline.
                int baseline = (int)((itemDrawRect.bottom + itemDrawRect.top - fontMetrics.bottom - fontMetrics.top) / 2.0F);
                // Items further from the center are drawn more transparent
                int offset = Math.abs(centerOffset - i);
                // Only distances 0, 1 and 2 set the alpha. With more than five rows, rows further
                // out keep whatever alpha the paint last had.
                if (offset == 2) {
                    textPaint.setAlpha(51);
                } else if (offset == 1) {
                    textPaint.setAlpha(102);
                } else if (offset == 0) {
                    textPaint.setAlpha(255);
                }
                canvas.drawText(text, itemDrawRect.centerX(), baseline, textPaint);
            }
        }
    }
    
    /**
     * The focus bitmap is drawn only while the view has focus. The whole bitmap is scaled into
     * centerLockedRect.
     */
    public final void drawCenterLockedItemBackground(Canvas canvas) {
        if (!hasFocus()) {
            return;
        }
        LogUtils.debug("Child:NumberPickerView", "drawCenterLockedItemBackground", new Object[0]);
        Rect src = new Rect();
        src.left = 0;
        src.top = 0;
        src.right = selectedBitmap.getWidth();
        src.bottom = selectedBitmap.getHeight();
        canvas.drawBitmap(selectedBitmap, src, centerLockedRect, drawPaint);
    }
    
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogUtils.debug("Child:NumberPickerView", "onLayout, changed: " + changed + ", left: " + left + ", top: " + top + ", right: " + right + ", bottom: " + bottom, new Object[0]);
        super.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.debug("Child:NumberPickerView", "onMeasure, widthMeasureSpec: " + widthMeasureSpec + ", heightMeasureSpec: " + heightMeasureSpec, new Object[0]);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public void onFinishInflate() {
        LogUtils.debug("Child:NumberPickerView", "onFinishInflate", new Object[0]);
        super.onFinishInflate();
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtils.debug("Child:NumberPickerView", "onSizeChanged, w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh, new Object[0]);
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    /**
     * Rects are rebuilt on every draw rather than in onSizeChanged. The background is drawn before
     * the text so the middle label sits on top of the bitmap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        LogUtils.debug("Child:NumberPickerView", "onDraw", new Object[0]);
        super.onDraw(canvas);
        calculateItemRect();
        calculateCenterLockedRect();
        drawCenterLockedItemBackground(canvas);
        drawVisibleItems(canvas);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug("Child:NumberPickerView", "onKeyDown: keyCode: " + keyCode, new Object[0]);
        // Up and down move and consume the key, but the selection
        // listener fires on key up.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            movePrevious();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            moveNext();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            centerKeyDown = true;
        }
        // Center and enter still pass to super after being recorded, and every other key is
        // handled only by super.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.debug("Child:NumberPickerView", "onKeyUp: keyCode: " + keyCode, new Object[0]);
        // A key-up with no matching key-down is swallowed. With a pair but no click listener, the
        // event falls through to super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (centerKeyDown == false) {
                return true;
            } else {
                centerKeyDown = false;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, selectedIndex);
                    return true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, selectedIndex);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Supplies the strings to draw. getCount bounds moveNext and the range of drawn rows.
     */
    public static interface PickerViewAdapter {
        String getItem(int position);
        int getCount();
    }
}
