/*
 * Pairs a block code with a direction flag, where only the value 1 counts as horizontal.
 */
package com.lanvezo.ott.data.entity.stream

data class BlockBean(val code: String, val direction: Int) {
    companion object DIRECTION {
        private const val HORIZONTAL = 1
        private const val VERTICAL = 0
    }

    fun isHorizontal(): Boolean = direction == HORIZONTAL
}
