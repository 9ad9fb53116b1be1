/*
 * Turns an asynchronous authorization result into at most one call on an AuthEpgListener, choosing
 * success or error from the result's return code. The callback is built either for a PlayTask with
 * its task list or for a SmartPlayItemBean. The stored item decides which pair of listener methods
 * runs: the smart-item pair or the play-task pair. The listener is held weakly, so once it has
 * been collected the result is dropped with no callback. Each error path goes through
 * listenerReportError, which logs the message before routing it.
 */
package app.play;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import epg.callback.EpgVarargsListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 功能：鉴权回调
 */
public class AuthEpgCallback implements EpgVarargsListener {
    private static final String TAG = "AuthEpgDataCallback";

    /**
     * Held weakly so a pending request does not keep the listener alive; onReceiveEpgData returns
     * silently once the reference is cleared.
     */
    public WeakReference<AuthEpgListener> callbackRef;

    /**
     * Either a PlayTask or a SmartPlayItemBean, depending on the constructor; anything that is not
     * a SmartPlayItemBean is cast to PlayTask when a callback is dispatched.
     */
    public Object data;

    /**
     * Set only by the PlayTask constructor and stays null for smart items; it is handed to the
     * listener unchanged.
     */
    public List<PlayTask> playTasks;

    public AuthEpgCallback(AuthEpgListener listener, PlayTask task, List<PlayTask> playTasks) {
        this.data = task;
        this.callbackRef = new WeakReference<>(listener);
        this.playTasks = playTasks;
    }

    /**
     * playTasks is left null here, and the smart-item callbacks never receive it.
     */
    public AuthEpgCallback(AuthEpgListener listener, SmartPlayItemBean item) {
        this.data = item;
        this.callbackRef = new WeakReference<>(listener);
    }


    @Override
    public void onReceiveEpgData(BesTVResult bestvResult, Object... params) {
        AuthEpgListener listener = callbackRef.get();
        LogUtils.debug(TAG, "play onReceiveEpgDatatLauncherPresenter = " + listener, new Object[0]);
        if (listener == null) {
            return;
        }

        // A missing result counts as an authorization failure rather than being ignored.
        if (bestvResult == null) {
            String errorMessage = "auth fail, bestvResult = null";
            listenerReportError(listener, errorMessage);
            return;
        }

        LogUtils.debug(TAG, "[onReceiveEpgData] bestvResult.getResultCode()  " + bestvResult.getResultCode(), new Object[0]);

        // The raw response body is read before authResult is checked, so success callbacks get it
        // as a string; it stays empty unless the result carries an HTTP result whose payload is a
        // String.
        AuthResult authResult = (AuthResult) bestvResult.getResultObj();
        String authOrigenalResultJson = "";
        if (bestvResult.getObj() != null && bestvResult.getObj() instanceof BesTVHttpResult) {
            BesTVHttpResult httpResult = (BesTVHttpResult) bestvResult.getObj();
            if (httpResult.getObj() != null && httpResult.getObj() instanceof String) {
                authOrigenalResultJson = (String) httpResult.getObj();
            }
            LogUtils.debug(TAG, "authOrigenalResultJson = " + authOrigenalResultJson, new Object[0]);
        }
        if (authResult == null) {
            //鉴权返回结果为空，算鉴权失败
            String errorMessage = "auth fail, authResult = null";
            listenerReportError(listener, errorMessage);
            return;
        }
        // Return codes 0, 1 and 2 all count as authorized, and 0 only adds a log line before
        // falling through. Codes -1, 4 and 5 report errors, and any other code ends without
        // calling the listener.
        switch (authResult.getReturnCode()) {
            case -1:
                String errorMessage = "auth fail, authResult = -1 网络异常";
                // This result code, which the branch logs as a DNS exception, only adds a DNS
                // prefix to the message. For example, return code -1 with result code -89 still
                // reports through the same error path.
                if (bestvResult.getResultCode() == -89) {
                    LogUtils.debug(TAG, "AUTH_RESULT_FAILED RESULT_FAILURE_DNS_EXCEPTION", new Object[0]);
                    errorMessage = "DNS" + "auth fail, authResult = -1 网络异常";
                }
                listenerReportError(listener, errorMessage);
                break;
            case 0:
                LogUtils.debug(TAG, "[onReceiveEpgData] not order", new Object[0]);
                // fall through
            case 1:
            case 2:
                if (data instanceof SmartPlayItemBean) {
                    // 智能推荐内容鉴权成功
                    listener.onAuthSuccess((SmartPlayItemBean) data, authResult, authOrigenalResultJson);
                } else {
                    // 普通播放内容鉴权成功
                    listener.onPlayAuthorized((PlayTask) data, authResult, playTasks, authOrigenalResultJson);
                }
                break;
            case 4:
                listenerReportError(listener, "auth fail, authResult = 4  鉴权错误");
                break;
            case 5:
                listenerReportError(listener, "auth fail, authResult = 6  后台系统异常");
                break;
            default:
                break;
        }
    }

    /**
     * 上报鉴权失败消息
     */
    public final void listenerReportError(AuthEpgListener listener, String errorMessage) {
        LogUtils.error(TAG, errorMessage, new Object[0]);
        Object target = this.data;
        if (target instanceof SmartPlayItemBean) {
            listener.onSmartAuthError((SmartPlayItemBean) target, errorMessage);
        } else {
            listener.onAuthError(errorMessage, (PlayTask) target, playTasks);
        }
    }
}
