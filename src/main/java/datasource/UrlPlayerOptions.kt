package datasource

import player.api.PlayerOptions

/** Options for playing one URL. */
class UrlPlayerOptions @JvmOverloads constructor(override val url: String, override val isLive: Boolean = false) : PlayerOptions {

    private var bufferSize = 0

    override fun setBufferSize(bufferSize: Int) {
        this.bufferSize = bufferSize
    }

    override fun isSeekable(): Boolean = !isLive

    override fun toString(): String = "UrlPlayerOptions(url=$url)"
}
