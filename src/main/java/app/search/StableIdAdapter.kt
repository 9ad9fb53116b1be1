package app.search

import androidx.recyclerview.widget.RecyclerView
import wrapper.WrapperAdapter

// Items of view type 2147483645 share one fixed id; every other item uses its position as id.
class StableIdAdapter<T>(wrapped: RecyclerView.Adapter<*>) : WrapperAdapter<T>(wrapped) {
    override fun getItemId(position: Int): Long {
        return when (getItemViewType(position)) {
            // Position-based ids follow the position, not the item, so an insert above an item
            // changes its id.
            2147483645 -> 2147483645L
            else -> position.toLong()
        }
    }
}
