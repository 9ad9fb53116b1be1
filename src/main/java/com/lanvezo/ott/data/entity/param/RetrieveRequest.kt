/*
 * Mutable retrieval query: the caller sets its fields, then toParamMap flattens them into a string
 * map for a request. Entries in reqPara are merged last, so they override built-in keys with the
 * same name.
 */
package com.lanvezo.ott.data.entity.param

import com.lanvezo.ott.utils.StringUtils

class RetrieveRequest {

    companion object {
        const val SORTED_BY_NEWEST = "0"
        const val SORTED_BY_SCORE = "1"
        const val SORTED_BY_HOTTEST = "2"
    }

    private var TerminalKind: Int = 0
    var tag: String?
    var area: String?
    var issueYear: String?
    val actorDisplay: String
    val director: String
    var searchType: String
    var pageIndex: Int = 0
    var pageSize: Int = 0
    private var AppCode: String
    private val Spliter = "|"
    var categoryCode = ""
    /**
     * Defaults to newest first; the SORTED_BY_* constants are the accepted codes.
     */
    var sort = SORTED_BY_NEWEST
    var reqPara: Map<String, String>? = null

    init {
        tag = ""
        area = ""
        issueYear = ""
        actorDisplay = ""
        director = ""
        searchType = ""
        AppCode = "BesTV"
    }

    fun toParamMap(): Map<String, String> {

        val _params = HashMap<String, String?>()
        _params["CategoryCode"] = categoryCode
        _params["CategoryCode"] = categoryCode

        _params["Tag"] = StringUtils.safeString(tag)
        _params["Area"] = StringUtils.safeString(area)
        _params["IssueYear"] = StringUtils.safeString(issueYear)
        _params["ActorDisplay"] = StringUtils.safeString(actorDisplay)
        _params["Director"] = StringUtils.safeString(director)
        _params["SearchType"] = searchType
        _params["PageIndex"] = pageIndex.toString()
        _params["PageSize"] = pageSize.toString()
        _params["Sort"] = sort

        // Merging after the built-in keys lets these entries replace them, e.g. a "Sort" entry of
        // "2" wins over the sort field.
        reqPara?.also(_params::putAll)

        // Copies into a non-null map and turns every null value into an empty string.
        val _resultParams = HashMap<String, String>()
        for ((k, v) in _params) {
            if (v == null) {
                _resultParams[k] = ""
            } else {
                _resultParams[k] = v
            }
        }

        return _resultParams
    }

}
