/*
 * Stores and reads Schedule rows in the SQLite table userSchedule through Room, mapping each
 * Schedule property to a column. Several properties live under columns with other names: content
 * type in Remain1, update episode index in Remain4, release in Remain5, finish in Remain6 and item
 * title in StarName. Every write runs in its own transaction, which commits only after the
 * statement succeeds, and each reusable statement is acquired before binding and handed back in a
 * finally block. Reads run once on the calling thread and return a list or a single row, except
 * getAll, which wraps its query in LiveData that re-runs whenever the table changes. All reads
 * except getAll filter on IsChildMode, stored as 1 or 0, so the same item code is looked up
 * separately in each mode.
 */
package com.lanvezo.ott.proxy.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO behind ScheduleDao. It is built once around a RoomDatabase and holds one adapter or
 * shared statement per fixed write query, so repeated calls reuse a compiled statement instead of
 * preparing the SQL again.
 */
public final class ScheduleDao_Impl implements ScheduleDao {
  /**
   * Database that every statement and transaction in this class runs on. The constructor binds
   * each adapter and shared statement to it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Schedule rows with INSERT OR REPLACE. Both insert and insertAll use it, so both
   * replace rather than fail on a key clash.
   */
  private final EntityInsertionAdapter<Schedule> __insertionAdapterOfSchedule;

  /**
   * Deletes the single row whose ItemCode and Id both equal the passed entity's values. The delete
   * method uses it.
   */
  private final EntityDeletionOrUpdateAdapter<Schedule> __deletionAdapterOfSchedule;

  /**
   * Deletes every row with a given ItemCode. It does not filter on IsChildMode, so the item is
   * removed in child mode and normal mode alike.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSchedule;

  /**
   * Deletes the rows holding the oldest CreateTime values. See the SQL in the constructor for how
   * many rows that can remove.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteScheduleExcess;

  /**
   * Sets only Remain5, the release value, for one item code in one mode. Used by the
   * three-argument updateSchedule.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSchedule;

  /**
   * Sets Remain4 and Remain6, the update episode index and finish values, for one item code in one
   * mode. The _1 suffix only tells it apart from the Remain5 statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSchedule_1;

  /**
   * Empties the whole table regardless of mode.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Creates every adapter and shared statement up front. None of them prepares SQL here, because
   * each createQuery runs only when its statement is first acquired, so construction does no
   * database work.
   */
  public ScheduleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSchedule = new EntityInsertionAdapter<Schedule>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the placeholder positions bind uses: position 1 is name, 2 is
        // Remain1, and so on up to 25 for IsChildMode, so adding or reordering a column means
        // changing this list and every index in bind together. OR REPLACE makes an insert that
        // clashes with a unique or primary key constraint delete the old row and write the new
        // one, instead of throwing.
        return "INSERT OR REPLACE INTO `userSchedule` (`name`,`Remain1`,`Remain4`,`Remain5`,`Remain6`,`Id`,`ItemCode`,`CategoryCode`,`CategoryTitle`,`StarName`,`Type`,`EpisodeIndex`,`Length`,`SmallIcon`,`BigIcon`,`Uri`,`PlayTime`,`CreateTime`,`Sender`,`BizType`,`CpName`,`CmsId`,`IntentParam`,`SecondName`,`IsChildMode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one entity into the 25 placeholders. Each String property is checked first and
      // bound as SQL NULL when missing, since bindString does not accept null. Primitive
      // properties are bound directly.
      @Override
      public void bind(SupportSQLiteStatement stmt, Schedule value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(2);
        } else {
          // Content type goes into Remain1. This is the column the type queries filter on and
          // group by, so rows with a null content type never match a type lookup.
          stmt.bindString(2, value.getContentType());
        }
        // Remain4, Remain5 and Remain6 hold update episode index, release and finish. These are
        // the only columns the two updateSchedule overloads rewrite in place.
        stmt.bindLong(3, value.getUpdateEpisodeIndex());
        stmt.bindLong(4, value.getRelease());
        stmt.bindLong(5, value.getFinish());
        // Id is bound as a long. Together with ItemCode it is what the deletion adapter matches
        // on.
        stmt.bindLong(6, value.getId());
        if (value.getItemCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getItemCode());
        }
        if (value.getCategoryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCategoryCode());
        }
        if (value.getCategoryTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategoryTitle());
        }
        if (value.getItemTitle() == null) {
          stmt.bindNull(10);
        } else {
          // The item title is stored under StarName, so every read maps StarName back to
          // setItemTitle.
          stmt.bindString(10, value.getItemTitle());
        }
        stmt.bindLong(11, value.getType());
        stmt.bindLong(12, value.getEpisodeIndex());
        stmt.bindLong(13, value.getLength());
        if (value.getSmallIcon() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSmallIcon());
        }
        if (value.getBigIcon() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBigIcon());
        }
        if (value.getUri() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUri());
        }
        stmt.bindLong(17, value.getPlayTime());
        if (value.getCreateTime() == null) {
          stmt.bindNull(18);
        } else {
          // CreateTime is bound as a String. Every ORDER BY in this class and the trimming in
          // deleteScheduleExcess sort on this column, so how these values compare decides which
          // rows count as newest or oldest.
          stmt.bindString(18, value.getCreateTime());
        }
        if (value.getSender() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSender());
        }
        stmt.bindLong(20, value.getBizType());
        if (value.getCpName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCpName());
        }
        if (value.getCmsId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCmsId());
        }
        if (value.getIntentParam() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getIntentParam());
        }
        if (value.getSecondName() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSecondName());
        }
        // The boolean is stored as 1 for child mode and 0 otherwise. This matches the 1 or 0 the
        // filtered queries bind for isChildMode, so a row inserted with child mode on is found
        // only when callers pass true.
        final int _tmp;
        _tmp = value.isChildMode() ? 1 : 0;
        stmt.bindLong(25, _tmp);
      }
    };
    // Deletes by ItemCode and Id together, so a row goes only if both agree with the entity passed
    // in. All other fields of that entity are ignored.
    this.__deletionAdapterOfSchedule = new EntityDeletionOrUpdateAdapter<Schedule>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `userSchedule` WHERE `ItemCode` = ? AND `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Schedule value) {
        // A null item code binds NULL. Because `ItemCode = NULL` is never true in SQL, such an
        // entity deletes nothing and delete returns 0.
        if (value.getItemCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemCode());
        }
        stmt.bindLong(2, value.getId());
      }
    };
    this.__preparedStmtOfDeleteSchedule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from userSchedule where ItemCode=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteScheduleExcess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the `limit` smallest CreateTime values in ascending order, and the
        // outer DELETE removes every row whose CreateTime is among them. Example with CreateTime
        // values 1, 2, 2, 3 and limit 2: the subquery yields 1 and 2, and three rows are deleted
        // because both rows holding 2 match. Rows with a NULL CreateTime sort first and use up
        // places in the limit, but they are never deleted, since IN never matches NULL.
        final String _query = "delete from userSchedule where CreateTime in (select CreateTime from userSchedule order by CreateTime limit ? )";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSchedule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only Remain5 changes. Every other column of the matching rows keeps its value.
        final String _query = "update userSchedule set Remain5=? where ItemCode=? and IsChildMode=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSchedule_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both values are written in one statement, so a reader never sees Remain4 updated without
        // Remain6.
        final String _query = "update userSchedule set Remain4=?, Remain6=? where ItemCode=? and IsChildMode=?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in both modes is deleted.
        final String _query = "delete from userSchedule";
        return _query;
      }
    };
  }

  /**
   * Reports the type converter classes this DAO depends on. The list is empty because every
   * property is bound and read through plain String, long, int or boolean calls.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Deletes all rows in one transaction. The statement is acquired before the transaction starts
   * and handed back in finally after endTransaction, so it can be reused even if execution throws.
   */
  @Override
  public void clear() {
    // Room's guard that throws if this blocking call is made from a coroutine transaction context
    // that does not hold the connection on this thread. Every method here checks it before
    // touching the database.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // endTransaction commits only because this call ran first. If executeUpdateDelete throws,
      // this line is skipped and endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back only after the transaction has ended. Returning it earlier would
      // let another caller rebind it while this call still owns it.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Removes every row with this item code in both modes. It returns nothing, so callers cannot
   * tell whether any row matched.
   */
  @Override
  public void deleteSchedule(String itemCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSchedule.acquire();
    int _argIndex = 1;
    // A null item code binds NULL, which the `=` comparison never matches, so the call deletes no
    // rows.
    if (itemCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSchedule.release(_stmt);
    }
  }

  /**
   * Trims the oldest rows by CreateTime in one transaction. A limit of 0 deletes nothing. A
   * negative limit is treated by SQLite as no limit at all, so every row with a non-null
   * CreateTime is deleted.
   */
  @Override
  public void deleteScheduleExcess(int limit) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteScheduleExcess.acquire();
    int _argIndex = 1;
    // limit fills the LIMIT placeholder inside the subquery, the statement's only argument.
    _stmt.bindLong(_argIndex, limit);
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded here, so callers learn nothing about how many rows
      // were trimmed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteScheduleExcess.release(_stmt);
    }
  }

  /**
   * Returns LiveData over all rows of both modes, newest CreateTime first. The query runs on
   * Room's query executor when the LiveData becomes active, and again each time the invalidation
   * tracker sees a write to userSchedule. Callers therefore get a fresh list after any insert,
   * delete, update or clear made through this DAO.
   */
  @Override
  public LiveData<List<Schedule>> getAll() {
    final String _sql = "select * from userSchedule order by CreateTime desc";
    // Acquired once and reused for every re-run of the callable. It therefore cannot be released
    // after each query, and finalize releases it instead.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array is what the invalidation tracker watches. false means the callable is
    // not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"userSchedule"}, false, new Callable<List<Schedule>>() {
      @Override
      public List<Schedule> call() throws Exception {
        // The last two arguments ask for no in-memory copy of the cursor and no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once before the loop. Each lookup throws if its column
          // is missing, so a renamed column fails at once instead of silently reading the wrong
          // field.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
          final int _cursorIndexOfUpdateEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain4");
          final int _cursorIndexOfRelease = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain5");
          final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain6");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemCode");
          final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCode");
          final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTitle");
          final int _cursorIndexOfItemTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "StarName");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
          final int _cursorIndexOfEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "EpisodeIndex");
          final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "Length");
          final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "SmallIcon");
          final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "BigIcon");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Uri");
          final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PlayTime");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateTime");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "Sender");
          final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(_cursor, "BizType");
          final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "CpName");
          final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "CmsId");
          final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
          final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
          // Sized from the cursor's row count so the list never has to grow while it fills.
          final List<Schedule> _result = new ArrayList<Schedule>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Schedule _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            // name is the only value passed to the constructor. Every other property is set
            // afterwards through its setter, in the same column order the insert adapter binds
            // them.
            _item = new Schedule(_tmpName);
            final String _tmpContentType;
            // Each String column is checked with isNull so a SQL NULL becomes a Java null. The
            // primitive columns below are read directly, without such a check.
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item.setContentType(_tmpContentType);
            final int _tmpUpdateEpisodeIndex;
            _tmpUpdateEpisodeIndex = _cursor.getInt(_cursorIndexOfUpdateEpisodeIndex);
            _item.setUpdateEpisodeIndex(_tmpUpdateEpisodeIndex);
            final int _tmpRelease;
            _tmpRelease = _cursor.getInt(_cursorIndexOfRelease);
            _item.setRelease(_tmpRelease);
            final int _tmpFinish;
            _tmpFinish = _cursor.getInt(_cursorIndexOfFinish);
            _item.setFinish(_tmpFinish);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpItemCode;
            if (_cursor.isNull(_cursorIndexOfItemCode)) {
              _tmpItemCode = null;
            } else {
              _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
            }
            _item.setItemCode(_tmpItemCode);
            final String _tmpCategoryCode;
            if (_cursor.isNull(_cursorIndexOfCategoryCode)) {
              _tmpCategoryCode = null;
            } else {
              _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
            }
            _item.setCategoryCode(_tmpCategoryCode);
            final String _tmpCategoryTitle;
            if (_cursor.isNull(_cursorIndexOfCategoryTitle)) {
              _tmpCategoryTitle = null;
            } else {
              _tmpCategoryTitle = _cursor.getString(_cursorIndexOfCategoryTitle);
            }
            _item.setCategoryTitle(_tmpCategoryTitle);
            final String _tmpItemTitle;
            if (_cursor.isNull(_cursorIndexOfItemTitle)) {
              _tmpItemTitle = null;
            } else {
              _tmpItemTitle = _cursor.getString(_cursorIndexOfItemTitle);
            }
            _item.setItemTitle(_tmpItemTitle);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpEpisodeIndex;
            _tmpEpisodeIndex = _cursor.getInt(_cursorIndexOfEpisodeIndex);
            _item.setEpisodeIndex(_tmpEpisodeIndex);
            final long _tmpLength;
            _tmpLength = _cursor.getLong(_cursorIndexOfLength);
            _item.setLength(_tmpLength);
            final String _tmpSmallIcon;
            if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
              _tmpSmallIcon = null;
            } else {
              _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
            }
            _item.setSmallIcon(_tmpSmallIcon);
            final String _tmpBigIcon;
            if (_cursor.isNull(_cursorIndexOfBigIcon)) {
              _tmpBigIcon = null;
            } else {
              _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
            }
            _item.setBigIcon(_tmpBigIcon);
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            _item.setUri(_tmpUri);
            final int _tmpPlayTime;
            _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
            _item.setPlayTime(_tmpPlayTime);
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _item.setCreateTime(_tmpCreateTime);
            final String _tmpSender;
            if (_cursor.isNull(_cursorIndexOfSender)) {
              _tmpSender = null;
            } else {
              _tmpSender = _cursor.getString(_cursorIndexOfSender);
            }
            _item.setSender(_tmpSender);
            final int _tmpBizType;
            _tmpBizType = _cursor.getInt(_cursorIndexOfBizType);
            _item.setBizType(_tmpBizType);
            final String _tmpCpName;
            if (_cursor.isNull(_cursorIndexOfCpName)) {
              _tmpCpName = null;
            } else {
              _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
            }
            _item.setCpName(_tmpCpName);
            final String _tmpCmsId;
            if (_cursor.isNull(_cursorIndexOfCmsId)) {
              _tmpCmsId = null;
            } else {
              _tmpCmsId = _cursor.getString(_cursorIndexOfCmsId);
            }
            _item.setCmsId(_tmpCmsId);
            final String _tmpIntentParam;
            if (_cursor.isNull(_cursorIndexOfIntentParam)) {
              _tmpIntentParam = null;
            } else {
              _tmpIntentParam = _cursor.getString(_cursorIndexOfIntentParam);
            }
            _item.setIntentParam(_tmpIntentParam);
            final String _tmpSecondName;
            if (_cursor.isNull(_cursorIndexOfSecondName)) {
              _tmpSecondName = null;
            } else {
              _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
            }
            _item.setSecondName(_tmpSecondName);
            final boolean _tmpChildMode;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfChildMode);
            // Any nonzero stored value counts as child mode. For example, 1 gives true and 0 gives
            // false.
            _tmpChildMode = _tmp != 0;
            _item.setChildMode(_tmpChildMode);
            _result.add(_item);
          }
          // An empty table gives an empty list, never null.
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if a column lookup throws. The query
          // object is not released here because later re-runs still need it.
          _cursor.close();
        }
      }

      // Runs when the callable itself is garbage collected. That is the only point where the
      // shared query object is returned to Room's pool.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Synchronous read of the rows in one mode, newest CreateTime first. Unlike getAll, it runs on
   * the calling thread, reads once and does not react to later changes.
   */
  @Override
  public List<Schedule> getAllSchedules(boolean isChildMode) {
    final String _sql = "select * from userSchedule where IsChildMode=? order by CreateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // true binds 1 and false binds 0, matching how the insert adapter stores IsChildMode.
    _tmp = isChildMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
      final int _cursorIndexOfUpdateEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain4");
      final int _cursorIndexOfRelease = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain5");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain6");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemCode");
      final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCode");
      final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTitle");
      final int _cursorIndexOfItemTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "StarName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "EpisodeIndex");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "Length");
      final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "SmallIcon");
      final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "BigIcon");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Uri");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PlayTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateTime");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "Sender");
      final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(_cursor, "BizType");
      final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "CpName");
      final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "CmsId");
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      final List<Schedule> _result = new ArrayList<Schedule>(_cursor.getCount());
      // Each row is turned into a Schedule with the same column-to-setter mapping as getAll.
      while(_cursor.moveToNext()) {
        final Schedule _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item = new Schedule(_tmpName);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmpContentType);
        final int _tmpUpdateEpisodeIndex;
        _tmpUpdateEpisodeIndex = _cursor.getInt(_cursorIndexOfUpdateEpisodeIndex);
        _item.setUpdateEpisodeIndex(_tmpUpdateEpisodeIndex);
        final int _tmpRelease;
        _tmpRelease = _cursor.getInt(_cursorIndexOfRelease);
        _item.setRelease(_tmpRelease);
        final int _tmpFinish;
        _tmpFinish = _cursor.getInt(_cursorIndexOfFinish);
        _item.setFinish(_tmpFinish);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        _item.setItemCode(_tmpItemCode);
        final String _tmpCategoryCode;
        if (_cursor.isNull(_cursorIndexOfCategoryCode)) {
          _tmpCategoryCode = null;
        } else {
          _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
        }
        _item.setCategoryCode(_tmpCategoryCode);
        final String _tmpCategoryTitle;
        if (_cursor.isNull(_cursorIndexOfCategoryTitle)) {
          _tmpCategoryTitle = null;
        } else {
          _tmpCategoryTitle = _cursor.getString(_cursorIndexOfCategoryTitle);
        }
        _item.setCategoryTitle(_tmpCategoryTitle);
        final String _tmpItemTitle;
        if (_cursor.isNull(_cursorIndexOfItemTitle)) {
          _tmpItemTitle = null;
        } else {
          _tmpItemTitle = _cursor.getString(_cursorIndexOfItemTitle);
        }
        _item.setItemTitle(_tmpItemTitle);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEpisodeIndex;
        _tmpEpisodeIndex = _cursor.getInt(_cursorIndexOfEpisodeIndex);
        _item.setEpisodeIndex(_tmpEpisodeIndex);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final String _tmpSmallIcon;
        if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
          _tmpSmallIcon = null;
        } else {
          _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
        }
        _item.setSmallIcon(_tmpSmallIcon);
        final String _tmpBigIcon;
        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
          _tmpBigIcon = null;
        } else {
          _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
        }
        _item.setBigIcon(_tmpBigIcon);
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        _item.setUri(_tmpUri);
        final int _tmpPlayTime;
        _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
        _item.setPlayTime(_tmpPlayTime);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpSender;
        if (_cursor.isNull(_cursorIndexOfSender)) {
          _tmpSender = null;
        } else {
          _tmpSender = _cursor.getString(_cursorIndexOfSender);
        }
        _item.setSender(_tmpSender);
        final int _tmpBizType;
        _tmpBizType = _cursor.getInt(_cursorIndexOfBizType);
        _item.setBizType(_tmpBizType);
        final String _tmpCpName;
        if (_cursor.isNull(_cursorIndexOfCpName)) {
          _tmpCpName = null;
        } else {
          _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
        }
        _item.setCpName(_tmpCpName);
        final String _tmpCmsId;
        if (_cursor.isNull(_cursorIndexOfCmsId)) {
          _tmpCmsId = null;
        } else {
          _tmpCmsId = _cursor.getString(_cursorIndexOfCmsId);
        }
        _item.setCmsId(_tmpCmsId);
        final String _tmpIntentParam;
        if (_cursor.isNull(_cursorIndexOfIntentParam)) {
          _tmpIntentParam = null;
        } else {
          _tmpIntentParam = _cursor.getString(_cursorIndexOfIntentParam);
        }
        _item.setIntentParam(_tmpIntentParam);
        final String _tmpSecondName;
        if (_cursor.isNull(_cursorIndexOfSecondName)) {
          _tmpSecondName = null;
        } else {
          _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
        }
        _item.setSecondName(_tmpSecondName);
        final boolean _tmpChildMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfChildMode);
        _tmpChildMode = _tmp_1 != 0;
        _item.setChildMode(_tmpChildMode);
        _result.add(_item);
      }
      // A mode with no rows gives an empty list.
      return _result;
    } finally {
      // Unlike getAll, the query object serves only this call, so it is released right after the
      // cursor closes.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts every schedule in one transaction: either all rows are written or, if one insert
   * throws, none are. Each row goes through INSERT OR REPLACE, so a schedule that clashes with an
   * existing key replaces that row. An empty list opens and commits a transaction that writes
   * nothing.
   */
  @Override
  public void insertAll(List<? extends Schedule> schedules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter loops over the list and rebinds its one compiled statement for each element,
      // rather than preparing the SQL per row.
      __insertionAdapterOfSchedule.insert(schedules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Looks up one row by item code within one mode. It returns null when nothing matches, including
   * whenever itemCode is null, since NULL never satisfies `=`.
   */
  @Override
  public Schedule querySchedule(String itemCode, boolean isChildMode) {
    final String _sql = "select * from userSchedule where ItemCode=? and IsChildMode=?";
    // Two placeholders: the item code first, then the child-mode flag.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (itemCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemCode);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = isChildMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
      final int _cursorIndexOfUpdateEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain4");
      final int _cursorIndexOfRelease = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain5");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain6");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemCode");
      final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCode");
      final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTitle");
      final int _cursorIndexOfItemTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "StarName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "EpisodeIndex");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "Length");
      final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "SmallIcon");
      final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "BigIcon");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Uri");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PlayTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateTime");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "Sender");
      final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(_cursor, "BizType");
      final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "CpName");
      final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "CmsId");
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      final Schedule _result;
      // Only the first row is read. If several rows share the item code and mode, which one comes
      // first is not fixed, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result = new Schedule(_tmpName);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _result.setContentType(_tmpContentType);
        final int _tmpUpdateEpisodeIndex;
        _tmpUpdateEpisodeIndex = _cursor.getInt(_cursorIndexOfUpdateEpisodeIndex);
        _result.setUpdateEpisodeIndex(_tmpUpdateEpisodeIndex);
        final int _tmpRelease;
        _tmpRelease = _cursor.getInt(_cursorIndexOfRelease);
        _result.setRelease(_tmpRelease);
        final int _tmpFinish;
        _tmpFinish = _cursor.getInt(_cursorIndexOfFinish);
        _result.setFinish(_tmpFinish);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        _result.setItemCode(_tmpItemCode);
        final String _tmpCategoryCode;
        if (_cursor.isNull(_cursorIndexOfCategoryCode)) {
          _tmpCategoryCode = null;
        } else {
          _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
        }
        _result.setCategoryCode(_tmpCategoryCode);
        final String _tmpCategoryTitle;
        if (_cursor.isNull(_cursorIndexOfCategoryTitle)) {
          _tmpCategoryTitle = null;
        } else {
          _tmpCategoryTitle = _cursor.getString(_cursorIndexOfCategoryTitle);
        }
        _result.setCategoryTitle(_tmpCategoryTitle);
        final String _tmpItemTitle;
        if (_cursor.isNull(_cursorIndexOfItemTitle)) {
          _tmpItemTitle = null;
        } else {
          _tmpItemTitle = _cursor.getString(_cursorIndexOfItemTitle);
        }
        _result.setItemTitle(_tmpItemTitle);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final int _tmpEpisodeIndex;
        _tmpEpisodeIndex = _cursor.getInt(_cursorIndexOfEpisodeIndex);
        _result.setEpisodeIndex(_tmpEpisodeIndex);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final String _tmpSmallIcon;
        if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
          _tmpSmallIcon = null;
        } else {
          _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
        }
        _result.setSmallIcon(_tmpSmallIcon);
        final String _tmpBigIcon;
        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
          _tmpBigIcon = null;
        } else {
          _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
        }
        _result.setBigIcon(_tmpBigIcon);
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        _result.setUri(_tmpUri);
        final int _tmpPlayTime;
        _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
        _result.setPlayTime(_tmpPlayTime);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _result.setCreateTime(_tmpCreateTime);
        final String _tmpSender;
        if (_cursor.isNull(_cursorIndexOfSender)) {
          _tmpSender = null;
        } else {
          _tmpSender = _cursor.getString(_cursorIndexOfSender);
        }
        _result.setSender(_tmpSender);
        final int _tmpBizType;
        _tmpBizType = _cursor.getInt(_cursorIndexOfBizType);
        _result.setBizType(_tmpBizType);
        final String _tmpCpName;
        if (_cursor.isNull(_cursorIndexOfCpName)) {
          _tmpCpName = null;
        } else {
          _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
        }
        _result.setCpName(_tmpCpName);
        final String _tmpCmsId;
        if (_cursor.isNull(_cursorIndexOfCmsId)) {
          _tmpCmsId = null;
        } else {
          _tmpCmsId = _cursor.getString(_cursorIndexOfCmsId);
        }
        _result.setCmsId(_tmpCmsId);
        final String _tmpIntentParam;
        if (_cursor.isNull(_cursorIndexOfIntentParam)) {
          _tmpIntentParam = null;
        } else {
          _tmpIntentParam = _cursor.getString(_cursorIndexOfIntentParam);
        }
        _result.setIntentParam(_tmpIntentParam);
        final String _tmpSecondName;
        if (_cursor.isNull(_cursorIndexOfSecondName)) {
          _tmpSecondName = null;
        } else {
          _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
        }
        _result.setSecondName(_tmpSecondName);
        final boolean _tmpChildMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfChildMode);
        _tmpChildMode = _tmp_1 != 0;
        _result.setChildMode(_tmpChildMode);
      } else {
        // No matching row gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the one-shot query object are freed whether or not a row was found.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the distinct content types (Remain1 values) present in one mode, one entry per group. It
   * shares its name with the String overload further down, which returns rows rather than type
   * names.
   */
  @Override
  public List<String> querySchedulesByType(boolean isChildMode) {
    // (1=1) is always true and leaves the filtering to IsChildMode. The text after -- is an SQL
    // line comment that SQLite ignores. GROUP BY Remain1 collapses rows sharing a content type:
    // rows typed A, A, B yield the two entries A and B. Their order is not fixed, since there is
    // no ORDER BY.
    final String _sql = "select Remain1 from userSchedule where (1=1) and IsChildMode=? group by Remain1 --()";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isChildMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the only selected column. Rows whose Remain1 is NULL form a single group,
        // which shows up as one null entry in the list.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      // A mode with no rows gives an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows in one mode whose content type equals any of the given values, newest first.
   * A null array throws NullPointerException at type.length, before any database work.
   */
  @Override
  public List<Schedule> querySchedulesByTypes(String[] type, boolean isChildMode) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list gets one placeholder per array element, so the SQL text depends on the array
    // length. For three types the statement reads `select * from userSchedule where Remain1 in
    // (?,?,?) and IsChildMode=? order by CreateTime desc`. An empty array produces `in ()`, which
    // SQLite accepts as always false, so the result is empty.
    _stringBuilder.append("select * from userSchedule where Remain1 in (");
    final int _inputSize = type.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and IsChildMode=");
    _stringBuilder.append("?");
    _stringBuilder.append(" order by CreateTime desc");
    final String _sql = _stringBuilder.toString();
    // One more argument than there are types, for the child-mode flag. With three types, argCount
    // is 4.
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Types are bound in array order starting at position 1. A null element binds NULL, which IN
    // never matches, so it adds nothing. A repeated type matches the same rows without returning
    // them twice.
    for (String _item : type) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Moves to the slot after the last type; the loop has already left _argIndex there, so this
    // step makes the position explicit. For three types the flag goes to position 4.
    _argIndex = 1 + _inputSize;
    final int _tmp;
    _tmp = isChildMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
      final int _cursorIndexOfUpdateEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain4");
      final int _cursorIndexOfRelease = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain5");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain6");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemCode");
      final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCode");
      final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTitle");
      final int _cursorIndexOfItemTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "StarName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "EpisodeIndex");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "Length");
      final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "SmallIcon");
      final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "BigIcon");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Uri");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PlayTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateTime");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "Sender");
      final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(_cursor, "BizType");
      final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "CpName");
      final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "CmsId");
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      final List<Schedule> _result = new ArrayList<Schedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // The loop variable is _item_1 because _item is already the name used for the bound type
        // strings above.
        final Schedule _item_1;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item_1 = new Schedule(_tmpName);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item_1.setContentType(_tmpContentType);
        final int _tmpUpdateEpisodeIndex;
        _tmpUpdateEpisodeIndex = _cursor.getInt(_cursorIndexOfUpdateEpisodeIndex);
        _item_1.setUpdateEpisodeIndex(_tmpUpdateEpisodeIndex);
        final int _tmpRelease;
        _tmpRelease = _cursor.getInt(_cursorIndexOfRelease);
        _item_1.setRelease(_tmpRelease);
        final int _tmpFinish;
        _tmpFinish = _cursor.getInt(_cursorIndexOfFinish);
        _item_1.setFinish(_tmpFinish);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        _item_1.setItemCode(_tmpItemCode);
        final String _tmpCategoryCode;
        if (_cursor.isNull(_cursorIndexOfCategoryCode)) {
          _tmpCategoryCode = null;
        } else {
          _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
        }
        _item_1.setCategoryCode(_tmpCategoryCode);
        final String _tmpCategoryTitle;
        if (_cursor.isNull(_cursorIndexOfCategoryTitle)) {
          _tmpCategoryTitle = null;
        } else {
          _tmpCategoryTitle = _cursor.getString(_cursorIndexOfCategoryTitle);
        }
        _item_1.setCategoryTitle(_tmpCategoryTitle);
        final String _tmpItemTitle;
        if (_cursor.isNull(_cursorIndexOfItemTitle)) {
          _tmpItemTitle = null;
        } else {
          _tmpItemTitle = _cursor.getString(_cursorIndexOfItemTitle);
        }
        _item_1.setItemTitle(_tmpItemTitle);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item_1.setType(_tmpType);
        final int _tmpEpisodeIndex;
        _tmpEpisodeIndex = _cursor.getInt(_cursorIndexOfEpisodeIndex);
        _item_1.setEpisodeIndex(_tmpEpisodeIndex);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item_1.setLength(_tmpLength);
        final String _tmpSmallIcon;
        if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
          _tmpSmallIcon = null;
        } else {
          _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
        }
        _item_1.setSmallIcon(_tmpSmallIcon);
        final String _tmpBigIcon;
        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
          _tmpBigIcon = null;
        } else {
          _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
        }
        _item_1.setBigIcon(_tmpBigIcon);
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        _item_1.setUri(_tmpUri);
        final int _tmpPlayTime;
        _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
        _item_1.setPlayTime(_tmpPlayTime);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item_1.setCreateTime(_tmpCreateTime);
        final String _tmpSender;
        if (_cursor.isNull(_cursorIndexOfSender)) {
          _tmpSender = null;
        } else {
          _tmpSender = _cursor.getString(_cursorIndexOfSender);
        }
        _item_1.setSender(_tmpSender);
        final int _tmpBizType;
        _tmpBizType = _cursor.getInt(_cursorIndexOfBizType);
        _item_1.setBizType(_tmpBizType);
        final String _tmpCpName;
        if (_cursor.isNull(_cursorIndexOfCpName)) {
          _tmpCpName = null;
        } else {
          _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
        }
        _item_1.setCpName(_tmpCpName);
        final String _tmpCmsId;
        if (_cursor.isNull(_cursorIndexOfCmsId)) {
          _tmpCmsId = null;
        } else {
          _tmpCmsId = _cursor.getString(_cursorIndexOfCmsId);
        }
        _item_1.setCmsId(_tmpCmsId);
        final String _tmpIntentParam;
        if (_cursor.isNull(_cursorIndexOfIntentParam)) {
          _tmpIntentParam = null;
        } else {
          _tmpIntentParam = _cursor.getString(_cursorIndexOfIntentParam);
        }
        _item_1.setIntentParam(_tmpIntentParam);
        final String _tmpSecondName;
        if (_cursor.isNull(_cursorIndexOfSecondName)) {
          _tmpSecondName = null;
        } else {
          _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
        }
        _item_1.setSecondName(_tmpSecondName);
        final boolean _tmpChildMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfChildMode);
        _tmpChildMode = _tmp_1 != 0;
        _item_1.setChildMode(_tmpChildMode);
        _result.add(_item_1);
      }
      // Rows of all requested types come back in a single list ordered by CreateTime, not grouped
      // by type.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes release into Remain5 for the rows with this item code in this mode, and returns how
   * many rows changed. A result of 0 means no row matched, for example because the item was never
   * inserted in that mode or itemCode is null.
   */
  @Override
  public int updateSchedule(String itemCode, int release, boolean isChildMode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSchedule.acquire();
    // Arguments are bound in the order their placeholders appear in the SQL: release first, then
    // item code, then the child flag. This is not the order of the method's parameters.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, release);
    _argIndex = 2;
    if (itemCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemCode);
    }
    _argIndex = 3;
    final int _tmp;
    _tmp = isChildMode ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      // executeUpdateDelete yields the number of rows changed. The value is returned only after
      // the commit has been marked, and the finally block then ends the transaction.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSchedule.release(_stmt);
    }
  }

  /**
   * Removes the row that matches the entity's ItemCode and Id, and returns how many rows were
   * deleted, 0 if none matched.
   */
  @Override
  public int delete(Schedule schedules) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds this entity into the deletion statement, runs it and yields the affected-row
      // count, which is added to the total.
      _total +=__deletionAdapterOfSchedule.handle(schedules);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes one schedule with INSERT OR REPLACE in its own transaction, and returns the row ID
   * SQLite assigns to the written row.
   */
  @Override
  public long insert(Schedule schedule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When the row replaces a clashing one, the returned ID is that of the newly written row.
      long _result = __insertionAdapterOfSchedule.insertAndReturnId(schedule);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the rows in one mode whose content type equals type exactly, newest first. A null type
   * binds NULL and matches nothing. This overload returns whole rows, while the boolean-only
   * version returns the list of types.
   */
  @Override
  public List<Schedule> querySchedulesByType(final String type, boolean isChildMode) {
    final String _sql = "select * from userSchedule where Remain1=? and IsChildMode=? order by CreateTime desc";
    // Two placeholders: Remain1 first, then the child-mode flag.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = isChildMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
      final int _cursorIndexOfUpdateEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain4");
      final int _cursorIndexOfRelease = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain5");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain6");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemCode");
      final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCode");
      final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTitle");
      final int _cursorIndexOfItemTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "StarName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "EpisodeIndex");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "Length");
      final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "SmallIcon");
      final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "BigIcon");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Uri");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PlayTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateTime");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "Sender");
      final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(_cursor, "BizType");
      final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "CpName");
      final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "CmsId");
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      final List<Schedule> _result = new ArrayList<Schedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Schedule _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item = new Schedule(_tmpName);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmpContentType);
        final int _tmpUpdateEpisodeIndex;
        _tmpUpdateEpisodeIndex = _cursor.getInt(_cursorIndexOfUpdateEpisodeIndex);
        _item.setUpdateEpisodeIndex(_tmpUpdateEpisodeIndex);
        final int _tmpRelease;
        _tmpRelease = _cursor.getInt(_cursorIndexOfRelease);
        _item.setRelease(_tmpRelease);
        final int _tmpFinish;
        _tmpFinish = _cursor.getInt(_cursorIndexOfFinish);
        _item.setFinish(_tmpFinish);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        _item.setItemCode(_tmpItemCode);
        final String _tmpCategoryCode;
        if (_cursor.isNull(_cursorIndexOfCategoryCode)) {
          _tmpCategoryCode = null;
        } else {
          _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
        }
        _item.setCategoryCode(_tmpCategoryCode);
        final String _tmpCategoryTitle;
        if (_cursor.isNull(_cursorIndexOfCategoryTitle)) {
          _tmpCategoryTitle = null;
        } else {
          _tmpCategoryTitle = _cursor.getString(_cursorIndexOfCategoryTitle);
        }
        _item.setCategoryTitle(_tmpCategoryTitle);
        final String _tmpItemTitle;
        if (_cursor.isNull(_cursorIndexOfItemTitle)) {
          _tmpItemTitle = null;
        } else {
          _tmpItemTitle = _cursor.getString(_cursorIndexOfItemTitle);
        }
        _item.setItemTitle(_tmpItemTitle);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEpisodeIndex;
        _tmpEpisodeIndex = _cursor.getInt(_cursorIndexOfEpisodeIndex);
        _item.setEpisodeIndex(_tmpEpisodeIndex);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final String _tmpSmallIcon;
        if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
          _tmpSmallIcon = null;
        } else {
          _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
        }
        _item.setSmallIcon(_tmpSmallIcon);
        final String _tmpBigIcon;
        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
          _tmpBigIcon = null;
        } else {
          _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
        }
        _item.setBigIcon(_tmpBigIcon);
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        _item.setUri(_tmpUri);
        final int _tmpPlayTime;
        _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
        _item.setPlayTime(_tmpPlayTime);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpSender;
        if (_cursor.isNull(_cursorIndexOfSender)) {
          _tmpSender = null;
        } else {
          _tmpSender = _cursor.getString(_cursorIndexOfSender);
        }
        _item.setSender(_tmpSender);
        final int _tmpBizType;
        _tmpBizType = _cursor.getInt(_cursorIndexOfBizType);
        _item.setBizType(_tmpBizType);
        final String _tmpCpName;
        if (_cursor.isNull(_cursorIndexOfCpName)) {
          _tmpCpName = null;
        } else {
          _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
        }
        _item.setCpName(_tmpCpName);
        final String _tmpCmsId;
        if (_cursor.isNull(_cursorIndexOfCmsId)) {
          _tmpCmsId = null;
        } else {
          _tmpCmsId = _cursor.getString(_cursorIndexOfCmsId);
        }
        _item.setCmsId(_tmpCmsId);
        final String _tmpIntentParam;
        if (_cursor.isNull(_cursorIndexOfIntentParam)) {
          _tmpIntentParam = null;
        } else {
          _tmpIntentParam = _cursor.getString(_cursorIndexOfIntentParam);
        }
        _item.setIntentParam(_tmpIntentParam);
        final String _tmpSecondName;
        if (_cursor.isNull(_cursorIndexOfSecondName)) {
          _tmpSecondName = null;
        } else {
          _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
        }
        _item.setSecondName(_tmpSecondName);
        final boolean _tmpChildMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfChildMode);
        _tmpChildMode = _tmp_1 != 0;
        _item.setChildMode(_tmpChildMode);
        _result.add(_item);
      }
      // No match gives an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes updateEpisodeIndex into Remain4 and finish into Remain6 for the rows with this item
   * code in this mode, and returns how many rows changed. Other columns, including Remain5, are
   * left as they are.
   */
  @Override
  public int updateSchedule(String itemCode, int updateEpisodeIndex, int finish,
      boolean isChildMode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSchedule_1.acquire();
    // Binding follows the SET clause first: Remain4 at position 1 and Remain6 at 2, then the item
    // code at 3 and the child flag at 4.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, updateEpisodeIndex);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, finish);
    _argIndex = 3;
    if (itemCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemCode);
    }
    _argIndex = 4;
    final int _tmp;
    _tmp = isChildMode ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      // A return of 0 means no row matched, and nothing was written.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction ends before the shared statement is handed back, the same order every
      // write in this class uses.
      __db.endTransaction();
      __preparedStmtOfUpdateSchedule_1.release(_stmt);
    }
  }
}
