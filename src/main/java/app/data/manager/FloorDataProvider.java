package app.data.manager;

import app.cache.RecommendCallback;
import app.util.FloorMeasurer;

import com.lanvezo.ott.data.entity.floor.FloorPageBean;
import com.lanvezo.ott.data.entity.floor.SmartFloorAndTabBean;
import com.lanvezo.ott.data.entity.mode.ModeMenuResult;
import com.lanvezo.ott.data.entity.mode.ModePageResult;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.NavPageResultV2;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.proxy.authen.AuthResult;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import kotlin.Pair;

/**
 * The launcher's floor data: tabs, floor pages, channel and program pages, mode menus and the smart
 * floors (implemented by FloorDataManager).
 */
public interface FloorDataProvider {
    Observable<AuthResult> tryAuthSpotLight(String userItem, String itemCode);

    Observable<ChannelPage> queryChannelPageByChannelCode(String channelCode);

    ChannelPage queryChannelPageByChannelCodeSynchronized(String channelCode);

    Observable<ProgramPage> queryFirstProgramPage(String channelCode);

    ProgramPage queryFirstProgramPageSynchronized(String channelCode);

    Observable<FloorPageBean> queryFloorPagesByTabAndIndex(String tabCode, int index, FloorMeasurer floorMeasurer,
                                                           boolean expired, boolean floorSupportBackgroundPlay);

    Observable<FloorPageBean> queryFloorPagesByTabAndIndex(String tabCode, int index);

    Observable<ModeMenuResult> queryModeMenu(String presetMenuCode);

    Observable<ModePageResult> queryModeTabPage(String presetMenuCode);

    Observable<NavPageResultV2> queryOtherPageFlowV2();

    Single<List<NavPageFlow>> queryPageFlowsWithCodes(List<String> codes, boolean expired);

    Observable<List<NavPageFlow>> queryRankPageFlows();

    Observable<FloorPageBean> queryRankFloorPagesByTabAndIndex(String tabCode, int index, FloorMeasurer floorMeasurer);

    void checkFloorFileCacheValidByCurrentTabs();

    void getSmartFloorView(String tabAndFloorInfo, List<Floor> floors, RecommendCallback callback);

    Pair<Program, String> getSmartProgram(String tabAndFloorInfo, String blockThirdRecmdPos, String channelNum,
                                          String channelPlayUrl);

    Observable<SmartFloorAndTabBean> querySmartFloorAndAllTabs(boolean expired, boolean fetchSmartFloor, boolean fetchAllTabs);
}
