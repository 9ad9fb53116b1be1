/*
 * Keeps pending countdown events keyed by deadline and tells observers when the current time hits
 * an event's alarm time or its play time, which is windowMillis before the deadline. Adding events
 * first prunes those whose play time has passed, stores the rest, then rescans. Each scan finds
 * the nearest future alarm or play time and arms one RxJava timer for it. When the timer fires on
 * the main thread it resets the stored target and rescans with the exact scheduled time, so the
 * scan's equality branches match and the chain of timers continues. Access to the event map is
 * guarded by locking on the map.
 */
package app.countdown2

import com.lanvezo.ott.utils.LogUtils
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.min

class CountDownManager {
    private val observers = mutableListOf<CountDownObserver>()
    /**
     * Keyed by deadline, so an event with the same deadline replaces the earlier one.
     */
    private val events = mutableMapOf<Long, CountDownEvent>()
    /**
     * Time the armed timer targets; Long.MAX_VALUE means none, so any found time is smaller and
     * gets scheduled.
     */
    private var latestCountDownEventTime: Long = Long.MAX_VALUE
    /**
     * 600,000 ms; an event's play time is its deadline minus this value.
     */
    var windowMillis: Long = 10 * 60 * 1000
        private set
    private var subscription: Disposable? = null

    fun addCountDownEvent(newEvent: CountDownEvent) {
        LogUtils.debug(TAG, "addCountDownEvent newEvents = $newEvent")
        val nowTime = System.currentTimeMillis()
        clearOldEvents(nowTime = nowTime)
        synchronized(events) {
            // Events whose play time has already passed are dropped; e.g. deadline 1,000,000 at
            // now 500,000 gives play time 400,000, which is before now, so it is skipped.
            if (newEvent.deadline - windowMillis >= nowTime)
                events[newEvent.deadline] = newEvent
        }
        checkAllCountDownEvents(nowTime = nowTime)
    }

    fun addCountDownEvents(newEvents: List<CountDownEvent>) {
        LogUtils.debug(TAG, "addCountDownEvent newEvents = $newEvents")
        val nowTime = System.currentTimeMillis()
        clearOldEvents(nowTime = nowTime)
        synchronized(events) {
            newEvents.forEach {
                if (it.deadline - windowMillis >= nowTime)
                    events[it.deadline] = it
            }
        }
        checkAllCountDownEvents(nowTime = nowTime)
    }

    /**
     * Locks on the manager, not on the events map; an observer already in the list is not added
     * again.
     */
    @Synchronized
    fun addObserver(newCountDownObservers: CountDownObserver) {
        observers.takeIf {
            !it.contains(newCountDownObservers)
        }?.add(newCountDownObservers)
    }

    /**
     * Branches are tested in order, so play time wins over alarm time. A passed play time removes
     * the event, an exact hit on either time sets the notify flag, and otherwise the earliest
     * pending play or alarm time becomes the next target. Observers are notified at most once per
     * scan. Every candidate time lies after nowTime, so the timer delay is positive.
     */
    fun checkAllCountDownEvents(nowTime: Long) {
        synchronized(events) {
            var newCountDownTime = Long.MAX_VALUE
            var eventNeedNotify = false
            // Copied so that removing from events inside the loop does not disturb the iteration.
            val tempEvents = events.values.toList()
            LogUtils.debug(TAG, "trace countdown checkAllCountDownEvent nowTime = $nowTime event = $tempEvents")
            tempEvents.forEach {
                LogUtils.debug(TAG, "trace countdown checkAllCountDownEvent event = $it")
                val eventTime = it.deadline
                val alarmTime = it.alarmTime
                // E.g. deadline 100,000,000 gives play time 99,400,000, and the one-argument
                // constructor gives alarm time 13,600,000.
                val playTime = eventTime - windowMillis
                when {
                    nowTime > playTime -> {
                        // clear expire event
                        LogUtils.debug(TAG, "trace countdown checkAllCountDownEvent event is out of date")
                        events.remove(eventTime)
                    }
                    nowTime == playTime -> {
                        LogUtils.debug(TAG, "trace countdown checkAllCountDownEvent event is reach play time")
                        eventNeedNotify = true
                        events.remove(eventTime)
                    }
                    nowTime > alarmTime -> {
                        LogUtils.debug(TAG, "trace countdown checkAllCountDownEvent event is going to reach play time")
                        if (newCountDownTime > playTime) {
                            newCountDownTime = min(newCountDownTime, playTime)
                        }
                    }
                    nowTime == alarmTime -> {
                        LogUtils.debug(TAG, "trace countdown checkAllCountDownEvent event is reach alarm time")
                        eventNeedNotify = true
                        if (newCountDownTime > playTime) {
                            newCountDownTime = min(newCountDownTime, playTime)
                        }
                    }
                    else -> {
                        LogUtils.debug(TAG, "trace countdown checkAllCountDownEvent event is too early")
                        if (newCountDownTime > alarmTime) {
                            newCountDownTime = min(newCountDownTime, alarmTime)
                        }
                    }
                }
            }
            LogUtils.debug(
                TAG,
                "trace countdown checkAllCountDownEvent eventNeedNotify = $eventNeedNotify " +
                        "latestCountDownEventTime = $latestCountDownEventTime newCountDownTime = $newCountDownTime"
            )
            if (eventNeedNotify) {
                notifyTimeReach(nowTime)
            }

            // Reschedules only when the new target is earlier than the armed one, so a later event
            // never replaces a nearer timer.
            if (newCountDownTime < latestCountDownEventTime) {
                latestCountDownEventTime = newCountDownTime
                scheduleAlarm(newCountDownTime, nowTime)
            }
        }
    }

    /**
     * Removes the same events as the scan's first branch, those whose play time is before nowTime;
     * keys are copied first so the map is not changed while its own key set is iterated.
     */
    fun clearOldEvents(nowTime: Long) {
        synchronized(events) {
            LogUtils.debug(TAG, "checkAndClearOldEvents before size = ${events.size}")
            val keys = mutableListOf<Long>()
            keys.addAll(events.keys)
            keys.forEach { key ->
                if (nowTime > key - windowMillis) {
                    events.remove(key)
                }
            }
            LogUtils.debug(TAG, "checkAndClearOldEvents after size = ${events.size}")
        }
    }

    fun scheduleAlarm(newCountDownTime: Long, nowTime: Long) {
        // Only one timer is kept, so the previous one is cancelled before a new one is armed.
        subscription?.run {
            dispose()
            subscription = null
        }
        subscription = Observable.just(1)
            .delay(newCountDownTime - nowTime, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Reset so the following scan always arms the next timer, even if it is later than
                // this one.
                latestCountDownEventTime = Long.MAX_VALUE
                // Passes the scheduled time rather than the clock, so nowTime equals the alarm or
                // play time exactly.
                checkAllCountDownEvents(newCountDownTime)
            }
    }

    /**
     * Observers receive the time passed in, which after a timer fires is the scheduled time, not
     * the clock.
     */
    fun notifyTimeReach(nowTime: Long) {
        LogUtils.debug(TAG, "trace countdown notifyTimeReach now time = $nowTime")
        observers.forEach {
            it.onTimeReached(nowTime)
        }
    }

    /**
     * instance gives one shared manager; constructing another yields separate events and
     * observers.
     */
    companion object {
        const val TAG = "CountDownManagerImpl"
        @JvmStatic
        val instance: CountDownManager = CountDownManager()
    }
}
