package app.audio.floor

/**
 * The audio floor's playlist, as the JSON array of the chosen programmes, shared through SharedLiveData.
 */
data class PlaybackState(val playlistJson: String)
