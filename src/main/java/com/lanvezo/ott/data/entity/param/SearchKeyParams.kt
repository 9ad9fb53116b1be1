/*
 * Immutable keyword search query that can also produce a string key identifying the query.
 */
package com.lanvezo.ott.data.entity.param

data class SearchKeyParams @JvmOverloads constructor(val keyWords : String,
                            val pageIndex : Int,
                            val pageSize : Int,
                            val searchType : String,
                            val searchMethod : String,
                            val serviceType : Int = SERVICE_TYPE_BESTV
                            ){
    companion object{
        private const val KEY_CONNECTOR = "_"

        const val SERVICE_TYPE_BESTV = 0
        const val SERVICE_TYPE_THIRD_PARTY = 1
    }


    /**
     * 获取param key
     */
    fun getParamKey() : String {
        // Joins keyWords, searchType and searchMethod with "_", then appends serviceType with no
        // separator, e.g. "cat", "1" and "2" with 0 give "cat_1_20"; pageIndex and pageSize are
        // left out of the key.
        return keyWords + KEY_CONNECTOR + searchType + KEY_CONNECTOR + searchMethod + serviceType
    }
}
