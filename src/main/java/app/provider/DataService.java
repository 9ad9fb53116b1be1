/*
 * Initializable data-access contract for user records: messages, schedules, favorites, bookmarks,
 * live schedules and stars. Most record kinds have query, insert or update, per-type delete and
 * clear-all calls, and the type-list getters report which type keys exist for schedules, favorites
 * and bookmarks.
 */
package app.provider;

import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.LiveSchedule;
import com.lanvezo.ott.proxy.data.LiveScheduleInChildMode;
import com.lanvezo.ott.proxy.data.LiveScheduleInNormalMode;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.Schedule;
import com.lanvezo.ott.proxy.data.Star;
import com.lanvezo.ott.proxy.data.UpdateSchedule;

import java.util.List;

public interface DataService extends Initializable {

    List<Message> getAllMessages();

    List<Schedule> getSchedulesByTypes(List<String> types);

    List<Schedule> getSchedulesByType(String type);

    List<Schedule> getAllSchedules();

    /**
     * The flag is a boxed Boolean, so callers may pass null; how null filters is up to the
     * implementation.
     */
    List<Schedule> getAllSchedules(Boolean isFavorite);

    List<Favorite> getAllFavorites(Boolean isFavorite);

    List<String> getScheduleTypes();

    List<String> getFavoriteTypes();

    List<String> getBookmarkTypes();

    void insertBookmark(Bookmark bookmark);

    Favorite queryFavorite(String code, int type);

    List<Favorite> getFavoritesByType(String type);

    /**
     * Deletes by a string key plus an int, while queryFavorite takes its string and int in the
     * same order under different names.
     */
    void deleteFavorite(String type, int category);

    void clearFavorite();

    Bookmark queryBookmark(String mTypeCode, int mFromType);

    void updateBookmark(Bookmark bookmark);

    List<Bookmark> getBookmarksByType(String type);

    void deleteBookmark(String type, int category);

    /**
     * Overload that deletes by two strings, type and code, instead of a type and an int category.
     */
    void deleteBookmark(String type, String code);

    void clearBookmark();

    /**
     * Applies a whole list of schedule updates in one call and returns an int to the caller.
     */
    int updateBatchSchedules(List<UpdateSchedule> userSchedules);

    void deleteSchedule(String type);

    void clearSchedule();

    List<Bookmark> getAllBookmarks(Boolean isLA);

    /**
     * Normal-mode and child-mode live schedules have separate update calls, each taking its own
     * record type.
     */
    void updateLiveScheduleInNormalMode(LiveScheduleInNormalMode schedule);

    void updateLiveScheduleInChildMode(LiveScheduleInChildMode schedule);

    void insertLiveSchedule(LiveSchedule liveSchedule);

    void deleteLiveSchedule(LiveSchedule schedule);

    List<LiveSchedule> getAllLiveSchedules();

    List<Star> getStars();

    void deleteStar(String title);

    void clearStars();
}
