/*
 * Room entity for userStar, unique on ItemCode, mapping BaseDatabaseEntity fields to the Gson
 * names StarCode, Icon and StarName. equals and hashCode defer to the base class.
 */
package com.lanvezo.ott.proxy.data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import com.google.gson.annotations.SerializedName

@Entity(tableName = "userStar", indices = [Index(value = ["ItemCode"], unique = true)])
data class Star(@Ignore val name: String = "star") : BaseDatabaseEntity() {
    @SerializedName("StarCode")
    override var itemCode = ""
    @SerializedName("Icon")
    override var bigIcon = ""
    @SerializedName("StarName")
    override var itemTitle = ""

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * Prints only the ignored name, which is "star" by default, so logged stars all look alike.
     */
    override fun toString(): String {
        return "Star(name=$name)"
    }
}
