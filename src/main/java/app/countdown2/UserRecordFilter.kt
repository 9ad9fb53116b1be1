/*
 * Cleans up user record lists (bookmarks, favorites and schedules). Each filter drops null
 * entries, entries with an empty itemCode and entries of type 4. It then sorts the rest newest
 * createTime first, using a comparator with swapped arguments.
 */
package app.countdown2

import android.text.TextUtils
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.proxy.data.Schedule

object UserRecordFilter {

    fun filterBookmarks(bookmarks: List<Bookmark>): List<Bookmark> {
        // Empty input is returned as the same list object; otherwise a new list is built.
        if (bookmarks.isEmpty()) return bookmarks
        val list = bookmarks.filter { it != null && !TextUtils.isEmpty(it.itemCode) && it.type != 4 }
        return list.sortedWith(BookmarkCreateTimeComparator())
    }

    private class BookmarkCreateTimeComparator : Comparator<Bookmark> {
        override fun compare(o1: Bookmark, o2: Bookmark): Int {
            // The arguments are swapped to get descending order, so times 5, 9, 7 sort to 9, 7, 5.
            // A null createTime sorts last, and ties keep their input order because sortedWith is
            // stable.
            return compareValues(o2.createTime, o1.createTime)
        }
    }

    fun filterFavorites(favorites: List<Favorite>): List<Favorite> {
        if (favorites.isEmpty()) return favorites
        val list = favorites.filter { it != null && !TextUtils.isEmpty(it.itemCode) && it.type != 4 }
        return list.sortedWith(FavoriteCreateTimeComparator())
    }

    private class FavoriteCreateTimeComparator : Comparator<Favorite> {
        override fun compare(o1: Favorite, o2: Favorite): Int {
            return compareValues(o2.createTime, o1.createTime)
        }
    }

    fun filterSchedules(schedules: List<Schedule>): List<Schedule> {
        if (schedules.isEmpty()) return schedules
        val list = schedules.filter { it != null && !TextUtils.isEmpty(it.itemCode) && it.type != 4 }
        return list.sortedWith(ScheduleCreateTimeComparator())
    }

    private class ScheduleCreateTimeComparator : Comparator<Schedule> {
        override fun compare(o1: Schedule, o2: Schedule): Int {
            return compareValues(o2.createTime, o1.createTime)
        }
    }
}
