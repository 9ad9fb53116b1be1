/*
 * Room queries over userSchedule, most ordered newest id first. Reads and updates take isChild,
 * which defaults to ModeProxy.isChildMode(), so a call without it acts on the current mode's rows.
 * getAll, clear, deleteSchedule and deleteScheduleExcess have no is_child filter and act on both
 * sets. In deleteScheduleExcess a count of 0 keeps no ids, so every row is deleted.
 */
package com.lanvezo.ott.proxy.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import app.mode.ModeProxy

@Dao
interface ScheduleDao : RoomDao<Schedule> {

    @Query("SELECT * FROM userSchedule ORDER BY id DESC")
    override fun getAll(): LiveData<List<Schedule>>

    @Query("SELECT * FROM userSchedule WHERE is_child = :isChild ORDER BY id DESC")
    fun getAllSchedules(isChild: Boolean = ModeProxy.isChildMode()): List<Schedule>

    @Query("SELECT * FROM userSchedule WHERE ProgramCode = :name AND  is_child = :isChild LIMIT 1")
    fun querySchedule(name: String, isChild: Boolean = ModeProxy.isChildMode()): Schedule?

    @Query("SELECT * FROM userSchedule WHERE ContentType = :type AND  is_child = :isChild ORDER BY id DESC")
    fun querySchedulesByType(type: String, isChild: Boolean = ModeProxy.isChildMode()): List<Schedule>

    /**
     * Shares its name with the list query above but returns the distinct ContentType values; a
     * call with no arguments resolves to this overload.
     */
    @Query("SELECT DISTINCT ContentType FROM userSchedule WHERE is_child = :isChild")
    fun querySchedulesByType(isChild: Boolean = ModeProxy.isChildMode()): List<String>

    /**
     * The array expands into the IN list, and an empty array matches no rows.
     */
    @Query("SELECT * FROM userSchedule WHERE ContentType IN (:types) AND is_child = :isChild ORDER BY id DESC")
    fun querySchedulesByTypes(types: Array<String>, isChild: Boolean = ModeProxy.isChildMode()): List<Schedule>

    @Query("DELETE FROM userSchedule")
    fun clear()

    /**
     * Removes the matching ProgramCode from both the regular and the child rows.
     */
    @Query("DELETE FROM userSchedule WHERE ProgramCode = :name")
    fun deleteSchedule(name: String)

    // keeps only the newest [count] rows
    @Query("DELETE FROM userSchedule WHERE id NOT IN (SELECT id FROM userSchedule ORDER BY id DESC LIMIT :count)")
    fun deleteScheduleExcess(count: Int)

    /**
     * Returns the number of rows changed, which is 0 when the program has no row in that mode.
     */
    @Query("UPDATE userSchedule SET UpdateSets = :updateEpisodeIndex , Remain1 = :finish WHERE ProgramCode= :name AND is_child = :isChild")
    fun updateSchedule(name: String, updateEpisodeIndex: Int, finish: Int, isChild: Boolean = ModeProxy.isChildMode()): Int

    /**
     * Same as above but leaves Remain1 unchanged.
     */
    @Query("UPDATE userSchedule SET UpdateSets = :updateEpisodeIndex WHERE ProgramCode= :name AND is_child = :isChild")
    fun updateSchedule(name: String, updateEpisodeIndex: Int, isChild: Boolean = ModeProxy.isChildMode()): Int
}
