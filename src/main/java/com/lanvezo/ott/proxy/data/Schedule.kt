/*
 * Room entity for userSchedule, unique on ProgramCode, adding episode progress fields to
 * BaseDatabaseEntity. equals requires base equality plus matching release, updateEpisodeIndex and
 * finish. hashCode adds those same three numbers to the base hash, so equal objects hash equal.
 */
package com.lanvezo.ott.proxy.data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import com.google.gson.annotations.SerializedName

@Entity(tableName = "userSchedule", indices = [Index(value = ["ProgramCode"], unique = true)])
data class Schedule(@Ignore val name: String = "schedule") : BaseDatabaseEntity() {
    var updateEpisodeIndex = 0

    var release = 0

    var finish = 0

    @SerializedName("Remain1")
    override var contentType = ""

    override fun equals(other: Any?): Boolean {
        return  if (other is Schedule) {
            super.equals(other) &&
                    (other.release == release &&
                            other.updateEpisodeIndex == updateEpisodeIndex &&
                            other.finish == finish)
        } else false
    }

    override fun hashCode(): Int {
        // For example, release 1, updateEpisodeIndex 3 and finish 0 add 4 to the base hash.
        return super.hashCode() + release + updateEpisodeIndex + finish
    }

    /**
     * release and finish do not appear in the text.
     */
    override fun toString(): String {
        return "Schedule(updateEpisodeIndex=$updateEpisodeIndex, ${super.toString()})"
    }
}
