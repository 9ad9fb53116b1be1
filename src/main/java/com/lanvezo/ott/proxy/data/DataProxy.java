/*
 * Wraps the app's Room DAOs (favorites, bookmarks, schedules, stars, messages and live schedules)
 * behind the DataService interface as one lazily created shared instance. Write methods wrap their
 * DAO calls in Observable.create, run them on the RxJava io scheduler and return at once; most
 * read methods call the DAO directly on the caller's thread. Favorite, bookmark and schedule
 * queries pass the child-mode flag that ModeProxy reports at call time; star, message and
 * live-schedule queries take no mode. Inserting a favorite, bookmark, schedule or star is followed
 * by checkMax, which trims that table to a limit read through AuthenProxy. Favorite and bookmark
 * inserts and deletes also call empty methods that carry online-table annotations.
 */
package com.lanvezo.ott.proxy.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.annotation.AnnoAddCmsId;
import com.lanvezo.ott.annotation.AnnoOnlineTableChange;
import com.lanvezo.ott.annotation.AnnoOnlineTableQuery;
import com.lanvezo.ott.annotation.OnlineChangeType;
import com.lanvezo.ott.annotation.OnlineQueryType;
import com.lanvezo.ott.annotation.OnlineTableType;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.MessageHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.provider.DataService;

import app.mode.ModeProxy;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DataProxy implements DataService {
    /**
     * Created on first call to getInstance and kept for the life of the process; the constructor
     * is private, so getInstance is the only way to obtain one.
     */
    private static DataProxy mInstance;

    /**
     * Parser for message end times in checkMessageValid; an end time that does not match this
     * pattern fails to parse and makes the message invalid.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.getDefault());

    // Trims the stored entries of the given kind down to the allowed maximum.
    private void checkMax(Class<?> clazz) {
        // Each branch counts the rows that its DAO returns and passes the surplus to the matching
        // delete-excess call; for example, a limit of 50 and 53 stored favorites gives extra = 3,
        // so deleteFavoriteExcess(3) runs, while 50 or fewer rows delete nothing. Which rows go is
        // decided by the DAO. The count covers only rows returned for the current child-mode flag,
        // and an unlisted class does nothing.
        if(clazz == FavoriteDao.class) {
            int maxCount = getAllowMaxFavCount();
            boolean childMode = ModeProxy.INSTANCE.isChildMode();
            int count = RoomDatabaseHelper.Companion.getInstance().getFavoriteDao().getAllFavorites(childMode).size();
            int extra = count - maxCount;
            if(extra > 0) {
                RoomDatabaseHelper.Companion.getInstance().getFavoriteDao().deleteFavoriteExcess(extra);
            }
        } else if(clazz == BookmarkDao.class) {
            int hisCount = getAllowMaxHisCount();
            boolean childMode = ModeProxy.INSTANCE.isChildMode();
            int count = RoomDatabaseHelper.Companion.getInstance().getBookmarkDao().getAllBookmark(childMode).size();
            int hisXtra = count - hisCount;
            if(hisXtra > 0) {
                RoomDatabaseHelper.Companion.getInstance().getBookmarkDao().deleteBookmarkExcess(hisXtra);
            }
        } else if(clazz == ScheduleDao.class) {
            // Schedules are capped by the same value as favorites, read from getAllowMaxFavCount.
            int schCount = getAllowMaxFavCount();
            boolean childMode = ModeProxy.INSTANCE.isChildMode();
            int count = RoomDatabaseHelper.Companion.getInstance().getScheduleDao().getAllSchedules(childMode).size();
            int schXtra = count - schCount;
            if(schXtra > 0) {
                RoomDatabaseHelper.Companion.getInstance().getScheduleDao().deleteScheduleExcess(schXtra);
            }
        } else if(clazz == StarDao.class) {
            // Stars are counted without a child-mode flag, so the cap applies across all stars,
            // again using the favorite limit.
            int favCount = getAllowMaxFavCount();
            int count = RoomDatabaseHelper.Companion.getInstance().getStarDao().getAllStars().size();
            int stars = count - favCount;
            if(stars > 0) {
                RoomDatabaseHelper.Companion.getInstance().getStarDao().deleteStarExcess(stars);
            }
        }
    }

    /**
     * Reads the TM_USER_FAVORITE_COUNT setting and falls back to 50 when it is empty or only
     * whitespace. A non-empty value must parse as an int, because Integer.parseInt throws
     * NumberFormatException otherwise, and that exception would escape into the Observable of the
     * insert that called checkMax.
     */
    private int getAllowMaxFavCount() {
        String allowMaxFavCount = AuthenProxy.getInstance().getLocalModuleService("TM_USER_FAVORITE_COUNT");
        String defaultValue = "50";
        int defValue = Integer.parseInt(defaultValue);
        if (!TextUtils.isEmpty(allowMaxFavCount.trim())) {
            defValue = Integer.parseInt(allowMaxFavCount.trim());
        }

        return defValue;
    }

    /**
     * Same rule as getAllowMaxFavCount but for TM_USER_BOOKMARK_COUNT; only the bookmark branch of
     * checkMax uses this limit.
     */
    private int getAllowMaxHisCount() {

        String allowMaxHisCount = AuthenProxy.getInstance().getLocalModuleService("TM_USER_BOOKMARK_COUNT");
        String defaultValue = "50";
        int defValue = Integer.parseInt(defaultValue);
        if (!TextUtils.isEmpty(allowMaxHisCount.trim())) {
            defValue = Integer.parseInt(allowMaxHisCount.trim());
        }
        return defValue;
    }

    private DataProxy() {

    }

    /**
     * Lazy creation with an unguarded null check; every caller shares the one instance and its
     * date-format field.
     */
    public static DataProxy getInstance() {
        if (mInstance == null) {
            mInstance = new DataProxy();
        }
        return mInstance;
    }

    @Override
    @AnnoOnlineTableChange(onlineChangeType = OnlineChangeType.CLEAR, onlineTableType = OnlineTableType.HISTORY)
    public void clearBookmark() {
        // Runs synchronously on the caller's thread, unlike the delete methods, and passes no mode
        // flag to the DAO.
        RoomDatabaseHelper.Companion.getInstance().getBookmarkDao().clear();
    }

    @Override
    @AnnoOnlineTableChange(onlineChangeType = OnlineChangeType.CLEAR, onlineTableType = OnlineTableType.FAVORITE)
    public void clearFavorite() {
        RoomDatabaseHelper.Companion.getInstance().getFavoriteDao().clear();
    }

    @Override
    @AnnoOnlineTableQuery(onlineQueryType = OnlineQueryType.QUERYALL, onlineTableType = OnlineTableType.FAVORITE)
    public List<Favorite> getAllFavorites(Boolean mode) {
        return RoomDatabaseHelper.Companion.getInstance().getFavoriteDao().getAllFavorites(mode);
    }

    @AnnoOnlineTableQuery(onlineQueryType = OnlineQueryType.QUERYALL, onlineTableType = OnlineTableType.FAVORITE)
    public List<Favorite> getAllFavorites() {
        // The no-argument read variants all take their mode from ModeProxy at call time, so
        // results change when child mode is toggled.
        return getAllFavorites(Boolean.valueOf(ModeProxy.INSTANCE.isChildMode()));
    }

    @Override
    @AnnoOnlineTableQuery(onlineQueryType = OnlineQueryType.QUERYALL, onlineTableType = OnlineTableType.HISTORY)
    public List<Bookmark> getAllBookmarks(Boolean mode) {
        return RoomDatabaseHelper.Companion.getInstance().getBookmarkDao().getAllBookmark(mode);
    }

    @AnnoOnlineTableQuery(onlineQueryType = OnlineQueryType.QUERYALL, onlineTableType = OnlineTableType.HISTORY)
    public List<Bookmark> getAllBookmarks() {
        return getAllBookmarks(Boolean.valueOf(ModeProxy.INSTANCE.isChildMode()));
    }

    @SuppressLint("CheckResult")
    public void deleteFavorite(String cmsId, String itemCode) {
        // Returns immediately; the online call and the local delete run later on an io thread, so
        // a read made right after this call may still see the favorite.
        Observable.create(e -> {
            String deleteCmsId = cmsId;
            // A null or empty cmsId becomes "" for the local DAO delete; the online call on the
            // next line receives the cmsId exactly as passed.
            if(TextUtils.isEmpty(deleteCmsId)) {
                deleteCmsId = "";
            }

            // The online method is called before the row is removed locally, so it runs while the
            // favorite still exists in the table.
            onlineDeleteFavorateWithCmsid(itemCode, cmsId);
            RoomDatabaseHelper.Companion.getInstance().getFavoriteDao().deleteFavorite(itemCode, deleteCmsId);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Has an empty body; it is called only from deleteFavorite(String, String) with itemCode first
     * and cmsId second.
     */
    @AnnoOnlineTableChange(onlineChangeType = OnlineChangeType.DELETBYECMS, onlineTableType = OnlineTableType.FAVORITE)
    private void onlineDeleteFavorateWithCmsid(String itemCode, String cmsId) {

    }

    @SuppressLint("CheckResult")
    @Override
    public void deleteFavorite(String itemCode, int itemIndex) {
        // Index-based delete with the same ordering as the cmsId variant: online call first, then
        // the local delete, all off the caller's thread.
        Observable.create(e -> {
            onlineDeleteFavorate(itemCode, itemIndex);
            RoomDatabaseHelper.Companion.getInstance().getFavoriteDao().deleteFavorite(itemCode, itemIndex);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Empty body, called only from deleteFavorite(String, int) before the local row is removed.
     */
    @AnnoOnlineTableChange(onlineChangeType = OnlineChangeType.DELETE, onlineTableType = OnlineTableType.FAVORITE)
    private void onlineDeleteFavorate(String itemCode, int itemIndex) {

    }

    @Override
    public List<Schedule> getAllSchedules(Boolean mode) {
        return RoomDatabaseHelper.Companion.getInstance().getScheduleDao().getAllSchedules(mode);
    }

    @Override
    public List<Schedule> getAllSchedules() {
        return getAllSchedules(Boolean.valueOf(ModeProxy.INSTANCE.isChildMode()));
    }

    @Override
    public void clearSchedule() {
        // Like clearBookmark, this runs synchronously and passes no child-mode flag.
        RoomDatabaseHelper.Companion.getInstance().getScheduleDao().clear();
    }

    @Override
    public void clearStars() {
        RoomDatabaseHelper.Companion.getInstance().getStarDao().clear();
    }

    public void clearMessages() {
        // The change notification is sent only after clearAll returns, so listeners that re-read
        // messages see the emptied table.
        Observable.create(e -> {
            RoomDatabaseHelper.Companion.getInstance().getMessageDao().clearAll();
            MessageHolder.Holder.getInstance().notifyMessageChange();
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void insertSchedule(Schedule schedule) {
        Observable.create(e -> {
            RoomDatabaseHelper.Companion.getInstance().getScheduleDao().insert(schedule);
            // Trimming happens after the insert, so the new row is counted against the limit
            // before any excess is removed.
            checkMax(ScheduleDao.class);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void insertStar(Star star) {
        Observable.create(e -> {
            RoomDatabaseHelper.Companion.getInstance().getStarDao().insert(star);
            // Star limit enforcement; see checkMax for how the surplus is computed.
            checkMax(StarDao.class);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void deleteSchedule(String cmsId) {
        // Deletes by cmsId without a mode flag and without calling checkMax or any online method.
        Observable.create(e -> {
            RoomDatabaseHelper.Companion.getInstance().getScheduleDao().deleteSchedule(cmsId);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void deleteStar(String cmsid) {
        Observable.create(e -> {
            RoomDatabaseHelper.Companion.getInstance().getStarDao().deleteStar(cmsid);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public List<Message> getAllMessages() {
        return RoomDatabaseHelper.Companion.getInstance().getMessageDao().getAllMessages();
    }

    public Message getMessage(int id) {
        // Synchronous lookup by id; no validity or status filtering is applied, unlike
        // getFirstUnreadMessage.
        return RoomDatabaseHelper.Companion.getInstance().getMessageDao().queryMsgById(id);
    }

    /**
     * Walks messages in the order the DAO returns them and returns the first non-null one that
     * passes checkMessageValid and has status 0, or null if none does or the list is null or
     * empty.
     */
    public Message getFirstUnreadMessage() {
        List<Message> messageList = getAllMessages();
        if (messageList != null && !messageList.isEmpty()) {
            for (Message message : messageList) {
                if(message == null) {
                    continue;
                }
                // Validity is checked first, so an expired message with status 0 is skipped and
                // the search moves on.
                if (checkMessageValid(message) && message.getStatus() == 0) {
                    return message;
                }
            }
        }
        return null;
    }

    public Message getBulletinMessage() {
        return RoomDatabaseHelper.Companion.getInstance().getMessageDao().queryBulletinMsg();
    }

    public void insertFavorite(Favorite favorite) {

        Observable.create(e -> {
            // Order matters: the favorite passes through addCmsId before the insert, the online
            // method runs after the row exists, and checkMax runs last so the new row is included
            // in the count.
            RoomDatabaseHelper.Companion.getInstance().getFavoriteDao().insert(addCmsId(favorite));
            onlineInsertFavorate(favorite);
            checkMax(FavoriteDao.class);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @AnnoOnlineTableChange(onlineChangeType = OnlineChangeType.INSERT, onlineTableType = OnlineTableType.FAVORITE)
    private void onlineInsertFavorate(Favorite favorite) {

    }

    /**
     * Returns its argument unchanged; the body does no work on the favorite itself.
     */
    @AnnoAddCmsId
    private Favorite addCmsId(Favorite favorite) {
        return favorite;
    }

    @AnnoOnlineTableQuery(onlineQueryType = OnlineQueryType.QUERY, onlineTableType = OnlineTableType.FAVORITE)
    public Favorite queryFavorite(String cmsId) {
        // Single-argument lookup by cmsId in the current mode, with no episode index;
        // queryStatus(String, String) relies on this overload.
        return RoomDatabaseHelper.Companion.getInstance().getFavoriteDao().queryFavorite(cmsId, ModeProxy.INSTANCE.isChildMode());
    }

    @AnnoOnlineTableQuery(onlineQueryType = OnlineQueryType.QUERY, onlineTableType = OnlineTableType.HISTORY)
    public Bookmark queryBookmark(String cmsId) {
        return RoomDatabaseHelper.Companion.getInstance().getBookmarkDao().queryBookmark(cmsId, ModeProxy.INSTANCE.isChildMode());
    }

    @Override
    @AnnoOnlineTableQuery(onlineQueryType = OnlineQueryType.QUERY, onlineTableType = OnlineTableType.HISTORY)
    public Bookmark queryBookmark(String cmsId, int itemIndex) {
        // Narrows the bookmark lookup by episode index as well as cmsId and mode.
        return RoomDatabaseHelper.Companion.getInstance().getBookmarkDao().queryBookmark(cmsId, itemIndex, ModeProxy.INSTANCE.isChildMode());
    }

    @Override
    @AnnoOnlineTableQuery(onlineQueryType = OnlineQueryType.QUERY, onlineTableType = OnlineTableType.FAVORITE)
    public Favorite queryFavorite(String cmsId, int itemIndex) {
        return RoomDatabaseHelper.Companion.getInstance().getFavoriteDao().queryFavorite(cmsId, itemIndex,ModeProxy.INSTANCE.isChildMode());
    }

    public int getMsgCount() {
        return RoomDatabaseHelper.Companion.getInstance().getMessageDao().getCount();
    }

    /**
     * Uses the same filter as getFirstUnreadMessage, so this count is above zero exactly when that
     * method returns a non-null message.
     */
    public int getMsgUnreadCount() {
        List<Message> messageList = getAllMessages();
        int count = 0;
        if (messageList != null && !messageList.isEmpty()) {
            for (Message message : messageList) {
                if(message == null) {
                    continue;
                }
                if(checkMessageValid(message) && message.getStatus() == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    public void clearMessage(int type) {
        Observable.create(e -> {
            // Updates messages by type on an io thread; unlike deleteMessage and
            // updateMessageById, it does not call notifyMessageChange afterwards.
            RoomDatabaseHelper.Companion.getInstance().getMessageDao().updateMsgByType(type);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void deleteMessage(int id) {
        Observable.create(e -> {
            // The row is not removed; updateMsgById sets its status to 9, which is the same as
            // calling updateMessageById(id, 9), and then listeners are notified.
            RoomDatabaseHelper.Companion.getInstance().getMessageDao().updateMsgById(id, 9);
            MessageHolder.Holder.getInstance().notifyMessageChange();
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void updateMessageById(int id, int state) {
        Observable.create(e -> {
            // Any status is written as given; listeners are told after the update so their re-read
            // sees the new state.
            RoomDatabaseHelper.Companion.getInstance().getMessageDao().updateMsgById(id, state);
            MessageHolder.Holder.getInstance().notifyMessageChange();
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public List<Bookmark> getBookmarksByType(String type) {
        // A null or empty type returns all bookmarks for the current mode. A type found in neither
        // CONTENT_TYPES nor CONTENT_TYPES_EN is treated as the catch-all bucket and handed to
        // queryOtherBookmarksByType along with both known lists.
        if (!TextUtils.isEmpty(type)) {
            if (!BaseDao.CONTENT_TYPES.contains(type) && !BaseDao.CONTENT_TYPES_EN.contains(type)) {
                return RoomDatabaseHelper.Companion.getInstance().getBookmarkDao()
                        .queryOtherBookmarksByType(
                                BaseDao.CONTENT_TYPES.toArray(new String[0]),
                                BaseDao.CONTENT_TYPES_EN.toArray(new String[0]),
                                ModeProxy.INSTANCE.isChildMode()
                        );
            }

            String cType = type;
            String eType;
            // The two lists are used as parallel arrays: a type at index 2 of CONTENT_TYPES pairs
            // with index 2 of CONTENT_TYPES_EN and the reverse, so both spellings are passed to
            // the DAO query and rows stored in either form match.
            if (BaseDao.CONTENT_TYPES.contains(type)) {
                eType = BaseDao.CONTENT_TYPES_EN.get(BaseDao.CONTENT_TYPES.indexOf(cType));
            } else {
                eType = cType;
                cType = BaseDao.CONTENT_TYPES.get(BaseDao.CONTENT_TYPES_EN.indexOf(eType));
            }

            return RoomDatabaseHelper.Companion.getInstance().getBookmarkDao().queryBookmarksByType(eType, cType, ModeProxy.INSTANCE.isChildMode());
        } else {
            return getAllBookmarks();
        }
    }

    @Override
    public List<String> getBookmarkTypes() {
        // Builds the filter labels: each stored type is mapped to its CONTENT_TYPES spelling,
        // duplicates are dropped in first-seen order, and the catch-all label is added once at the
        // end. For example, [EN[1], CONTENT_TYPES[1], "x"] gives [CONTENT_TYPES[1], catch-all
        // label].
        List<String> types = RoomDatabaseHelper.Companion.getInstance().getBookmarkDao().queryBookmarksByType(ModeProxy.INSTANCE.isChildMode());
        List<String> result = new ArrayList<String>();
        if(types != null && !types.isEmpty()) {
            boolean hasOtherType = false;
            for(String temp: types) {
                if (BaseDao.CONTENT_TYPES_EN.contains(temp)) {
                    if(!result.contains(BaseDao.CONTENT_TYPES.get(BaseDao.CONTENT_TYPES_EN.indexOf(temp)))) {
                        result.add(BaseDao.CONTENT_TYPES.get(BaseDao.CONTENT_TYPES_EN.indexOf(temp)));
                    }
                }

                if (BaseDao.CONTENT_TYPES.contains(temp)) {
                    if(!result.contains(temp)) {
                        result.add(temp);
                    }
                }

                // Any type in neither list only sets a flag, so several unknown types still
                // produce a single catch-all entry.
                if(!BaseDao.CONTENT_TYPES_EN.contains(temp) && !BaseDao.CONTENT_TYPES.contains(temp)) {
                    hasOtherType = true;
                }
            }

            if(hasOtherType) {
                result.add("其他");
            }
        }
        return result;
    }

    @Override
    public List<Favorite> getFavoritesByType(String type) {
        // Same mapping as getBookmarksByType, applied to the favorite table and its
        // queryOtherFavoritesByType and queryFavoritesByType queries.
        if (!TextUtils.isEmpty(type)) {
            if (!BaseDao.CONTENT_TYPES.contains(type) && !BaseDao.CONTENT_TYPES_EN.contains(type)) {
                return RoomDatabaseHelper.Companion.getInstance().getFavoriteDao()
                        .queryOtherFavoritesByType(
                                BaseDao.CONTENT_TYPES.toArray(new String[0]),
                                BaseDao.CONTENT_TYPES_EN.toArray(new String[0]),
                                ModeProxy.INSTANCE.isChildMode()
                        );
            }

            String cType = type;
            String eType;
            if (BaseDao.CONTENT_TYPES.contains(type)) {
                eType = BaseDao.CONTENT_TYPES_EN.get(BaseDao.CONTENT_TYPES.indexOf(cType));
            } else {
                eType = cType;
                cType = BaseDao.CONTENT_TYPES.get(BaseDao.CONTENT_TYPES_EN.indexOf(eType));
            }
            return RoomDatabaseHelper.Companion.getInstance().getFavoriteDao().queryFavoritesByType(eType, cType, ModeProxy.INSTANCE.isChildMode());
        } else {
            return getAllFavorites();
        }
    }

    @Override
    public List<String> getFavoriteTypes() {
        // Same label-building rules as getBookmarkTypes, applied to the favorite types; a null or
        // empty DAO result gives an empty list.
        List<String> types = RoomDatabaseHelper.Companion.getInstance().getFavoriteDao().queryFavoritesByType(ModeProxy.INSTANCE.isChildMode());
        List<String> result = new ArrayList<>();
        if(types != null && !types.isEmpty()) {
            boolean hasOtherType = false;
            for(String temp: types) {
                if (BaseDao.CONTENT_TYPES_EN.contains(temp)) {
                    if(!result.contains(BaseDao.CONTENT_TYPES.get(BaseDao.CONTENT_TYPES_EN.indexOf(temp)))) {
                        result.add(BaseDao.CONTENT_TYPES.get(BaseDao.CONTENT_TYPES_EN.indexOf(temp)));
                    }
                }

                if (BaseDao.CONTENT_TYPES.contains(temp)) {
                    if(!result.contains(temp)) {
                        result.add(temp);
                    }
                }

                if(!BaseDao.CONTENT_TYPES_EN.contains(temp) && !BaseDao.CONTENT_TYPES.contains(temp)) {
                    hasOtherType = true;
                }
            }

            if(hasOtherType) {
                result.add("其他");
            }
        }
        return result;
    }

    @Override
    public List<Schedule> getSchedulesByType(String type) {
        if (!TextUtils.isEmpty(type)) {
            // The catch-all label produced by getScheduleTypes maps back to an empty type string
            // here, which matches how getScheduleTypes folds empty types into that label.
            if("其他".equals(type)) {
                return RoomDatabaseHelper.Companion.getInstance().getScheduleDao().querySchedulesByType("", ModeProxy.INSTANCE.isChildMode());

            }
            return RoomDatabaseHelper.Companion.getInstance().getScheduleDao().querySchedulesByType(type, ModeProxy.INSTANCE.isChildMode());
        } else {
            return getAllSchedules();
        }
    }

    @Override
    public List<Schedule> getSchedulesByTypes(List<String> types) {
        // A null or empty list falls back to every schedule in the current mode rather than
        // returning nothing.
        if(types != null && !types.isEmpty()) {
            return RoomDatabaseHelper.Companion.getInstance().getScheduleDao().querySchedulesByTypes(types.toArray(new String[0]), ModeProxy.INSTANCE.isChildMode());
        } else {
            return getAllSchedules();
        }
    }

    @Override
    public List<String> getScheduleTypes() {
        // Unlike the bookmark and favorite versions, there is no mapping between type lists:
        // non-empty types are kept as stored, deduplicated in first-seen order, and null or empty
        // types become one catch-all label at the end.
        List<String> types = RoomDatabaseHelper.Companion.getInstance().getScheduleDao().querySchedulesByType(ModeProxy.INSTANCE.isChildMode());
        List<String> result = new ArrayList<>();
        if(types != null && !types.isEmpty()) {
            boolean hasNoType = false;
            for(String temp: types) {
                if(TextUtils.isEmpty(temp)) {
                    hasNoType = true;
                } else if(!result.contains(temp)) {
                    result.add(temp);
                }
            }

            if(hasNoType) {
                //有未知类型，归于其他
                result.add("其他");
            }
        }
        return result;
    }

    @Override
    public List<Star> getStars() {
        // Returns every star without a child-mode filter.
        return RoomDatabaseHelper.Companion.getInstance().getStarDao().getAllStars();
    }

    /**
     * Bookmark overload of addCmsId; it returns its argument unchanged.
     */
    @AnnoAddCmsId
    private Bookmark addCmsId(Bookmark bookmark) {
        return bookmark;
    }

    @SuppressLint("CheckResult")
    @Override
    public void deleteBookmark(String cmsId, String itemCode) {
        Observable.create(e -> {
            String deleteCmsId = cmsId;
            if(TextUtils.isEmpty(deleteCmsId)) {
                deleteCmsId = "";
            }
            // Here the online method receives the normalized cmsId, so a null cmsId reaches it as
            // "".
            onlineDeleteBookmarkWithCmsid(itemCode, deleteCmsId);
            RoomDatabaseHelper.Companion.getInstance().getBookmarkDao().deleteBookmark(itemCode, deleteCmsId);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @AnnoOnlineTableChange(onlineChangeType = OnlineChangeType.DELETBYECMS,onlineTableType = OnlineTableType.HISTORY)
    private void onlineDeleteBookmarkWithCmsid(String itemCode, String cmsId) {

    }

    @SuppressLint("CheckResult")
    @Override
    public void deleteBookmark(String itemCode, int itemIndex) {
        Observable.create(e -> {
            // Online call first, then the local delete by item code and episode index, on an io
            // thread.
            onlineDeleteBookmark(itemCode, itemIndex);
            RoomDatabaseHelper.Companion.getInstance().getBookmarkDao().deleteBookmark(itemCode, itemIndex);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @AnnoOnlineTableChange(onlineChangeType = OnlineChangeType.DELETE, onlineTableType = OnlineTableType.HISTORY)
    private void onlineDeleteBookmark(String itemCode, int itemIndex) {

    }

    @Override
    public void deleteLiveSchedule(LiveSchedule schedule) {
        Observable.create(e -> {
            // The DAO result is emitted and delivered on the Android main thread, but subscribe()
            // has no consumer, so the value is dropped.
            e.onNext(LiveScheduleDatabaseHolder.Companion.getInstance().liveScheduleDao().delete(schedule));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public int updateSchedule(String cmsId, int endEpisode) {
        // Synchronous, unlike the other schedule writes; it returns the DAO's result directly.
        return RoomDatabaseHelper.Companion.getInstance().getScheduleDao().updateSchedule(cmsId, endEpisode, ModeProxy.INSTANCE.isChildMode());
    }

    @Override
    public int updateBatchSchedules(List<UpdateSchedule> updateScheduleList) {
        int updateCount = 0;
        if(updateScheduleList == null || updateScheduleList.isEmpty()) {
            return updateCount;
        }

        // Entries with type 1 update the episode number and finished flag; any other type updates
        // the release value instead. The DAO results are summed, so two entries that each change
        // one row return 2, and a null or empty list returns 0 without touching the database.
        for(UpdateSchedule schedule: updateScheduleList) {
            if(schedule.getType() == 1) {
                updateCount += RoomDatabaseHelper.Companion.getInstance().getScheduleDao().updateSchedule(schedule.getItemCode(), schedule.getUpdateEpisodeNum(), schedule.isFinished(), ModeProxy.INSTANCE.isChildMode());
            } else {
                updateCount += RoomDatabaseHelper.Companion.getInstance().getScheduleDao().updateSchedule(schedule.getItemCode(), schedule.getRelease(), ModeProxy.INSTANCE.isChildMode());
            }
        }
        return updateCount;
    }

    public Schedule querySchedule(String itemCode) {
        // Lookup by item code in the current mode; returns whatever the DAO yields when nothing
        // matches.
        return RoomDatabaseHelper.Companion.getInstance().getScheduleDao().querySchedule(itemCode, ModeProxy.INSTANCE.isChildMode());
    }

    public Star queryStar(String itemCode) {
        return RoomDatabaseHelper.Companion.getInstance().getStarDao().queryStar(itemCode);
    }

    @SuppressLint("CheckResult")
    @Override
    public void insertBookmark(Bookmark bookmark) {
        Observable.create(e -> {
            // Same order as insertFavorite: pass through addCmsId, insert, call the online method,
            // then trim with checkMax using the bookmark limit.
            RoomDatabaseHelper.Companion.getInstance().getBookmarkDao().insert(addCmsId(bookmark));
            onlineInsertBookMark(bookmark);
            checkMax(BookmarkDao.class);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @AnnoOnlineTableChange(onlineChangeType = OnlineChangeType.INSERT, onlineTableType = OnlineTableType.HISTORY)
    private void onlineInsertBookMark(Bookmark bookmark) {

    }

    @Override
    public void insertLiveSchedule(LiveSchedule liveSchedule) {
        Observable.create(e -> {
            // Inserts on an io thread and emits the DAO result to the main thread, where the empty
            // subscribe() ignores it.
            e.onNext(LiveScheduleDatabaseHolder.Companion.getInstance().liveScheduleDao().insert(liveSchedule));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    @Override
    public void updateBookmark(Bookmark bookmark) {
        Observable.create(e -> {
            // Updates in place with no checkMax and no online method, so the row count is
            // unchanged.
            RoomDatabaseHelper.Companion.getInstance().getBookmarkDao().updateBookmark(bookmark);

            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public List<LiveSchedule> getAllLiveSchedules() {
        return LiveScheduleDatabaseHolder.Companion.getInstance().liveScheduleDao().getAllLiveSchedule();
    }

    /**
     * The favorite flag is always set. Offset and episode index are copied only when a bookmark
     * exists; otherwise they keep the ValtaRiaStatus defaults. Lookups use itemCode and the current
     * child mode.
     */
    public ValtaRiaStatus queryStatus(String cmsid, String itemCode, int itemIndex) {
        Favorite favorite = queryFavorite(itemCode, itemIndex);
        // Only getPlayTime and getEpisodeIndex are read from the bookmark, so the
        // BaseDatabaseEntity type is enough here.
        BaseDatabaseEntity bookmark =
                queryBookmark(itemCode, itemIndex);
        ValtaRiaStatus status = new ValtaRiaStatus();
        status.setItemCode(itemCode);
        boolean isFav = (favorite != null);
        status.setFavorite(isFav);
        if (bookmark != null) {
            status.setOffset(bookmark.getPlayTime());
            status.setItemIndex(bookmark.getEpisodeIndex());
        }
        return status;
    }

    /**
     * Works like the three-argument queryStatus but uses the lookups without an episode index, so
     * a bookmark for any episode can supply the offset and index.
     */
    public ValtaRiaStatus queryStatus(String cmsid, String itemCode) {
        Favorite favorite = queryFavorite(itemCode);
        BaseDatabaseEntity bookmark =
                queryBookmark(itemCode);
        ValtaRiaStatus status = new ValtaRiaStatus();
        status.setItemCode(itemCode);
        boolean isFav = (favorite != null);
        status.setFavorite(isFav);
        if (bookmark != null) {
            status.setOffset(bookmark.getPlayTime());
            status.setItemIndex(bookmark.getEpisodeIndex());
        }
        return status;
    }

    @Override
    public void updateLiveScheduleInChildMode(final LiveScheduleInChildMode liveScheduleInChildMode) {
        Observable.create(e -> {
            // The child-mode row update is emitted to the main thread and ignored there, as with
            // the other live-schedule writes.
            e.onNext(LiveScheduleDatabaseHolder.Companion.getInstance().liveScheduleDao().updateInChildMode(liveScheduleInChildMode));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    @Override
    public void updateLiveScheduleInNormalMode(final LiveScheduleInNormalMode liveScheduleInNormalMode) {
        Observable.create(e -> {
            // Normal-mode counterpart of updateLiveScheduleInChildMode, with the same threading.
            e.onNext(LiveScheduleDatabaseHolder.Companion.getInstance().liveScheduleDao().updateInNormalMode(liveScheduleInNormalMode));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * A message is valid only when its end time parses with the format field and lies strictly
     * after the server time from AuthenProxy, which new Date(long) reads as milliseconds since the
     * epoch. An end time exactly equal to the server time counts as invalid.
     */
    public boolean checkMessageValid(Message message) {
        //1判断服务器当前时间是否早于消息的截止时间。
        // 2判断时间不得为空
        Date curTime = new Date(AuthenProxy.getInstance().getServerTime());
        String endTime = message.getEndTime();
        if (TextUtils.isEmpty(endTime)) {
            return false;
        }
        Date endDate = null;
        try {
            // A parse failure is caught and logged, and the method then falls through to return
            // false, so a malformed end time hides the message instead of throwing.
            endDate = format.parse(endTime);

            if (endDate != null) {
                if (endDate.after(curTime)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing; every DAO is reached through its holder's getInstance, so no context is stored
     * here.
     */
    @Override
    public void init(Context context) {

    }
}
