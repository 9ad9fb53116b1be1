/*
 * Contract for selection state, plus a first-child focus query.
 */
package callback

interface Selectable {
    fun isSelected(): Boolean

    fun select()

    fun unselect()

    fun isFirstChildFocused(): Boolean

}
