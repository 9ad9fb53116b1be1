/*
 * Room DAO for live_schedule whose reads return only rows flagged normalMode, filtered by whether
 * the ChildMode config value is the string 'true' or 'false'.
 */
package com.lanvezo.ott.proxy.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface LiveScheduleDao : RoomDao<LiveSchedule> {

    /**
     * A row matches when its childmode agrees with the config value; if that value is neither
     * 'true' nor 'false', nothing is returned.
     */
    @Query("SELECT * FROM live_schedule WHERE ((childmode = 1 AND normalmode = 1 " +
        "AND (select configvalue from Config.BesTVConfig where configitem='ChildMode') = 'true')" +
        " or (childmode = 0 AND normalmode = 1 AND " +
        "(select configvalue from Config.BesTVConfig where configitem='ChildMode') = 'false'))")
    override fun getAll(): LiveData<List<LiveSchedule>>

    /**
     * Partial update: only the columns of the passed class are written, to the row with the same
     * itemCode and playTime, and the call returns the number of rows changed.
     */
    @Update(entity = LiveSchedule::class, onConflict = OnConflictStrategy.IGNORE)
    fun updateInNormalMode(liveScheduleInNormalMode: LiveScheduleInNormalMode): Int

    @Update(entity = LiveSchedule::class, onConflict = OnConflictStrategy.IGNORE)
    fun updateInChildMode(liveScheduleInChildMode: LiveScheduleInChildMode): Int

    @Query(
        "SELECT * FROM live_schedule WHERE ((childmode = 1 AND normalmode = 1 " +
            "AND (select configvalue from Config.BesTVConfig where configitem='ChildMode') = 'true')" +
            " OR (childmode = 0 AND normalmode = 1 " +
            "AND (select configvalue from Config.BesTVConfig where configitem='ChildMode') = 'false'))"
    )
    fun getAllLiveSchedule(): List<LiveSchedule>
}
