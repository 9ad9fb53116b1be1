/*
 * One shared MutableLiveData of PlaybackState; the private constructor makes every caller go
 * through instance.
 */
package app.audio.floor

import androidx.lifecycle.MutableLiveData

class SharedLiveData private constructor() : MutableLiveData<PlaybackState>() {
    companion object {
        val instance = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = SharedLiveData()
    }
}
