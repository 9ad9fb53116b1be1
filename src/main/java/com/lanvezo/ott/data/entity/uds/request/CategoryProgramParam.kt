/*
 * Category and item codes for a program query; both default to empty strings.
 */
package com.lanvezo.ott.data.entity.uds.request

data class CategoryProgramParam (
        val category      : String = "",
        val item          : String = ""
)
