/*
 * Keeps at most one voice handler per activity class and hands it to callers that only know the
 * current Activity. The map is keyed by the activity's simple class name. getOrCreateHandler picks
 * the handler type from that name. It reuses the cached handler only while its weak activity
 * reference still points to the same instance; otherwise it builds a new handler and overwrites
 * the entry. Only the two listed class names produce a handler, and any other activity gets null.
 */
package app.voice2

import android.app.Activity
import com.lanvezo.online.activity.NewsActivity
import com.lanvezo.online.activity.VideoDetailActivity

class ActivityVoiceRegistry {

    companion object {
        /**
         * Shared by every call; values are held strongly, while each handler reaches its activity
         * only through a WeakReference, so an outdated entry is replaced rather than reused.
         */
        private var voiceHandlers = mutableMapOf<String, VideoDetailVoiceHost>()

        /**
         * 根据 Activity 获取对应的语音处理器实例。
         *
         * 此方法会根据传入的 Activity 类型，从语音处理器映射表中获取对应的处理器。
         * 如果对应的处理器不存在或 Activity 不匹配，则会创建一个新的处理器并保存到映射表中。
         *
         * @param activity 当前页面的 Activity 实例。
         * @return 对应的语音处理器实例，如果 Activity 为空或类型不匹配则返回 null。
         */
        fun getOrCreateHandler(activity: Activity?): VideoDetailVoiceHost? {
            if (activity == null) return null
            // Matching is by simple class name only, so the casts below rely on that name
            // belonging to the expected activity class.
            val handler: VideoDetailVoiceHost? = when (activity.javaClass.simpleName) {
                "NewsActivity" -> {
                    // 获取或创建 NewsListVoice 实例
                    if (voiceHandlers.containsKey(activity.javaClass.simpleName) && voiceHandlers[activity.javaClass.simpleName] != null) {
                        val h =
                            voiceHandlers[activity.javaClass.simpleName] as VideoDetailVoiceHost
                        val targetActivity = (h as NewsListVoice).getActivityRef()?.get()
                        // Compared by instance: if the earlier activity was collected, get()
                        // yields null, the check fails, and a fresh handler for the new activity
                        // replaces the map entry.
                        if (targetActivity == activity) {
                            h
                        } else {
                            NewsListVoice(activity as NewsActivity).also {
                                voiceHandlers[activity.javaClass.simpleName] = it
                            }
                        }
                    } else {
                        NewsListVoice(activity as NewsActivity).also {
                            voiceHandlers[activity.javaClass.simpleName] = it
                        }
                    }
                }

                "VideoDetailActivity" -> {
                    // 获取或创建 VideoDetailController 实例
                    if (voiceHandlers.containsKey(activity.javaClass.simpleName) && voiceHandlers[activity.javaClass.simpleName] != null) {
                        val h =
                            voiceHandlers[activity.javaClass.simpleName] as VideoDetailVoiceHost
                        val targetActivity = (h as VideoDetailController).getActivityRef()?.get()
                        if (targetActivity == activity) {
                            h
                        } else {
                            VideoDetailController(activity as VideoDetailActivity).also {
                                voiceHandlers[activity.javaClass.simpleName] = it
                            }
                        }
                    } else {
                        VideoDetailController(activity as VideoDetailActivity).also {
                            voiceHandlers[activity.javaClass.simpleName] = it
                        }
                    }
                }

                else -> {
                    // Any other page has no voice handler, and nothing is stored in the map for
                    // it.
                    null
                }
            }
            return handler
        }
    }
}
