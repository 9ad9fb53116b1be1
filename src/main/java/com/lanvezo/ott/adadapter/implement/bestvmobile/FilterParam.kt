/*
 * An immutable set of seven string filter fields, all empty by default, with data-class equality
 * and copy.
 */
package com.lanvezo.ott.adadapter.implement.bestvmobile

data class FilterParam (
    val userGroup: String = "",
    val userID: String = "",
    val tvID: String = "",
    val categoryCode: String = "",
    val itemCode: String = "",
    val contentType: String = "",
    val itemName: String = ""
)
