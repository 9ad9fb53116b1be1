/*
 * Declares the player operations callers use. These include starting and updating smart
 * recommendation playback, playing entries from a PlayTask list, placing orders and querying
 * player state. The lifecycle runs from pause and resume through reset, stop and release.
 */
package app.play;

import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;

import java.util.List;

/**
 * 功能：播放控制器
 */
public interface PlaybackController {

    void playSmartItem(SmartPlayItemBean smartPlayItemBean);

    void updateSmartItem(SmartPlayItemBean smartPlayItemBean, boolean updatePlayer);

    /**
     * Mute, visibility, page type and source type are all supplied at start rather than set
     * separately.
     */
    void startSmartPlay(SmartPlayItemBean smartPlayItemBean, boolean mute, boolean visible, int pageType, int fromType);

    SmartPlayItemBean getSmartPlayItem();

    void pausePlayback();

    void resumePlay();

    /**
     * Takes the chosen task together with its whole list, plus a page type and a target id.
     */
    void playTaskAt(PlayTask playTask, List<PlayTask> playTasks, int pageType, String targetId);

    void prepareTasks(PlayTask playTask, List<PlayTask> playTasks);

    int getTaskIndex(PlayTask playTask);

    void clearPlayState();

    void placeOrder(String productId, OrderParam orderParam);

    void hideController();

    void showMessage(String message);

    ItemDetail getItemDetail();

    void setPlayTasks(PlayTask playTask, List<PlayTask> playTasks);

    void setPlayMode(int playMode);

    boolean isPlaying();

    int getPlayerState();

    boolean isLive();

    boolean isAuthorized();

    boolean isPreviewing();

    /**
     * Takes the item's type codes, name, code, screen type, pay-per-view flag and background URL
     * in one call.
     */
    void startPlayback(String itemType, int doctype, int contentType, String itemName, String itemCode, int screenType, boolean hasPayPerView, String backgroundUrl);

    List<Program> getPrograms();

    /**
     * Returns a boolean, unlike the other setters in this interface.
     */
    boolean setLooping(boolean looping);

    void resetPlayer();

    void stopPlayback();

    void releasePlayer();
}
