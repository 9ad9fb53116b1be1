/*
 * Bundles optional recommendation positions and albums for a program, with rec2 giving recommend2
 * capped at two entries.
 */
package com.lanvezo.ott.data.entity.onlinevideo

data class ProgramExt @JvmOverloads constructor(val recommend1: LitePosition? = null,
                      val recommend2: ArrayList<LitePosition>? = null,
                      val recommend3: LitePosition? = null,
                      val albums: ArrayList<LiteAlbum>? = null) {

    /**
     * At most the first two entries of recommend2.
     */
    val rec2: List<LitePosition>?
        get() {
            if (recommend2 == null) {
                return null
            }
            if (recommend2.size > 2) {
                // subList returns a view backed by recommend2, not a copy; five entries yield
                // indexes 0 and 1.
                return recommend2.subList(0, 2)
            }
            return recommend2
        }
}
