/*
 * Room queries over the message table, most ordered newest id first. queryBulletinMsg returns the
 * newest row of Type 1 whose status is still 0. The update queries change that status, so they
 * decide which bulletin comes back next.
 */
package com.lanvezo.ott.proxy.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface MessageDao : RoomDao<Message>{

    @Query("SELECT * FROM message ORDER BY id DESC")
    override fun getAll(): LiveData<List<Message>>

    @Query("SELECT * FROM message ORDER BY id DESC")
    fun getAllMessages(): List<Message>

    @Query("SELECT COUNT(*) FROM message")
    fun getCount(): Int

    @Query("SELECT * FROM message WHERE Code = :code LIMIT 1")
    fun queryMsgByCode(code: String): Message?

    @Query("SELECT * FROM message WHERE id = :id LIMIT 1")
    fun queryMsgById(id: Int): Message?

    @Query("SELECT * FROM message WHERE Type = 1 AND status = 0 ORDER BY id DESC LIMIT 1")
    fun queryBulletinMsg(): Message?

    @Query("DELETE FROM message")
    fun clearAll()

    @Query("UPDATE message SET status = :status WHERE id= :id")
    fun updateMsgById(id: Int, status: Int)

    /**
     * For example, type 1 marks every bulletin as 1, after which queryBulletinMsg returns null.
     */
    @Query("UPDATE message SET status = 1 WHERE Type= :type")
    fun updateMsgByType(type: Int)

    /**
     * IGNORE skips a row whose new Code would clash with another row's Code, and the returned
     * count is then 0.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    fun updateMsg(message: Message): Int
}
