/*
 * Draws a focus highlight as an ImageView whose image is a StateListDrawable holding one effect
 * drawable for the focused state, so the effect shows only while the view is focused. The
 * constructor reads the stroke width and the corner radius, falling back to px10, installs the
 * sweep effect, then applies the radius. setAnimationType must run before setRadius and setShine,
 * which use effect.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;

import animation.AnimationType;

import ui.drawable.BreathRoundDrawable;
import ui.drawable.ShimmerDrawable;
import ui.drawable.SweepRingDrawable;

public class FocusBackgroundView extends ImageView {
	public static final int defaultRadius = R.dimen.px10;
	public StateListDrawable stateDrawable = new StateListDrawable();
	public ShimmerDrawable effect = null;

	public boolean radiusEnabled = true;
	public float radius = 0.0f;
	public final int strokeWidth;
	public AnimationType animationType = AnimationType.DEFAULT;

	public FocusBackgroundView(Context context) {
		this(context, null);
	}

	public FocusBackgroundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FocusBackgroundView(Context context, AttributeSet attrs,
							   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		strokeWidth = getResources().getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, new int[] { R.attr.focus_background_radius }, 0, 0);
		float radius = typedArray.getDimension(0, getResources().getDimension(defaultRadius));
		typedArray.recycle();
		
		setImageDrawable(stateDrawable);
		setAnimationType(AnimationType.FRAME_SWEEP);

		LogUtils.debug("FocusBackgroundView", "FocusBackgroundView raidus = " + radius, new Object[0]);
		setRadius(radius);

	}
	public int getStrokeWidth(){
		return this.strokeWidth;
	}

	public void setAnimationType(AnimationType t){
		if(t == null)
			t = AnimationType.DEFAULT;
		// Rebuilds only when the type changes or no effect exists yet; null maps to DEFAULT, and
		// any type other than breath or sweep gets a plain ShimmerDrawable.
		if(animationType != t || effect == null) {
			boolean replacing = effect != null;
			animationType = t;
			if(t == AnimationType.FRAME_BREATH)
				effect = new BreathRoundDrawable();
			else if(t == AnimationType.FRAME_SWEEP)
				effect = new SweepRingDrawable();
			else
				effect = new ShimmerDrawable();
			effect.setMaxWidth(DisplayUtils.getScreenWidth(getContext()));

			if(effect != null) {
				effect.setStrokeWidth(strokeWidth);
				effect.getPaint().setColor(Color.WHITE);
				// Lets the effect draw strokeWidth pixels beyond its bounds on every side.
				effect.getExtraBound().set(new Rect(-strokeWidth, -strokeWidth, strokeWidth, strokeWidth));
				// A fresh StateListDrawable replaces the old one because states cannot be removed
				// from it, and the old effect would otherwise stay registered.
				if(replacing) {
					stateDrawable = new StateListDrawable();
					setImageDrawable(stateDrawable);
				}
				stateDrawable.addState(new int[]{android.R.attr.state_focused}, effect);
			}
		}
	}
	public void setExtendHeight(int extendHeight)
	{
		// Negative bottom padding extends the image's content area extendHeight pixels past the
		// view's bottom edge.
		setPadding(0, 0, 0, -extendHeight);
	}
	public void setRadius(float r) {
		this.radius = r;
		if (radiusEnabled && r>0) {
			// strokeWidth / 2 uses integer division, so radius 10 with stroke 3 gives a corner
			// radius of 11.
			effect.setCornerRadius(r+strokeWidth/2);
		} else {
			effect.setCornerRadius(0);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		   postInvalidateOnAnimation();
		else
			postInvalidate();
	}

	/**
	 * The stored radius is kept, so re-enabling restores the previous rounding.
	 */
	public void setRadiusWork(boolean enabled){
		radiusEnabled = enabled;
		setRadius(radius);
	}
	
	public void setShine(boolean shine){
		// Affects only the current effect; a later setAnimationType that swaps effects does not
		// reapply this flag.
		effect.setEnabled(shine);
	}

}
