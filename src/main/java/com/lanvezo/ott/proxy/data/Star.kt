package com.lanvezo.ott.proxy.data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import tc.c_2

/**
 * ItemCode is unique, so inserting an existing star code throws.
 */
@Entity(tableName = "userStar", indices = [Index(value = ["ItemCode"], unique = true)])
data class Star(@Ignore val name: String = "star") : BaseDatabaseEntity() {
    /**
     * These override base properties so they map to star-specific names.
     */
    @c_2("StarCode")
    override var itemCode = ""
    @c_2("Icon")
    override var bigIcon = ""
    @c_2("StarName")
    override var itemTitle = ""

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * Prints only name, not the item fields.
     */
    override fun toString(): String {
        return "Star(name=$name)"
    }
}
