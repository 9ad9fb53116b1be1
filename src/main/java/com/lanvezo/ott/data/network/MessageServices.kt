/*
 * Declares one form-encoded POST to OttService/GetMessage, resolved against the message server
 * base URL that EpgClient binds, returning an EpgResult wrapping MessageResult.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.proxy.data.MessageResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MessageServices {

    @FormUrlEncoded
    @POST("OttService/GetMessage")
    fun getMessage(
        @Field("LastPublishTime") lastPublishTime: String,
        @Field("DeviceModel") deviceModel: String,
        @Field("DeviceInfo") deviceInfo: String
    ): Call<EpgResult<MessageResult>>
}
