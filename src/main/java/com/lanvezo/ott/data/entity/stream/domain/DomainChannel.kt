/*
 * One channel with its program pages; the AI and mark fields may be null, the others default to
 * empty or zero.
 */
package com.lanvezo.ott.data.entity.stream.domain

data class DomainChannel(
    val code: String = "",
    val name: String = "",
    val templCode: String = "",
    val count: Int = 0,
    val page: Int = 0,
    val needAiRecmd: Int? = 0,
    val aiContentType: String? = "",
    val aiSource: String? = "",
    val markUrl: String? = "",
    val isLive: Int = 0,
    val programPages: List<DomainProgramPage> = emptyList()
)
