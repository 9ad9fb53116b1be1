package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.config.ConfigResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Config-center service of the AAA servers (BesTVDataService.queryConfig).
 */
interface AAAServices {

    @FormUrlEncoded
    @POST("OttService/QueryConfig")
    fun queryConfig(
        @Field("ModuleName") moduleName: String,
        @Field("LastVersion") lastVersion: String
    ): Call<EpgResult<ConfigResult>>
}
