/*
 * Plays the items of one album one after another, either in a small-screen layout with a paged
 * LinearPage grid or full screen with a TopViewInTopicNews overlay list. Intent extras set the
 * mode, album code, start page and page size. loadCurrentItem fetches pages through
 * requestNewsData, and bindPageData merges each page into albumItems, the list both adapters
 * share, with tailIndex and headIndex bounding the loaded pages. Choosing an item runs
 * playAlbumItem, queryPlayUrl, onPlayUrlResult and startPlayWithAds, which pair the play URL with
 * optional pre-roll ads. When a video ends, onPlaybackEnd moves to the next item, loading the next
 * page or wrapping to page one.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.retrieval.AlbumItemAdapter;
import app.retrieval.TopicTopAdapter;

import ad.tools.AdTools;

import app.advert.AdLoadCallback;
import app.advert.AdProxy;
import app.advert.AdvertisingConfig;
import app.advert.ShortVideoAdvertisingStrategy;

import admodel.AdContent;
import admodel.AdError;
import admodel.AdType;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.online.view.TopViewInTopicNews;
import com.lanvezo.online.widget.linearpage.LinearPageInTopicNews;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.annotation.PlayActionAnnotation;
import com.lanvezo.ott.data.annotation.PlayActionTypeAnnotation;
import com.lanvezo.ott.data.annotation.PlaySceneType;
import com.lanvezo.ott.data.annotation.SetPlayData;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.linearpage.LinearPage;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.playerengine.player.Player;

import epg.callback.EpgResultListener;
import epg.callback.EpgVarargsListener;

import app.order.OttDataManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ui.callback.ItemClickListener;
import ui.callback.PositionCallback;

import app.provider.ServiceLocator;

import app.mode.ModeProxy;

import app.paging.PageSize;

import posterwall.GridFocusAnimationExecutor;
import posterwall.OnPageIndexListener;

import base.IBaseView;

import app.qos.log.PageVisitedEvnoRio;

import app.action.ImageUrlUtils;

import app.videolog.VideoPlayLogItem;

import voice.VoiceResult;

@PlayActionTypeAnnotation("TopicNewsActivity")
public class TopicNewsActivity extends BestvBasePlayer implements ItemClickListener,
        GridFocusAnimationExecutor, OnPageIndexListener,
        TopViewInTopicNews.PositionListener, PositionCallback {

    /**
     * Message code PlayHandler reacts to. startPlayWithAds queues it after the ad delay, and it is
     * removed before each new ad and again in onDestroy.
     */
    private static final int PLAY_COUNT_MSG = 1;
    private static final String TAG = "TopicNewsActivity";

    // 请求列表数据的用途
    private static final int ACTION_REQUEST_PAGE = 1000;
    /**
     * Action codes are carried from requestNewsData into bindPageData and decide what happens once
     * a page arrives. ACTION_REQUEST_PAGE only refreshes the lists and selection, while
     * ACTION_AUTO_PAGE also starts the item that continues the sequence.
     */
    private static final int ACTION_AUTO_PAGE = 1001;
    /**
     * Used for the first full-screen load: once the page is bound, bindPageData selects and plays
     * currentPosition.
     */
    private static final int ACTION_INIT_DATA = 1002;

    public TopicTopAdapter topNewsAdapter;
    /**
     * Backing list for both topNewsAdapter and pageAdapter, so any add or clear here needs a
     * notify or refresh on the adapters to keep the views in step.
     */
    public List<AlbumItem> albumItems;
    public AlbumItemAdapter pageAdapter;
    public LinearPage linearPage;
    public View arrowUpView;
    public View arrowDownView;
    /**
     * Page requested first, read from the intent extra "index" with a default of 1.
     */
    public int index;
    /**
     * One past the highest page loaded. It starts equal to index and bindPageData raises it when
     * the page at headIndex arrives.
     */
    public int headIndex;
    /**
     * One below the lowest page loaded. It starts equal to index and bindPageData lowers it when
     * that page arrives. With index 3 and one page bound, tailIndex is 2 and headIndex is 4, so
     * hasPageData accepts only page 3.
     */
    public int tailIndex;
    /**
     * Position in albumItems to resume at. In full screen it is taken from the intent; stopPlay
     * saves it and onStart replays it.
     */
    public int currentPosition;
    /**
     * Items per page, at least 1, because readIntentExtras replaces a missing or non-positive
     * extra with 10. Every page and position calculation below divides by it.
     */
    public int pageSize;
    /**
     * True when the activity was opened directly in full screen. It then has no LinearPage,
     * pageAdapter or arrows, and pages fetched at tailIndex are inserted at the front of
     * albumItems.
     */
    public boolean fullScreen2;

    public String parentCode;
    /**
     * Item code of the item being played. onPositionConfirmed compares against it to avoid
     * replaying the same item, and stopPlay sets it to "".
     */
    public String itemCode4;
    public String itemTitle;
    public String albumCode;
    // 记录专辑code
    public String currentAlbumCode;
    /**
     * Item currently playing, compared by reference in onItemClick, autoLocateToIndex and
     * findPlayingItemView. It is null after stopPlay or onNewIntent, and getCurrentItemPosition
     * then falls back to matching codes.
     */
    @SetPlayData(sceneType = PlaySceneType.TOPIC_NEWS)
    private AlbumItem albumItem;
    public PlayHandler playHandler;
    /**
     * Set when a click in the small list switched to full screen. onKeyUp then consumes the next
     * directional or confirm key-up and clears it.
     */
    public boolean keyHandled = false;
    /**
     * When set, a click on the current item replays it instead of going full screen. Any click
     * that plays an item clears it.
     */
    public boolean forceReplay = false;
    /**
     * Set by stopPlay and checked in onStart, which replays currentPosition and clears it.
     * onNewIntent clears it so a new intent does not replay the old position.
     */
    public boolean fromScreenSaver = false;
    public ShortVideoAdvertisingStrategy adHelper;
    /**
     * Holds the "TM_NEWS_AD_SWITCH" module setting; isAdvertOn considers ads only when it equals
     * "1".
     */
    public String adSwitch = "";
    /**
     * Spacing of pre-roll ads as read by getAdFrequency: 5 unless a positive number is configured.
     */
    public int adFrequency = 0;
    /**
     * Counts play requests since the last ad; queryPlayUrl raises and resets it. It is read from
     * the intent and returned by onBackPressed, so the count carries over between instances of
     * this activity.
     */
    public int adInsertCounter = 0;
    public boolean fromTopicMixed = false;
    /**
     * Blocks the ad-key handling in onKeyUp for the key-up that follows the click which entered
     * full screen. Releasing the confirm key therefore neither skips nor opens an ad.
     */
    public boolean skipNextKeyUp = false;
    /**
     * Tells onResume that onNewIntent or onStart already started loading, so the item is not
     * requested twice.
     */
    private boolean playStartedBeforeResume = false;
    /**
     * Maps each played item to the first play URL seen for it; cachePlayUrl fills it.
     */
    public final Map<AlbumItem, String> playUrlCache = new HashMap<>();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The ad strategy and ad settings are prepared before anything can reach queryPlayUrl,
        // which reads adHelper, adSwitch and adFrequency.
        adHelper = new ShortVideoAdvertisingStrategy(new AdvertisingConfig());
        adSwitch = AuthenProxy.getInstance().getLocalModuleService("TM_NEWS_AD_SWITCH");
        adFrequency = getAdFrequency();
        LogUtils.debug(TAG, "[onCreate] adSwitch=" + adSwitch + ", adFrequency=" + adFrequency);

        // Intent extras must be read first, because initViews2 branches on fullScreen2 and sizes
        // pageAdapter with pageSize. No data is requested here; the first onResume calls
        // loadCurrentItem because playStartedBeforeResume is still false.
        readIntentExtras(getIntent());
        initViews2();//初始化播放器窗口和topview
        initPlayHandler();//用于广告关闭提示
        setSmallLayoutParams(createTopViewLayoutParams());//设置小屏的topview layout
        switchPlayerScreen(fullScreen2);//判断全屏，小屏的view layout
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "into onNewIntent");
        super.onNewIntent(intent);

        // Drops the previous intent's state and loaded items. albumItem is cleared so that
        // loadCurrentItem uses the new intent's codes instead of the old item.
        fromScreenSaver = false;
        readIntentExtras(intent);
        switchPlayerScreen(fullScreen2);
        clearNewsData();
        albumItem = null;
        loadCurrentItem();
        // onResume follows a new intent, and this flag stops it from loading the item a second
        // time.
        playStartedBeforeResume = true;
    }

    // 播放上报由PlayLogAspectJ织入
    @PlayActionAnnotation(startAction = 4, value = "TopicNewsActivity")
    private void setPlayActionAnnotation(String itemCode, String videoCode) {
    }

    /**
     * Must run before any ad is shown, since startPlayWithAds and onDestroy use playHandler.
     */
    public final void initPlayHandler() {
        playHandler = new PlayHandler();
    }

    public final void loadCurrentItem() {
        //全屏时直接请求播放地址，同时加载列表
        if (isFullScreenPlay()) {
            // A non-null albumItem overrides the parentCode and itemCode4 read from the intent.
            if (albumItem != null) {
                parentCode = albumItem.getParentCode();
                itemCode4 = albumItem.getItemCode();
            }
            queryPlayUrl(parentCode, itemCode4);
            requestNewsData(index, ACTION_INIT_DATA);//获取列表数据

            // requestNewsData has just opened a progress dialog through registerDialogListener.
            // Dismissing it here means full-screen loading shows no dialog over the video.
            stopVoice();
        } else {//小屏只加载列表数据
            // In small screen nothing plays until a page is bound. With ACTION_REQUEST_PAGE, page
            // 1 clicks its first tile, which starts playback.
            requestNewsData(index, ACTION_REQUEST_PAGE);

        }
    }

    //绑定从接口拿到的数据
    public final void bindPageData(AlbumItemListResult result, int action) {
        //如果已经添加了收到的index的数据，直接返回
        if (hasPageData(result.getPageIndex())) {
            // hasPageData is true only for pages strictly between tailIndex and headIndex, so a
            // page already merged is ignored rather than duplicated in albumItems.
            return;
        }
        //接口返回的值为本次请求的index
        LogUtils.debug("bindData receive index = " + result.getPageIndex());

        List<AlbumItem> items = result.getAlbumItems();
        int itemIdx = result.getPageIndex();//本次请求page index

        // In full screen the page at tailIndex lies before everything loaded, so its items go to
        // the front; every other page is appended. On the first load tailIndex equals headIndex
        // and the list is empty, so both branches give the same list.
        if (fullScreen2 && itemIdx == tailIndex) {
            //全屏时向前翻页的数据插到首位
            albumItems.addAll(0, items);

        } else {
            //顺序追加数据
            albumItems.addAll(items);

        }
        //小屏时更新LinearPage
        if (!fullScreen2 && linearPage != null) {
            // The LinearPage gets the total count and the arrived page so it can compute its pages
            // and its arrow state.
            pageAdapter.setTotalCount(result.getTotalCount());
            linearPage.setPageIndex(result.getPageIndex());
            linearPage.refresh();
        }
        //更新顶部列表的总数
        topNewsAdapter.setTotalCount(result.getTotalCount());

        //初始加载：定位到当前播放项
        if (action == ACTION_INIT_DATA) {
            // Selects currentPosition in the top list and plays it through onPositionConfirmed.
            // albumItem is also assigned here, because onPositionConfirmed does not play, and so
            // does not set it, when the item code matches itemCode4.
            topNewsAdapter.setSelectedIndex(currentPosition);
            onPositionConfirmed(currentPosition);
            //设置新的AlbumItem
            if (currentPosition >= 0 && currentPosition < albumItems.size()) {
                albumItem = albumItems.get(currentPosition);

            }
        } else if (action == ACTION_AUTO_PAGE) {
            LogUtils.debug("TopicNewsActivity", String.format(Locale.getDefault(),
                    "Auto Page To Index = %1$d,tailIndex = %2$d", itemIdx, tailIndex));
            //自动翻页后定位到对应的item并播放

            if (fullScreen2) {
                // The page at tailIndex was prepended, so its last item, pageSize - 1, is the one
                // just before the previously first item, and playback moves to it.
                if (itemIdx == tailIndex) {
                    onPositionConfirmed(pageSize - 1);
                    autoLocateToIndex(pageSize - 1);
                } else if (itemIdx == headIndex) {
                    // A page at headIndex is appended after (headIndex - tailIndex - 1) full
                    // pages, so its first item sits at (pageIndex - tailIndex - 1) * pageSize.
                    // With tailIndex 2, pageSize 10 and page 5 arriving, pages 3 and 4 precede it
                    // and playback continues at 20.
                    autoLocateToIndex((result.getPageIndex() - tailIndex - 1) * pageSize);
                }
            } else {
                // Small-screen positions count from page 1, so page 3 with pageSize 10 starts at
                // item 20.
                autoLocateToIndex((result.getPageIndex() - 1) * pageSize);
            }
        } else if (action == ACTION_REQUEST_PAGE) {
            if (null != linearPage && !fullScreen2) {
                // On page 1 the first tile is selected, focused and clicked. This plays it, or
                // enters full screen if it is already the playing item, as onItemClick does.
                if (result.getPageIndex() == 1 && linearPage.getChildCount() > 0) {
                    pageAdapter.setSelectedItem(items.get(0));
                    linearPage.getChildAt(0).requestFocus();
                    onItemClick(linearPage.getChildAt(0));
                } else {
                    linearPage.refresh();
                }
            }
            //更新顶部列表的选中状态
            if (itemIdx == tailIndex) {
                // Moves the top list highlight to the same offsets the ACTION_AUTO_PAGE branch
                // uses, without starting playback.
                topNewsAdapter.setSelectedIndex(pageSize - 1);
                topNewsAdapter.notifyDataSetChanged();
                ((TopViewInTopicNews) bottomPanelView).scrollTo(pageSize - 1);
            } else if (itemIdx == headIndex) {
                int index = (result.getPageIndex() - tailIndex - 1) * pageSize;
                topNewsAdapter.setSelectedIndex(index);
                topNewsAdapter.notifyDataSetChanged();
                ((TopViewInTopicNews) bottomPanelView).scrollTo(index);
            }
        }
        //更新当前展示页的索引
        if (itemIdx == tailIndex) {
            // The window widens only after every use above, since those rely on the old tailIndex
            // and headIndex. A first page matches both, so both move.
            tailIndex--;
        }
        if (itemIdx == headIndex) {
            headIndex++;
        }
        topNewsAdapter.notifyDataSetChanged();
    }

    //布局控件初始化
    public final void initViews2() {
        // Both adapters are built over this one list; later pages are added to it rather than
        // replacing it.
        albumItems = new ArrayList<>();
        topNewsAdapter = new TopicTopAdapter(albumItems);
        //上panel设置
        ((TopViewInTopicNews) bottomPanelView).setAdapter(topNewsAdapter);
        // Small-screen widgets are created only when not opened in full screen. Otherwise
        // linearPage, pageAdapter and the arrows stay null.
        if (!fullScreen2) {
            linearPage = findViewById(R.id.topic_news_holder);
            linearPage.setBackgroundResource(R.color.topic_category_list_bg);
            // PageSize carries pageSize into the adapter, which reads from the same albumItems
            // list.
            PageSize pageSizeHolder = new PageSize(pageSize);
            pageAdapter = new AlbumItemAdapter(pageSizeHolder, albumItems);//相当于pagesize +list
            linearPage.setAdapter(pageAdapter);
            linearPage.setOnItemClickListener(this);//点击事件设置
            linearPage.setPageIndexListener(this);//设置翻页显示index事件
            linearPage.setOnPageChangedListener(this);
            linearPage.setOnUpDownListener(this);//上下键事件

            arrowUpView = findViewById(R.id.topic_news_arrow_up);
            arrowUpView.setOnClickListener(arrowClickListener);

            arrowDownView = findViewById(R.id.topic_news_arrow_down);
            arrowDownView.setOnClickListener(arrowClickListener);

            if (null != mediaContainer) {
                // Attached only in the small-screen layout, but it acts only while playing full
                // screen, passing ACTION_DOWN to the player state machine. Returning false leaves
                // the event to other handlers.
                mediaContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (isFullScreenPlay()) {
                                playerStateMachine.handleTouch();
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * A field initializer runs at construction, so the listener exists before initViews2 attaches
     * it. Paging the LinearPage leads to onPageChanged, which requests the new page.
     */
    public final View.OnClickListener arrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.topic_news_arrow_up) {
                linearPage.prevPage();
            } else if (v.getId() == R.id.topic_news_arrow_down) {
                linearPage.nextPage();
            }
        }
    };

    /**
     * Returns the index of the playing item in albumItems, or -1. With albumItem set, this is a
     * reference lookup. Once it has been cleared, the first item matching both parentCode and
     * itemCode4 is used instead.
     */
    public final int getCurrentItemPosition() {
        LogUtils.debug(TAG, "getCurrentItemPosition" + " currentSize=" + albumItems.size()
                + ";albumItem.isNull=" + (albumItem == null) + ";albumItemCode=" + itemCode4);
        //查找当前播放的index
        if (albumItem == null) {
            for (AlbumItem albumItem : albumItems) {
                if (albumItem != null) {
                    if (albumItem.getParentCode().equals(parentCode)
                            && albumItem.getItemCode().equals(itemCode4)) {
                        return albumItems.indexOf(albumItem);
                    }
                }

            }
            return -1;
        } else {
            return albumItems.indexOf(albumItem);
        }
    }

    //小屏时顶部topview的布局参数
    public final RelativeLayout.LayoutParams createTopViewLayoutParams() {
        // Size and margins come from dimension resources. Only the left and top margins are set,
        // so the panel is placed from the parent's top-left corner.
        Resources res = getResources();
        int height = res.getDimensionPixelSize(R.dimen.px681);
        int width = res.getDimensionPixelSize(R.dimen.px1202);
        int marginLeft = res.getDimensionPixelSize(R.dimen.px597);
        int marginTop = res.getDimensionPixelSize(R.dimen.px156);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.setMargins(marginLeft, marginTop, 0, 0);
        return lp;
    }

    @Override
    public IBaseView createMediaView(ViewGroup container) {
        // The overlay starts hidden and reports positions back through onPositionConfirmed and
        // onPositionRequested.
        TopViewInTopicNews topViewInTopicNews = new TopViewInTopicNews(this);
        topViewInTopicNews.hide();
        topViewInTopicNews.setOnPositionListener(this);
        return topViewInTopicNews;
    }

    @Override
    public void onBackPressed() {
        // Full-screen play entered from the small list only shrinks back; the activity stays open.
        if (isFullScreenPlay() && !fullScreen2) {
            //从小屏进入的全屏播放，退回小屏
            switchPlayerScreen(false);
        } else {
            //全屏进入时把当前位置回传给上一页
            if (fullScreen2) {
                // When opened full screen, the caller receives the page and in-page position of
                // the playing item.
                Intent resultIntent = new Intent();
                int currentPlayPosition = getCurrentItemPosition();

                //当前播放项所在的页
                int relativityIndex = (currentPlayPosition + 1) / pageSize +
                        ((currentPlayPosition + 1) % pageSize == 0 ? 0 : 1);
                LogUtils.debug(String.format(Locale.getDefault(),
                        "onBackPressed currentPlayPosition=%1$d,relativityIndex=%2$d",
                        currentPlayPosition, relativityIndex));

                // ceil((pos + 1) / pageSize) counts pages within albumItems, and adding tailIndex
                // makes it an absolute page number. With pageSize 10, tailIndex 2 and pos 14: 15 /
                // 10 is 1, plus 1 for the remainder gives 2, then 4, with in-page position 14 % 10
                // = 4.
                relativityIndex += tailIndex;
                //页内位置
                int currentPosition = currentPlayPosition % pageSize;
                // Keys match those read by readIntentExtras, and adInsertCounter is sent back so
                // the ad count continues.
                resultIntent.putExtra("index", relativityIndex);
                resultIntent.putExtra("currentPosition", currentPosition);
                resultIntent.putExtra("adInsertCounter", adInsertCounter);

                LogUtils.debug(String.format(Locale.getDefault(),
                        "onBackPressed resultIntent index=%1$d,currentPosition=%2$d tailIndex=%3$d",
                        relativityIndex, currentPosition, tailIndex));
                setResult(-1000, resultIntent);
            }
            super.onBackPressed();
        }
    }

    //网络数据请求
    public final void requestNewsData(int index, final int action) {
        LogUtils.debug(TAG,
                "requestNewsData index=" + index + ",tag=" + action);

        // The progress dialog opened here is dismissed first thing in the callback, whatever the
        // result.
        registerDialogListener();
        //数据接口拿到第index页的数据
        OttDataManager.INSTANCE.getAlbumPage(currentAlbumCode, 2, index, pageSize, new EpgResultListener() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                LogUtils.debug(TAG, "requestNewsData queryAlbumProgramme onReceiveEpgData");
                stopVoice();//关闭加载框
                if (result != null && result.isSuccessed()) {
                    AlbumItemListResult albumData = (AlbumItemListResult) result.getResultObj();

                    //加载背景图片和列表数据，没有数据时显示提示框
                    if (albumData != null && !albumData.isEmpty()) {
                        loadAlbumBackground(albumData);
                        bindPageData(albumData, action);
                    } else {
                        showSimpleErrorDialog(ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,
                                result.getTraceId(), result.getRequestUrl());

                    }
                } else {
                    // A failed result shows its code, message, trace id and URL; a null result
                    // shows the same error type without details.
                    if (result != null) {
                        showErrorDialogWithCode(ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,
                                result.getResultCode(), result.getResultMsg(),
                                result.getTraceId(), result.getRequestUrl());
                    } else {
                        showSimpleErrorDialog(ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL, null, null);
                    }
                }
            }
        });
    }

    //清除所有数据
    public final void clearNewsData() {
        // Only items and views are cleared, not tailIndex or headIndex. onNewIntent resets those
        // through readIntentExtras before calling this, and hasPageData returns false for an empty
        // list anyway.
        albumItems.clear();
        topNewsAdapter.notifyDataSetChanged();
        if (linearPage != null) {
            linearPage.removeAllViews();
        }
    }

    //LinearPage翻到item所在页并聚焦
    public final void scrollToItem(AlbumItem item, int index) {

        // Only the small-screen list is positioned; full screen has no LinearPage.
        if (fullScreen2 || null == linearPage) {
            return;
        }

        pageAdapter.setSelectedItem(item);
        // Finds the page holding index, counting from page 1, as ceil((index + 1) / pageSize).
        // Index 14 with pageSize 10 gives 15 / 10 = 1 plus 1, so page 2, and child 14 % 10 = 4 on
        // that page gets focus.
        int toPageNum = (index + 1) / pageSize + ((index + 1) % pageSize == 0 ? 0 : 1);
        linearPage.setPageIndex(toPageNum);
        //设置选中状态
        View child = linearPage.getChildAt(index % pageSize);
        child.requestFocus();
        linearPage.refresh();
    }

    @Override
    public void switchPlayerScreen(boolean fullScreen) {
        // The base class switches the layout; the pre-roll ad layout then follows the new size.
        super.switchPlayerScreen(fullScreen);
        preAdView.setAdLayout(fullScreen, true);

        if (!fullScreen) {
            // coord ui position if not in fullScreen
            if (null != linearPage && null != findPlayingItemView()) {
                hideBitRateView();
                hideCtrlBar();
                //定位到当前播放项
                scrollToItem(albumItem, albumItems.indexOf(albumItem));
                View playingView = findPlayingItemView();//得到当前播放项的view并请求焦点
                playingView.requestFocus();
            }
        }
        focusView.setVisibility(View.GONE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyDown time=" + String.valueOf(System.currentTimeMillis()));
        LogUtils.debug(TAG, "onKeyDown getCurrentFocusView=" + getCurrentFocus());
        // An open dialog receives every key first.
        if (DialogFacade.getInstance().isShowing()) {
            DialogFacade.getInstance().onKeyDown(keyCode, event);
            return true;
        }

        // In small screen, directional and confirm keys go straight to the LinearPage, and its
        // return value is used.
        if (!isFullScreenPlay()) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return linearPage.onKeyDown(keyCode, event);
            }
        } else {
            //当有广告展示时，点击方向右键，进入广告详情页
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isPreAdShowing()) {
                openAdRelation();
                return true;
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back with the overlay or control bar visible closes them instead of leaving.
                    // Playback is resumed first if the state machine's current state equals
                    // getState(2).
                    if (bottomPanelView.isShowing() || playerCtrlBar.isShowing()) {
                        if (playerStateMachine.getCurrentState() != null &&
                                playerStateMachine.getCurrentState().equals(playerStateMachine.getState(2))) {
                            resumePlayback();
                        }
                        bottomPanelView.hide();
                        hideControls();
                        return true;
                    }
                } else {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            // Confirm and left/right go to the overlay list only while the panel
                            // shows and the control bar does not; otherwise they fall to the base
                            // class.
                            if (bottomPanelView.isShowing()
                                    && !playerCtrlBar.isShowing()) {
                                ((TopViewInTopicNews) bottomPanelView).onKeyDown(keyCode, event);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            Player player = getPlayer();
                            // Up and down while playing, or with no player, hide the control bar
                            // and open the episode list. While paused they fall through to the
                            // base class. showEpisodeList runs once if the panel is hidden and
                            // again if its list part is not visible.
                            if (player == null || !player.isPaused()) {//如果播放器未处于暂停状态
                                if (playerCtrlBar.isShowing()) {
                                    hideControls();
                                }

                                if (bottomPanelView instanceof TopViewInTopicNews) {
                                    TopViewInTopicNews topViewInTopicNews =
                                            (TopViewInTopicNews) bottomPanelView;
                                    if (!topViewInTopicNews.isShowing()) {
                                        showEpisodeList();
                                    }
                                    if (!topViewInTopicNews.isListVisible()) {
                                        showEpisodeList();
                                    }
                                }
                                return true;
                            }
                            break;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        LogUtils.debug(TAG, "onKeyUp time=" + String.valueOf(System.currentTimeMillis()));

        // Ad keys are handled only in full screen, and not for the key-up of the click that
        // entered full screen.
        if (isFullScreenPlay() && !skipNextKeyUp) {
            //广告展示时，确认键：有特权则跳过广告，否则跳转广告详情
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    && (preAdView.isShowing() && isPlayingAd())) {
                // With the privilege, the ad stops at once. Otherwise a non-empty ad id opens its
                // target through RecommendViewJumpUtil. Either way the key is consumed.
                if (adHelper.hasPrivilege()) {
                    stopAdPlayback();
                } else {
                    String adId = adHelper.getAdId();
                    if (null != adId && !adId.isEmpty()) {
                        new RecommendViewJumpUtil().jump(adId);
                    }
                }
                return true;
            }
        }
        // Cleared after one key-up, so only a single release is skipped.
        skipNextKeyUp = false;

        // In small screen, or right after a click set keyHandled, directional and confirm key-ups
        // are consumed, and keyHandled is cleared on the first such key.
        if (keyHandled || !isFullScreenPlay()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    keyHandled = false;
                    return true;
            }
        } else {
            //全屏播放且顶部面板显示
            if (bottomPanelView.isShowing()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (!playerCtrlBar.isShowing()) {
                            ((TopViewInTopicNews) bottomPanelView).onKeyUp(keyCode, event);
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    //释放所有message
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending close-hint messages are dropped so PlayHandler does not act on preAdView after
        // destruction.
        playHandler.removeMessages(PLAY_COUNT_MSG);
        // The "topicnews_adlock" preferences are cleared unless the activity was opened with
        // fromTopicMixed set.
        if (!fromTopicMixed) {
            SharedPreferences preferences = getSharedPreferences("topicnews_adlock", MODE_PRIVATE);
            preferences.edit().clear().commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "into onResume");

        // Runs on every resume, reloading the play URL in full screen or the page list in small
        // screen, unless onNewIntent or onStart already started loading.
        if (playStartedBeforeResume) {
            // The flag is consumed here, so the next resume loads normally.
            playStartedBeforeResume = false;
        } else {
            loadCurrentItem();
        }

    }

    @Override
    public void onRestart() {
        LogUtils.debug(TAG, "into onRestart");
        super.onRestart();
    }

    @Override
    public void onStart() {
        LogUtils.debug(TAG, "into onStart");

        super.onStart();
        // fromScreenSaver is set by stopPlay, which onStop calls. While it is still set, the
        // position saved there is played again.
        if (fromScreenSaver) {
            LogUtils.debug(TAG, "into onStart, from Screen Saver");
            fromScreenSaver = false;

            // Full screen replays through onPositionConfirmed; small screen uses
            // autoLocateToIndex, which also positions the small list. Both play because stopPlay
            // cleared albumItem and itemCode4.
            if (fullScreen2) {
                LogUtils.debug(TAG, "into onStart, full screen");
                onPositionConfirmed(currentPosition);
            } else {
                LogUtils.debug(TAG, "into onStart, small screen");
                autoLocateToIndex(currentPosition);
            }
            // onResume skips loadCurrentItem only if a valid saved position was replayed here;
            // otherwise it reloads.
            playStartedBeforeResume = currentPosition >= 0 && currentPosition < albumItems.size();
        }
    }

    @Override
    public void onPause() {
        // Any progress or error dialog is dismissed before pausing.
        stopVoice();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stopPlay records the playing position and clears the current item for onStart.
        stopPlay();
    }

    /**
     * Dismisses whatever dialog DialogFacade is showing, including progress dialogs.
     */
    public final void stopVoice() {
        DialogFacade.getInstance().dismiss();
    }

    /**
     * Shows the progress dialog used while a page loads.
     */
    public final void registerDialogListener() {
        DialogFacade.getInstance().showProgress(this);
    }

    /**
     * Both error dialogs pause the player, and through pausePlayer this also clears the playing
     * title.
     */
    public final void showSimpleErrorDialog(ErrorType errorType, String traceId, String requestUrl) {
        ErrorDlgConfig dlgConfig = new ErrorDlgConfig.Builder(this)
                .setErrorType(errorType)
                .setTraceId(traceId)
                .setErrorUrl(requestUrl)
                .build();
        DialogFacade.getInstance().showErrorDialogByConfig(dlgConfig);
        pausePlayer();
    }

    public final void showErrorDialogWithCode(ErrorType errorType, int errorCode, String errorMsg,
                                              String traceId, String requestUrl) {
        // The message shown is produced by EpgErrorCode.convertErrorMsg from the code and the raw
        // message.
        ErrorDlgConfig dlgConfig = new ErrorDlgConfig.Builder(this)
                .setErrorType(errorType)
                .setErrorCode(errorCode)
                .setErrorMsg(EpgErrorCode.INSTANCE.convertErrorMsg(errorCode, errorMsg))
                .setTraceId(traceId)
                .setErrorUrl(requestUrl)
                .build();
        DialogFacade.getInstance().showErrorDialogByConfig(dlgConfig);
        pausePlayer();
    }

    //请求播放地址和对应广告
    public final void queryPlayUrl(String parentCode, String itemCode) {
        // In full screen the requested code is recorded here; in the other paths playAlbumItem has
        // already set it.
        if (fullScreen2) { // item 变化的时候，更新
            itemCode4 = itemCode;
        }

        //隐藏广告窗口
        if (preAdView != null && preAdView.isShowing()) {
            preAdView.hide();
        }

        // Traces the ad spacing: with adFrequency 5 and the counter at 0, requests 1 to 5 leave it
        // at 1 to 5, not above 5. Request 6 makes it 6, needs an ad and resets it to 0, so an ad
        // comes on every sixth play. With adFrequency 1, every play qualifies.
        adInsertCounter++;
        boolean isAdvertOn = isAdvertOn();
        boolean adFrequencyOne = adFrequency == 1;
        boolean aboveAdFrequency = adInsertCounter > adFrequency;
        LogUtils.debug(TAG, "[queryPlayUrl] parentCode=" + parentCode + ", itemCode=" + itemCode
                + ", isAdvertOn=" + isAdvertOn + ", adInsertCounter=" + adInsertCounter
                + ", adFrequency=" + adFrequency);

        Observable<BesTVResult> mainObservable = requestPlayUrl(parentCode, itemCode);
        // The counter resets only when an ad is actually requested; with ads switched off it keeps
        // counting.
        boolean needAdvert = isAdvertOn && (adFrequencyOne || aboveAdFrequency);
        if (needAdvert) {// 在计算AdFrequency之后判断重置AdInsertCounter
            adInsertCounter = 0;
            LogUtils.debug(TAG, "[queryPlayUrl] reset adInsertCounter=0");
        }
        Observable<List<AdContent>> subObservable = getAdvertObservable(needAdvert, parentCode,
                itemCode);

        // zip emits once both the item detail and the ad list have arrived, so playback starts
        // with the ads already known. Each source emits a single value.
        Observable.zip(mainObservable, subObservable,
                new BiFunction<BesTVResult, List<AdContent>, Object>() {
                    @Override
                    public Object apply(BesTVResult besTVResult,
                                        List<AdContent> advertContentList) {
                        return new Object[]{besTVResult, advertContentList};
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        LogUtils.debug(TAG, "[queryPlayUrl] receive result");
                        // Unpacks the pair built by the zip function: element 0 is the detail
                        // result and element 1 the ad list.
                        BesTVResult result = (BesTVResult) ((Object[]) o)[0];
                        List<AdContent> advertContentList = (List<AdContent>) ((Object[]) o)[1];
                        onPlayUrlResult(result, advertContentList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An error from either source shows the play-URL error dialog.
                        LogUtils.debug(TAG, "[queryPlayUrl] onError, throwable=" + Log.getStackTraceString(throwable));
                        showPlayError(ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, 0, "", null, null);
                    }
                });
        // queryLicences runs at once, without waiting for the play URL.
        queryLicences(itemCode4);
    }

    public final boolean isAdvertOn() {
        // Both the module switch and the ad strategy must agree. Because this is evaluated on each
        // call, a change in adHelper takes effect on the next play.
        return adSwitch.equals("1") && adHelper.shouldDisplayAdvertising();
    }

    public final Observable<List<AdContent>> getAdvertObservable(final boolean needAdvert,
                                                                 final String parentCode,
                                                                 final String itemCode) {
        // A failed ad load still emits an empty list, so zip completes and the video plays without
        // ads.
        if (needAdvert) {
            return Observable.create(new ObservableOnSubscribe<List<AdContent>>() {
                @Override
                public void subscribe(final ObservableEmitter<List<AdContent>> emitter) {
                    AdLoadCallback callback = new AdLoadCallback() {
                        @Override
                        public void onLoadAdFail(AdType type, AdError error) {
                            LogUtils.debug(TAG, "[getAdvertContentObservable] onLoadAdFail");
                            emitter.onNext(new ArrayList<AdContent>(0));
                            emitter.onComplete();
                        }

                        @Override
                        public void onLoadAdSuccess(AdType type, List<AdContent> data) {
                            LogUtils.debug(TAG, "[getAdvertContentObservable] onLoadAdSuccess");
                            emitter.onNext(data);
                            emitter.onComplete();
                        }
                    };
                    // Loads pre-roll ads for this item; the callback above decides what is
                    // emitted.
                    AdProxy.INSTANCE.loadAdForItem(AdType.VIDEO_PRE, callback, parentCode, itemCode);
                }
            });
        } else {
            // No ads are needed, so an empty list is emitted at once and zip still fires.
            return Observable.just(new ArrayList<AdContent>(0));
        }
    }

    public final Observable<BesTVResult> requestPlayUrl(final String parentCode, final String itemCode) {
        // Wraps the callback-based getItemDetail in an Observable; nothing is requested until
        // queryPlayUrl subscribes.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(final ObservableEmitter<BesTVResult> emitter) {
                OttDataManager.INSTANCE.getItemDetail(parentCode, itemCode,
                        new PlayUrlCallback(emitter));
            }
        });
    }

    /**
     * Forwards one detail result into the emitter and completes it. Being static, it holds no
     * reference to the activity.
     */
    public static class PlayUrlCallback implements EpgVarargsListener {

        public final ObservableEmitter<BesTVResult> emitter;

        public PlayUrlCallback(ObservableEmitter<BesTVResult> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onReceiveEpgData(BesTVResult result, Object... params) {
            LogUtils.debug(TAG, "[QueryPlayUrlCallback] getPlayUrl retCode=" + result.getResultCode());
            emitter.onNext(result);
            emitter.onComplete();
        }
    }

    public final void onPlayUrlResult(BesTVResult result, List<AdContent> advertContentList) {
        // Checks run in order: a missing result, a failed request, two auth return codes with
        // their own error types, then an empty first play URL. Only a result that passes all of
        // them is played.
        if (result == null) {
            showPlayError(ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, 0, "", null, null);
            return;
        }

        int errCode = result.getResultCode();
        String errMsg = result.getResultMsg();
        AuthResult auth = (AuthResult) result.getResultObj();
        if (!result.isSuccessed()) {
            showPlayError(ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, errCode, errMsg,
                    result.getTraceId(), result.getRequestUrl());
            return;
        }

        int returnCode = auth.getReturnCode();
        // Return codes 4 and 10 map to the PS error and operator-auth-failure dialog types.
        if (returnCode == 4) {
            showPlayError(ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, errCode,
                    errMsg, result.getTraceId(), result.getRequestUrl());
        } else if (returnCode == 10) {
            showPlayError(ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL, errCode,
                    errMsg, result.getTraceId(), result.getRequestUrl());
        } else {
            String playUrl = null;
            List<String> playURLs = auth.getPlayURLs();
            if (playURLs != null && playURLs.size() > 0) {
                // Only the first play URL is used.
                playUrl = playURLs.get(0);
            }

            if (TextUtils.isEmpty(playUrl)) {
                showPlayError(ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, errCode, errMsg,
                        result.getTraceId(), result.getRequestUrl());
                return;
            }
            // The ad strategy receives the auth result before startPlayWithAds checks isAdvertOn
            // again.
            adHelper.updateAuthResult(auth);
            resolveCpExtras(auth);
            // The URL is cached against albumItem, the item set by playAlbumItem; the returned
            // value is not used here.
            cachePlayUrl(albumItem, playUrl);
            startPlayWithAds(playUrl, advertContentList);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public final void showPlayError(ErrorType errorType, int errorCode, String errMsg,
                                    String traceId, String errUrl) {
        // A null message becomes "" before it reaches convertErrorMsg.
        showErrorDialogWithCode(errorType, errorCode, errMsg == null ? "" : errMsg,
                traceId, errUrl);
    }

    public final void startPlayWithAds(String playUrl, List<AdContent> advertContentList) {
        // isAdvertOn is checked again after updateAuthResult, so ads fetched earlier are dropped
        // if it no longer holds.
        boolean isAdvertOn = isAdvertOn();
        int advertContentCount = advertContentList != null ? advertContentList.size() : 0;

        LogUtils.debug(TAG, "[videoPlayUrl]" + " advertCount=" + advertContentCount
                + ", playUrl=" + playUrl);

        if (isAdvertOn && advertContentCount > 0) {
            //广告
            preAdView.setAdLayout(isFullScreenPlay(), true);
            preAdView.setPreAdCloseStatus(false);
            // Any close hint left from a previous ad is cancelled first. A delay of 5 seconds
            // becomes 5000 ms; a negative delay schedules nothing, so no close hint appears for
            // that ad.
            playHandler.removeMessages(PLAY_COUNT_MSG);
            int skipAdTimeInSeconds = adHelper.getAdDisplayDelay();
            if (skipAdTimeInSeconds >= 0) {
                playHandler.sendEmptyMessageDelayed(PLAY_COUNT_MSG, skipAdTimeInSeconds * 1000L);
            }
            // AdTools.buildM3UList merges the ad clips and the play URL into one list, which
            // becomes the player's bit-rate list. Without ads that list is empty.
            setBitRateList(AdTools.INSTANCE.buildM3UList(advertContentList, playUrl).getItems());
        } else {
            // no advert
            setBitRateList(new ArrayList<>(0));
        }

        // The play log item takes its codes from the current state. itemTitle keeps the intent's
        // title when albumItem is null.
        final VideoPlayLogItem playLogItem = new VideoPlayLogItem();
        playLogItem.playUrl = playUrl;
        playLogItem.itemCode = itemCode4;
        playLogItem.categroyCode = parentCode;
        playLogItem.playType = 1;
        playLogItem.itemType = 1;
        playLogItem.epsiodeIndex = 1;
        if (albumItem != null) {
            itemTitle = albumItem.getTitle();
        }
        playLogItem.channelName = itemTitle;
        startPlay(playLogItem);

        // 当前播放的片名
        if (albumItem != null) {
            // The title is shown both above the small player and in the overlay.
            updatePlayingTitle(albumItem.getTitle());
            TopViewInTopicNews topViewInTopicNews =
                    (TopViewInTopicNews) bottomPanelView;
            topViewInTopicNews.setTitle(albumItem.getTitle());
        }
    }

    // 广告可关闭时显示关闭提示
    public class PlayHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {

            // Created in onCreate with the default constructor, so messages run on the main
            // thread. When the delay ends, the ad becomes closable and the hint shows the ad
            // target text, or a default prompt chosen by whether the user has the skip privilege.
            if (msg.what == PLAY_COUNT_MSG) {

                String adLabel = adHelper.getAdTarget();

                if (adLabel == null || adLabel.isEmpty()) {
                    if (adHelper.hasPrivilege()) {
                        adLabel = getString(R.string.skip_advertising_prompt_default);
                    } else {
                        adLabel = getString(R.string.order_privilege_prompt_default);
                    }
                }

                preAdView.setPreAdCloseStatus(true);
                preAdView.setPreAdCloseHint(adLabel);
            }
        }
    }

    @Override
    public void onAdClick(String adUrl) {
        // Reports a display event for the given ad URL.
        LogUtils.showLog(TAG, "onAdPlayStart,contentCode=" + adUrl);
        AdProxy.INSTANCE.reportAdDisplay(AdType.VIDEO_PRE, adUrl, "", "");
    }

    @Override
    public void onAdProgress(String adId, String adUrl) {
        // Reports the end of ad play for the given ad id and URL.
        LogUtils.showLog(TAG, "onAdPlayFinished,contentCode=" + adUrl);
        AdProxy.INSTANCE.reportAdPlayEnd(AdType.VIDEO_PRE, adUrl, "", "",
                adId, "2");

    }

    /**
     * 设置专辑背景图
     *
     * @param albumData 专辑数据，背景图取自其中的专辑
     */
    public final void loadAlbumBackground(AlbumItemListResult albumData) {
        // Runs for every page that arrives, so the background is reloaded each time. An album
        // without a background URL leaves the current image.
        Album album = albumData.getAlbum();
        if (album != null) {//初始化背景图片
            String bgPicUrl = album.getBgPic();
            if (!ImageUrlUtils.isEmpty2(bgPicUrl)) {
                ImageView imageView = findViewById(R.id.topic_background_imageview);
                ImageUtils.loadImageViewWithResource(bgPicUrl,
                        imageView, R.drawable.online_video_background);
            }
        }
    }

    // 更新播放的上方title
    public final void updatePlayingTitle(String title) {
        // A null or empty title clears the text; otherwise the title fills the topic_playing_text
        // format.
        TextView tvPlayingTitle = findViewById(R.id.topic_news_playing_title);
        tvPlayingTitle.setText(TextUtils.isEmpty(title) ? "" : String.format(
                getString(R.string.topic_playing_text), title));
    }

    @Override
    public void pausePlayer() {
        // Pausing also clears the playing title, so the error dialogs, which pause the player,
        // blank it.
        super.pausePlayer();
        updatePlayingTitle(null);
    }

    //显示顶部列表并定位到当前播放项
    public final void showEpisodeList() {
        // In full screen with nothing loaded, the list stays closed. In small screen it opens even
        // when empty, and a position of -1 is passed on as the selection.
        if (fullScreen2 && (albumItems == null || albumItems.isEmpty())) {
            return;
        }
        int currentPosition = getCurrentItemPosition();
        bottomPanelView.show();
        topNewsAdapter.setSelectedIndex(currentPosition);
        ((TopViewInTopicNews) bottomPanelView).scrollTo(currentPosition);
        topNewsAdapter.notifyDataSetChanged();
    }

    //更新序号显示
    public final void updateIndexText(AlbumItem selectedAlbumItem) {
        // Shows the position out of pageAdapter's total count. In full screen pageAdapter is null
        // and nothing is shown; an item not in the list leaves the text unchanged.
        if (albumItems != null && pageAdapter != null) {
            int currentPosition = albumItems.indexOf(selectedAlbumItem);
            int totalCount = pageAdapter.getTotalCount();
            TextView tvIndex = findViewById(R.id.topic_news_index);
            if (-1 != currentPosition && null != tvIndex) {
                tvIndex.setText(String.format(getString(R.string.index_of_total),
                        currentPosition + 1, totalCount));
            }
        }
    }

    @Override
    public void onPositionConfirmed(int newPosition) {//顶部确认进入播放或者播放项与当前需要播放选择项进行对比
        // The overlay is hidden before the bounds check, so an out-of-range confirmation still
        // closes the list.
        bottomPanelView.hide();

        if (newPosition < 0 || newPosition >= albumItems.size()) {
            return;
        }

        AlbumItem selectedAlbumItem = albumItems.get(newPosition);
        topNewsAdapter.setSelectedItem(selectedAlbumItem);
        updateIndexText(selectedAlbumItem);
        // Confirming the playing item only updates the selection and index text. A different item
        // is played, and the small list scrolls to it.
        if (albumItem != selectedAlbumItem && null != selectedAlbumItem
                && !selectedAlbumItem.getItemCode().equals(itemCode4)) {//内存引用地址比较
            playAlbumItem(selectedAlbumItem);
            topNewsAdapter.notifyDataSetChanged();
            scrollToItem(selectedAlbumItem, newPosition);
        }
    }

    public final void playAlbumItem(AlbumItem albumItem) {
        // The player is reset so the old video stops while the new URL loads. albumItem and
        // itemCode4 are set before queryPlayUrl because onPlayUrlResult and startPlayWithAds read
        // them when the result arrives.
        Player player = getPlayer();
        if (player != null) {
            player.reset();
        }
        LogUtils.debug(TAG, "into queryPlayUrlByAlbumItem");
        this.albumItem = albumItem;
        itemCode4 = albumItem.getItemCode();
        queryPlayUrl(albumItem.getParentCode(), albumItem.getItemCode());
        queryLicences(itemCode4);
    }

    public final String cachePlayUrl(AlbumItem albumItem, String playUrl) {
        // Returns the earlier URL when the item is cached. Otherwise it stores a non-empty URL and
        // returns null, so the first URL seen for each item is kept.
        if (playUrlCache.containsKey(albumItem)) {
            return playUrlCache.get(albumItem);
        } else {
            if (!TextUtils.isEmpty(playUrl)) {
                playUrlCache.put(albumItem, playUrl);
            }
        }

        return null;
    }

    //小屏时创建LinearPage，全屏时不创建
    @Override
    public IBaseView createTopView(ViewGroup container) {
        // Full-screen entry gets no LinearPage.
        return fullScreen2 ? null : new LinearPageInTopicNews(this);
    }

    @Override
    public void hideCtrlBar() {
        // The overlay stays up while its list is open; otherwise it hides together with the
        // control bar.
        if (isFullScreenPlay() && bottomPanelView != null && !((TopViewInTopicNews) bottomPanelView)
                .isListVisible()) {
            bottomPanelView.hide();
        }
        super.hideCtrlBar();
    }

    @Override
    public void showPlayerCtrlBar() {
        // In full screen, the control bar brings up the overlay in title-and-time mode with its
        // list hidden.
        if (isFullScreenPlay() && bottomPanelView != null) {
            bottomPanelView.show();
            ((TopViewInTopicNews) bottomPanelView).hideList();
            ((TopViewInTopicNews) bottomPanelView).showTitleAndTime();
        }
        super.showPlayerCtrlBar();
    }

    public boolean isPlayerActivity() {
        return true;
    }

    @Override
    public void onPositionRequested(int newIndex) {
        int toPageNum;
        // The first computed page, ceil((newIndex + 2) / pageSize), is only logged, and only when
        // neither branch replaces it. newIndex -1 means a move before the first loaded item, so
        // the page at tailIndex is requested if it is at least 1. Any positive newIndex requests
        // the page at headIndex, and 0 requests nothing.
        toPageNum = (newIndex + 2) / pageSize + ((newIndex + 2) % pageSize == 0 ? 0 : 1);
        if (-1 == newIndex && tailIndex >= 1) {//请求前一页
            toPageNum = tailIndex;
            requestNewsData(toPageNum, ACTION_REQUEST_PAGE);
        } else if (newIndex > 0) {//请求后一页
            toPageNum = headIndex;
            requestNewsData(toPageNum, ACTION_REQUEST_PAGE);
        }
        LogUtils.debug("TopicNewsActivity",
                "onNextPosition toIndex = " + toPageNum + " " + "currentPosition = " + newIndex);

    }

    @Override
    public void onPageChanged(int pageIndex, int pageCount, int fromIndex, int toIndex) {
        // Every page change asks for that page; bindPageData then drops pages that are already
        // loaded.
        requestNewsData(pageIndex, ACTION_REQUEST_PAGE);
    }

    @Override
    public void onPageIndexChanged(int pageIndex, int pageCount, int itemCount) {
        //最后一页隐藏向下箭头，第一页隐藏向上箭头
        if (linearPage.isLastPage()) {
            // The down arrow hides on the last page and the up arrow on page 1.
            arrowDownView.setVisibility(View.INVISIBLE);
        } else {
            arrowDownView.setVisibility(View.VISIBLE);
        }
        if (pageIndex == 1) {
            arrowUpView.setVisibility(View.INVISIBLE);
        } else {
            arrowUpView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view) {
        // Tiles carry their AlbumItem as the tag, and other views are ignored. Clicks are also
        // ignored while full screen.
        Object tag = view.getTag();
        if (tag != null && tag instanceof AlbumItem) {
            if (isFullScreenPlay()) {
                return;
            }
            AlbumItem item = (AlbumItem) tag;
            //再次点击当前播放项时进入全屏
            if (albumItem == item && !forceReplay) {
                // Clicking the tile that is already playing enters full screen. keyHandled and
                // skipNextKeyUp make onKeyUp swallow the release of that click.
                switchPlayerScreen(true);
                keyHandled = true;
                skipNextKeyUp = true;
                return;
            }
            // Another tile is played, and both lists plus the index text are moved to it.
            forceReplay = false;
            playAlbumItem(item);
            topNewsAdapter.setSelectedItem(item);
            updateIndexText(item);
            pageAdapter.setSelectedItem(item);
            linearPage.refresh();
        }
    }

    @Override
    public void onPlaybackEnd() {
        super.onPlaybackEnd();
        Player mediaPlayer = getPlayer();
        if (mediaPlayer != null) {
            // The finished video is stopped before the next one is chosen.
            mediaPlayer.reset();//停止当前播放
        }
        int currentPosition = getCurrentItemPosition();
        LogUtils.debug(TAG, String.format(Locale.getDefault(),
                "Auto Location LinearPage currentPosition=%1$d TotalCount=%2$d ItemCount=%3$d",
                currentPosition, topNewsAdapter.getTotalCount(), topNewsAdapter.getItemCount()));
        int toPageNum = 0;
        // Only the last loaded item needs a page load; any earlier item moves on to
        // currentPosition + 1, and a position of -1 moves to item 0.
        if (currentPosition == topNewsAdapter.getItemCount() - 1) {//当前已加载的最后一项
            int totalPlayCount = topNewsAdapter.getTotalCount();
            // Total pages are ceil(total / pageSize), so 25 items with pageSize 10 give 3. If
            // headIndex - 1 equals that, the last loaded page is the album's last and playback
            // wraps to the start.
            toPageNum = totalPlayCount / pageSize + (totalPlayCount % pageSize == 0 ? 0 : 1);
            LogUtils.debug(TAG, String.format(Locale.getDefault(),
                    "Auto Location LinearPage totalIndex=%1$d currentIndex=%2$d",
                    toPageNum, headIndex - 1));
            if (toPageNum == headIndex - 1) {
                // 最后一页最后一个播放完毕
                if (hasPageData(1)) {//已经加载过数据直接播放
                    // When page 1 is loaded, item 0 plays. Otherwise index, tailIndex and
                    // headIndex are reset to 1, and the list is reloaded from page 1 at position
                    // 0.
                    autoLocateToIndex(0);
                } else {//重新加载
                    index = 1;
                    tailIndex = 1;
                    headIndex = 1;
                    this.currentPosition = 0;
                    albumItems.clear();
                    loadCurrentItem();
                }
            } else {//请求下一页
                // This is the page holding the next item, ceil((pos + 2) / pageSize). pos 9 with
                // pageSize 10 gives page 2. Only the small screen list starts at page 1; full
                // screen takes headIndex.
                toPageNum = fullScreen2 ? headIndex : (currentPosition + 2) / pageSize
                        + ((currentPosition + 2) % pageSize == 0 ? 0 : 1);
                LogUtils.debug("Auto toIndex " + toPageNum);
                // ACTION_AUTO_PAGE makes bindPageData play the first item of the new page once it
                // is bound.
                requestNewsData(toPageNum, ACTION_AUTO_PAGE);
            }
        } else {
            autoLocateToIndex(currentPosition + 1);
        }
    }

    //自动定位到指定项并播放
    public final void autoLocateToIndex(int toIndex) {
        LogUtils.debug(TAG, "Auto Location ToIndex=" + toIndex);
        // An out-of-range index does nothing, and so does the item already playing, so repeated
        // calls do not restart it.
        if (toIndex < 0 || toIndex >= albumItems.size()) {
            return;
        }
        AlbumItem nextAlbumItem = albumItems.get(toIndex);
        if (albumItem != nextAlbumItem) {
            // Plays the item and brings the overlay selection, its scroll position, the small list
            // and the index text into line with it.
            playAlbumItem(nextAlbumItem);
            topNewsAdapter.setSelectedItem(nextAlbumItem);
            updateIndexText(nextAlbumItem);
            topNewsAdapter.setSelectedIndex(toIndex);
            topNewsAdapter.notifyDataSetChanged();
            ((TopViewInTopicNews) bottomPanelView).scrollTo(toIndex);
            scrollToItem(nextAlbumItem, toIndex);
            setPlayActionAnnotation(nextAlbumItem.getItemCode(), nextAlbumItem.getItemCode());
        }
    }

    @Override
    public void onPositionChanged(int currentPosition, int totalPlayCount) {
        // Clamps to the last item: currentPosition 30 with total 25 shows 25 with total 25. The
        // text changes only while a LinearPage child has focus.
        int index = 0;
        if (currentPosition <= totalPlayCount - 1) {
            index = currentPosition;
        } else {
            index = totalPlayCount - 1;
        }
        TextView tvIndex = findViewById(R.id.topic_news_index);
        if (null != tvIndex && null != linearPage && null != linearPage.getFocusedChild()) {//列表有焦点时才更新
            tvIndex.setText(String.format(getString(R.string.index_of_total),
                    index + 1, totalPlayCount));
        }
    }

    //跳转到片尾
    @Override
    public void onSeekOutOfRange() {
        Player mediaPlayer = getPlayer();
        if (mediaPlayer != null) {
            // Seeks to getDuration() / 1000, the end of the video.
            seekPlayerTo((int) (mediaPlayer.getDuration() / 1000L));
        }
    }

    public final boolean hasPageData(int theIndex) {//第index页有数据时候不再重复请求
        LogUtils.debug(TAG, String.format(Locale.getDefault(),
                "hasThePageData theIndex=%1$d;tailIndex=%2$d;headIndex=%3$d",
                theIndex, tailIndex, headIndex));
        // Loaded pages lie strictly between tailIndex and headIndex, so tailIndex 2 and headIndex
        // 5 cover pages 3 and 4. An empty albumItems counts as nothing loaded whatever the bounds,
        // so a cleared list forces reloads.
        return theIndex > tailIndex
                && theIndex < headIndex && !albumItems.isEmpty();
    }

    public final View findPlayingItemView() {
        View view = null;
        // Returns the child tagged with albumItem. If none matches, the last child is returned,
        // and null only when there are no children.
        for (int i = 0; i < linearPage.getChildCount(); i++) {
            view = linearPage.getChildAt(i);
            Object tag = view.getTag();
            if (tag == albumItem) {
                break;
            }
        }
        return view;
    }

    //初始化信息
    public final void readIntentExtras(Intent intent) {
        // Missing extras default to small screen, page 1, pageSize 10 and an ad counter of 0.
        fullScreen2 = intent.getBooleanExtra("isFullScreen", false);
        fromTopicMixed = intent.getBooleanExtra("fromTopicMixed", false);
        //获取intent传递的index
        index = intent.getIntExtra("index", 1);
        // The loaded-page window starts empty at index.
        tailIndex = index;
        headIndex = index;
        if (fullScreen2) {
            // Only a full-screen entry carries the current item; small screen waits for a click or
            // the first page.
            currentPosition = intent.getIntExtra("currentPosition", 0);
            itemCode4 = intent.getStringExtra("albumItemCode");
            parentCode = intent.getStringExtra("albumParentCode");
            itemTitle = intent.getStringExtra("albumItemTitle");
            TopViewInTopicNews topViewInTopicNews = (TopViewInTopicNews) bottomPanelView;
            topViewInTopicNews.setTitle(intent.getStringExtra("albumItemTitle"));
        }
        int ps = intent.getIntExtra("pageSize", 10);
        pageSize = (ps <= 0) ? 10 : ps;//合理page数量>0
        albumCode = intent.getStringExtra("AlbumCode");
        adInsertCounter = intent.getIntExtra("adInsertCounter", 0);
        // requestNewsData and the page-visit report both use currentAlbumCode.
        currentAlbumCode = albumCode;
    }

    //语音：下一集
    @Override
    public VoiceResult onVoiceEpisodeNext() {
        if (albumItems != null) {

            // Full screen finds the item by itemCode4, small screen by reference to albumItem. A
            // result of -1 means nothing is playing yet and is answered as still loading.
            int position = fullScreen2 ? indexOfItemCode(itemCode4)
                    : albumItems.indexOf(albumItem);
            if (position < 0) {
                return VoiceResult.ofResId(true, R.string.voice_is_loading);
            }

            if (position < albumItems.size() - 1) {
                hideControls();
                onPositionConfirmed(position + 1);
                return VoiceResult.ofResId(true, R.string.voice_command_next_piece_feedback);
            } else {
                // At the last loaded item, small screen asks the LinearPage whether its page is
                // the last. Full screen checks whether the pages below headIndex cover the total:
                // headIndex 4, pageSize 10 and 25 items give 30 >= 25, so there is no next item.
                // Otherwise page headIndex loads with ACTION_AUTO_PAGE, and its first item plays.
                if (linearPage != null ? linearPage.isLastPage()
                        : (headIndex - 1) * pageSize >= topNewsAdapter.getTotalCount()) {
                    return VoiceResult.ofResId(true, R.string.voice_command_next_piece_feedback_no);
                } else {
                    hideControls();
                    requestNewsData(headIndex, ACTION_AUTO_PAGE);
                    return VoiceResult.ofResId(true, R.string.voice_command_next_piece_feedback);
                }
            }
        }

        return VoiceResult.ofResId(true, R.string.voice_is_loading);
    }

    @Override
    public VoiceResult onVoiceEpisodePrev() {
        if (albumItems != null) {
            int position = -1;
            position = fullScreen2 ? indexOfItemCode(itemCode4)
                    : albumItems.indexOf(albumItem);
            if (position < 0) {
                return VoiceResult.ofResId(true, R.string.voice_is_loading);
            }

            // At the first loaded item there is no previous one when every item is loaded or the
            // start page was 1. Otherwise page index - 1 is requested with ACTION_AUTO_PAGE; when
            // it equals tailIndex in full screen, it is prepended and its last item plays.
            if (position == 0) {
                if (albumItems.size() == topNewsAdapter.getTotalCount() || index == 1) {
                    return VoiceResult.ofResId(true, R.string.voice_command_prev_piece_feedback_no);
                } else {
                    hideControls();
                    requestNewsData(index - 1, ACTION_AUTO_PAGE);
                    return VoiceResult.ofResId(true, R.string.voice_command_prev_piece_feedback);
                }
            } else {
                hideControls();
                onPositionConfirmed(position - 1);
                return VoiceResult.ofResId(true, R.string.voice_command_prev_piece_feedback);
            }
        }
        return VoiceResult.ofResId(true, R.string.voice_is_loading);
    }

    public final int indexOfItemCode(String itemCode) {
        // Returns the first item whose code matches, or -1.
        int res = -1;
        for (AlbumItem item : albumItems) {
            if (item.getItemCode().equals(itemCode)) {
                res = albumItems.indexOf(item);
                break;
            }
        }
        return res;
    }

    @Override
    public VoiceResult onVoiceShowEpisodeUi() {

        // With the overlay already showing, the command only returns a prompt.
        if (bottomPanelView.isShowing()) {
            return VoiceResult.ofResId(true, R.string.voice_epi_operated_by_select);
        }
        hideControls();
        showEpisodeList();

        return VoiceResult.ofResId(true, R.string.voice_command_episode_UI);
    }

    @Override
    public VoiceResult onVoiceExit() {
        if (isFullScreenPlay()) {
            // Full screen shrinks back to the small layout; outside full screen the base class
            // handles exit.
            switchPlayerScreen(false);
            return VoiceResult.ofResId(true, R.string.voice_command_splay_feedback);
        } else {
            return super.onVoiceExit();
        }
    }

    @Override
    public VoiceResult onVoiceSmallScreenPlay() {
        // An activity opened in full screen has no small layout, so the base class answers.
        if (fullScreen2) {
            return super.onVoiceSmallScreenPlay();
        } else {
            if (isFullScreenPlay()) {
                switchPlayerScreen(false);
                return VoiceResult.ofResId(true, R.string.voice_command_splay_feedback);
            } else {
                return VoiceResult.ofResId(true, R.string.voice_command_splay_error_feedback);
            }
        }
    }

    @Override
    public VoiceResult isVoicePrepared() {
        // With a dialog showing, the base class decides. Otherwise the overlay is hidden and the
        // answer carries empty text.
        if (DialogFacade.getInstance().isShowing()) {
            return super.isVoicePrepared();
        } else {
            stopVoiceIfShowing();
            return VoiceResult.ofText(true, "");
        }
    }

    public final void stopVoiceIfShowing() {
        if (bottomPanelView != null && bottomPanelView.isShowing()) {
            bottomPanelView.hide();
        }
    }

    @Override
    public void sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:TopicNewsActivity", "sendPageVisitedEvnoRio");
        // Reports a play-type page visit for currentAlbumCode with the enter and leave times.
        PageVisitedEvnoRio evnoRio = new PageVisitedEvnoRio();
        evnoRio.setPageName("AlbumNewsEpgPage");
        evnoRio.setPageType(PageVisitedEvnoRio.PAGE_TYPE_PLAY);
        evnoRio.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_VIDEO);
        evnoRio.setContentCode(currentAlbumCode);
        evnoRio.setContentCategory("");
        evnoRio.setEnterTime(mEnterCurPageTime);
        evnoRio.setLeaveTime(mLeaveCurPageTime);
        ServiceLocator.getInstance().getStatsService().report(evnoRio);
    }

    @Override
    public void stopPlay() {
        // Marks that onStart should replay and saves the position. It then clears the current item
        // so the replay is not skipped as the same item.
        fromScreenSaver = true;
        currentPosition = getCurrentItemPosition();
        LogUtils.debug(TAG, String.format(Locale.getDefault(),
                "into stopPlay currentPosition=%1$d TotalCount=%2$d ItemCount=%3$d",
                currentPosition, topNewsAdapter.getTotalCount(), topNewsAdapter.getItemCount()));

        albumItem = null;
        itemCode4 = "";
    }

    @Override
    public boolean canShowDialog() {
        return true;
    }

    @Override
    public void resumePlay() {
    }

    @Override
    public boolean allowThrottle() {
        // In child mode, ParentControlManager decides whether to throttle.
        if (ModeProxy.INSTANCE.isChildMode()) {
            return ParentControlManager.getInstance().shouldShowThrottle();
        } else {
            return true;
        }
    }

    @Override
    public int getThrottleIntervalMin() {
        //get limit nums,default by 60
        return getThrottleIntervalMinByKey("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN", "60");
    }

    public final int getAdFrequency() {
        String frequencyStr = AuthenProxy.getInstance().getLocalModuleService("TM_NEWS_AD_FREQUENCY");
        // The default is 5; a configured value that is not a number or is not positive is ignored.
        int defaultFrequency = Integer.parseInt("5");
        if (!TextUtils.isEmpty(frequencyStr)) {
            try {
                int freq = Integer.parseInt(frequencyStr);
                if (freq > 0) {
                    defaultFrequency = freq;
                }
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return defaultFrequency;
    }

}
