/*
 * Contract for the player UI. It covers loading and order screens, the item play, update,
 * selection and change lifecycle, and the results of auth, ordering, switching and licences. It
 * also covers trial time and the progress, seek and tip overlays, and connectivity and channel
 * changes. It extends PlayerCallback and ScheduleListener, so the same view also receives player
 * events and schedule updates.
 */
package playerview;

import com.lanvezo.ott.data.entity.licences.ProgramLicences;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;

import java.util.List;

public interface PlayerView<T extends PlayerController> extends PlayerCallback, ScheduleListener {
    void showLoading();

    void showOrder(String providerCode, OrderParam param);

    void onPlayStop();

    void onItemPlay(SmartPlayItemBean bean);

    void onItemUpdate(SmartPlayItemBean bean);

    void onItemSelected(SmartPlayItemBean bean);

    void onOrderResult(boolean result);

    void onStatusChanged(boolean result);

    void onSwitchResult(boolean result);

    /**
     * Receives the auth result, the task it belongs to, a flag and the full list of play tasks in
     * one call.
     */
    void onAuthResult(AuthResult authResult, PlayTask task, boolean flag, List<PlayTask> smartPlayItemBeans);

    void onLicencesLoaded(ProgramLicences licences);

    void onPlayComplete();

    void release();

    void hideLoading();

    /**
     * The new item comes first and the old item second.
     */
    void onItemChanged(SmartPlayItemBean newBean, SmartPlayItemBean oldBean);

    void onTrialTime(int duration, int switchTime);

    boolean isActive();

    // Player-UI calls the home media player (MediaPlayerFragment) answers to under these names.
    void onUiPlayStatus(int lastPlayStatus, int lastSeekError);

    void resetSeekPreview();

    void hideProgressView();

    boolean isNotPaused();

    void resetLicences();

    void showNotOrderCover(boolean showProgramView);

    void showNotOrderCoverInfoOnly();

    void onChannelChange();

    void onConnectivityChanged(boolean connected);

    void showAutoHideOrderTip(boolean show);

    void showTrySeeTip();

    void setSpeedSupported(boolean supported);

    void showSkipHeaderTip(boolean show);

    void showBigImage(SmartPlayItemBean bean);
}
