/*
 * Untyped response envelope: data is Any, so readers must cast it.
 */
package com.lanvezo.ott.data.entity.uds.response

data class UdsResponse(
    val data: Any? = null
)
