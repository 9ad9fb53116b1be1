/*
 * Builds a topic page from two album-page requests made together for one album code: a news list
 * and a movie grid. loadData reads the background image and album code from the launching intent,
 * shows a progress dialog and sends both requests. Each success callback binds its view and calls
 * onDataLoaded, which counts pendingLoads down so that the dialog closes and focus moves only
 * after both first loads succeed. Paging in either view, and a result from a child screen, request
 * single pages again through the same two callbacks. onNewIntent clears the state with resetState
 * and then loads again.
 */
package com.lanvezo.online.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.action.ImageUrlUtils;
import app.order.OttDataManager;
import app.provider.ServiceLocator;
import app.qos.log.PageVisitedEvnoRio;
import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.view.TopicMixedMovieView;
import com.lanvezo.online.view.TopicMixedNewsView;
import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.log.LogReportDependData;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import callback.PageChangeCallback;
import epg.callback.EpgResultListener;

import java.util.List;

public class TopicMixedActivity extends OnlineVideoBaseActivity {
	public String logTag= "TopicMixedActivity";
	public ImageView bgImageView;
	public TopicMixedNewsView newsView;
	public TopicMixedMovieView movieView;
	public int videoTotalCount = 0;
	public int newsTotalCount = 0;

	@LogReportDependData
	public List<AlbumItem> newsItems;
	@LogReportDependData
	public List<AlbumItem> movieItems;

	/**
	 * Counts the first loads still outstanding; loadData needs it at 2, which is the initial value
	 * and the value resetState restores.
	 */
	@LogReportDependData
	public int pendingLoads = 2;

	public String albumCode;
	/**
	 * Item position handed to newsView.bindData; it comes from a child screen's result and is
	 * zeroed when the news page changes.
	 */
	public int newsCurPos = 0;
	/**
	 * Only news requests use this page number; movie paging passes its own pageNo and leaves this
	 * unchanged.
	 */
	public int curPage = 1;

	public int adInsertCounter = 0;

	public String itemCode;

	/**
	 * Set once a background has been loaded, so a URL from the intent is not replaced by the
	 * album's own background; loadData clears it.
	 */
	public Boolean bgShown = false;

	/**
	 * Stays null until loadData runs, and then onDataLoaded dismisses the dialog at once rather
	 * than after a delay.
	 */
	public Handler handler = null;

	/**
	 * Set in loadData and cleared in onDestroy, so the delayed runnable does nothing once the
	 * activity is gone.
	 */
	public boolean active = false;

	public int getAdInsertCounter() {
		return adInsertCounter;
	}

	@LogReportPointCut(provinces={CustomProvince.JSYDFF}, scene= LogReportScene.TOPIC_MIXED_LOAD_DATA_COMPLETED)
	public final void onDataLoaded() {
		// Trace: pendingLoads starts at 2, the first success leaves 1 and returns, and the second
		// leaves 0 and goes on; a later page reload takes it to -1, and any load after that stops
		// here.
		if(pendingLoads < 0) {
			return;
		}

		pendingLoads --;
		if(pendingLoads != 0) {
			return;
		}

		if(handler != null) {
			// After 500 ms the movie selection is reset and the news view gets focus; onDestroy
			// removes this runnable if it is still pending.
			handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!active || newsView == null) {
							return;
						}

						movieView.resetSelection();

						newsView.requestFocus();
						DialogFacade.getInstance().dismiss();
					}
				}, 500);
		}
		else {
			DialogFacade.getInstance().dismiss();
		}
	}

	/**
	 * Handles both first and paged news results; an empty or failed result is reported as an error
	 * and never counts down pendingLoads.
	 */
	public final EpgResultListener newsCallback = new EpgResultListener() {
		@Override
		public void onReceiveEpgData(BesTVResult result) {
			if (result != null && result.isSuccessed()) {
				AlbumItemListResult itemListResult = (AlbumItemListResult) result
						.getResultObj();
				if (itemListResult == null || (itemListResult.isEmpty())) {
					onSelectItem(ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);

				} else {
					// The album's background is tried only when the intent gave none, as
					// showBackgroundFromResult checks bgShown.
					showBackgroundFromResult(itemListResult);

					setNewsTotalCount(itemListResult.getTotalCount());
					LogUtils.debug(getLogTag(), "NEWS_TAG : "+"newsTotalCount is : "+getNewsTotalCount() , new Object[0]);
					newsItems = itemListResult.getAlbumItems();
					// An empty item list skips binding but still counts as a finished load.
					if (newsItems.size() > 0) {
						getNewsView().setCurPage(getCurPage());
						getNewsView().bindData(newsItems, getAlbumCode(), getNewsTotalCount(), getNewsCurPos());
					}

					onDataLoaded();
				}
			} else {
				if (result == null) {
					onSelectItem(ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
				} else {
					String errMsg = EpgErrorCode.INSTANCE.convertErrorMsg(result
							.getResultCode(), result.getResultMsg());
					onSelectItemDetail(
							ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,
							errMsg, result.getTraceId(),
							result.getRequestUrl());
				}
			}
		}
	};
	/**
	 * Same flow as newsCallback, except that it sets no background and always binds the movie
	 * view.
	 */
	public final EpgResultListener videoCallback = new EpgResultListener() {

		@Override
		public void onReceiveEpgData(BesTVResult result) {
			if (result != null && result.isSuccessed()) {
				AlbumItemListResult itemListResult = (AlbumItemListResult) result
						.getResultObj();
				if (itemListResult == null || (itemListResult.isEmpty())) {
					onSelectItem(ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);

				} else {
					setVideoTotalCount(itemListResult.getTotalCount());
					LogUtils.debug(getLogTag(), "VIDEO_TAG : "+"vedioTotalCount is : "+getVideoTotalCount(), new Object[0]);
					movieItems = itemListResult.getAlbumItems();
					getMovieView().bindData(movieItems, getVideoTotalCount());

					onDataLoaded();
				}

			} else {
				if (result == null) {
					onSelectItem(ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
				} else {
					String errMsg = EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
							result.getResultMsg());
					onSelectItemDetail(ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL, errMsg, result.getTraceId(),
							result.getRequestUrl());
				}
			}
		}
	};

	public final String getAlbumCode() {
		return albumCode;
	}

	public final int getCurPage() {
		return curPage;
	}

	public final TopicMixedMovieView getMovieView() {
		return movieView;
	}

	public final int getNewsCurPos() {
		return newsCurPos;
	}

	public final int getNewsTotalCount() {
		return newsTotalCount;
	}

	public final TopicMixedNewsView getNewsView() {
		return newsView;
	}

	public final String getLogTag(){
		return logTag;
	}

	public final int getVideoTotalCount() {
		return videoTotalCount;
	}

	public final void loadData() {
		bgShown = false;

		// A null extra becomes the text "null" only for the log line; an empty string neither
		// shows a background nor changes.
		String bgUrl = getIntent().getStringExtra("BgImage");
		if (bgUrl != null && bgUrl.length() > 0) {
			showBackground(bgUrl);
		} else if (bgUrl == null) {
			bgUrl = "null";
		}

		albumCode = getIntent().getStringExtra("AlbumCode");
		itemCode = albumCode;
		LogUtils.showLog("TopicMixedActivity " + " ,mItemCode is : "
				+ itemCode + " ,mCode is : " + albumCode + " ,bgUrl =" + bgUrl);
		active = true;
		handler = new Handler();

		// 更新UI数据
		DialogFacade.getInstance().showProgress(this);

		curPage = 1;
		// News calls always pass 2 and 10 and movie calls 1 and 30, at every call site, so a
		// change to one must be matched in the others.
		OttDataManager.INSTANCE.getAlbumPage(albumCode, 2, curPage, 10, newsCallback);
		OttDataManager.INSTANCE.getAlbumPage(albumCode, 1, curPage, 30, videoCallback);

		if (movieView != null) {
			movieView.setCallBack(new PageChangeCallback() {
					@Override
					public void onPageChanged(int pageNo) {
						OttDataManager.INSTANCE.getAlbumPage(albumCode, 1, pageNo, 30, videoCallback);
					}
				});
		}
		if (newsView != null) {
			newsView.setCallBack(new PageChangeCallback() {
					@Override
					public void onPageChanged(int pageNo) {
						// A new news page starts its position at 0 and becomes the page that a
						// child result or later bind works with.
						newsCurPos = 0;
						curPage = pageNo;
						OttDataManager.INSTANCE.getAlbumPage(albumCode, 2, pageNo, 10,
								newsCallback);
					}
				});
		}
	}

	/**
	 * Leaves bgShown, handler, the item lists and adInsertCounter as they are; loadData resets
	 * bgShown and replaces handler.
	 */
	public final void resetState() {
		itemCode = null;
		albumCode = null;
		videoTotalCount = 0;
		newsTotalCount = 0;
		pendingLoads = 2;
		newsCurPos = 0;
		curPage = 1;
	}

	public final void bindViews() {
		newsView = (TopicMixedNewsView)findViewById(R.id.mixed_news_view);
		movieView = (TopicMixedMovieView)findViewById(R.id.mixed_movie_view);
		bgImageView = (ImageView)findViewById(R.id.topic_mixed_bg);
		// Must run after setContentView, because the views are looked up in the inflated layout
		// and loadData binds paging callbacks to them.
		loadData();
	}

	public final void setNewsTotalCount(int newsTotalCount) {
		this.newsTotalCount = newsTotalCount;
	}

	public final void setVideoTotalCount(int videoTotalCount) {
		this.videoTotalCount = videoTotalCount;
	}

	public final void showBackgroundFromResult(AlbumItemListResult result) {
		LogUtils.debug(logTag, "enter showBg", new Object[0]);
		Album alb = result.getAlbum();
		if(alb != null && !bgShown) {
			String imgUrl = alb.getBgPic();
			if(imgUrl != null && imgUrl.length() > 0) {
				LogUtils.debug(logTag, "showBg url:" + imgUrl, new Object[0]);
				showBackground(imgUrl);
			}
		}
	}

	public final void showBackground(String bgUrl) {
		// A URL that ImageUrlUtils.isEmpty2 rejects leaves bgShown false, so a later album
		// background can still be shown.
		if(!ImageUrlUtils.isEmpty2(bgUrl)) {
			ImageUtils.loadImageViewWithResource(bgUrl, bgImageView, R.drawable.online_video_background);
			bgShown = true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.showLog(logTag, "onActivityResult" + "resultCode=" + resultCode);
		// A child screen returning -1000 passes back the news page to reload, the position in it
		// and an ad counter; any other result code is ignored.
		if (resultCode == -1000) {
			curPage = data.getIntExtra("index",
													1);
			OttDataManager.INSTANCE.getAlbumPage(albumCode, 2, curPage, 10,
					newsCallback);
			newsCurPos = data.getIntExtra("currentPosition",
					0);
			adInsertCounter = data.getIntExtra("adInsertCounter",
					0);
			LogUtils.showLog(logTag, "" + "curPage=" + curPage
					+ "newsCurPos=" + newsCurPos);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = View.inflate(this, R.layout.topic_mixed_main, null);
		// The tinted default background is set on the inflated layout before it becomes the
		// content view.
		ImageUtils.setTintedResource(R.drawable.online_video_background,v.findViewById(R.id.topic_mixed_bg));
		setContentView(v);
		bindViews();

		SharedPreferences prefs = getSharedPreferences("topicnews_adlock",
				Context.MODE_PRIVATE);
		// The "topicnews_adlock" preferences are cleared both here and in onDestroy, so each visit
		// to the page starts with them empty.
		prefs.edit().clear().commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		active = false;

		if(handler != null) {
			// A null token removes every pending runnable and message on this handler.
			handler.removeCallbacksAndMessages(null);
		}

		SharedPreferences prefs = getSharedPreferences("topicnews_adlock",
				Context.MODE_PRIVATE);
		prefs.edit().clear().commit();
	}

	@Override
	public void onNewIntent(Intent intent) {
		LogUtils.showLog("TopicMixedActivity", "onNewIntent");
		super.onNewIntent(intent);
		// The views are not bound again; loadData replaces their paging callbacks and starts both
		// first loads over.
		this.resetState();
		this.loadData();
	}

	@Override
	public void sendPageVisitedEvnoRio() {
		LogUtils.debug("Qos:TopicMixedActivity", "sendPageVisitedEvnoRio" , new Object[0]);

		PageVisitedEvnoRio log = new PageVisitedEvnoRio();
		log.setPageName("AlbumMixedEpgPage");
		log.setPageType(PageVisitedEvnoRio.PAGE_TYPE_EPG);
		log.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_ALBUM);
		log.setContentCode(albumCode);								//专题号
		log.setContentCategory("");
		// Enter and leave times come from fields of the base activity.
		log.setEnterTime(mEnterCurPageTime);
		log.setLeaveTime(mLeaveCurPageTime);

		ServiceLocator.getInstance().getStatsService().record(log);
	}

	@Override
	public boolean allowScreenSaver() {
		return true;
	}
}
