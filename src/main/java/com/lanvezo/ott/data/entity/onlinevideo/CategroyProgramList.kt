package com.lanvezo.ott.data.entity.onlinevideo

/**
 * Answer of OttService/QueryCategoryProgram: the details of the requested (category, item) pairs.
 */
data class CategroyProgramList(
    val programs: List<ItemDetail>? = emptyList()
)
