package com.lanvezo.ott.proxy.data

import androidx.room.Entity
import androidx.room.Ignore

/**
 * A favourite row of the userFavorite table (FavoriteDao_Impl). All columns come from
 * BaseDatabaseEntity; name only tells the entity kinds apart.
 */
@Entity(tableName = "userFavorite", primaryKeys = ["ItemCode", "Id"])
data class Favorite(@Ignore val name: String = "favorite") : BaseDatabaseEntity() {

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun toString(): String {
        return "Favorite(${super.toString()})"
    }
}
