/*
 * Declares the Retrofit calls for the OttService endpoints, each resolved against the base URL of
 * the Retrofit instance that builds the interface. Most methods are form-encoded POSTs whose
 * @Field values travel in the request body. Every reply is decoded into EpgResult, which wraps a
 * type specific to the endpoint. Each method returns an unexecuted Call; the caller runs it once
 * with execute or enqueue, or clones it to repeat the request.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.launcher.PageDataHashResult
import com.lanvezo.ott.data.entity.launcher.PageDataResult
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategoryItem
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem
import com.lanvezo.ott.data.entity.onlinevideo.CategoryPath
import com.lanvezo.ott.data.entity.onlinevideo.CategroyProgramList
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.onlinevideo.Position
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditions
import com.lanvezo.ott.data.entity.shortcut.ShortcutContent
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Paging values are declared as String, so callers format indexes and sizes themselves: page 2 of
 * size 20 is sent as PageIndex=2&PageSize=20. Every parameter is non-null, so each field is always
 * sent, and an empty string is sent as the key with no value. queryShortcut declares no fields, so
 * Retrofit sends its POST with an empty body.
 */
interface EpgServices {
    /**
     * 查询菜单快捷信息列表
     */
    @POST("OttService/ShortcutMenu")
    fun queryShortcut(): Call<EpgResult<ShortcutContent>>


    /**
     * 新版栏目筛选项
     * 根据栏目返回栏目下节目的筛选条件。
     */
    @FormUrlEncoded
    @POST("OttService/QueryRetrieveCondition")
    fun getRetrieveConditions(@Field("CategoryCode")categoryCode: String): Call<EpgResult<RetrieveConditions>>


    /**
     * 查询专辑分类
     */
    @FormUrlEncoded
    @POST("OttService/QueryAlbumCategory")
    fun queryAlbumCategory(@Field("CategoryCode") categoryCode: String,
                           @Field("PageIndex") pageIndex: String,
                           @Field("PageSize") pageSize: String): Call<EpgResult<AlbumCategoryItem>>

    /**
     * 查询专辑下专辑列表
     */
    @FormUrlEncoded
    @POST("OttService/QueryAlbumList")
    fun queryAlbumList(@Field("CategoryCode") categoryCode: String,
                       @Field("PageIndex") pageIndex: String,
                       @Field("PageSize") pageSize: String): Call<EpgResult<AlbumListResult>>

    /**
     * 查询专辑下集数或节目列表
     */
    @FormUrlEncoded
    @POST("OttService/QueryAlbumItem")
    fun queryAlbumItem(@Field("AlbumCode") albumCode: String, @Field("ShowType") showType: String,
                       @Field("PageIndex") pageIndex: String,
                       @Field("PageSize") pageSize: String): Call<EpgResult<AlbumItemListResult>>

    /**
     * 个性化推荐模版
     */
    @FormUrlEncoded
    @Headers("Actual-Body-Content: Position")
    @POST("OttService/RecRes")
    fun getRecommendDataForSearch(@Field("DT") dt: String, @Field("Code") code: String): Call<EpgResult<Position>>

    /**
     * 按编码查询位置
     */
    @FormUrlEncoded
    @Headers("Actual-Body-Content: Position")
    @POST("OttService/QueryPosition")
    fun queryPosition(@Field("Code") code: String): Call<EpgResult<Position>>

    /**
     * 查询桌面页面布局信息
     */
    @FormUrlEncoded
    @POST("OttService/QueryUiLayout")
    fun getUiLayout(@Field("tabType") tabType: String,
                    @Field("lastUiUpdateTime") lastUiUpdateTime: String): Call<EpgResult<UiLayoutResult>>


    /**
     * 根据栏目code获取栏目下所有内容的散列值
     */
    @FormUrlEncoded
    @POST("OttService/QueryPageDataHashCodes")
    fun getPageDataHash(@Field("tabCodes") tabCodes: String): Call<EpgResult<PageDataHashResult>>

    /**
     * 根据栏目code获取栏目下所有内容
     */
    @FormUrlEncoded
    @POST("OttService/QueryUiPageDatas")
    fun getUiPagesData(@Field("tabCodes") tabCodes: String): Call<EpgResult<PageDataResult>>



    /**
     * 换一换接口
     */
    @FormUrlEncoded
    @POST("OttService/QueryProgramee")
    fun queryProgramme(@Field("CategoryCode") categoryCode: String,
                       @Field("PageIndex") pageIndex: String,
                       @Field("PageSize") pageSize: String): Call<EpgResult<ItemResult>>
    /**
     * 多选接口
     */
    @FormUrlEncoded
    @POST("OttService/SelectProgram")
    fun querySelectedProgramme(@Field("CategoryCode") categoryCode: String,
                               @Field("Names") names: String): Call<EpgResult<ItemResult>>



    /**
     * 根据栏目分页请求节目列表
     */
    @FormUrlEncoded
    @POST("OttService/QueryCategoryV2")
    fun getCategoryInfo(@Field("CategoryCode") categoryCode: String,
                      @Field("PageIndex") pageIndex: String,
                      @Field("PageSize") pageSize: String ): Call<EpgResult<CategoryItem>>

    /**
     * Sends the whole condition as one Cond field, so any structure inside it must be built and
     * serialized by the caller before the call; the reply is decoded as a CategroyProgramList.
     */
    @FormUrlEncoded
    @POST("OttService/QueryCategoryProgram")
    fun queryDetailInfoList(@Field("Cond") cond: String): Call<EpgResult<CategroyProgramList>>

    /**
     * Looks up one item by category code, item code and item type, all three posted as form
     * fields; the same item code with a different ItemType is a separate request.
     */
    @FormUrlEncoded
    @POST("OttService/QueryDetailV2")
    fun queryDetail(@Field("CategoryCode") categoryCode: String,
                    @Field("ItemCode") itemCode: String,
                    @Field("ItemType") itemType: String): Call<EpgResult<ItemDetail>>


    /**
     * Unlike queryDetail, this takes no CategoryCode: only ItemCode and ItemType are posted, and
     * the reply is decoded as a CategoryPath.
     */
    @FormUrlEncoded
    @POST("OttService/QueryProgramCategory")
    fun queryProgramCategory(@Field("ItemCode") itemCode: String,
                            @Field("ItemType") itemType: String): Call<EpgResult<CategoryPath>>

}
