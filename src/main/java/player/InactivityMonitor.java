package player;

import base.IBaseView;

/** Pre-roll ad overlay of the full-screen player: countdown, close hint and the "view detail" entry. */
public interface InactivityMonitor extends IBaseView {

    void setCountdownNum(String num);

    void setPreAdCloseHint(String hint);

    void setPreAdCloseStatus(boolean isShow);

    boolean isCloseHintVisible();

    void setAdLayout(boolean isFullScreen, boolean isTopic);

    boolean isViewDetailViewVisible();

    void setViewDetailViewVisible(boolean visible);
}
