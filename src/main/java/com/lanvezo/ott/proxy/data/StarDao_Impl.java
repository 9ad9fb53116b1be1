/*
 * Stores Star records in the userStar table of a Room database and reads them back as Star
 * objects. Writes go through three channels: an adapter that writes all 22 columns with INSERT OR
 * REPLACE, an adapter that deletes one row matched on StarCode and Id, and three shared statements
 * that prune rows by CreateTime, delete by StarCode, or empty the table. Every write method first
 * asserts it is not inside a suspending transaction and opens a transaction. It marks the
 * transaction successful only after the statement has run, and ends it in a finally block, so a
 * thrown exception rolls the work back. Reads resolve column positions by name and then copy each
 * row into a Star. getAllStars and queryStar run once on the calling thread, while getAll returns
 * LiveData whose query reruns when the database's invalidation tracker reports a change to
 * userStar.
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
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Holds only the database handle plus adapters and statements that are built once in the
 * constructor and reused by every later call.
 */
public final class StarDao_Impl implements StarDao {
  /**
   * Database that every adapter, shared statement and query below is bound to; its
   * begin/setSuccessful/end calls frame each write.
   */
  private final RoomDatabase __db;

  /**
   * Writes one Star or a list of Stars; it serves both insert and insertAll, so a change to its
   * SQL or bind order affects both.
   */
  private final EntityInsertionAdapter<Star> __insertionAdapterOfStar;

  /**
   * Deletes the row that matches both the StarCode and Id of the given Star; among the methods
   * here, only delete uses it.
   */
  private final EntityDeletionOrUpdateAdapter<Star> __deletionAdapterOfStar;

  /**
   * Shared statement for deleteStarExcess; acquire and release must be paired so the statement can
   * be handed out again on later calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStarExcess;

  /**
   * Shared statement for deleteStar, bound with one StarCode argument per call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStar;

  /**
   * Shared statement for clear; it takes no arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public StarDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStar = new EntityInsertionAdapter<Star>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order must match the bind indexes 1 to 22 below. With OR REPLACE, a row
        // that conflicts with a key or unique constraint of the table is removed and the new row
        // takes its place, instead of the insert failing.
        return "INSERT OR REPLACE INTO `userStar` (`name`,`StarCode`,`StarName`,`Icon`,`Id`,`CategoryCode`,`CategoryTitle`,`Type`,`EpisodeIndex`,`Length`,`SmallIcon`,`Uri`,`PlayTime`,`CreateTime`,`Sender`,`BizType`,`ContentType`,`CpName`,`CmsId`,`IntentParam`,`SecondName`,`IsChildMode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Star value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getItemCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemCode());
        }
        if (value.getItemTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemTitle());
        }
        if (value.getBigIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBigIcon());
        }
        // Id is a primitive long, so it is always bound as a number and never as NULL.
        stmt.bindLong(5, value.getId());
        if (value.getCategoryCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategoryCode());
        }
        if (value.getCategoryTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategoryTitle());
        }
        // Type, EpisodeIndex and Length are bound with bindLong, so int values widen without loss.
        stmt.bindLong(8, value.getType());
        stmt.bindLong(9, value.getEpisodeIndex());
        stmt.bindLong(10, value.getLength());
        if (value.getSmallIcon() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSmallIcon());
        }
        if (value.getUri() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUri());
        }
        // PlayTime is bound as a long here but is read back with getInt in the query methods
        // below.
        stmt.bindLong(13, value.getPlayTime());
        // CreateTime is bound as a string. deleteStarExcess and both list queries sort on this
        // column, so the format of the stored string decides which rows count as oldest or newest.
        if (value.getCreateTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCreateTime());
        }
        if (value.getSender() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSender());
        }
        stmt.bindLong(16, value.getBizType());
        if (value.getContentType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getContentType());
        }
        if (value.getCpName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCpName());
        }
        if (value.getCmsId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCmsId());
        }
        if (value.getIntentParam() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIntentParam());
        }
        if (value.getSecondName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSecondName());
        }
        // The boolean is stored as 1 for true and 0 for false. The reading code maps any nonzero
        // value back to true, so a stored 2 would also read as true.
        final int _tmp;
        _tmp = value.isChildMode() ? 1 : 0;
        stmt.bindLong(22, _tmp);
      }
    };
    this.__deletionAdapterOfStar = new EntityDeletionOrUpdateAdapter<Star>(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold. If the item code is null, the first parameter is bound as
        // NULL, and `StarCode = NULL` is never true in SQL, so such a Star deletes nothing and
        // delete returns 0.
        return "DELETE FROM `userStar` WHERE `StarCode` = ? AND `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Star value) {
        // Parameter 1 is StarCode and parameter 2 is Id, matching the placeholder order in
        // createQuery above.
        if (value.getItemCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemCode());
        }
        stmt.bindLong(2, value.getId());
      }
    };
    this.__preparedStmtOfDeleteStarExcess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the CreateTime values of the first N rows in ascending CreateTime
        // order, and the outer delete removes every row whose CreateTime is among them. N is
        // therefore a count of oldest values to select, not a number of rows to keep. Duplicate
        // timestamps can delete more than N rows: with CreateTime values a, a, b and N = 1, the
        // subquery yields a and both a rows go. NULL CreateTime values sort first and can fill the
        // limit, but a NULL never matches IN, so those rows survive. In SQLite, a negative limit
        // removes the bound, and 0 deletes nothing.
        final String _query = "delete from userStar where CreateTime in (select CreateTime from userStar order by CreateTime limit ? )";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with this StarCode, not just the first one.
        final String _query = "delete from userStar where StarCode=?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties the table in one statement; the table itself and its schema are kept.
        final String _query = "delete from userStar";
        return _query;
      }
    };
  }

  /**
   * Empty because every column maps directly to String, long, int or boolean, so no type converter
   * is involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final Star obj) {
    // Guards against calling this blocking method from inside a suspending transaction on the same
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the row id that SQLite reports for the written row; under OR
      // REPLACE this is the id of the replacement row.
      long _result = __insertionAdapterOfStar.insertAndReturnId(obj);
      // Marked successful only after the insert returns. If the insert throws, this line is
      // skipped and endTransaction in finally rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Star obj) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows the delete affected, so the result is 0 when no row
      // matches the StarCode and Id pair.
      _total += __deletionAdapterOfStar.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Star> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is written inside this single transaction, so an exception partway through
      // undoes the rows already written. An empty list writes nothing and still commits.
      __insertionAdapterOfStar.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStarExcess(final int maxRows) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction opens, and it is released in
    // finally after the transaction ends, so it goes back to the shared pool even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStarExcess.acquire();
    int _argIndex = 1;
    // The single placeholder is the LIMIT value of the subquery; for example, maxRows = 5 selects
    // the five smallest CreateTime values.
    _stmt.bindLong(_argIndex, maxRows);
    __db.beginTransaction();
    try {
      // The count of affected rows is discarded, so callers cannot tell how many rows were pruned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStarExcess.release(_stmt);
    }
  }

  @Override
  public void deleteStar(final String starCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStar.acquire();
    int _argIndex = 1;
    // A null code is bound as NULL, and `StarCode = NULL` matches no row, so the call then deletes
    // nothing.
    if (starCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, starCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement is never handed back while its own
      // transaction is still open.
      __preparedStmtOfDeleteStar.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // No arguments are bound because the DELETE has no placeholders.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Runs the unconditional delete; an empty table is not an error, and the transaction commits
      // as usual.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<Star> getAllStars() {
    // Newest first by CreateTime. In SQLite, NULL sorts below every value, so rows without a
    // CreateTime come last in this descending order.
    final String _sql = "select * from userStar order by CreateTime desc";
    // Zero bind arguments because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, so callers must not invoke this method on a thread that must
    // stay responsive.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column position is looked up once by name before the loop, and the lookup throws if
      // the result set lacks that column. A new column in the table therefore needs a matching
      // lookup here before its value can be read.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "StarCode");
      final int _cursorIndexOfItemTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "StarName");
      final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "Icon");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCode");
      final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTitle");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "EpisodeIndex");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "Length");
      final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "SmallIcon");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Uri");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PlayTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateTime");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "Sender");
      final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(_cursor, "BizType");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "ContentType");
      final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "CpName");
      final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "CmsId");
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      // The list is presized to the row count; an empty table yields an empty list, not null.
      final List<Star> _result = new ArrayList<Star>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Star _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // Star is constructed with the name alone, and every other field is filled through setters
        // in the same column order as the bind method.
        _item = new Star(_tmpName);
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        // The StarCode column is written to itemCode, mirroring parameter 2 of the insert binding.
        _item.setItemCode(_tmpItemCode);
        final String _tmpItemTitle;
        if (_cursor.isNull(_cursorIndexOfItemTitle)) {
          _tmpItemTitle = null;
        } else {
          _tmpItemTitle = _cursor.getString(_cursorIndexOfItemTitle);
        }
        _item.setItemTitle(_tmpItemTitle);
        final String _tmpBigIcon;
        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
          _tmpBigIcon = null;
        } else {
          _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
        }
        _item.setBigIcon(_tmpBigIcon);
        final long _tmpId;
        // Id is read without a null check because it is always written as a number by the insert
        // binding.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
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
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        _item.setUri(_tmpUri);
        final int _tmpPlayTime;
        // PlayTime is read with getInt even though the insert binding stores it through bindLong.
        _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
        _item.setPlayTime(_tmpPlayTime);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        // CreateTime comes back as the same string that was bound, with no parsing.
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
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmpContentType);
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
        // The boolean is rebuilt from the stored integer: 0 gives false, and any other value gives
        // true.
        _tmp = _cursor.getInt(_cursorIndexOfChildMode);
        _tmpChildMode = _tmp != 0;
        _item.setChildMode(_tmpChildMode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the statement are freed in finally, so a mapping failure on any row
      // still returns the statement to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Star>> getAll() {
    // Same SQL and ordering as getAllStars, but the result is observable instead of returned once.
    final String _sql = "select * from userStar order by CreateTime desc";
    // This statement is captured by the Callable below and reused on every rerun, so it cannot be
    // released after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // userStar is the only table watched: any write to it through this database marks the LiveData
    // stale and reruns call on a background executor while the LiveData has observers. The false
    // argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"userStar"}, false, new Callable<List<Star>>() {
      @Override
      public List<Star> call() throws Exception {
        // A fresh cursor is opened on each rerun and closed in the finally below; the row mapping
        // matches getAllStars field for field.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "StarCode");
          final int _cursorIndexOfItemTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "StarName");
          final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "Icon");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCode");
          final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTitle");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
          final int _cursorIndexOfEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "EpisodeIndex");
          final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "Length");
          final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "SmallIcon");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Uri");
          final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PlayTime");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateTime");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "Sender");
          final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(_cursor, "BizType");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "ContentType");
          final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "CpName");
          final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "CmsId");
          final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
          final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
          // Each run builds a new list, so observers receive a new List instance after every
          // change to the table.
          final List<Star> _result = new ArrayList<Star>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Star _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item = new Star(_tmpName);
            final String _tmpItemCode;
            if (_cursor.isNull(_cursorIndexOfItemCode)) {
              _tmpItemCode = null;
            } else {
              _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
            }
            _item.setItemCode(_tmpItemCode);
            final String _tmpItemTitle;
            if (_cursor.isNull(_cursorIndexOfItemTitle)) {
              _tmpItemTitle = null;
            } else {
              _tmpItemTitle = _cursor.getString(_cursorIndexOfItemTitle);
            }
            _item.setItemTitle(_tmpItemTitle);
            final String _tmpBigIcon;
            if (_cursor.isNull(_cursorIndexOfBigIcon)) {
              _tmpBigIcon = null;
            } else {
              _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
            }
            _item.setBigIcon(_tmpBigIcon);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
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
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item.setContentType(_tmpContentType);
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
            // Same conversion as in getAllStars: any nonzero value becomes true.
            _tmpChildMode = _tmp != 0;
            _item.setChildMode(_tmpChildMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement it came from stays acquired for the next
          // rerun.
          _cursor.close();
        }
      }

      // The statement is released only when this Callable is finalized, because every rerun of the
      // LiveData query reuses it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Star queryStar(final String starCode) {
    // The query has no LIMIT or ORDER BY. If several rows share a StarCode, only the first row the
    // cursor returns is mapped, and SQLite does not guarantee which one that is.
    final String _sql = "select * from userStar where StarCode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code is bound as NULL, which matches no row, so the method returns null.
    if (starCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, starCode);
    }
    __db.assertNotSuspendingTransaction();
    // Blocking read on the calling thread, like getAllStars.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "StarCode");
      final int _cursorIndexOfItemTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "StarName");
      final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "Icon");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCode");
      final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTitle");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfEpisodeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "EpisodeIndex");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "Length");
      final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "SmallIcon");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Uri");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "PlayTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateTime");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "Sender");
      final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(_cursor, "BizType");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "ContentType");
      final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "CpName");
      final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "CmsId");
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      final Star _result;
      // moveToFirst is false on an empty result; that is the only path that leaves the result
      // null.
      if (_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // The first row is copied into a Star the same way the list queries copy each row.
        _result = new Star(_tmpName);
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        _result.setItemCode(_tmpItemCode);
        final String _tmpItemTitle;
        if (_cursor.isNull(_cursorIndexOfItemTitle)) {
          _tmpItemTitle = null;
        } else {
          _tmpItemTitle = _cursor.getString(_cursorIndexOfItemTitle);
        }
        _result.setItemTitle(_tmpItemTitle);
        final String _tmpBigIcon;
        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
          _tmpBigIcon = null;
        } else {
          _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
        }
        _result.setBigIcon(_tmpBigIcon);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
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
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _result.setContentType(_tmpContentType);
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
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfChildMode);
        _tmpChildMode = _tmp != 0;
        _result.setChildMode(_tmpChildMode);
      } else {
        // No row matched, so callers must handle a null Star rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed and the statement released whether or not a row was found or mapping
      // threw.
      _statement.release();
    }
  }
}
