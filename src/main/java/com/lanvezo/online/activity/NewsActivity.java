/*
 * Drives a TV-style news playback screen: a horizontal strip of categories, a paged programme list
 * of nine rows per page, and a player that switches between a small window and full screen with a
 * gallery overlay. onResume starts loading through mShortVideoModel, and results come back through
 * the overridden callbacks: onCategorySelected picks the current category, onItemResult stores the
 * page in mNewItems, and fetchVideoPlayUrl posts a delayed start message. That message reaches
 * loadShortVideoPlayUrl, which decides whether ads are requested, and onAuthResultWithList then
 * calls playNewsVideo. Playback and browsing share mNewItems, mProgrammeIndex,
 * mCursorProgrammeIndex, mPageIndex, mRequestPageIndex and the two reload flags, and most methods
 * read or reset them together. Key handling is split: onKeyDown pages the list and swallows keys,
 * and onKeyUp moves focus between strip, list, media view and gallery.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.online.aop.InitVoice;
import com.lanvezo.online.model.ShortVideoModel;
import com.lanvezo.online.view.NewsBottomContainer;
import com.lanvezo.online.view.NewsListView;
import com.lanvezo.online.view.NewsTopContainer;
import com.lanvezo.online.view.ShortcutNavView;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.annotation.PlayActionAnnotation;
import com.lanvezo.ott.data.annotation.PlayActionTypeAnnotation;
import com.lanvezo.ott.data.annotation.PlaySceneType;
import com.lanvezo.ott.data.annotation.SetPlayData;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.playerengine.player.Player;
import com.lanvezo.widget.CenterFocusLinearLayoutManager;
import com.lanvezo.widget.view.SimpleWaveView;

import app.retrieval.GalleryItemAdapter;
import app.retrieval.NewsCategoryAdapter;
import app.retrieval.NewsProgrammeAdapter;
import app.retrieval.SpaceItemDecoration;

import admodel.AdContent;
import admodel.AdType;

import ad.tools.AdTools;

import app.advert.AdProxy;
import app.advert.AdvertisingConfig;
import app.advert.ShortVideoAdvertisingStrategy;

import epg.callback.EpgResultListener;

import app.order.OttDataManager;

import app.countdown2.WeakHandler;

import app.mode.ModeProxy;

import com.lanvezo.playerengine.player.PlayerState;

import base.IBaseView;

import app.videolog.VideoPlayLogItem;

import app.qos.log.PageVisitedEvnoRio;

import recommend.model.Titled;

import app.provider.ServiceLocator;

import app.videodetail.VideoDetailListener;

import voice.VoiceResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as listener for programme list clicks and selections, top-container page
 * actions, category focus and the model's result and report callbacks, so most entry points below
 * are invoked from outside this class.
 */
@PlayActionTypeAnnotation("NewsActivity")
public class NewsActivity extends BestvBasePlayer implements AdapterView.OnItemClickListener,
		NewsTopContainer.PageActionCallback, VideoDetailListener, AdapterView.OnItemSelectedListener,
		NewsCategoryAdapter.CategoryListener, Titled {

	/**
	 * Shared by the static handlers at the end, which log under the same tag.
	 */
	private static final String LOG_TAG = "SMP:NewsActivity";

	public RecyclerView mCategoriesRecyclerView;
	public NewsCategoryAdapter mCategoryAdapter;
	public AdvertHandler mAdvertHandler;
	public TextView mFullProgramTip;
	public ShortVideoModel mShortVideoModel;
	public ShortVideoAdvertisingStrategy adData;
	public String mCategoryCode;
	public String mCategoryItemCode;
	public int mCategoryIndex; // 分类列表当前刷新的位置
	/**
	 * Page count from updatePageCount, a ceiling of total items over page size; paging and
	 * last-row checks wrap against it.
	 */
	public int mPageCount;
	/**
	 * Total item count across all pages; together with the fixed nine-row page it gives the last
	 * row of the last page, (mTotalCount - 1) % 9.
	 */
	public int mTotalCount;
	/**
	 * Seek position from the intent, -1 when absent; playNewsVideo uses it once when positive and
	 * then zeroes it, so later items start from the beginning.
	 */
	public int mSeekTime;
	@SetPlayData(sceneType = PlaySceneType.NEWS)
	private Item mCurPlayingItem;
	public Category mCurCategory;
	/**
	 * The page list that playback walks through; adapters are compared with it by identity, not
	 * content, to tell whether a displayed list is stale.
	 */
	public List<Item> mNewItems;
	public NewsBottomContainer mCustomBottomContainer;
	public NewsTopContainer mCustomTopContainer;
	public TextView mCategoryTitle;
	public TextView mPageCountView;
	public TextView mPageIndexView;
	public TextView mProgrammeTitle;
	public TextView mCategoryTitle1;
	public TextView mCategoryTitle2;
	public NewsListView mProgrammeListView;
	public NewsProgrammeAdapter mProgrammeAdapter;
	public GalleryItemAdapter mTopContainerAdapter;
	/**
	 * Page that holds the playing item. advanceToNextItem moves it ahead when playback runs off a
	 * page, and refreshProgrammeList copies it into mPageIndex when the displayed list is swapped.
	 */
	public int mRequestPageIndex = 1;
	/**
	 * Page currently displayed in the small-screen list; manual paging changes it without touching
	 * mRequestPageIndex.
	 */
	public int mPageIndex = 1;
	/**
	 * Row of the playing item within mNewItems.
	 */
	public int mProgrammeIndex = 0;
	public int mItemIndex = 0; // Home查询过来的ItemCode,在列表中的位置
	/**
	 * Row that holds the list cursor; it can differ from mProgrammeIndex while the user browses
	 * without clicking.
	 */
	public int mCursorProgrammeIndex = 0;
	/**
	 * True only when the intent carried both ItemIndex and SeekTime; onItemResult then switches to
	 * full screen once and clears it.
	 */
	public boolean mbPendingIntentPlay = false;
	public boolean mbReloadItems = true; // 是否切换category或首次加载，需要重新加载和初始化ProgramListView
	public boolean mbReloadTitles = true; // 是否切换category或首次加载，需要重新加载标题size
	/**
	 * With newIntentReceived, decides in onResume between a full reload from categories and just
	 * re-requesting the current item.
	 */
	public boolean firstResumeFlag = true;
	public boolean newIntentReceived = false;
	public String mCategoryName = "";
	public String mCurCategoryCode = "";
	public String mSelectItemCode = "";
	/**
	 * Compared with "1" in isAdvertOn; any other value turns ads off.
	 */
	public String mAdSwitch = "";
	/**
	 * Ad spacing from getAdFrequency; loadShortVideoPlayUrl requests ads when this is 1 or when
	 * the counter below exceeds it.
	 */
	public int mAdFrequency = 0;
	/**
	 * Counts play-URL requests since the last ad request; reset to 0 whenever ads are requested.
	 */
	public int mAdInserted = 0;
	public ImageView mBgImage = null;
	public ShortcutNavView mShortcutNavView = null;
	/**
	 * Set by onKeyDown when UP is pressed on row 0 of page 1, and consumed by onKeyUp to move
	 * focus up to the category strip.
	 */
	public Boolean mbMoveToCategories = Boolean.FALSE;
	/**
	 * Background image of the parent category, the fallback when the selected sub-category has no
	 * image of its own.
	 */
	public String mCategoryBkPic = null;
	public StartPlayHandler mStartPlayHandler = null;
	/**
	 * Set to true by the error paths; while true every voice command answers with the
	 * not-supported feedback.
	 */
	public boolean mbShowErrorDialog = false;
	/**
	 * Gate for the one-shot layout listener in scrollToCategory, so it only focuses after the
	 * scroll it was added for.
	 */
	public boolean bIsGotoRightSide = false;
	/**
	 * Fills the shortcut navigation bar once the shortcut page arrives; a null or failed result
	 * leaves the bar unchanged.
	 */
	public final EpgResultListener mEpgListenerForShortcutVideoF = new EpgResultListener() {

		@Override
		public void onReceiveEpgData(BesTVResult result) {
			if ((result != null) && (result.isSuccessed())) {
				ShortcutPage shortcutPage = (ShortcutPage) result.getResultObj();
				List<ShortcutItem> shortcutItems = shortcutPage.getShortcutItems();
				mShortcutNavView.setStatusBarItem(shortcutItems);
				mShortcutNavView.setShortPageType(1);
			}
		}
	};

	/**
	 * The body is empty, so a call does nothing of its own; fetchVideoPlayUrl reaches it, passing
	 * the item code as both arguments, only for auto-play starts.
	 */
	@PlayActionAnnotation(startAction = 4, value = "SMP:NewsActivity")
	private void setPlayActionAnnotation(String itemCode, String videoCode) {
	}

	/**
	 * Looks up and wires every view the screen uses; onCreate runs it after readIntentExtras, so
	 * the players' layout already exists but no item has been loaded.
	 */
	@InitVoice(activityName = "NewsActivity")
	private void setupViews() {
		mBgImage = (ImageView) rootContainer.findViewById(R.id.img_player_bg);
		LogUtils.debug(LOG_TAG, "mBgImage=" + mBgImage, new Object[0]);
		// The background tint goes onto mBgImage only when that view exists and is not yet
		// visible; otherwise the root container is tinted instead.
		if ((mBgImage != null) && (mBgImage.getVisibility() != View.VISIBLE)) {
			mBgImage.setVisibility(View.VISIBLE);
			ImageUtils.setTintedResource(R.drawable.online_video_background, mBgImage);
			LogUtils.debug(LOG_TAG, "loadRes mBgImage", new Object[0]);
		} else {
			ImageUtils.setTintedResource(R.drawable.online_video_background, rootContainer);
			LogUtils.debug(LOG_TAG, "loadRes rootContainer", new Object[0]);
		}
		mCategoryTitle = (TextView) findViewById(R.id.category_title);

		// The category strip scrolls horizontally with a centring layout manager and stays
		// invisible until setCategories supplies an adapter.
		mCategoriesRecyclerView = (RecyclerView) findViewById(R.id.rv_categories);
		CenterFocusLinearLayoutManager layoutManager = new CenterFocusLinearLayoutManager(this);
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		mCategoriesRecyclerView.setLayoutManager(layoutManager);
		SpaceItemDecoration decoration = new SpaceItemDecoration(getResources()
				.getDimensionPixelSize(R.dimen.px60));
		mCategoriesRecyclerView.addItemDecoration(decoration);
		mCategoriesRecyclerView.setVisibility(View.INVISIBLE);

		mPageIndexView = (TextView) findViewById(R.id.page_info_1);
		mPageCountView = (TextView) findViewById(R.id.page_info_2);
		mProgrammeTitle = (TextView) findViewById(R.id.programme_title);

		mCategoryTitle1 = (TextView) findViewById(R.id.category_title_1);
		mCategoryTitle2 = (TextView) findViewById(R.id.category_title_2);

		// The list reports clicks to onItemClick and cursor moves to onItemSelected; pulling past
		// either end pages backward or forward with wrap-around.
		mProgrammeListView = (NewsListView) findViewById(R.id.programme_list);
		mProgrammeListView.setItemsCanFocus(true);
		mProgrammeListView.setOnItemClickListener(this);
		mProgrammeListView.setOnItemSelectedListener(this);
		mProgrammeListView.setPullToLoadListener(new NewsListView.PullToLoadListener() {
			@Override
			public void onPullDown() {
				LogUtils.error("NewsListView", ">> onPageUp", new Object[0]);
				loadPreviousPage();
			}

			@Override
			public void onPullUp() {
				LogUtils.error("NewsListView", ">> onPageDown", new Object[0]);
				loadNextPage();
			}
		});
		mShortcutNavView = (ShortcutNavView) findViewById(R.id.shortcut_nav);
		mShortcutNavView.setPageName("NewsPage");
		mShortcutNavView.setPageType(PageVisitedEvnoRio.PAGE_TYPE_PLAY);
		mShortcutNavView.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_VIDEO);

		// In touch mode the focus highlight view loses its background so no focus frame is drawn.
		if ((focusView != null) && (focusView.isInTouchMode()) && (focusView.getBackground() != null)) {
			focusView.setBackgroundResource(0);
			focusView.setBackgroundColor(Color.TRANSPARENT);
		}
		// The full-program tip is added to the root container rather than the media container, so
		// it is positioned in root coordinates.
		mFullProgramTip = new TextView(this);
		mFullProgramTip.setBackgroundResource(R.drawable.fullprogram_tip);

		RelativeLayout.LayoutParams layoutParams = null;
		// mediaContainer already holds RelativeLayout params here; they are cast and used to
		// place the tip.
		layoutParams = buildFullProgramTipParams((RelativeLayout.LayoutParams) mediaContainer
				.getLayoutParams());
		// The tip starts hidden: updateFullProgramTip finds mCurPlayingItem still null at this
		// point, so it sets INVISIBLE.
		rootContainer.addView(mFullProgramTip, layoutParams);
		updateFullProgramTip();

		// A touch on the small player enters full screen; in full screen the touch goes to the
		// state machine. Returning false lets the event continue to other handlers.
		if (mediaContainer != null) {
			mediaContainer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (isFullScreenPlay()) {
							playerStateMachine.handleTouch();
						} else {
							NewsActivity.this.setFullScreen2(true);
						}
					}

					return false;
				}
			});
		}
		if (mediaContainer != null)
			mediaContainer.setOnHoverListener(new View.OnHoverListener() {

				// In full screen hover is consumed outright. In small screen a hover enter grabs
				// focus for the player, briefly enabling focus in touch mode if needed, and a
				// hover exit makes the view unfocusable again.
				@Override
				public boolean onHover(View v, MotionEvent me) {
					if (isFullScreenPlay()) {
						return true;
					}
					final int action = me.getActionMasked();
					switch (action) {
					case MotionEvent.ACTION_HOVER_ENTER:
						v.setHovered(true);
						// 临时允许触摸模式获取焦点，以便悬停时请求焦点
						if (v.isFocusableInTouchMode()) {
							v.requestFocus();
						} else {
							// Focus in touch mode is turned on only long enough for requestFocus
							// to succeed, then restored.
							v.setFocusableInTouchMode(true);
							v.requestFocus();
							v.setFocusableInTouchMode(false);
						}
						return true;
					case MotionEvent.ACTION_HOVER_EXIT:
						v.setHovered(false);
						v.setFocusableInTouchMode(false);
						v.setFocusable(false);
						return true;
					default:
						break;
					}
					return false;
				}
			});
	}

	/**
	 * Marks the error state, shows a dialog whose message EpgErrorCode builds from the code and
	 * the userId argument, then tears down the player and titles and pauses the throttle when it
	 * is allowed.
	 */
	public final void showErrorDialogWithCode(ErrorType errorType, int errorCode, String userId, String traceId,
			String url) {
		mbShowErrorDialog = true;
		LogUtils.showLog(LOG_TAG, ">>>> @ showErrorDialog, set mbShowErrorDialog = true", new Object[0]);
		ErrorDlgConfig config = new ErrorDlgConfig.Builder(this).setErrorType(errorType)
				.setErrorMsg(EpgErrorCode.INSTANCE.convertErrorMsg(errorCode, userId))
				.setTraceId(traceId).setErrorUrl(url).build();
		DialogFacade.getInstance().showErrorDialogByConfig(config);
		clearTitles();

		if (allowThrottle() && getThrottle() != null) {
			getThrottle().onActivityPause();
		}
	}

	/**
	 * Destroys the player before blanking both titles, so no stale title remains beside a stopped
	 * video.
	 */
	public final void clearTitles() {
		destroyPlayer();
		mProgrammeTitle.setText("");
		mCustomTopContainer.setTitle("");
	}

	// 每页9条，翻到最后一页时光标落在该页最后一条
	public void loadPreviousPage() {
		// Going back from page 1 wraps to the last page. Example: 23 items make 3 pages. From page
		// 1 the list moves to page 3 with the cursor on (23 - 1) % 9 = 4, the fifth and last row.
		if (mPageIndex == 1) {
			// Going back from page 1 lands on the last page at its final row.
			mPageIndex = mPageCount;
			mCursorProgrammeIndex = ((mTotalCount - 1) % 9);
		} else {
			mPageIndex -= 1;
			// Moving to an earlier page puts the cursor on row 8, the last of a full page.
			mCursorProgrammeIndex = 8;
		}
		// Both flags false means onItemResult only redraws the list: mNewItems, the page count and
		// the playing item stay as they were, so browsing does not interrupt playback.
		this.mbReloadTitles = false;
		this.mbReloadItems = false;
		this.mShortVideoModel.loadShortVideoTitles(this.mCurCategory.getCode(),
				this.mPageIndex);
	}

	/**
	 * Forward paging wraps from the last page to page 1 and puts the cursor on row 0; for 3 pages,
	 * page 3 goes to page 1 and page 2 goes to page 3.
	 */
	public void loadNextPage() {
		if (mPageIndex == mPageCount) {
			mPageIndex = 1;
		} else {
			mPageIndex += 1;
		}
		mCursorProgrammeIndex = 0;
		this.mbReloadTitles = false;
		this.mbReloadItems = false;
		this.mShortVideoModel.loadShortVideoTitles(this.mCurCategory.getCode(),
				this.mPageIndex);
	}

	/**
	 * Supplies the small-window layout for the player and marks the screen as not full screen.
	 */
	@Override
	public RelativeLayout.LayoutParams createMediaLayoutParams() {
		RelativeLayout.LayoutParams playerParams = buildPlayerLayoutParams();
		setSmallLayoutParams(playerParams);
		setFullScreen(false);
		return playerParams;
	}

	/**
	 * Missing extras leave the codes null and the index and seek at -1; CategoryItemCode goes into
	 * both mCategoryItemCode and mCurCategoryCode.
	 */
	public final void readIntentExtras(Intent intent) {
		if (intent == null) {
			return;
		}
		mCategoryCode = intent.getStringExtra("CategoryCode");
		mCurCategoryCode = mCategoryItemCode = intent.getStringExtra("CategoryItemCode");
		mItemIndex = intent.getIntExtra("ItemIndex", -1);
		mSeekTime = intent.getIntExtra("SeekTime", -1);
		if ((mItemIndex != -1) && (mSeekTime != -1)) {
			mbPendingIntentPlay = true;
		}
	}

	/**
	 * Starts playback of a resolved URL. A stored seek is applied once, a play log describing the
	 * current item is built, and the titles are set after the start call.
	 */
	public final void playNewsVideo(String url, boolean autoPlay) {
		LogUtils.debug(LOG_TAG, "========playNewsVideo " + hasWindowFocus(), new Object[0]);
		if (isFinishing()) {
			return;
		}
		if (mSeekTime > 0) {
			setRecordTime(mSeekTime);
			mSeekTime = 0;
		}
		VideoPlayLogItem playLog = new VideoPlayLogItem();
		playLog.playUrl = url;
		playLog.categroyCode = mCurCategory.getCode();
		playLog.itemCode = mCurPlayingItem.getCode();
		playLog.playType = 1;
		playLog.channelName = mCurPlayingItem.getTitle();
		playLog.itemType = 1;
		playLog.epsiodeIndex = 1;
		startPlayInternal(playLog, autoPlay);
		LogUtils.showLog(LOG_TAG, ">>>> @ playNewsVideo, playUrl: " + url, new Object[0]);
		mProgrammeTitle.setText(mCurPlayingItem.getTitle());
		NewsTopContainer contain = mCustomTopContainer;
		contain.setTitle(mCurPlayingItem.getTitle());
	}

	/**
	 * Called when an item finishes playing. If the next row exists on this page it is highlighted
	 * and auto-played; otherwise the next page is requested and onItemResult will start its first
	 * item.
	 */
	public final void advanceToNextItem() {
		setCurrentItemSelected(false);
		// Resetting to 0 makes the increments below land on page 1, so playback wraps to the first
		// page after the last one.
		if (mRequestPageIndex >= mPageCount) {
			mRequestPageIndex = 0;
		}

		// Worked case with 3 pages, on page 3 and past its last row: mRequestPageIndex goes 3 to
		// 0, the row check fails, mPageIndex 3 differs from 0, so the else branch requests page 1.
		mProgrammeIndex += 1;
		if (mProgrammeIndex < mNewItems.size()) {
			int selectDrawable = R.drawable.news_programme_item_selected;
			setItemSelectedState(selectDrawable, true);
			mCustomTopContainer.highlightItem(mNewItems, mProgrammeIndex,
					R.drawable.full_play_item_selected, true);
			fetchVideoPlayUrl(true);
		} else if (mPageIndex == mRequestPageIndex) {
			mPageIndex += 1;
			mRequestPageIndex += 1;
			mbReloadItems = true;
			mProgrammeIndex = 0;
			mCursorProgrammeIndex = 0;
			mShortVideoModel.loadShortVideoTitles(mCurCategory.getCode(),
					mRequestPageIndex);
		} else {
			mRequestPageIndex += 1;
			mbReloadItems = true;
			mProgrammeIndex = 0;
			mCursorProgrammeIndex = 0;
			mShortVideoModel.loadShortVideoTitles(mCurCategory.getCode(),
					mRequestPageIndex);
		}
	}

	/**
	 * Moves playback one row within the current page. The caller must keep mProgrammeIndex in
	 * range; the voice handlers check row 0 and the last row before calling.
	 */
	public final void stepItem(boolean isForward) {
		setCurrentItemSelected(false);
		if (isForward) {
			mProgrammeIndex += 1;
		} else {
			mProgrammeIndex -= 1;
		}

		mCurPlayingItem = mNewItems.get(mProgrammeIndex);
		Player player = getPlayer();
		if (player != null) {
			player.stop();
		}
		// Same stop, reset and state setting sequence as onItemClick, so a new item starts from a
		// fresh state machine.
		playerStateMachine.reset();
		PlayerState playerStatus = playerStateMachine
				.getState(3);
		playerStateMachine.setState(playerStatus);

		fetchVideoPlayUrl(false);
		setCurrentItemSelected(true);
	}

	/**
	 * Focuses the strip's view at mCategoryIndex only when it is laid out; a category scrolled off
	 * screen has no view and nothing happens.
	 */
	public final void focusCategoryView() {
		View categoryView = mCategoriesRecyclerView.getLayoutManager()
				.findViewByPosition(mCategoryIndex);
		if ((categoryView != null)
				&& (mCategoriesRecyclerView.getFocusedChild() != categoryView)) {
			categoryView.requestFocus();
		}
	}

	/**
	 * A finished seek removes the title and time overlay.
	 */
	@Override
	public void onSeekEnd() {
		super.onSeekEnd();
		if (mCustomTopContainer.isTitleTimeVisible())
			mCustomTopContainer.hideTitleTime();
	}

	/**
	 * Receives a CategoryItem: builds the strip, takes the parent name and background, then
	 * requests items. setCategories must run first because it sets mCurCategory, which the second
	 * title reads.
	 */
	@Override
	public void onCategorySelected(CategoryItem categoryItem) {
		setCategories(categoryItem.getCategorys());
		updateCategoryName(categoryItem);
		if (categoryItem.getCategory() != null) {
			this.mCategoryBkPic = categoryItem.getCategory().getBackgroundPic();
		}
		mCategoryTitle.setText(mCategoryName);
		mCategoryTitle1.setText(mCategoryName);
		this.mCategoryTitle2.setText(this.mCurCategory.getName());
		dismissLoadingDialog();
		loadCategoryItems();
		// The shortcut page request is answered through mEpgListenerForShortcutVideoF.
		OttDataManager.INSTANCE.getShortcutPage(1, mEpgListenerForShortcutVideoF);
	}

	/**
	 * Brings the strip's entry at mCategoryIndex into focus. An index that is negative, beyond the
	 * item count or paired with no adapter is reset to 0 first.
	 */
	public final void scrollToCategory() {
		if ((mCategoryIndex < 0)
				|| (mCategoriesRecyclerView.getAdapter() == null)
				|| (mCategoryIndex > mCategoriesRecyclerView.getAdapter()
						.getItemCount())) {
			mCategoryIndex = 0;
		}

		int firstVisibleIndex = getFirstVisibleCategoryIndex();
		int lastVisibleIndex = getLastVisibleCategoryIndex();
		// An entry already among the attached children is focused right away; otherwise the strip
		// scrolls and focus is given after the next layout.
		if ((mCategoryIndex >= firstVisibleIndex)
				&& (mCategoryIndex <= lastVisibleIndex)) {
			focusCategoryView();
		} else {
			// Posted so the scroll runs after the current layout pass. The listener is added
			// before the flag is set and requestLayout is called last, so the first layout after
			// the scroll finds the flag true, focuses the entry, removes the listener and clears
			// the flag.
			mCategoriesRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					mCategoriesRecyclerView.scrollToPosition(mCategoryIndex);
					mCategoriesRecyclerView
							.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
								@Override
								public void onLayoutChange(View v, int left,
										int top, int right, int bottom,
										int oldLeft, int oldTop, int oldRight,
										int oldBottom) {
									if (!NewsActivity.this.bIsGotoRightSide)
										return;
									mCategoriesRecyclerView
											.removeOnLayoutChangeListener(this);
									NewsActivity.this.focusCategoryView();
									NewsActivity.this.bIsGotoRightSide = false;
								}
							});
					NewsActivity.this.bIsGotoRightSide = true;
					mCategoriesRecyclerView.requestLayout();
				}
			});
		}
	}

	/**
	 * Prepares the full-screen gallery: when its adapter holds a different list object than
	 * mNewItems it gets the current page and the page info of the playing page, then the small
	 * list is brought in line too.
	 */
	public final void refreshTopItems() {
		List<Item> topList = this.mTopContainerAdapter.getItems();
		if (topList != this.mNewItems) {
			this.mTopContainerAdapter.setItems(this.mNewItems);
			this.mCustomTopContainer.setPageInfo(this.mPageCount,
					this.mRequestPageIndex);
		}
		refreshProgrammeList();
	}

	/**
	 * Creates the top container only when a parent group is given; otherwise it returns whatever
	 * the field already holds.
	 */
	@Override
	public IBaseView createMediaView(ViewGroup group) {
		if (group != null) {
			mCustomTopContainer = new NewsTopContainer(this);
			mCustomTopContainer.setPageActionCallback(this);
			mCustomTopContainer.hide();
		}
		return mCustomTopContainer;
	}

	/**
	 * Resyncs the small list with playback. If the adapter shows another list (for example after
	 * auto-advance loaded a new page in full screen), it swaps to mNewItems and adopts the playing
	 * page and row; in either case the cursor and selection move to the playing row.
	 */
	public final void refreshProgrammeList() {
		if (mProgrammeAdapter.getItems() != mNewItems) {
			mProgrammeAdapter.setItems(mNewItems);
			mCursorProgrammeIndex = mProgrammeIndex;
			mPageIndex = mRequestPageIndex;
			updatePageInfo();
		} else {
			if (mCursorProgrammeIndex != mProgrammeIndex) {
				mCursorProgrammeIndex = mProgrammeIndex;
			}
		}
		this.mProgrammeListView.setSelection(mProgrammeIndex);
	}

	/**
	 * Makes the player focusable before asking for focus; while unfocusable the request would
	 * fail.
	 */
	public final void focusMediaView() {
		if (mediaContainer != null) {
			this.mediaContainer.setFocusable(true);
			this.mediaContainer.requestFocus();
		}
	}

	@Override
	public void onShowRecordSeek(boolean isShow) {
		if (isShow)
			resetRecordTime();
	}

	/**
	 * Removing focusability lets focus searches skip the player while the list or gallery is in
	 * use.
	 */
	public final void unfocusMediaView() {
		if (mediaContainer != null) {
			this.mediaContainer.setFocusable(false);
		}
	}

	/**
	 * Makes the list focusable and, on the next frame, puts focus and selection on the cursor row,
	 * then takes focusability away from the player so focus cannot jump back.
	 */
	public final void focusProgrammeList() {
		mProgrammeListView.setFocusable(true);
		mProgrammeListView.setFocusableInTouchMode(true);
		LogUtils.debug(LOG_TAG, "setProgrammeListFocused mCursorProgrammeIndex="
				+ this.mCursorProgrammeIndex + " position=" +
				mProgrammeListView.getSelectedItemPosition(), new Object[0]);
		mProgrammeListView.post(new Runnable() {
			@Override
			public void run() {
				// 没有选中项时，通过反射预设下一次选中的位置
				if (mProgrammeListView.getSelectedItemPosition() < 0) {
					try {
						// AdapterView's private next-selected field is set so the first focus
						// lands on the cursor row; any reflection failure is printed and ignored,
						// leaving the default selection.
						Field field = AdapterView.class.getDeclaredField("mNextSelectedPosition");
						field.setAccessible(true);
						field.set(mProgrammeListView, NewsActivity.this.mCursorProgrammeIndex);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The selection is only moved if the list actually accepted focus.
				if (mProgrammeListView.requestFocus()) {
					mProgrammeListView.setSelection(mCursorProgrammeIndex);
				}
				if (mediaContainer.isFocusable()) {
					mediaContainer.setFocusable(false);
				}
			}
		});
	}

	public final void unfocusProgrammeList() {
		this.mProgrammeListView.setFocusable(false);
		this.mProgrammeListView.setFocusableInTouchMode(false);
	}

	/**
	 * Reacts to a category gaining focus. Refocusing the current category does nothing; a new one
	 * resets paging to page 1 row 0, requests its first page and lets onItemResult start playback.
	 */
	public final void switchCategory(Category categoryItem, int position) {
		if (TextUtils.equals(categoryItem.getCode(), mCurCategory.getCode())) {
			return;
		}
		mCategoryIndex = position;
		mCurCategory = categoryItem;
		mbReloadItems = true;
		mbReloadTitles = true;
		mPageIndex = (this.mRequestPageIndex = 1);
		mProgrammeIndex = 0;
		mCursorProgrammeIndex = 0; // 快速切换Category可能需要清空
		// When a dialog is already open the player keeps running and no second progress dialog is
		// shown.
		if (!DialogFacade.getInstance().isShowing()) {
			if (this.getPlayer() != null) {
				this.getPlayer().stop();
			}
			DialogFacade.getInstance().showProgress(this);
			hidePreAdView();
		}
		this.mCurCategoryCode = (this.mCategoryItemCode = this.mCurCategory.getCode());
		// Background falls back from the category's own image to the parent image to the default
		// resource.
		String szCategoryBkPic = mCurCategory.getBackgroundPic();
		if (!(TextUtils.isEmpty(szCategoryBkPic))) {
			ImageUtils.loadImageView(szCategoryBkPic, mBgImage);
		} else if (!(TextUtils.isEmpty(mCategoryBkPic))) {
			ImageUtils.loadImageView(mCategoryBkPic, mBgImage);
		} else {
			ImageUtils.setTintedResource(R.drawable.online_video_background, mBgImage);
		}

		this.mCategoryTitle1.setText(mCategoryName);
		this.mCategoryTitle2.setText(this.mCurCategory.getName());

		LogUtils.debug(LOG_TAG, "categoryItem.getBackgroundPic="
				+ categoryItem.getBackgroundPic(), new Object[0]);
		if (this.mShortVideoModel != null)
			this.mShortVideoModel.loadShortVideoTitles(
					this.mCurCategory.getCode(), this.mRequestPageIndex);
	}

	/**
	 * INVISIBLE keeps the strip's space in the layout; focusability of strip and shortcut bar
	 * follows visibility so hidden items cannot take focus.
	 */
	public final void setCategoriesVisible(Boolean visible) {
		if (visible) {
			mCategoriesRecyclerView.setVisibility(View.VISIBLE);
		} else {
			mCategoriesRecyclerView.setVisibility(View.INVISIBLE);
		}
		mCategoriesRecyclerView.setFocusable(visible);
		mShortcutNavView.setChildFocusable(visible);
	}

	/**
	 * The tip shows only in small screen and only when the current item has a non-empty
	 * full-program list.
	 */
	public final void updateFullProgramTip() {
		boolean fullScreen = isFullScreenPlay();
		boolean bShow = false;
		if ((!fullScreen) && (mCurPlayingItem != null)
				&& (mCurPlayingItem.getFullProgram() != null)) {
			bShow = !mCurPlayingItem.getFullProgram().isEmpty();
		}

		mFullProgramTip.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Shows the progress dialog unless some dialog is already up, so repeated loads do not stack
	 * dialogs.
	 */
	public final void registerPlayerDialog() {
		if (!DialogFacade.getInstance().isShowing())
			DialogFacade.getInstance().showProgress(this);
	}

	/**
	 * Closes the progress dialog and shows the category-list error, with errMessage in the
	 * trace-id slot of showErrorDialog.
	 */
	@Override
	public void onPlayStateChanged(String errMessage, String url) {
		dismissLoadingDialog();
		showErrorDialog(ErrorType.ERROR_TYPE_GET_CATEGORY_LIST_FAIL, errMessage,
				url);
	}

	/**
	 * If the current item links to a full program, opens the detail screen for its first entry in
	 * a new task and destroys the player; otherwise switches to full screen.
	 */
	public final void playOrOpenDetail() {
		if ((mCurPlayingItem != null)
				&& (mCurPlayingItem.getFullProgram() != null)
				&& (!mCurPlayingItem.getFullProgram().isEmpty())) {
			Intent intent = new Intent("com.lanvezo.online.detail");
			intent.putExtra("CategoryCode",
					mCurPlayingItem.getFullProgram().get(0)
							.getCategoryPath());
			intent.putExtra("ItemCode",
					mCurPlayingItem.getFullProgram().get(0)
							.getCode());
			intent.setPackage(getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

			uiutils.startActivitySafely(this, intent);
			destroyPlayer();
		} else {
			setFullScreen2(true);
		}
	}

	/**
	 * Switches between small and full screen. The top container is shown and refreshed before the
	 * player switch so the gallery already has the current page; focus and strip visibility are
	 * set after the switch.
	 */
	public final void setFullScreen2(boolean fullScreen) {
		if (fullScreen) {
			this.mCustomTopContainer.show();
			refreshTopItems();
		} else {
			this.mCustomTopContainer.hide();
			hideBitRateView();
			refreshProgrammeList();
		}
		switchPlayerScreen(fullScreen);
		// Keeps the pre-roll ad view laid out for the new screen size.
		preAdView.setAdLayout(fullScreen, false);
		if (fullScreen) {
			focusMediaView();
			unfocusProgrammeList();
			setCategoriesVisible(Boolean.FALSE);
		} else {
			focusProgrammeList();
			setCategoriesVisible(Boolean.TRUE);
		}
		updateFullProgramTip();
	}

	/**
	 * Marks the strip entry at mCategoryIndex as selected, but only while its view holder is
	 * bound; an off-screen entry is left unchanged.
	 */
	public final void syncCategorySelection() {
		if (mCategoryIndex < 0) {
			mCategoryIndex = 0;
		}
		NewsCategoryAdapter.CategoryViewHolder holder = (NewsCategoryAdapter.CategoryViewHolder) mCategoriesRecyclerView
				.findViewHolderForAdapterPosition(mCategoryIndex);
		if (holder != null) {
			mCategoryAdapter
					.requestSelection(mCategoryIndex);
		}
	}

	/**
	 * Ceiling division: 23 items with page size 9 give 23 / 9 = 2 and a remainder of 5, so 3
	 * pages. Page size must be nonzero, since zero throws ArithmeticException.
	 */
	public final void updatePageCount(ItemResult itemResult) {
		mTotalCount = itemResult.getTotalCount();
		int pageSize = itemResult.getPageSize();
		this.mPageCount = (this.mTotalCount / pageSize);
		if (this.mTotalCount % pageSize != 0) {
			this.mPageCount += 1;
		}
	}

	/**
	 * The name stays unchanged when the item carries no parent category.
	 */
	public final void updateCategoryName(CategoryItem categoryItem) {
		if (categoryItem.getCategory() != null) {
			mCategoryName = categoryItem.getCategory().getName();
		}
	}

	/**
	 * Reports the current category code, or null before any category is chosen.
	 */
	@Override
	public String getTitle2() {
		if (this.mCurCategory != null)
			return this.mCurCategory.getCode();
		return null;
	}

	/**
	 * Shows the displayed page and the page count as plain numbers.
	 */
	public final void updatePageInfo() {
		String pageIndex = String.format(Locale.getDefault(), "%d", mPageIndex);
		mPageIndexView.setText(pageIndex);
		String pageCount = String.format(Locale.getDefault(), "%d", mPageCount);
		mPageCountView.setText(pageCount);
	}

	/**
	 * Restyles the row at mProgrammeIndex, but only when that child view exists and its tagged
	 * item has the same code as the item in mNewItems at that row; otherwise nothing changes.
	 */
	public final void setItemSelectedState(int selectDrawable, boolean selected) {
		LinearLayout oldView = (LinearLayout) mProgrammeListView
				.getChildAt(mProgrammeIndex);
		if (oldView == null) {
			return;
		}
		Item oldItem = (Item) oldView.getTag();
		if (oldItem == null) {
			return;
		}
		Item selectedItem = this.mNewItems.get(mProgrammeIndex);
		TextView titleView = (TextView) oldView
				.findViewById(R.id.item_title);
		SimpleWaveView wave = (SimpleWaveView) oldView
				.findViewById(R.id.item_simple_wave);
		// The background drawable is applied in both cases; selection adds a white title and
		// running wave, deselection restores the colour list and stops the wave.
		if (TextUtils.equals(oldItem.getCode(), selectedItem.getCode())) {
			ImageUtils.setTintedResource(selectDrawable, oldView);
			if (selected) {
				if (titleView != null) {
					titleView.setTextColor(Color.WHITE);
				}
				if (wave != null) {
					wave.setVisibility(View.VISIBLE);
					wave.startWaveAnimator();
				}
			} else {
				if (titleView != null) {
					titleView.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
				}
				if (wave != null) {
					wave.releaseAnimator();
					wave.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Like showErrorDialogWithCode but without a converted message; the userId argument is stored
	 * as the trace id.
	 */
	public final void showErrorDialog(ErrorType errorType, String userId, String url) {
		mbShowErrorDialog = true;
		LogUtils.showLog(LOG_TAG, ">>>> @ showErrorDialog, set mbShowErrorDialog = true", new Object[0]);
		ErrorDlgConfig config = new ErrorDlgConfig.Builder(this).setErrorType(errorType)
				.setTraceId(userId).setErrorUrl(url).build();
		DialogFacade.getInstance().showErrorDialogByConfig(config);
		clearTitles();

		if (allowThrottle() && getThrottle() != null) {
			getThrottle().onActivityPause();
		}
	}

	/**
	 * Keeps the small-list row and the gallery entry at mProgrammeIndex in the same selected or
	 * normal look.
	 */
	public final void setCurrentItemSelected(boolean selected) {
		int selectDrawable = selected ? R.drawable.news_programme_item_selected
				: R.drawable.news_programme_item_normal;
		setItemSelectedState(selectDrawable, selected);
		int selectTopDrawable = selected ? R.drawable.full_play_item_selected
				: R.drawable.full_play_item_bg;
		mCustomTopContainer.highlightItem(this.mNewItems,
				this.mProgrammeIndex, selectTopDrawable, selected);
	}

	/**
	 * Reports the end of a pre-roll ad, tagged with the item and category codes last recorded by
	 * fetchVideoPlayUrl and switchCategory.
	 */
	@Override
	public void onAdProgress(String url, String progress) {
		LogUtils.showLog(LOG_TAG, "onAdPlayFinished,contentCode=" + progress, new Object[0]);
		AdProxy.INSTANCE.reportAdPlayEnd(AdType.VIDEO_PRE, progress, mSelectItemCode,
				mCurCategoryCode, url, "2");
	}

	@Override
	public void onPrevPage() {
		loadPreviousPage();
	}

	/**
	 * Reports that a pre-roll ad was displayed, with the same item and category codes.
	 */
	@Override
	public void onAdClick(String url) {
		LogUtils.showLog(LOG_TAG, "onAdPlayStart,contentCode=" + url, new Object[0]);
		AdProxy.INSTANCE.reportAdDisplay(AdType.VIDEO_PRE, url, mSelectItemCode,
				mCurCategoryCode);
	}

	/**
	 * In child mode parental control decides whether the throttle applies; in every other mode it
	 * does.
	 */
	@Override
	public boolean allowThrottle() {
		if (ModeProxy.INSTANCE.isChildMode()) {
			return ParentControlManager.getInstance().shouldShowThrottle();
		}

		return true;
	}

	/**
	 * Shows the empty-play-URL dialog; unlike the other error paths it neither sets
	 * mbShowErrorDialog nor clears the titles.
	 */
	@Override
	public void onLoadError(String errMessage, String url) {
		ErrorDlgConfig config = new ErrorDlgConfig.Builder(this)
				.setErrorType(ErrorType.ERROR_TYPE_PLAY_URL_EMPTY)
				.setTraceId(errMessage).setErrorUrl(url).build();
		DialogFacade.getInstance().showErrorDialogByConfig(config);
	}

	/**
	 * After an ad, the gallery and title overlay are hidden so the main video plays uncovered.
	 */
	@Override
	public void onAdEnded() {
		super.onAdEnded();
		if (mCustomTopContainer.isGalleryVisible()) {
			mCustomTopContainer.hideGallery();
		}
		if (mCustomTopContainer.isTitleTimeVisible()) {
			mCustomTopContainer.hideTitleTime();
		}
	}

	@Override
	public void onFeeReport(int errorCode, String traceId, String errMessage, String threeLine) {
		dismissLoadingDialog();
		showErrorDialogWithCode(ErrorType.ERROR_TYPE_GET_CATEGORY_LIST_FAIL,
				errorCode, traceId, errMessage, threeLine);
	}

	/**
	 * Saves the playback position in whole seconds before the player goes away; 125400 ms gives
	 * 125.
	 */
	@Override
	public void onBeforeDestroyPlayer() {
		super.onBeforeDestroyPlayer();
		Player player = this.player;
		if (player != null) {
			setRecordTime((int) (player.getCurrentTime() / 1000L));
		}
	}

	/**
	 * The throttle interval comes from its config key, with "60" used when the key has no value.
	 */
	@Override
	public int getThrottleIntervalMin() {
		return getThrottleIntervalMinByKey("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN", "60");
	}

	/**
	 * Closes the gallery and exit tips before a voice command is handled.
	 */
	public final void pauseTopContainer() {
		if ((mCustomTopContainer != null) && mCustomTopContainer.isGalleryVisible()) {
			mCustomTopContainer.hideGallery();
		}
		if ((mCustomTopContainer != null) && mCustomTopContainer.isExitTipsVisible()) {
			mCustomTopContainer.hideExitTips();
		}
	}

	/**
	 * Builds the strip and picks the current category. It starts from the first entry; a
	 * non-composite mCategoryItemCode is replaced with that entry's code, while a composite one is
	 * searched for and its index used. An empty list leaves mCurCategory and mCategoryIndex as
	 * they were.
	 */
	public final void setCategories(List<Category> categories) {
		int count = categories.size();
		if (count > 0) {
			this.mCurCategory = categories.get(0);
			this.mCategoryIndex = 0;
		}
		if (!isCompositeCode(mCategoryItemCode)) {
			mCategoryItemCode = this.mCurCategory.getCode();
		}
		Category category;
		for (int i = 0; i < count; i++) {
			category = categories.get(i);
			if (TextUtils.equals(category.getCode(), mCategoryItemCode)) {
				mCategoryIndex = i;
				mCurCategory = category;
				break;
			}
		}

		mCategoryAdapter = new NewsCategoryAdapter(
				categories, this);
		mCategoriesRecyclerView.setAdapter(mCategoryAdapter);
		mCategoriesRecyclerView.setVisibility(View.VISIBLE);
		// The scroll to the chosen entry has to wait for the first layout, when child positions
		// exist; the listener removes itself so it fires once.
		mCategoriesRecyclerView
				.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right,
							int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						mCategoriesRecyclerView.removeOnLayoutChangeListener(this);
						scrollToCategory();
					}
				});
	}

	/**
	 * Overlays are closed before any voice command runs, and the check reports ready.
	 */
	@Override
	public VoiceResult isVoicePrepared() {
		pauseTopContainer();
		return VoiceResult.ofText(true, null);
	}

	/**
	 * Feeds a page to both the small list and the gallery. On a reload the playing item becomes
	 * mNewItems at mProgrammeIndex; the adapters are created on first use and updated afterwards,
	 * with the selected item set before the items.
	 */
	public final void setProgrammeData(List<Item> items) {
		if (mbReloadItems) {
			mCurPlayingItem = mNewItems.get(mProgrammeIndex);
		}
		if (this.mProgrammeAdapter == null) {
			mProgrammeAdapter = new NewsProgrammeAdapter(this,
					items);
			mProgrammeAdapter
					.setSelectedItem(mCurPlayingItem);
			mProgrammeListView.setAdapter(mProgrammeAdapter);
		} else {
			mProgrammeAdapter.setSelectedItem(mCurPlayingItem);
			mProgrammeAdapter.setItems(items);
		}

		if (this.mTopContainerAdapter == null) {
			mTopContainerAdapter = new GalleryItemAdapter(this, items);
			mTopContainerAdapter.setSelectedItem(mCurPlayingItem);
			mCustomTopContainer
					.setAdapter(this.mTopContainerAdapter);
		} else {
			mTopContainerAdapter.setSelectedItem(mCurPlayingItem);
			mTopContainerAdapter.setItems(items);
		}
		this.mCustomTopContainer.setPageInfo(mPageCount, mPageIndex);
		updateFullProgramTip();
	}

	/**
	 * Places the tip inside the player's right edge, inset by px15, and centres it vertically.
	 * With the player at left 700, width 1000 and top 200, height 600, and a 100 by 60 tip with
	 * inset 15: x = 700 + 1000 - 100 - 15 = 1585, y = (600 - 60) / 2 + 200 = 470.
	 */
	public final RelativeLayout.LayoutParams buildFullProgramTipParams(
			RelativeLayout.LayoutParams playerParams) {
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		Drawable tipDrawable = getResources().getDrawable(
				R.drawable.fullprogram_tip);
		int tipHeight = tipDrawable.getIntrinsicHeight();
		int tipWidth = tipDrawable.getIntrinsicWidth();

		int playerWidth = playerParams.width;
		int playerHeight = playerParams.height;
		int playerX = playerParams.leftMargin;
		int playerY = playerParams.topMargin;

		int tipX = playerX + playerWidth - tipWidth
				- getResources().getDimensionPixelOffset(R.dimen.px15);

		int tipY = (playerHeight - tipHeight) / 2 + playerY;

		tipParams.leftMargin = tipX;
		tipParams.topMargin = tipY;
		return tipParams;
	}

	public final boolean isLastProgrammeItem() {
		// On the last page the final row is index (mTotalCount - 1) % 9 (4 for 23 items). On other
		// pages it is row 8, the ninth.
		if (mPageIndex == mPageCount) {
			return mCursorProgrammeIndex == (mTotalCount - 1) % 9;
		}
		// On a page before the last, only row 8 counts; on the last page row 8 is not enough
		// unless it is also (mTotalCount - 1) % 9.
		return (mCursorProgrammeIndex == 8) && (mPageIndex < mPageCount);
	}

	/**
	 * Categories switch on focus, not click, so moving along the strip loads each focused
	 * category; losing focus or an empty code does nothing.
	 */
	@Override
	public void onCategoryFocus(View view, boolean isFocused, Category categoryItem,
			int position) {
		LogUtils.debug(LOG_TAG, "onFocusChange categoryItem=" + categoryItem.getName(),
				new Object[0]);

		if ((!isFocused) || (categoryItem.getCode().isEmpty())) {
			return;
		}
		switchCategory(categoryItem, position);
	}

	/**
	 * Drops any start request still waiting in the handler.
	 */
	public final void cancelStartPlay() {
		LogUtils.debug(LOG_TAG, "cancelStartPlay", new Object[0]);
		if (mStartPlayHandler != null) {
			mStartPlayHandler.removeMessages(2);
		}
	}

	/**
	 * Begins playback of the row at mProgrammeIndex: titles are blanked, the item is marked in
	 * both adapters, and a delayed start message carries the category and item codes. Nothing
	 * happens without a current category.
	 */
	public final void fetchVideoPlayUrl(boolean autoPlay) {
		mProgrammeTitle.setText("");
		mCustomTopContainer.setTitle("");
		if (mCurCategory == null) {
			return;
		}
		String categoryItemCode = mCurCategory.getCode();
		LogUtils.debug(LOG_TAG, ">>>> @ fetchVideoPlayUrl, mCurCategory = " + mCurCategory, new Object[0]);
		// mNewItems must already hold the page and mProgrammeIndex must be in range, otherwise get
		// throws.
		mCurPlayingItem = mNewItems.get(mProgrammeIndex);
		mProgrammeAdapter.setSelectedItem(mCurPlayingItem);
		mTopContainerAdapter.setSelectedItem(mCurPlayingItem);
		updateFullProgramTip();
		if (autoPlay) {
			setPlayActionAnnotation(mCurPlayingItem.getCode(), mCurPlayingItem.getCode());
		}
		String itemCode = mNewItems.get(mProgrammeIndex).getCode();
		mSelectItemCode = itemCode;
		// The start is delayed and replaces any earlier pending one, so fast cursor moves only
		// start the last item.
		sendStartPlayMessage(categoryItemCode, itemCode, autoPlay);
		if (!TextUtils.isEmpty(itemCode))
			queryLicences(itemCode);
	}

	/**
	 * Receives a page of items. A reload replaces mNewItems and starts its current row; a
	 * browse-only page is just drawn, and the page count is recomputed only when the titles flag
	 * is set.
	 */
	@Override
	public void onItemResult(ItemResult itemResult) {
		// 切换category时，加载显示第一页的items
		if (mbReloadItems) {
			mNewItems = itemResult.getItems();
			mPageIndex = mRequestPageIndex;
		}
		// 切换category时，加载显示pageCount
		if (mbReloadTitles) {
			updatePageCount(itemResult);
		}
		updatePageInfo();
		// Adapters are filled only once both overlay containers exist.
		if (mCustomBottomContainer != null
				&& mCustomTopContainer != null) {
			setProgrammeData(itemResult.getItems());
		}
		// The cursor row is selected in the list and the gallery, whether or not the items were
		// reloaded.
		mProgrammeListView.setSelection(mCursorProgrammeIndex);
		mCustomTopContainer.setSelection(mCursorProgrammeIndex);
		dismissLoadingDialog();
		// An intent that asked to resume at an index and time goes full screen as soon as its page
		// arrives.
		if (mbPendingIntentPlay) {
			setFullScreen2(true);
			mbPendingIntentPlay = false;
		}
		if (mbReloadItems) {
			fetchVideoPlayUrl(false);
		}
	}

	// 设置广告默认间隔时间
	public final int getAdFrequency() {
		// Frequency comes from configuration; empty, unparsable or non-positive values fall back
		// to 5, so "3" gives 3 and "0" gives 5.
		String frequency = AuthenProxy.getInstance().getLocalModuleService(
				"TM_NEWS_AD_FREQUENCY");
		int defaultAdFrequency = Integer
				.parseInt("5");
		if (TextUtils.isEmpty(frequency)) {
			return defaultAdFrequency;
		}
		try {
			int result = Integer.parseInt(frequency);
			if (result > 0) {
				return result;
			}
		} catch (NumberFormatException e) {
		}
		return defaultAdFrequency;
	}

	/**
	 * Order matters: the model and ad strategy exist before any load, intent extras are read
	 * before setupViews, and the handlers are created last; onDestroy uses both handlers without a
	 * null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNeedFinish(false);
		mShortVideoModel = new ShortVideoModel(this);
		adData = new ShortVideoAdvertisingStrategy(new AdvertisingConfig());
		readIntentExtras(getIntent());
		setupViews();
		PlayerState playerState = playerStateMachine.getState(3);
		playerStateMachine.setState(playerState);
		firstResumeFlag = true;
		mAdSwitch = AuthenProxy.getInstance().getLocalModuleService(
				"TM_NEWS_AD_SWITCH");
		this.mAdFrequency = getAdFrequency();
		LogUtils.debug(LOG_TAG,
				"[onCreate] adSwitch=" + mAdSwitch +
						", adFrequency=" + mAdFrequency, new Object[0]);
		mAdvertHandler = new AdvertHandler(this);
		mStartPlayHandler = new StartPlayHandler(this);
	}

	/**
	 * Pending ad-hint and start messages are removed before teardown so neither runs on a
	 * destroyed screen.
	 */
	@Override
	public void onDestroy() {
		mAdvertHandler.removeMessages(1);
		mStartPlayHandler.removeMessages(2);
		super.onDestroy();
	}

	/**
	 * A click on the playing row of the playing page opens detail or full screen; any other row is
	 * restyled and becomes the new playing item, with the player stopped and a fresh start
	 * requested.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击主动播放
		if (parent == mProgrammeListView) {
			Item item = (Item) this.mProgrammeAdapter.getItem(position);
			boolean bShouldPlayCurrent = TextUtils.equals(item.getCode(),
					mCurPlayingItem.getCode());
			// The previously playing row at mProgrammeIndex is set back to normal and the clicked
			// row gets the selected look.
			if (!bShouldPlayCurrent) {
				LinearLayout layout = (LinearLayout) mProgrammeListView
						.getChildAt(mProgrammeIndex);
				if (layout != null) {
					TextView titleView = (TextView) layout
							.findViewById(R.id.item_title);
					if (titleView != null) {
						titleView.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
					}
					SimpleWaveView wave = (SimpleWaveView) layout
							.findViewById(R.id.item_simple_wave);
					if (wave != null) {
						wave.releaseAnimator();
						wave.setVisibility(View.GONE);
					}
					ImageUtils.setTintedResource(
							R.drawable.news_programme_item_normal, layout);
				}
				if ((view instanceof LinearLayout)) {
					TextView titleView = (TextView) view
							.findViewById(R.id.item_title);
					if (titleView != null) {
						titleView.setTextColor(Color.WHITE);
					}
					SimpleWaveView wave = (SimpleWaveView) view
							.findViewById(R.id.item_simple_wave);
					if (wave != null) {
						wave.setVisibility(View.VISIBLE);
						wave.startWaveAnimator();
					}
				}
				ImageUtils.setTintedResource(
						R.drawable.news_programme_item_selected, view);
			}
			mCursorProgrammeIndex = position;
			if ((mProgrammeIndex == position) && (bShouldPlayCurrent)) {
				playOrOpenDetail();//进入详情
			} else {
				this.mCustomTopContainer.highlightItem(this.mNewItems,
						this.mProgrammeIndex,
						R.drawable.full_play_item_bg, false);
				this.mProgrammeIndex = position;
				mCurPlayingItem = item;
				// Taking the adapter's list makes a page reached by browsing the playing page, and
				// mRequestPageIndex follows it so auto-advance continues from there.
				this.mNewItems = this.mProgrammeAdapter.getItems();
				mRequestPageIndex = this.mPageIndex;
				this.mCustomTopContainer.highlightItem(this.mNewItems,
						this.mProgrammeIndex,
						R.drawable.full_play_item_selected, true);
				Player player = getPlayer();
				if (player != null) {
					player.stop();
				}
				playerStateMachine.reset();
				PlayerState playerStatus = playerStateMachine
						.getState(3);
				playerStateMachine
						.setState(playerStatus);

				hidePreAdView();
				fetchVideoPlayUrl(false);
			}
		}
	}

	/**
	 * Tracks the list cursor so paging and focus restore use the row the user is on.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		mCursorProgrammeIndex = position;
	}

	/**
	 * Pre-processes remote keys. Returning true stops further handling, including the default
	 * focus search; most cases hand the real focus moves to onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View focusedView = getCurrentFocus();
		LogUtils.debug(LOG_TAG, "@ NewsActivity: onKeyDown, view = " + focusedView
				+ " mCategoriesRecyclerView.getFocusedChild=" +
				mCategoriesRecyclerView.getFocusedChild(), new Object[0]);
		// With nothing focused, every key but BACK is swallowed in small screen and passed on in
		// full screen.
		if ((focusedView == null) && (keyCode != KeyEvent.KEYCODE_BACK)) {
			if (!isFullScreenPlay())
				return true;
			return super.onKeyDown(keyCode, event);
		}
		if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && isPreAdShowing()) {// 判断是否已弹出广告
			// 用户选择进入大屏，广告跳转
			openAdRelation();
			return true;
		}
		switch (keyCode) {
		// BACK on the player or an open gallery first hides controls, then the gallery or title
		// overlay, then leaves full screen; only if none apply does the screen finish.
		case KeyEvent.KEYCODE_BACK:
			if (focusedView == null) {
				finishSelf();
				return true;
			}
			if (((mediaContainer != null) && (focusedView.getId() == mediaContainer
					.getId())) || (mCustomTopContainer.isGalleryVisible())) {
				if (isFullScreenPlay()) {
					// Controls are hidden before pausing is considered, and a successful hide
					// consumes the key so one press removes one layer.
					boolean bHideControls = hideControls();
					if (playerStateMachine.getCurrentState() != null) {
						if (playerStateMachine.getCurrentState().equals(playerStateMachine.getState(2))) {
							mCustomTopContainer.hideTitleTime();

							pausePlayback();// onBack 播放器暂停
						}
					}
					if (bHideControls)
						return true;
					boolean galleryHidden = mCustomTopContainer.hideGallery();
					boolean titleTimeHidden = mCustomTopContainer.hideTitleTime();
					if ((galleryHidden) || (titleTimeHidden))
						return true;
					setFullScreen2(false);
				} else {
					finishSelf();
				}

			} else if ((focusedView.getId() != R.id.nav_category_menu)
					&& (focusedView.getId() != R.id.nav_listview)) {
				finishSelf();
			} else {
				focusProgrammeList();
			}

			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (focusedView.getId() == R.id.programme_list) {
				LogUtils.debug(LOG_TAG, "@ NewsActivity: onKeyDown programme_list KEYCODE_DPAD_UP", new Object[0]);
				// UP on row 0 goes to the previous page when there is one; on page 1 it only sets
				// mbMoveToCategories, and onKeyUp moves focus to the strip.
				if (mCursorProgrammeIndex == 0) {
					if (mPageIndex > 1) {
						loadPreviousPage();
						LogUtils.debug(
								LOG_TAG,
								"@ NewsActivity: onKeyDown programme_list  mCursorProgrammeIndex == 0 mPageIndex >1 KEYCODE_DPAD_UP", new Object[0]);
						return true;
					}
					mbMoveToCategories = Boolean.TRUE;
					LogUtils.debug(
							LOG_TAG,
							"@ NewsActivity: onKeyDown programme_list mCursorProgrammeIndex == 0 mPageIndex =1 KEYCODE_DPAD_UP", new Object[0]);
					return true;
				}
				LogUtils.debug(LOG_TAG, "@ NewsActivity: onKeyDown programme_list mCursorProgrammeIndex > 0 KEYCODE_DPAD_UP", new Object[0]);
				// For other rows the key is consumed and the cursor recorded.
				mCursorProgrammeIndex = mProgrammeListView.getSelectedItemPosition();
				return true;
			}
			if (focusedView.getId() == mediaContainer.getId()) {
				LogUtils.debug(LOG_TAG, "@ NewsActivity: onKeyDown mMediaview KEYCODE_DPAD_UP", new Object[0]);
				return true;
			}
			if (mCategoriesRecyclerView.getFocusedChild() != null) {
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (focusedView.getId() == R.id.programme_list) {
				LogUtils.debug(LOG_TAG, "@ NewsActivity: onKeyDown programme_list KEYCODE_DPAD_DOWN", new Object[0]);
				// DOWN on the last row loads the next page; either way the key continues to the
				// default handler.
				if (isLastProgrammeItem()) {
					loadNextPage();
				} else {
					mCursorProgrammeIndex = mProgrammeListView.getSelectedItemPosition();
				}
				break;
			}
			if (focusedView.getId() == mediaContainer.getId()) {
				LogUtils.debug(LOG_TAG, "@ NewsActivity: onKeyDown mMediaview KEYCODE_DPAD_DOWN", new Object[0]);
				// DOWN on the small player is swallowed so focus does not leave it.
				if (!isFullScreenPlay()) {
					return true;
				}
				break;
			}
			if (mCategoriesRecyclerView.getFocusedChild() != null) {
				LogUtils.debug(
						LOG_TAG,
						"@ NewsActivity: onKeyDown mCategoriesRecyclerView.getFocusedChild() KEYCODE_DPAD_DOWN", new Object[0]);
				return true;
			}
			if (mShortcutNavView.getFocusedChild() != null) {
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// In small screen, left and right inside the strip or shortcut bar fall through to the
			// default focus search except at the ends, where they are swallowed. Every other left,
			// right, centre or enter key is swallowed here, so onKeyUp acts on it.
			if (!isFullScreenPlay()) {
				if (mCategoriesRecyclerView.getFocusedChild() != null) {
					int lastCategoryIndex = mCategoriesRecyclerView
							.getChildAdapterPosition(mCategoriesRecyclerView.getFocusedChild());
					int categoryCount = mCategoriesRecyclerView.getAdapter()
							.getItemCount();
					LogUtils.debug(LOG_TAG, "@ NewsActivity: onKeyDown position="
							+ lastCategoryIndex + " count=" + categoryCount, new Object[0]);
					if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
							&& (lastCategoryIndex == 0))
						return true;
					if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
							&& (lastCategoryIndex == categoryCount - 1))
						return true;
					if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
							|| (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
						LogUtils.debug(LOG_TAG, "@ NewsActivity: onKeyDown KEYCODE_DPAD_LEFT|KEYCODE_DPAD_RIGHT, mCategoriesRecyclerView.getFocusedChild()", new Object[0]);
						return false;
					}
				}
				if (mShortcutNavView.getFocusedChild() != null) {
					int lastNavIndex = mShortcutNavView.indexOfChild(focusedView);
					int navCount = mShortcutNavView.getChildCount();
					if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
							&& (lastNavIndex == 0)) {
						return true;
					}
					if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
							&& (lastNavIndex == navCount - 1)) {
						return true;
					}
					if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
							|| (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
						LogUtils.debug(
								LOG_TAG,
								"@ NewsActivity: onKeyDown KEYCODE_DPAD_LEFT|KEYCODE_DPAD_RIGHT, mShortcutNavView.getFocusedChild()", new Object[0]);
						return false;
					}
				}
				LogUtils.debug(LOG_TAG,
						"@ NewsActivity: onKeyDown KEYCODE_DPAD_LEFT|KEYCODE_DPAD_RIGHT true", new Object[0]);
				return true;
			}
			// In full screen a key from the hidden strip sends focus to the gallery if it is
			// visible, else to the player.
			if (mCategoriesRecyclerView.getFocusedChild() != null) {
				if (mCustomTopContainer.isGalleryVisible()) {
					mCustomTopContainer.requestGalleryFocus();
				} else {
					focusMediaView();
				}
				return true;
			}
			if (mCustomTopContainer.isGalleryVisible()) {
				// 如果在集数UI，按左右键左右切换集数
				LogUtils.debug(LOG_TAG,
						"@ NewsActivity: onKeyDown mCustomTopContainer KEYCODE_DPAD_LEFT|KEYCODE_DPAD_RIGHT true", new Object[0]);
				return true;
			}
			break;
		default:
			break;
		}

		LogUtils.debug(LOG_TAG, "@ NewsActivity: onKeyDown super.onKeyDown KEYCODE_DPAD_UP", new Object[0]);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		View focusedView = getCurrentFocus();
		LogUtils.debug(LOG_TAG, "@ NewsActivity: onKeyUp, getCurrentFocus ="
				+ getCurrentFocus(), new Object[0]);
		// With no focused view, small screen swallows the key and full screen treats it as aimed
		// at the player.
		if (focusedView == null) {
			if (!isFullScreenPlay()) {
				return true;
			}
			focusedView = mediaContainer;
		}
		LogUtils.debug(LOG_TAG, "@ NewsActivity: onKeyUp, view =" + focusedView, new Object[0]);
		// 将 onKeyDown 消费过的键值同时在 onKeyUp 中消费
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// UP on the player: in small screen focus goes to the category strip; in full screen
			// with no gallery and no ad it opens the gallery at the playing row.
			if ((mediaContainer != null) && (focusedView.getId() == mediaContainer.getId())) {
				if ((!isFullScreenPlay()) || (mCustomTopContainer.isGalleryVisible()) || (isPlayingAd())) {
					if (!isFullScreenPlay()) {
						LogUtils.debug(
								LOG_TAG,
								" @ NewsActivity, onKeyUp mMediaview KEYCODE_DPAD_UP requestRecycleViewPreSelected", new Object[0]);
						scrollToCategory();
					}
					return true;
				}
				unfocusMediaView();
				refreshTopItems();
				hideControls();
				mCustomTopContainer.showGallery(mProgrammeIndex);
			} else if (focusedView.getId() == R.id.item_container) {
				LogUtils.debug(LOG_TAG,
						" @ NewsActivity, onKeyUp.", new Object[0]);
				return false;
			} else if (focusedView.getId() == R.id.programme_list) {
				// Completes the UP started on row 0 of page 1 in onKeyDown.
				if (mbMoveToCategories) {
					mbMoveToCategories = Boolean.FALSE;
					scrollToCategory();
				}
				return true;
			} else if (mCategoriesRecyclerView.getFocusedChild() != null) {
				LogUtils.debug(LOG_TAG,
						" @ NewsActivity, onKeyUp mCategoriesRecyclerView.getFocusedChild.", new Object[0]);
				syncCategorySelection();
				mShortcutNavView.requestFocus();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// DOWN on the player in full screen opens the gallery, hiding the control bar first;
			// in small screen, with a gallery or during an ad, it is swallowed.
			if ((mediaContainer != null) && (focusedView.getId() == mediaContainer.getId())) {
				LogUtils.debug(LOG_TAG, " @ NewsActivity, onKeyUp KEYCODE_DPAD_DOWN mMediaview", new Object[0]);
				if ((!isFullScreenPlay()) || (mCustomTopContainer.isGalleryVisible()) || (isPlayingAd())) {
					LogUtils.debug(LOG_TAG, " @ NewsActivity, onKeyUp KEYCODE_DPAD_DOWN mMediaview true", new Object[0]);
					return true;
				}
				if (playerCtrlBar.isShowing()) {
					playerCtrlBar.hide();
				}
				unfocusMediaView();
				refreshTopItems();
				hideControls();
				mCustomTopContainer.showGallery(mProgrammeIndex);
			} else if (focusedView.getId() == R.id.item_container) {
				LogUtils.debug(LOG_TAG, " @ NewsActivity, onKeyUp.", new Object[0]);
				return false;
			} else if (mCategoriesRecyclerView.getFocusedChild() != null) {
				LogUtils.debug(LOG_TAG, " @ NewsActivity, onKeyUp mCategoriesRecyclerView.getFocusedChild.", new Object[0]);
				focusProgrammeList();
				syncCategorySelection();
				return true;
			} else if (mShortcutNavView.getFocusedChild() != null) {
				scrollToCategory();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// LEFT on the list is swallowed; LEFT on the small player returns focus to the list.
			if (focusedView.getId() == R.id.programme_list) {
				LogUtils.debug(LOG_TAG, " @ NewsActivity, onKeyUp programme_list KEYCODE_DPAD_LEFT", new Object[0]);
				return true;
			}
			if ((mediaContainer != null)
					&& (focusedView.getId() == mediaContainer.getId())) {
				if (isFullScreenPlay()) {
					if (mCustomTopContainer.isGalleryVisible())
						return false;
					return super.onKeyUp(keyCode, event);
				}
				LogUtils.debug(LOG_TAG, " @ NewsActivity, onKeyUp mMediaview KEYCODE_DPAD_LEFT setProgrammeListFocused", new Object[0]);
				focusProgrammeList();
				return true;
			}
			if (focusedView.getId() == R.id.item_container) {
				LogUtils.debug(LOG_TAG, " @ NewsActivity, item_container onKeyUp KEYCODE_DPAD_LEFT.", new Object[0]);
				return false;
			} else if (mCustomTopContainer.isGalleryFocused()) {
				return false;
			} else {

				if (mCategoriesRecyclerView.getFocusedChild() != null) {
					if (isFullScreenPlay()) {
						if (mCustomTopContainer.isGalleryVisible()) {
							mCustomTopContainer.requestGalleryFocus();
						} else {
							focusMediaView();
						}
					}
					return true;
				}
				if (mShortcutNavView.getFocusedChild() != null) {
					return true;
				}

			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:

			// RIGHT from the list goes to the player in small screen, or to the gallery or player
			// in full screen.
			if (focusedView.getId() == R.id.programme_list) {
				if (!isFullScreenPlay()) {
					focusMediaView();
					unfocusProgrammeList();
				} else if (mCustomTopContainer.isGalleryVisible()) {
					mCustomTopContainer.requestGalleryFocus();
				} else {
					focusMediaView();
				}
				LogUtils.debug(LOG_TAG, " @ NewsActivity, onKeyUp programme_list KEYCODE_DPAD_RIGHT", new Object[0]);
				return true;
			}
			if ((mediaContainer != null)
					&& (focusedView.getId() == mediaContainer.getId())) {
				if (isFullScreenPlay()) {
					if (mCustomTopContainer.isGalleryVisible())
						return false;
					return super.onKeyUp(keyCode, event);
				}
				LogUtils.debug(LOG_TAG, " @ NewsActivity, onKeyUp mMediaview KEYCODE_DPAD_RIGHT", new Object[0]);
				return true;
			}
			if (mCategoriesRecyclerView.getFocusedChild() != null) {
				if (isFullScreenPlay()) {
					if (mCustomTopContainer.isGalleryVisible()) {
						mCustomTopContainer.requestGalleryFocus();
					} else {
						focusMediaView();
					}
				}
				return true;
			}
			if (mShortcutNavView.getFocusedChild() != null) {
				return true;
			} else if (mCustomTopContainer.isGalleryFocused()) {
				return false;
			} else {
				if (focusedView.getId() == R.id.item_container) {
					LogUtils.debug(LOG_TAG, " @ NewsActivity, onKeyUp item_container KEYCODE_DPAD_RIGHT.", new Object[0]);
					return false;
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Centre on the player in full screen first handles a pre-roll ad showing its close
			// hint: with privilege the ad stops, otherwise a non-empty ad id is opened as a link.
			if ((mediaContainer != null) && (focusedView.getId() == mediaContainer.getId())) {
				if (isFullScreenPlay()) {
					if ((preAdView.isShowing()) && (preAdView.isCloseHintVisible())) {
						if (adData.hasPrivilege()) {
							stopAdPlayback();
						} else {
							String httpUrl = adData.getAdId();
							if ((httpUrl != null) && (!httpUrl.isEmpty())) {
								RecommendViewJumpUtil jumpUtil = new RecommendViewJumpUtil();
								jumpUtil.jump(httpUrl);//跳链接
							}
						}
						return true;
					}
					if (mCustomTopContainer.isGalleryVisible())
						return true;
					// In full screen the title overlay is shown or hidden according to the player
					// state before the default handler acts on the key.
					if ((playerStateMachine.getCurrentState() != null)
							&& playerStateMachine.getCurrentState().equals(playerStateMachine.getState(0))) {
						if (!isPlayingAd()) {
							mCustomTopContainer.showTitleTime();
						}
					} else if ((playerStateMachine.getCurrentState() != null)
							&& playerStateMachine.getCurrentState().equals(playerStateMachine.getState(2))) {
						mCustomTopContainer.hideTitleTime();
					}
					return super.onKeyUp(keyCode, event);
				}
				// Centre on the small player opens detail or full screen.
				playOrOpenDetail();
				return true;
			}

			if (mCategoriesRecyclerView.getFocusedChild() != null) {
				return true;
			}
			break;
		// MENU is swallowed on key up.
		case KeyEvent.KEYCODE_MENU:
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * A new intent updates the extras and forces onResume down the full-reload path.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		LogUtils.error(LOG_TAG, "onnewintent", new Object[0]);
		super.onNewIntent(intent);
		readIntentExtras(intent);
		newIntentReceived = true;
	}

	/**
	 * First resume or a new intent reloads categories and pages from the start, with ItemIndex as
	 * the starting row when given. Any other resume re-requests the current item with auto-play,
	 * after tidying the full-screen overlays.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if ((!firstResumeFlag) && (!newIntentReceived)) {
			if (isFullScreenPlay()) {
				if (mCustomTopContainer.isTitleTimeVisible()) {
					mCustomTopContainer.hideTitleTime();
				}
				if (playerStateMachine.getCurrentState() != null) {
					if (playerStateMachine.getCurrentState().equals(playerStateMachine.getState(2))) {
						playerCtrlBar.setPlayerState(0);
					}
				}
				hideControls();
			}
			fetchVideoPlayUrl(true);
		} else {
			this.mbReloadItems = true;
			this.mbReloadTitles = true;
			this.mRequestPageIndex = 1;
			this.mProgrammeIndex = 0;
			if (this.mItemIndex != -1) {
				this.mProgrammeIndex = this.mItemIndex;
			}
			this.mCursorProgrammeIndex = 0;
			loadCurrentHttpUrl();
			firstResumeFlag = false;
			newIntentReceived = false;
		}
	}

	/**
	 * Seek-style voice commands share one pattern: refuse while an error dialog was shown, close
	 * the title overlay, reset the control bar's state, then defer to the base player.
	 */
	@Override
	public VoiceResult onVoiceBackward(int seconds) {
		if (mbShowErrorDialog) {
			LogUtils.debug(LOG_TAG, ">>>> @ onVoiceBackward, mbShowErrorDialog is true", new Object[0]);
			return VoiceResult.ofResId(true, R.string.voice_command_not_support);
		}
		if (mCustomTopContainer.isTitleTimeVisible()) {
			mCustomTopContainer.hideTitleTime();
		}
		if ((playerStateMachine.getCurrentState() != null)
				&& playerStateMachine.getCurrentState().equals(playerStateMachine.getState(2))) {
			playerCtrlBar.setPlayerState(0);
		}
		return super.onVoiceBackward(seconds);
	}

	/**
	 * On the last row the next item comes through onPlaybackEnd, which may load the next page;
	 * otherwise stepItem moves forward within the page.
	 */
	@Override
	public VoiceResult onVoiceEpisodeNext() {
		LogUtils.debug(LOG_TAG, ">>>> @ onVoiceEpisodeNext, mbShowErrorDialog =" + mbShowErrorDialog, new Object[0]);
		if (mbShowErrorDialog) {
			LogUtils.debug(LOG_TAG, ">>>> @ onVoiceEpisodeNext, mbShowErrorDialog is true", new Object[0]);
			return VoiceResult.ofResId(true, R.string.voice_command_not_support);
		}
		hideControls();
		if (mProgrammeIndex == mNewItems.size() - 1) {
			onPlaybackEnd();
		} else {
			stepItem(true);
		}
		return VoiceResult.ofResId(true, R.string.voice_command_next_piece_feedback);
	}

	@Override
	public VoiceResult onVoiceEpisodePrev() {
		LogUtils.debug(LOG_TAG, ">>>> @ onVoiceEpisodePrev, mbShowErrorDialog =" + mbShowErrorDialog, new Object[0]);
		if (mbShowErrorDialog) {
			LogUtils.debug(LOG_TAG, ">>>> @ onVoiceEpisodePrev, mbShowErrorDialog is true", new Object[0]);
			return VoiceResult.ofResId(true, R.string.voice_command_not_support);
		}
		hideControls();
		// Previous does not cross back into an earlier page; row 0 returns the no-previous
		// feedback.
		if (mProgrammeIndex == 0) {
			return VoiceResult.ofResId(true, R.string.voice_command_prev_piece_feedback_no);
		}
		stepItem(false);
		return VoiceResult.ofResId(true, R.string.voice_command_prev_piece_feedback);
	}

	@Override
	public VoiceResult onVoiceExit() {
		LogUtils.debug(LOG_TAG, ">>>> @ onVoiceExit, mbShowErrorDialog =" + mbShowErrorDialog, new Object[0]);
		if (mbShowErrorDialog) {
			LogUtils.debug(LOG_TAG, ">>>> @ onVoiceExit, mbShowErrorDialog is true", new Object[0]);
			return VoiceResult.ofResId(true, R.string.voice_command_not_support);
		}
		// Exit leaves full screen first; only in small screen does the base exit run.
		if (isFullScreenPlay()) {
			setFullScreen2(false);
			return VoiceResult.ofResId(true, R.string.voice_command_splay_feedback);
		}
		return super.onVoiceExit();
	}

	@Override
	public VoiceResult onVoiceForward(int seconds) {
		if (mbShowErrorDialog) {
			LogUtils.debug(LOG_TAG, ">>>> @ onVoiceForward, mbShowErrorDialog is true", new Object[0]);
			return VoiceResult.ofResId(true, R.string.voice_command_not_support);
		}
		if (mCustomTopContainer.isTitleTimeVisible()) {
			mCustomTopContainer.hideTitleTime();
		}
		if ((playerStateMachine.getCurrentState() != null)
				&& playerStateMachine.getCurrentState().equals(playerStateMachine.getState(2))) {
			playerCtrlBar.setPlayerState(0);
		}
		return super.onVoiceForward(seconds);
	}

	@Override
	public VoiceResult onVoiceFullScreenPlay() {
		LogUtils.debug(LOG_TAG, ">>>> @ onVoiceFullScreenPlay, mbShowErrorDialog =" + mbShowErrorDialog, new Object[0]);
		if (mbShowErrorDialog) {
			LogUtils.debug(LOG_TAG, ">>>> @ onVoiceFullScreenPlay, mbShowErrorDialog is true", new Object[0]);
			return VoiceResult.ofResId(true, R.string.voice_command_not_support);
		}
		if (isFullScreenPlay()) {
			return super.onVoiceFullScreenPlay();
		}
		// When the strip holds focus, its entry is marked before the item is opened.
		if (mCategoriesRecyclerView.getFocusedChild() != null) {
			syncCategorySelection();
		}
		playOrOpenDetail();
		return VoiceResult.ofResId(true, R.string.voice_command_fplay_feedback);
	}

	@Override
	public VoiceResult onVoicePause() {
		LogUtils.debug(LOG_TAG, ">>>> @ onVoicePause, mbShowErrorDialog =" + mbShowErrorDialog, new Object[0]);
		if (mbShowErrorDialog) {
			LogUtils.debug(LOG_TAG, ">>>> @ onVoicePause, mbShowErrorDialog is true", new Object[0]);
			return VoiceResult.ofResId(true, R.string.voice_command_not_support);
		}
		if ((playerStateMachine.getCurrentState() != null)
				&& playerStateMachine.getCurrentState().equals(playerStateMachine.getState(0)) && !isPlayingAd()) {
			mCustomTopContainer.showTitleTime();
		}
		return super.onVoicePause();
	}

	@Override
	public VoiceResult onVoicePlay() {
		LogUtils.debug(LOG_TAG, ">>>> @ onVoicePlay, mbShowErrorDialog =" + mbShowErrorDialog, new Object[0]);
		if (mbShowErrorDialog) {
			LogUtils.debug(LOG_TAG, ">>>> @ onVoicePlay, mbShowErrorDialog is true", new Object[0]);
			return VoiceResult.ofResId(true, R.string.voice_command_not_support);
		}
		if ((playerStateMachine.getCurrentState() != null)
				&& playerStateMachine.getCurrentState().equals(playerStateMachine.getState(2))) {
			mCustomTopContainer.hideTitleTime();
		}
		return super.onVoicePlay();
	}

	@Override
	public VoiceResult onVoiceRestart() {
		if (mbShowErrorDialog) {
			LogUtils.debug(LOG_TAG, ">>>> @ onVoiceRestart, mbShowErrorDialog is true", new Object[0]);
			return VoiceResult.ofResId(true, R.string.voice_command_not_support);
		}
		if (mCustomTopContainer.isTitleTimeVisible()) {
			mCustomTopContainer.hideTitleTime();
		}
		if ((playerStateMachine.getCurrentState() != null)
				&& playerStateMachine.getCurrentState().equals(playerStateMachine.getState(2))) {
			playerCtrlBar.setPlayerState(0);
		}
		return super.onVoiceRestart();
	}

	@Override
	public VoiceResult onVoiceSeek(int seconds) {
		if (mbShowErrorDialog) {
			LogUtils.debug(LOG_TAG, ">>>> @ onVoiceSeek, mbShowErrorDialog is true", new Object[0]);
			return VoiceResult.ofResId(true, R.string.voice_command_not_support);
		}
		if (mCustomTopContainer.isTitleTimeVisible()) {
			mCustomTopContainer.hideTitleTime();
		}
		if ((playerStateMachine.getCurrentState() != null)
				&& playerStateMachine.getCurrentState().equals(playerStateMachine.getState(2))) {
			playerCtrlBar.setPlayerState(0);
		}
		return super.onVoiceSeek(seconds);
	}

	@Override
	public VoiceResult onVoiceShowEpisodeUi() {
		LogUtils.debug(LOG_TAG, ">>>> @ onVoiceShowEpisodeUi, mbShowErrorDialog =" + mbShowErrorDialog, new Object[0]);
		if (mbShowErrorDialog) {
			LogUtils.debug(LOG_TAG, ">>>> @ onVoiceShowEpisodeUi, mbShowErrorDialog is true", new Object[0]);
			return VoiceResult.ofResId(true, R.string.voice_command_not_support);
		}
		// The episode gallery can only be opened by voice in full screen while it is closed.
		if (isFullScreenPlay() && !mCustomTopContainer.isGalleryVisible()) {
			hideControls();
			unfocusMediaView();
			refreshTopItems();
			mCustomTopContainer.showGallery(mProgrammeIndex);
			return VoiceResult.ofResId(true, R.string.voice_command_episode_UI);
		}
		return VoiceResult.ofResId(true, R.string.voice_command_not_support);
	}

	@Override
	public VoiceResult onVoiceSmallScreenPlay() {
		LogUtils.debug(LOG_TAG, ">>>> @ onVoiceSmallScreenPlay, mbShowErrorDialog =" + mbShowErrorDialog, new Object[0]);
		if (mbShowErrorDialog) {
			LogUtils.debug(LOG_TAG, ">>>> @ onVoiceSmallScreenPlay, mbShowErrorDialog is true",
					new Object[0]);
			return VoiceResult.ofResId(true, R.string.voice_command_not_support);
		}
		if (isFullScreenPlay()) {
			setFullScreen2(false);
			return VoiceResult.ofResId(true, R.string.voice_command_splay_feedback);
		}
		return VoiceResult.ofResId(true, R.string.voice_command_splay_error_feedback);
	}

	@Override
	public void onNextPage() {
		loadNextPage();
	}

	/**
	 * Adapter position of the first attached strip child, or 0 when nothing is attached.
	 */
	public final int getFirstVisibleCategoryIndex() {
		if (mCategoriesRecyclerView.getChildCount() == 0) {
			return 0;
		}
		View categoryView = mCategoriesRecyclerView.getChildAt(0);
		return mCategoriesRecyclerView.getChildAdapterPosition(categoryView);
	}

	@Override
	public void onBookmarkReport(int errorCode, String traceId, String errMessage, String threeLine) {
		dismissLoadingDialog();
		showErrorDialogWithCode(ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL, errorCode, traceId, errMessage, threeLine);
	}

	/**
	 * Adapter position of the last attached strip child, or 0 when nothing is attached.
	 */
	public final int getLastVisibleCategoryIndex() {
		int count = mCategoriesRecyclerView.getChildCount();
		if (count == 0) {
			return 0;
		}
		View categoryView = mCategoriesRecyclerView.getChildAt(count - 1);
		return mCategoriesRecyclerView.getChildAdapterPosition(categoryView);
	}

	/**
	 * The end of an item moves playback to the next one.
	 */
	@Override
	public void onPlaybackEnd() {
		LogUtils.debug(LOG_TAG, ">>>> @ onEnd.", new Object[0]);
		advanceToNextItem();
	}

	/**
	 * Small-window size and position come from dimension resources, measured from the parent's
	 * left edge.
	 */
	public final RelativeLayout.LayoutParams buildPlayerLayoutParams() {
		int width = getResources().getDimensionPixelSize(R.dimen.px1067);
		int height = getResources().getDimensionPixelSize(R.dimen.px600);
		int left = getResources().getDimensionPixelSize(R.dimen.px721);
		int top = getResources().getDimensionPixelSize(R.dimen.px237);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.setMargins(left, top, 0, 0);
		return params;
	}

	/**
	 * A player error marks the error state so voice commands are refused.
	 */
	@Override
	public void onError(int what, int extra) {
		mbShowErrorDialog = true;
		super.onError(what, extra);
	}

	/**
	 * A gallery pick on the same page and row does nothing; any other row is routed through a
	 * click on that list row, so onItemClick does the switch. Only rows with an attached view take
	 * effect.
	 */
	@Override
	public void onItemSelected2(int position) {
		if ((mProgrammeAdapter.getItems() == mNewItems) && (mProgrammeIndex == position)) {
			return;
		}
		View childAt = mProgrammeListView.getChildAt(position);
		if (childAt != null) {
			mProgrammeListView.performItemClick(childAt, position, mProgrammeIndex);
			mProgrammeListView.setSelection(mProgrammeIndex);
		}
	}

	/**
	 * A zero code picks the operator-auth failure type, any other the play-service error type.
	 */
	@Override
	public void onPlayReport(int errorCode, String traceId, String errMessage, String threeLine) {
		if (errorCode == 0)
			showErrorDialogWithCode(ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL,
					errorCode, traceId, errMessage, threeLine);
		else
			showErrorDialogWithCode(ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR,
					errorCode, traceId, errMessage, threeLine);
	}

	/**
	 * A seek past the end is turned into a seek to the full duration, in seconds.
	 */
	@Override
	public void onSeekOutOfRange() {
		Player player = getPlayer();
		if (player != null) {
			seekPlayerTo((int) (player.getDuration() / 1000L));
		}
	}

	/**
	 * Packs the codes into message 2 and posts it with a one-second delay after cancelling any
	 * pending one; three cursor moves within a second start only the third item. The
	 * CategoryItemCode key carries the item code.
	 */
	public final void sendStartPlayMessage(String categoryCode,
			String categoryItemCode, boolean autoPlay) {
		LogUtils.debug(LOG_TAG, " handleStartPlayMsg", new Object[0]);
		Message message = new Message();
		message.what = 2;
		Bundle bundle = new Bundle();
		bundle.putString("CategoryCode", categoryCode);
		bundle.putString("CategoryItemCode", categoryItemCode);
		bundle.putBoolean("autoPlay", autoPlay);
		message.setData(bundle);
		cancelStartPlay();
		if (mStartPlayHandler != null) {
			mStartPlayHandler.sendMessageDelayed(message, 1000L);
		}
	}

	/**
	 * The same code fills both the content code and the content category of the page-visit record.
	 */
	@Override
	public void sendPageVisitedEvnoRio() {
		LogUtils.debug("Qos:NewsActivity", "sendPageVisitedEvnoRio", new Object[0]);
		PageVisitedEvnoRio evnoRio = new PageVisitedEvnoRio();
		evnoRio.setPageName("NewsPage");
		evnoRio.setPageType(PageVisitedEvnoRio.PAGE_TYPE_PLAY);
		evnoRio.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_VIDEO);
		evnoRio.setContentCode(mCategoryItemCode);
		evnoRio.setContentCategory(mCategoryItemCode);
		evnoRio.setEnterTime(mEnterCurPageTime);
		evnoRio.setLeaveTime(mLeaveCurPageTime);
		ServiceLocator.getInstance().getStatsService().sendEvnoRio(evnoRio);
	}

	/**
	 * Unbinds the player from parental control before releasing it.
	 */
	@Override
	public void stopPlay() {
		Player player = getPlayer();
		if (player != null) {
			ParentControlManager.getInstance().unbindPlayer(player);
			player.release(); // 销毁播放器
		}
	}

	/**
	 * Closing the gallery hands focus back to the player.
	 */
	@Override
	public void onGalleryHidden(int position) {
		focusMediaView();
	}

	public final void dismissLoadingDialog() {
		if (DialogFacade.getInstance().isShowing())
			DialogFacade.getInstance().dismiss();
	}

	/**
	 * Ads need both the configured switch set to "1" and the strategy's approval.
	 */
	public final boolean isAdvertOn() {
		return (this.mAdSwitch.equals("1")) && (this.adData.shouldDisplayAdvertising());
	}

	/**
	 * Receives the authorised play URL and any ad entries. With ads on and entries present, the ad
	 * view is prepared, the close-hint timer started and ads combined with the URL into the
	 * bit-rate list; otherwise the list is emptied. Playback starts in both cases.
	 */
	@Override
	public void onAuthResultWithList(AuthResult authResult, String videoPlayUrl,
			List<AdContent> playbillData, boolean autoPlay) {
		if (isFinishing()) {
			return;
		}
		this.adData.updateAuthResult(authResult);
		boolean isOpen = isAdvertOn();
		int adCount = playbillData != null ? playbillData.size() : 0;
		LogUtils
				.debug(LOG_TAG,
						"[onVideoPlayUrlLoadSucceeded] advertCount=" + adCount +
								", playUrl=" + videoPlayUrl, new Object[0]);

		if ((isOpen) && (adCount > 0)) {
			preAdView.setAdLayout(isFullScreenPlay(), false);
			preAdView.setPreAdCloseStatus(false);
			// 设置广告显示时间，启动定时器
			mAdvertHandler.removeMessages(1);
			int nAdvertFlag = adData.getAdDisplayDelay(); // 取配置信息
			// The configured delay is in seconds; a negative value means no close hint is
			// scheduled.
			if (nAdvertFlag >= 0) {
				mAdvertHandler.sendEmptyMessageDelayed(1, nAdvertFlag * 1000L);
			}
			setBitRateList(AdTools.INSTANCE.buildM3UList(playbillData,
					videoPlayUrl).getItems());
		} else {
			setBitRateList(new ArrayList<>(0));
		}
		resolveCpExtras(authResult);
		playNewsVideo(videoPlayUrl, autoPlay);
	}

	/**
	 * True only for exactly two #-separated parts with a non-empty second part: "A#B" and "#B"
	 * pass, while "A#" fails because split drops the trailing empty part, and "A#B#C" fails on
	 * count.
	 */
	public final boolean isCompositeCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return false;
		}
		String[] strs = code.split("#");
		if (strs.length != 2) {
			return false;
		}
		boolean empty = TextUtils.isEmpty(code.split("#")[1]);
		if (empty) {
			return false;
		}
		return true;
	}

	/**
	 * Closes the screen without any extra teardown.
	 */
	@Override
	public void finishSelf() {
		finish();
	}

	/**
	 * Shows progress and asks the model for the categories under mCategoryCode.
	 */
	public final void loadCurrentHttpUrl() {
		registerPlayerDialog();
		if (mShortVideoModel != null) {
			mShortVideoModel.loadShortVideoCategories(mCategoryCode);
		}
	}

	/**
	 * A programme-level failure closes progress and shows the programme error.
	 */
	@Override
	public void onPlayError(String errMessage, String url) {
		dismissLoadingDialog();
		showErrorDialog(ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL, errMessage, url);
	}

	/**
	 * Requests the play URL, asking for ads only on selected calls. The counter rises on every
	 * call; with frequency 5, calls 1 to 5 reach 1 to 5 and get no ad, call 6 reaches 6 > 5,
	 * requests ads and resets to 0, so ads come every sixth play. Frequency 1 asks on every call,
	 * and with ads off the counter still rises.
	 */
	public final void loadShortVideoPlayUrl(String categoryCode, String itemCode,
			boolean autoPlay) {
		// 添加广告开关的管理逻辑
		++mAdInserted;
		boolean advert = isAdvertOn();
		boolean bAdFreOne = mAdFrequency == 1;
		boolean bAdFre2 = mAdInserted > mAdFrequency;
		LogUtils.debug(LOG_TAG,
				"[loadShortVideoPlayUrl] categoryCode=" + categoryCode + ", itemCode=" +
						itemCode + ", isAdvertOn=" + advert + ", adInsertCounter=" +
						mAdInserted + ", adFrequency=" + mAdFrequency, new Object[0]);
		if ((!advert) || ((!bAdFreOne) && (!bAdFre2))) {
			mShortVideoModel.loadShortVideoPlayUrl(categoryCode, itemCode, false, null, autoPlay);
		} else {
			mAdInserted = 0;
			LogUtils.debug(LOG_TAG,
					"[loadShortVideoPlayUrl] reset adInsertCounter=" +
							mAdInserted, new Object[0]);

			// The current item's title goes along with ad requests only.
			Item mCurPlayingItemCopy = mNewItems.get(mProgrammeIndex);
			String mCurPlayingItemTitle = mCurPlayingItemCopy.getTitle();
			//向后台请求播放url
			mShortVideoModel
					.loadShortVideoPlayUrl(categoryCode, itemCode, true, mCurPlayingItemTitle, autoPlay);

		}
	}

	/**
	 * Shows progress, sets the category background and requests page mRequestPageIndex using
	 * mCategoryItemCode rather than the current category's code.
	 */
	public final void loadCategoryItems() {
		registerPlayerDialog();
		String szCategoryBkPic = mCurCategory.getBackgroundPic();
		if (!(TextUtils.isEmpty(szCategoryBkPic))) {
			ImageUtils.loadImageView(szCategoryBkPic, mBgImage);
		} else if (!(TextUtils.isEmpty(mCategoryBkPic))) {
			ImageUtils.loadImageView(mCategoryBkPic, mBgImage);
		} else {
			ImageUtils.setTintedResource(R.drawable.online_video_background, mBgImage);
		}
		if (mShortVideoModel != null) {
			mShortVideoModel.loadShortVideoTitles(mCategoryItemCode, mRequestPageIndex);
		}
	}

	/**
	 * Builds the overlay that fills the player area, only when a parent group is given; otherwise
	 * it returns the existing field.
	 */
	@Override
	public IBaseView createTopView(ViewGroup group) {
		if (group != null) {
			mCustomBottomContainer = new NewsBottomContainer(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mCustomBottomContainer.getView().setLayoutParams(params);
		}
		return mCustomBottomContainer;
	}

	public boolean isNewsMode() {
		return true;
	}

	@Override
	public boolean canShowDialog() {
		return true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void resumePlay() {
	}

	/**
	 * Delivers the delayed start-play request. It holds the activity through WeakHandler and does
	 * nothing once get() yields null.
	 */
	public static class StartPlayHandler extends WeakHandler<NewsActivity> {
		public StartPlayHandler(NewsActivity activity) {
			super(activity);
		}

		/**
		 * Message 2 is the start request from sendStartPlayMessage; it is dropped when the
		 * activity is gone or either code is missing, and every message still goes to the base
		 * handler.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				LogUtils.debug(LOG_TAG, "handleMessage StartPlay", new Object[0]);
				NewsActivity mainActivity = get();
				if (mainActivity != null) {
					Bundle data = msg.getData();
					if (data == null) {
						return;
					}
					String categoryCode = data.getString("CategoryCode");
					String categoryItemCode = data.getString("CategoryItemCode");
					boolean autoPlay = data.getBoolean("autoPlay", false);
					if ((categoryCode != null) && (categoryItemCode != null)) {
						mainActivity.loadShortVideoPlayUrl(categoryCode,
								categoryItemCode, autoPlay);
					}
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Shows the pre-roll ad's close hint when message 1 fires, using the configured target text
	 * or, when it is empty, a default prompt chosen by privilege.
	 */
	public static class AdvertHandler extends WeakHandler<NewsActivity> {
		public AdvertHandler(NewsActivity activity) {
			super(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 1) {
				NewsActivity activity = get();
				if (activity != null) {
					String adToast = activity.adData.getAdTarget();
					if ((adToast == null) || (adToast.isEmpty())) {
						boolean bIsSkipPatch = activity.adData.hasPrivilege();
						if (bIsSkipPatch) {
							adToast = activity
									.getString(R.string.skip_advertising_prompt_default);
						} else {
							adToast = activity
									.getString(R.string.order_privilege_prompt_default);
						}
					}
					activity.preAdView.setPreAdCloseStatus(true);
					activity.preAdView.setPreAdCloseHint(adToast);
				}
			}
		}
	}
}
