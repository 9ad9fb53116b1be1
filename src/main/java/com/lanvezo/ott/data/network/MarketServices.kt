package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.marketing.MarketRecommendResult
import com.lanvezo.ott.data.entity.marketing.MarketRuleResult
import com.lanvezo.ott.data.entity.marketing.PowerOnAdInfo
import com.lanvezo.ott.data.entity.marketing.ScreenSaverAdInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Marketing server: recommendation, rules, power-on ads and screen saver, each for one user account.
 */
interface MarketServices {

    @FormUrlEncoded
    @POST("OttService/GetMarketRecommend")
    fun getMarketRecommend(
        @Field("UserAccount") userAccount: String,
        @Field("Key") key: String,
        @Field("Code") code: String
    ): Call<EpgResult<MarketRecommendResult>>

    @FormUrlEncoded
    @POST("OttService/GetMarketRule")
    fun getMarketRule(
        @Field("UserAccount") userAccount: String,
        @Field("Code") code: String
    ): Call<EpgResult<MarketRuleResult>>

    @FormUrlEncoded
    @POST("OttService/GetPowerOnAdInfo")
    fun getPowerOnAdInfo(
        @Field("UserAccount") userAccount: String,
        @Field("Code") code: String
    ): Call<EpgResult<PowerOnAdInfo>>

    @FormUrlEncoded
    @POST("OttService/GetScreenSaverInfo")
    fun getScreenSaverInfo(
        @Field("UserAccount") userAccount: String,
        @Field("Code") code: String
    ): Call<EpgResult<ScreenSaverAdInfo>>
}
