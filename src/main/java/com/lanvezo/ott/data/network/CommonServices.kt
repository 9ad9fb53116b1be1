package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Requests to a full address with free parameters: posted as form fields or sent as a query.
 */
interface CommonServices {

    @FormUrlEncoded
    @POST
    fun postWithParaMap(@Url url: String, @FieldMap params: Map<String, String>): Call<EpgResult<Any>>

    @GET
    fun getWithParaMap(@Url url: String, @QueryMap params: Map<String, String>): Call<EpgResult<Any>>
}
