/*
 * Room DAO for the favorite table, where nearly every read and delete is scoped to one mode. Most
 * queries take a childMode argument that defaults to ModeProxy.isChildMode(), evaluated at each
 * call, so callers usually leave it out. The two deleteFavorite overloads instead read the mode
 * from the ChildMode row of the config table. The plain reads return lists and getAll returns
 * LiveData.
 */
package com.lanvezo.ott.proxy.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import app.mode.ModeProxy

@Dao
interface FavoriteDao : RoomDao<Favorite> {

    @Query("SELECT * FROM favorite ORDER BY _id ASC")
    override fun getAll(): LiveData<List<Favorite>>

    @Query("DELETE FROM favorite")
    fun clear()

    /**
     * Keeps the size newest rows by _id and deletes older normal-mode rows only, while child-mode
     * rows are never removed here. Example: ids 1 to 5, size 3, with id 5 in child mode, keeps 3,
     * 4 and 5 and deletes 1 and 2.
     */
    @Query(
        "DELETE FROM favorite WHERE _id NOT IN (SELECT _id FROM favorite ORDER BY _id DESC limit :size)" +
            " AND childmode = 0"
    )
    fun deleteFavoriteExcess(size: Int)

    @Query(
        "SELECT * FROM favorite WHERE childmode = :childMode " +
            "ORDER BY updatetime DESC"
    )
    fun getAllFavorites(childMode: Boolean = ModeProxy.isChildMode()): List<Favorite>

    @Query(
        "SELECT * FROM favorite WHERE itemcode = :itemCode " +
            "AND childmode = :childMode ORDER BY updatetime DESC LIMIT 1"
    )
    /**
     * Returns the most recently updated match, or null when the item has no favorite in that mode.
     */
    fun queryFavorite(
        itemCode: String,
        childMode: Boolean = ModeProxy.isChildMode()
    ): Favorite?

    @Query(
        "SELECT * FROM favorite WHERE itemcode = :itemCode AND favoriteIndex = :index " +
            "AND childmode = :childMode LIMIT 1"
    )
    fun queryFavorite(
        itemCode: String,
        index: Int,
        childMode: Boolean = ModeProxy.isChildMode()
    ): Favorite?

    @Query(
        "SELECT DISTINCT type FROM favorite " +
            "WHERE childmode = :childMode ORDER BY updatetime DESC"
    )
    fun queryFavoritesByType(childMode: Boolean = ModeProxy.isChildMode()): List<String>

    @Query(
        "SELECT * FROM favorite WHERE (type = :type OR type = :mode) AND childmode = :childMode " +
            "ORDER BY updatetime DESC"
    )
    fun queryFavoritesByType(
        type: String,
        mode: String,
        childMode: Boolean = ModeProxy.isChildMode()
    ): List<Favorite>

    @Query(
        "SELECT * FROM favorite WHERE type NOT IN (:types) AND type NOT IN (:excludes) " +
            "AND childmode = :childMode ORDER BY updatetime DESC"
    )
    fun queryOtherFavoritesByType(
        types: Array<String>,
        excludes: Array<String>,
        childMode: Boolean = ModeProxy.isChildMode()
    ): List<Favorite>

    /**
     * Removes the item in both modes and at every index and type.
     */
    @Query("DELETE FROM favorite WHERE itemcode = :itemCode")
    fun deleteFavoriteByItemCode(itemCode: String)

    // Child mode is read from the shared config table
    @Query(
        "DELETE FROM favorite WHERE itemcode = :itemCode AND childmode = (select configvalue " +
            "from Config.BesTVConfig where configitem='ChildMode') AND type = :type"
    )
    fun deleteFavorite(itemCode: String, type: String)

    @Query(
        "DELETE FROM favorite WHERE itemcode = :itemCode AND favoriteIndex = :index " +
            "AND childmode = (select configvalue from Config.BesTVConfig where configitem='ChildMode')"
    )
    /**
     * Uses the same config-driven mode as above, but matches a position index instead of a type.
     */
    fun deleteFavorite(itemCode: String, index: Int)

    /**
     * Matches the row by primary key and returns the number of rows changed, 0 when no row
     * matches.
     */
    @Update
    fun updateFavorite(item: Favorite): Int
}
