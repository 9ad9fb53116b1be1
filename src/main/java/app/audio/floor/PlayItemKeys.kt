/*
 * Holds the keys of one playable item in read-only properties. Only categoryCode and itemCode are
 * required; the rest have defaults.
 */
package app.audio.floor

class PlayItemKeys(val categoryCode: String,
                   val itemCode: String,
                   val clipCode: String = "",
                   val serviceCode: String = "",
                   val episodeType: Int = 0,
                   val episodeCode: String = "1",
                   val secondName: String? = null)
