/*
 * Declares the Retrofit calls for the epgService/v6 endpoints plus one OttService endpoint, all
 * resolved against the base URL of the Retrofit instance that creates the interface. Most methods
 * are GETs whose @Query values are URL-encoded into the query string. The weather and watching
 * lookups post form fields instead. Every reply is decoded into EpgResult, which wraps a type
 * specific to the endpoint. Each method only builds a Call, which the caller must execute or
 * enqueue.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.licences.ProgramLicences
import com.lanvezo.ott.data.entity.mode.ModeMenuResult
import com.lanvezo.ott.data.entity.mode.ModePageResult
import com.lanvezo.ott.data.entity.onlinevideo.ContentScheduleMap
import com.lanvezo.ott.data.entity.onlinevideo.ProgramExt
import com.lanvezo.ott.data.entity.onlinevideo.ProgramStatusList
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramList
import com.lanvezo.ott.data.entity.onlinevideo.SimpleItemDetail
import com.lanvezo.ott.data.entity.search.SearchCondResult
import com.lanvezo.ott.data.entity.stream.ActorDetailInfoEntity
import com.lanvezo.ott.data.entity.stream.NavPageResult
import com.lanvezo.ott.data.entity.stream.NavPageResultV2
import com.lanvezo.ott.data.entity.stream.ProgramDetail
import com.lanvezo.ott.data.entity.stream.ProgramPreview
import com.lanvezo.ott.data.entity.stream.RankNavPageResult
import com.lanvezo.ott.data.entity.stream.RawRecommendProgram
import com.lanvezo.ott.data.entity.stream.domain.DomainChannel
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackage
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackageResponse
import com.lanvezo.ott.data.entity.stream.domain.ScreenResponse
import com.lanvezo.ott.data.entity.stream.domain.SmartScreenResponse
import com.lanvezo.ott.data.entity.stream.domain.SmartScreenResponseV2
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface EpgServicesV6 {

    /**
     * Both policy strings go into the query string, as in ChannelPolicy=a&ProgramPolicy=b; the
     * parameter types are non-null, so both keys are always sent, even when a value is empty.
     */
    @GET("epgService/v6/channelPackages")
    fun queryChannelPackages(@Query("ChannelPolicy") channelPolicy: String,
                             @Query("ProgramPolicy") programPolicy: String)
            : Call<EpgResult<DomainChannelPackageResponse>>

    /**
     * PageIndexs is passed as one opaque String and URL-encoded as given; the reply is decoded as
     * a DomainChannelPackage.
     */
    @GET("epgService/v6/channelPackages/channels")
    fun queryChannelPages(@Query("ChannelPackageCode") channelPackageCode: String,
                          @Query("PageIndexs") pageIndexs: String)
            : Call<EpgResult<DomainChannelPackage>>

    /**
     * The query key sent is ChannelsV2Policy, whatever the Kotlin parameter is called. Like
     * queryChannelPages, this returns a DomainChannelPackage, but it also sends ChannelCode.
     */
    @GET("epgService/v6/channelsV2")
    fun queryChannelPagesV2(@Query("ChannelsV2Policy") channelPackagePolicy: String,
                            @Query("ChannelCode") channelCode: String,
                            @Query("PageIndexs") pageIndexs: String)
            : Call<EpgResult<DomainChannelPackage>>

    @GET("epgService/v6/channels/programs")
    fun queryProgramPages(@Query("ChannelCode") channelCode: String,
                          @Query("PageIndexs") pageIndexs: String)
            : Call<EpgResult<DomainChannel>>

    /**
     * The Int episode number is converted with toString, so episode 3 is sent as EpisodeNum=3.
     */
    @GET("epgService/v6/programs/preview")
    fun queryProgramPreview(@Query("ProgramCode") programCode: String,
                            @Query("EpisodeNum") index: Int)
            : Call<EpgResult<ProgramPreview>>

    @GET("epgService/v6/programs/programExt")
    fun queryProgramExt(@Query("CategoryCodePath") categoryCodePath: String,
                        @Query("ProgramCode") programCode: String)
            : Call<EpgResult<ProgramExt>>

    @GET("epgService/v6/programs/program")
    fun queryProgramDetail(@Query("CategoryCodePath") categoryCodePath: String,
                           @Query("ProgramCode") programCode: String)
            : Call<EpgResult<ProgramDetail>>

    @GET("epgService/v6/programs/licences")
    fun queryProgramLicences(@Query("ProgramCode") programCode: String)
        : Call<EpgResult<ProgramLicences>>

    @GET("epgService/v6/programs/programStatus")
    fun getProgramStatus(@Query("ProgramCodes") programCodes: String)
        : Call<EpgResult<ProgramStatusList>>

    /**
     * Sends eleven query parameters, including the device identifiers Mac, TVID and SN and the
     * partner account, so all of them appear in the request URL. None may be null, and an empty
     * string still sends the key with no value.
     */
    @GET("epgService/v6/programs/recommend")
    fun queryRecommendProgram(@Query("ItemCodes") itemCodes: String,
                              @Query("ContentTypes") contentTypes: String,
                              @Query("SceneID") sceneId: String,
                              @Query("RecmdMethod") recmdMethod: String,
                              @Query("MaxCount") maxCount: String,
                              @Query("AiSource") aiSource: String,
                              @Query("Mac") mac: String,
                              @Query("TVID") tvid: String,
                              @Query("SN") sn: String,
                              @Query("PartnerUserAccount") account: String,
                              @Query("pageFlowCode") pageFlowCode: String)
            : Call<EpgResult<RawRecommendProgram>>

    @GET("epgService/v6/model/menu")
    fun queryModeMenu(@Query("ModelCode") modelCode: String)
            : Call<EpgResult<ModeMenuResult>>

    @GET("epgService/v6/model/pageFlows")
    fun queryModePageFlows(@Query("SubTypeID") subTypeID: String)
            : Call<EpgResult<ModePageResult>>

    /**
     * This sends three policies to smartFloors, while querySmartFloorV2 below sends only
     * ChannelPolicy and ProgramPolicy and decodes a different response type.
     */
    @GET("epgService/v6/screen/smartFloors")
    fun querySmartFloor(@Query("ChannelPackagePolicy") packagePolicy: String,
                        @Query("ChannelPolicy") channelPolicy: String,
                        @Query("ProgramPolicy") programPolicy: String)
            : Call<EpgResult<SmartScreenResponse>>

    @GET("epgService/v6/screen/smartFloorsV2")
    fun querySmartFloorV2(@Query("ChannelPolicy") channelPolicy: String,
                          @Query("ProgramPolicy") programPolicy: String)
            : Call<EpgResult<SmartScreenResponseV2>>

    /**
     * queryNormalFloors and queryRankFloors both decode into ScreenResponse; this one sends the
     * three policy values alongside PageFlowCode.
     */
    @GET("epgService/v6/screen/normalFloors")
    fun queryNormalFloors(@Query("PageFlowCode") code: String,
                          @Query("ChannelPackagePolicy") packagePolicy: String,
                          @Query("ChannelPolicy") channelPolicy: String,
                          @Query("ProgramPolicy") programPolicy: String)
            : Call<EpgResult<ScreenResponse>>

    @GET("epgService/v6/screen/pageFlows")
    fun queryPageFlows()
            : Call<EpgResult<NavPageResult>>

    @GET("epgService/v6/screen/pageFlowsV2")
    fun queryPageFlowsV2()
            : Call<EpgResult<NavPageResultV2>>

    @GET("epgService/v6/search/cond")
    fun querySearchCond() : Call<EpgResult<SearchCondResult>>

    /**
     * No body parameters are declared, so Retrofit sends this POST with an empty body.
     */
    @POST("epgService/v6/programs/updateContent")
    fun queryWithContentType(): Call<EpgResult<ContentScheduleMap>>

    @GET("epgService/v6/rank/floors")
    fun queryRankFloors(@Query("PageFlowCode") pageFlowCode: String): Call<EpgResult<ScreenResponse>>

    /**
     * Posts six form-encoded fields. The payload is typed Any, so the converter decides its
     * runtime shape and callers must inspect or cast it.
     */
    @POST("epgService/v6/weather/detail")
    @FormUrlEncoded
    fun queryWeatherDetail(@Field("UserID") userId: String,
                           @Field("TVProfile") profile: String,
                           @Field("UserGroup") userGroup: String,
                           @Field("CityCode") CityCode:String,
                           @Field("OperatorCityCode") operatorCityCode: String,
                           @Field("IP") ip: String): Call<EpgResult<Any>>

    @GET("epgService/v6/star/detail")
    fun queryActorDetail(@Query("StarID") starId: String): Call<EpgResult<ActorDetailInfoEntity>>

    /**
     * Unlike most methods here, this posts its single Cond value as a form field rather than a
     * query parameter, so the value stays out of the URL.
     */
    @POST("epgService/v6/programs/watching")
    @FormUrlEncoded
    fun querySchedulePrograms(@Field("Cond") cond: String): Call<EpgResult<ScheduleProgramList>>

    @GET("epgService/v6/rank/pageFlows")
    fun queryRankPageFlows(): Call<EpgResult<RankNavPageResult>>

    /**
     * Uses an OttService path rather than epgService/v6, yet it resolves against the same base URL
     * as the rest of this interface.
     */
    @FormUrlEncoded
    @POST("OttService/QueryProgramSimpleDetail")
    fun querySimpleDetail(@Field("CategoryCode")categoryCode: String,@Field("ItemCode") itemCode: String): Call<EpgResult<SimpleItemDetail>>
}
