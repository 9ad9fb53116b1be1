/*
 * Poster container that reports a base size for focus scaling through ScaleUpFocusable. When
 * sizeByBg is set and the background view exists, the size comes from the background image's
 * origin size. Otherwise it comes from the default dimensions loaded from resources or set by
 * callers, and falls back to the laid-out size when those are -1. The background BaseImageView is
 * looked up by id after inflation; the background setters forward to it and do nothing before it
 * is found.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvezo.ott.baseservices.qcxj.R;

public class BasePosterView extends RelativeLayout implements ScaleUpFocusable {
	public int defaultWidth = -1;
	public int defaultHeight = -1;
	public BaseImageView backgroundImage;
	public boolean sizeByBg = false;
	public boolean scaleUpFocus = true;
	public Drawable focusShadowDrawable;
	
	@Override
	public boolean isScaleUpFocus() {
		return scaleUpFocus;
	}
	
	public BasePosterView(Context context) {
		super(context);
		initDimensions(context);
	}

	public BasePosterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initDimensions(context);
	}

	public BasePosterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initDimensions(context);
	}
	
    /**
     * getDimension returns pixels as a float; the cast truncates the fraction.
     */
    public void initDimensions(Context context) {
        Resources res = context.getResources();
        
        defaultWidth = (int) res.getDimension(R.dimen.ITEM_H_WIDTH);
        defaultHeight = (int) res.getDimension(R.dimen.ITEM_H_HEIGHT);
    }

	public BaseImageView getBaseImageView() {
		return this.backgroundImage;
	}
	
	public Drawable getFocusShadowDrawable() {
		return focusShadowDrawable;
	}

	/**
	 * Order of precedence: the background origin height when sizeByBg is set and the background
	 * exists, then defaultHeight unless it is -1, then the current height. With sizeByBg off and
	 * defaultHeight -1, an unmeasured view reports 0.
	 */
	public int getOriginHeight() {
		if (this.sizeByBg == true && this.backgroundImage != null) {
			return this.backgroundImage.getOriginHeight();
		} else if (this.defaultHeight != -1) {
			return this.defaultHeight;
		} else {
			return this.getHeight();
		}
	}

	public int getOriginWidth() {
		if (this.sizeByBg == true && this.backgroundImage != null) {
			return this.backgroundImage.getOriginWidth();
		} else if (this.defaultWidth != -1) {
			return this.defaultWidth;
		} else {
			return this.getWidth();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The child with this id must be a BaseImageView or the cast throws. If no such child
		// exists, the field stays null and both background setters skip their work.
		this.backgroundImage = (BaseImageView) findViewById(R.id.base_background_imageview);
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	public void setBgDefaultDrawable(BitmapDrawable drawable) {
		if (this.backgroundImage != null) {
			this.backgroundImage.setDefaultSrcDrawable(drawable);
		}
	}

	public void setBgDrawable(BitmapDrawable drawable) {
		if (this.backgroundImage != null) {
			this.backgroundImage.setDrawable(drawable);
		}
	}
	
	public void setFocusShadowDrawable(Drawable drawable) {
		this.focusShadowDrawable = drawable;
	}
	
	public void setIsScaleUpFocus(boolean isScaleUpFocus) {
		this.scaleUpFocus = isScaleUpFocus;
	}

	public void setIsSizeByBg(boolean isSizeByBg) {
		this.sizeByBg = isSizeByBg;
	}

	/**
	 * Replaces the resource default; passing -1 makes getOriginHeight fall back to the laid-out
	 * height.
	 */
	public void setOriginHeight(int originHeight) {
		this.defaultHeight = originHeight;
	}

	public void setOriginWidth(int originWidth) {
		this.defaultWidth = originWidth;
	}

}
