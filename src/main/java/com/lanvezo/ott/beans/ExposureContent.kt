/*
 * Describes one exposed content item and formats it as a '$'-separated record.
 */
package com.lanvezo.ott.beans

data class ExposureContent(
    val linkType: Int,
    val contentCode: String,
    val pos: ExposureContentPos = ExposureContentPos(),
    val retrieveId: String? = ""
) {
    /**
     * For example, 1$abc$0,0,0,0$r1; a null retrieveId prints as "null".
     */
    fun format(): String {
        return "$linkType\$$contentCode\$${pos.format()}\$$retrieveId"
    }
}
