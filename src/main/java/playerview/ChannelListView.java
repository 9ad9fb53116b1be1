/*
 * Contract for the live channel list shown over the player: showing, hiding and refreshing the
 * list, switching channel by number, and routing key events. It is fed channel and program data
 * and live schedules and reports its state: locked, focus, full screen, dialogs and playback.
 * Through its parent interfaces it also receives player callbacks and schedule updates, and the
 * host activity calls it for back-key handling, dialog state and network changes.
 */
package playerview;

import android.view.KeyEvent;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.proxy.data.LiveSchedule;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

public interface ChannelListView extends PlayerCallback, ScheduleListener {
    boolean isChannelListShowing();

    void showChannelList();

    void hideChannelList();

    void refreshChannelList();

    boolean isProgramListShowing();

    void switchChannel(String channelNo);

    boolean onKeyDown(View mKeyFrom, int keyCode, KeyEvent keyEvent);

    boolean isMenuShowing();

    void hideMenu();

    boolean isVisible();

    boolean isTipShowing();

    boolean isDataLoaded();

    boolean isFullScreen();

    void setShowSmallWindow(boolean isShowSmallWindow);

    String getCurrentChannelNo();

    /**
     * Both maps are keyed by string and pair each item with the page it belongs to.
     */
    void setChannelData(Map<String, Pair<Program, ProgramPage>> programs, Map<String, Pair<Channel, ChannelPage>> channels);

    boolean isLocked();

    /**
     * The time stamp is a boxed Long, so it may be null.
     */
    void setLiveSchedules(List<LiveSchedule> schedules, Long timestamp);

    void setUserPause(boolean mIsUserPause);

    void setPlayItem(SmartPlayItemBean videoItem, int position);

    boolean hasFocusedItem();

    boolean onKeyUp(View mKeyFrom, int keyCode, KeyEvent keyEvent);

    void setLowEndDevice(boolean lowEndDevice);

    // Calls of the host activity (Launcher) on the mode view.

    /** Back key on the mode view; true when the view consumed it. */
    boolean handleBackPressed();

    /** A launcher/tab market dialog is (not) showing over the mode view. */
    void setDialogShowing(boolean showing);

    boolean isModeSwitchShowing();

    boolean isGuidePlaying();

    boolean isPlayPaused();

    boolean isPlayViewVisible();

    void onAutoJumpConfigUpdated();

    void onScheduleHintReset();

    void onNetworkChanged(boolean available);
}
