package app.countdown2

/**
 * Told by CountDownManager when a registered count-down time is reached.
 */
interface CountDownObserver {
    fun onEventReachTime(nowTime: Long)

    fun onTimeReached(nowTime: Long) = onEventReachTime(nowTime)
}
