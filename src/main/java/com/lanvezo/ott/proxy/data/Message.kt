package com.lanvezo.ott.proxy.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import tc.c_2

/**
 * Code is unique, so a plain insert of a second message with an existing Code fails under the
 * default abort strategy.
 */
@Entity(tableName = "message", indices = [Index(value = ["Code"], unique = true)])
data class Message(
    @Ignore
    var name: String = "message"
) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @c_2("Title")
    var title: String = ""
    @c_2("Type")
    var type: Int = 0
    @c_2("Style")
    var style: Int = 0
    @c_2("Icon")
    var icon: String = ""
    @c_2("Summary")
    var summary: String = ""
    @c_2("PublishTime")
    var publishTime: String = ""
    @c_2("OnClickFlag")
    var onClickFlag: Int = 0
    @c_2("Uri")
    var uri: String = ""
    @c_2("EndTime")
    var endTime: String = ""
    @c_2("TermVersion")
    @ColumnInfo(name = "TermVersion")
    var termVersion: String = ""
    @c_2("Code")
    @ColumnInfo(name = "Code")
    var code: String = ""
    @c_2("Sender")
    @ColumnInfo(name = "Sender")
    var sender: String = ""

    /**
     * popType and status are left out of toString, so two messages differing only in these (or in
     * id) compare equal.
     */
    var popType: Int = 0
    var status: Int = 0

    /**
     * Equality compares rendered text, covering only the fields listed in toString.
     */
    override fun equals(other: Any?): Boolean = toString() == other.toString()
    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun toString(): String {
        return "Message(title='$title', type=$type, style=$style, icon='$icon', " +
                "summary='$summary', publishTime='$publishTime', " +
                "onClickFlag=$onClickFlag, uri='$uri', " +
                "endTime='$endTime', termVersion='$termVersion', " +
                "code='$code', sender='$sender')"
    }
}
