/*
 * Holds the display fields for one followed audio card, plus a map of string extras that is
 * created on first write and keeps insertion order.
 */
package app.audio.floor

import com.lanvezo.widget.floor.child.audio.AudioFollowItem

class FollowCardData(
	val audioItem: AudioFollowItem,
	val title: String,
	val poster: String,
	val markImages: List<String>,
	val mediaImages: List<String>,
	val count: Int,
	index: Int
) {
	var extras: MutableMap<String, String?>? = null
	
	/**
	 * Gives 0 when there are no extras, no such key, or a null value; a non-numeric value makes
	 * toInt throw.
	 */
	val episodeIndex: Int get() = (getExtra("episodeIndex")?.toInt()) ?: 0
	
	fun getExtra(key: String): String? = extras?.get(key)
	
	fun putExtra(key: String, value: String?) {
		if (extras == null) {
			extras = LinkedHashMap<String, String?>()
		}
		extras?.put(key, value)
	}
	
	fun ignore(key: String?) {
	}
}
