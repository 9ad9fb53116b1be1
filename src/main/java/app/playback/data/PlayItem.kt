/*
 * Holds one entry's mutable title, codes, source type and enabled and playing flags. Its identity
 * is fixed by itemCode alone.
 */
package app.playback.data

class PlayItem(val itemCode: String) {
    var title = ""
    var categoryCode = ""
    var programCode: String? = ""
    var sourceType = 0
    var enabled = true
    var playing = false

    /**
     * Only itemCode counts, so entries that differ in title or playing state are still equal.
     * hashCode relies on this too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayItem) return false
        if (this.itemCode != other.itemCode) return false
        return true
    }

    override fun hashCode(): Int {
        return itemCode.hashCode()
    }

    override fun toString(): String {
        return "PlayItem(itemCode=$itemCode)"
    }

}
