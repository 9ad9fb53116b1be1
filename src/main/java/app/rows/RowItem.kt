/*
 * Immutable value and code pair, both empty by default.
 */
package app.rows

data class RowItem (
        val value:String = "",
        val code:String = "",
)
