/*
 * Generic DAO contract the entity DAOs extend; insert returns the new row id and delete the number
 * of rows removed.
 */
package com.lanvezo.ott.proxy.data

import androidx.lifecycle.LiveData
import androidx.room.Delete
import androidx.room.Insert

interface RoomDao<T> {
    fun getAll(): LiveData<List<T>>
    @Insert
    fun insert(entity: T):Long
    @Delete
    fun delete(entity: T): Int

    @Insert
    fun insertAll(entities: List<T>)
}
