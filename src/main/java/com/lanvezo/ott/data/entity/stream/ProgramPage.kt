/*
 * Holds one page of a column's programs as a cache unit. Its secondary constructor stamps the
 * cache time, which defaults to the authentication proxy's server time.
 */
package com.lanvezo.ott.data.entity.stream

import app.cache.CacheUnit
import com.lanvezo.ott.proxy.authen.AuthenProxy

/**
 * @description 栏目页面
 */
data class ProgramPage(

        var parentCode: String  = "",
        val parentName: String = "",
        val parentTemplate: String = "",
        val pageIndex: Int = 0,
        val hasNext: Int = 0,
        val programs: List<Program> = emptyList()
) : CacheUnit() {

    /**
     * Callers that pass no cacheTime get the server time read when the object is built.
     */
    constructor(parentCode: String = "",
                parentName: String = "",
                parentTemplate: String = "",
                pageIndex: Int = 0,
                hasNext: Int = 0,
                programs: List<Program> = emptyList(),
                cacheTime: Long = AuthenProxy.getInstance().getServerTime()) :
            this(parentCode, parentName, parentTemplate, pageIndex, hasNext, programs) {
        setCacheTime(cacheTime)
    }

    override fun content(): String {
        // Joins the cache time, column fields, page index and the programs list's toString with
        // commas.
        return "$cacheTime,$parentCode,$parentName,$parentTemplate,$pageIndex,$programs"

    }

}
