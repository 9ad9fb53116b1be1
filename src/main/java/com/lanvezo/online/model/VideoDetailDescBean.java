/*
 * Holds the labels, tag lists, people, fee text and action entries shown in a video detail
 * description, as plain fields with getters and setters. Each OperationBean setter passes the
 * incoming bean and the one it is about to replace to setOpBean, which calls the OpChangeListener
 * only when the two differ by OperationBean.equals. setVideoFee calls the fee listener on every
 * call. getVideoLabelByRating and getRatingLevelChars build display text from the rating, tags and
 * label. A listener only hears setter calls made after it is registered.
 */
package com.lanvezo.online.model;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class VideoDetailDescBean{
	private static final String TAG = "VideoDetailDescBean";
	private OpChangeListener mOpChangeListener;

	private String mVideoName;
    private String mVideoImageName;
    private String mEpisodeNumTitle;
    private String mVideoLabel;
    private String mActorLabel;
    private String mDirectorLabel;
    
    private String mRatingLevel;
    private String mRatingSrc;
    private List<String> mTags;
	private List<String> mYearTags;
	private List<String> mRegionTags;
	
	private String[] mDirectors;
	private String[] mActors;
    private String mVideoDesc;
    private String mVideoFee;
    private String mDirectorsAndActors;

    private OperationBean mOrderOpBean;
    private OperationBean mPlayOpBean;
    
    private OperationBean mFullOpBean;
    private OperationBean mEpisodeOpBean;
    private OperationBean mScheduleOpBean;
    private OperationBean mSpotlightBean;
    private OperationBean mFavOpBean;
    
    private LitePosition mAdPosition;

    private OnFeeDescribeChangeListener mOnFeeDescChangeListener;
    public interface OnFeeDescribeChangeListener {
    	void onFeeDescChange(String describe);
    }
    
    public interface OnDescAdLoadedListener {
    	void onAdPositionLoaded(LitePosition adPosition);
    }
    
    public interface OpChangeListener {
        void onOpChange(OperationBean newOpBean, OperationBean curOpBean);
    }

    /**
     * Runs before the caller overwrites its field, so curOpBean still holds the old value. A null
     * newOpBean returns without notice, yet the caller still stores the null, so clearing an entry
     * is never reported.
     */
    private void setOpBean(OperationBean newOpBean, OperationBean curOpBean) {
    	if (newOpBean == null) {
    		return;
    	}
    	LogUtils.debug(TAG, "newOpBean=" + newOpBean.toString()
            + ", curOpBean=" + (curOpBean==null ? "" : curOpBean.toString()), new Object[0]);
    	// equals is called on the new bean, so a null curOpBean counts as a change. Because equals
    	// also needs a non-null title, a bean whose mTitle is null is reported as changed on every
    	// set, even when the same instance is passed twice.
    	boolean isOpChanged = !newOpBean.equals(curOpBean);
    	if (isOpChanged) {
    		if (mOpChangeListener != null) {
    			mOpChangeListener.onOpChange(newOpBean, curOpBean);
    		}
    	}
    }

	public String getActorLabel() {
		return mActorLabel;
	}

	public String[] getActors() {
		return mActors;
	}

	public String getDirectorLabel() {
		return mDirectorLabel;
	}

	public String[] getDirectors() {
		return mDirectors;
	}

	public String getDirectorsAndActors() {
		return mDirectorsAndActors;
	}

	public String getEpisodeNumTitle() {
		return mEpisodeNumTitle;
	}

	public OperationBean getEpisodeOpBean() {
		return mEpisodeOpBean;
	}

	public OperationBean getFavOpBean() {
		return mFavOpBean;
	}

	public OperationBean getFullOpBean() {
		return mFullOpBean;
	}

	public OnFeeDescribeChangeListener getOnFeeDescChangeListener() {
		return mOnFeeDescChangeListener;
	}

	public OpChangeListener getOpChangeListener() {
		return mOpChangeListener;
	}

	public OperationBean getOrderOpBean() {
		return mOrderOpBean;
	}

	public OperationBean getPlayOpBean() {
		return mPlayOpBean;
	}

	public String getRatingLevel() {
		return mRatingLevel;
	}

	public String getRatingSrc() {
		return mRatingSrc;
	}

	public List<String> getRegionTags() {
		return mRegionTags;
	}

	public OperationBean getScheduleOpBean() {
		return mScheduleOpBean;
	}

	public OperationBean getSpotlightBean() {
		return mSpotlightBean;
	}

	public List<String> getTags() {
		return mTags;
	}

	public String getVideoDesc() {
		return mVideoDesc;
	}

	public String getVideoFee() {
		return mVideoFee;
	}

	public String getVideoImageName() {
		return mVideoImageName;
	}

	public String getVideoLabel() {
		return mVideoLabel;
	}
	
	/**
	 * The separator prefix depends only on which fields are non-empty, not on their content.
	 */
	public String getVideoLabelByRating() {
		boolean isShowRatingLevel = mRatingLevel != null
				&& mRatingLevel.trim().length() > 0;
		boolean isShowCategory = (mTags != null && mTags.size() > 0);
		boolean isShowYear = (mYearTags != null && mYearTags.size() > 0);
		boolean isShowRegion = (mRegionTags != null && mRegionTags.size() > 0);
		// Any non-empty tag list takes precedence over the rating: with mTags = ["Drama"] and
		// label "Movie", the result is " |  Movie", with one leading space.
		if (isShowCategory || isShowYear || isShowRegion) {
			return " |  " + mVideoLabel;
		} else {
			// Only a non-blank rating with all three tag lists empty or null gives the two-space
			// form "  |  Movie". With neither, the label is returned bare and may be null.
			if (isShowRatingLevel) {
				return "  |  " + mVideoLabel;
			}
		}
		return mVideoLabel;
	}
	
	/**
	 * Returns the rating wrapped in a colour span, or null when the rating is null or only
	 * whitespace.
	 */
	public CharSequence getRatingLevelChars() {
		boolean isShowRatingLevel = mRatingLevel != null
				&& mRatingLevel.trim().length() > 0;
		boolean isShowCategory = (mTags != null && mTags.size() > 0);
		String ratingLevel = mRatingLevel;
		if (isShowRatingLevel) {
			if (isShowCategory) {
				// The trailing separator depends on mTags alone; year and region tags do not
				// affect it here.
				ratingLevel += "  | ";
			}
			int textColorHex = Color.parseColor("#F59101");
			ForegroundColorSpan ratingColor = new ForegroundColorSpan(textColorHex);
			SpannableStringBuilder ratingLevelBuilder = new SpannableStringBuilder(ratingLevel);
			// The span covers only the original rating's length. For "8.5" with tags, the text is
			// "8.5  | " and only the first three characters take the colour. INCLUSIVE_EXCLUSIVE
			// extends the span over text inserted at its start but not at its end.
			ratingLevelBuilder.setSpan(ratingColor, 0, mRatingLevel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			return ratingLevelBuilder;
		}
		return null;
	}

	public String getVideoName() {
		return mVideoName;
	}

	public List<String> getYearTags() {
		return mYearTags;
	}

	public void setActorLabel(String mActorLabel) {
		this.mActorLabel = mActorLabel;
	}

	public void setActors(String[] mActors) {
		this.mActors = mActors;
	}

	public void setDirectorLabel(String mDirectorLabel) {
		this.mDirectorLabel = mDirectorLabel;
	}

	public void setDirectors(String[] mDirectors) {
		this.mDirectors = mDirectors;
	}

	public void setDirectorsAndActors(String mDirectorsAndActors) {
		this.mDirectorsAndActors = mDirectorsAndActors;
	}

	public void setEpisodeNumTitle(String mEpisodeNumTitle) {
		this.mEpisodeNumTitle = mEpisodeNumTitle;
	}

	/**
	 * The comparison must run before the assignment, otherwise the bean would be compared with
	 * itself. The other OperationBean setters keep the same order.
	 */
	public void setEpisodeOpBean(OperationBean mEpisodeOpBean) {
		setOpBean(mEpisodeOpBean, this.mEpisodeOpBean);
		this.mEpisodeOpBean = mEpisodeOpBean;
	}

	public void setFavOpBean(OperationBean mFavOpBean) {
		setOpBean(mFavOpBean, this.mFavOpBean);
		this.mFavOpBean = mFavOpBean;
	}

	public void setFullOpBean(OperationBean mFullOpBean) {
		setOpBean(mFullOpBean, this.mFullOpBean);
		this.mFullOpBean = mFullOpBean;
	}

	public void setOnFeeDescChangeListener(
			OnFeeDescribeChangeListener mOnFeeDescChangeListener) {
		this.mOnFeeDescChangeListener = mOnFeeDescChangeListener;
	}

	public void setOpChangeListener(OpChangeListener mOpChangeListener) {
		this.mOpChangeListener = mOpChangeListener;
	}

	public void setOrderOpBean(OperationBean mOrderOpBean) {
		setOpBean(mOrderOpBean, this.mOrderOpBean);
		this.mOrderOpBean = mOrderOpBean;
	}

	public void setPlayOpBean(OperationBean mPlayOpBean) {
		setOpBean(mPlayOpBean, this.mPlayOpBean);
		this.mPlayOpBean = mPlayOpBean;
	}

	public void setRatingLevel(String mRatingLevel) {
		this.mRatingLevel = mRatingLevel;
	}

	public void setRatingSrc(String mRatingSrc) {
		this.mRatingSrc = mRatingSrc;
	}

	public void setRegionTags(List<String> mRegionTags) {
		this.mRegionTags = mRegionTags;
	}

	public void setScheduleOpBean(OperationBean mScheduleOpBean) {
		setOpBean(mScheduleOpBean, this.mScheduleOpBean);
		this.mScheduleOpBean = mScheduleOpBean;
	}

	public void setSpotlightBean(OperationBean mSpotlightBean) {
		setOpBean(mSpotlightBean, this.mSpotlightBean);
		this.mSpotlightBean = mSpotlightBean;
	}

	public void setTags(List<String> mTags) {
		this.mTags = mTags;
	}

	public void setVideoDesc(String mVideoDesc) {
		this.mVideoDesc = mVideoDesc;
	}

	/**
	 * Notifies on every call, including a repeated value or null, unlike the OperationBean
	 * setters, which notify only on change.
	 */
	public void setVideoFee(String mVideoFee) {
		this.mVideoFee = mVideoFee;
		if(mOnFeeDescChangeListener != null) {
			mOnFeeDescChangeListener.onFeeDescChange(mVideoFee);
		}
	}

	public void setVideoImageName(String mVideoImageName) {
		this.mVideoImageName = mVideoImageName;
	}

	public void setVideoLabel(String mVideoLabel) {
		this.mVideoLabel = mVideoLabel;
	}

	public void setVideoName(String mVideoName) {
		this.mVideoName = mVideoName;
	}

	public void setYearTags(List<String> mYearTags) {
		this.mYearTags = mYearTags;
	}
	
	/**
	 * Describes one action entry. mOpType is fixed at construction, while the other fields are
	 * public and mutable, so editing a bean after it was set raises no notification.
	 */
	public static class OperationBean {
        public String mTitle;

        public int mFocusResId;

        public int mImgResId;
        public final int mOpType;
        
        public boolean mIsShow;
        
        public OperationBean(int opType) {
			mOpType = opType;
		}
        
        /**
         * Compares visibility, title, image resource and type. mFocusResId is left out, so a bean
         * that differs only in focus resource counts as unchanged.
         */
        @Override
        public boolean equals(Object o) {
        	if (o == null) {
        		return false;
        	}
        	if (!(o instanceof OperationBean)) {
        		return false;
        	}
        	OperationBean other = (OperationBean)o;
        	return mIsShow==other.mIsShow && mTitle!=null &&mTitle.equals(other.mTitle)
        		&& mImgResId == other.mImgResId && mOpType == other.mOpType;
        }
        
        @Override
        public String toString() {
        	StringBuilder sb = new StringBuilder();
        	sb.append("mIsShow=").append(mIsShow).append(",")
        		.append("mTitle=").append(mTitle).append(",")
        		.append("mOpType=").append(mOpType);
        	return sb.toString();
        }
	}
}
