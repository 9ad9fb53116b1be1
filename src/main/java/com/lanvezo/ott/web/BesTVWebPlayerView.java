/*
 * A FrameLayout that holds one player view filling it and acts as a voice-command target through
 * VoiceManager. Voice commands go to the registered OnVoiceClickListener if one is set, and
 * otherwise to VoiceDispatcher. Voice is reported as enabled only when the enable flag is on and
 * the view is not marked covered. The flag starts from the enable XML attribute and can be changed
 * with setVoiceEnable.
 */
package com.lanvezo.ott.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.baseservices.qcxj.R;

import voice.VoiceRegBag;
import voice.VoiceResult;

import voicecore.VoiceDispatcher;

import app.ui.focus.OnVoiceClickListener;
import app.ui.focus.VoiceManager;

public class BesTVWebPlayerView extends FrameLayout implements VoiceManager {
	private OnVoiceClickListener mIVoiceClickListener;
	private View lastPlayerView ;
	private boolean mIsVoiceEnable = true;
	private VoiceRegBag mVoiceRegBag;
	private String mVoiceTagName;
	private boolean mIsCovered = false;
	
	
	public BesTVWebPlayerView(Context context) {
		// The shorter constructors chain to the three-argument one with null attributes and style
		// 0, so initAttrs runs for every constructor.
		this(context,null);
	}
	
	public BesTVWebPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BesTVWebPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context,attrs,defStyleAttr,0);
	}
	
	@TargetApi(21)
	public BesTVWebPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttrs(context,attrs,defStyleAttr,defStyleRes);
	}
	
	private void initAttrs(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes){
		// Reads the single enable attribute, defaulting to true when it is absent, and recycles
		// the TypedArray right after, as the framework requires.
		TypedArray sea = context.obtainStyledAttributes(attrs, new int[]{R.attr.enable},defStyleAttr,defStyleRes);
		mIsVoiceEnable = sea.getBoolean(0,true);
		sea.recycle();
	}
	
	@Override
	public VoiceResult executeVoice(String command, Intent intent) {
		if(mIVoiceClickListener != null) {
			return mIVoiceClickListener.onClick(this, command, intent);
		}
		return VoiceDispatcher.INSTANCE.executeVoice(this, command, intent);
	}
	
	@Override
	public VoiceRegBag getVoiceRegBag() {
		// An explicitly set bag wins. Otherwise a new bag is built from the tag name, used as both
		// arguments, on every call. With neither set, the result is null.
		if (mVoiceRegBag != null) {
			return mVoiceRegBag;
		}
		if(!TextUtils.isEmpty(mVoiceTagName)) {
			return new VoiceRegBag(mVoiceTagName,mVoiceTagName);
		}
		return null;
	}
	
	public boolean isCovered() {
		return mIsCovered;
	}
	
	@Override
	public boolean isVoiceEnable() {
		return mIsVoiceEnable && !mIsCovered;
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		initView();
	}

	private void initView(){
		
	}
	
	public void setCovered(boolean isCovered) {
		mIsCovered = isCovered;
	}
	
	public void setPlayerView(View playerView ){

		// Passing the current view again does nothing; null before any view is set also returns
		// here, because lastPlayerView starts as null.
		if ( playerView == lastPlayerView ) return ;
		lastPlayerView = playerView ;
		// Earlier children are removed, so the layout only holds the newest player, sized to match
		// this view.
		if (getChildCount() > 0) {
			removeAllViews();
		}
		FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(playerView, lp);
	}
	
	@Override
	public void setVoiceClickListener(OnVoiceClickListener listener) {
		this.mIVoiceClickListener = listener;
	}
	
	@Override
	public void setVoiceEnable(boolean enable) {
		this.mIsVoiceEnable = enable;
	}
	
	@Override
	public void setVoiceRegBag(VoiceRegBag _VoiceRegBag) {
		this.mVoiceRegBag = _VoiceRegBag;
	}
	
	public void setVoiceTagName(String voiceTagName) {
		this.mVoiceTagName = voiceTagName;
	}
}
