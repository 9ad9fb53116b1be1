package com.lanvezo.ott.utils

import com.lanvezo.ott.beans.BasicNameValuePair

/**
 * Turns the name/value list the request builders collect into the map the HTTP layer posts
 * (order kept; a later duplicate name overwrites the earlier value).
 */
enum class ParamConverter {
    INSTANCE;

    fun paramList2Map(paramList: List<BasicNameValuePair>?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        paramList?.forEach { pair ->
            if (pair.name != null) {
                map[pair.name] = pair.value ?: ""
            }
        }
        return map
    }
}
