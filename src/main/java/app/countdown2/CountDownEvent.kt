/*
 * Pairs a deadline with an alarm time, defaulting to one day before the deadline.
 */
package app.countdown2

data class CountDownEvent(
    val deadline: Long,
    val alarmTime: Long
) {

    constructor(deadline: Long) : this(deadline, deadline- 24 * 60 * 60 * 1000) {
    }

    companion object
}
