/*
 * A bottom-right overlay that shows either a group of update reminders (up to two rows) or a group
 * of live-broadcast reminders (up to three rows), fading each group in over one second.
 * setUpdateSchedules splits updates by content type and binds the two update rows. If neither row
 * has data it goes straight to the live group; otherwise it shows the update group and switches to
 * the live group after 5 seconds. setLiveSchedules shows the live group only while neither group
 * is visible, and a shown live group hides itself after 5 seconds. Both groups share one
 * pendingTimer and cancel each other's animators, so each new show replaces whatever delayed step
 * was pending.
 */
package com.lanvezo.widget

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.data.BaseDao
import com.lanvezo.ott.proxy.data.LiveSchedule
import com.lanvezo.ott.proxy.data.UpdateSchedule
import com.lanvezo.ott.utils.LogUtils

import app.countdown2.CountDownManager
import app.countdown2.DateUtils
import app.helper.DisplayUtil
import app.mode.ModeProxy
import app.order.OttDataManager


import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class HintUpdateToastViewV2
    : RelativeLayout {
    constructor(context: Context) : this(context, null) {}

    // JvmOverloads lets Java and XML inflation call this with two arguments; defStyleAttr then
    // defaults to -1 before reaching RelativeLayout.
    @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = -1) : super(context, attrs, defStyleAttr) {}

    // The first row shows the first non-"ysdw" update and the second row shows the first "ysdw"
    // update, as set by setUpdateSchedules.
    private val updateContainer = LinearLayout(context)
    // This holds up to three live rows, filled in playTime order by showLiveSchedules.
    private val liveContainer = LinearLayout(context)
    private lateinit var firstUpdateView: View
    private lateinit var secondUpdateView: View
    private lateinit var firstLiveView: View
    private lateinit var secondLiveView: View
    private lateinit var thirdLiveView: View
    // Each animator drives its container's alpha from 0 to 1; with OvershootInterpolator the value
    // passes 1 before settling back to 1.
    private val updateFadeAnimator: ValueAnimator
    private val liveFadeAnimator: ValueAnimator
    // This holds the single pending delayed step, either hiding the live group or switching from
    // updates to live. It is disposed and replaced on every show, so only the latest step can
    // fire.
    private var pendingTimer: Disposable? = null

    init {


        // Sizes scale from a 1920-wide layout, and even the height uses screen width. On a
        // 1280-wide screen the width is 1280*588/1920 = 392 and the height is 179200/1920 = 93
        // after integer division.
        val toastWidth = DisplayUtil.getScreenWidth(context) * 588 / 1920
        val toastHeight = DisplayUtil.getScreenWidth(context) * 140 / 1920
        val countDownMarginRight = DisplayUtil.getScreenWidth(context) * 16 / 1920
        val countDownMarginBottom = DisplayUtil.getScreenWidth(context) * 20 / 1920

        run {
            // update
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Both containers use the same anchor and margins, so they occupy the same corner. The
            // show methods keep only one of them visible.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            layoutParams.rightMargin = countDownMarginRight
            layoutParams.bottomMargin = countDownMarginBottom
            // It starts GONE; setLiveSchedules reads this visibility to decide whether a reminder
            // is already on screen.
            updateContainer.visibility = View.GONE
            updateContainer.dividerDrawable = resources.getDrawable(R.drawable.hint_schedule_divider_transparent)
            updateContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            updateContainer.gravity = Gravity.BOTTOM
            updateContainer.orientation = LinearLayout.VERTICAL
            addView(updateContainer, layoutParams)

            // Update rows come from inflateMoreItemView so their schedule_more label reads the
            // "more" text; bindUpdateScheduleView later toggles it.
            firstUpdateView = inflateMoreItemView()
            updateContainer.addView(firstUpdateView, toastWidth, toastHeight)

            secondUpdateView = inflateMoreItemView()
            updateContainer.addView(secondUpdateView, toastWidth, toastHeight)
        }

        run {
            // live
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            layoutParams.rightMargin = countDownMarginRight
            layoutParams.bottomMargin = countDownMarginBottom
            liveContainer.visibility = View.GONE
            liveContainer.dividerDrawable = resources.getDrawable(R.drawable.hint_schedule_divider_transparent)
            liveContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            liveContainer.gravity = Gravity.BOTTOM
            liveContainer.orientation = LinearLayout.VERTICAL
            addView(liveContainer, layoutParams)

            // Live rows use the plain item; bindLiveScheduleView sets the schedule_more text
            // itself.
            firstLiveView = inflateItemView()
            liveContainer.addView(firstLiveView, toastWidth, toastHeight)

            secondLiveView = inflateItemView()
            liveContainer.addView(secondLiveView, toastWidth, toastHeight)

            thirdLiveView = inflateItemView()
            liveContainer.addView(thirdLiveView, toastWidth, toastHeight)
        }

        updateFadeAnimator = ValueAnimator.ofFloat(0f, 1f)
        updateFadeAnimator.duration = 1000
        updateFadeAnimator.interpolator = OvershootInterpolator()
        // On every frame the current animated value is written into the container's alpha.
        updateFadeAnimator.addUpdateListener { animation ->
            run {
                val alpha = animation.animatedValue as Float
                updateContainer.alpha = alpha
            }
        }

        liveFadeAnimator = ValueAnimator.ofFloat(0f, 1f)
        liveFadeAnimator.duration = 1000
        liveFadeAnimator.interpolator = OvershootInterpolator()
        liveFadeAnimator.addUpdateListener { animation ->
            run {
                val alpha = animation.animatedValue as Float
                liveContainer.alpha = alpha
            }
        }
    }

    // The view is inflated with no parent; its size comes from the width and height passed to
    // addView in init.
    private fun inflateItemView(): View {
        return RelativeLayout.inflate(context, R.layout.update_schedule_item, null)
    }

    private fun inflateMoreItemView(): View {
        val view = View.inflate(context, R.layout.update_schedule_item, null)
        val moreTextView = view.findViewById<View>(R.id.schedule_more) as TextView
        moreTextView.setText(R.string.more)
        return view
    }

    // The action text is the content-type description from OttDataManager, or the follow-the-live
    // string when that is empty. The description shows the play time as month, day, hour and
    // minute.
    private fun bindLiveScheduleView(view: View, liveSchedule: LiveSchedule, nowTime: Long) {
        val scheduleActionTextView = view.findViewById<View>(R.id.schedule_action) as TextView
        val scheduleTitleTextView = view.findViewById<View>(R.id.schedule_title) as TextView
        val scheduleDescriptionTextView = view.findViewById<View>(R.id.schedule_description) as TextView
        val scheduleMoreTextView = view.findViewById<View>(R.id.schedule_more) as TextView
        val contentTypeDescription = OttDataManager.getUpdateContent(BaseDao.getContentTypeByName(liveSchedule.contentType))
        logDebug("bindLiveScheduleView name = " + liveSchedule.title + " contentTypeDescription = " + contentTypeDescription)
        if (TextUtils.isEmpty(contentTypeDescription))
            scheduleActionTextView.setText(R.string.follow_the_live)
        else
            scheduleActionTextView.text = contentTypeDescription
        scheduleTitleTextView.text = liveSchedule.title

        val playTime = parsePlayTime(liveSchedule.playTime)
        scheduleDescriptionTextView.text = timeFormat.format(Date(playTime))

        // The going-to-play label is visible only when 0 <= playTime - nowTime <= windowMillis.
        // With windowMillis 600000 and playTime at nowTime + 300000 it shows; a playTime before
        // nowTime gives a negative value and hides it.
        val afterPlay = playTime - nowTime
        scheduleMoreTextView.setText(R.string.going_to_play)
        scheduleMoreTextView.visibility = if (afterPlay < 0 || afterPlay > CountDownManager.instance.windowMillis)
            View.GONE
        else
            View.VISIBLE

    }

    // Rows are reused across calls, so every text field and the more label are reassigned each
    // time; that is why the description is cleared first.
    private fun bindUpdateScheduleView(view: View, schedule: UpdateSchedule, isShowMore: Boolean) {
        val scheduleActionTextView = view.findViewById<View>(R.id.schedule_action) as TextView
        val scheduleTitleTextView = view.findViewById<View>(R.id.schedule_title) as TextView
        val scheduleDescriptionTextView = view.findViewById<View>(R.id.schedule_description) as TextView
        val scheduleMoreTextView = view.findViewById<View>(R.id.schedule_more) as View
        val contentTypeDescription = OttDataManager.getUpdateContent(BaseDao.getContentTypeByName(schedule.contentType))
        logDebug("bindScheduleView name = " + schedule.title + " contentType = " + schedule.contentType + " contentTypeDescription = " + contentTypeDescription)
        if (TextUtils.isEmpty(contentTypeDescription)) scheduleActionTextView.setText(R.string.follow_the_show) else scheduleActionTextView.text = contentTypeDescription
        scheduleTitleTextView.text = schedule.title
        scheduleDescriptionTextView.text = ""
        // Type 0 with release 1 gets the single-update text, and type 1 gets either the finished
        // text or an episode-count text. Any other combination keeps the empty description.
        if (schedule.type == 0 && schedule.release == 1) {
            scheduleDescriptionTextView.setText(R.string.single_schedule_update_with_no_title)
        } else if (schedule.type == 1) {
            if (schedule.isFinished == 1) {
                scheduleDescriptionTextView.setText(R.string.episode_schedule_finished_with_no_title)
            } else {
                if (schedule.lastEpisodeDisplayType == 2) {
                    // updateEpisodeNum fills the format string; lastEpisodeDisplayType 2 selects
                    // the alternate wording.
                    scheduleDescriptionTextView.text = String.format(resources.getString(R.string.episode_schedule_update_fun_with_no_title), schedule.updateEpisodeNum)
                } else {
                    scheduleDescriptionTextView.text = String.format(resources.getString(R.string.episode_schedule_update_with_no_title), schedule.updateEpisodeNum)
                }
            }
        }
        scheduleMoreTextView.visibility = if (isShowMore) View.VISIBLE else View.GONE
    }

    // The parsed value is used as epoch milliseconds, both for Date formatting and for the
    // subtractions against nowTime.
    private fun parsePlayTime(playTime: String): Long {
        return DateUtils.parseDateTime(playTime)
    }

    private fun logDebug(message: String) {
        LogUtils.debug(TAG, message)
    }

    // nowTime is passed through unchanged, whereas setUpdateSchedules shifts it back by
    // windowMillis.
    fun setLiveSchedules(liveSchedules: List<LiveSchedule>, nowTime: Long) {
        LogUtils.debug(TAG, "trace countdown setLiveSchedules nowTime = " + nowTime + " liveSchedules = " + liveSchedules)
        // 如果提醒正在显示，则不刷新提醒数据
        if (liveContainer.visibility == View.VISIBLE || updateContainer.visibility == View.VISIBLE) {
            // A visible reminder is never replaced by this call; the data is dropped rather than
            // queued.
            return
        }
        showLiveSchedules(liveSchedules, nowTime)
    }

    fun setUpdateSchedules(schedules: List<UpdateSchedule>, liveSchedules: List<LiveSchedule>) {
        logDebug("setUpdateSchedule schedules = $schedules")
        logDebug("setUpdateSchedule liveSchedules = $liveSchedules")
        // The split keeps input order in both lists. Only each list's first entry is displayed,
        // and a list longer than one turns on that row's more label.
        val myUpdateSchedules = schedules.filter { it -> BaseDao.getContentTypeByName(it.contentType) == "ysdw" }
        val followScheduleUpdates = schedules.filter { it -> BaseDao.getContentTypeByName(it.contentType) != "ysdw" }

        var firstFollowScheduleUpdate: UpdateSchedule? = null
        var isShowMoreFirstUpdate = false
        if (followScheduleUpdates.isNotEmpty()) {
            firstFollowScheduleUpdate = followScheduleUpdates[0]
            isShowMoreFirstUpdate = followScheduleUpdates.size > 1
        }

        var firstMyUpdateUpdate: UpdateSchedule? = null
        var isShowMoreSecondUpdate = false
        if (myUpdateSchedules.isNotEmpty()) {
            firstMyUpdateUpdate = myUpdateSchedules[0]
            isShowMoreSecondUpdate = myUpdateSchedules.size > 1
        }

        if (firstFollowScheduleUpdate != null) {
            firstUpdateView.visibility = View.VISIBLE
            bindUpdateScheduleView(firstUpdateView, firstFollowScheduleUpdate, isShowMoreFirstUpdate)
        } else {
            firstUpdateView.visibility = View.GONE
        }
        if (firstMyUpdateUpdate != null) {
            secondUpdateView.visibility = View.VISIBLE
            bindUpdateScheduleView(secondUpdateView, firstMyUpdateUpdate, isShowMoreSecondUpdate)
        } else {
            secondUpdateView.visibility = View.GONE
        }

        // With no update rows, the live group is shown immediately. "Now" is the later of server
        // time and device time, shifted back by windowMillis. For example, serverTime 1000000,
        // device time 999000 and windowMillis 600000 pass 400000.
        if (firstFollowScheduleUpdate == null && firstMyUpdateUpdate == null) {
            val nowTime = maxOf(AuthenProxy.getInstance().serverTime, System.currentTimeMillis())
            showLiveSchedules(liveSchedules, nowTime - CountDownManager.instance.windowMillis)
        } else {
            // Unlike setLiveSchedules, this path does not check whether a group is already
            // visible; it always rebinds and restarts the display.
            showUpdateContainer(liveSchedules)
        }
    }

    // A schedule is kept when playTime - windowMillis >= nowTime and its childMode or normalMode
    // flag matches the current ModeProxy child mode. At most three are displayed. The live
    // container is still shown when nothing passes, with all rows GONE.
    private fun showLiveSchedules(schedules: List<LiveSchedule>, nowTime: Long) {
        logDebug("showLiveSchedule nowTime = $nowTime")
        schedules.forEach {
            // This only logs the same time and mode test that the filter below applies, for each
            // schedule.
            logDebug("trace countdown time valid = " + parsePlayTime(it.playTime) + " - " + CountDownManager.instance.windowMillis + " >= " + nowTime + " ?? " + (parsePlayTime(it.playTime) - CountDownManager.instance.windowMillis >= nowTime) + " mode valid = " + ((ModeProxy.isChildMode() and it.childMode) || (!ModeProxy.isChildMode() and it.normalMode)))
        }

        // The sort compares the raw playTime strings, so the order is lexicographic. It matches
        // chronological order only when the strings share a fixed-width layout.
        val filterAndSortedLiveSchedules = schedules
                .filter { liveSchedule ->
                    val allowedPlayTime = parsePlayTime(liveSchedule.playTime) - CountDownManager.instance.windowMillis
                    allowedPlayTime >= nowTime
                            && ((ModeProxy.isChildMode() and liveSchedule.childMode)
                            || (!ModeProxy.isChildMode() and liveSchedule.normalMode))
                }
                .sortedWith( Comparator<LiveSchedule> { o1, o2 ->  compareValues(o1.playTime, o2.playTime) });
        LogUtils.debug(TAG, "showLiveSchedule filterAndSortedLiveSchedules = $filterAndSortedLiveSchedules")

        // Alpha is set to 0 before the container becomes visible so it does not appear at full
        // opacity before the animator's first frame.
        updateContainer.visibility = View.GONE
        liveContainer.alpha = 0f
        liveContainer.visibility = View.VISIBLE
        firstLiveView.visibility = View.GONE
        filterAndSortedLiveSchedules.getOrNull(0)?.let {
            firstLiveView.visibility = View.VISIBLE
            bindLiveScheduleView(firstLiveView, it, nowTime)
        }
        secondLiveView.visibility = View.GONE
        filterAndSortedLiveSchedules.getOrNull(1)?.let {
            secondLiveView.visibility = View.VISIBLE
            bindLiveScheduleView(secondLiveView, it, nowTime)
        }
        thirdLiveView.visibility = View.GONE
        filterAndSortedLiveSchedules.getOrNull(2)?.let {
            thirdLiveView.visibility = View.VISIBLE
            bindLiveScheduleView(thirdLiveView, it, nowTime)
        }

        // Both animators are cancelled so a still-running update fade stops writing alpha to the
        // now-hidden update container.
        updateFadeAnimator.cancel()
        liveFadeAnimator.cancel()
        liveFadeAnimator.start()

        // 5 秒后隐藏直播提醒
        pendingTimer?.dispose()
        // After 5000 ms the result is delivered on the main thread and hides the live group.
        // Disposing the earlier timer first keeps a pending switch from reopening or hiding views
        // out of turn.
        pendingTimer = Observable.just(true)
                .delay(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { liveContainer.visibility = View.GONE }
    }

    // This mirrors showLiveSchedules for the update group; the captured liveSchedules list is what
    // appears when the timer switches over.
    private fun showUpdateContainer(liveSchedules: List<LiveSchedule>) {
        updateContainer.alpha = 0f
        updateContainer.visibility = View.VISIBLE
        liveContainer.visibility = View.GONE

        liveFadeAnimator.cancel()
        updateFadeAnimator.cancel()
        updateFadeAnimator.start()

        // 5 秒后切换到直播提醒
        pendingTimer?.dispose()
        pendingTimer = Observable.just(true)
                .delay(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // "Now" is recomputed when the timer fires, not when it was scheduled, and is
                    // shifted back by windowMillis as in setUpdateSchedules.
                    val nowTime = maxOf(AuthenProxy.getInstance().serverTime, System.currentTimeMillis())
                    showLiveSchedules(liveSchedules, nowTime - CountDownManager.instance.windowMillis)
                }
    }

    companion object {
        private const val TAG = "HintUpdateToastViewV2"
        /**
         * One formatter in the companion object is shared by every instance. It uses the default
         * locale and time zone.
         */
        private val timeFormat = SimpleDateFormat("MM月dd日 HH:mm")
    }
}
