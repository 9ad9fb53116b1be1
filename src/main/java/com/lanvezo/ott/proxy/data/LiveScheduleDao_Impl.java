/*
 * Performs every read and write on the live_schedule table through a RoomDatabase. The constructor
 * prepares four statement adapters that all write to that database: insert-or-replace of all nine
 * columns, delete by item_code and play_time, and two partial updates that each set one mode flag
 * plus create_time. Each write method asserts it is not inside a suspending transaction, then runs
 * its adapter in its own transaction and commits only if the adapter returns without throwing. The
 * two read methods run the same SELECT and map each row into a LiveSchedule, getAll as observable
 * LiveData and getAllLiveSchedule synchronously.
 */
package com.lanvezo.ott.proxy.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveScheduleDao_Impl implements LiveScheduleDao {
  private final RoomDatabase __db;

  // Inserts use INSERT OR REPLACE, so a row that hits a uniqueness conflict replaces the existing
  // row instead of failing.
  private final EntityInsertionAdapter<LiveSchedule> __insertionAdapterOfLiveSchedule;

  private final EntityDeletionOrUpdateAdapter<LiveSchedule> __deletionAdapterOfLiveSchedule;

  private final EntityDeletionOrUpdateAdapter<LiveScheduleInChildMode> __updateAdapterOfLiveScheduleInChildModeAsLiveSchedule;

  private final EntityDeletionOrUpdateAdapter<LiveScheduleInNormalMode> __updateAdapterOfLiveScheduleInNormalModeAsLiveSchedule;

  public LiveScheduleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveSchedule = new EntityInsertionAdapter<LiveSchedule>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `live_schedule` (`item_code`,`play_time`,`category_code`,`title`,`link_type`,`create_time`,`content_type`,`existed_in_child_mode`,`existed_in_normal_mode`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveSchedule value) {
        if (value.getItemCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemCode());
        }
        if (value.getPlayTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlayTime());
        }
        if (value.getCategoryCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategoryCode());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        stmt.bindLong(5, value.getLinkType());
        stmt.bindLong(6, value.getCreateTime());
        if (value.getContentType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContentType());
        }
        final int _tmp;
        _tmp = value.getChildMode() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getNormalMode() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    // Matches rows by item_code and play_time only. SQL's "=" never matches NULL, so an object
    // with a null item code or play time deletes nothing.
    this.__deletionAdapterOfLiveSchedule = new EntityDeletionOrUpdateAdapter<LiveSchedule>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `live_schedule` WHERE `item_code` = ? AND `play_time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveSchedule value) {
        if (value.getItemCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemCode());
        }
        if (value.getPlayTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlayTime());
        }
      }
    };
    // Changes only item_code, play_time, existed_in_child_mode and create_time, and leaves title,
    // category and the other columns as they are.
    this.__updateAdapterOfLiveScheduleInChildModeAsLiveSchedule = new EntityDeletionOrUpdateAdapter<LiveScheduleInChildMode>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `live_schedule` SET `item_code` = ?,`play_time` = ?,`existed_in_child_mode` = ?,`create_time` = ? WHERE `item_code` = ? AND `play_time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveScheduleInChildMode value) {
        if (value.getItemCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemCode());
        }
        if (value.getPlayTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlayTime());
        }
        final int _tmp;
        _tmp = value.getChildMode() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getCreateTime());
        // Parameters 5 and 6 repeat the item code and play time for the WHERE clause, so
        // parameters 1 and 2 rewrite the key to its own value. OR ABORT makes a constraint
        // violation throw.
        if (value.getItemCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItemCode());
        }
        if (value.getPlayTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPlayTime());
        }
      }
    };
    // Mirrors the child-mode update but writes existed_in_normal_mode, so the two flags can be
    // updated independently for the same row.
    this.__updateAdapterOfLiveScheduleInNormalModeAsLiveSchedule = new EntityDeletionOrUpdateAdapter<LiveScheduleInNormalMode>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `live_schedule` SET `item_code` = ?,`play_time` = ?,`existed_in_normal_mode` = ?,`create_time` = ? WHERE `item_code` = ? AND `play_time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveScheduleInNormalMode value) {
        if (value.getItemCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemCode());
        }
        if (value.getPlayTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlayTime());
        }
        final int _tmp;
        _tmp = value.getNormalMode() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getCreateTime());
        if (value.getItemCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItemCode());
        }
        if (value.getPlayTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPlayTime());
        }
      }
    };
  }

  // Returns an empty list because every column maps straight to String, int, long or boolean
  // without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public LiveData<List<LiveSchedule>> getAll() {
    // The LiveData watches the live_schedule table, so Room runs call again whenever a write
    // invalidates that table while the LiveData is observed. The false argument means the query is
    // not wrapped in a transaction.
    final String _sql = "select * from live_schedule";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"live_schedule"}, false, new Callable<List<LiveSchedule>>() {
      @Override
      public List<LiveSchedule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once before the loop, and a missing column throws instead
          // of reading a wrong index.
          final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "item_code");
          final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
          final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "category_code");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfLinkType = CursorUtil.getColumnIndexOrThrow(_cursor, "link_type");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "existed_in_child_mode");
          final int _cursorIndexOfNormalMode = CursorUtil.getColumnIndexOrThrow(_cursor, "existed_in_normal_mode");
          // The list is pre-sized to the row count; an empty table gives an empty list, not null.
          final List<LiveSchedule> _result = new ArrayList<LiveSchedule>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpItemCode;
            // The NULL check keeps a SQL NULL as a Java null rather than reading it as a string.
            if (_cursor.isNull(_cursorIndexOfItemCode)) {
              _tmpItemCode = null;
            } else {
              _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
            }
            final String _tmpPlayTime;
            if (_cursor.isNull(_cursorIndexOfPlayTime)) {
              _tmpPlayTime = null;
            } else {
              _tmpPlayTime = _cursor.getString(_cursorIndexOfPlayTime);
            }
            final String _tmpCategoryCode;
            if (_cursor.isNull(_cursorIndexOfCategoryCode)) {
              _tmpCategoryCode = null;
            } else {
              _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final int _tmpLinkType;
            _tmpLinkType = _cursor.getInt(_cursorIndexOfLinkType);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            // Any non-zero stored value reads as true; 2 would give true, and only 0 gives false.
            final boolean _tmpChildMode;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfChildMode);
            _tmpChildMode = _tmp != 0;
            final boolean _tmpNormalMode;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfNormalMode);
            _tmpNormalMode = _tmp_1 != 0;
            // The arguments must stay in the constructor's parameter order, which matches the
            // INSERT column order.
            final LiveSchedule _item = new LiveSchedule(_tmpItemCode,_tmpPlayTime,_tmpCategoryCode,_tmpTitle,_tmpLinkType,_tmpCreateTime,_tmpContentType,_tmpChildMode,_tmpNormalMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because the same statement is reused each time the
          // LiveData re-queries.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The shared statement is released only when the callable itself is collected.
        _statement.release();
      }
    });
  }

  // Runs on the calling thread and returns a snapshot list that does not follow later changes to
  // the table.
  @Override
  public List<LiveSchedule> getAllLiveSchedule() {
    final String _sql = "select * from live_schedule";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "item_code");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
      final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "category_code");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLinkType = CursorUtil.getColumnIndexOrThrow(_cursor, "link_type");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "existed_in_child_mode");
      final int _cursorIndexOfNormalMode = CursorUtil.getColumnIndexOrThrow(_cursor, "existed_in_normal_mode");
      final List<LiveSchedule> _result = new ArrayList<LiveSchedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        final String _tmpPlayTime;
        if (_cursor.isNull(_cursorIndexOfPlayTime)) {
          _tmpPlayTime = null;
        } else {
          _tmpPlayTime = _cursor.getString(_cursorIndexOfPlayTime);
        }
        final String _tmpCategoryCode;
        if (_cursor.isNull(_cursorIndexOfCategoryCode)) {
          _tmpCategoryCode = null;
        } else {
          _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final int _tmpLinkType;
        _tmpLinkType = _cursor.getInt(_cursorIndexOfLinkType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final boolean _tmpChildMode;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfChildMode);
        _tmpChildMode = _tmp != 0;
        final boolean _tmpNormalMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNormalMode);
        _tmpNormalMode = _tmp_1 != 0;
        final LiveSchedule _item = new LiveSchedule(_tmpItemCode,_tmpPlayTime,_tmpCategoryCode,_tmpTitle,_tmpLinkType,_tmpCreateTime,_tmpContentType,_tmpChildMode,_tmpNormalMode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement serves a single query here, so it is released right after the cursor closes.
      _statement.release();
    }
  }

  // The whole list is written in one transaction. If any row throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back every row from this call. An empty list commits nothing.
  @Override
  public void insertAll(final List<? extends LiveSchedule> liveSchedules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveSchedule.insert(liveSchedules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateInChildMode(final LiveScheduleInChildMode liveSchedule) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfLiveScheduleInChildModeAsLiveSchedule.handle(liveSchedule);
      // Marking success before returning makes endTransaction in finally commit; an exception from
      // handle skips it and rolls back.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateInNormalMode(final LiveScheduleInNormalMode liveSchedule) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfLiveScheduleInNormalModeAsLiveSchedule.handle(liveSchedule);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final LiveSchedule liveSchedule) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfLiveSchedule.handle(liveSchedule);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final LiveSchedule liveSchedule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLiveSchedule.insertAndReturnId(liveSchedule);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
