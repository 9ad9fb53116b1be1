package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/**
 * Log and QoS uploads. Every call names its full address, so the client's base URL is never used.
 */
interface QosServices {

    @Multipart
    @POST
    @Headers("Add-Common-Param: doNothing")
    fun uploadDiagnosisLog(@Url url: String, @Part logFile: MultipartBody.Part): Call<EpgResult<Any>>

    @FormUrlEncoded
    @POST
    fun uploadEvnoRio(
        @Field("Type") type: String,
        @Field("Content") content: String,
        @Url url: String
    ): Call<EpgResult<Any>>

    @FormUrlEncoded
    @POST
    fun postSTBLog(
        @Field("Type") type: String,
        @Field("Content") content: String,
        @Url url: String
    ): Call<EpgResult<Any>>
}
