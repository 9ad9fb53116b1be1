/*
 * GET queries for hot keywords, keyword and person suggestions, hot search lists and V3 search.
 * Their relative paths resolve against the base address from getSearchBaseAddress, which EpgClient
 * binds with the auth client and a Gson that decodes HighLight lists.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.search.HotSearchDetail
import com.lanvezo.ott.data.entity.search.SearchKeyWordInfo
import com.lanvezo.ott.data.entity.search.SearchV3Result
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SearchServicesV2 {

    @GET("V2/HotKeyword")
    fun getHotKeyWords(
        @Query("PageSize") pageSize: Int,
        @Query("PageIndex") pageIndex: Int
    ): Call<EpgResult<SearchKeyWordInfo>>

    @GET("V2/Keyword")
    fun getKeywords(
        @Query("Keywords") keywords: String,
        @Query("PageSize") pageSize: Int,
        @Query("PageIndex") pageIndex: Int,
        @Query("FullPinyin") fullPinyin: Int
    ): Call<EpgResult<SearchKeyWordInfo>>

    @GET("V2/Person")
    fun getPerson(
        @Query("Keywords") keywords: String,
        @Query("PageSize") pageSize: Int,
        @Query("PageIndex") pageIndex: Int,
        @Query("FullPinyin") fullPinyin: Int
    ): Call<EpgResult<SearchKeyWordInfo>>

    @GET("V2/HotSearch")
    fun hotSearch(@Query("PageSize") pageSize: Int): Call<EpgResult<Map<String, HotSearchDetail>>>

    @GET("V2/ChildHotSearch")
    fun hotSearchChild(@Query("PageSize") pageSize: Int): Call<EpgResult<Map<String, HotSearchDetail>>>


    @GET("V3/Search")
    fun searchV3(@QueryMap param: Map<String, String>): Call<EpgResult<SearchV3Result>>

}
