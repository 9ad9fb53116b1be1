/*
 * Describes one channel entry, including optional AI recommendation and mark fields, and flattens
 * itself into one comma-joined string.
 */
package com.lanvezo.ott.data.entity.stream

data class Channel(val code: String = "",
                   val name: String = "",
                   val templCode: String = "",
                   val count: Int = 0,
                   val needAiRecmd: Int? = 0,
                   val aiContentType: String? = "",
                   val aiSource: String? = "",
                   val markUrl: String? = "",
                   val page: Int = 0,
                   val isLive: Int = 0) {

    /**
     * Joins all ten fields in declaration order, and null fields appear as the text null.
     */
    fun content(): String {
        return "$code,$name,$templCode,$count,$needAiRecmd,$aiContentType,$aiSource,$markUrl,$page,$isLive"
    }

}
