/*
 * Declares the home screen operations a presenter can drive. These cover showing, updating and
 * focusing recommendations, and rendering floors, categories and program pages. They also cover
 * loading channel items and sub pages, and switching loading and error states on and off. Most
 * methods take a listener next to their data. The inherited ProgramInterface members come along
 * with every implementation.
 */
package app.play;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.data.entity.stream.Recommend;

import java.util.List;

import app.home.callback.HomeActionListener;
import app.home.callback.HomeDataListener;
import app.home.callback.ModeMenuListener;
import app.home.callback.NavDataListener;
import app.home.callback.RecommendActionListener;
import app.home.callback.RecommendDataListener;
import app.home.callback.RecommendItemListener;
import app.home.callback.ShortcutVisibilityListener;

import playerview.ChannelListView;

import program.ProgramCategory;
import program.ProgramEvent;
import program.ProgramInterface;

/**
 * 功能：首页视图
 */
public interface HomeView extends ProgramInterface {

    /**
     * The dialog is given a RecommendActionListener, unlike most recommendation methods here,
     * which take a HomeDataListener.
     */
    void showRecommendDialog(Recommend recommend, RecommendActionListener callback);

    void updateRecommend(Recommend recommend, int sourceType);

    void focusRecommend(Recommend recommend);

    void showRecommendList(List<Recommend> data, HomeDataListener callback);

    void showRecommendSlice(List<Recommend> data, int sourceType);

    /**
     * The error page is selected by a NameListSource value rather than by a message.
     */
    void showErrorPage(NameListSource source);

    void showLoading();

    void hideLoading();

    void showProgramPage(String id, ProgramPage category, ProgramEvent callback);

    void showChannelList(NavDataListener callback);

    /**
     * Renders a Floor inside the given ChannelListView instead of going through a listener.
     */
    void showFloor(ChannelListView parent, Floor data);

    void showFocusItem(ShortcutVisibilityListener callback);

    void showRecommendPreview(Recommend data, HomeDataListener callback);

    void showFloorData(HomeActionListener callback);

    /**
     * requiresFocus lets the caller state whether the shown category needs focus; loadSubPage
     * takes the same flag.
     */
    void showCategory(ProgramCategory category, ChannelListView parent, boolean requiresFocus);

    void showFloorTitle(HomeActionListener callback);

    void showRecommendHint(Recommend data, HomeDataListener callback);

    void loadChannelItems(String channelId, int frameId, NavDataListener callback);

    void showChannelBanner(NavDataListener callback, String title);

    void showFloorAt(HomeActionListener callback, int index);

    /**
     * The duration is a boxed Long, so a caller may pass null.
     */
    void showRecommendTimed(Recommend recommend, Long durationMillis, RecommendDataListener callback);

    void refreshFloor(HomeActionListener callback, int sourceType);

    /**
     * Takes both a position index and a long version alongside the item and its
     * RecommendItemListener.
     */
    void showRecommendItem(Recommend data, int index, long version, RecommendItemListener parent);

    void showRecommendGrid(List<Recommend> data, int sourceType, HomeDataListener callback);

    void showRecommendAt(Recommend recommend, int sourceType, HomeDataListener callback);

    void showSubCategory(ProgramCategory category);

    void showFocusState(ShortcutVisibilityListener callback, boolean focused);

    void showRecommendDetail(Recommend data, HomeDataListener callback);

    void loadProgramList(String data, ChannelListView parent);

    void loadSubPage(String nodeId, boolean requiresFocus, ModeMenuListener callback);

    /**
     * The only method here that returns data; every other member returns void.
     */
    Channel getChannel();
}
