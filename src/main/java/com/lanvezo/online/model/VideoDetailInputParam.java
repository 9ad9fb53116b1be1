/*
 * Carries the launch arguments of the video detail screen: category and item codes, a
 * recommendation parameter, auto-play options and an optional episode number. exact reads them
 * from Intent extras; the public constructor takes the codes directly. In both, -1 marks an absent
 * auto-play index or seek time, and only setAutoPlay changes a value afterwards.
 */
package com.lanvezo.online.model;

import android.content.Intent;

public class VideoDetailInputParam{
	/**
	 * -1 and -9999 are negative, so exact stores them with the flag false. Integer.MAX_VALUE is
	 * non-negative and sets the flag.
	 */
	public static final int INVALID_LAUNCHER_EPISODE_NUM = -1;
	public static final int LAST_LAUNCHER_EPISODE_NUM = Integer.MAX_VALUE;
	public static final int LAST_LAUNCHER_EPISODE_NUM_AUTH = -9999;

	private String mCategoryCode;
    private String mItemCode;
    private String mRecommendQosParam;
    
    private boolean mAutoPlay;
    private int mAutoPlayIndex;
    private int mAutoPlaySeekTime;
    
    private boolean mIsLauncherEpisodeNum;
    private int mLauncherEpisodeNum;
    
    private VideoDetailInputParam(){
    	mIsLauncherEpisodeNum = false;
    	mLauncherEpisodeNum = INVALID_LAUNCHER_EPISODE_NUM;
    }

	
	public static VideoDetailInputParam exact(Intent intent) {
		VideoDetailInputParam param = new VideoDetailInputParam();
		param.mCategoryCode = intent.getStringExtra("CategoryCode");
		param.mItemCode = intent.getStringExtra("ItemCode");
		param.mAutoPlay = intent.getBooleanExtra("autoPlay", false);
		param.mAutoPlayIndex = intent.getIntExtra("autoPlayIndex", -1);
		param.mAutoPlaySeekTime = intent.getIntExtra("autoPlaySeekTime", -1);
		param.mRecommendQosParam = intent.getStringExtra("RecommendQosParam");
		// The flag is true for any value >= 0, including 0. For example, an extra of 3 gives flag
		// true and number 3, while a missing extra gives -1 and false.
		int launcherEpisodeNum = intent.getIntExtra("LaunchEpisodeNum", INVALID_LAUNCHER_EPISODE_NUM);
		param.mLauncherEpisodeNum = launcherEpisodeNum;
		if(launcherEpisodeNum >= 0){
			param.mIsLauncherEpisodeNum = true;
		}else{
			param.mIsLauncherEpisodeNum = false;
		}
		
		return param;
	}
	
	
	public int getAutoPlayIndex(){
		return mAutoPlayIndex;
	}
	
	public int getAutoPlaySeekTime(){
		return mAutoPlaySeekTime;
	}

	public String getCategoryCode() {
		return mCategoryCode;
	}

	public String getItemCode() {
		return mItemCode;
	}
	
	public int getLauncherEpisodeNum(){
		return mLauncherEpisodeNum;
	}

	public String getRecommendQosParam() {
		return mRecommendQosParam;
	}

	public boolean isAutoPlay(){
		return mAutoPlay;
	}
	
	public boolean isLauncherEpisodeNum(){
		return mIsLauncherEpisodeNum;
	}
	

	public void setAutoPlay(boolean autoPlay){
		mAutoPlay = autoPlay;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("mCategoryCode=").append(mCategoryCode).append(",")
		.append("mItemCode=").append(mItemCode).append(",")
		.append("mRecommendQosParam=").append(mRecommendQosParam).append(",")
		.append("mAutoPlay=").append(mAutoPlay).append(",")
		.append("mAutoPlayIndex=").append(mAutoPlayIndex).append(",")
		.append("mAutoPlaySeekTime=").append(mAutoPlaySeekTime).append(",")
		.append("mLauncherEpisodeNum=").append(mLauncherEpisodeNum);
		return sb.toString();
	}
	
	/**
	 * Does not call the private constructor, so the launcher fields keep Java defaults: flag false
	 * and number 0, not INVALID_LAUNCHER_EPISODE_NUM.
	 */
	public VideoDetailInputParam(String categoryCode, String itemCode, String recommendQos) {
		mCategoryCode = categoryCode;
		mItemCode = itemCode;
	
		mAutoPlay = false;
		mAutoPlayIndex = -1;
		mAutoPlaySeekTime = -1;
		
		mRecommendQosParam = recommendQos;
	}
}
