/*
 * Wraps either a single page flow or a group. The flow's code takes priority, and the pair is
 * valid only with a flow or a non-empty group.
 */
package com.lanvezo.ott.data.entity.stream

data class NavPageFlowPair(
    val pageFlow: NavPageFlow? = null,
    val pageFlowGroup: NavPageFlowGroupBean? = null,
) {

    val code: String?
        get() = if (pageFlow != null) pageFlow.code else pageFlowGroup?.tabGroupCode

    val isValid: Boolean
        get() = pageFlow != null || (pageFlowGroup?.navPageFlowSize ?: 0) > 0

}
