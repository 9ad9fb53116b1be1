/*
 * Room entity and Gson model for one row of the message table, with a unique index on Code so no
 * two rows share a code. equals and hashCode both go through toString, which lists the fields from
 * title to sender. It leaves out id, name, popType and status, so a parsed message equals its
 * stored row whatever id or status the row has.
 */
package com.lanvezo.ott.proxy.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "message", indices = [Index(value = ["Code"], unique = true)])
data class Message(
    @Ignore
    var name: String = "message"
) {
    /**
     * Stays 0 until insert; with autoGenerate Room treats 0 as unset and assigns the next row id.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @SerializedName("Title")
    var title: String = ""
    @SerializedName("Type")
    var type: Int = 0
    @SerializedName("Style")
    var style: Int = 0
    @SerializedName("Icon")
    var icon: String = ""
    @SerializedName("Summary")
    var summary: String = ""
    @SerializedName("PublishTime")
    var publishTime: String = ""
    @SerializedName("OnClickFlag")
    var onClickFlag: Int = 0
    @SerializedName("Uri")
    var uri: String = ""
    @SerializedName("EndTime")
    var endTime: String = ""
    @SerializedName("TermVersion")
    @ColumnInfo(name = "TermVersion")
    var termVersion: String = ""
    @SerializedName("Code")
    @ColumnInfo(name = "Code")
    var code: String = ""
    @SerializedName("Sender")
    @ColumnInfo(name = "Sender")
    var sender: String = ""

    var popType: Int = 0
    /**
     * Starts at 0; MessageDao sets it to 1 by type or to any value by id, and queryBulletinMsg
     * picks only rows still at 0.
     */
    var status: Int = 0

    /**
     * A null other becomes the text "null", which never matches.
     */
    override fun equals(other: Any?): Boolean = toString() == other.toString()
    override fun hashCode(): Int {
        return toString().hashCode()
    }

    override fun toString(): String {
        return "Message(title='$title', type=$type, style=$style, icon='$icon', " +
                "summary='$summary', publishTime='$publishTime', " +
                "onClickFlag=$onClickFlag, uri='$uri', " +
                "endTime='$endTime', termVersion='$termVersion', " +
                "code='$code', sender='$sender')"
    }
}
