/*
 * One page of Program items; by default, an empty page at index zero.
 */
package com.lanvezo.ott.data.entity.stream.domain

import com.lanvezo.ott.data.entity.stream.Program

data class DomainProgramPage (
    val pageIndex: Int = 0,

    //是否存在下一页。0：否，1：是
    val hasNext: Int = 0,

    val programs: List<Program> = emptyList()
)
