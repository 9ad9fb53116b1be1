package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.module.ModuleResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Module service: the addresses of the app's modules (ModuleManager), from the terminal's
 * ModuleAddress.
 */
interface AppAddressServices {

    @FormUrlEncoded
    @POST("OttService/QueryAppAddress")
    fun queryAPPAddress(
        @Field("Partner") partner: String,
        @Field("Authenticator") authenticator: String,
        @Field("ServiceCode") serviceCode: String
    ): Call<EpgResult<ModuleResult>>
}
