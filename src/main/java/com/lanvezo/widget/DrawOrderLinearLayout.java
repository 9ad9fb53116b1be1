/*
 * Stacks children in equal-height horizontal bands (slots) down the padded content area, or
 * stretches a child over the whole area when its slot is -1, and draws the focused child above its
 * siblings. addView tags each child with a DrawOrderLayoutParams whose slot is its insertion
 * index. measureChild and onLayout each compute the same item height from slotCount and spacing,
 * so both must change together. An optional FocusSearchInterceptor gets first say over directional
 * focus moves.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import focus.FocusSearchInterceptor;

import com.lanvezo.ott.utils.LogUtils;

import java.util.Locale;

public class DrawOrderLinearLayout extends ViewGroup {
	public int slotCount = 4;
	public int spacing = 1;
	public FocusSearchInterceptor focusSearchInterceptor;
	public DrawOrderLinearLayout(Context context) {
		this(context, null);
	}
	
	public DrawOrderLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DrawOrderLinearLayout(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
		// Without this flag the framework ignores getChildDrawingOrder and draws children in index
		// order.
		setChildrenDrawingOrderEnabled(true);
	}
	
	@Override
	public void addView(View child) {
		
		// The slot equals the current child count, so children added this way fill slots 0, 1, 2
		// and so on in order.
		super.addView(child,new DrawOrderLayoutParams(getChildCount()));
	}
	public void setSlotsAndSpacing(int count, int spacing)
	{
		this.slotCount = count;
		this.spacing = spacing;
		// Only redraws, so new values change sizes and positions only at the next measure and
		// layout pass.
		invalidate();
	}
	
	
	@Override
	public View focusSearch(View focused, int direction) {
		if(focusSearchInterceptor != null)
		{
			// A non-null view from the interceptor wins, and null falls through to the default
			// search.
			View view = focusSearchInterceptor.interceptFocusSearch(focused,this,direction);
			if(view != null)
				return view;
		}
		return super.focusSearch(focused, direction);
	}
	public static class DrawOrderLayoutParams extends LayoutParams
	{
		public final int slot;
		public DrawOrderLayoutParams(int slot) {
			super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.slot = slot;
		}
	}
	// Draws the focused child last so that it is rendered on top of its siblings.
	@Override
	public int getChildDrawingOrder(int childCount, int i) {
		
		View child = getFocusedChild();
		int idx = -1;
		if(child != null)
			idx = indexOfChild(child);
		// Example with 4 children and child 1 focused: draw steps 0, 1, 2, 3 map to children 0, 2,
		// 3, 1, so children after the focused one move down a step and the focused one comes last;
		// with no focused child the order is unchanged.
		if((idx >= 0)){
			if(i == (childCount - 1)){
				return idx;
			}else if(i >= idx){
				return i+1;
			}
		}
		return i;
	}
	@Override
	public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// Children whose params are not DrawOrderLayoutParams are neither measured here nor placed
		// by onLayout.
		final LayoutParams lp = child.getLayoutParams();
		if(lp instanceof DrawOrderLayoutParams)
		{
			// onMeasure passes resolved pixel sizes through measureChildren, so both spec
			// parameters are used directly as sizes; slot -1 gets the full padded area.
			if(((DrawOrderLayoutParams) lp).slot == -1)
				child.measure(MeasureSpec.makeMeasureSpec(parentWidthMeasureSpec - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(parentHeightMeasureSpec - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
			else{
				int contentHeight = parentHeightMeasureSpec - getPaddingTop() - getPaddingBottom();
				// Example: content height 400, slotCount 4 and spacing 1 give (400 - 3) / 4 = 99
				// by integer division, so a few pixels may stay unused at the bottom.
				int itemHeight = (contentHeight - (slotCount-1)*spacing)/slotCount;
				child.measure(MeasureSpec.makeMeasureSpec(parentWidthMeasureSpec - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			}
		}
	}
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		LogUtils.debug("DrawOrderLinearLayout", String.format(Locale.getDefault(), "onLayout [ %d , %d ,  , %d , %d ]", left, top, right, bottom), new Object[0]);
		int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int itemHeight = (contentHeight - (slotCount-1)*spacing)/slotCount;
		for(int i = 0; i < getChildCount(); ++i)
		{
			View child = getChildAt(i);
			if(child.getLayoutParams() instanceof DrawOrderLayoutParams)
			{
				DrawOrderLayoutParams lp = (DrawOrderLayoutParams) child.getLayoutParams();
				// Slot n starts n bands of (spacing + itemHeight) below the top padding; with
				// itemHeight 99 and spacing 1, slot 2 spans 200 to 299.
				if(-1 == lp.slot)
					child.layout(getPaddingLeft(),
							getPaddingTop(),
							getMeasuredWidth() - getPaddingRight(),
							getMeasuredHeight() - getPaddingBottom());
				else
					child.layout(getPaddingLeft(), getPaddingTop()+(spacing+itemHeight)* lp.slot, getMeasuredWidth() - getPaddingRight(), getPaddingTop()+(spacing+itemHeight)*lp.slot+itemHeight);
			}
		}
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize takes the spec's size for both AT_MOST and EXACTLY, so the view fills
		// whatever its parent offers.
		int widthUse = getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
		int heightUse = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
		setMeasuredDimension(widthUse, heightUse);
		measureChildren(widthUse,heightUse);
	}
	@Override
	public void requestChildFocus(View child, View focused) {
		LogUtils.debug("DrawOrderLinearLayout", "requestChildFocus child = " + child, new Object[0]);
		super.requestChildFocus(child, focused);
		LogUtils.debug("DrawOrderLinearLayout", "requestChildFocus focus = " + getFocusedChild(), new Object[0]);
	}

	/**
	 * Passing null restores the default focus search.
	 */
	public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {
		this.focusSearchInterceptor = focusSearchInterceptor;
	}
}
