package com.lanvezo.ott.proxy.data

import androidx.room.Entity
import androidx.room.Ignore

/**
 * A play-history row of the userBookMark table (BookmarkDao_Impl). All columns come from
 * BaseDatabaseEntity; name only tells the entity kinds apart.
 */
@Entity(tableName = "userBookMark", primaryKeys = ["ItemCode", "Id"])
data class Bookmark(@Ignore val name: String = "bookmark") : BaseDatabaseEntity() {

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun toString(): String {
        return "Bookmark(${super.toString()})"
    }
}
