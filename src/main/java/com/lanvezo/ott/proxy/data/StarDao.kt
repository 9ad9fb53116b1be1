/*
 * Room queries over userStar with no is_child filter, so one set of stars serves both modes; reads
 * are newest id first. In deleteStarExcess a count of 0 keeps no ids and so removes every star.
 */
package com.lanvezo.ott.proxy.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface StarDao : RoomDao<Star>{

    @Query("SELECT * FROM userStar ORDER BY id DESC")
    override fun getAll(): LiveData<List<Star>>

    @Query("SELECT * FROM userStar ORDER BY id DESC")
    fun getAllStars(): List<Star>

    @Query("SELECT * FROM userStar WHERE ItemCode = :name LIMIT 1")
    fun queryStar(name: String): Star?

    @Query("DELETE FROM userStar")
    fun clear()

    /**
     * The unique ItemCode index means at most one row is removed.
     */
    @Query("DELETE FROM userStar WHERE ItemCode = :name")
    fun deleteStar(name: String)

    // keeps only the newest [count] rows
    @Query("DELETE FROM userStar WHERE id NOT IN (SELECT id FROM userStar ORDER BY id DESC LIMIT :count)")
    fun deleteStarExcess(count: Int)
}
