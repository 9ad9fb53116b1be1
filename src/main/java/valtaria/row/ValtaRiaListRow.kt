package valtaria.row

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/** A row of collection cards (or recommendations), drawn by ValtaRiaRowPresenter. */
class ValtaRiaListRow : ListRow {
    constructor(header: HeaderItem?, adapter: ObjectAdapter) : super(header, adapter)
    constructor(adapter: ObjectAdapter) : super(adapter)
}
