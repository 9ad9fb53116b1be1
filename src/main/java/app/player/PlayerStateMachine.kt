/*
 * Tracks a player's lifecycle through guarded transitions: startPreparing moves IDLE to PREPARING,
 * markPrepared moves it to PREPARED, startPlayback moves it to PLAYING and markCompleted moves it
 * to COMPLETED. markError enters ERROR from any state, and reset returns to IDLE. A guarded call
 * made out of order returns false and leaves the state unchanged.
 */
package app.player

class PlayerStateMachine {
    enum class State {
        IDLE, PREPARING, PREPARED, PLAYING, ERROR, COMPLETED
    }

    var state = State.IDLE

    /**
     * Cleared only by the first successful PREPARED-to-PLAYING move, and set again by reset.
     */
    var firstPlay = true

    fun describeState(): String {
        return state.toString()
    }

    fun isReady(): Boolean {
        return state == State.PREPARED || state == State.PLAYING || state == State.COMPLETED
    }

    fun isFirstPlay(): Boolean {
        return firstPlay
    }

    fun isPlaying(): Boolean {
        return state == State.PLAYING
    }

    fun isPreparing(): Boolean {
        return state == State.PREPARING
    }

    fun markCompleted(): Boolean {
        if (state != State.PLAYING) {
            return false
        }
        state = State.COMPLETED
        return true
    }

    fun markError(): Boolean {
        state = State.ERROR
        return true
    }

    fun markPrepared(): Boolean {
        if (state != State.PREPARING) {
            return false
        }
        state = State.PREPARED
        return true
    }

    /**
     * Succeeds without change while already PLAYING. From COMPLETED it returns false, so playing
     * again needs reset and a new prepare cycle even though isReady reports true.
     */
    fun startPlayback(): Boolean {
        when (state) {
            State.PLAYING -> return true
            State.PREPARED -> {
                state = State.PLAYING
                firstPlay = false
                return true
            }
            else -> return false
        }
    }

    fun startPreparing(): Boolean {
        if (state != State.IDLE) {
            return false
        }
        state = State.PREPARING
        return true
    }

    fun reset() {
        state = State.IDLE
        firstPlay = true
    }

}
