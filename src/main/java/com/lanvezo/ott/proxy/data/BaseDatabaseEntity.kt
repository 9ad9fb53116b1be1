package com.lanvezo.ott.proxy.data

import androidx.room.ColumnInfo
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Columns shared by the userBookMark, userFavorite, userSchedule and userStar tables (see
 * BesTVDatabase_Impl). contentType, cpName and cmsId live in Remain1, Remain2 and Remain3 (BaseDao).
 * Subclasses override itemCode, itemTitle, bigIcon or contentType where their table names them
 * differently.
 */
open class BaseDatabaseEntity {
    @SerializedName("Id")
    @ColumnInfo(name = "Id")
    var id: Long = 0
    @SerializedName("ItemCode")
    @ColumnInfo(name = "ItemCode")
    open var itemCode: String = ""
    @SerializedName("CategoryCode")
    @ColumnInfo(name = "CategoryCode")
    var categoryCode: String = ""
    @SerializedName("CategoryTitle")
    @ColumnInfo(name = "CategoryTitle")
    var categoryTitle: String = ""
    @SerializedName("ItemTitle")
    @ColumnInfo(name = "StarName")
    open var itemTitle: String = ""
    @SerializedName("Type")
    @ColumnInfo(name = "Type")
    var type: Int = 0
    @SerializedName("EpisodeIndex")
    @ColumnInfo(name = "EpisodeIndex")
    var episodeIndex: Int = 0
    @SerializedName("Length")
    @ColumnInfo(name = "Length")
    var length: Long = 0
    @SerializedName("SmallIcon")
    @ColumnInfo(name = "SmallIcon")
    var smallIcon: String = ""
    @SerializedName("BigIcon")
    @ColumnInfo(name = "BigIcon")
    open var bigIcon: String = ""
    @SerializedName("Uri")
    @ColumnInfo(name = "Uri")
    var uri: String = ""
    @SerializedName("PlayTime")
    @ColumnInfo(name = "PlayTime")
    var playTime: Int = 0
    @SerializedName("CreateTime")
    @ColumnInfo(name = "CreateTime")
    // A new entry is stamped now (14-digit local time, as the providers write it): history buckets, the
    // newest-first order and the trim to the count limit read it. Rows read back get their stored value.
    var createTime: String = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date())
    @SerializedName("Sender")
    @ColumnInfo(name = "Sender")
    var sender: String = ""
    @SerializedName("BizType")
    @ColumnInfo(name = "BizType")
    var bizType: Int = 0
    @SerializedName("IntentParam")
    @ColumnInfo(name = "IntentParam")
    var intentParam: String = ""
    @SerializedName("SecondName")
    @ColumnInfo(name = "SecondName")
    var secondName: String = ""
    @SerializedName("IsChildMode")
    @ColumnInfo(name = "IsChildMode")
    var isChildMode: Boolean = false
    @SerializedName("ContentType")
    @ColumnInfo(name = "Remain1")
    open var contentType: String = ""
    @SerializedName("CpName")
    @ColumnInfo(name = "Remain2")
    var cpName: String = ""
    @SerializedName("CmsId")
    @ColumnInfo(name = "Remain3")
    var cmsId: String = ""

    /**
     * Two entries are equal when they describe the same item at the same place: same class, code,
     * type, episode, position, category and mode. id and createTime are left out.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        other as BaseDatabaseEntity
        return itemCode == other.itemCode && type == other.type && episodeIndex == other.episodeIndex &&
                playTime == other.playTime && categoryCode == other.categoryCode &&
                itemTitle == other.itemTitle && isChildMode == other.isChildMode && cmsId == other.cmsId
    }

    override fun hashCode(): Int {
        var result = itemCode.hashCode()
        result = 31 * result + type
        result = 31 * result + episodeIndex
        result = 31 * result + playTime
        result = 31 * result + categoryCode.hashCode()
        result = 31 * result + isChildMode.hashCode()
        return result
    }

    override fun toString(): String {
        return "itemCode=$itemCode, itemTitle=$itemTitle, categoryCode=$categoryCode, type=$type, " +
                "episodeIndex=$episodeIndex, playTime=$playTime, length=$length, createTime=$createTime, " +
                "contentType=$contentType, cpName=$cpName, cmsId=$cmsId, isChildMode=$isChildMode"
    }
}
