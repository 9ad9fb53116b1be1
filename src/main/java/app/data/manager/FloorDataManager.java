/*
 * Turns backend responses fetched through OttDataManager into display models for a TV home screen:
 * floor pages, channel and programme pages, navigation and rank flows, mode menus and a combined
 * smart-floor-plus-tabs result. Most queries return an Rx stream that maps a BesTVResult to a
 * typed object, checking success and the result type first. The floor-page builders work in two
 * passes: first they collect tab groups from the horizontal tab blocks, then they sort each floor
 * into one collection type by which recommend show types it holds. Floor lists from tab pages are
 * also pushed into one shared smart-recommend cache, which the getSmartFloorView and
 * getSmartProgram methods later read.
 */
package app.data.manager;

import android.text.TextUtils;

import app.cache.ProgramDataCallback;
import app.cache.RecommendCallback;
import app.cache.SmartRecommendCache;
import app.order.OttDataManager;
import app.util.FloorMeasurer;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.floor.AudioFloorCollection;
import com.lanvezo.ott.data.entity.floor.BackgroundVideoFloorCollection;
import com.lanvezo.ott.data.entity.floor.CellType;
import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.floor.FloorPageBean;
import com.lanvezo.ott.data.entity.floor.ListBackgroundVideoFloorCollection;
import com.lanvezo.ott.data.entity.floor.ListVideoFloorCollection;
import com.lanvezo.ott.data.entity.floor.SingleFloorCollection;
import com.lanvezo.ott.data.entity.floor.SmartFloorAndTabBean;
import com.lanvezo.ott.data.entity.floor.TabFloorCollection;
import com.lanvezo.ott.data.entity.floor.TimeLineFloorCollection;
import com.lanvezo.ott.data.entity.mode.ModeMenuResult;
import com.lanvezo.ott.data.entity.mode.ModePageResult;
import com.lanvezo.ott.data.entity.stream.BlockBean;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.HomeScreen;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair;
import com.lanvezo.ott.data.entity.stream.NavPageResult;
import com.lanvezo.ott.data.entity.stream.NavPageResultV2;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.data.entity.stream.RankNavPageResult;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.Pair;

/**
 * The single enum constant makes this a process-wide singleton, so the cache field below is shared
 * by every caller and survives tab switches.
 */
public enum FloorDataManager implements FloorDataProvider {
    INSTANCE;

    /**
     * Shared smart-recommend state: cacheSmartFloors feeds floor lists into it, getSmartFloorView
     * and getSmartProgram read from it, and clearSmartCache calls its onComplete.
     */
    private ProgramDataCallback smartRecommendCache = new SmartRecommendCache();

    @Override
    public Observable<AuthResult> tryAuthSpotLight(final String userItem, final String itemCode) {
        // The lookup runs as a blocking call inside create, so it runs on whatever scheduler the
        // caller subscribes on. Each exception thrown here reaches the subscriber as onError.
        return Observable.create(new ObservableOnSubscribe<AuthResult>() {
            @Override
            public void subscribe(ObservableEmitter<AuthResult> emitter) throws Exception {
                // Note the argument order: itemCode goes first and userItem second.
                BesTVResult result = OttDataManager.INSTANCE.getItemInfo(itemCode, userItem);
                // A null or unsuccessful response ends the stream with an error before the result
                // object is examined.
                if (result == null || !result.isSuccessed()) {
                    throw new Exception("query detail spotlight auth error");
                }
                // The instanceof check also rejects a null result object, so the cast below cannot
                // fail.
                if (!(result.getResultObj() instanceof AuthResult)) {
                    throw new Exception("query detail spotlight auth object null");
                }
                AuthResult authResult = (AuthResult) result.getResultObj();
                int returnCode = authResult.getReturnCode();
                String errorMsg = "";
                // Only return codes 1 and 2 emit the AuthResult. Any other code reaches the throw
                // below because errorMsg is never changed from its initial value, so the
                // subscriber gets onError and no item.
                if (returnCode == 1 || returnCode == 2) {
                    emitter.onNext(authResult);
                } else {
                    if (TextUtils.isEmpty(errorMsg)) {
                        throw new Exception("query detail auth spotlight fail");
                    }
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<ChannelPage> queryChannelPageByChannelCode(String channelCode) {
        // The stream is mapped one-to-one. An unsuccessful response, or one whose object is not a
        // ChannelPage, maps to null instead of an error.
        return OttDataManager.INSTANCE.getChannelsV2("1", channelCode, -1)
                .map(new Function<BesTVResult, ChannelPage>() {
                    @Override
                    public ChannelPage apply(BesTVResult stringBesTVResult) throws Exception {
                        if (stringBesTVResult.isSuccessed()
                                && stringBesTVResult.getResultObj() instanceof ChannelPage) {
                            return (ChannelPage) stringBesTVResult.getResultObj();
                        } else {
                            return null;
                        }
                    }
                });
    }

    @Override
    public ChannelPage queryChannelPageByChannelCodeSynchronized(String channelCode) {
        OttDataManager ottDataManager = OttDataManager.INSTANCE;
        // The channel code is resolved to a numeric position first. A lookup result of -1 falls
        // back to position 1, so an unknown code still yields the page at position 1.
        int channelNumber = ottDataManager.getChannelIndex(channelCode);
        if (channelNumber == -1) {
            channelNumber = 1;
        }

        // Synchronous counterpart of queryChannelPageByChannelCode. It blocks the calling thread
        // and returns whatever getChannelPackagePage gives for the resolved position.
        return ottDataManager.getChannelPackagePage("ChannelPackage_ChannelPageV2", channelNumber);

    }

    @Override
    public Observable<ProgramPage> queryFirstProgramPage(String channelCode) {
        // Only page 1 of the schedule is requested. A failed or mistyped response maps to null
        // through the default value of result.
        return OttDataManager.INSTANCE.getChannelSchedule(channelCode, 1)
                .map(new Function<BesTVResult, ProgramPage>() {
                    @Override
                    public ProgramPage apply(BesTVResult stringBesTVResult) throws Exception {
                        ProgramPage result = null;
                        if (stringBesTVResult.isSuccessed() &&
                                stringBesTVResult.getResultObj() instanceof ProgramPage) {
                            result = (ProgramPage) stringBesTVResult.getResultObj();
                        }
                        return result;
                    }
                });
    }

    @Override
    public ProgramPage queryFirstProgramPageSynchronized(String channelCode) {
        // Blocking counterpart of queryFirstProgramPage. It asks for page 1 directly and does no
        // success or type checking here.
        return OttDataManager.INSTANCE.getChannelProgramPage(channelCode, 1);
    }

    @Override
    public Observable<FloorPageBean> queryFloorPagesByTabAndIndex(final String tabCode,
                                                                  final int index,
                                                                  final FloorMeasurer floorMeasurer, final boolean expired,final boolean floorSupportBackgroundPlay) {

        // Read once, when the Observable is assembled rather than when each item arrives. When
        // true, the doOnNext step below skips pushing the floors into the smart cache.
        final boolean synchronizedLoad = TextUtils.equals(
                AuthenProxy.getInstance().getLocalModuleService("TM_SYNCHRONIZED_LOAD_SMART"), "");
        // getPageRaw receives the expired flag, so the caller decides whether a stored copy of the
        // page may be reused.
        Observable<FloorPageBean> homeScreenObservable = OttDataManager
                .INSTANCE.getPageRaw(tabCode,expired)
                .map(new Function<BesTVResult, FloorPageBean>() {
                    @Override
                    public FloorPageBean apply(BesTVResult homeScreenBesTVResult) throws Exception {
                        LogUtils.debug("StartTracer", "NewDataManager queryFloorPagesByTabAndIndex start map tabCode = "+tabCode, new Object[0]);
                        LogUtils.debug("NewDataManager","Tab switch event deal floorResult begin request time = "+System.currentTimeMillis(),new Object[0]);

                        // Any failure, or a result that is not a HomeScreen, falls through to the
                        // null return at the end of the mapper.
                        if (homeScreenBesTVResult != null && homeScreenBesTVResult.isSuccessed()) {
                            Object object = homeScreenBesTVResult.getResultObj();
                            if (object instanceof HomeScreen) {
                                HomeScreen homeScreen = (HomeScreen) object;
                                // The tab pass runs before the floor pass so that every tab group
                                // already exists when floors are matched to it by block code.
                                List<Tab> tabs = homeScreen.getTabs();
                                Map<String, TabFloorCollection> tabFloors = new HashMap<>();
                                List<Floor> floors = homeScreen.getFloors();
                                List<FloorCollection> floorCollections = new ArrayList<>();
                                for (Tab tab : tabs) {
                                    if (tab != null) {
                                        BlockBean bean = tab.getBlock();
                                        // Only tabs whose block is horizontal form a group.
                                        // Vertical or block-less tabs leave their floors to be
                                        // treated as single floors.
                                        if (bean != null && bean.isHorizontal()) {
                                            // For a repeated block code the first tab wins, and
                                            // its title settings are the ones kept.
                                            if (!tabFloors.containsKey(bean.getCode())) {
                                                TabFloorCollection tabFloorCollection = new TabFloorCollection(bean.getCode());
                                                // Title text and image are copied only when
                                                // showTitle is exactly 1. Any other value leaves the
                                                // group untitled.
                                                if (tab.getShowTitle() == 1) {
                                                    tabFloorCollection.setTitleText(tab.getTitle());
                                                    tabFloorCollection.setTitleImage(tab.getTitlePic());
                                                }
                                                tabFloors.put(bean.getCode(), tabFloorCollection);
                                            }
                                        }
                                    }
                                }
                                // Floors are checked in server order, and each floor lands in
                                // exactly one collection. The priority is: leading sxk background
                                // list, then background-play first floor, then timeline, audio,
                                // list video, tab group, and finally a single floor.
                                for (Floor floor : floors) {
                                    if (floor != null) {
                                        // isLeadingBackgroundFloor can only be true at index 0.
                                        // When it holds, the page gets this one collection and the
                                        // break skips all later floors. For example, with five
                                        // floors whose first has an sxk recommend,
                                        // floorCollections ends with size 1.
                                        if (floorSupportBackgroundPlay && isLeadingBackgroundFloor(floor, floors.indexOf(floor))) {
                                            floorCollections.add(new ListBackgroundVideoFloorCollection(floor));
                                            break;
                                        }
                                        Recommend backRec = getBackgroundPlayRecommend(floor);
                                        // indexOf compares with equals and scans the list, so a
                                        // floor equal to the first floor also counts as index 0.
                                        // Only a first floor with a background-play recommend, and
                                        // only when background play is supported, becomes a
                                        // BackgroundVideoFloorCollection.
                                        if (floorSupportBackgroundPlay && (backRec != null) && (floors.indexOf(floor) == 0)) {

                                            floorCollections.add(new BackgroundVideoFloorCollection(floor));
                                        } else {
                                            // Both lookups run before branching, but timeline wins
                                            // over audio. A floor holding both kinds becomes a
                                            // TimeLineFloorCollection.
                                            Recommend next = getTimeLineRecommend(floor);
                                            Recommend audioPlaybackRec = getAudioRecommend(floor);
                                            if (next != null) {
                                                TimeLineFloorCollection timeLineFloorCollection = new TimeLineFloorCollection(floor);
                                                floorCollections.add(timeLineFloorCollection);
                                            } else if (audioPlaybackRec != null) {
                                                AudioFloorCollection audioFloorCollection = new AudioFloorCollection(floor);
                                                floorCollections.add(audioFloorCollection);
                                            } else if (getListVideoRecommend(floor) != null) {
                                                ListVideoFloorCollection listVideoFloorCollection = new ListVideoFloorCollection(floor);
                                                floorCollections.add(listVideoFloorCollection);
                                            } else {
                                                //当前楼层有tab了
                                                if (tabFloors.containsKey(floor.getBlockCode())) {
                                                    // Several floors sharing one block code are gathered
                                                    // into the same TabFloorCollection instance, in the
                                                    // order the floors arrive.
                                                    TabFloorCollection tabFloorCollection = tabFloors.get(floor.getBlockCode());
                                                    tabFloorCollection.addFloor(floor);
                                                    // The group is inserted only once, at the position
                                                    // of its first member floor. Later members join the
                                                    // group without adding more entries to
                                                    // floorCollections.
                                                    if (!floorCollections.contains(tabFloorCollection)) {
                                                        floorCollections.add(tabFloorCollection);
                                                    }
                                                    long time = System.currentTimeMillis();
                                                    LogUtils.debug("NewDataManager","calculateFloor start",new Object[0]);
                                                    // Only tab-group and single floors are measured. The
                                                    // special playback collections above never reach the
                                                    // measurer, and a null measurer simply skips this
                                                    // step.
                                                    if (floorMeasurer != null) {
                                                        floorMeasurer.measure(floor);
                                                    }
                                                    LogUtils.debug("NewDataManager","calculateFloor end time = "+(System.currentTimeMillis()-time),new Object[0]);
                                                } else {
                                                    floorCollections.add(new SingleFloorCollection(floor));
                                                    long time = System.currentTimeMillis();
                                                    LogUtils.debug("NewDataManager","calculateFloor start",new Object[0]);
                                                    if (floorMeasurer != null) {
                                                        floorMeasurer.measure(floor);
                                                    }
                                                    LogUtils.debug("NewDataManager","calculateFloor end time = "+(System.currentTimeMillis()-time),new Object[0]);
                                                }
                                            }
                                        }
                                    }
                                }
                                LogUtils.debug("NewDataManager", "Tab switch event deal floorResult finish request time = "+System.currentTimeMillis(),new Object[0]);
                                LogUtils.debug("StartTracer", "NewDataManager queryFloorPagesByTabAndIndex end map tabCode = "+tabCode, new Object[0]);
                                // The bean carries the full floors list, including floors skipped
                                // by the break, next to the built collections. The doOnNext step
                                // caches that full list.
                                return new FloorPageBean(index, floors, floorCollections, homeScreen.getLogos());
                            }
                        }
                        LogUtils.debug("NewDataManager", "Tab switch event deal floorResult finish request time = "+System.currentTimeMillis(),new Object[0]);
                        // Reached for a null, failed or non-HomeScreen response.
                        return null;
                    }
                });

        return homeScreenObservable.doOnNext(new Consumer<FloorPageBean>() {
            @Override
            public void accept(FloorPageBean bean) throws Exception {
                // The smart cache is fed with the tab code and every floor of the page, and only
                // when synchronizedLoad was false at assembly time.
                if (!synchronizedLoad) {
                    LogUtils.debug("StartTracer", "NewDataManager queryFloorPagesByTabAndIndex start getSmartFloorView tabCode = "+tabCode, new Object[0]);
                    cacheSmartFloors(tabCode, bean.getFloors());
                    LogUtils.debug("StartTracer", "NewDataManager queryFloorPagesByTabAndIndex end getSmartFloorView tabCode = "+tabCode, new Object[0]);
                }
            }
        });
    }

    @Override
    public Observable<FloorPageBean> queryFloorPagesByTabAndIndex(final String tabCode, final int index) {
        // This overload fetches through getPageDefault and takes no flags. It has no sxk
        // leading-floor check and no measurer, and the background-play check is applied without a
        // support flag.
        Observable<FloorPageBean> homeScreenObservable = OttDataManager
                .INSTANCE.getPageDefault(tabCode)
                .map(new Function<BesTVResult, FloorPageBean>() {
                    @Override
                    public FloorPageBean apply(BesTVResult homeScreenBesTVResult) throws Exception {
                        LogUtils.debug("NewDataManager","Tab switch event deal floorResult begin request time = "+System.currentTimeMillis(),new Object[0]);

                        if (homeScreenBesTVResult != null && homeScreenBesTVResult.isSuccessed()) {
                            Object object = homeScreenBesTVResult.getResultObj();
                            if (object instanceof HomeScreen) {
                                HomeScreen homeScreen = (HomeScreen) object;
                                List<Tab> tabs = homeScreen.getTabs();
                                Map<String, TabFloorCollection> tabFloors = new HashMap<>();
                                List<Floor> floors = homeScreen.getFloors();
                                List<FloorCollection> floorCollections = new ArrayList<>();
                                for (Tab tab : tabs) {
                                    if (tab != null) {
                                        BlockBean bean = tab.getBlock();
                                        if (bean != null && bean.isHorizontal()) {
                                            if (!tabFloors.containsKey(bean.getCode())) {
                                                TabFloorCollection tabFloorCollection = new TabFloorCollection(bean.getCode());
                                                if (tab.getShowTitle() == 1) {
                                                    tabFloorCollection.setTitleText(tab.getTitle());
                                                    tabFloorCollection.setTitleImage(tab.getTitlePic());
                                                }
                                                tabFloors.put(bean.getCode(), tabFloorCollection);
                                            }
                                        }
                                    }
                                }
                                for (Floor floor : floors) {
                                    if (floor != null) {
                                        Recommend backRec = getBackgroundPlayRecommend(floor);
                                        // A background-play recommend makes the first floor a
                                        // BackgroundVideoFloorCollection without any support
                                        // check. Later floors continue through the normal
                                        // classification, because this overload does not stop
                                        // early.
                                        if ((backRec != null) && (floors.indexOf(floor) == 0)) {
                                            floorCollections.add(new BackgroundVideoFloorCollection(floor));
                                        } else {
                                            Recommend next = getTimeLineRecommend(floor);
                                            Recommend audioPlaybackRec = getAudioRecommend(floor);
                                            if (next != null) {
                                                floorCollections.add(new TimeLineFloorCollection(floor));
                                            } else if (audioPlaybackRec != null) {
                                                floorCollections.add(new AudioFloorCollection(floor));
                                            } else if (getListVideoRecommend(floor) != null) {
                                                floorCollections.add(new ListVideoFloorCollection(floor));
                                            } else {
                                                //当前楼层有tab了
                                                if (tabFloors.containsKey(floor.getBlockCode())) {
                                                    TabFloorCollection tabFloorCollection = tabFloors.get(floor.getBlockCode());
                                                    tabFloorCollection.addFloor(floor);
                                                    // The same rule as the other overload applies: a tab
                                                    // group appears once, at the position of its first
                                                    // member floor.
                                                    if (!floorCollections.contains(tabFloorCollection)) {
                                                        floorCollections.add(tabFloorCollection);
                                                    }
                                                } else {
                                                    floorCollections.add(new SingleFloorCollection(floor));
                                                }
                                            }
                                        }
                                    }
                                }
                                LogUtils.debug("NewDataManager", "Tab switch event deal floorResult finish request time = "+System.currentTimeMillis(),new Object[0]);
                                return new FloorPageBean(index, floors, floorCollections, homeScreen.getLogos());
                            }
                        }
                        LogUtils.debug("NewDataManager", "Tab switch event deal floorResult finish request time = "+System.currentTimeMillis(),new Object[0]);
                        return null;
                    }
                });

        return homeScreenObservable.doOnNext(new Consumer<FloorPageBean>() {
            @Override
            public void accept(FloorPageBean bean) throws Exception {
                // Unlike the other overload, every emitted page is pushed into the smart cache,
                // with no module-setting check.
                cacheSmartFloors(tabCode, bean.getFloors());
            }
        });
    }

    public boolean isLastFloor(String tabCode, int floorIndex) {
        // The result depends only on floorIndex, and tabCode is not read. Zero or any negative
        // index gives false; 1 or more gives true.
        if (floorIndex > 0){
            return true;
        } else {
            return false;
        }
    }

    // True only for the first floor when it holds at least one sxk recommend
    public final boolean isLeadingBackgroundFloor(Floor floor,int index) {
        boolean isBackgroundFloor = false;
        boolean isSxkData = false;
        List<Recommend> recommends = floor.getRecmds();
        // A null recommend list is treated as empty, so such a floor is never a leading background
        // floor.
        for (Recommend recommend : recommends != null ? recommends : new ArrayList<Recommend>()) {
            if (recommend.isSxk()){
                isSxkData = true;
                break;
            }
        }
        // The sxk scan runs even for later floors, but only index 0 can make the result true. For
        // index 2 with sxk data the result is false.
        isBackgroundFloor = isSxkData && index == 0;
        return isBackgroundFloor;
    }

    @Override
    public Observable<ModeMenuResult> queryModeMenu(String presetMenuCode) {
        // The second argument is always true in this call. A failed or mistyped response yields a
        // placeholder ModeMenuResult with empty strings and a null last field, so subscribers
        // always get an object, never null.
        Observable<ModeMenuResult> modeMenuDetailObservable = OttDataManager
                .INSTANCE.getMenu(presetMenuCode, true)
                .map(new Function<BesTVResult, ModeMenuResult>() {
                    @Override
                    public ModeMenuResult apply(BesTVResult bresult) throws Exception {
                        ModeMenuResult target = new ModeMenuResult("", "", "", null);
                        if (bresult.isSuccessed() &&
                                bresult.getResultObj() instanceof ModeMenuResult) {
                            target = (ModeMenuResult) bresult.getResultObj();
                        }
                        return target;
                    }
                });

        return modeMenuDetailObservable;
    }

    @Override
    public Observable<ModePageResult> queryModeTabPage(String presetMenuCode) {
        // The call passes true, as queryModeMenu does. A failure yields a ModePageResult built
        // with null, so downstream code must handle an empty page rather than a missing one.
        Observable<ModePageResult> modePageResultObservable = OttDataManager
                .INSTANCE.getModes(presetMenuCode, true)
                .map(new Function<BesTVResult, ModePageResult>() {
                    @Override
                    public ModePageResult apply(BesTVResult bresult) throws Exception {
                        ModePageResult target = new ModePageResult(null);
                        if (bresult.isSuccessed() &&
                                bresult.getResultObj() instanceof ModePageResult) {
                            target = (ModePageResult) bresult.getResultObj();
                        }
                        return target;
                    }
                });

        return modePageResultObservable;
    }

    /**
     * Used by queryPageFlowsV1WithCodes. It returns the typed result only on success with a
     * matching type, and null otherwise.
     */
    public static NavPageResult extractNavPageResult(
            BesTVResult bresult) throws Exception {
        if (bresult.isSuccessed() &&
                bresult.getResultObj() instanceof NavPageResult) {
            return (NavPageResult) bresult.getResultObj();
        }
        return null;
    }

    /**
     * Navigation flows come first and other flows after them. Either list may be null and is then
     * skipped, and a null result gives an empty list, so flatMapIterable emits nothing.
     */
    public static Iterable<NavPageFlow> flattenNavPageFlows(
            NavPageResult result) throws Exception {
        List<NavPageFlow> navPageFlows = null;
        List<NavPageFlow> otherPageFlows = null;
        List<NavPageFlow> flowList = new ArrayList<>();

        if (result != null) {
            navPageFlows = result.getNavPageFlows();
            otherPageFlows = result.getOtherPageFlows();
            if (navPageFlows != null) {
                flowList.addAll(navPageFlows);
            }
            if (otherPageFlows != null) {
                flowList.addAll(otherPageFlows);
            }
        }

        return flowList;
    }

    /**
     * A null codes list rejects every flow. Otherwise a flow passes when its code appears in the
     * list.
     */
    public static boolean isFlowInCodes(List<String> codes,
                                        NavPageFlow flow) throws Exception {
        if (codes != null && codes.contains(flow.getCode())) {
            return true;
        }
        return false;
    }

    /**
     * The sort key is each flow's position in codes. For codes [a, b, c] and flows c then a, the
     * comparator gives 2 - 0 = 2 for (c, a), so a sorts before c. Filtering by isFlowInCodes first
     * ensures neither index is -1.
     */
    public static int compareFlowCodes(List<String> codes, NavPageFlow lhs, NavPageFlow rhs) {
        String left = lhs.getCode();
        String right = rhs.getCode();
        return codes.indexOf(left) - codes.indexOf(right);
    }

    /**
     * V2 twin of extractNavPageResult, used by queryPageFlowsWithCodes. It returns null on failure
     * or a type mismatch.
     */
    public static NavPageResultV2 extractNavPageResultV2(
            BesTVResult bresult) throws Exception {
        if (bresult.isSuccessed() &&
                bresult.getResultObj() instanceof NavPageResultV2) {
            return (NavPageResultV2) bresult.getResultObj();
        }
        return null;
    }

    /**
     * The same ordering as the V1 flattener, drawn from the V2 list getters: navigation flows
     * first, then other flows.
     */
    public static Iterable<NavPageFlow> flattenNavPageFlowsV2(
            NavPageResultV2 result) throws Exception {
        List<NavPageFlow> navPageFlows = null;
        List<NavPageFlow> otherPageFlows = null;
        List<NavPageFlow> flowList = new ArrayList<>();

        if (result != null) {
            navPageFlows = result.getNavPageFlowList();
            otherPageFlows = result.getOtherPageFlowList();
            if (navPageFlows != null) {
                flowList.addAll(navPageFlows);
            }
            if (otherPageFlows != null) {
                flowList.addAll(otherPageFlows);
            }
        }

        return flowList;
    }

    /**
     * Same membership rule as isFlowInCodes: a null codes list rejects every flow.
     */
    public static boolean isFlowInCodesV2(List<String> codes,
                                          NavPageFlow flow) throws Exception {
        if (codes != null && codes.contains(flow.getCode())) {
            return true;
        }
        return false;
    }

    /**
     * Same ordering rule as compareFlowCodes: flows are sorted by the position of their code in
     * codes.
     */
    public static int compareFlowCodesV2(List<String> codes,
                                         NavPageFlow lhs,
                                         NavPageFlow rhs) {
        String left = lhs.getCode();
        String right = rhs.getCode();
        return codes.indexOf(left) - codes.indexOf(right);
    }


    @Override
    public Observable<NavPageResultV2> queryOtherPageFlowV2() {
        // Always requests the live list with expired set to false. A failure maps to a
        // NavPageResultV2 holding two empty lists, never to null.
        return OttDataManager.INSTANCE.getLiveList(false).map(new Function<BesTVResult, NavPageResultV2>() {
            @Override
            public NavPageResultV2 apply(BesTVResult result) throws Exception {
                NavPageResultV2 navPageResultV2 = new NavPageResultV2(new ArrayList<>(), new ArrayList<>());
                if (result.isSuccessed() && result.getResultObj() instanceof NavPageResultV2) {
                    navPageResultV2 = (NavPageResultV2) result.getResultObj();
                }
                return navPageResultV2;
            }
        });
    }

    public Single<List<NavPageFlow>> queryPageFlowsV1WithCodes(final List<String> codes) {
        // The hot list is reduced to the flows whose codes are in codes, sorted in the order of
        // codes. For example, codes [x, y] with server flows y, z, x gives [x, y]. Flows sharing a
        // code all stay, in adjacent positions.
        return OttDataManager.INSTANCE.getHotList(false).map(result -> extractNavPageResult(result))
                .flatMapIterable(result -> flattenNavPageFlows(result))
                .filter(flow -> isFlowInCodes(codes, flow))
                .toSortedList((lhs, rhs) -> compareFlowCodes(codes, lhs, rhs));
    }

    @Override
    public Single<List<NavPageFlow>> queryPageFlowsWithCodes(final List<String> codes, boolean expired) {
        // The same filter-and-sort pipeline as the V1 query, but over the live list with the
        // caller's expired flag and the V2 helpers.
        return OttDataManager.INSTANCE.getLiveList(expired)
                .map(result -> extractNavPageResultV2(result))
                .flatMapIterable(result -> flattenNavPageFlowsV2(result))
                .filter(flow -> isFlowInCodesV2(codes, flow))
                .toSortedList((lhs, rhs) -> compareFlowCodesV2(codes, lhs, rhs));
    }

    @Override
    public Observable<List<NavPageFlow>> queryRankPageFlows() {
        // The home-data request passes true. Any failure or type mismatch yields an empty list, so
        // subscribers get an empty list rather than an error or null.
        return OttDataManager.INSTANCE.getHomeData(true).map(new Function<BesTVResult, List<NavPageFlow>>() {
            @Override
            public List<NavPageFlow> apply(BesTVResult result) throws Exception {
                List<NavPageFlow> flowList = new ArrayList<>();
                if (result.isSuccessed() && result.getResultObj() instanceof RankNavPageResult) {
                    flowList.addAll(((RankNavPageResult) result.getResultObj()).getPageFlows());
                }
                return flowList;
            }
        });
    }

    @Override
    public Observable<FloorPageBean> queryRankFloorPagesByTabAndIndex(String tabCode,
                                                                      final int index,
                                                                      final FloorMeasurer floorMeasurer) {
        // The mapping logic lives in buildTabFloorMapper. Rank pages are never pushed into the
        // smart cache, because there is no doOnNext step here.
        Observable<FloorPageBean> homeScreenObservable = OttDataManager
                .INSTANCE.getPage(tabCode)
                .map(buildTabFloorMapper(index, floorMeasurer));

        return homeScreenObservable;

    }

    /**
     * Builds a reusable mapper with the same two-pass tab and floor grouping as the tab-page
     * queries, but it keeps only rank floors and has no sxk leading-floor branch.
     */
    public final Function<BesTVResult, FloorPageBean> buildTabFloorMapper(final int index, final FloorMeasurer floorMeasurer) {
        return new Function<BesTVResult, FloorPageBean>() {
            @Override
            public FloorPageBean apply(BesTVResult homeScreenBesTVResult) throws Exception {
                LogUtils.debug("NewDataManager","Tab switch event deal floorResult begin request time = "+System.currentTimeMillis(),new Object[0]);
                if (homeScreenBesTVResult != null && homeScreenBesTVResult.isSuccessed()) {
                    Object object = homeScreenBesTVResult.getResultObj();

                    if (object instanceof HomeScreen) {
                        HomeScreen homeScreen = (HomeScreen) object;
                        List<Tab> tabs = homeScreen.getTabs();
                        Map<String, TabFloorCollection> tabFloors = new HashMap<>();
                        List<Floor> floors = homeScreen.getFloors();
                        List<FloorCollection> floorCollections = new ArrayList<>();
                        for (Tab tab : tabs) {
                            if (tab != null) {
                                BlockBean bean = tab.getBlock();
                                if (bean != null && bean.isHorizontal()) {
                                    if (!tabFloors.containsKey(bean.getCode())) {
                                        TabFloorCollection tabFloorCollection = new TabFloorCollection(bean.getCode());
                                        if (tab.getShowTitle() == 1) {
                                            tabFloorCollection.setTitleText(tab.getTitle());
                                            tabFloorCollection.setTitleImage(tab.getTitlePic());
                                        }
                                        tabFloors.put(bean.getCode(), tabFloorCollection);
                                    }
                                }
                            }
                        }
                        for (Floor floor : floors) {
                            if (floor != null) {
                                // only rank floors (type 3) are kept
                                if (floor.getType() == 3) {
                                    // The index is taken from the full floors list, non-rank
                                    // floors included. A rank floor gets the background-play
                                    // collection only if it is itself the very first floor of the
                                    // page.
                                    Recommend backRec = getBackgroundPlayRecommend(floor);
                                    if ((backRec != null) && (floors.indexOf(floor) == 0)) {
                                        floorCollections.add(new BackgroundVideoFloorCollection(floor));
                                    } else {
                                        Recommend next = getTimeLineRecommend(floor);
                                        Recommend audioPlaybackRec = getAudioRecommend(floor);
                                        if (next != null) {
                                            TimeLineFloorCollection timeLineFloorCollection = new TimeLineFloorCollection(floor);
                                            floorCollections.add(timeLineFloorCollection);
                                        } else if (audioPlaybackRec != null) {
                                            AudioFloorCollection audioFloorCollection = new AudioFloorCollection(floor);
                                            floorCollections.add(audioFloorCollection);
                                        } else if (getListVideoRecommend(floor) != null) {
                                            ListVideoFloorCollection listVideoFloorCollection = new ListVideoFloorCollection(floor);
                                            floorCollections.add(listVideoFloorCollection);
                                        } else {
                                            //当前楼层有tab了
                                            if (tabFloors.containsKey(floor.getBlockCode())) {
                                                TabFloorCollection tabFloorCollection = tabFloors.get(floor.getBlockCode());
                                                tabFloorCollection.addFloor(floor);
                                                if (!floorCollections.contains(tabFloorCollection)) {
                                                    floorCollections.add(tabFloorCollection);
                                                }
                                                long time = System.currentTimeMillis();
                                                LogUtils.debug("NewDataManager","calculateFloor start",new Object[0]);
                                                if (floorMeasurer != null) {
                                                    floorMeasurer.measure(floor);
                                                }
                                                LogUtils.debug("NewDataManager","calculateFloor end time = "+(System.currentTimeMillis()-time),new Object[0]);
                                            } else {
                                                floorCollections.add(new SingleFloorCollection(floor));
                                                long time = System.currentTimeMillis();
                                                LogUtils.debug("NewDataManager","calculateFloor start",new Object[0]);
                                                if (floorMeasurer != null) {
                                                    floorMeasurer.measure(floor);
                                                }
                                                LogUtils.debug("NewDataManager","calculateFloor end time = "+(System.currentTimeMillis()-time),new Object[0]);
                                            }
                                        }
                                    }
                                } else {
                                    // Non-rank floors are only logged. They still stay in the
                                    // floors list handed to FloorPageBean, but no collection is
                                    // made for them.
                                    LogUtils.debug("NewDataManager", " this floor is not rank floor, floor type is =" + floor.getType(), new Object[0]);
                                }
                            }
                        }
                        LogUtils.debug("NewDataManager","Tab switch event deal floorResult finish request time = "+System.currentTimeMillis(),new Object[0]);
                        // The collections hold rank floors only, while the floors argument still
                        // holds every floor from the response.
                        return new FloorPageBean(index, floors, floorCollections, homeScreen.getLogos());
                    }
                }

                LogUtils.debug("NewDataManager", "Tab switch event deal floorResult finish request time = "+System.currentTimeMillis(),new Object[0]);
                // A null, failed or non-HomeScreen response reaches here.
                return null;
            }
        };
    }

    //视频全屏播放
    public final Recommend getBackgroundPlayRecommend(Floor floor) {
        return findRecommendOfTypes(floor, CellType.BACKGROUND_PLAY_TYPES);
    }

    //当前播放专用
    public final Recommend getTimeLineRecommend(Floor floor) {
        return findRecommendOfTypes(floor, CellType.TIME_LINE_TYPES);
    }

    //听视播放专用
    public final Recommend getAudioRecommend(Floor floor) {
        return findRecommendOfTypes(floor, CellType.AUDIO_TYPES);
    }

    //图文楼层专用
    public final Recommend getListVideoRecommend(Floor floor){
        return findRecommendOfTypes(floor,CellType.LIST_VIDEO_TYPES);
    }

    /**
     * Shared scan behind the four typed lookups: it returns the first recommend, in list order,
     * whose show type is in types. A floor with no recommend list, or no match, gives null.
     */
    public final Recommend findRecommendOfTypes(Floor floor, List<Integer> types) {
        List<Recommend> recommend = floor.getRecmds();
        if (recommend != null) {
            for (Recommend recmd : recommend) {
                // The contains check on a list of Integer boxes the int show type and compares
                // with equals, so the membership test works by value.
                if (types.contains(recmd.getShowType())) {
                    return recmd;
                }
            }
        }

        return null;
    }

    @Override
    public void checkFloorFileCacheValidByCurrentTabs() {
        // Delegates entirely to the data manager's cache clearing. The current tabs are not
        // examined here.
        OttDataManager.INSTANCE.clearCache();
    }

    public void clearSmartCache() {
        LogUtils.debug("NewDataManager", "smartRecommendCache clearCache", new Object[0]);
        // Resetting smart data is done by completing the shared cache object, so it affects every
        // caller of the singleton.
        smartRecommendCache.onComplete();
    }

    @Override
    public void getSmartFloorView(String tabAndFloorInfo, List<Floor> floors, RecommendCallback callback){
        LogUtils.debug("NewDataManager", "getSmartFloorView with callback", new Object[0]);
        // Unlike cacheSmartFloors, this path passes a combined tab-and-floor key and a callback
        // that the cache uses to deliver its result.
        smartRecommendCache.onFloorsWithExtra(tabAndFloorInfo,floors,callback);
    }

    @Override
    public Pair<Program,String> getSmartProgram(String tabAndFloorInfo, String blockThirdRecmdPos, String channelNum, final String channelPlayUrl) {
        // Reads a programme and a string from the shared cache. What it returns depends on which
        // floors were fed in earlier through onFloors or onFloorsWithExtra.
        return smartRecommendCache.getSmartProgram(tabAndFloorInfo, blockThirdRecmdPos, channelNum, channelPlayUrl);
    }

    public final void cacheSmartFloors(String tabCode, List<Floor> floors) {
        LogUtils.debug("NewDataManager", "getSmartFloorView", new Object[0]);
        // Keyed by tab code. Both tab-page queries call this from doOnNext with every floor of the
        // emitted page.
        smartRecommendCache.onFloors(tabCode,floors);
    }

    @Override
    public Observable<SmartFloorAndTabBean> querySmartFloorAndAllTabs(final boolean expired, final boolean fetchSmartFloor, final boolean fetchAllTabs) {
        LogUtils.debug("NewDataManager", "querySmartFloorAndAllTabs shouldLoadSmart = "+fetchSmartFloor+" shouldLoadTab = "+fetchAllTabs,new Object[0]);
        LogUtils.debug("StartTracer", "NewDataManager querySmartFloorAndAllTabs shouldLoadSmart = "+fetchSmartFloor+" shouldLoadTab = "+fetchAllTabs,new Object[0]);

        // When a fetch is turned off, a single empty BesTVResult stands in so that the zip below
        // still has two sources. Its content then decides, through the checks in the zipper,
        // whether that half of the bean stays unset.
        Observable<BesTVResult> smartFloor = Observable.just(new BesTVResult());
        if (fetchSmartFloor) {
            smartFloor = OttDataManager.INSTANCE.getUserState(expired);
        }

        Observable<BesTVResult> navPage = Observable.just(new BesTVResult());
        if (fetchAllTabs) {
            navPage = OttDataManager.INSTANCE.getLiveList(expired);
        }

        // zipWith pairs items one by one and completes when either source completes. With a
        // just(...) placeholder on one side, the stream emits at most one SmartFloorAndTabBean.
        return navPage.zipWith(smartFloor, new BiFunction<BesTVResult, BesTVResult, SmartFloorAndTabBean>() {
            @Override
            public SmartFloorAndTabBean apply(BesTVResult navPageResult, BesTVResult objectBesTVResult) throws Exception {
                LogUtils.debug("StartTracer", "NewDataManager querySmartFloorAndAllTabs apply start", new Object[0]);

                LogUtils.debug("NewDataManager","checkFloorFileExist return ui thread",new Object[0]);
                LogUtils.debug("NewDataManager","querySmartFloorAndAllTabs navPageResult = "+navPageResult,new Object[0]);

                SmartFloorAndTabBean smartFloorAndTabBean = new SmartFloorAndTabBean();
                // The user-state result must be a Pair whose second value is a Floor. Anything
                // else leaves the smart floor unset without raising an error.
                if (objectBesTVResult.isSuccessed() && objectBesTVResult.getResultObj() instanceof Pair){
                    Pair<String, Object> smartFloor = (Pair<String, Object>) objectBesTVResult.getResultObj();
                    if (smartFloor.getSecond() instanceof Floor) {
                        smartFloorAndTabBean.setSmartFloor((Floor) smartFloor.getSecond());
                    }
                }

                // Tabs are set only from a successful NavPageResultV2 whose flow-pair list is not
                // null. Otherwise the bean keeps its default tabs.
                if (navPageResult.isSuccessed() && navPageResult.getResultObj() instanceof NavPageResultV2){
                    NavPageResultV2 navPageResultV2 = (NavPageResultV2) navPageResult.getResultObj();
                    List<NavPageFlowPair> navPageFlowPair = navPageResultV2.getNavPageFlows();
                    if (navPageFlowPair != null) {
                        smartFloorAndTabBean.setTabs(navPageFlowPair);
                    }
                }

                LogUtils.debug("StartTracer", "NewDataManager querySmartFloorAndAllTabs apply return", new Object[0]);
                return smartFloorAndTabBean;
            }
        });

    }
}
