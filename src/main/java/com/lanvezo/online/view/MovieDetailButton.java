/*
 * A text button that changes its look on focus. Unfocused, it shows normalBackground; focused, it
 * clears the background and draws focusDrawable enlarged around its drawing area, beneath the
 * text. It also turns its label into a voice command map for a VoiceRegBag. setImageResId and
 * setFocusResId supply the two drawables, and the focus drawable must be set before the button
 * gains focus, since onDraw uses it without a null check.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import voice.VoiceRegBag;

public class MovieDetailButton extends BestvTextView {
    public Drawable normalBackground;
    public Rect drawingRect;
    public Drawable focusDrawable;
    public int type;

    public MovieDetailButton(Context context) {
        super(context);
        initRect();
    }

    public MovieDetailButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRect();
    }

    public MovieDetailButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRect();
    }

    public final void initRect() {
        // One Rect reused by every focused onDraw.
        this.drawingRect = new Rect();
        this.setWillNotDraw(false);
    }

    public int getType() {
        return this.type;
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        // Empty text falls back to the parent's voice bag.
        if (getText() == null || TextUtils.isEmpty(getText().toString())) {
            return super.getVoiceRegBag();
        }

        String keyword = getText().toString();

        HashMap<String, List<String>> vcgMap = new HashMap<String, List<String>>();

        List<String> pplayList = new ArrayList<String>();
        pplayList.add(keyword);

        // When the label starts with the prefix string, every match of that prefix is removed,
        // with replaceAll treating it as a regular expression, and 取消 is put in front to form the
        // map key. The list then holds the label and that key. Example: prefix P and label PX give
        // key 取消X with list PX, 取消X.
        if (keyword.startsWith(getContext().getString(R.string.detail_video_prefix_btn_title))) {
            pplayList.add(String.format("取消%s", keyword.replaceAll(
                    getContext().getString(R.string.detail_video_prefix_btn_title), "")));
            vcgMap.put(String.format("取消%s", keyword.replaceAll(
                    getContext().getString(R.string.detail_video_prefix_btn_title), "")), pplayList);
        } else {
            // Otherwise the label maps to a list that holds only itself.
            vcgMap.put(keyword, pplayList);
        }

        return new VoiceRegBag(vcgMap);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect padding;
        int paddingWidth;
        int paddingTop;
        int paddingBottom;
        if (this.hasFocus()) {
            super.getDrawingRect(this.drawingRect);
            padding = new Rect();
            this.focusDrawable.getPadding(padding);
            paddingWidth = this.getContext().getResources().getDimensionPixelOffset(R.dimen.px28);
            paddingTop = this.getContext().getResources().getDimensionPixelOffset(R.dimen.px26);
            paddingBottom = this.getContext().getResources().getDimensionPixelOffset(R.dimen.px37);
            LogUtils.debug("VideoDetailButton", "paddingWidth:" + paddingWidth + " paddingTop:" + paddingTop + " paddingBottom=" + paddingBottom, new Object[0]);
            // The drawable extends past the drawing rect by its own padding plus px28 on each
            // side, px26 above and px37 below.
            int left = this.drawingRect.left - padding.left - paddingWidth;
            int top = this.drawingRect.top - padding.top - paddingTop;
            int right = this.drawingRect.right + padding.right + paddingWidth;
            int bottom = this.drawingRect.bottom + padding.bottom + paddingBottom;
            this.focusDrawable.setBounds(left, top, right, bottom);
            this.focusDrawable.draw(canvas);
        }

        // Drawn after the focus drawable, so the text sits on top.
        super.onDraw(canvas);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // While focused, the background is cleared so that only the focus drawable shows.
            this.setBackgroundDrawable((Drawable) null);
        } else {
            this.setBackgroundDrawable(this.normalBackground);
        }

    }

    public void setFocusResId(int focusResId) {
        this.focusDrawable = ImageUtils.getTintedDrawable(focusResId);
        // A redraw matters only when focused, since only then is the focus drawable shown.
        if (this.hasFocus()) {
            this.invalidate();
        }

    }

    public void setImageResId(int imageResId) {
        this.normalBackground = ImageUtils.getTintedDrawable(imageResId);
        // While focused, the new background is held until focus is lost.
        if (!this.hasFocus()) {
            this.setBackgroundDrawable(this.normalBackground);
        }

    }

    public void setType(int type) {
        this.type = type;
    }
}
