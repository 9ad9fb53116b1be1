package com.lanvezo.ott.proxy.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import app.mode.ModeProxy

/**
 * Play history in the userBookMark table. The generated BookmarkDao_Impl holds the SQL that runs;
 * the queries below repeat it.
 */
@Dao
interface BookmarkDao : RoomDao<Bookmark> {

    @Query("select * from userBookMark order by CreateTime desc")
    override fun getAll(): LiveData<List<Bookmark>>

    @Query("select * from userBookMark where IsChildMode=:isChildMode order by CreateTime desc")
    fun getAllBookmark(isChildMode: Boolean = ModeProxy.isChildMode()): List<Bookmark>

    @Query("select * from userBookMark where ItemCode=:itemCode and IsChildMode=:isChildMode")
    fun queryBookmarkLiveData(itemCode: String, isChildMode: Boolean = ModeProxy.isChildMode()): LiveData<Bookmark>

    @Query("select * from userBookMark where ItemCode=:itemCode and IsChildMode=:isChildMode")
    fun queryBookmark(itemCode: String, isChildMode: Boolean = ModeProxy.isChildMode()): Bookmark?

    @Query("select * from userBookMark where ItemCode=:itemCode and Type=:type and IsChildMode=:isChildMode")
    fun queryBookmark(itemCode: String, type: Int, isChildMode: Boolean = ModeProxy.isChildMode()): Bookmark?

    @Query("select * from userBookMark where IsChildMode=:childMode and (Remain1=:TypePlay or Remain1=:value) order by CreateTime desc")
    fun queryBookmarksByType(value: String, TypePlay: String, childMode: Boolean = ModeProxy.isChildMode()): List<Bookmark>

    @Query("select Remain1 from userBookMark where IsChildMode=:isChildMode")
    fun queryBookmarksByType(isChildMode: Boolean = ModeProxy.isChildMode()): List<String>

    @Query("select * from userBookMark where IsChildMode=:childMode and Remain1 not in (:TypeVips) and Remain1 not in (:TypePlays) order by CreateTime desc")
    fun queryOtherBookmarksByType(
        TypeVips: Array<String>,
        TypePlays: Array<String>,
        childMode: Boolean = ModeProxy.isChildMode()
    ): List<Bookmark>

    @Query("delete from userBookMark where ItemCode=:itemCode")
    fun deleteBookmarkByItemCode(itemCode: String)

    @Query("delete from userBookMark where ItemCode=:itemCode and Type=:type")
    fun deleteBookmark(itemCode: String, type: Int)

    @Query("delete from userBookMark where ItemCode=:itemCode and Remain3=:cmsId")
    fun deleteBookmark(itemCode: String, cmsId: String)

    @Query("delete from userBookMark where CreateTime in (select CreateTime from userBookMark order by CreateTime limit :delCount )")
    fun deleteBookmarkExcess(delCount: Int)

    @Query("delete from userBookMark")
    fun clear()

    @Update
    fun updateBookmark(bookmark: Bookmark): Int
}
