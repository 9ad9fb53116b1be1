/*
 * Decides which one video view may play at a time, using a current play id with a priority and a
 * weight. Callers report lifecycle changes through the pause/resume pairs and submit play requests
 * through onNewVideoRequest. The decisions go out to the listener as ACTION_START_PLAY,
 * ACTION_STOP_PLAY or ACTION_PLAY_CLOSED. Requests are accepted only while the view is both in the
 * foreground and focused. Losing either one stops the current play. Regaining the second one sends
 * ACTION_PLAY_CLOSED, so listeners can issue new requests.
 */
package app.recommend3

import app.event.EventProcessor
import com.lanvezo.ott.utils.LogUtils

/**
 * VideoView 播放的授权策略
 */
class VideoPermissionStrategy {

    companion object {
        private const val TAG = "VideoPermissionStrategy"

        /**
         * 开始播放
         */
        const val ACTION_START_PLAY = 1001

        /**
         * 停止播放
         */
        const val ACTION_STOP_PLAY = 1002

        /**
         * 播放器关闭
         */
        const val ACTION_PLAY_CLOSED = 1005

        /**
         * 当前没有播放
         */
        private const val INVALID_PLAY_ID = -1
    }

    /**
     * While this is null, the state still changes but no action is delivered.
     */
    var listener: EventProcessor? = null

    private var foreground = true   // 是否处于前台
    private var windowFocused = true    // 窗口是否有焦点

    private var currentPlayId = INVALID_PLAY_ID
    /**
     * This is the idle baseline that releases restore. Even with nothing playing, a request is
     * compared against priority 1 and weight 0, so a priority 0 request is discarded.
     */
    private var currentPriority = 1
    private var currentWeight = 0

    /**
     * 当前是否正在播放
     */
    fun hasCurrentPlay(): Boolean {
        return currentPlayId != INVALID_PLAY_ID
    }

    /**
     * 暂停前台
     */
    fun pauseForeground() {
        foreground = false
        releaseCurrent()
    }

    /**
     * 恢复前台
     */
    fun resumeForeground() {
        foreground = true
        // The signal is sent only once both flags are true again.
        if (windowFocused) notifyPlayStatusChanged()
    }

    /**
     * 暂停焦点
     */
    fun pauseFocus() {
        windowFocused = false
        releaseCurrent()
    }

    /**
     * 恢复焦点
     */
    fun resumeFocus() {
        windowFocused = true
        if (foreground) notifyPlayStatusChanged()
    }

    /**
     * 处理新的视频播放请求
     *
     * @param viewId 视频播放ID
     * @param priority 优先级，数字大的优先级高
     * @param weight 权重，同优先级时，权重大的优先级高
     */
    fun onNewVideoRequest(viewId: Int, priority: Int, weight: Int) {
        LogUtils.debug(TAG, "[onNewVideoRequest] viewId=$viewId, priority=$priority, weight=$weight")
        LogUtils.debug(TAG, "[onNewVideoRequest] currentPlayId=$currentPlayId, currentPriority=$currentPriority, currentWeight=$currentWeight")
        // Requests that arrive while in the background or unfocused are dropped, not queued.
        if (foreground && windowFocused) {
            // Example: the current play is id 5 with priority 2 and weight 3. A request with id 7,
            // priority 2 and weight 4 stops 5 and starts 7. A request with the same weight 3 also
            // replaces it, because only a strictly greater old weight wins.
            if (currentPlayId == viewId) {
                // 重复请求，抛弃
            } else if (currentPriority > priority) {
                // 旧的优先级高，抛弃
            } else if (currentPriority == priority && currentWeight > weight) {
                // 旧的权重高，抛弃
            } else {
                // 新请求优先，替换当前播放
                if (currentPlayId != INVALID_PLAY_ID) {
                    listener?.process(ACTION_STOP_PLAY, currentPlayId)
                }
                currentPlayId = viewId
                currentPriority = priority
                currentWeight = weight
                listener?.process(ACTION_START_PLAY, viewId)
            }
        }
    }

    /**
     * 释放指定ID的播放
     *
     * @param id 视频播放ID
     */
    fun releaseIfCurrent(id: Int) {
        // Only the owner of the current play can release it here. This path sends
        // ACTION_PLAY_CLOSED without an id, whereas releaseCurrent sends ACTION_STOP_PLAY with the
        // id.
        if (currentPlayId != id) return
        currentPlayId = INVALID_PLAY_ID
        currentPriority = 1
        currentWeight = 0
        listener?.process(ACTION_PLAY_CLOSED)
    }

    /**
     * 释放当前播放
     */
    fun releaseCurrent() {
        // The state is reset whether or not anything was playing, and a stop is sent only for a
        // real id.
        if (currentPlayId != INVALID_PLAY_ID) {
            listener?.process(ACTION_STOP_PLAY, currentPlayId)
        }
        currentPlayId = INVALID_PLAY_ID
        currentPriority = 1
        currentWeight = 0
    }

    /**
     * 向监听器发送 [ACTION_PLAY_CLOSED]
     */
    fun notifyPlayStatusChanged() {
        listener?.process(ACTION_PLAY_CLOSED)
    }

}
