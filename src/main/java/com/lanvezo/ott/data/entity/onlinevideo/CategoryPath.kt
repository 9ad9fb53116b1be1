package com.lanvezo.ott.data.entity.onlinevideo

/**
 * Answer of OttService/GetCategoryPath: the category an item belongs to. An empty categoryCode
 * means the item is offline.
 */
data class CategoryPath(
    val categoryCode: String? = "",
    val categoryName: String? = "",
    val itemCode: String? = ""
)
