/*
 * Plays tips and entertainment videos full screen. It is configured from Intent extras, and either
 * plays one item or loads titles in pages of nine through EntertainmentModel, whose callbacks
 * (onItemResult, onAuthResult, onLoadError, onPlayUrlFailed) drive playback. Shared state ties the
 * flow together: items holds the playing page, itemIndex is the position within it, currentPage is
 * that page's number, maxPage is the page the gallery currently shows, and autoPlayNext tells a
 * page load whether to start playback or only refresh the gallery. Key events show and hide the
 * gallery, title and exit-tip overlays of NewsTopContainer. A bookmark is written before the
 * player is destroyed when DisposePlayRecord was set.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.online.model.EntertainmentModel;
import com.lanvezo.online.view.NewsTopContainer;
import com.lanvezo.ott.data.annotation.PlayActionTypeAnnotation;
import com.lanvezo.ott.data.annotation.PlaySceneType;
import com.lanvezo.ott.data.annotation.SetPlayData;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.playerengine.player.Player;

import base.IBaseView;

import app.retrieval.GalleryItemAdapter;

import app.action.ImageUrlUtils;

import app.mode.ModeProxy;

import page.PageEntry;

import app.videolog.VideoPlayLogItem;

import app.provider.DataService;
import app.provider.ServiceLocator;

import app.qos.log.PageVisitedEvnoRio;

import app.videodetail.VideoDetailCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import voice.VoiceResult;

/**
 * 全屏点播的视频播放Activity。
 * CategoryCode         点播视频所在的专辑编码                [string]
 * CategoryName         点播视频所在的专辑名                  [string]
 * ItemCode             点播视频编码                        [string]
 * PosterImgUrlForRecord 点播视频图片                       [string]
 * DisposePlayRecord    退出播放时是否处理用户书签            [boolean], 为true时，退出播放器时保存书签，为false时，不保存书签
 * CanSelectItem        是否允许选集                        [boolean], 为true时，加载选集面板数据，播放结束后自动播放下一集，为false时只播放单个节目，播放结束后退出
 * ItemIndex            选集面板的高亮位置，默认为1          [int]
 * VideoType            点播视频的类型，用作书签类型，默认为0  [int]
 * SeekTime             播放时需要seek到的初始位置           [int]
 * FlagForUri           URI中的FLAG参数                     [string]
 */

@PlayActionTypeAnnotation("TipsFullScreenPlayActivity")
public class TipsFullScreenPlayActivity extends BestvBasePlayer
        implements NewsTopContainer.PageActionCallback, VideoDetailCallback {

    private static final String LOG_TAG = "TipsFullPlayScreen";
    /**
     * Code of the single item from the intent, used for playback and logging when episode
     * selection is off.
     */
    public String itemCode3;
    public String categoryCode;
    public String categoryName;
    public String posterImgUrl;
    public String flagForUri;
    public String appCodeForUri;
    public String recommendQosParam;
    public int videoType;
    public boolean disposePlayRecord;
    public boolean canSelectItem;
    /**
     * Position inside the current page of nine after loadTitles runs; before that it holds the
     * absolute episode index read from the intent.
     */
    public int itemIndex = 0;
    /**
     * One-based page number from which the items list being played was loaded.
     */
    public int currentPage = 1;
    public int selectionIndex = 0;
    public int seekTime;
    public Bookmark bookmark;
    /**
     * Page the gallery is showing; it moves away from currentPage while the user browses and is
     * realigned when playback follows the gallery.
     */
    public int maxPage = 1;
    /**
     * Number of title pages, rounded up by computePageCount from the last ItemResult.
     */
    public int pageCount;

    public GalleryItemAdapter itemAdapter;
    public NewsTopContainer newsContainer;
    @SetPlayData(sceneType = PlaySceneType.TIPS_FULL)
    private Item mCurPlayingItem;
    public List<Item> items;
    /**
     * True when the next page result should replace items and start playback; false while paging
     * the gallery only.
     */
    public boolean autoPlayNext = true;
    public EntertainmentModel entertainmentModel;
    @SetPlayData(sceneType = PlaySceneType.TIPS_FULL)
    private Bundle qosBundle;
    /**
     * Set in onDestroy so asynchronous callbacks arriving after teardown return without touching
     * views or the player.
     */
    public boolean destroyed2 = false;
    /**
     * Title from a search launch; when non-empty it overrides item titles on screen, in the play
     * log and in the QoS bundle.
     */
    public String searchTitle="";

    @Override
    public boolean canShowDialog() {
        return true;
    }

    @Override
    public void resumePlay() {

    }

    @Override
    public IBaseView createTopView(ViewGroup parent) {
        // No separate top view is built; all overlays live in the media view from createMediaView.
        return null;
    }

    /**
     * The container is only created for a non-null parent; otherwise the current field value, null
     * on first use, is returned.
     */
    @Override
    public IBaseView createMediaView(ViewGroup parent) {
        if (null != parent) {
            newsContainer = new NewsTopContainer(this);
            newsContainer.setPageActionCallback(this);
        }
        return newsContainer;
    }

    @Override
    public void onShowRecordSeek(boolean bRecord) {
        // Overlays are cleared before the base class shows its record-seek prompt so they do not
        // cover it.
        if(newsContainer != null){
            newsContainer.hideGallery();
            newsContainer.hideTitleTime();
            newsContainer.hideExitTips();
        }


        super.onShowRecordSeek(bRecord);
    }

    @Override
    public void onAuthResult(AuthResult authResult, String url) {
        // Late auth results after teardown are dropped, so no play log or playback starts for a
        // finished activity.
        if (destroyed2) {
            return;
        }
        // CP extras and the trial-viewing time are applied before sendPlayStartLog calls
        // startPlay.
        resolveCpExtras(authResult);
        setTrySeeTime(authResult.getTrySeeTime());
        sendPlayStartLog(url);
    }

    @Override
    public void onRecordPlayInfo(int errorZone, String errorCode, String traceId, String errorUrl) {
        // Zone 0 is reported as an operator authorisation failure; any other zone is treated as a
        // play-service error.
        if (errorZone == 0) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL,
                    errorZone, errorCode, traceId, errorUrl);
        } else {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR,
                    errorZone, errorCode, traceId, errorUrl);
        }
    }

    /**
     * Builds the error dialog with a message converted from zone and code, shows it, then stops
     * the player so playback does not continue behind the dialog.
     */
    public final void showErrorDialog(ErrorCodeUtils.ErrorType errorType,
                                 int errorZone, String errorCode,
                                 String traceId, String errorUrl) {
        ErrorDlgConfig config = new ErrorDlgConfig.Builder(this)
                .setErrorType(errorType)
                .setErrorMsg(EpgErrorCode.INSTANCE.convertErrorMsg(errorZone, errorCode))
                .setTraceId(traceId).setErrorUrl(errorUrl).build();

        DialogFacade.getInstance().showErrorDialogByConfig(config);

        Player player = getPlayer();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public boolean allowThrottle() {
        // 儿童模式下由家长控制决定是否限流
        if (ModeProxy.INSTANCE.isChildMode()) {
            // In child mode the parent-control settings decide; otherwise throttling is always
            // allowed.
            return ParentControlManager.getInstance().shouldShowThrottle();
        }
        return true;

    }

    @Override
    public int getThrottleIntervalMin() {
        String key = "TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN";
        // Default interval of 60 minutes, passed as a string, used when the key has no configured
        // value.
        String defIntervalMins = "60";
        return getThrottleIntervalMinByKey(key, defIntervalMins);
    }

    @Override
    public void onAdEnded() {
        super.onAdEnded();
        // Overlays opened during the ad are removed once it ends.
        if (newsContainer.isGalleryVisible()) {
            newsContainer.hideGallery();
        }
        if (newsContainer.isTitleTimeVisible()) {
            newsContainer.hideTitleTime();
        }
    }

    @Override
    public VoiceResult isVoicePrepared() {
        // Overlays are hidden before reporting readiness with an empty text, so voice interaction
        // works on the bare video.
        hideNewsContainers();
        return VoiceResult.ofText(true, "");
    }

    public final void hideNewsContainers() {
        if (newsContainer != null && newsContainer.isGalleryVisible()) {
            newsContainer.hideGallery();
        }
        if (newsContainer != null && newsContainer.isExitTipsVisible()) {
            newsContainer.hideExitTips();
        }
    }

    /**
     * Copies launch extras into fields; a null intent leaves all previous values untouched.
     */
    public final void readIntentExtras(Intent intent) {
        if (null != intent) {
            categoryCode = intent.getStringExtra("CategoryCode");
            categoryName = intent.getStringExtra("CategoryName");
            itemCode3 = intent.getStringExtra("ItemCode");
            posterImgUrl = intent.getStringExtra("PosterImgUrlForRecord");
            // Defaults to 1 when absent.
            itemIndex = intent.getIntExtra("ItemIndex", 1);
            if (itemIndex < 0) {
                // A negative index is moved up by one page of nine, for example -1 becomes 8; only
                // one shift is applied.
                itemIndex = itemIndex + 9;
            }
            seekTime = intent.getIntExtra("SeekTime", 0);
            // The search title is kept only for search launches and is cleared otherwise, so a
            // reused activity does not keep an old one.
            if (intent.getBooleanExtra("isFromSearch", false)) {
                searchTitle = intent.getStringExtra("item_title");
            } else {
                searchTitle = "";
            }
            disposePlayRecord = intent.getBooleanExtra("DisposePlayRecord", false);
            canSelectItem = intent.getBooleanExtra("CanSelectItem", false);
            videoType = intent.getIntExtra("VideoType", 0);
            flagForUri = intent.getStringExtra("FlagForUri");
            appCodeForUri = intent.getStringExtra("AppcodeForUri");
            recommendQosParam = intent.getStringExtra("RecommendQosParam");
            Bundle bundle = new Bundle();
            bundle.putString("itemCode", itemCode3);
            bundle.putString("categoryCode", categoryCode);
            // The QoS title falls back to the album name when there is no search title.
            bundle.putString("title", TextUtils.isEmpty(searchTitle) ? categoryName : searchTitle);
            bundle.putString("recommendQos", recommendQosParam);
            qosBundle = bundle;
        }
    }

    /**
     * Single-item path: requests licences and the play URL for itemCode3 without touching items or
     * the gallery.
     */
    @SetPlayData(sceneType = PlaySceneType.TIPS_FULL)
    private void playSingleProgramAsync() {// 需要埋点
        queryLicences(itemCode3);
        entertainmentModel.loadEntVideoPlayUrl(categoryCode, itemCode3);
    }

    public final void sendPlayStartLog(String url) {
        // A positive start position is handed to the base player as the record time before
        // playback starts.
        if (seekTime > 0) {
            setRecordTime(seekTime);
        }
        VideoPlayLogItem playLogItem = new VideoPlayLogItem();
        playLogItem.playUrl = url;
        playLogItem.categroyCode = categoryCode;
        // With selection on, mCurPlayingItem must already be set, which playCurrentItem does
        // before requesting the URL.
        if (canSelectItem) {
            playLogItem.itemCode = mCurPlayingItem.getCode();
        } else {
            playLogItem.itemCode = itemCode3;
        }
        playLogItem.playType = 1;
        playLogItem.itemType = 1;
        playLogItem.epsiodeIndex = 1;
        if (newsContainer != null) {
            // The search title wins; otherwise the playing item's title is used, and channelName
            // stays unset if there is no container.
            if (TextUtils.isEmpty(searchTitle)){
                if (null != mCurPlayingItem) {
                    newsContainer.setTitle(mCurPlayingItem.getTitle());
                    playLogItem.channelName = mCurPlayingItem.getTitle();
                }
            }else{
                newsContainer.setTitle(searchTitle);
                playLogItem.channelName = searchTitle;
            }
        }
        startPlay(playLogItem);
    }

    /**
     * Makes the media view focusable again and focuses it, undoing disableTipFocus.
     */
    public final void requestFocusOnTip() {
        if (null != mediaContainer) {
            mediaContainer.setFocusable(true);
            mediaContainer.requestFocus();
        }
    }

    /**
     * While the gallery is open the media view is not focusable; onGalleryHidden and onResume
     * restore it.
     */
    public final void disableTipFocus() {
        if (null != mediaContainer) {
            mediaContainer.setFocusable(false);
        }
    }

    /**
     * Ceiling division of total items by page size, for example 20 items with size 9 gives 2
     * remainder 2, so 3 pages; a zero page size throws ArithmeticException.
     */
    public final void computePageCount(ItemResult result) {
        int totalCount = result.getTotalCount();
        int pageSize = result.getPageSize();
        pageCount = totalCount / pageSize;
        if (totalCount % pageSize != 0) {
            pageCount += 1;
        }
    }

    @Override
    public boolean isFullScreenPlay() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so the fields are already set when base
        // initialisation runs.
        readIntentExtras(getIntent());
        super.onCreate(savedInstanceState);
        entertainmentModel = new EntertainmentModel(this);
        // With selection on, titles are loaded first and playback starts from onItemResult;
        // otherwise the single item plays directly.
        if (canSelectItem) {
            loadTitles();
        } else {
            playSingleProgramAsync();
        }
        PageEntry entry = PageStack.get(3);
        PageStack.push(entry);
        setFullScreen(true);
    }

    @Override
    public void onDestroy() {
        // The flag is raised before the model is unbound so any callback racing with teardown
        // returns early.
        destroyed2 = true;
        entertainmentModel.unbind();

        entertainmentModel = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a pre-roll ad, Right opens the ad's related content instead of reaching the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isPreAdShowing()) {
            openAdRelation();
            return true;
        }

        // Left and Right are consumed while the gallery is visible, so the base class never
        // receives them then.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (newsContainer != null && newsContainer.isGalleryVisible()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        View focusedChild = getCurrentFocus();
        // Without a focused view or a media container there is nothing to route, so the base class
        // handles the key.
        if ((null == focusedChild) || (null == mediaContainer)){
            return super.onKeyUp(keyCode, event);
        }
        boolean bHandled = false;
        switch (keyCode) {
            // Up/Down on the media view opens the gallery at itemIndex and lets the key reach the
            // base class. If the gallery is already open or not available, the key is consumed
            // instead. Nothing happens while the parent-control time is up (the lock shows).
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (focusedChild.getId() == mediaContainer.getId() && !ParentControlManager.getInstance().isTimeUp()) {
                    if (isFullScreenPlay() && null != newsContainer && null != itemAdapter
                            && !newsContainer.isGalleryVisible()) {
                        // Focus leaves the media view while the gallery is shown; refreshAdapter
                        // then puts the playing page back before the gallery opens on itemIndex.
                        disableTipFocus();
                        // 菜单切换高亮
                        refreshAdapter();
                        newsContainer.showGallery(itemIndex);
                        break;
                    }
                    bHandled = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (newsContainer != null && newsContainer.isGalleryVisible()) {
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Enter is consumed while the selection gallery is open; otherwise, depending on
                // the current PageStack entry, it shows or hides the title and time overlay.
                if (null != mediaContainer && focusedChild.getId() == mediaContainer.getId()
                        && isFullScreenPlay() && null != newsContainer) {
                    if (canSelectItem && newsContainer.isGalleryVisible()) {
                        return true;
                    } else if (PageStack.current() != null && PageStack.current().equals(PageStack.get(0))) {
                        newsContainer.showTitleTime();
                    } else if (PageStack.current() != null && PageStack.current().equals(PageStack.get(2))) {
                        newsContainer.hideTitleTime();
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Returns whether seek controls were visible; that decides below whether Back only
                // closed them.
                boolean controlShown = hideControls();
                // At PageStack entry 2, Back hides the title overlay and pauses playback.
                if (PageStack.current() != null && PageStack.current().equals(PageStack.get(2))) {
                    if (newsContainer != null) {
                        newsContainer.hideTitleTime();
                        pausePlayer();
                    }
                }
                // Back order when no controls were shown: first close any gallery or title
                // overlay, then show the exit tips, and only a Back while the tips are visible
                // leaves the player.
                if (!controlShown && newsContainer != null) {
                    boolean galleryHidden = newsContainer.hideGallery();
                    boolean epgTitleHidden = newsContainer.hideTitleTime();
                    if (galleryHidden || epgTitleHidden) {
                        return true;
                    } else if (!newsContainer.isExitTipsVisible()) {
                        newsContainer.showExitTips();
                        return true;
                    } else {
                        exitIfPlayedToEnd();
                    }
                }
                // 说明只是隐藏了快进、快退条
                if (controlShown) {
                    return true;
                }
                // In selection mode Back is always consumed here; only single-item mode lets the
                // base class see it.
                if (canSelectItem) {
                    return true;
                }

                break;
            default:
                break;
        }
        return bHandled ? true : super.onKeyUp(keyCode, event);
    }

    /**
     * Leaves only while the exit tips are visible, storing the position result first so the caller
     * receives it.
     */
    public final void exitIfPlayedToEnd() {
        if (newsContainer.isExitTipsVisible()) {
            setResultWithPosition();
            finishSelf();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch re-reads every extra and starts the same load path as onCreate.
        readIntentExtras(intent);
        if (canSelectItem) {
            loadTitles();
        } else {
            playSingleProgramAsync();
        }
        setFullScreen(true);
    }

    @Override
    public void onRestart() {
        if (canSelectItem) {
            // Converts the in-page index back to an absolute one before reloading, for example
            // page 2 index 3 becomes 12, which loadTitles splits again into page 2 index 3.
            itemIndex = itemIndex + (currentPage - 1) * 9;
            loadTitles();
        } else {
            playSingleProgramAsync();
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestFocusOnTip();
    }

    @Override
    public void onBeforeDestroyPlayer() {
        LogUtils.debug(LOG_TAG, ">>>> @ onBeforeDestroyPlayer");
        // The bookmark is written only when the launcher asked for it through DisposePlayRecord.
        if (disposePlayRecord) {
            saveBookmark();
        }
    }

    public final void saveBookmark() {
        // Nothing is saved until a title page has been loaded into items, so the single-item path
        // never writes a bookmark.
        if (null == items) {
            return;
        }
        DataService dataService = ServiceLocator.getInstance().getDataService();
        // One bookmark per album code and video type: an existing one is updated, otherwise a new
        // one is inserted.
        bookmark = dataService.queryBookmark(categoryCode, videoType);
        if (null == bookmark) {
            bookmark = buildBookmark();
            dataService.insertBookmark(bookmark);
        } else {
            updateBookmark2();
        }
    }

    public final void updateBookmark2() {
        Player player = getPlayer();
        int time = 0;
        if (player != null) {
            // Player time is divided by 1000 to store whole seconds.
            time = (int) (player.getCurrentTime()/1000);
        }
        bookmark.setPlayTime(time);
        // Absolute episode index, for example in-page index 4 on page 3 gives 4 + 2 * 9 = 22.
        int playIndex = itemIndex + (currentPage - 1) * 9;
        bookmark.setEpisodeIndex(playIndex);
        // items is indexed with the in-page position, not with playIndex.
        Item item = items.get(itemIndex);
        String name = item.getTitle();
        bookmark.setItemTitle(categoryName + " " + name);
        // The URI carries album code, flag, app code, absolute episode index and seconds after
        // seek#, the same layout buildBookmark produces.
        bookmark.setUri(String.format(Locale.getDefault(), "bestv.ott.action.online.main:|4||%s|%s||%s|%s:seek#%d#%d",
                categoryCode, categoryCode, flagForUri, appCodeForUri, playIndex, time));
        DataService dataService = ServiceLocator.getInstance().getDataService();
        dataService.updateBookmark(bookmark);
    }

    public final Bookmark buildBookmark() {
        Bookmark bookmark = new Bookmark();
        Item item = items.get(itemIndex);
        // The album code is stored as the item code, so the bookmark points to the album rather
        // than to a single episode.
        bookmark.setItemCode(categoryCode);
        bookmark.setCategoryCode(categoryCode);
        bookmark.setItemTitle(categoryName + " " + item.getTitle());
        int playTime = 0;
        int duration = 0;
        Player player = getPlayer();
        if (null != player) {
            playTime = (int)(player.getCurrentTime()/1000);
            // Both values are stored in seconds; without a player they stay 0.
            duration = (int)(player.getDuration()/1000);
        }
        bookmark.setPlayTime(playTime);
        bookmark.setLength(duration);
        // Creation time uses a fixed-locale compact stamp so the digits do not depend on the
        // device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date curDate = new Date();
        String createTime = formatter.format(curDate);
        bookmark.setCreateTime(createTime);
        bookmark.setType(videoType);
        bookmark.setBigIcon(ImageUrlUtils.buildImageUrl(posterImgUrl));
        int playIndex = itemIndex + (currentPage - 1) * 9;
        bookmark.setEpisodeIndex(playIndex);

        // 书签URI带上专辑编码、FLAG、APPCODE、集数和播放位置（秒）
        String uri = String.format(Locale.getDefault(), "bestv.ott.action.online.main:|4||%s|%s||%s|%s:seek#%d#%d",
                categoryCode, categoryCode, flagForUri, appCodeForUri, playIndex, playTime);
        bookmark.setUri(uri);

        return bookmark;
    }

    @Override
    public void onPlaybackEnd() {
        // In selection mode the next episode follows: PageStack is reset to entry 3 and seekTime
        // is cleared so the next item starts from the beginning; single-item mode just finishes.
        if (canSelectItem) {
            Player player = getPlayer();
            if (player != null) {
                player.stop();
            }
            PageStack.clear();
            PageEntry entry = PageStack.get(3);
            PageStack.push(entry);
            seekTime = 0;
            playNextItem();
        } else {
            finishSelf();
        }
    }

    /**
     * A failed play URL request shows the timeout error dialog, which also stops the player and
     * clears seekTime.
     */
    @Override
    public void onPlayUrlFailed(String traceId, String errorUrl) {

        LogUtils.error(LOG_TAG, " load entertainment video play url failed.");
        showErrorToast(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT, traceId, errorUrl);
    }

    @Override
    public void onItemResult(ItemResult result) {
        if (destroyed2) {
            return;
        }
        // Only auto-play loads replace the playing list and realign the gallery to the playing
        // page; browse loads leave items untouched.
        if (autoPlayNext) {
            items = result.getItems();
            maxPage = currentPage;
        }

        computePageCount(result);

        if (newsContainer != null) {
            updateItemList(result.getItems());
            // selectionIndex is 0 after Next, 8 after Previous, so focus lands on the item nearest
            // the page just left.
            newsContainer.setSelection(selectionIndex);
        }
        if (autoPlayNext) {
            playCurrentItem();
        }
    }

    /**
     * Shows a page in the gallery and refreshes the playing item only for auto-play loads; the
     * adapter is created once and reused afterwards.
     */
    public final void updateItemList(List<Item> itemList) {
        if (autoPlayNext) {
            mCurPlayingItem = items.get(itemIndex);
        }
        if (itemAdapter == null) {
            itemAdapter = new GalleryItemAdapter(this, itemList);
            itemAdapter.setSelectedItem(mCurPlayingItem);
            newsContainer.setAdapter(itemAdapter);
        } else {
            itemAdapter.setSelectedItem(mCurPlayingItem);
            itemAdapter.setItems(itemList);
        }
        // Page info shows the total and the page the gallery now displays.
        newsContainer.setPageInfo(pageCount, maxPage);
    }

    /**
     * Marks the item at itemIndex as playing and requests its URL; the licence query is skipped
     * for an empty code.
     */
    public final void playCurrentItem() {
        Item item = items.get(itemIndex);
        mCurPlayingItem = item;
        itemAdapter.setSelectedItem(mCurPlayingItem);
        String itemCode = mCurPlayingItem.getCode();
        entertainmentModel.loadEntVideoPlayUrl(categoryCode, mCurPlayingItem.getCode());
        if (!TextUtils.isEmpty(itemCode)){
            queryLicences(itemCode);
        }
    }

    @Override
    public void onPrevPage() {
        // Browsing backwards only moves the gallery page; autoPlayNext false keeps onItemResult
        // from playing it.
        maxPage--;
        selectionIndex = 8;
        autoPlayNext = false;
        entertainmentModel.loadEntertainmentVideoTitles(categoryCode, maxPage);
    }

    @Override
    public void onNextPage() {
        // Same as onPrevPage but forward, with selection on the first slot.
        maxPage++;
        selectionIndex = 0;
        autoPlayNext = false;
        entertainmentModel.loadEntertainmentVideoTitles(categoryCode, maxPage);
    }

    /**
     * adapterItems == items is a reference check. The same list and index means the chosen episode is
     * already playing, so it is not restarted. Otherwise the browsed page (maxPage) becomes the
     * playing page.
     */
    @Override
    public void onItemSelected2(int index) {
        List<Item> adapterItems = itemAdapter.getItems();
        if ((adapterItems == items) && (itemIndex == index)) {
            return;
        }
        Player player = getPlayer();
        if (player != null) {
            player.stop();
        }
        // items now shares the adapter's list, so refreshAdapter later sees them as equal and
        // keeps it.
        items = adapterItems;
        itemIndex = index;
        Item item = items.get(itemIndex);
        mCurPlayingItem = item;
        // The browsed page becomes the playing page, so absolute indices and bookmarks use it.
        currentPage = maxPage;
        seekTime = 0;
        playCurrentItem();
    }

    @Override
    public void onGalleryHidden(int keyCode) {
        // Gives focus back to the media view that disableTipFocus made unfocusable.
        requestFocusOnTip();

    }

    public final void playNextItem() {
        // The old item loses its highlight before the index advances.
        newsContainer.highlightItem(items, itemIndex, com.lanvezo.ott.baseservices.qcxj.R.drawable.full_play_item_bg, false);
        itemIndex++;
        if (itemIndex < items.size()) {
            newsContainer.highlightItem(items, itemIndex, com.lanvezo.ott.baseservices.qcxj.R.drawable.full_play_item_selected, true);
            playCurrentItem();
        } else {
            // Past the page end the next page is loaded with autoPlayNext on; maxPage follows only
            // if the gallery was on the playing page, and after the last page playback wraps to
            // page 1, for example pageCount 3: page 3 becomes 4, and 4 - 1 >= 3 resets it to 1.
            if (maxPage == currentPage) {
                maxPage += 1;
            }
            currentPage += 1;
            if (currentPage - 1 >= pageCount) {
                currentPage = 1;
            }
            autoPlayNext = true;
            itemIndex = 0;
            selectionIndex = 0;
            entertainmentModel.loadEntertainmentVideoTitles(categoryCode, currentPage);
        }
    }

    /**
     * If the gallery was browsing another page, restores the playing page's list and page info and
     * realigns maxPage before the gallery opens.
     */
    public final void refreshAdapter() {
        if (null == itemAdapter) {
            return;
        }
        List<Item> adapterItems = itemAdapter.getItems();
        if (adapterItems != items) {
            itemAdapter.setItems(items);
            newsContainer.setPageInfo(pageCount, currentPage);
            maxPage = currentPage;
        }
    }

    @Override
    public void sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:TipsFullScreenPlayActivity", "sendPageVisitedEvnoRio");
        PageVisitedEvnoRio evnoRio = new PageVisitedEvnoRio();
        evnoRio.setPageName("FullNewsPage");
        evnoRio.setPageType(PageVisitedEvnoRio.PAGE_TYPE_PLAY);
        evnoRio.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_VIDEO);
        if (mCurPlayingItem != null) {
            evnoRio.setContentCode(mCurPlayingItem.getCode());
        }
        evnoRio.setContentCategory(categoryCode);
        evnoRio.setEnterTime(mEnterCurPageTime);
        evnoRio.setLeaveTime(mLeaveCurPageTime);
        ServiceLocator.getInstance().getStatsService().report(evnoRio);
    }

    @Override
    public void stopPlay() {
        // The player is detached from parent control before release, so parent control holds no
        // released player.
        Player player = getPlayer();
        if (null != player) {
            ParentControlManager.getInstance().unbindPlayer(player);
            player.release();
        }
    }

    /**
     * A failed title load shows the programme-fetch error dialog and stops playback.
     */
    @Override
    public void onLoadError(String traceId, String errorUrl) {
        LogUtils.error(LOG_TAG, " load entertainment video titles failed.");
        showErrorToast(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL, traceId, errorUrl);
    }

    /**
     * Shows an error dialog without a converted message, stops the player and clears seekTime so a
     * retry starts from the beginning.
     */
    public final void showErrorToast(ErrorCodeUtils.ErrorType errorType, String traceId, String errorUrl) {
        ErrorDlgConfig config = new ErrorDlgConfig.Builder(this)
                .setErrorType(errorType)
                .setTraceId(traceId).setErrorUrl(errorUrl).build();

        DialogFacade.getInstance().showErrorDialogByConfig(config);

        Player player = getPlayer();
        if (player != null) {
            player.stop();
        }
        seekTime = 0;
    }

    public final void loadTitles() {
        // 每页9集
        maxPage = itemIndex / 9 + 1;
        currentPage = maxPage;
        if (itemIndex >= 9) {
            itemIndex %= 9;
        }
        entertainmentModel.loadEntertainmentVideoTitles(categoryCode, currentPage);
    }

    /**
     * Returns the absolute episode index and the position in seconds under ItemIndex and SeekTime,
     * the same extra names readIntentExtras reads.
     */
    public final void setResultWithPosition(){
        Intent it = new Intent();
        int index = itemIndex + (currentPage-1)*9;
        Player player = getPlayer();
        int progress = 0;
        if (player != null) {
            progress = (int) (player.getCurrentTime()/1000);
        }
        it.putExtra("ItemIndex", index);
        it.putExtra("SeekTime", progress);
        setResult(RESULT_OK,it);
    }
}
