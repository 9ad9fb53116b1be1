/*
 * Holds one item's poster and mark image URLs, its code, a mark position and its total and update
 * texts, through plain accessors.
 */
package com.lanvezo.online.model;

import android.text.TextUtils;

public class VideoDetailPosterBean {

	private String mCode;
	private String mPosterUrl;
    private String mTotalContent;
    private String mUpdateContent;
    
    private String mMarkImageUrl;
    private int mMarkImagePos;

    
    private boolean mIsUpdateEmpty;
    
	public String getCode() {
		return mCode;
	}
	public int getMarkImagePos() {
		return mMarkImagePos;
	}
	public String getMarkImageUrl() {
		return mMarkImageUrl;
	}
	public String getPosterUrl() {
		return mPosterUrl;
	}
	public String getTotalContent() {
		return mTotalContent;
	}
	public String getUpdateContent() {
		return mUpdateContent;
	}
	
	/**
	 * Computed from the two texts on each call rather than read from a stored flag. Returns true
	 * only when both the total and update texts are null or empty; if either has text, the result
	 * is false.
	 */
	public boolean isUpdateEmpty(){
		return TextUtils.isEmpty(mTotalContent) 
				&& TextUtils.isEmpty(mUpdateContent);
	}
	
	public void setCode(String code) {
		this.mCode = code;
	}
	public void setMarkImagePos(int markImagePos) {
		this.mMarkImagePos = markImagePos;
	}
	public void setMarkImageUrl(String markImageUrl) {
		this.mMarkImageUrl = markImageUrl;
	}
	public void setPosterUrl(String posterUrl) {
		this.mPosterUrl = posterUrl;
	}
	public void setTotalContent(String totalContent) {
		this.mTotalContent = totalContent;
	}
	public void setUpdateContent(String updateContent) {
		mUpdateContent = updateContent;
	}
}
