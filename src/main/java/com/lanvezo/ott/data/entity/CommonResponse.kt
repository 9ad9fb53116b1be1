/*
 * Holds a single response string, which defaults to empty when it is absent.
 */
package com.lanvezo.ott.data.entity

data class CommonResponse(
        val response: String = ""
)
