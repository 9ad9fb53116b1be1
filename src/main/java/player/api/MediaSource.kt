/*
 * Describes a playable source: its settable URL and per-track info bundles keyed by string.
 */
package player.api

import android.os.Bundle

interface MediaSource {
    fun getSourceUrl(): String?
    fun getTrackInfos(): Map<String, Bundle>
    fun setUrl(url: String)
}
