/*
 * Receives authorization outcomes from AuthEpgCallback, with separate success and error methods
 * for ordinary play tasks and for smart recommendation items.
 */
package app.play;

import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;

import java.util.List;

/**
 * 功能：鉴权回调接口
 */
public interface AuthEpgListener {
    /**
     * 鉴权失败
     */
    void onAuthError(String message, PlayTask playTask, List<PlayTask> playTasks);

    /**
     * 播放鉴权成功
     */
    void onPlayAuthorized(PlayTask playTask, AuthResult authResult, List<PlayTask> playTasks, String originJsonResult);

    /**
     * Error counterpart of onAuthSuccess for a smart recommendation item.
     */
    void onSmartAuthError(SmartPlayItemBean smartPlayItemBean, String message);

    /**
     * 智能推荐播放鉴权成功
     */
    void onAuthSuccess(SmartPlayItemBean smartPlayItemBean, AuthResult authResult, String json);
}
