/*
 * Holds the bitrate variants parsed from an m3u8 playlist together with a selected bitrate.
 * parseDefinitions loads the entry list once through M3u8Parser, and selectDefinition keeps a
 * bitrate string only if it exactly matches an entry. findPlayUrl turns that selection into a
 * variant URL, and bundleMap exposes the entries as Bundles holding a name and a bitrate.
 * Selections made before parsing are cleared.
 */
package app.player

import android.os.Bundle
import com.lanvezo.ott.utils.LogUtils
import java.io.IOException

class SubM3u8Definition {
    private var definitions: List<Entry>? = null
    var selectedUrl: String? = null
        private set
    fun findPlayUrl(): String? {
        val url = selectedUrl ?: return null
        val value = url.toIntOrNull() ?: return null
        if (value <= 0) {
            return null
        }
        val definitions = definitions ?: return null
        // Picks the first entry in list order whose bitrate is at least the selection; with
        // entries 800, 1500 and 3000 and a selection of "1500", the 1500 entry's URL is returned.
        val selectedDefinition = definitions.firstOrNull { entry -> entry.bitrate >= value }
        return selectedDefinition?.playUrl
    }

    val bundleMap: Map<String, Bundle>
        get() {
            // Keys follow the entry list's order, and entries that share a bitrate collapse into
            // one key holding the last entry's Bundle.
            val hashMap = LinkedHashMap<String, Bundle>()
            if (definitions != null) {
                for (entry in definitions!!) {
                    val name = entry.bitrate.toString()
                    val bundle = Bundle()
                    bundle.putString("name", name)
                    bundle.putInt("bitrate", entry.bitrate)
                    hashMap.put(name, bundle)
                }
            }
            return hashMap
        }

    @Throws(IOException::class)
    fun parseDefinitions(
        url: String
    ) {
        // Parsing happens only once, so later calls return early even for a different url, while a
        // thrown IOException leaves the list null and the next call retries.
        if (definitions != null) {
            LogUtils.debug("PlayerEngine", "[SubM3U8Definition.parseDefinitions] definitions=$definitions")
            return
        }
        definitions = M3u8Parser.parsePlaylist(url)
        LogUtils.debug("PlayerEngine", "[SubM3U8Definition.parseDefinitions] definitions=$definitions")
    }

    fun selectDefinition(selectedUrl: String?) {
        // A null or non-numeric argument becomes 0 and is kept only if some entry has bitrate 0;
        // with no match, or before parsing, the selection becomes null.
        val value = selectedUrl?.let { it.toIntOrNull() } ?: 0
        val definitions = definitions
        this.selectedUrl = (definitions?.firstOrNull { entry -> entry.bitrate == value } != null).let {
            if (it) {
                selectedUrl
            } else {
                null
            }
        }

    }



    class Entry(val bitrate: Int, val playUrl: String) {
        public override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Entry) {
                return false
            }
            if (bitrate != other.bitrate) {
                return false
            }
            if (playUrl != other.playUrl) {
                return false
            }
            return true
        }

        /**
         * Mixes the same two fields that equals compares, so equal entries always share a hash.
         */
        override fun hashCode(): Int {
            return bitrate * 31 + playUrl.hashCode()
        }

        override fun toString(): String {
            return "Entry(bitrate=$bitrate, playUrl=$playUrl)"
        }
    }
}
