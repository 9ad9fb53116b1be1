package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.webmessage.WebMessage
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Pushed web messages of the market server: the message for a user action and the start message.
 * The body is the message page description (WebMessage, as MSManager reads it).
 */
interface WebMessageServices {

    @FormUrlEncoded
    @POST("OttService/GetActionMsg")
    fun getActionMsg(
        @Field("UserAccount") userAccount: String,
        @Field("Param") param: String
    ): Call<EpgResult<WebMessage>>

    @FormUrlEncoded
    @POST("OttService/GetStartMsg")
    fun getStartMsg(
        @Field("UserAccount") userAccount: String,
        @Field("Updated") updated: String,
        @Field("Preloaded") preloaded: String,
        @Field("Param") param: String
    ): Call<EpgResult<WebMessage>>
}
