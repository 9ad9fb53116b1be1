package app.tvui

import androidx.leanback.widget.Row

/**
 * Adds only a read-only title to Row, with no behaviour of its own.
 */
class TitledRow(
    val title: String
) : Row()
