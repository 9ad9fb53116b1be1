/*
 * Form-encoded POST search calls. Every method takes an absolute @Url, such as those built by
 * EpgClient's getBatchSearchUrl, getRetrieveProgramsUrl and getSearchProgramsUrl, so the proxy's
 * base address is not used.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.onlinevideo.BatchSearchResult
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface SearchServices {

    @FormUrlEncoded
    @POST
    fun batchSearch(
        @Field("CategoryCode") code: String,
        @Field("ContentType") type: String,
        @Field("Tag") tag: String?,
        @Field("Star") star: String?,
        @Url url: String,
        @Field("PageSize") pageSize: Int,
        @Field("Sort") sort: Int
    ): Call<EpgResult<BatchSearchResult>>

    @FormUrlEncoded
    @POST
    fun retrievePrograms(
        @Url url: String,
        @FieldMap params: MutableMap<String, String>
    ): Call<EpgResult<ItemResult>>

    @FormUrlEncoded
    @POST
    fun searchProgrammeData(
        @Field("Keywords") keywords: String,
        @Field("SearchMethod") searchWay: String,
        @Field("SearchType") searchType: String,
        @Field("PageIndex") pageIndex: String,
        @Field("PageSize") pageSize: String,
        @Url url: String
    ): Call<EpgResult<SearchResult>>
}
