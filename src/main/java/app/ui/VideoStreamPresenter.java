/*
 * Keeps the channel and program browsing state in step with a player controller and a loading page
 * view, and starts playback for whatever the user focuses. showUI is the entry point. It seeds
 * crtPlayItemBean either from a smart-position URI or from the player's current item, and
 * refreshLayerUi then picks the layer and asynchronously fetches channel pages (20 per page) and
 * program pages (10 per page), observing the results on the Android main thread. Selection
 * callbacks (selectChannelIndex) rewrite crtPlayItemBean and the global indices, and realPlay then
 * plays it through startPlayInChannelLayer or startPlayInProgramLayer. Async callbacks check
 * isViewDetached before touching the UI, and the program-page callbacks also drop pages whose
 * parent code no longer matches the tracked channel. Failures go to an error dialog, which also
 * resets the tracked item and indices.
 */
package app.ui;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.play.PlayController2;

import app.error.ErrorObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramKt;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.bean.ErrorBean;
import com.lanvezo.ott.launcher.bean.ProgramFloatBean;
import com.lanvezo.ott.launcher.presenter.SmartPlayHelper;
import com.lanvezo.ott.launcher.view.FloatFocusView;
import com.lanvezo.ott.ui.model.ChPlayRecord;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;

import task.control.Controllable;

import java.util.List;
import java.util.Random;

public class VideoStreamPresenter {
    private static final String TAG = "VideoStreamPresenter_JORIN";

    /**
     * Global position of the focused channel across all channel pages, built from channelPageIndex
     * and the in-page position at 20 channels per page; resetChannelIndex sets it back to 0.
     */
    public int crtChannelIndex;
    /**
     * Global position of the focused program in the channel's program list at 10 programs per
     * page; recomputed by updateProgramInfoAndRefresh, updateProgramPageIndex,
     * updatePlayItemProgramInfo and buildPlayItemForChannel.
     */
    public int crtProgramIndex;
    /**
     * Which list the UI is showing; starts at the channel layer and is changed through
     * setCurrentUiLayer.
     */
    public LayerType layer = LayerType.CHANNEL_LAYER;

    public LoadingPageView view;
    public DialogMediator errorDialogHelper;
    public PlayController2 launcherPresenter;
    /**
     * Set when crtPlayItemBean has just been adopted from the player or a URI. While it is set,
     * startPlayInChannelLayer does not skip a VOD channel even if the player is already on the
     * same program. playProgramIfChanged clears it once it finds the player already on that
     * program.
     */
    public boolean updateUiFromPlayer = false;

    public SmartPlayItemBean getCrtPlayItemBean() {
        return crtPlayItemBean;
    }

    /**
     * A null argument is ignored, so this setter never makes crtPlayItemBean null; otherwise the
     * result of getBasicSmartPlayItemBean for the argument is stored.
     */
    public void setCrtPlayItemBean(SmartPlayItemBean playItemBean) {
        if (playItemBean != null) {
            crtPlayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(playItemBean);
        }
    }

    /**
     * Read by the async program-page callbacks to drop results for a channel the user has already
     * left, and rewritten by nearly every selection and load path.
     */
    public SmartPlayItemBean crtPlayItemBean;//记录播放到剧集还是频道
    /**
     * Set by notifyChannelErrorWithMessage when program data for the focused channel fails; showUI
     * reads it so it will not keep the current layer, then clears it.
     */
    public boolean channelPlayError = false;

    public boolean isChannelPlayError() {
        return channelPlayError;
    }

    /**
     * Starts with an empty SmartPlayItemBean rather than null, so the play and compare methods
     * have an item before showUI first runs.
     */
    public VideoStreamPresenter(LoadingPageView view, PlayController2 launcherPresenter) {
        this.view = view;
        this.crtPlayItemBean = new SmartPlayItemBean();
        errorDialogHelper = new DialogMediator();
        this.launcherPresenter = launcherPresenter;
    }

    public void setCurrentUiLayer(LayerType layer) {
        LogUtils.showLog(TAG, "setCurrentUiLayer layer:" + layer);
        this.layer = layer;
    }

    public LayerType getLayer() {
        return layer;
    }

    public boolean isChannelLayer() {
        return layer == LayerType.CHANNEL_LAYER;
    }

    public boolean isProgramLayer() {
        return layer == LayerType.PROGRAM_LAYER;
    }

    /**
     * True only on the first program of the whole list (global index 0) while the program layer is
     * shown.
     */
    public boolean isProgramLayerAtStart() {
        return (layer == LayerType.PROGRAM_LAYER && crtProgramIndex == 0);
    }

    /**
     * Predicts whether a navigation step would switch layers. Up moves from the channel layer to
     * the program layer unless the tracked item is a live channel. Down moves from the program
     * layer to the channel layer. Every other combination keeps the layer and returns false.
     */
    public boolean isLayerChanging(boolean up) {
        LayerType crtLayer = getLayer();
        LayerType next = up ? toProgramLayerIfNotLive(crtLayer) : toChannelLayerFromProgram(crtLayer);
        return crtLayer != next;
    }

    /**
     * Rebuilds the browsing UI in one of two ways. A smart-position playUri is resolved
     * asynchronously through queryPostionUriPlayItemBean, with msgCode becoming the program code.
     * Otherwise the player's current item decides both the tracked item and the layer before
     * refreshLayerUi runs.
     */
    public final void showUI(final PlayController2 launcherPresenter, final Controllable task,
                       boolean forceGotoChannelLayer, String playUri, String msgCode) {
        // Used as-is when the player has no current item; in that case crtPlayItemBean is left
        // unchanged and the program layer is requested for it.
        LayerType nextLayer = LayerType.PROGRAM_LAYER;
        if (RecommendViewJumpUtil.isSmartPosition(playUri)) {//默认智能推荐
            // Cleared on the URI path too, so an earlier channel failure does not stop a later
            // showUI from keeping its layer.
            channelPlayError = false;//重置channelError
            queryPostionUriPlayItemBean(launcherPresenter, playUri, task, msgCode);
        } else {
            // Indices go to 0 because the async refresh re-locates the item in freshly loaded
            // pages. Example: not forced, no error, same channel and program codes, and the
            // current layer is not the program layer: the current layer is kept. Any change in the
            // codes gives the program layer, and a live item always gives the channel layer.
            if (launcherPresenter.getCurrentItem() != null) {
                resetChannelIndex();
                //频道和节目都未变化且当前不在剧集层时，保持当前层
                if (!forceGotoChannelLayer && !channelPlayError
                        && !isChangeChannel(launcherPresenter) && !isChangeProgramOrChannel(launcherPresenter)
                        && getLayer() != LayerType.PROGRAM_LAYER) nextLayer = getLayer();
                //直播频道走频道层
                if (launcherPresenter.getCurrentItem().isLiveChannel()) {
                    nextLayer = LayerType.CHANNEL_LAYER;
                }
                // Cleared only after the layer decision above has read it.
                channelPlayError = false;
                // From here the tracked item mirrors the player's, so isChangeChannel and
                // isChangeProgramOrChannel report no change until the player moves on.
                crtPlayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(launcherPresenter.getCurrentItem());
                updateUiFromPlayer = true;
                LogUtils.debug(TAG, "showUI showLayer:" + nextLayer + ",mCrtPlayItemBean str:" + crtPlayItemBean.myInfoStr());
            }
            // Also runs when the player has no item, reusing the existing crtPlayItemBean.
            refreshLayerUi(launcherPresenter, task, nextLayer,crtPlayItemBean);
        }
    }

    /**
     * Compares the channel codes of the tracked item and the player's item. A missing item on
     * either side counts as a change, so callers fall back to refreshing.
     */
    public final boolean isChangeChannel(PlayController2 launcherPresenter) {
        SmartPlayItemBean nPlayItemBean = launcherPresenter.getCurrentItem();
        if (crtPlayItemBean != null && nPlayItemBean != null) {
            LogUtils.debug(TAG, "isChangeChannel mCrtPlayItemBean channelCode:" + crtPlayItemBean.channelCode + ",nPlayItemBean channelCode:" + nPlayItemBean.channelCode);
            return !TextUtils.equals(crtPlayItemBean.channelCode, nPlayItemBean.channelCode);
        }
        return true;
    }

    /**
     * Like isChangeChannel but also counts a different program code. It passes true as the
     * fallback, so missing data reads as changed.
     */
    public final boolean isChangeProgramOrChannel(PlayController2 launcherPresenter) {
        SmartPlayItemBean nPlayItemBean = launcherPresenter.getCurrentItem();
        if (crtPlayItemBean != null && nPlayItemBean != null) {
            return nEqualsC(crtPlayItemBean, nPlayItemBean, true);
        }
        return true;
    }

    /**
     * Returns true when the channel codes or the program codes differ. The comparison only runs
     * when both items exist and the tracked crtPlayItemBean has a non-empty program code;
     * otherwise init is returned as given.
     */
    public final boolean nEqualsC(SmartPlayItemBean mPlayItemBean, SmartPlayItemBean nPlayItemBean, boolean init) {
        if (mPlayItemBean != null && nPlayItemBean != null && !TextUtils.isEmpty(crtPlayItemBean.program.getCode())) {
            return !TextUtils.equals(mPlayItemBean.channelCode, nPlayItemBean.channelCode) ||
                    !TextUtils.equals(mPlayItemBean.program.getCode(), nPlayItemBean.program.getCode());
        }
        return init;
    }

    /**
     * Decides whether the UI must be rebuilt from the player state. A missing item on either side,
     * or forceRefresh, always means yes. In the channel layer an empty tracked program code means
     * no refresh; otherwise both layers refresh only when the program codes differ. Any other
     * layer returns false.
     */
    public boolean isNeedRefreshByPlayer(PlayController2 launcherPresenter, boolean forceRefresh) {
        LogUtils.debug(TAG, "isNeedRefreshByPlayer mCrtPlayItemBean:" + crtPlayItemBean);
        LogUtils.debug(TAG, "isNeedRefreshByPlayer launcherPresenter.getCrtPlayItemBean:" + launcherPresenter.getCurrentItem());
        if (crtPlayItemBean == null || launcherPresenter.getCurrentItem() == null || forceRefresh) {
            return true;
        }
        SmartPlayItemBean nPlayItemBean = launcherPresenter.getCurrentItem();
        LogUtils.debug(TAG, "isNeedRefreshByPlayer mCrtPlayItemBean:" + crtPlayItemBean.myInfoStr());
        LogUtils.debug(TAG, "isNeedRefreshByPlayer nPlayItemBean:" + nPlayItemBean.myInfoStr());
        switch (getLayer()) {
            case CHANNEL_LAYER:
                if (TextUtils.isEmpty(crtPlayItemBean.program.getCode())) {
                    return false;
                }
                return !TextUtils.equals(crtPlayItemBean.program.getCode(), nPlayItemBean.program.getCode());
            case PROGRAM_LAYER:
                return !TextUtils.equals(crtPlayItemBean.program.getCode(), nPlayItemBean.program.getCode());
            default:
                return false;
        }
    }

    /**
     * Plays the current selection according to the shown layer; a layer other than these two plays
     * nothing.
     */
    public void realPlay(PlayController2 playController2, Controllable task) {
        LayerType layer = getLayer();
        switch (layer) {
            case CHANNEL_LAYER:
                LogUtils.debug(TAG, "realPlay startPlayInChannelLayer");
                startPlayInChannelLayer(playController2, task);
                break;
            case PROGRAM_LAYER:
                LogUtils.debug(TAG, "realPlay startPlayInProgramLayer");
                startPlayInProgramLayer(playController2);
                break;
        }
    }

    /**
     * Does nothing once isViewDetached is true. Otherwise it records nextLayer as the current
     * layer before the async queries start.
     */
    public final void refreshLayerUi(final PlayController2 launcherPresenter, final Controllable task,
                                final LayerType nextLayer, SmartPlayItemBean nPlayItemBean) {
        LogUtils.debug(TAG, "refreshLayerUI");
        if (isViewDetached()) {
            return;
        }
        setCurrentUiLayer(nextLayer);
        queryChannelAndRefreshView(nextLayer, task, nPlayItemBean);
    }

    /**
     * For the channel layer the channel page is loaded inside updateChannelsNew, so it is not
     * requested here. For any other layer the channel page is fetched first to locate the channel,
     * then programs are loaded.
     */
    public final void queryChannelAndRefreshView(final LayerType nextLayer, final Controllable task, final SmartPlayItemBean nPlayItemBean) {
        LogUtils.showLog(TAG, "queryChannelAndRefreshView queryChannelPackageData");
        //这里要求优化 如果layer传递过来的是channel层，不再重新请求频道数据
        if (nextLayer == LayerType.CHANNEL_LAYER) {
            updateUiDatas(null, nextLayer, nPlayItemBean, task);
        } else {
            int channelPaIndex = nPlayItemBean.channelPageIndex;
            // A channelPageIndex below 1 means the item has no usable channel page; it is reported
            // as a parameter error and nothing is loaded.
            if (channelPaIndex < 1) {
                LogUtils.debug(TAG, "updateChannels params error. return");
                showErrorDialogSimple(task, null, null, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR);
                return;
            }
            SmartPlayHelper.getChannelPageObservable(channelPaIndex)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorObserver<ChannelPage>() {
                        @Override
                        public void handleData(ChannelPage channelPage) {
                            // Locates nPlayItemBean's channel in the page and sets
                            // crtChannelIndex; for an empty page the error dialog has already been
                            // shown.
                            if (!updateCrtChannelIndex(channelPage, task, nPlayItemBean))
                                return;
                            if (isViewDetached()) {
                                LogUtils.error(TAG, "updateChannels FragmentRemoved");
                                return;
                            }
                            LogUtils.debug(TAG, "updateChannels channelPage=" + channelPage.toString());
                            LogUtils.debug(TAG, "updateChannels mCrtChannelIndex=" + crtChannelIndex);
                            // Maps the global index back to a slot in this 20-channel page. When
                            // the code was not found, updateCrtChannelIndex pointed the index at
                            // the page's first channel.
                            int channelIndexInPage = PageUtils.remainder(crtChannelIndex, 20);
                            Channel channel = channelPage.getChannels().get(channelIndexInPage);
                            if (channel != null) {
                                // An isLive() of 0 maps to playType 1 and any other value to 3.
                                // The same mapping is used in buildPlayItemForChannel,
                                // updatePlayItemChannelInfo and updateChannelsNew, and the live
                                // playback branch forces 3.
                                crtPlayItemBean.playType = (channel.isLive() == 0 ? 1 : 3);
                                crtPlayItemBean.channelTemplCode = channel.getTemplCode();
                                crtPlayItemBean.channelName = channel.getName();
                                crtPlayItemBean.channelCode = channel.getCode();
                                crtPlayItemBean.channelPageIndex = nPlayItemBean.channelPageIndex;
                            }
                            view.showChannels(channelPage, "", crtChannelIndex, false);
                            // nextLayer is not the channel layer on this branch, so this continues
                            // into updatePrograms with the freshly filled crtPlayItemBean.
                            updateUiDatas(null, nextLayer, crtPlayItemBean, task);
                        }

                        @Override
                        public void handleError(ErrorBean errorBean) {
                            handleErrorBean(errorBean, task, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                        }
                    });
        }
    }

    /**
     * Binds the task to the view, then loads the data for the target layer. crtLayer is passed on
     * as the layer handed to notifyViewLayer. Any other layer value loads nothing.
     */
    public final void updateUiDatas(LayerType crtLayer, LayerType layer, SmartPlayItemBean nPlayItemBean, Controllable task) {
        LogUtils.debug(TAG, "updateUIDatas nextLayer=" + layer);
        switch (layer) {
            case CHANNEL_LAYER:
                view.bindCallback(task);
                updateChannelsNew(crtLayer, layer, nPlayItemBean, task, true);
                break;
            case PROGRAM_LAYER:
                view.bindCallback(task);
                updatePrograms(crtLayer, layer, nPlayItemBean, task);
                break;
        }
    }

    /**
     * Only the two indices are reset; crtPlayItemBean is kept, unlike
     * resetPlayItemAndChannelIndex.
     */
    public final void resetChannelIndex() {
        LogUtils.debug(TAG, "resetChannelIndex");
        crtChannelIndex = 0;
        crtProgramIndex = 0;
    }

    /**
     * Resolves a smart-position URI in three steps: it builds an item from the URI, asks
     * SmartPlayHelper for the channel page index that belongs to its channel code, then shows the
     * channel layer for it.
     */
    public final void queryPostionUriPlayItemBean(final PlayController2 launcherPresenter, final String playUri,
                                             final Controllable task, String msgCode) {
        resetChannelIndex();
        // A null result means an error dialog has already been shown for the missing channel info.
        final SmartPlayItemBean nPlayItemBean = getSmartPlayItemBeanByUri(playUri, task, msgCode);
        if (nPlayItemBean == null) {
            return;
        }
        // Stays -1 until updateChannelsNew finds the channel in its page and writes 1 or 3.
        nPlayItemBean.playType = -1;
        SmartPlayHelper.getChannelPageCount(nPlayItemBean.channelCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<Integer>() {
                    @Override
                    public void handleData(Integer channelPageIndex) {
                        // The value from getChannelPageCount becomes this item's channel page
                        // index, which updateChannelsNew requires to be at least 1.
                        nPlayItemBean.channelPageIndex = channelPageIndex;
                        LogUtils.debug(TAG, "queryPostionUriPlayItemBean channelPageIndex:" + nPlayItemBean.channelPageIndex);
                        // Replaced only on success, so a failed lookup leaves the old item in
                        // place until the error dialog resets it.
                        crtPlayItemBean = nPlayItemBean;
                        updateUiFromPlayer = true;
                        refreshLayerUi(launcherPresenter, task, LayerType.CHANNEL_LAYER, crtPlayItemBean);
                    }

                    @Override
                    public void handleError(ErrorBean errorBean) {
                        handleErrorBean(errorBean, task, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                    }
                });
    }

    /**
     * Plays the item focused in the channel layer. Live channels play at once with an empty
     * program. VOD channels first load the program page to pick a program. It works on a copy and
     * a snapshot of crtProgramIndex because the program load may finish after a new selection has
     * changed the fields.
     */
    public final void startPlayInChannelLayer(final PlayController2 launcherPresenter, final Controllable task) {
        if (crtPlayItemBean == null || launcherPresenter == null) {
            LogUtils.debug(TAG, "startPlayInChannelLayer mCrtPlayItemBean == null");
            return;
        }
        LogUtils.debug(TAG, "startPlayInChannelLayer mCrtPlayItemBean=" + crtPlayItemBean.myInfoStr());
        final SmartPlayItemBean tmpPlayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(crtPlayItemBean);
        final int programIndex = crtProgramIndex;//临时变量保存一下
        LogUtils.debug(TAG, "startPlayInChannelLayer channelCode:" + tmpPlayItemBean.channelCode + ",pageIndex:" + tmpPlayItemBean.programPageIndex +
                ",programIndex:" + programIndex + ",mCrtPlayItemBean=" + crtPlayItemBean);
        SmartPlayItemBean nPlayItemBean = launcherPresenter.getCurrentItem();
        if (tmpPlayItemBean.isLiveChannel()) {//直播的情况
            // Avoids restarting a live stream the player is already showing for this channel,
            // unless it is stopped.
            if (nPlayItemBean != null && isPlaySameLiveChannelAndNotStopPlay(nPlayItemBean, tmpPlayItemBean)) {
                LogUtils.debug(TAG, "isPlaySameLiveChannelAndNotStopPlay name:" + tmpPlayItemBean.program.getName());
                return;
            }
            // A live channel is played without a program, so a set program is swapped for an empty
            // one in the copy only.
            if (tmpPlayItemBean.program != null && !tmpPlayItemBean.program.getCode().isEmpty()) {
                tmpPlayItemBean.program = new Program();
            }
            // Marks both the tracked item and the copy as live (3), even if they came from a path
            // that set 1 or -1.
            if (crtPlayItemBean.playType != 3) {
                crtPlayItemBean.playType = 3;
                tmpPlayItemBean.playType = 3;
            }
            view.showLoading();
            // The loading indicator is shown first. startPlayList passes the same playItem
            // arguments.
            launcherPresenter.playItem(tmpPlayItemBean, false, false, 2, 3);
        } else {//点播频道的情况
            // The skip is disabled while updateUiFromPlayer is set, so after showUI adopts the
            // player's item the program page is still loaded and shown.
            if (isPlaySameProgramAndNotStopPlay(nPlayItemBean, tmpPlayItemBean) && !updateUiFromPlayer) {
                LogUtils.debug(TAG, "isPlaySameProgramAndNotStopPlay:" + tmpPlayItemBean.program.getName() + "mUpdateUIFromPlayer=" + updateUiFromPlayer);
                return;
            }
            view.bindCallback(task);
            // The snapshot programIndex is the fallback position when the item carries no program
            // code.
            updateRecmdProgramsAndPlay(launcherPresenter, tmpPlayItemBean, programIndex, task);
        }
    }

    /**
     * True only when the player holds a live item of the same channel (codes compared ignoring
     * case) that is not stopped; a null player item gives false.
     */
    public final boolean isPlaySameLiveChannelAndNotStopPlay(SmartPlayItemBean mPlayBean, SmartPlayItemBean tmpPlayItemBean) {
        return (mPlayBean != null &&
                tmpPlayItemBean.channelCode.equalsIgnoreCase(mPlayBean.channelCode)
                && mPlayBean.isLiveChannel()
                && !mPlayBean.isStageStop());
    }

    /**
     * The VOD counterpart: same channel code ignoring case, equal program codes, and the player is
     * not stopped. tmpPlayItemBean.channelCode must not be null because equalsIgnoreCase is called
     * on it.
     */
    public final boolean isPlaySameProgramAndNotStopPlay(SmartPlayItemBean mPlayBean, SmartPlayItemBean tmpPlayItemBean) {
        return (mPlayBean != null &&
                tmpPlayItemBean.channelCode.equalsIgnoreCase(mPlayBean.channelCode)
                && TextUtils.equals(tmpPlayItemBean.program.getCode(), mPlayBean.program.getCode())
                && !mPlayBean.isStageStop());

    }

    public final void startPlayInProgramLayer(PlayController2 launcherPresenter) {
        playProgramIfChanged(crtPlayItemBean, launcherPresenter);
    }

    /**
     * Starts playBean unless the player is already on that program. In that case it clears
     * updateUiFromPlayer instead, which ends the player-driven refresh.
     */
    public final void playProgramIfChanged(SmartPlayItemBean playBean, PlayController2 launcherPresenter) {
        if (playBean == null || launcherPresenter == null) {
            return;
        }
        SmartPlayItemBean item = SmartPlayItemBean.getBasicSmartPlayItemBean(playBean);
        SmartPlayItemBean mPlayBean = launcherPresenter.getCurrentItem();
        if (isPlaySameProgramAndNotStopPlay(mPlayBean, item)) {
            if (updateUiFromPlayer)
                updateUiFromPlayer = false;
            LogUtils.debug(TAG, "isPlaySameProgramAndNotStopPlay:" + item.program.getName());
            return;
        }
        startPlayList(launcherPresenter, item);
    }

    /**
     * Moves the tracked item to another program page while keeping its position within the page.
     * It recomputes the global program index from both at 10 per page and returns the unchanged
     * in-page position.
     */
    public int updateProgramPageIndex(int nextPageIndex) {
        crtPlayItemBean.programPageIndex = nextPageIndex;
        crtProgramIndex = PageUtils.globalPosition(nextPageIndex, crtPlayItemBean.programListIndexInPage,
                10);
        return crtPlayItemBean.programListIndexInPage;
    }

    /**
     * Builds the item to play when focus moves to a different channel, choosing the program from
     * the channel's play record or at random. It also rewrites crtProgramIndex, which starts at 0
     * and stays 0 on the resume branches, so programListIndexInPage is then derived from 0.
     */
    public SmartPlayItemBean buildPlayItemForChannel(SmartPlayItemBean playBean, int channelPaIndex, Channel crtChannel) {
        LogUtils.debug(TAG, "getPgmByRecordOrRandomInCh crtPlayItemBean:" + playBean.myInfoStr());
        SmartPlayItemBean dstPlayItemBean = new SmartPlayItemBean();
        crtProgramIndex = 0;
        ChPlayRecord chPlayRecord = null;
        // Without a channel code no play record lookup is attempted.
        if (!TextUtils.isEmpty(crtChannel.getCode())) {
            chPlayRecord = launcherPresenter.getPlayRecord(crtChannel.getCode());
        }
        if (chPlayRecord != null) {
            if (chPlayRecord.shouldGoOnPlay()) {//续播退出码
                dstPlayItemBean.program = ProgramKt.buildProgram(chPlayRecord.programCode);
                dstPlayItemBean.programPageIndex = chPlayRecord.programPageIndex;
                LogUtils.debug(TAG, "getPgmByRecordOrRandomInCh,shouldGoOnPlay mCrtProgramIndex:" + crtProgramIndex);
            } else {//非续播的情况
                // A record that should not resume does one of two things. It advances to the next
                // program in the channel, or, for a multi-part program with a known next clip, it
                // stays on the same program and queues that clip.
                if (!chPlayRecord.isProgramMultiVod
                        || TextUtils.isEmpty(chPlayRecord.nextMultiClipCode)) {//非连播剧集或没有下一集时，播放频道内下一个节目
                    // Example: a record at in-page index 2 in a channel with count 5 gives 3, and
                    // index 4 (count minus one) wraps to 0. The program is left empty, so it is
                    // resolved later by index rather than by code.
                    crtProgramIndex = nextProgramIndex(chPlayRecord.programListIndexInPage, crtChannel);
                    dstPlayItemBean.programPageIndex = PageUtils.pageCount(crtProgramIndex, 10);
                    dstPlayItemBean.program = ProgramKt.buildProgram();
                    LogUtils.debug(TAG, "getPgmByRecordOrRandomInCh,chPlayRecord.isProgramMultiVod mCrtProgramIndex:" + crtProgramIndex);
                } else {
                    // Same program and page as the record, with playback continuing at the next
                    // clip.
                    dstPlayItemBean.program = ProgramKt.buildProgram(chPlayRecord.programCode);
                    dstPlayItemBean.programPageIndex = chPlayRecord.programPageIndex;
                    dstPlayItemBean.playVideoClipCode = chPlayRecord.nextMultiClipCode;
                    LogUtils.debug(TAG, "getPgmByRecordOrRandomInCh,else mCrtProgramIndex:" + crtProgramIndex);
                }
            }
        } else if (!TextUtils.isEmpty(playBean.channelCode)) {
            //当用户没有播放记录时，随机选一个靠前的节目播放
            crtProgramIndex = pickRandomProgramIndex(crtChannel);
            // Reached only with no play record and a non-empty incoming channel code. With
            // neither, the program fields keep their defaults and crtProgramIndex stays 0.
            dstPlayItemBean.programPageIndex = PageUtils.pageCount(crtProgramIndex, 10);
            dstPlayItemBean.program = ProgramKt.buildProgram();
            LogUtils.debug(TAG, "getPgmByRecordOrRandomInCh,mCrtProgramIndex:" + crtProgramIndex);
        }

        // channelPaIndex is the global channel position here; it is turned into a page index at 20
        // channels per page.
        dstPlayItemBean.channelPageIndex = PageUtils.pageCount(channelPaIndex, 20);
        dstPlayItemBean.channelName = crtChannel.getName();
        dstPlayItemBean.channelCode = crtChannel.getCode();
        dstPlayItemBean.channelTemplCode = crtChannel.getTemplCode();
        dstPlayItemBean.playType = crtChannel.isLive() == 0 ?
                1 : 3;
        // The in-page position is taken from the chosen global index at 10 per page, matching
        // programPageIndex on the non-resume branches.
        dstPlayItemBean.programListIndexInPage = PageUtils.remainder(crtProgramIndex, 10);
        return dstPlayItemBean;
    }

    //用户从来没有浏览这个频道时，在第0集和10集取随机数
    public final int pickRandomProgramIndex(Channel crtChannel) {
        if (crtChannel.getCount() <= 0) {
            return 0;
        } else {
            Random random = new Random();
            int index = Math.min(10, crtChannel.getCount());
            index = random.nextInt(index);
            LogUtils.debug(TAG, "getNextPlayProgramIndex:" + crtChannel.getCount() + ",index:" + index);
            return index;
        }
    }

    /**
     * Wraps to 0 when the given position is at or past count minus one; otherwise it adds one.
     */
    public int nextProgramIndex(int programListIndexInPage, Channel crtChannel) {
        int nextIndex;
        if (programListIndexInPage >= (crtChannel.getCount() - 1)) {
            nextIndex = 0;
        } else {
            nextIndex = programListIndexInPage + 1;
        }
        return nextIndex;
    }

    /**
     * Takes the channel code from element 1 of the array from getChannelCode, and msgCode becomes
     * the program code. A null array shows a parameter error and returns null.
     */
    public final SmartPlayItemBean getSmartPlayItemBeanByUri(String playUri, Controllable task, String msgCode) {
        String[] channelInof = RecommendViewJumpUtil.getChannelCode(playUri);
        if (channelInof == null) {
            showErrorDialogSimple(task, null, null, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR);
            return null;
        } else {
            SmartPlayItemBean playItemBean = new SmartPlayItemBean();
            playItemBean.channelCode = channelInof[1];
            playItemBean.program = ProgramKt.buildProgram(msgCode);
            LogUtils.debug(TAG, "getSmartPlayItemBeanByUri :" + playItemBean.myInfoStr());
            return playItemBean;
        }
    }

    /**
     * Applies a focus change to crtPlayItemBean, using the handler for the layer the selection
     * came from.
     */
    public void selectChannelIndex(LayerType crtLayer, IndexedValue selectInfo) {
        switch (crtLayer) {
            case CHANNEL_LAYER:
                updatePlayItemChannelInfo(selectInfo);
                break;
            case PROGRAM_LAYER:
                updatePlayItemProgramInfo(selectInfo);
                break;
        }
        LogUtils.debug(TAG, "mCrtChannelIndex=" + crtChannelIndex + ",mCrtProgramIndex=" + crtProgramIndex);
        LogUtils.debug(TAG, "selectChannelIndex:" + crtPlayItemBean.myInfoStr() + ",Layer:" + crtLayer);
    }

    /**
     * selectInfo.index is used as the global program position. Re-selecting the same program only
     * swaps in the new Program object. A different program gives a fresh item whose page and
     * in-page position come from that position and whose clip codes are cleared.
     */
    public void updatePlayItemProgramInfo(IndexedValue selectInfo) {
        if (!(selectInfo.value instanceof Program)) {
            LogUtils.error(TAG, "updatePlayItemProgramInfo selectInfo.selectItemData is not Program");
            return;
        }
        Program program = (Program) selectInfo.value;
        if (TextUtils.equals(crtPlayItemBean.program.getCode(), program.getCode())) {
            LogUtils.debug(TAG, "==> updatePlayItemProgramInfo: the same program return.");
            crtPlayItemBean.program = program;
            return;
        }
        int posInOneList = selectInfo.index;
        LogUtils.debug(TAG, "updatePlayItemProgramInfo,mCrtProgramIndex:" + crtProgramIndex + ",pos\uff1a" + posInOneList);
        crtProgramIndex = posInOneList;
        SmartPlayItemBean newPlayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(crtPlayItemBean);
        newPlayItemBean.programPageIndex = PageUtils.pageCount(posInOneList, 10);
        newPlayItemBean.program = program;
        newPlayItemBean.programListIndexInPage = PageUtils.remainder(crtProgramIndex, 10);
        newPlayItemBean.playVideoClipCode = "";
        newPlayItemBean.playNextVideoClipCode = "";
        crtPlayItemBean = newPlayItemBean;
    }

    /**
     * Only view type 3000 is bound; other types are ignored.
     */
    public void bindFloatViewData(int viewType, FloatFocusView view) {
        LogUtils.showLog("VideoStreamPresenter_JORIN_RV", "bindFloatViewData viewType:" + viewType);
        switch (viewType) {
            case 3000:
                bindProgramFocusData(viewType, view);
                break;
        }
    }

    /**
     * Builds the floating focus panel data for the tracked channel and program, with playback auth
     * state attached. Nothing is bound when no channel code is tracked.
     */
    public final void bindProgramFocusData(int viewType, FloatFocusView view) {
        SmartPlayItemBean playItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(crtPlayItemBean);
        if (TextUtils.isEmpty(playItemBean.channelCode)) {
            LogUtils.debug(TAG, "bindProgramFocusData channelCode is null");
            return;
        }
        LogUtils.debug(TAG, "bindProgramFocusData playItemBean=" + playItemBean.myInfoStr());
        ProgramFloatBean data = new ProgramFloatBean(playItemBean.channelCode, playItemBean.program);
        updateAuthResult(data);
        view.bindData(viewType, data);
    }

    /**
     * Copies the auth result, the raw auth JSON and the play stage from the player only if the
     * panel's program is the one now playing. Otherwise it clears them and sets play state 24. It
     * returns without changes when the panel has no program or the player has no item.
     */
    private void updateAuthResult(ProgramFloatBean pfb) {
        if (pfb.getProgram() == null || launcherPresenter.getCurrentItem() == null) {
            return;
        }
        String code = pfb.getProgram().getCode();
        SmartPlayItemBean nowPlayItem = launcherPresenter.getCurrentItem();//获取当前播放片的鉴权信息
        if (!TextUtils.isEmpty(code) && nowPlayItem != null && nowPlayItem.program != null &&
                code.equals(nowPlayItem.program.getCode())) {
            pfb.setAuthResult(nowPlayItem.authResult);
            pfb.setAuthOrigenalResultJson(nowPlayItem.authOrigenalResultJson);
            pfb.setPlayState(nowPlayItem.mPlayStage);
        } else {
            pfb.setAuthResult(null);
            pfb.setAuthOrigenalResultJson("");
            pfb.setPlayState(24);
        }
    }

    /**
     * Handles a selection in the channel layer. Re-focusing the same index with a known channel
     * only refreshes the name and template. Moving to a channel with the same code also refreshes
     * playType and keeps the program. Any other channel gets a new item from
     * buildPlayItemForChannel.
     */
    public final void updatePlayItemChannelInfo(final IndexedValue selectInfo) {
        LogUtils.debug(TAG, "updatePlayItemChannelInfo thread id =" + Thread.currentThread().getId());
        int pos = selectInfo.index;
        LogUtils.debug(TAG, "updatePlayItemChannelInfo,mCrtChannelIndex:" + crtChannelIndex + ",pos\uff1a" + pos + ",mCrtProgramIndex:" + crtProgramIndex);
        if (!(selectInfo.value instanceof Channel)) {
            LogUtils.error(TAG, "updatePlayItemChannelInfo selectInfo.selectItemData is not Channel");
            return;
        }
        Channel crtChannel = (Channel) selectInfo.value;
        if (crtChannelIndex == pos && !TextUtils.isEmpty(crtPlayItemBean.channelCode)) {
            crtPlayItemBean.channelName = crtChannel.getName();
            crtPlayItemBean.channelTemplCode = crtChannel.getTemplCode();
        } else {
            crtChannelIndex = pos;
            // crtChannel.getCode() must not be null here, since equalsIgnoreCase is called on it.
            if (crtChannel.getCode().equalsIgnoreCase(crtPlayItemBean.channelCode)) {
                crtPlayItemBean.channelName = crtChannel.getName();
                crtPlayItemBean.channelTemplCode = crtChannel.getTemplCode();
                crtPlayItemBean.playType = crtChannel.isLive() == 0 ?
                        1 : 3;
                return;
            } else {
                crtPlayItemBean = buildPlayItemForChannel(crtPlayItemBean, pos, crtChannel);
            }
        }
        LogUtils.debug(TAG, "updatePlayItemChannelInfo updated mCrtPlayItemBean = " + crtPlayItemBean.myInfoStr());
    }

    /**
     * Finds nPlayItemBean's channel in the page by code and sets crtChannelIndex from the bean's
     * channel page and that position at 20 per page. A missing code falls back to the page's first
     * entry. It returns false, after showing a data-failure dialog, only for an empty page.
     */
    public final boolean updateCrtChannelIndex(ChannelPage channelPage, Controllable job, SmartPlayItemBean nPlayItemBean) {
        List<Channel> tList = channelPage.getChannels();
        if (tList.size() == 0) {
            LogUtils.error(TAG, "[updateCrtChannelIndex] " + "\u9891\u9053\u5217\u8868\u4e3a\u7a7a");
            showErrorDialogSimple(job, null, null,
                    ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
            return false;
        }
        int channelIndexInThePage = PageUtils.indexOfCode(tList, nPlayItemBean.channelCode);
        if (channelIndexInThePage == -1) {
            crtChannelIndex = PageUtils.globalPosition(nPlayItemBean.channelPageIndex, 0, 20);
            channelIndexInThePage = 0;
        } else {
            crtChannelIndex = PageUtils.globalPosition(nPlayItemBean.channelPageIndex, channelIndexInThePage, 20);
        }
        LogUtils.debug(TAG, "updateCrtChannelIndex channelIndexInThePage:" + channelIndexInThePage + ",tList.size():"
                + tList.size() + ",mCrtChannelIndex:" + crtChannelIndex + ",playItemBean.channelCode:" + nPlayItemBean.channelCode);
        return true;
    }

    /**
     * Loads the channel page for the channel layer, sets crtChannelIndex and the tracked channel
     * fields, shows the channels, then sets the view's layer. playItemBean needs a
     * channelPageIndex of at least 1.
     */
    public final void updateChannelsNew(LayerType dstLayer,
                                   final LayerType nextLayer,
                                   final SmartPlayItemBean playItemBean,
                                   final Controllable task,
                                   boolean init) {
        LogUtils.debug(TAG, "updateChannels updateChannelsNew : , channelPageIndex : " + playItemBean.channelPageIndex + ",channelName:" + playItemBean.channelName);
        int channelPageIndex = playItemBean.channelPageIndex;
        if (channelPageIndex < 1) {
            LogUtils.debug(TAG, "updateChannels params error. return");
            showErrorDialogSimple(task, null, null,
                    ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR);
            return;
        }

        SmartPlayHelper.getChannelPageObservable(channelPageIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ChannelPage>() {
                    @Override
                    public void handleError(ErrorBean errorBean) {
                        handleErrorBean(errorBean, task, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                    }

                    @Override
                    public void handleData(ChannelPage channelPage) {
                        // The result is dropped when nextLayer is not the channel layer or the
                        // task is still running.
                        if (!isValidUpdatedState(LayerType.CHANNEL_LAYER, nextLayer, task)) {
                            return;
                        }
                        if (!updateCrtChannelIndex(channelPage, task, playItemBean))
                            return;

                        if (isViewDetached()) {
                            LogUtils.error(TAG, "updateChannels FragmentRemoved");
                            return;
                        }

                        LogUtils.debug(TAG, "updateChannels channelPage=" + channelPage.toString());
                        LogUtils.debug(TAG, "updateChannels mCrtChannelIndex=" + crtChannelIndex);
                        int channelIndexInPage = PageUtils.remainder(crtChannelIndex, 20);
                        Channel dstChannel = channelPage.getChannels().get(channelIndexInPage);
                        if (dstChannel != null) {
                            crtPlayItemBean.playType = (dstChannel.isLive() == 0 ? 1 : 3);
                            crtPlayItemBean.channelTemplCode = dstChannel.getTemplCode();
                            crtPlayItemBean.channelName = dstChannel.getName();
                            crtPlayItemBean.channelCode = dstChannel.getCode();
                            crtPlayItemBean.channelPageIndex = playItemBean.channelPageIndex;
                        }
                        // After the list is shown, the view is told it is now on the channel
                        // layer.
                        view.showChannels(channelPage, "", crtChannelIndex, true);
                        notifyViewLayer(view, dstLayer, LayerType.CHANNEL_LAYER);
                    }
                });
    }

    /**
     * Rejects a result when the layer it was loaded for is not the layer this callback serves, or
     * when a non-null job is still running. A null job counts as idle.
     */
    public final boolean isValidUpdatedState(LayerType dstLayer, LayerType nextLayer, Controllable job) {
        if (nextLayer != dstLayer || (job != null && job.isRunning())) {
            LogUtils.error(TAG, "isValidUpdatedState false");
            return false;
        }
        return true;
    }

    /**
     * Loads the program page for the channel-layer item and then plays the resolved program. The
     * view must know the channel; otherwise loading is hidden and nothing plays.
     */
    public final void updateRecmdProgramsAndPlay(final PlayController2 playController2,
                                            final SmartPlayItemBean playItemBean,
                                            final int programIndex, final Controllable task) {
        LogUtils.debug(TAG, "updateRecmdProgramsAndPlay playItemBean.channelCode=" + playItemBean.channelCode +
                ",programIndex=" + programIndex);
        Channel channel = findChannel(playItemBean.channelCode);
        if (channel == null) {
            view.hideLoading();
            LogUtils.debug(TAG, "updatePrograms channel is null");
            return;
        }
        SmartPlayHelper.getProgramPageConcatObservable(channel, playItemBean.programPageIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ProgramPage>() {
                    @Override
                    public void handleData(ProgramPage programPage) {
                        // Each early return hides the loading indicator that
                        // startPlayInChannelLayer showed.
                        if (programPage == null || programPage.getPrograms().size() <= 0) {
                            view.hideLoading();
                            LogUtils.error(TAG, "updatePrograms programPage is null");
                            return;
                        }
                        if (isViewDetached()) {
                            view.hideLoading();
                            LogUtils.error(TAG, "updatePrograms FragmentRemoved");
                            return;
                        }

                        // The user may have focused another channel while the page loaded, so a
                        // page whose parent code differs from the tracked channel is dropped. A
                        // null tracked code skips this check.
                        String cpChannelCode = crtPlayItemBean.channelCode;
                        if (cpChannelCode != null && !TextUtils.equals(cpChannelCode, programPage.getParentCode())) {
                            view.hideLoading();
                            LogUtils.error(TAG, "updateRecmdProgramsAndPlay channelCode =" + cpChannelCode +
                                    ", getParentCode=" + programPage.getParentCode());
                            return;
                        }

                        // Resolves the program by its code or by the snapshot index, updates
                        // crtProgramIndex and the shown list, then plays it unless it is already
                        // playing.
                        crtPlayItemBean = updateProgramInfoAndRefresh(programPage, playItemBean, programIndex);
                        playProgramIfChanged(crtPlayItemBean, playController2);
                    }

                    @Override
                    public void handleError(ErrorBean errorBean) {
                        LogUtils.error(TAG, errorBean.toString());
                        // With no hint the default channel error text is used; otherwise the hint
                        // is shown.
                        if (errorBean.getHintMsg().isEmpty()) {
                            notifyChannelError(playItemBean, true);
                        } else {
                            notifyChannelErrorWithMessage(playItemBean, true, errorBean.getHintMsg());
                        }
                        view.hideLoading();
                    }
                });
    }

    /**
     * Reports a failure for fromItemBean. If playData is set and the user has already moved to
     * another channel, it only logs. Otherwise, unless isViewDetached, it sets channelPlayError
     * and shows an error naming the channel, falling back to the channel code when the name is
     * empty.
     */
    public final void notifyChannelErrorWithMessage(SmartPlayItemBean fromItemBean, boolean playData, String msg) {
        boolean isChangeChannel = !fromItemBean.channelCode.equalsIgnoreCase(crtPlayItemBean.channelCode) && playData;
        if (isChangeChannel) {
            LogUtils.debug(TAG, "onErrorChannelPlayerDataError change focusUI " + crtPlayItemBean.myInfoStr());
        } else {
            if (isViewDetached()) return;
            String channelName = fromItemBean.channelName;
            if (TextUtils.isEmpty(channelName)) {
                channelName = fromItemBean.channelCode;
            }
            channelPlayError = true;
            LogUtils.debug(TAG, "onErrorChannelPlayerDataError:" + channelName);
            view.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL, channelName, msg);
        }
    }

    public final void notifyChannelError(SmartPlayItemBean fromItemBean, boolean playData) {
        notifyChannelErrorWithMessage(fromItemBean, playData, "");
    }

    /**
     * Negative positions map to 0; otherwise the result is the position within a sub-page of
     * subPageSize.
     */
    public int getInitPosInOneList(int variousListIndex, int subPageSize) {
        LogUtils.debug(TAG, "getInitPosInOneList currentProgramInAllList=" + variousListIndex);
        if (variousListIndex < 0)
            return 0;
        return PageUtils.remainder(variousListIndex, subPageSize);
    }

    /**
     * Loads the program page for the program layer and refreshes the program list and the view
     * layer, without starting playback. It is skipped, with loading hidden, when the view does not
     * know the channel or the task is still running.
     */
    public final void updatePrograms(LayerType crtLayer,
                                final LayerType nextLayer,
                                final SmartPlayItemBean playItemBean,
                                final Controllable task) {
        LogUtils.debug(TAG, "updatePrograms channelCode:"
                + playItemBean.channelCode + ",pageIndex:" + playItemBean.programPageIndex);
        Channel channel = findChannel(playItemBean.channelCode);
        if (channel == null || (task != null && task.isRunning())) {
            LogUtils.debug(TAG, "updatePrograms channel is null");
            view.hideLoading();
            return;
        }
        SmartPlayHelper.getProgramPageConcatObservable(channel, playItemBean.programPageIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ProgramPage>() {
                    @Override
                    public void handleData(ProgramPage programPage) {
                        LogUtils.debug(TAG, "updatePrograms thread id =" + Thread.currentThread().getId());
                        // Checked again on arrival because the layer or the task may have changed
                        // while the page loaded.
                        if (!isValidUpdatedState(LayerType.PROGRAM_LAYER, nextLayer, task)) {
                            view.hideLoading();
                            return;
                        }

                        if (isViewDetached()) {
                            LogUtils.error(TAG, "updatePrograms FragmentRemoved");
                            view.hideLoading();
                            return;
                        }

                        if (programPage == null || programPage.getPrograms().size() <= 0) {
                            LogUtils.error(TAG, "updatePrograms programPage == null || programPage.getPrograms().size() <= 0");
                            view.hideLoading();
                            return;
                        }

                        String cpChannelCode = crtPlayItemBean.channelCode;
                        if (cpChannelCode != null && !TextUtils.equals(cpChannelCode, programPage.getParentCode())) {
                            view.hideLoading();
                            LogUtils.error(TAG, "updatePrograms channelCode =" + cpChannelCode +
                                    ", getParentCode=" + programPage.getParentCode());
                            return;
                        }
                        // Uses the live crtProgramIndex, not a snapshot, as the fallback position
                        // when the item has no program code.
                        crtPlayItemBean = updateProgramInfoAndRefresh(programPage, playItemBean, crtProgramIndex);

                        notifyViewLayer(view, crtLayer, nextLayer);
                    }

                    @Override
                    public void handleError(ErrorBean errorBean) {
                        LogUtils.error(TAG, errorBean.toString());
                        // Unlike updateRecmdProgramsAndPlay, a failure here opens the full error
                        // dialog, which also resets the tracked item and indices.
                        showErrorDialog(task, errorBean.getTraceId(), errorBean.getErrorUrl(),
                                ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL,errorBean.getHintMsg());
                    }
                });
    }

    /**
     * Picks the program in the page that matches nPlayBean's program code, or the position from
     * initPosInAllList when the code is empty, using 0 when nothing matches. It stores the result
     * in crtPlayItemBean and crtProgramIndex (built from nPlayBean's page and the in-page
     * position), shows the program list, and returns the new item.
     */
    public final SmartPlayItemBean updateProgramInfoAndRefresh(ProgramPage programPage, SmartPlayItemBean nPlayBean, int initPosInAllList) {
        LogUtils.debug(TAG, "updateProgramInfoAndRefreshProgramUI playItemBean.program.getCode=" + nPlayBean.program.getCode() + ",programIndex=" + initPosInAllList);
        LogUtils.debug(TAG, "updateProgramInfoAndRefreshProgramUI programPage.getPrograms()=" + programPage.getPrograms().toString());
        int positionInThePage = resolveProgramIndexInPage(nPlayBean.program.getCode(), programPage.getPrograms(), initPosInAllList);
        LogUtils.debug(TAG, "updateProgramInfoAndRefreshProgramUI programIndexInPage=" + positionInThePage);
        if (positionInThePage == -1) {
            positionInThePage = 0;
        }
        Program program = programPage.getPrograms().get(positionInThePage);
        SmartPlayItemBean newmCrtPlayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(nPlayBean);
        newmCrtPlayItemBean.program = program;
        newmCrtPlayItemBean.programListIndexInPage = positionInThePage;
        crtPlayItemBean = newmCrtPlayItemBean;
        crtProgramIndex = PageUtils.globalPosition(nPlayBean.programPageIndex, positionInThePage, 10);
        LogUtils.debug(TAG, "updateProgramInfoAndRefreshProgramUI mCrtProgramIndex=" + crtProgramIndex);
        view.showPrograms(programPage, nPlayBean.channelTemplCode, crtProgramIndex);
        LogUtils.debug(TAG, "updateProgramInfoAndRefreshProgramUI updatePrograms after");
        return newmCrtPlayItemBean;
    }

    /**
     * With a program code, returns its index in the list, or -1 when it is absent. Without one,
     * uses programAbsIndex's slot in a 10-program page, set to 0 if it lies past the list.
     * Example: a page holding 4 programs and a slot of 6 gives 0.
     */
    public final int resolveProgramIndexInPage(String srcCode, List<Program> programList, int programAbsIndex) {
        int result = PageUtils.remainder(programAbsIndex, 10);
        if (!TextUtils.isEmpty(srcCode)) {
            result = PageUtils.indexOfCode(programList, srcCode);
            if (result == -1) {
                LogUtils.debug(TAG, "updateRecmdProgramsAndPlay indexInThePage error:" + result);
                return -1;
            }
        } else {
            if (result >= programList.size()) {
                LogUtils.debug(TAG, "getProgramIndexInPage programIndex error:"
                        + programAbsIndex + ",listProgramIndex:" + result);
                return 0;
            }
        }
        return result;
    }

    /**
     * Plays nothing while isSwitchToHomeView is true.
     */
    public final void startPlayList(PlayController2 launcherPresenter, SmartPlayItemBean playItem) {
        LogUtils.debug(TAG, "startPlayList getProgramInfo:" + getProgramInfo() + ",isSwitchToHomeView:" + isSwitchToHomeView());
        if (isSwitchToHomeView())
            return;
        launcherPresenter.playItem(playItem, false, false, 2, 3);
    }

    public final String getProgramInfo() {
        return "CurrentChannel=" + crtChannelIndex + "CurrentProgram=" + crtProgramIndex;
    }

    /**
     * True when there is no view or when view.isAttached() reports true.
     */
    public boolean isSwitchToHomeView() {
        return view == null || view.isAttached();
    }

    /**
     * Only the program layer changes (to the channel layer); every other layer is returned
     * unchanged.
     */
    public LayerType toChannelLayerFromProgram(LayerType layer) {
        switch (layer) {
            case PROGRAM_LAYER:
                layer = LayerType.CHANNEL_LAYER;
                break;
        }
        return layer;
    }

    /**
     * Only the channel layer moves (to the program layer), and only when crtPlayItemBean is not
     * live.
     */
    public LayerType toProgramLayerIfNotLive(LayerType layer) {
        switch (layer) {
            case CHANNEL_LAYER:
                if (!crtPlayItemBean.isLiveChannel()) {
                    layer = LayerType.PROGRAM_LAYER;
                }
                break;
        }
        return layer;
    }

    /**
     * Channel lookup goes through the view's loaded data; it returns null without a view or a
     * code.
     */
    public final Channel findChannel(String channelCode) {
        if (view != null && channelCode != null) {
            return view.findChannel(channelCode);
        }
        return null;
    }

    /**
     * True when there is no view or the view reports it is not loading; the async callbacks use
     * this before touching the UI.
     */
    public boolean isViewDetached() {
        return (view == null || !view.isLoading());
    }

    /**
     * After this, isViewDetached and isSwitchToHomeView both return true.
     */
    public void detachView() {
        view = null;
    }

    /**
     * Passes a null hint, so the dialog shows the default text for errorType.
     */
    public final void showErrorDialogSimple(Controllable task, String traceId, String url, ErrorCodeUtils.ErrorType errorType) {
        showErrorDialog(task, traceId, url, errorType, null);
    }

    /**
     * Does nothing when isViewDetached is true. Otherwise it first resets the tracked item and
     * both indices, then shows the dialog on the view's fragment through DialogMediator.
     */
    public final void showErrorDialog(Controllable task, String traceId, String requestUrl
            , ErrorCodeUtils.ErrorType errorType, String hintMsg) {
        if (isViewDetached()) {
            return;
        }
        resetPlayItemAndChannelIndex();
        Fragment fragment = view.getFragment();
        LogUtils.debug(TAG, "showErrorMsgDialog,msg:" + errorType);
        errorDialogHelper.showErrorMsgDialog(fragment, task, errorType, hintMsg, traceId, requestUrl);
    }

    /**
     * getHintMsg must not be null. An empty hint falls back to the default message for errorType.
     */
    public final void handleErrorBean(ErrorBean bean, Controllable task, ErrorCodeUtils.ErrorType errorType) {
        if (bean.getHintMsg().isEmpty()) {
            showErrorDialogSimple(task, bean.getTraceId(), bean.getErrorUrl(), errorType);
        } else {
            showErrorDialog(task, bean.getTraceId(), bean.getErrorUrl(), errorType,bean.getHintMsg());
        }
    }

    /**
     * Replaces the tracked item with an empty one and sets both indices to 0; called before every
     * error dialog.
     */
    public final void resetPlayItemAndChannelIndex() {
        crtPlayItemBean = new SmartPlayItemBean();
        resetChannelIndex();
    }

    /**
     * Sets the view's layer to nextLayer.
     */
    public final void notifyViewLayer(LoadingPageView view, LayerType crtLayer, LayerType nextLayer) {
        view.setLayer(nextLayer);
    }
}
