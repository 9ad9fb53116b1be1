/*
 * Presenter for the launcher home screen's recommendation pool. It fetches the smart floor and tab
 * list through a FloorDataProvider, builds floor pages and video play requests, and delivers
 * results to listener interfaces. Most work runs as one-shot RxJava chains on Schedulers.io() with
 * results observed on the Android main thread, and many listeners are held only through
 * WeakReference. Playback state for smart-floor channels lives in RecommendChannelBean objects
 * keyed by channel code: updateSmartFloor fills the newChannelBeans staging map, showFloorAt
 * merges it into channelBeans at once, and refreshData stages a new bean that showFloorData later
 * swaps in. A Handler and two AtomicBoolean flags throttle shortcut-menu reloads to one per
 * refreshIntervalSeconds.
 */
package app.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.play.HomeView;
import app.play.NameListSource;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.floor.FloorCollectionType;
import com.lanvezo.ott.data.entity.floor.FloorPageBean;
import com.lanvezo.ott.data.entity.floor.SingleFloorCollection;
import com.lanvezo.ott.data.entity.floor.SmartFloorAndTabBean;
import com.lanvezo.ott.data.entity.jx.JxCategoryMap;
import com.lanvezo.ott.data.entity.jx.JxChannelMap;
import com.lanvezo.ott.data.entity.mode.ModeMenuResult;
import com.lanvezo.ott.data.entity.mode.ModePageResult;
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair;
import com.lanvezo.ott.data.entity.stream.NavPageResultV2;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.launcher.video.VideoStreamRepository;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;

import app.data.manager.FloorDataManager;
import app.data.manager.FloorDataProvider;
import app.data.manager.DataManagerHolder;

import app.home.callback.HomeActionListener;
import app.home.callback.RecommendActionListener;
import app.home.callback.HomeDataListener;
import app.home.callback.NavDataListener;
import app.home.callback.RecommendDataListener;
import app.home.callback.RecommendItemListener;
import app.home.callback.ModeMenuListener;
import app.home.callback.ShortcutVisibilityListener;

import app.helper.JxParamUtils;

import app.recommend2.ExtraDataSource;
import app.recommend2.LinkInfo;

import app.recommend3.AuthParams;
import app.recommend3.VideoStreamData;

import app.batch.ScheduleProgramBatchAgent;
import app.batch.ScheduleProgramCustomer;

import app.cache.StreamDataCache;

import app.order.OttDataManager;

import app.countdown2.CpCodeUtils;
import app.countdown2.TabDataHolderV2;

import app.player3.PlayerType;

import util.PageFlowUtils;

import launcher.config.LauncherConfig;

import stream.PlayRequest;
import stream.VideoStreamViewData;

import state.LayoutStyle;

import playerview.ChannelListView;

import epg.callback.EpgResultListener;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.Pair;

import datasource.UrlPlayerOptions;

import program.ProgramCategory;
import program.ProgramEvent;
import design.DesignConstants;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements HomeView. Each method either answers synchronously from the in-memory channel beans
 * or starts an RxJava chain whose Disposable is not kept. A started request therefore runs to its
 * end, and its listener is reached only if it is still reachable, where the code wraps it in a
 * WeakReference.
 */
public class RecommendPoolPresenter implements HomeView {
    private static final String TAG = "RecommendPoolPresenter";

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
    /**
     * Starts true, so showFocusItem only records a pending request until resetUpdateFlag sets this
     * to false. That happens when the delayed message posted by showFocusState fires and no key
     * action is pending. While true, a new shortcut reload is held back.
     */
    public AtomicBoolean delayReloadFlag = new AtomicBoolean(true);
    /**
     * Set by showFocusItem while a reload window is still open. resetUpdateFlag consumes it with
     * compareAndSet(true, false) and starts one more reload in place of all requests collected
     * during the window.
     */
    public AtomicBoolean keyActionFlag = new AtomicBoolean(false);
    /**
     * The bean that the smart channel view is playing. loadProgramList sets or clears it.
     * showFloorData drops it when the swapped-in map holds no bean equal to it, and equality there
     * compares channel codes.
     */
    public RecommendChannelBean currentChannel;
    /**
     * Created lazily by each video-data method before first use, and shared by all of them.
     * hideLoading clears its cache.
     */
    public VideoStreamRepository videoStreamRepository;
    /**
     * Filled by showLoading and left at 0 until then. It sets the shortcut reset delay (value ×
     * 1000 ms) and the StreamDataCache floor cache period. With 300, the reset message fires after
     * 300000 ms. With 0, it fires on the next loop pass.
     */
    public int refreshIntervalSeconds;
    /**
     * Live map from channel code to bean, read by getChannelBean, showFloor and getChannel.
     * showFloorData replaces it wholesale, while showFloorAt only adds to it with putAll.
     */
    public final Map<String, RecommendChannelBean> channelBeans = new HashMap<>();
    /**
     * Staging map that updateSmartFloor rebuilds from scratch on each call. It is promoted into
     * channelBeans either at once by showFloorAt or later by showFloorData, and each path clears
     * it afterwards.
     */
    public final Map<String, RecommendChannelBean> newChannelBeans = new HashMap<>();
    /**
     * Taken once from DataManagerHolder.CURRENT at construction, so a later change to the holder
     * does not reach this presenter.
     */
    public FloorDataProvider dataManager;
    /**
     * Holds a refreshed smart floor and tabs bean that differs from what the UI shows. refreshData
     * sets it and showFloorData hands it out exactly once.
     */
    public SmartFloorAndTabBean cachedSmartFloorAndTab;
    /**
     * Tab whitelist set through showErrorPage. While it is null, filterTabs leaves every tab in
     * place.
     */
    public NameListSource tabFilter;

    public RecommendPoolPresenter() {
        dataManager = DataManagerHolder.CURRENT
                .getDataManager();
    }

    /**
     * Handler that refers to the presenter weakly, so a delayed message cannot keep the presenter
     * reachable. Its no-argument Handler constructor binds it to the Looper of the thread that
     * builds the presenter, which must therefore have one.
     */
    public static class ChannelHandler extends Handler {
        public final WeakReference<RecommendPoolPresenter> hostPresenter;
        public ChannelHandler(RecommendPoolPresenter related) {
            hostPresenter = new WeakReference<>(related);
        }

        @Override
        public void dispatchMessage(Message msg) {
            LogUtils.debug(TAG, "ChannelHandler dispatchMessage " + msg.what);
            RecommendPoolPresenter recommendPoolPresenter = hostPresenter.get();
            if (recommendPoolPresenter != null) {
                switch (msg.what) {
                    case 2:
                        if (msg.obj instanceof WeakReference) {
                            Object consumerObj = ((WeakReference) msg.obj).get();
                            if (consumerObj instanceof ShortcutVisibilityListener) {
                                recommendPoolPresenter.resetUpdateFlag((ShortcutVisibilityListener) consumerObj);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Built during construction, so the presenter's constructor must run on a Looper thread.
     */
    public final ChannelHandler messageHandler = new ChannelHandler(this);

    @Override
    public synchronized void showFloorData(HomeActionListener refreshPanel) {
        LogUtils.debug(TAG, "refreshData tryBindCacheData cacheSmartFloorAndTab is null " + (cachedSmartFloorAndTab == null));
        if (refreshPanel != null) {
            if (cachedSmartFloorAndTab != null) {
                // Order matters here. channelBeans is emptied before the staged entries go in, so
                // channels missing from the new smart floor disappear. newChannelBeans is then
                // cleared so the next updateSmartFloor starts empty.
                channelBeans.clear();
                channelBeans.putAll(newChannelBeans);
                newChannelBeans.clear();
                // containsValue calls RecommendChannelBean.equals, which matches on channel code.
                // A bean rebuilt for the same code therefore keeps currentChannel, even though the
                // old object is no longer in the map.
                if (!channelBeans.containsValue(currentChannel)) {
                    currentChannel = null;
                }
                // The field is nulled before the callback runs, so the same bean is never
                // delivered twice, even if the listener calls back into showFloorData.
                SmartFloorAndTabBean tempBean = cachedSmartFloorAndTab;
                cachedSmartFloorAndTab = null;
                refreshPanel.onSmartFloorAndTabLoaded(tempBean);
                LogUtils.debug(TAG, "refreshData tryBindCacheData success");
            }
            dataManager.checkFloorFileCacheValidByCurrentTabs();
        }
    }

    @Override
    public void loadSubPage(String originTabCode, boolean needsShow, ModeMenuListener filter) {
        WeakReference<ModeMenuListener>  weakReference = new WeakReference<>(filter);
       dataManager.queryModeMenu(originTabCode)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Consumer<ModeMenuResult>() {
           @Override
           public void accept(ModeMenuResult modeMenuResult) throws Exception {
               LogUtils.debug(TAG, "queryChooseMenu success");
               ModeMenuListener modeMenuListener = weakReference.get();
               if (modeMenuListener != null) {
                   modeMenuListener.onModeMenuResult(modeMenuResult, needsShow);
               }
           }
       }, new Consumer<Throwable>() {
           @Override
           public void accept(Throwable throwable) throws Exception {
               LogUtils.debug(TAG, "queryChooseMenu error");
               ModeMenuListener modeMenuListener = weakReference.get();
               if (modeMenuListener != null) {
                   modeMenuListener.onMenuClosed();
               }
           }
       });
    }

    /**
     * Sorts Jx codes from a floor's recommends into two output lists. Only a recommend whose first
     * item has link type 16 counts. Its URI is parsed by JxParamUtils.parseExtAlias: type 1 adds
     * the code to channelIds, type 2 adds it to categoryIds, and other types or a null code are
     * ignored. getItems() must not be null, because size() is called on it directly.
     */
    private void collectJxCodes(List<Recommend> allRecommendsInPage, List<String> channelIds,
                                List<String> categoryIds) {
        for (Recommend recommend : allRecommendsInPage) {
            List<RecommendItem> items = recommend.getItems();
            if (items.size() > 0 &&
                    items.get(0).getLinkType() == 16) { //精选项
                LinkInfo linkInfoEntity = JxParamUtils.parseExtAlias(items.get(0).getUri());
                String code = null;
                if (linkInfoEntity != null) {
                    code = linkInfoEntity.getCode();
                }
                if (code != null) {
                    if (linkInfoEntity.getType() == 1) {
                        channelIds.add(code);
                    } else if (linkInfoEntity.getType() == 2) {
                        categoryIds.add(code);
                    }
                }
            }
        }
    }

    /**
     * Builds one ScheduleProgramRequest (category code, item code) from the first item of each
     * recommend and sends the batch. TIME_LINE collections take every recommend of their first
     * floor. SINGLE collections take their first floor but only items with showUpdate == 1. TAB
     * collections scan every floor with the same filter. Other collection types contribute
     * nothing. For example, a SINGLE floor whose items have showUpdate 1, 0, 1 yields two
     * requests. currentTabCode is used only for logging.
     */
    public final void gatherProgramCodes(String currentTabCode,
                                    FloorPageBean floorPageBean) {
        long time2 = System.currentTimeMillis();
        LogUtils.debug(TAG, "queryFloorPageByTabAndIndex tryGatherAllProgramCodes doOnNext start");
        List<ScheduleProgramRequest> requests = new ArrayList<>();
        for (FloorCollection floorCollection : floorPageBean.getFloorCollections()) {
            if (floorCollection == null) {
                continue;
            }
            List<Floor> floors;
            if (floorCollection.getType() == FloorCollectionType.TIME_LINE.getType() &&
                    floorCollection.getFloors() != null &&
                    (floors = floorCollection.getFloors()) != null) { //时间线
                // floors.get(0) requires a non-empty floor list for TIME_LINE and SINGLE
                // collections.
                Floor floor = floors.get(0);
                if (floor != null) {
                    for (Recommend recommend : floor.getRecmds()) {
                        if (recommend != null) {
                            List<RecommendItem> items = recommend.getItems();
                            if (items != null && !items.isEmpty()) {
                                RecommendItem item = items.get(0);
                                if (item != null) {
                                    requests.add((new ScheduleProgramRequest(item.getCategoryCode(),
                                            item.getItemCode())));
                                }
                            }
                        }
                    }
                }
            } else if (floorCollection.getType() == FloorCollectionType.SINGLE.getType() &&
                    floorCollection.getFloors() != null &&
                    (floors = floorCollection.getFloors()) != null) {
                Floor floor = floors.get(0);
                if (floor != null) {
                    for (Recommend recommend : floor.getRecmds()) {
                        if (recommend != null) {
                            List<RecommendItem> items = recommend.getItems();
                            if (items != null && !items.isEmpty()) {
                                RecommendItem item = items.get(0);
                                if (item != null && item.getShowUpdate() == 1) {
                                    requests.add((new ScheduleProgramRequest(item.getCategoryCode(),
                                            item.getItemCode())));
                                }
                            }
                        }
                    }
                }
            } else if (floorCollection.getType() == FloorCollectionType.TAB.getType()) {
                // The TAB branch checks neither the list nor the recmds for null, so a TAB
                // collection must carry a non-null floor list.
                floors = floorCollection.getFloors();
                for (Floor floor : floors) {
                    if (floor != null) {
                        for (Recommend recommend : floor.getRecmds()) {
                            if (recommend != null) {
                                List<RecommendItem> items = recommend.getItems();
                                if (items != null && !items.isEmpty()) {
                                    RecommendItem item = items.get(0);
                                    if (item != null && item.getShowUpdate() == 1) {
                                        requests.add((new ScheduleProgramRequest(item.getCategoryCode(),
                                                item.getItemCode())));
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        LogUtils.debug(TAG, "queryFloorPageByTabAndIndex tryGatherAllProgramCodes" +
                " doOnNext gather program codes using time = " +
                (System.currentTimeMillis() - time2));
        // An empty batch sends no request to the batch agent.
        if (!requests.isEmpty()) {
            LogUtils.debug(TAG, "queryFloorPageByTabAndIndex " +
                    "tryGatherAllProgramCodesSync check " + currentTabCode);
            scheduleProgramCodes(requests);
        }
    }

    /**
     * Sends the whole batch to the ScheduleProgramBatchAgent singleton, with null as the second
     * argument. requestScheduledProgram registers per-request customers on the same singleton.
     */
    public final void scheduleProgramCodes(List<ScheduleProgramRequest> requests) {
        LogUtils.debug(TAG, "queryFloorPageByTabAndIndex " +
                "tryGatherSchedulePrograms " + requests);

        ScheduleProgramBatchAgent.Companion.getInstance().requestGoods(requests, null);
    }

    /**
     * Rebuilds newChannelBeans from the smart floor and leaves channelBeans untouched. When a code
     * is already known, the existing bean is reused, so its playIndex and pages carry over. A null
     * floor just empties the staging map. If two recommends map to the same channel code, the
     * later one wins.
     */
    public final void updateSmartFloor(Floor smartFloor) {
        if (smartFloor != null) {
            newChannelBeans.clear();
            List<Recommend> newRecommends = smartFloor.getRecmds();
            for (Recommend recommend : newRecommends) {
                RecommendChannelBean recommendChannelBean =
                        new RecommendChannelBean(recommend);
                String newKey = RecommendChannelBean.getChannelCodeOf(recommendChannelBean);
                LogUtils.debug(TAG, "updateSmarts: already had = "+channelBeans.containsKey(newKey) +" channelCode = " + newKey);
                // Link type 15 beans play from a ProgramPage. Page 1 for the code comes from
                // StreamDataCache.
                if (RecommendChannelBean.getLinkType2(recommendChannelBean) == 15) {
                    if (channelBeans.containsKey(newKey) &&
                            channelBeans.get(newKey) != null) {
                        RecommendChannelBean recommendChannelOld =
                                channelBeans.get(newKey);
                        ProgramPage oldPage = recommendChannelOld.programPage;
                        LogUtils.debug(TAG, "updateSmartFloor old smart channel");
                        // The old bean already has programs, so it keeps its ProgramPage object.
                        // Only playIndex moves, to wherever the playing program now sits in the
                        // cached page. For example, if the old program code is B and the new list
                        // is X, A, B, playIndex becomes 2. When the program is absent, the index
                        // stays as it was.
                        if (oldPage != null && oldPage.getPrograms() != null && !oldPage.getPrograms().isEmpty()) {
                            ProgramPage newPage = StreamDataCache.INSTANCE.getProgramPage(newKey, 1);
                            if (newPage != null && !oldPage.content().equals(newPage.content())) {
                                Program oldProgram = recommendChannelOld.getCurrentProgram();
                                List<Program> programs = newPage.getPrograms();
                                for (Program program : programs) {
                                    if (program != null && program.getCode().equals(oldProgram.getCode())) {
                                        LogUtils.debug(TAG, "updateSmartFloor old smart update program old play index " + recommendChannelOld.getPlayIndex() + " new play index = " + programs.indexOf(program));
                                        recommendChannelOld.playIndex = programs.indexOf(program);
                                        break;
                                    }
                                }
                            } else {
                                LogUtils.debug(TAG, "updateSmartFloor old smart has no change" );
                            }
                        } else {
                            // The old bean had no programs yet, so it takes cached page 1
                            // directly. That page may be null when the cache has nothing.
                            LogUtils.debug(TAG, "updateSmartFloor old smart update program");
                            recommendChannelOld.programPage = StreamDataCache.INSTANCE.getProgramPage(newKey, 1);
                        }
                        newChannelBeans.put(newKey, recommendChannelOld);
                    } else {
                        LogUtils.debug(TAG, "updateSmartFloor new smart channel recommendChannelBean = "+recommendChannelBean.toString());
                        recommendChannelBean.programPage = StreamDataCache.INSTANCE.getProgramPage(newKey, 1);
                        newChannelBeans.put(newKey, recommendChannelBean);
                    }
                } else if (RecommendChannelBean.getLinkType2(recommendChannelBean) == 20) {
                    if (channelBeans.containsKey(newKey) &&
                            channelBeans.get(newKey) != null) {
                        RecommendChannelBean oldBean = channelBeans.get(newKey);
                        ChannelPage oldPage = RecommendChannelBean.getChannelPage(oldBean);
                        LogUtils.debug(TAG, "updateSmartFloor old smart channel");
                        // This mirrors the program branch. The old ChannelPage object stays, and
                        // playIndex follows the code of the channel that was playing into the
                        // changed cached page.
                        if (oldPage != null && oldPage.getChannels() != null && !oldPage.getChannels().isEmpty()) {
                            ChannelPage newPage = StreamDataCache.INSTANCE.getChannelPageByChannel(newKey, "ChannelPackage_ChannelPageV2");
                            if (newPage != null && !oldPage.content().equals(newPage.content())) {
                                Channel oldChannel = oldBean.getCurrentChannel();
                                List<Channel> channels = newPage.getChannels();
                                for (Channel channel : channels) {
                                    if (channel != null && channel.getCode().equals(oldChannel.getCode())) {
                                        LogUtils.debug(TAG, "updateSmartFloor old smart channel update program old play index " + oldBean.getPlayIndex() + " new play index = " + channels.indexOf(channel));
                                        oldBean.playIndex = channels.indexOf(channel);
                                        break;
                                    }
                                }
                            } else {
                                LogUtils.debug(TAG, "updateSmartFloor old smart channel has no change" );
                            }
                        } else {
                            LogUtils.debug(TAG, "updateSmartFloor old smart update program");
                            // The static setter replaces only channelPage and leaves programPage
                            // as it was, unlike bindChannelPage. Afterwards playIndex points at
                            // the channel whose code equals the bean's own key. Without a match,
                            // it is left unchanged.
                            RecommendChannelBean.setChannelPage(oldBean, StreamDataCache.INSTANCE.getChannelPageByChannel(newKey, "ChannelPackage_ChannelPageV2"));
                            LogUtils.debug(TAG, "updateSmartFloor old smart update program to play code = " + newKey);
                            if (RecommendChannelBean.getChannelPage(oldBean) != null) {
                                List<Channel> channels = RecommendChannelBean.getChannelPage(oldBean).getChannels();
                                for (Channel channel : channels) {
                                    LogUtils.debug(TAG, "updateSmartFloor old smart update program channel code = " + channel.getCode());
                                    if (TextUtils.equals(newKey, channel.getCode())) {
                                        oldBean.playIndex = channels.indexOf(channel);
                                        break;
                                    }
                                }
                                LogUtils.debug(TAG, "updateSmartFloor old smart index = " + oldBean.getPlayIndex());
                            }
                        }
                        newChannelBeans.put(newKey, oldBean);
                    } else {
                        LogUtils.debug(TAG, "updateSmartFloor new smart channel recommendChannelBean = "+recommendChannelBean.toString());
                        // A new live bean is bound with bindChannelPage, which also clears
                        // programPage. It starts at the position of its own code within the page,
                        // or at 0 when no channel matches.
                        recommendChannelBean.bindChannelPage(StreamDataCache.INSTANCE.getChannelPageByChannel(newKey, "ChannelPackage_ChannelPageV2"));
                        ChannelPage loggedPage = RecommendChannelBean.getChannelPage(recommendChannelBean);
                        LogUtils.debug(TAG, "updateSmartFloor new smart channel to play code = " + newKey+ "\uff0c getChannelPage=" + (loggedPage == null ? null : loggedPage.content()));
                        if (RecommendChannelBean.getChannelPage(recommendChannelBean) != null) {
                            List<Channel> channels = RecommendChannelBean.getChannelPage(recommendChannelBean).getChannels();
                            for (Channel channel : channels) {
                                LogUtils.debug(TAG, "updateSmartFloor new smart channel channel code = " + channel.getCode());
                                if (TextUtils.equals(newKey, channel.getCode())) {
                                    recommendChannelBean.playIndex = channels.indexOf(channel);
                                    break;
                                }
                            }
                            LogUtils.debug(TAG, "updateSmartFloor new smart channel play index = " + recommendChannelBean.getPlayIndex());
                        }
                        newChannelBeans.put(newKey, recommendChannelBean);
                    }
                } else {
                    // Any other link type is staged as a fresh bean with no page and playIndex 0.
                    LogUtils.debug(TAG, "updateSmartFloor smart channel is live channel newKey = "+newKey);
                    newChannelBeans.put(newKey, recommendChannelBean);
                }
            }

        } else {
            LogUtils.debug(TAG, "updateSmartFloor clear all");
            newChannelBeans.clear();
        }
    }

    @Override
    public void loadProgramList(String channelCode, ChannelListView channelView) {
        LogUtils.debug(TAG, "switchToChannel channelCode = " + channelCode);
        if (channelCode != null) {
            RecommendChannelBean channel = getChannelBean(channelCode);
            LogUtils.debug(TAG, "switchToChannel = " + channel);
            if (channel != null) {
                currentChannel = channel;
                playCurrentChannel(channelView, 3);
            } else {
                currentChannel = null;
                channelView.setPlayItem(null, 3);
            }
        } else {
            currentChannel = null;
            channelView.setPlayItem(null, 3);
        }
    }

    @Override
    public void showRecommendList(final List<Recommend> recommends, final HomeDataListener listener) {
        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.queryListVideoStreamViewData] recommends=" + recommends);

        if (videoStreamRepository == null) {
            videoStreamRepository = new VideoStreamRepository();
        }

        Observable.fromCallable(new Callable<List<VideoStreamViewData>>() {
                    @Override
                    public List<VideoStreamViewData> call() throws Exception {
                        List<VideoStreamViewData> videoDatas = videoStreamRepository.getListVideoViewData(recommends);
                        if (videoDatas == null) {
                            throw new Exception("get view data error");
                        }
                        return videoDatas;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VideoStreamViewData>>() {
                    @Override
                    public void accept(List<VideoStreamViewData> videoDatas) {
                        listener.onRecommendListLoaded(recommends, videoDatas);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        listener.onRecommendListLoaded(recommends, null);
                    }
                });
    }

    @Override
    public void loadChannelItems(String originTabCode, int pageIndex, final NavDataListener listener) {
        Observable<FloorPageBean> flowable = dataManager
                .queryFloorPagesByTabAndIndex(originTabCode, pageIndex);
        final WeakReference<NavDataListener> contentView = new WeakReference<>(listener);
        if (flowable != null) {
            flowable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<FloorPageBean, FloorPageBean>() {
                        @Override
                        public FloorPageBean apply(FloorPageBean floorPageBean) throws Exception {
                            LogUtils.debug(TAG, "queryFloorPageByTabAndIndex apply floorPageBean = " + floorPageBean);
                            List<String> channelIds = new ArrayList<>();
                            List<String> categoryIds = new ArrayList<>();

                            List<FloorCollection> floorCollections = floorPageBean.getFloorCollections();
                            Iterator<FloorCollection> floorCollectionListIterator = floorCollections.iterator();
                            while (floorCollectionListIterator.hasNext()) {
                                FloorCollection floorCollection = floorCollectionListIterator.next();
                                List<Floor> floors = floorCollection.getFloors();
                                Iterator<Floor> floorListIterator = floors.iterator();
                                while (floorListIterator.hasNext()) {
                                    Floor floor = floorListIterator.next();
                                    List<Recommend> recommends = floor.getRecmds();
                                    // Drop items whose column lies beyond the right border of the floor.
                                    for (int iIndex = recommends.size() - 1; iIndex >= 0; iIndex--) {
                                        Recommend recommend = recommends.get(iIndex);
                                        if (recommend.getLeft() >= floor.getCol()) {
                                            recommends.remove(iIndex);
                                        }
                                    }

                                    // Jx codes are collected after trimming, so dropped recommends
                                    // never add channel or category ids.
                                    collectJxCodes(recommends, channelIds, categoryIds);
                                }
                            }
                            // When the first collection is SCROLL_VIDEO, it is replaced at
                            // position 0 by a SingleFloorCollection built from its first floor
                            // alone. Any further floors in it are dropped. getFloors() must then
                            // be non-empty.
                            if (!floorCollections.isEmpty()) {
                                FloorCollection floorCollection = floorCollections.get(0);
                                if (floorCollection.getType() ==
                                        FloorCollectionType.SCROLL_VIDEO.getType()) {
                                    Floor floor = floorCollection.getFloors().get(0);

                                    SingleFloorCollection scrollVideoCollection = new SingleFloorCollection(floor);
                                    floorCollections.remove(floorCollection);
                                    floorCollections.add(0, scrollVideoCollection);
                                }
                            }
                            // mergeJxMaps starts its own asynchronous chain, so the page reaches
                            // the listener without waiting for the Jx maps.
                            gatherProgramCodes(originTabCode, floorPageBean);
                            mergeJxMaps(channelIds, categoryIds);
                            return floorPageBean;
                        }
                    })
                    .subscribe(new Consumer<FloorPageBean>() {
                        @Override
                        public void accept(FloorPageBean floorPageBean) throws Exception {
                            LogUtils.debug(TAG, "queryFloorPageByTabAndIndex accept tabCode = " + originTabCode);
                            NavDataListener nc = contentView.get();
                            if (nc != null) {
                                nc.onNavDataLoaded(originTabCode, floorPageBean.getFloorCollections(),
                                        floorPageBean.getLogos());
                            } else {
                                LogUtils.error(TAG, "queryFloorPageByTabAndIndex but contentView is reclaimed.");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // On failure the listener only gets onNavCodeChanged with the tab code. No
                        // partial page is delivered.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.debug(TAG, "queryFloorPageByTabAndIndex error " + throwable);
                            NavDataListener pageView = contentView.get();
                            if (pageView != null) {
                                pageView.onNavCodeChanged(originTabCode);
                            }
                        }
                    });
        }
    }

    @Override
    public void showFocusItem(ShortcutVisibilityListener funMenuConsumer) {
        LogUtils.debug(TAG, "delayTriggerUpdateFlag flag = " + delayReloadFlag.get());
        if (delayReloadFlag.compareAndSet(false, true)) {
            LogUtils.debug(TAG, "delayTriggerUpdateFlag currentTime = " + System.currentTimeMillis());
            showFocusState(funMenuConsumer, false);
        } else {
            keyActionFlag.set(true);
        }
    }

    /**
     * Publishes both id lists on the ExtraDataSource singleton as pending, then fetches both maps.
     * mergeDelayError lets one query finish when the other fails. Each map that arrives is stored
     * and clears only its own pending list, so after a failure that list stays set. Null or empty
     * lists resolve to Observable.empty(), and their pending field keeps the list as given.
     */
    private void mergeJxMaps(List<String> channelIds, List<String> categoryIds) {
        if(channelIds != null) {
            LogUtils.error(TAG, "channlesize="+channelIds.size());
        }
        if(categoryIds != null) {
            LogUtils.error(TAG, "catesize="+categoryIds.size());
        }
        ExtraDataSource.getInstance().pendingCategoryIds = categoryIds;
        ExtraDataSource.getInstance().pendingChannelIds = channelIds;

        // No subscribeOn is applied, so where the two queries start depends on the observables
        // OttDataManager returns. The consumers run on an io thread because of observeOn.
        Observable.mergeDelayError(queryChannelMaps(channelIds), queryCategoryMaps(categoryIds))
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        LogUtils.debug(TAG, "merge Thread="+Thread.currentThread());
                        if (o instanceof JxChannelMap) {
                            ExtraDataSource.getInstance().setChannelData((JxChannelMap) o);
                            ExtraDataSource.getInstance().pendingChannelIds = null;
                        } else if (o instanceof JxCategoryMap) {
                            ExtraDataSource.getInstance().setCategoryData((JxCategoryMap) o);
                            ExtraDataSource.getInstance().pendingCategoryIds = null;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // When both queries fail, mergeDelayError reports a CompositeException,
                        // and each inner error is logged separately.
                        if (throwable instanceof CompositeException) {
                            List<Throwable> tList = ((CompositeException) throwable).getExceptions();
                            if (tList != null && !tList.isEmpty()) {
                                for (Throwable t : tList) {
                                    LogUtils.error(TAG, t);
                                }
                            }
                        } else {
                            LogUtils.error(TAG, throwable);
                        }
                    }
                });
    }

    /**
     * Requests the category map only for a non-empty id list. A result that is not successful, or
     * does not carry a JxCategoryMap, returns null from map. RxJava 2 turns that null into a
     * NullPointerException error, which mergeJxMaps logs.
     */
    private Observable<JxCategoryMap> queryCategoryMaps(List<String> categoryIds) {
        if(categoryIds != null && !categoryIds.isEmpty()){
            return OttDataManager.INSTANCE.getJxCategoryMapDefault(categoryIds).map(new Function<BesTVResult, JxCategoryMap>() {
                @Override
                public JxCategoryMap apply(BesTVResult besTVResult) throws Exception {
                    if(besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof JxCategoryMap){
                        return (JxCategoryMap)besTVResult.getResultObj();
                    }
                    return null;
                }
            });
        } else {
            return Observable.empty();
        }
    }

    /**
     * Channel counterpart of queryCategoryMaps, passing true as getJxChannelMap's second argument.
     * A failed or wrongly typed result ends the stream with an error the same way.
     */
    private Observable<JxChannelMap> queryChannelMaps(List<String> channelIds) {
        if(channelIds != null && !channelIds.isEmpty()){
            return OttDataManager.INSTANCE.getJxChannelMap(channelIds,true).map(new Function<BesTVResult, JxChannelMap>() {
                @Override
                public JxChannelMap apply(BesTVResult besTVResult) throws Exception {
                    if(besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof JxChannelMap){
                        return (JxChannelMap)besTVResult.getResultObj();
                    }
                    return null;
                }
            });
        } else {
            return Observable.empty();
        }
    }

    @Override
    public void showLoading() {
        String refreshInterval = AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_REFRESH_INTERVAL");
        int defaultRefreshInterval = Integer.valueOf("300");
        if (!TextUtils.isEmpty(refreshInterval)) {
            refreshIntervalSeconds = Integer.parseInt(refreshInterval.trim());
        } else {
            refreshIntervalSeconds = defaultRefreshInterval;
        }
        LogUtils.debug(TAG, "init update duration is " + refreshIntervalSeconds);
        StreamDataCache.INSTANCE.setFloorCachePeriod(refreshIntervalSeconds);
    }

    @Override
    public void showErrorPage(NameListSource filter) {
        tabFilter = filter;
    }

    @Override
    public void showRecommendDetail(final Recommend recommend,
                                     final HomeDataListener detailDataConsumer) {
        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.queryVideoStreamViewData] recommend=" + recommend);

        if (recommend == null || TextUtils.isEmpty(recommend.getCode())) {
            return;
        }

        if (videoStreamRepository == null) {
            videoStreamRepository = new VideoStreamRepository();
        }

        Observable.fromCallable(new Callable<VideoStreamData>() {
                    @Override
                    public VideoStreamData call() throws Exception {
                        VideoStreamData videoData = videoStreamRepository.getVideoStreamData(recommend);
                        if (videoData == null) {
                            throw new Exception("get view data error");
                        }
                        return videoData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VideoStreamData>() {
                    @Override
                    public void accept(VideoStreamData videoDataEntity) {
                        detailDataConsumer.onRecommendLoaded(recommend, videoDataEntity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        detailDataConsumer.onRecommendLoaded(recommend, null);
                    }
                });
    }

    @Override
    public void showProgramPage(String currentViewChannelCode, ProgramPage playQueue, ProgramEvent videoPanel) {
        if (playQueue != null) {
            RecommendChannelBean smartChannelBean = getChannelBean(currentViewChannelCode);
            if (smartChannelBean != null) {
                ProgramPage currentProgramPage = smartChannelBean.getProgramPage();
                LogUtils.debug(TAG, "bindProgramToView isSame = " + (currentProgramPage == playQueue) +
                        " currentProgramPage = " + currentProgramPage + " programPage = " + playQueue);
                if (currentProgramPage != playQueue) {
                    smartChannelBean.bindProgramPage(playQueue);
                    if (videoPanel != null) {
                        videoPanel.onProgramBound(smartChannelBean.getCurrentProgram(), playQueue.getParentName());
                    }
                }
            }
        }
    }

    @Override
    public void forwardPlayEvent(String viewChannelCode, final ProgramEvent videoPanelListener) {
        final WeakReference<ProgramEvent> videoPanelListenerWeakReference = new WeakReference<>(videoPanelListener);
        LogUtils.debug(TAG, "getLiveProgram channelCode = " + viewChannelCode);
        Observable<ChannelPage> flowable = dataManager
                .queryChannelPageByChannelCode(viewChannelCode);
        if(flowable != null) {
            flowable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ChannelPage>() {
                                   @Override
                                   public void accept(ChannelPage channelPage) throws Exception {
                                       if (channelPage != null) {
                                           LogUtils.debug(TAG, "getLiveProgram channelPage = " + channelPage);
                                           RecommendChannelBean smartChannelBean = getChannelBean(viewChannelCode);
                                           LogUtils.debug(TAG, "getLiveProgram recommendChannelBean = " + smartChannelBean);
                                           if (smartChannelBean != null) {
                                               smartChannelBean.bindChannelPage(channelPage);
                                               ProgramEvent videoPanelListener = videoPanelListenerWeakReference.get();
                                               if (videoPanelListener != null) {
                                                   Channel channel = smartChannelBean.getCurrentChannel();
                                                   LogUtils.debug(TAG, "getLiveProgram currentChannel = " + channel.toString());
                                                   videoPanelListener.onProgramBound(null, channel.getName());
                                               }
                                           }
                                       }
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       LogUtils.debug(TAG, "getLiveProgram channel not found show default");
                                       ProgramEvent videoPanelListener = videoPanelListenerWeakReference.get();
                                       if (videoPanelListener != null) {
                                           videoPanelListener.onProgramBound(null, null);
                                       }
                                   }
                               }
                    );
        }
    }

    @Override
    public void showRecommendGrid(final List<Recommend> recommends,
                                    final int indicator, final HomeDataListener listener) {
        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.doListVideoViewAuth] recommends=" + recommends + ", indicator=" + indicator);

        if (recommends.isEmpty()) {
            listener.onRecommendPageLoaded(recommends, indicator, null);

            return;
        }

        if (videoStreamRepository == null) {
            videoStreamRepository = new VideoStreamRepository();
        }

        Observable.fromCallable(new Callable<PlayRequest>() {
                    @Override
                    public PlayRequest call() throws Exception {
                        PlayRequest videoData = videoStreamRepository.getListViewVideoData(recommends, indicator);
                        if (videoData == null) {
                            throw new Exception("get view auth result error");
                        }
                        return videoData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PlayRequest>() {
                    @Override
                    public void accept(PlayRequest videoData) {
                        listener.onRecommendPageLoaded(recommends, indicator, videoData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        listener.onRecommendPageLoaded(recommends, indicator, null);
                    }
                });
    }

    @Override
    public void showFloorTitle(final HomeActionListener listener) {
        Observable.create(new ObservableOnSubscribe<SmartFloorAndTabBean>() {
            @Override
            public void subscribe(ObservableEmitter<SmartFloorAndTabBean> emitter) throws Exception {
                SmartFloorAndTabBean result = listener.getSmartFloorAndTab();
                result.setTabs(TabDataHolderV2.Companion.getInstance().getSortTabs2());
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SmartFloorAndTabBean>() {
                    @Override
                    public void accept(SmartFloorAndTabBean smartFloorAndTab) throws Exception {
                        listener.onSmartFloorAndTabLoaded(smartFloorAndTab);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error(TAG, "getSmartFloorAndTab error " + throwable);
                    }
                });
    }

    @Override
    public void forwardProgramEvent(String channelCode, final ProgramEvent videoPanelListener) {
        final WeakReference<ProgramEvent> videoPanelListenerWeakReference = new WeakReference<>(videoPanelListener);
        LogUtils.debug(TAG, "getProgram channelCode = " + channelCode);
        Observable<ProgramPage> flowable = dataManager.queryFirstProgramPage(channelCode);
        if (flowable != null) {
            flowable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ProgramPage>() {
                        @Override
                        public void accept(ProgramPage programPage) {
                            if(programPage != null) {
                                RecommendChannelBean smartChannelBean = getChannelBean(channelCode);
                                if (smartChannelBean != null) {
                                    smartChannelBean.bindProgramPage(programPage);
                                    ProgramEvent videoPanelListener = videoPanelListenerWeakReference.get();
                                    if (videoPanelListener != null) {
                                        videoPanelListener.onProgramBound(smartChannelBean.getCurrentProgram(), programPage.getParentName());
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ProgramEvent videoPanelListener = videoPanelListenerWeakReference.get();
                            if (videoPanelListener != null) {
                                videoPanelListener.onProgramBound(null, null);
                            }
                        }
                    });
        }
    }

    @Override
    public void showRecommendTimed(final Recommend recommend,
                                                       final Long refreshIntervalMillions,
                                                       final RecommendDataListener listener) {
        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.queryProgramByColumn] recommend=" + recommend);

        if (videoStreamRepository == null) {
            videoStreamRepository = new VideoStreamRepository();
        }

        final WeakReference<RecommendDataListener> listenerWeakReference = new WeakReference<>(listener);
        Observable.fromCallable(new Callable<List<VideoStreamViewData>>() {
            @Override
            public List<VideoStreamViewData> call() throws Exception {
                return queryProgramsByRecommend(recommend);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VideoStreamViewData>>() {
                    @Override
                    public void accept(List<VideoStreamViewData> videoDatas) throws Exception {
                        onProgramsLoaded(listenerWeakReference,recommend, refreshIntervalMillions, videoDatas);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        RecommendDataListener refreshListener = listenerWeakReference.get();
                        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.authRecommendSpotlight] fail e =" + throwable);
                        if (refreshListener != null) {
                            refreshListener.onRecommendDataLoaded(recommend, refreshIntervalMillions, null);
                        }
                    }
                });
    }

    /**
     * Turns a null repository result into an exception, so the caller's error consumer delivers
     * null to the listener.
     */
    private List<VideoStreamViewData> queryProgramsByRecommend(Recommend recommend) throws Exception {
        List<VideoStreamViewData> videoDatas = videoStreamRepository.getColumnVideoStreamData(recommend);
        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.queryProgramByColumn] videoData =" + videoDatas);
        if (videoDatas == null) {
            throw new Exception("get view auth result error");
        }
        return videoDatas;
    }

    /**
     * A static method, so the callback holds no reference to the presenter. Delivery is skipped
     * when the listener has been collected.
     */
    public static void onProgramsLoaded(WeakReference<RecommendDataListener> listenerWeakReference,
                                         Recommend recommend,
                                         Long refreshIntervalMillions,
                                         List<VideoStreamViewData> videoDatas) throws Exception {
        RecommendDataListener refreshListener = listenerWeakReference.get();
        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.queryProgramByColumn] success videoDatas =" + videoDatas);
        if (refreshListener != null) {
            refreshListener.onRecommendDataLoaded(recommend, refreshIntervalMillions, videoDatas);
        }
    }

    @Override
    public void showChannelBanner(NavDataListener pageView, String ruleSetId) {
        final WeakReference<NavDataListener> pageViewWeakReference = new WeakReference<>(pageView);
        dataManager.queryModeTabPage(ruleSetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ModePageResult>() {
            @Override
            public void accept(ModePageResult modePageResult) throws Exception {
                LogUtils.debug(TAG, "queryModeTabPage success");
                NavDataListener pc = pageViewWeakReference.get();
                if (pc != null) {
                    pc.onNavPagesLoaded(null, PageFlowUtils.INSTANCE.toPageFlows(modePageResult.getPageFlows()));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.debug(TAG, "queryModeTabPage error");
                NavDataListener pageView = pageViewWeakReference.get();
                if (pageView != null) {
                    pageView.onNavDataStart();
                }
            }
        });
    }

    /**
     * Listeners waiting for the showFloorAt request in flight. They are drained from the end on
     * success or failure.
     */
    public List<WeakReference<HomeActionListener>> refreshCallbacks = new ArrayList<>();
    /**
     * Single-flight guard. Only the caller that flips it from false to true starts a query, and
     * the final callback sets it back.
     */
    public AtomicBoolean refreshInProgress = new AtomicBoolean(false);

    @Override
    public synchronized void showFloorAt(final HomeActionListener refreshConsumer, final int launcherLayoutStyle) {

        boolean shouldUseCache = LauncherConfig.getInstance().shouldUseLauncherCache();
        LogUtils.debug("StartTracer", "querySmartFloorAndAllTabs " + refreshInProgress.get());
        LogUtils.debug(TAG, "querySmartFloorAndAllTabs: speed up launcherLayoutStyle = " + launcherLayoutStyle + " lock = " + refreshInProgress.get() + " useCache = " + shouldUseCache);
        if (refreshConsumer != null) {
            refreshCallbacks.add(new WeakReference<>(refreshConsumer));
        }
        if (!refreshInProgress.getAndSet(true)) {
            boolean shouldFetchSmartFloor = launcherLayoutStyle != LayoutStyle.NORMAL_ONLY.getStyle();
            boolean shouldFetchTabs = launcherLayoutStyle != LayoutStyle.SMART_ONLY.getStyle();
            dataManager.querySmartFloorAndAllTabs(shouldUseCache, shouldFetchSmartFloor, shouldFetchTabs)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<SmartFloorAndTabBean, SmartFloorAndTabBean>() {
                        @Override
                        public SmartFloorAndTabBean apply(SmartFloorAndTabBean smartFloorAndTabBean) throws Exception {
                            LogUtils.debug("StartTracer", "RecommendPoolPresenter querySmartFloorAndAllTabs apply start");
                            if (smartFloorAndTabBean != null) {
                                LogUtils.debug("StartTracer", "RecommendPoolPresenter querySmartFloorAndAllTabs \u5904\u7406\u667a\u80fd\u9891\u9053\u697c\u5c42\u6570\u636e start");
                                Floor smartFloor = smartFloorAndTabBean.getSmartFloor();
                                if (smartFloor != null) {
                                    updateSmartFloor(smartFloor);
                                    // Unlike showFloorData, this merges rather than replaces, so
                                    // beans for codes missing from the new floor stay in
                                    // channelBeans.
                                    channelBeans.putAll(newChannelBeans);
                                    newChannelBeans.clear();
                                }
                                LogUtils.debug("StartTracer", "RecommendPoolPresenter querySmartFloorAndAllTabs \u5904\u7406\u667a\u80fd\u9891\u9053\u697c\u5c42\u6570\u636e end");
                                LogUtils.debug("StartTracer", "RecommendPoolPresenter querySmartFloorAndAllTabs \u5904\u7406\u5bfc\u822a\u6570\u636e start");
                                List<NavPageFlowPair> navPageFlowGroups = smartFloorAndTabBean.getTabs();
                                if (navPageFlowGroups != null) {
                                    filterTabs(navPageFlowGroups);
                                    TabDataHolderV2.Companion.getInstance().sortNewWebTabs(navPageFlowGroups);
                                    smartFloorAndTabBean.setTabs(TabDataHolderV2.Companion.getInstance().getSortTabs2());
                                    // The first tab code is looked up in the filtered list as
                                    // passed in, not in the sorted list that was just set on the
                                    // bean.
                                    smartFloorAndTabBean.setFirstTab(findFirstTabCode(navPageFlowGroups));
                                }
                                LogUtils.debug("StartTracer", "RecommendPoolPresenter querySmartFloorAndAllTabs \u5904\u7406\u5bfc\u822a\u6570\u636e end");
                            }
                            LogUtils.debug("StartTracer", "RecommendPoolPresenter querySmartFloorAndAllTabs initGapValue start");
                            // DesignConstants.initGapValue runs for every emitted item, including
                            // a null bean.
                            DesignConstants.initGapValue();
                            LogUtils.debug("StartTracer", "RecommendPoolPresenter querySmartFloorAndAllTabs initGapValue end");
                            return smartFloorAndTabBean;
                        }
                    })
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            LogUtils.debug("StartTracer", "RecommendPoolPresenter querySmartFloorAndAllTabs \u7acb\u523b\u5c1d\u8bd5\u5237\u65b0");
                            // doOnComplete runs only when the upstream completes normally, after
                            // the item has reached the subscriber. An error therefore schedules no
                            // follow-up refresh.
                            refreshData(refreshConsumer, launcherLayoutStyle, false);
                            LogUtils.debug("StartTracer", "RecommendPoolPresenter querySmartFloorAndAllTabs \u7acb\u523b\u5c1d\u8bd5\u5237\u65b0\u7ed3\u675f");
                        }
                    })
                    .subscribe(new Consumer<SmartFloorAndTabBean>() {
                        @Override
                        public void accept(SmartFloorAndTabBean pair) {
                            LogUtils.debug("StartTracer", "RecommendPoolPresenter querySmartFloorAndAllTabs accept");
                            LogUtils.debug(TAG, "querySmartFloorAndAllTabs accept: success");
                            // Removing from the end empties the list in one pass without index
                            // shifts, and the listener registered last is notified first.
                            for (int refreshIndex = (refreshCallbacks.size() - 1); refreshIndex >= 0; refreshIndex--) {
                                HomeDataListener refreshPanel = refreshCallbacks.remove(refreshIndex).get();
                                if (refreshPanel != null) {
                                    refreshPanel
                                            .onFloorLoaded(pair.getSmartFloor(),
                                                    pair.getTabs(), pair.getFirstTab());
                                }
                            }
                            // The guard is released only after every waiting listener has been
                            // served. A showFloorAt made during these callbacks queues its
                            // listener without starting a query.
                            refreshInProgress.set(false);
                            LogUtils.debug(TAG, "querySmartFloorAndAllTabs accept: finish");
                            LogUtils.debug("StartTracer", "RecommendPoolPresenter querySmartFloorAndAllTabs accept\u7ed3\u675f");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            LogUtils.error(TAG, "querySmartFloorAndAllTabs accept: error " + throwable);
                            for (int refreshIndex = (refreshCallbacks.size() - 1); refreshIndex >= 0; refreshIndex--) {
                                HomeDataListener refreshPanel = refreshCallbacks.remove(refreshIndex).get();
                                if (refreshPanel != null) {
                                    refreshPanel
                                            .onError(throwable);
                                }
                            }
                            refreshInProgress.set(false);
                        }
                    });
        }
    }

    @Override
    public Pair<Program, String> queryProgram(String code, String typeName, String itemId) {
        return null;
    }

    @Override
    public Pair<Program, String> queryTabProgram(String templateCode, String chnCode, String equiNo, String categoryPath) {
        return dataManager.getSmartProgram(templateCode, chnCode, equiNo, categoryPath);
    }

    /**
     * Returns the code of the first page flow with getFirstPage() == 1, in list order. A pair's
     * own page flow is checked first, then the flows of its group. If the own flow exists but is
     * not first, the group is still searched. For example, group{A:0, B:1} followed by C:1 yields
     * B. With no match or a null list, the result is null.
     */
    public final String findFirstTabCode(List<NavPageFlowPair> navPageFlowGroups) {
        String firstTabCode;
        if (navPageFlowGroups != null) {
            for (NavPageFlowPair navPageFlowGroup : navPageFlowGroups) {
                if (navPageFlowGroup == null) {
                    continue;
                }
                if (navPageFlowGroup.getPageFlow() != null &&
                        navPageFlowGroup.getPageFlow().getFirstPage() == 1) {
                    firstTabCode = navPageFlowGroup.getPageFlow().getCode();
                    return firstTabCode;
                } else if (navPageFlowGroup.getPageFlowGroup() != null) {
                    if (navPageFlowGroup.getPageFlowGroup() != null) {
                        List<NavPageFlow> urls = navPageFlowGroup.getPageFlowGroup().getPageFlows();
                        for (NavPageFlow url : urls) {
                            if (url == null) {
                                continue;
                            }
                            if (url.getFirstPage() == 1) {
                                firstTabCode = url.getCode();
                                return firstTabCode;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void showRecommendItem(final Recommend recommend,
                                  final int position,
                                   final long refreshIntervalMillions,
                                   final RecommendItemListener listener) {
        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.authRecommendSpotlight] recommend=" + recommend + ", indicator=" + position);

        if (videoStreamRepository == null) {
            videoStreamRepository = new VideoStreamRepository();
        }

        final WeakReference<RecommendItemListener> listenerWeakReference = new WeakReference<>(listener);
        Observable.fromCallable(new Callable<PlayRequest>() {
                    @Override
                    public PlayRequest call() throws Exception {
                        PlayRequest videoData = videoStreamRepository.getViewVideoData(recommend, position);
                        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.authRecommendSpotlight] videoData =" + videoData);
                        if (videoData == null) {
                            throw new Exception("get view auth result error");
                        }
                        return videoData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PlayRequest>() {
                    @Override
                    public void accept(PlayRequest videoData) {
                        RecommendItemListener refreshListener = listenerWeakReference.get();
                        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.authRecommendSpotlight] success videoData =" + videoData);
                        if (refreshListener != null) {
                            refreshListener.onItemSelected(recommend, position, refreshIntervalMillions, videoData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        RecommendItemListener refreshListener = listenerWeakReference.get();
                        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.authRecommendSpotlight] fail e =" + throwable);
                        if (refreshListener != null) {
                            refreshListener.onItemSelected(recommend, position, refreshIntervalMillions, null);
                        }
                    }
                });
    }

    @Override
    public void refreshFloor(final HomeActionListener refreshPanel, final int launcherLayoutStyle) {
        refreshData(refreshPanel, launcherLayoutStyle, true);
    }

    /**
     * && binds tighter than ||, so a non-empty tab list makes the data valid under any layout
     * style. A non-empty smart floor counts only for SMART_ONLY. For example, NORMAL_ONLY with a
     * full smart floor and no tabs is invalid, while SMART_ONLY with an empty smart floor but tabs
     * is valid. A null bean is always invalid.
     */
    public final boolean isCacheValid(SmartFloorAndTabBean smartFloorAndTabBean, int launcherLayoutStyle) {
        if (smartFloorAndTabBean != null &&
                (launcherLayoutStyle ==
                        LayoutStyle.SMART_ONLY.getStyle() &&
                        smartFloorAndTabBean.getSmartFloor() != null &&
                        !smartFloorAndTabBean.getSmartFloor().getRecmds().isEmpty()
                        ||
                        (smartFloorAndTabBean.getTabs() != null && !smartFloorAndTabBean.getTabs().isEmpty())
        )) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getCurrentPlayChannel() {
        String currentChannelCode = null;
        if (currentChannel != null) {
            LogUtils.debug(TAG, "getCurrentPlayChannel channelCode = " + RecommendChannelBean.getChannelCodeOf(currentChannel));
            currentChannelCode = currentChannel.getChannelCode();
        }

        return currentChannelCode;
    }

    @Override
    public Recommend getCurrentPlayChannelRecommend() {
        if (currentChannel != null) {
            Recommend currentRecommend = RecommendChannelBean.getRecommend(currentChannel);
            LogUtils.debug(TAG, "getCurrentPlayChannelRecommend currentRecommend = " + currentRecommend);
            return currentRecommend;
        }
        return null;
    }

    @Override
    public void showCategory(ProgramCategory viewChannel, ChannelListView channelView, boolean showingCategory) {
        if (!showingCategory && ((currentChannel != null) && (RecommendChannelBean.isLive(currentChannel)))) {
            return;
        } else {
            showSubCategory(viewChannel);
            playCurrentChannel(channelView, 4);
        }
    }

    @Override
    public void updateRecommend(final Recommend recommend, final int indicator) {
        LogUtils.debug(TAG, "[onVideoStreamLiveReachTrySeeTime] recommend=" + recommend + ", indicator=" + indicator);

        if (videoStreamRepository == null) {
            videoStreamRepository = new VideoStreamRepository();
        }

        Completable.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() {
                        VideoStreamData videoData = videoStreamRepository.getVideoStreamData(recommend);
                        List<AuthParams> authParams = null;
                        if (videoData != null) {
                            authParams = videoData.getAuthParams();
                        }
                        AuthParams params = null;
                        if (authParams != null && (indicator >= 0 && indicator < authParams.size())) {
                            params = authParams.get(indicator);
                        }
                        if (params != null) {
                            int curIndex = videoStreamRepository.getAuthCountOf(params);
                            videoStreamRepository.setAuthIndex(params, curIndex + 1);
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public Channel getChannel() {
        if (currentChannel != null) {
            RecommendChannelBean recommendChannelBean = getChannelBean(RecommendChannelBean.getChannelCodeOf(currentChannel));
            if (recommendChannelBean != null) {
                return recommendChannelBean.getCurrentChannel();
            }
        }

        return null;
    }

    @Override
    public void showFloor(ChannelListView channelView, Floor newUpdatedFloor) {
        List<Recommend> recommends;
        if (newUpdatedFloor == null) {
            recommends = new ArrayList<>();
        } else {
            recommends = newUpdatedFloor.getRecmds();
        }

        Map<String, Pair<Program, ProgramPage>> needRefreshProgramMap = new HashMap<>();
        Map<String, Pair<Channel, ChannelPage>> needRefreshChannelMap = new HashMap<>();
        for (Recommend recommend : recommends) {
            if (TypeChangeCellViewGroup.getLinkTypeFromRecommend(recommend) == 15) {
                String channelKey = TypeChangeCellViewGroup.getChannelCodeFromRecommend(recommend);
                ProgramPage playQueue = dataManager.queryFirstProgramPageSynchronized(channelKey);
                if (playQueue != null) {
                    RecommendChannelBean recommendChannelBean = channelBeans.get(channelKey);
                    if (recommendChannelBean != null) {
                        ProgramPage old = recommendChannelBean.programPage;
                        // bindProgramPage keeps playIndex, so the recorded program is whatever
                        // sits at the old index, taken modulo, in the new page.
                        if(old!= null && !TextUtils.equals(old.content(), playQueue.content())){
                            recommendChannelBean.bindProgramPage(playQueue);
                            needRefreshProgramMap.put(channelKey, new Pair<>(recommendChannelBean.getCurrentProgram(), playQueue));
                        }
                    }
                }
            } else if (TypeChangeCellViewGroup.getLinkTypeFromRecommend(recommend) == 20) {
                String channelKey = TypeChangeCellViewGroup.getChannelCodeFromRecommend(recommend);
                ChannelPage channelPage = dataManager.queryChannelPageByChannelCodeSynchronized(channelKey);
                if (channelPage != null) {
                    RecommendChannelBean recommendChannelBean = channelBeans.get(channelKey);
                    if (recommendChannelBean != null) {
                        ChannelPage old = RecommendChannelBean.getChannelPage(recommendChannelBean);
                        if (old != null && !TextUtils.equals(old.content(), channelPage.content())) {
                            recommendChannelBean.bindChannelPage(channelPage);
                            needRefreshChannelMap.put(channelKey, new Pair<>(recommendChannelBean.getCurrentChannel(), channelPage));
                        }
                    }
                }
            }
        }
        LogUtils.debug(TAG, "checkSmartData needRefreshProgramMap size = " + needRefreshProgramMap.size() + " needRefreshChannelMap size = " + needRefreshChannelMap.size());
        if (!needRefreshProgramMap.isEmpty() || !needRefreshChannelMap.isEmpty()) {
            channelView.setChannelData(needRefreshProgramMap, needRefreshChannelMap);
        }
    }

    @Override
    public void showSubCategory(ProgramCategory targetChannel) {
        if (targetChannel != null) {
            String viewChannelCode = targetChannel.getChannelCode();
            if (currentChannel != null) {
                LogUtils.debug(TAG, "increaseChannelIndex viewChannelCode = " + viewChannelCode +
                        " current channel code = " + RecommendChannelBean.getChannelCodeOf(currentChannel));
            } else {
                LogUtils.debug(TAG, "increaseChannelIndex viewChannelCode = " + viewChannelCode +
                        " current channel code = " + null);
            }
            if (currentChannel != null &&
                    RecommendChannelBean.getChannelCodeOf(currentChannel).equals(viewChannelCode)) {
                LogUtils.debug(TAG, "increaseChannelIndex channel = " + currentChannel);
                currentChannel.advancePlayIndex();
                targetChannel.advancePlayIndex();
            }
        }
    }

    @Override
    public void showChannelList(NavDataListener pageView) {
        final WeakReference<NavDataListener> pageViewWeakReference = new WeakReference<>(pageView);
        dataManager.queryOtherPageFlowV2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<NavPageResultV2, NavPageResultV2>() {
                    @Override
                    public NavPageResultV2 apply(NavPageResultV2 navPageResultV2) throws Exception {
                        List<NavPageFlowPair> navPageFlowGroups = navPageResultV2.getNavPageFlows();
                        TabDataHolderV2.Companion.getInstance().sortNewWebTabs(navPageFlowGroups);
                        return navPageResultV2;
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        dataManager.checkFloorFileCacheValidByCurrentTabs();
                    }
                })
                .subscribe(new Consumer<NavPageResultV2>() {
            @Override
            public void accept(NavPageResultV2 navPageResultV2) throws Exception {
                LogUtils.debug(TAG, "queryTabPage success");
                NavDataListener pc = pageViewWeakReference.get();
                if (pc != null) {
                    pc.onNavPagesLoaded(navPageResultV2.getNavPageFlows(),
                            navPageResultV2.getOtherPageFlows());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.debug(TAG, "queryTabPage error");
                NavDataListener pageView = pageViewWeakReference.get();
                if (pageView != null) {
                    pageView.onNavDataStart();
                }
            }
        });
    }

    /**
     * Removing pending what-2 messages first means only the latest schedule survives, so each
     * reload pushes the reset back by a full interval. The delay is computed in int milliseconds,
     * which stays exact only up to 2147483 seconds.
     */
    public final void delayResetUpdateFlag(ShortcutVisibilityListener funMenuConsumer) {
        LogUtils.debug(TAG, "delayResetUpdateFlag");
        messageHandler.removeMessages(2);
        Message message = messageHandler.obtainMessage(2);
        message.obj = new WeakReference<>(funMenuConsumer);
        messageHandler.sendMessageDelayed(message, refreshIntervalSeconds * 1000);
    }

    /**
     * Formats the current bean and passes the play item with the caller's source value. A null
     * item from the formatter is still passed on. Without a current bean, the view is not called.
     */
    public final void playCurrentChannel(ChannelListView channelView, int playSource) {
        LogUtils.debug(TAG, "playChannel currentChannel = " + currentChannel);
        if (currentChannel != null) {
            SmartPlayItemBean smartPlayItemBean = SmartPlayItemFormatter.INSTANCE.formatSmartItem(currentChannel);
            if (smartPlayItemBean != null) {
                LogUtils.debug(TAG, "playChannel smartPlayItemBean = " + smartPlayItemBean.myInfoStr());
            } else {
                LogUtils.debug(TAG, "playChannel smartPlayItemBean = null");
            }
            channelView.setPlayItem(smartPlayItemBean, playSource);
        }
    }

    /**
     * Always fetches without cache. Only a non-forced call delays the emission by 30 seconds. The
     * map runs on the main thread and stages smart beans into newChannelBeans, where a null smart
     * floor empties the staging map. Those beans reach channelBeans only through showFloorData.
     */
    public void refreshData(final HomeActionListener refreshPanel, final int launcherLayoutStyle, final boolean force) {
        LogUtils.debug(TAG, "refreshData doRealUpdate start");
        final WeakReference<HomeActionListener> refreshConsumerRef = new WeakReference<>(refreshPanel);
        boolean shouldFetchSmartFloor = launcherLayoutStyle != LayoutStyle.NORMAL_ONLY.getStyle();
        boolean shouldFetchTabs = launcherLayoutStyle != LayoutStyle.SMART_ONLY.getStyle();
        Observable<SmartFloorAndTabBean> observable;
        if (force) {
            observable = dataManager.querySmartFloorAndAllTabs(false, shouldFetchSmartFloor, shouldFetchTabs);
        } else {
            observable = dataManager.querySmartFloorAndAllTabs(false, shouldFetchSmartFloor, shouldFetchTabs)
                    .delay(30, TimeUnit.SECONDS);
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<SmartFloorAndTabBean, SmartFloorAndTabBean>() {
                    @Override
                    public SmartFloorAndTabBean apply(SmartFloorAndTabBean smartFloorAndTabBean) throws Exception {
                        if (smartFloorAndTabBean != null) {
                            Floor smartFloor = smartFloorAndTabBean.getSmartFloor();
                            updateSmartFloor(smartFloor);
                            List<NavPageFlowPair> tabs = smartFloorAndTabBean.getTabs();
                            if (tabs != null && !tabs.isEmpty()) {
                                filterTabs(tabs);
                                TabDataHolderV2.Companion.getInstance().sortNewWebTabs(tabs);
                                smartFloorAndTabBean.setTabs(TabDataHolderV2.Companion.getInstance().getSortTabs2());
                            }
                        }
                        return smartFloorAndTabBean;
                    }
                })
                .subscribe(new Consumer<SmartFloorAndTabBean>() {
                    @Override
                    public void accept(SmartFloorAndTabBean smartFloorAndTabBean) {
                        LogUtils.debug(TAG, "refreshData doRealUpdate accept: success");
                        HomeActionListener pc = refreshConsumerRef.get();
                        if (pc != null) {
                            SmartFloorAndTabBean old = pc.getSmartFloorAndTab();
                            // Valid data whose content() matches the listener's bean changes
                            // nothing, and only a forced call sends onHomeExit. Changed valid data
                            // is staged for showFloorData before onHomeRefresh. Invalid data
                            // discards any earlier staged bean.
                            if (isCacheValid(smartFloorAndTabBean, launcherLayoutStyle)) {
                                LogUtils.debug(TAG, "refreshData doRealUpdate new cache is valid notify ui try bind cache data");
                                if (old != null && TextUtils.equals(smartFloorAndTabBean.content(), old.content())) {
                                    LogUtils.debug(TAG, "refreshData doRealUpdate data has no change" + " needUpdate = " + force);
                                    if(force) {
                                        pc.onHomeExit();
                                    }
                                } else {
                                    cachedSmartFloorAndTab = smartFloorAndTabBean;
                                    pc.onHomeRefresh();
                                }
                            } else {
                                LogUtils.debug(TAG, "refreshData doRealUpdate new cache is invalid");
                                cachedSmartFloorAndTab = null;
                            }
                        }
                        LogUtils.debug(TAG, "refreshData doRealUpdate accept: finish");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.debug(TAG, "refreshData doRealUpdate accept: error " + throwable);
                    }
                });
        // Runs right after subscribing, not after the result, so the repository cache is cleared
        // before the refreshed data arrives.
        hideLoading();
    }

    /**
     * Keeps only groups whose code appears in the filter's names, and null groups are kept. A null
     * filter, null names or an empty list leaves the tabs untouched. For example, names [a, c]
     * turn groups [a, b, c] into [a, c]. The loop runs backwards so removal does not skip entries.
     */
    public final void filterTabs(List<NavPageFlowPair> navPageFlowGroups) {
        if (navPageFlowGroups != null && tabFilter != null) {
            List<String> names = tabFilter.getNames();
            LogUtils.debug(TAG, "filterTabs = " + names);
            if (names != null && !names.isEmpty()) {
                for (int iIndex = navPageFlowGroups.size() - 1; iIndex >= 0; iIndex--) {
                    NavPageFlowPair group = navPageFlowGroups.get(iIndex);
                    if (group != null &&
                            !names.contains(group.getCode())){
                        navPageFlowGroups.remove(iIndex);
                    }
                }
            }
        }
    }

    /**
     * Enum singleton that turns a RecommendChannelBean into the SmartPlayItemBean the channel view
     * plays.
     */
    public enum SmartPlayItemFormatter {
        INSTANCE;

        /**
         * Link type 5 builds a live item from the recommend alone. Every other type goes through
         * formatItemPlay. channel must be non-null, because getType() is called before any check.
         */
        public final SmartPlayItemBean formatSmartItem(RecommendChannelBean channel) {
            SmartPlayItemBean smartPlayItemBean;
            if (channel.getType() == 5) {
                smartPlayItemBean = formatRecommendLiveItem(channel);
            } else {
                smartPlayItemBean = formatItemPlay(channel);
            }
            return smartPlayItemBean;
        }

        /**
         * Sets play type 3 and the bean's code, and takes the title and big image from the first
         * recommend item. No page indices are set. The bean's recommend must be non-null.
         */
        public final SmartPlayItemBean formatRecommendLiveItem(RecommendChannelBean recommendedChannel) {
            if (recommendedChannel == null) {
                return null;
            }
            SmartPlayItemBean playItemBean = new SmartPlayItemBean();
            playItemBean.channelCode = RecommendChannelBean.getChannelCodeOf(recommendedChannel);
            playItemBean.playType = 3;

            Recommend recommend = RecommendChannelBean.getRecommend(recommendedChannel);
            List<RecommendItem> items = recommend.getItems();
            if (items != null && !items.isEmpty()) {
                playItemBean.channelName = items.get(0).getTitle();
                playItemBean.channelMainImage = items.get(0).getBigImage();
            }
            LogUtils.debug(TAG, "formatItem2LiveItem");
            return playItemBean;
        }

        /**
         * Builds a live item from one Channel of the bean's channel page, with play type 3. It
         * returns null when either argument is null. The bean's channel page must be non-null,
         * because its page index is read directly. The image still comes from the recommend's
         * first item.
         */
        public final SmartPlayItemBean formatLiveChannelPlayItem(Channel newDynamicChannel, int programListIndexInPage,
                                                                   RecommendChannelBean recommendedChannel) {
            if (recommendedChannel == null) {
                return null;
            }
            if (newDynamicChannel == null) {
                return null;
            }
            LogUtils.debug(TAG, "formatItem2LivePlayItem (channelCode = " + RecommendChannelBean.getChannelCodeOf(recommendedChannel) + ")");
            SmartPlayItemBean playItemBean = new SmartPlayItemBean();
            playItemBean.channelCode = newDynamicChannel.getCode();
            playItemBean.playType = 3;
            playItemBean.channelName = newDynamicChannel.getName();
            playItemBean.channelTemplCode = newDynamicChannel.getTemplCode();
            playItemBean.channelPageIndex = RecommendChannelBean.getChannelPage(recommendedChannel).getPageIndex();
            playItemBean.programListIndexInPage = programListIndexInPage;
            List<RecommendItem> items = RecommendChannelBean.getRecommend(recommendedChannel).getItems();
            if (items != null && !items.isEmpty()) {
                playItemBean.channelMainImage = items.get(0).getBigImage();
            }
            LogUtils.debug(TAG, "formatItem2LivePlayItem playItemBean = " + playItemBean.myInfoStr());
            return playItemBean;
        }

        public final SmartPlayItemBean formatItemPlay(RecommendChannelBean channelBean) {
            if (RecommendChannelBean.isLive(channelBean)) {
                // Live beans pass the raw playIndex as the list index, while the channel is chosen
                // modulo the page size. For example, playIndex 4 with 3 channels plays channel 1
                // but reports index 4.
                return formatLiveChannelPlayItem(channelBean.getCurrentChannel(), channelBean.getPlayIndex(), channelBean);
            }
            // For program beans, both the program and the index are taken modulo the program
            // count. Without programs, the program is null and the result is null.
            return formatProgramPlayItem(channelBean.getCurrentProgram(), channelBean.getCurrentProgramIndex(), channelBean);
        }

        /**
         * Builds a play type 1 item from the bean's program page, which must be non-null once a
         * program exists. The channel page index comes from OttDataManager by channel code. It
         * returns null when the bean or the program is null.
         */
        public final SmartPlayItemBean formatProgramPlayItem(Program currentProgram, int programListIndexInPage, RecommendChannelBean recommendedChannel) {
            LogUtils.debug(TAG, "formatItem2PlayItem recommendChannelBean = " + recommendedChannel + " program = " + currentProgram);
            if (recommendedChannel != null && currentProgram != null) {
                LogUtils.debug(TAG, "formatItem2PlayItem (code:" + RecommendChannelBean.getChannelCodeOf(recommendedChannel) + ";channelName:" + recommendedChannel.programPage.getParentName() + ";parentTemplate:" + recommendedChannel.programPage.getParentTemplate() + ")");

                SmartPlayItemBean playItemBean = new SmartPlayItemBean();
                playItemBean.channelCode = RecommendChannelBean.getChannelCodeOf(recommendedChannel);
                playItemBean.playType = 1;
                playItemBean.channelName = recommendedChannel.programPage.getParentName();
                playItemBean.channelTemplCode = recommendedChannel.programPage.getParentTemplate();
                playItemBean.programPageIndex = recommendedChannel.programPage.getPageIndex();
                playItemBean.channelPageIndex = OttDataManager.INSTANCE.getChannelIndex(RecommendChannelBean.getChannelCodeOf(recommendedChannel));
                playItemBean.programListIndexInPage = programListIndexInPage;
                playItemBean.program = currentProgram;
                List<RecommendItem> items = RecommendChannelBean.getRecommend(recommendedChannel).getItems();
                if (items != null && !items.isEmpty()) {
                    playItemBean.channelMainImage = items.get(0).getBigImage();
                }
                return playItemBean;
            }
            return null;
        }
    }

    /**
     * Returns null both for an unknown key and for a key mapped to null.
     */
    public final RecommendChannelBean getChannelBean(String channelKey) {
        LogUtils.debug(TAG, "getRecommendChannelByChannelCode channelKey = " + channelKey);
        RecommendChannelBean recommendChannel = null;
        if (channelBeans.containsKey(channelKey)) {
            recommendChannel = channelBeans.get(channelKey);
        }
        return recommendChannel;
    }

    /**
     * Playback position for one smart-floor recommend. It plays either a program list or a channel
     * list. The bind methods keep only one of the two pages at a time.
     */
    public static final class RecommendChannelBean {
        public final Recommend recommend;
        /**
         * Copied from the first item's link type, or 15 when the recommend has no items.
         */
        public final int linkType;
        /**
         * Can be null when the first item is not link type 5 and has an empty URI. It is "" when
         * there are no items.
         */
        public final String channelCode;
        /**
         * A raw counter read modulo the current list size, so it may exceed the list length.
         */
        public int playIndex;
        public ProgramPage programPage;
        public ChannelPage channelPage;
        /**
         * True only for link type 20. This flag selects the channel-page paths in formatItemPlay
         * and blocks advancePlayIndex.
         */
        public boolean liveChannel = false;

        public RecommendChannelBean(Recommend recommend) {
            this.recommend = recommend;
            this.playIndex = 0;
            if (recommend != null && recommend.getItems() != null && !recommend.getItems().isEmpty()) {
                RecommendItem item = recommend.getItems().get(0);
                this.channelCode = extractChannelCode(item);
                this.linkType = item.getLinkType();
                this.liveChannel = item.getLinkType() == 20;
            } else {
                channelCode = "";
                linkType = 15;
                liveChannel = false;
            }
            LogUtils.debug(TAG, "RecommendChannelBean: channelBean channelCode = " + channelCode);
        }

        public static ChannelPage getChannelPage(RecommendChannelBean recommendChannelBean) {
            return recommendChannelBean.channelPage;
        }

        /**
         * Replaces channelPage without clearing programPage, unlike bindChannelPage.
         */
        public static ChannelPage setChannelPage(RecommendChannelBean recommendChannelBean, ChannelPage channelPage) {
            recommendChannelBean.channelPage = channelPage;
            return channelPage;
        }

        public static int getLinkType2(RecommendChannelBean recommendChannelBean) {
            return recommendChannelBean.linkType;
        }

        public static boolean isLive(RecommendChannelBean recommendChannelBean) {
            return recommendChannelBean.liveChannel;
        }

        public static String getChannelCodeOf(RecommendChannelBean recommendChannelBean) {
            return recommendChannelBean.channelCode;
        }

        public static Recommend getRecommend(RecommendChannelBean recommendChannelBean) {
            return recommendChannelBean.recommend;
        }

        /**
         * Link type 5 uses the whole URI. Other types take the last '|' segment, so "a|b|c" gives
         * "c" and "abc" gives "abc". String.split drops trailing empty parts, so "a|b|" gives "b",
         * and "|" yields an empty array and so null. An empty URI also gives null.
         */
        public static String extractChannelCode(RecommendItem item) {
            String channelCode = null;
            if (item.getLinkType() == 5) {
                channelCode = item.getUri();
            } else if (!TextUtils.isEmpty(item.getUri())) {
                String[] results = item.getUri().split("\\|");
                if (results.length > 0) {
                    channelCode = results[results.length - 1];
                }
            }
            LogUtils.debug(TAG, "getChannelCodeFromItem: " + channelCode);
            return channelCode;
        }

        @Override
        public String toString() {
            return "RecommendChannelBean{" +
                    " channelCode='" + channelCode +
                    ", type=" + linkType +
                    ", isLiveChannel=" + liveChannel +
                    '}';
        }

        /**
         * Beans are equal when the other bean's code is non-empty and equals this code. Otherwise
         * identity is used. showFloorData's containsValue relies on this.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof RecommendChannelBean && !TextUtils.isEmpty(((RecommendChannelBean) obj).channelCode)) {
                return ((RecommendChannelBean) obj).channelCode.equals(channelCode);
            } else {
                return super.equals(obj);
            }
        }

        public int getType() {
            return linkType;
        }

        /**
         * Wraps the index by the channel count, so 5 with 3 channels returns channel 2. It returns
         * null without a page or with an empty list. The index is expected to be non-negative,
         * since % keeps the sign.
         */
        public Channel getChannelAt(int index) {
            Channel channel = null;
            if (channelPage != null) {
                List<Channel> channels = channelPage.getChannels();
                if (channels != null && !channels.isEmpty()) {
                    index = index % (channels.size());
                    channel = channels.get(index);
                }
            }

            return channel;
        }

        public Channel getCurrentChannel() {
            Channel channel = getChannelAt(this.playIndex);
            LogUtils.debug(TAG, "getCurrentChannel playIndex = " + playIndex + " channel = " + channel);
            return channel;
        }

        public Program getCurrentProgram() {
            return getProgramAt(this.playIndex);
        }
        /**
         * Returns playIndex modulo the program count, or -1 when there is no program page or it is
         * empty.
         */
        public int getCurrentProgramIndex() {
            int programIndex = -1;
            if (programPage != null) {
                List<Program> programs = programPage.getPrograms();
                if (programs != null && !programs.isEmpty()) {
                    programIndex = playIndex % (programs.size());
                }
            }
            return programIndex;
        }
        public int getPlayIndex() {
            return playIndex;
        }

        /**
         * Wraps position by the program count, like getChannelAt. It returns null without
         * programs.
         */
        public Program getProgramAt(int position) {
            LogUtils.debug(TAG, "getProgram channelCode = " + this.channelCode +
                    " playIndex = " + position + " programPage = " + programPage);
            Program program = null;
            if (this.programPage != null) {
                List<Program> programs = this.programPage.getPrograms();
                int index;
                if (programs != null && !programs.isEmpty()) {
                    index = position % (programs.size());
                    program = programs.get(index);
                }
            }
            return program;
        }

        public ProgramPage getProgramPage() {
            return programPage;
        }

        public String getChannelCode() {
            return channelCode;
        }

        /**
         * Live beans never move. Others step forward and wrap when programs are known, so index 2
         * of 3 becomes 3 and then 0. Without a program page, the counter grows unwrapped.
         */
        public void advancePlayIndex() {
            if (!liveChannel) {
                playIndex++;
                if (programPage != null) {
                    List<Program> programs = programPage.getPrograms();
                    if (programs != null && !programs.isEmpty()) {
                        playIndex = playIndex % programs.size();
                    }
                }
            }
            LogUtils.debug(TAG, "increasePlayIndex playIndex = " + playIndex);
        }

        /**
         * Keeps playIndex, so the bean continues at the same position in the new list.
         */
        public void bindChannelPage(ChannelPage channelPage) {
            this.channelPage = channelPage;
            this.programPage = null;
        }

        /**
         * Clears channelPage and keeps playIndex, the same as bindChannelPage.
         */
        public void bindProgramPage(ProgramPage programPage) {
            LogUtils.debug(TAG, "setProgramPage channelCode = " + this.channelCode +
                    " programPage = " + programPage);
            this.programPage = programPage;
            this.channelPage = null;
        }
    }

    @Override
    public void hideLoading() {
        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.clearVideoStreamViewCache]");
        if (videoStreamRepository != null) {
            videoStreamRepository.clearCache();
        }
    }

    /**
     * Called from the delayed message. If a key action arrived during the window and a listener is
     * present, it is consumed and the shortcuts reload again, which opens a new window. Otherwise
     * the window closes by setting delayReloadFlag to false, so the next showFocusItem reloads at
     * once.
     */
    public final void resetUpdateFlag(ShortcutVisibilityListener funMenuConsumer) {
        LogUtils.debug(TAG, "resetUpdateFlag keyActionFlag = " + keyActionFlag.get() + " funMenuConsumer = " + funMenuConsumer);

        if (funMenuConsumer != null && keyActionFlag.compareAndSet(true, false)) {
            showFocusState(funMenuConsumer, false);
        } else {
            delayReloadFlag.set(false);
        }
    }

    @Override
    public void requestScheduledProgram(ScheduleProgramRequest request, ScheduleProgramCustomer customer) {
        ScheduleProgramBatchAgent.Companion.getInstance().addCustomer(request, customer);
    }

    @Override
    public void focusRecommend(final Recommend recommend) {
        LogUtils.debug(TAG, "[onBackgroundVideoLiveReachTrySeeTime] recommend=" + recommend);

        if (videoStreamRepository == null) {
            videoStreamRepository = new VideoStreamRepository();
        }

        if (recommend == null) {
            return;
        }

        Completable.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() {
                        VideoStreamData videoData = videoStreamRepository.getVideoStreamData(recommend);
                        LogUtils.debug(TAG, "[onBackgroundVideoLiveReachTrySeeTime] call videoStreamData = " + videoData);
                        List<AuthParams> authParams = null;
                        if (videoData != null) {
                            authParams = videoData.getAuthParams();
                        }
                        AuthParams params = null;
                        if (authParams != null && authParams.size() > 0) {
                            params = authParams.get(0);
                        }
                        LogUtils.debug(TAG, "[onBackgroundVideoLiveReachTrySeeTime] call params = " + params);
                        if (params != null) {
                            int curIndex = videoStreamRepository.getAuthCountOf(params);
                            LogUtils.debug(TAG, "[onBackgroundVideoLiveReachTrySeeTime] call count = " + curIndex);
                            videoStreamRepository.setAuthIndex(params, curIndex + 1);
                        }
                        LogUtils.debug(TAG, "[onBackgroundVideoLiveReachTrySeeTime] call finish");
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void showRecommendDialog(final Recommend recommend,
                                            final RecommendActionListener listener) {
        LogUtils.debug(TAG, "queryFlowVideoViewAuth consumer = " + listener + " recommend = " + recommend);
        if (recommend == null ||
                recommend.getItems() == null ||
                recommend.getItems().isEmpty() ||
                recommend.getItems().get(0) == null) {
            listener.onRecommendAction(recommend, "flow video auth params recommend item spotlight is null");
            return;
        }
        List<SpotLight> spotLights = recommend.getItems().get(0).getSpotlights();
        if (spotLights == null || spotLights.isEmpty() || spotLights.get(0) == null) {
            listener.onRecommendAction(recommend, "flow video auth params error spotlight is null");
            return;
        }

        final SpotLight spotlight = spotLights.get(0);
        final String code = spotlight.getCode();
        final String categoryPath = spotlight.getCategoryPath();
        final String title = spotlight.getTitle();

        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(categoryPath)) {
            listener.onRecommendAction(recommend, "flow video auth params error spotlight code is empty");
            return;
        }

        Observable
                .zip(
                        Observable.just(1).delay(0, TimeUnit.MILLISECONDS),
                        dataManager.tryAuthSpotLight(code, categoryPath),
                        new BiFunction<Integer, AuthResult, PlayRequest>() {
                            @Override
                            public PlayRequest apply(Integer integer, AuthResult authResult) throws Exception {
                                // The single play URL is preferred, and the first URL of the list
                                // is the fallback. If both are empty, the exception message
                                // reaches onRecommendAction.
                                String playUrl = authResult.getPlayURL();
                                if (TextUtils.isEmpty(playUrl)) {
                                    List<String> playUrls = authResult.getPlayURLs();
                                    if (playUrls != null && playUrls.size() > 0) {
                                        playUrl = playUrls.get(0);
                                    }
                                }
                                if (TextUtils.isEmpty(playUrl)) {
                                    throw new Exception("query detail auth spotlight fail");
                                } else {
                                    LogUtils.debug(TAG, "queryFlowVideoViewAuth success url = " + playUrl);
                                    Bundle mediaBundle = new Bundle();
                                    mediaBundle.putString("spotlightCategoryPath", categoryPath);
                                    mediaBundle.putString("spotlightCode", code);
                                    mediaBundle.putString("title", title);
                                    String cpCode = authResult.getCpCode();
                                    String fid = authResult.getFid();
                                    String vid = authResult.getVid();

                                    PlayerType playerType;
                                    CpCodeUtils.Impl cpCodeUtils = CpCodeUtils.Impl;

                                    // The cp code helpers are checked in order, and the first
                                    // match picks one of three provider SDK player types, each
                                    // adding its own extras to the bundle. Everything else uses
                                    // the system player with the URL alone.
                                    if (cpCodeUtils.isYoukuWithIds(cpCode, vid, fid)) {
                                        playerType = PlayerType.PLAYER_YOUKU_SDK;
                                        mediaBundle.putString("vid", vid);
                                        mediaBundle.putString("fid", fid);
                                    } else if (cpCodeUtils.isTencent(cpCode)) {
                                        playerType = PlayerType.PLAYER_TENCENT_SDK;
                                        mediaBundle.putAll(cpCodeUtils.buildTencentParams(authResult));
                                    } else if (cpCodeUtils.isIqiyi(cpCode)) {
                                        playerType = PlayerType.PLAYER_IQIYI_SDK;
                                        mediaBundle.putAll(cpCodeUtils.buildIqiyiParams(authResult));
                                    } else {
                                        playerType = PlayerType.PLAYER_TYPE_SYSTEM;
                                    }
                                    return new PlayRequest(recommend, 0, playerType, new UrlPlayerOptions(playUrl), mediaBundle);
                                }
                            }
                        }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PlayRequest>() {
                    @Override
                    public void accept(PlayRequest data) {
                        LogUtils.debug(TAG, "queryFlowVideoViewAuth consumer = " + listener + " notifyFlowVideoAuthSuccess = " + recommend + " data = " + data);
                        if (listener != null) {
                            listener.onRecommendUpdate(recommend, data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "queryFlowVideoViewAuth error msg = " + throwable.getMessage());
                        if (listener != null) {
                            listener.onRecommendAction(recommend, throwable.getMessage());
                        }
                    }
                });
    }

    @Override
    public void showRecommendHint(final Recommend recommend,
                                   final HomeDataListener detailDataConsumer) {
        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.nextVideoStreamViewData] recommend=" + recommend);

        if (recommend == null || TextUtils.isEmpty(recommend.getCode())) {
            return;
        }

        if (videoStreamRepository == null) {
            videoStreamRepository = new VideoStreamRepository();
        }

        Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) {
                        videoStreamRepository.setIndex(recommend);
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        showRecommendPreview(recommend, detailDataConsumer);
                    }
                })
                .subscribe();
    }

    @Override
    public void showRecommendAt(final Recommend recommend,
                                final int position,
                               final HomeDataListener listener) {
        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.doVideoStreamViewAuth] recommend=" + recommend + ", indicator=" + position);

        if (recommend == null || TextUtils.isEmpty(recommend.getCode())) {
            return;
        }

        if (videoStreamRepository == null) {
            videoStreamRepository = new VideoStreamRepository();
        }

        Observable.fromCallable(new Callable<PlayRequest>() {
                    @Override
                    public PlayRequest call() throws Exception {
                        PlayRequest videoData = videoStreamRepository.getViewVideoData(recommend, position);
                        if (videoData == null) {
                            throw new Exception("get view auth result error");
                        }
                        return videoData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PlayRequest>() {
                    @Override
                    public void accept(PlayRequest videoData) {
                        listener.onRecommendDetailLoaded(recommend, videoData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        listener.onRecommendDetailLoaded(recommend, null);
                    }
                });
    }

    @Override
    public void showRecommendPreview(final Recommend recommend,
                                         final HomeDataListener detailDataConsumer) {
        LogUtils.debug(TAG, "[RecommendPoolPresenterImpl.queryVideoStreamViewData] recommend=" + recommend);

        if (recommend == null || TextUtils.isEmpty(recommend.getCode())) {
            return;
        }

        if (videoStreamRepository == null) {
            videoStreamRepository = new VideoStreamRepository();
        }

        Observable.fromCallable(new Callable<VideoStreamViewData>() {
                    @Override
                    public VideoStreamViewData call() throws Exception {
                        VideoStreamViewData videoData = videoStreamRepository.getPlayInfo(recommend);
                        if (videoData == null) {
                            throw new Exception("get view data error");
                        }
                        return videoData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VideoStreamViewData>() {
                    @Override
                    public void accept(VideoStreamViewData videoDataEntity) {
                        detailDataConsumer.onRecommendItemLoaded(recommend, videoDataEntity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        detailDataConsumer.onRecommendItemLoaded(recommend, null);
                    }
                });
    }

    @Override
    public void showRecommendSlice(final List<Recommend> recommends,
                                          final int clickIndex) {
        LogUtils.debug(TAG, "[onListVideoLiveReachTrySeeTime] recommends=" + recommends + ", indicator=" + clickIndex);

        if (videoStreamRepository == null) {
            videoStreamRepository = new VideoStreamRepository();
        }

        if (recommends == null) {
            return;
        }

        Completable.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() {
                        List<VideoStreamData> videoDatas = videoStreamRepository.getListVideoStreamData(recommends);
                        VideoStreamData videoData = null;
                        if (videoDatas != null && (clickIndex >= 0 && clickIndex < videoDatas.size())) {
                            videoData = videoDatas.get(clickIndex);
                        }
                        List<AuthParams> authParams = null;
                        if (videoData != null) {
                            authParams = videoData.getAuthParams();
                        }
                        AuthParams params = null;
                        if (authParams != null && authParams.size() > 0) {
                            params = authParams.get(0);
                        }
                        if (params != null) {
                            int curIndex = videoStreamRepository.getAuthCountOf(params);
                            videoStreamRepository.setAuthIndex(params, curIndex + 1);
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void showFocusState(ShortcutVisibilityListener funMenuConsumer, boolean showingIcon) {
        LogUtils.debug(TAG, "queryModeMenu");

        delayResetUpdateFlag(funMenuConsumer);
        final WeakReference<ShortcutVisibilityListener> consumerWeakReference = new WeakReference<>(funMenuConsumer);
        EpgResultListener listener = new EpgResultListener() {
            @Override
            public void onReceiveEpgData(BesTVResult data) {
                FloorDataManager.INSTANCE.clearSmartCache();
                if (data != null && data.isSuccessed()){
                    // A successful result must carry a ShortcutPage, since it is cast without a
                    // check.
                    List items = ((ShortcutPage)data.getResultObj()).getShortcutItems();
                    LogUtils.debug(TAG, "queryModeMenu " + items);

                    ShortcutVisibilityListener menuChangeConsumer = consumerWeakReference.get();
                    if (menuChangeConsumer != null) {
                        menuChangeConsumer.onShortcutsChanged(items,showingIcon);
                    }
                }else {
                    LogUtils.error(TAG, "queryModeMenu return null");
                    ShortcutVisibilityListener menuChangeConsumer = consumerWeakReference.get();
                    if (menuChangeConsumer != null) {
                        menuChangeConsumer.onShortcutsChanged(null,showingIcon);
                    }
                }
            }
        };
        OttDataManager.INSTANCE.getShortcutPage(6,listener);
    }
}
