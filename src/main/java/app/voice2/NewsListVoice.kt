/*
 * Handles voice on the news list page by turning spoken previous-page and next-page phrases into
 * page loads on the activity, with feedback for the user. The activity and its programme list view
 * are held only through weak references. sessionBag, voiceRegBag and view re-read those references
 * on each access and return null once the activity or view is gone. voiceRegBag gives the phrases
 * to listen for, view gives the list to attach to, and sessionBag gives the listener that sends a
 * heard phrase to the static onVoiceCommand.
 */
package app.voice2

import android.content.Intent
import android.view.View
import app.ui.focus.OnVoiceClickListener
import app.voice.VoiceCommandBuilder
import com.lanvezo.online.activity.NewsActivity
import com.lanvezo.online.view.NewsListView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils
import java.lang.ref.WeakReference
import voice.VoiceRegBag
import voice.VoiceResult
import voice.VoiceTag2

/**
 * 新闻页面的语音交互类
 *
 * 负责处理新闻列表的翻页语音指令（上一页、下一页），并生成对应的语音反馈结果。
 *
 * 构造方法：
 * - @param activity 新闻页面的Activity实例。
 *
 */
class NewsListVoice: VideoDetailVoiceHost {

    private var activityRef: WeakReference<NewsActivity>? = null
    private var listViewRef: WeakReference<NewsListView>? = null

    /**
     * The setters ignore null, so both references stay null and sessionBag, voiceRegBag and view
     * all return null.
     */
    constructor() {
        setActivityRef(null)
        setListViewRef(null)
    }

    constructor(activity: NewsActivity?) {
        if (activity != null) {
            setActivityRef(WeakReference(activity))
            // If the layout has no programme_list view, an empty WeakReference is stored, which
            // onVoiceCommand treats as an unsupported page.
            val view = activity.findViewById<NewsListView>(R.id.programme_list)
            if (view is View){
                setListViewRef(WeakReference(view))
            } else
                setListViewRef(WeakReference(null))
        }
    }

    /**
     * 新闻页面的语音指令回调
     *
     * 处理语音识别后传递的指令，命中上一页或下一页指令时执行翻页，并返回操作后的结果反馈给用户。
     *
     * @param view 当前页面的视图
     * @param command 用户发出的语音指令
     * @param extra 随语音指令传递的Intent
     * @return 返回操作的执行结果，包括执行状态和相应的反馈信息
     */
    companion object {
        @JvmStatic
        fun onVoiceCommand(voice: NewsListVoice, view: View?, command: String, extra: Intent?): VoiceResult {
            LogUtils.showLog("NewsListVoice-TRACE1", "setVoiceClickListener command:$command")
            // Starts as not executed with the raw command as feedback; every path below then
            // overwrites the feedback from a string resource.
            val result = VoiceResult.notSupported()
            result.isExecuted = false
            result.setFeedback(command)
            if (voice.listViewRef?.get() == null) {
                result.setFeedbackFromRes(R.string.voice_no_support_page)
                return result
            }
            val activity = voice.getActivityRef()!!.get()!!
            // Previous-page phrases are checked before next-page ones, so a phrase present in both
            // sets only goes back a page.
            if (VoiceCommandBuilder.getInstance().buildPrevPageFeedbackCommands(activity.applicationContext).commands.containsKey(command)) {
                (activity).loadPreviousPage()
                result.isExecuted = true
                result.setFeedbackFromRes(R.string.voice_command_prev_page_feedback)
                return result
            }
            if (VoiceCommandBuilder.getInstance().buildPageNextCommands(activity.applicationContext).commands.containsKey(command)) {
                (activity).loadNextPage()
                result.isExecuted = true
                result.setFeedbackFromRes(R.string.voice_command_next_page_feedback)
                return result
            }
            result.setFeedbackFromRes(R.string.voice_no_support_page)
            return result
        }
    }

    override val sessionBag: OnVoiceClickListener? get() {
        if (null == getActivityRef() || getActivityRef()?.get() == null )
            return null
        return OnVoiceClickListener { view, command, extra ->
            onVoiceCommand(this, view, command, extra)
        }
    }

    override val resultBag: VoiceTag2? get() {
        return super.resultBag
    }

    override val voiceRegBag: VoiceRegBag? get() {
        val activity = getActivityRef()?.get()
        if (activity == null)
            return null
        // Built fresh on every read: the previous-page bag is extended with the next-page phrase
        // map, giving one bag that covers both directions.
        val regBag: VoiceRegBag = VoiceCommandBuilder.getInstance().buildPrevPageFeedbackCommands(activity.applicationContext)
        regBag.putAllRaw(VoiceCommandBuilder.getInstance().buildPageNextCommands(activity.applicationContext).commands)
        return regBag
    }

    override val view: View? get() {
        if (listViewRef?.get() == null && getActivityRef()?.get() == null)
            return null
        val programmeView = listViewRef!!.get()
        val activity = getActivityRef()!!.get() as NewsActivity
        // 清除列表上已有的语音监听标记
        if (programmeView != null && programmeView.getTag(R.id.voice_listener_tag_id) != null)
            programmeView.setTag(R.id.voice_listener_tag_id,null)
        // While the activity plays full screen no view is offered, so the list is not the voice
        // target then.
        return if (programmeView == null || activity.isFullScreenPlay())
            null
        else
            programmeView
    }

    fun getActivityRef(): WeakReference<NewsActivity>? {
        return activityRef
    }

    /**
     * Null is ignored, so once set the reference cannot be cleared through this setter.
     */
    fun setActivityRef(ref: WeakReference<NewsActivity>?) {
        if (ref != null)
            activityRef = ref
    }

    fun setListViewRef(ref: WeakReference<NewsListView>?) {
        if (ref != null)
            listViewRef = ref
    }
}
