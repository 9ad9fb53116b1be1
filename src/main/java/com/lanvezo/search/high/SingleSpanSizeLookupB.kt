/*
 * Gives every grid position a span of one cell.
 */
package com.lanvezo.search.high

import androidx.recyclerview.widget.GridLayoutManager

class SingleSpanSizeLookupB: GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return 1
    }
}
