/*
 * Retrofit interface for the JX schedule and recommendation queries. Every method is a GET to a
 * caller-supplied @Url, with a controller and action query pair selecting the server operation and
 * defaults filling in paging and version parameters.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.jx.JxCategorySvrModel
import com.lanvezo.ott.data.entity.jx.JxChannelSvrModel
import com.lanvezo.widget.live.bsr.BsrRecommend
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 服务接口定义。
 */
interface JxServices {

    @GET
    fun fetCategorySchedules(
        @Url url: String,
        @Query("CategoryCode") categoryCode: String,
        @Query("controller") controller: String = "live",
        @Query("action") action: String = "QueryJxCateScheduleWeb",
        @Query("pageIndex") pageIndex: String = "1",
        @Query("PageSize") pageSize: String = "10000",
        @Query("Version") version: String = "1.0",
        @Query("FromVod") fromVod: String = "1"
    ): Call<EpgResult<JxCategorySvrModel>>

    @GET
    fun fetchChannelSchedules(
        @Url url: String,
        @Query("ChannelCode") channelCode: String,
        @Query("StartDate") startDate: String,
        @Query("EndDate") endDate: String,
        @Query("controller") controller: String = "live",
        @Query("action") action: String = "QueryChannelSchedule",
        @Query("pageIndex") pageIndex: String = "1",
        @Query("PageSize") pageSize: String = "10000",
        @Query("Version") version: String = "1.0",
        @Query("FromVod") fromVod: String = "1"
    ): Call<EpgResult<JxChannelSvrModel>>

    @GET
    fun fetchLiveChannelSmartRecommend(
        @Url url: String,
        @Query("controller") controller: String = "recommend",
        @Query("action") action: String = "QueryBsrRecommendInfo",
        @Query("ContentTypes") contentTypes: String = "",
        @Query("SceneID") sceneID: String = "",
        @Query("aiSource") aiSource: String = "",
        @Query("methodType") methodType: String = "item_based"
    ): Call<EpgResult<BsrRecommend>>
}
