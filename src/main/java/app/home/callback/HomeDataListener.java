/*
 * Callback contract through which home-screen data arrives: floors with their page-flow pairs,
 * recommendations in several shapes (single, list, page, detail), smart floor and tab data, and
 * errors. Through ShortcutListener it also receives the shortcut list.
 */
package app.home.callback;

import com.lanvezo.ott.data.entity.floor.SmartFloorAndTabBean;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair;
import com.lanvezo.ott.data.entity.stream.Recommend;

import java.util.List;

import app.recommend3.VideoStreamData;
import stream.PlayRequest;
import stream.VideoStreamViewData;

public interface HomeDataListener extends ShortcutListener {

    void onFloorLoaded(Floor floor, List<NavPageFlowPair> navPageFlowPairList, String navCode);

    void onRecommendLoaded(Recommend recommend, VideoStreamData videoStreamData);


    void onSmartFloorAndTabLoaded(SmartFloorAndTabBean mSmartFloorAndTabBean);

    /**
     * @param errorThrowable throwable
     */
    void onError(Throwable errorThrowable);

    /**
     * @param recommendList recommendList
     * 获取推荐流获取列表信息回调
     */
    void onRecommendListLoaded(List<Recommend> recommendList, List<VideoStreamViewData> videoStreamDataList);

    /**
     * @param recommend recommend
     * 获取推荐流单项信息回调
     */
    void onRecommendItemLoaded(Recommend recommend, VideoStreamViewData videoStreamData);

    /**
     * Delivers one page of recommendations together with its page index and the PlayRequest it
     * answers.
     */
    void onRecommendPageLoaded(List<Recommend> recommends, int pageIndex, PlayRequest request);

    void onRecommendDetailLoaded(Recommend recommend, PlayRequest request);

    /**
     * Unlike the other members this is a getter: the implementer supplies its current smart floor
     * and tab data rather than receiving it.
     */
    SmartFloorAndTabBean getSmartFloorAndTab();
}
