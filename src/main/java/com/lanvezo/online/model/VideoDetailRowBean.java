/*
 * Describes one row of the detail page: its elements, a row type from RowViewFactory, a click
 * listener, and a recommendation display listener that can be set after construction.
 */
package com.lanvezo.online.model;

import android.view.View;

import com.lanvezo.online.view.RowViewFactory;

import recommend.RecDisplayListener;

import java.util.Collections;
import java.util.List;

public class VideoDetailRowBean{
	private static final String TAG = "VideoDetailRowBean";
	
	public final View.OnClickListener mOnClickListener;
	/**
	 * Holds the caller's list as passed, not a copy.
	 */
	public final List<?> mElements;
	
	public final RowViewFactory.PosterRowType mType;
	
	private RecDisplayListener mDisplayListener;
	
	public VideoDetailRowBean(List<?> elements, RowViewFactory.PosterRowType type,
            View.OnClickListener listener) {
		mType = type;
		mElements = elements;
		mOnClickListener = listener;
	}
	
	/**
	 * Wraps the single element in Collections.singletonList, so the row's list has size one and
	 * cannot be modified.
	 */
	public VideoDetailRowBean(Object element, RowViewFactory.PosterRowType type,
            View.OnClickListener listener) {
		this(Collections.singletonList(element), type, listener);
	}
	
	public RecDisplayListener getRecDisplayListener(){
		return mDisplayListener;
	}
	
	public void setRecDisplayListener(RecDisplayListener listener){
		mDisplayListener = listener;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("mType=").append(mType).append(",");
		sb.append("mElements=").append(mElements.toString());
		return sb.toString();
	}
}
