package admodel

import data.builder.ItemBuilder

/**
 * The play list built from the ads and the main item, with the seconds at which ads are reported.
 */
data class AdPlaylist(val items: List<ItemBuilder>, val adReportList: MutableList<Int>)
