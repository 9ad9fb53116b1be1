/*
 * Turns a parsed server reply into a JxCategoryMap, copying the reply's shared timestamp and each
 * category's URL onto the category before keying it by code.
 */
package com.lanvezo.ott.data.entity.jx

import java.util.ArrayList
import java.util.HashMap
import com.google.gson.annotations.SerializedName

data class JxCategorySvrModel(
        @SerializedName("Items")
        private val categoryList: ArrayList<JxCategory?>?,
        @SerializedName("CurrentDateTime")
        private val currentDateTime: Long,
        @SerializedName("flashUrls")
        private val categoryUrls: HashMap<String, String>?
) {
    fun transform(): JxCategoryMap? {
        // A reply without an Items list yields null rather than an empty map.
        categoryList ?: return null
        return JxCategoryMap().apply {
            categoryList.forEach {
                // parsed lists may contain null entries; skip them
                if (it != null) {
                    // Codes missing from flashUrls, or a null flashUrls, get an empty string.
                    it.flashUrl = categoryUrls?.get(it.categoryCode).orEmpty()
                    it.currentDateTime = currentDateTime
                    it.programs.forEach { program -> program.schedules?.forEach { schedule -> schedule.transformTime() } }
                    put(it.categoryCode, it)
                }
            }
        }
    }
}
