/*
 * Stores and reads the user's favourite items in the SQLite table userFavorite through the Room
 * library. The constructor builds one entity adapter each for insert, delete and update, plus five
 * reusable delete statements; the write methods bind parameters, run inside a begin/commit/end
 * transaction and hand statements back when done. The read methods acquire a pooled query, bind
 * their filters, walk the cursor and copy every column into a Favorite through its name
 * constructor and setters. getAll instead returns LiveData that runs the same row mapping again
 * whenever userFavorite changes. Several column names differ from the property they fill: Remain1
 * holds contentType, Remain3 holds cmsId and StarName holds itemTitle.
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
 * Implements FavoriteDao on top of one RoomDatabase. All SQL text and the order of bound
 * parameters are fixed here, so a change to the Favorite entity's columns has to be made in every
 * createQuery and bind method and in every cursor-reading block below, or the positions no longer
 * match. Each write method runs its own transaction. Each read method takes a pooled
 * RoomSQLiteQuery and releases it in a finally block.
 */
@SuppressWarnings("unchecked")
public final class FavoriteDao_Impl implements FavoriteDao {
  /**
   * The database every statement, transaction and cursor in this class goes through. getAll also
   * uses its invalidation tracker to learn when userFavorite changes.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement that insert and insertAll use, so both follow
   * the same replace-on-conflict rule.
   */
  private final EntityInsertionAdapter<Favorite> __insertionAdapterOfFavorite;

  /**
   * Deletes one row found by the entity's ItemCode and Id values. delete uses it, and its handle
   * call returns how many rows were removed.
   */
  private final EntityDeletionOrUpdateAdapter<Favorite> __deletionAdapterOfFavorite;

  /**
   * Rewrites every column of the row found by the entity's ItemCode and Id. updateFavorite uses it
   * and returns the count of rows changed.
   */
  private final EntityDeletionOrUpdateAdapter<Favorite> __updateAdapterOfFavorite;

  /**
   * Shared compiled statement behind deleteFavoriteByItemCode. It is acquired and released on each
   * call, so callers on different threads do not share bindings.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFavoriteByItemCode;

  /**
   * Shared statement behind deleteFavorite(String, int), which filters on ItemCode and the integer
   * Type column.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFavorite;

  /**
   * Shared statement behind deleteFavorite(String, String). The _1 suffix separates it from the
   * overload above, and it filters on ItemCode and Remain3, the column that holds cmsId.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFavorite_1;

  /**
   * Shared statement behind deleteFavoriteExcess, which trims the rows with the oldest CreateTime
   * values.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFavoriteExcess;

  /**
   * Shared statement behind clear, which empties userFavorite with no filter.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Only defines the SQL text and binding rules for each adapter and shared statement. Nothing
   * touches the database until a DAO method is called, and each createQuery text is used when its
   * statement is first compiled.
   */
  public FavoriteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavorite = new EntityInsertionAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // Lists 22 columns in a fixed order, and the bind method below fills placeholders 1 to 22
        // in that same order. With OR REPLACE, an insert that collides with an existing row on a
        // unique or primary key deletes that row and writes the new one rather than failing.
        return "INSERT OR REPLACE INTO `userFavorite` (`name`,`Remain1`,`Remain3`,`Id`,`ItemCode`,`CategoryCode`,`CategoryTitle`,`StarName`,`Type`,`EpisodeIndex`,`Length`,`SmallIcon`,`BigIcon`,`Uri`,`PlayTime`,`CreateTime`,`Sender`,`BizType`,`CpName`,`IntentParam`,`SecondName`,`IsChildMode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each nullable string property is bound either as SQL NULL or as text. Primitive properties
      // (Id, Type, EpisodeIndex, Length, PlayTime, BizType) are always bound as integers, so they
      // can never be stored as NULL from here.
      @Override
      public void bind(SupportSQLiteStatement stmt, Favorite value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        // Placeholder 2 is column Remain1, filled from contentType. The read methods map it back
        // the same way, and the type filters below run against this column.
        if (value.getContentType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContentType());
        }
        // Placeholder 3 is column Remain3, filled from cmsId. deleteFavorite(String, String)
        // matches on this column.
        if (value.getCmsId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCmsId());
        }
        stmt.bindLong(4, value.getId());
        if (value.getItemCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItemCode());
        }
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
        // Placeholder 8 is column StarName, filled from itemTitle rather than from a property of a
        // matching name.
        if (value.getItemTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getItemTitle());
        }
        stmt.bindLong(9, value.getType());
        stmt.bindLong(10, value.getEpisodeIndex());
        stmt.bindLong(11, value.getLength());
        if (value.getSmallIcon() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSmallIcon());
        }
        if (value.getBigIcon() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBigIcon());
        }
        if (value.getUri() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUri());
        }
        stmt.bindLong(15, value.getPlayTime());
        if (value.getCreateTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCreateTime());
        }
        if (value.getSender() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSender());
        }
        stmt.bindLong(18, value.getBizType());
        if (value.getCpName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCpName());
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
        // The boolean is stored as 1 for true and 0 for false. Every query below binds childMode
        // the same way, so a filter on IsChildMode matches only rows written with that encoding.
        final int _tmp;
        _tmp = value.isChildMode() ? 1 : 0;
        stmt.bindLong(22, _tmp);
      }
    };
    this.__deletionAdapterOfFavorite = new EntityDeletionOrUpdateAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // Removes the row whose ItemCode and Id both equal the entity's values; every other
        // property of the passed Favorite is ignored. A null ItemCode is bound as NULL, and
        // "ItemCode = NULL" is never true in SQL, so such an entity deletes nothing.
        return "DELETE FROM `userFavorite` WHERE `ItemCode` = ? AND `Id` = ?";
      }

      // Placeholder 1 is ItemCode and placeholder 2 is Id, matching the order in the WHERE clause
      // above.
      @Override
      public void bind(SupportSQLiteStatement stmt, Favorite value) {
        if (value.getItemCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemCode());
        }
        stmt.bindLong(2, value.getId());
      }
    };
    this.__updateAdapterOfFavorite = new EntityDeletionOrUpdateAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // Sets all 22 columns and then finds the row through the two extra placeholders in the
        // WHERE clause. With OR ABORT, a constraint violation stops this statement and raises an
        // error, and the transaction in updateFavorite then ends without being marked successful.
        return "UPDATE OR ABORT `userFavorite` SET `name` = ?,`Remain1` = ?,`Remain3` = ?,`Id` = ?,`ItemCode` = ?,`CategoryCode` = ?,`CategoryTitle` = ?,`StarName` = ?,`Type` = ?,`EpisodeIndex` = ?,`Length` = ?,`SmallIcon` = ?,`BigIcon` = ?,`Uri` = ?,`PlayTime` = ?,`CreateTime` = ?,`Sender` = ?,`BizType` = ?,`CpName` = ?,`IntentParam` = ?,`SecondName` = ?,`IsChildMode` = ? WHERE `ItemCode` = ? AND `Id` = ?";
      }

      // Placeholders 1 to 22 repeat the insert binding exactly. Placeholders 23 and 24 bind
      // ItemCode and Id again, this time for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, Favorite value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContentType());
        }
        if (value.getCmsId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCmsId());
        }
        stmt.bindLong(4, value.getId());
        if (value.getItemCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItemCode());
        }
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
        if (value.getItemTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getItemTitle());
        }
        stmt.bindLong(9, value.getType());
        stmt.bindLong(10, value.getEpisodeIndex());
        stmt.bindLong(11, value.getLength());
        if (value.getSmallIcon() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSmallIcon());
        }
        if (value.getBigIcon() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBigIcon());
        }
        if (value.getUri() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUri());
        }
        stmt.bindLong(15, value.getPlayTime());
        if (value.getCreateTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCreateTime());
        }
        if (value.getSender() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSender());
        }
        stmt.bindLong(18, value.getBizType());
        if (value.getCpName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCpName());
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
        // Same 1/0 encoding for IsChildMode as in the insert binding.
        final int _tmp;
        _tmp = value.isChildMode() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        // The row is looked up by the same ItemCode and Id values that are written back, so this
        // update can change any other column but cannot move a row to a new ItemCode or Id. For
        // example, a Favorite with ItemCode "a" and Id 7 changes only the row (a, 7); if no such
        // row exists, nothing changes and the count is 0.
        if (value.getItemCode() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getItemCode());
        }
        stmt.bindLong(24, value.getId());
      }
    };
    this.__preparedStmtOfDeleteFavoriteByItemCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with this ItemCode, whatever its Type, Remain3 or child-mode value.
        final String _query = "delete from userFavorite where ItemCode=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Narrower than the ItemCode-only delete: a row goes only if its Type also equals the
        // given integer.
        final String _query = "delete from userFavorite where ItemCode=? and Type=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFavorite_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches Remain3, the column the cmsId property is stored in.
        final String _query = "delete from userFavorite where ItemCode=? and Remain3=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFavoriteExcess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the first "limit" CreateTime values in ascending order, and the outer
        // delete then removes every row holding one of those values. Example: with limit 2 and
        // CreateTime values t1 < t2 < t3, and two rows holding t1, both t1 rows and the t2 row go,
        // so three rows are removed. CreateTime is bound as text, so "oldest" follows text
        // ordering. SQLite treats a negative LIMIT as no limit, which would remove every row.
        final String _query = "delete from userFavorite where CreateTime in (select CreateTime from userFavorite order by CreateTime limit ? )";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row goes, in both child and non-child mode.
        final String _query = "delete from userFavorite";
        return _query;
      }
    };
  }

  /**
   * Returns the row id that the insert produced. Because the statement is INSERT OR REPLACE, an
   * existing conflicting row is replaced, and the result is the id of the newly written row.
   */
  @Override
  public long insert(final Favorite favorite) {
    // Room's check that this blocking call is not made from inside a suspending transaction. It
    // runs before beginTransaction so that any misuse is reported before the database is touched.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFavorite.insertAndReturnId(favorite);
      // Must come after the insert and before endTransaction. If insertAndReturnId throws, this
      // line is skipped, and endTransaction rolls the work back instead of committing it.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // In finally, so the transaction is always closed, whether it commits or rolls back, and the
      // database is not left with an open transaction.
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows the delete adapter removed, which is 0 when no row matches the entity's
   * ItemCode and Id.
   */
  @Override
  public int delete(final Favorite favorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle runs the delete once for this single entity, and the returned count is added to a
      // running total that starts at zero.
      _total += __deletionAdapterOfFavorite.handle(favorite);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed, so callers can tell from 0 that no row with this ItemCode
   * and Id existed.
   */
  @Override
  public int updateFavorite(final Favorite favorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfFavorite.handle(favorite);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list is written inside one transaction. If one row fails, no row from the list is
   * kept. Rows are written in list order, so when two list entries collide on a key, OR REPLACE
   * leaves the later one. An empty list commits an empty transaction.
   */
  @Override
  public void insertAll(final List<? extends Favorite> favoriteList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavorite.insert(favoriteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFavoriteByItemCode(final String itemCode) {
    // Parameters are bound on the shared statement before the transaction opens. The statement
    // must be released in the finally block below, or later callers cannot reuse it.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavoriteByItemCode.acquire();
    int _argIndex = 1;
    // A null itemCode is bound as NULL. "ItemCode=NULL" never holds in SQL, so a null argument
    // deletes no rows rather than deleting rows whose ItemCode is null.
    if (itemCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemCode);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of affected rows, but this method discards it and
      // returns void.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the statement is not handed back while its
      // transaction is still open.
      __preparedStmtOfDeleteFavoriteByItemCode.release(_stmt);
    }
  }

  /**
   * Deletes the rows whose ItemCode and Type both match. Binding follows the same order as the SQL
   * text: ItemCode at position 1, Type at position 2.
   */
  @Override
  public void deleteFavorite(final String itemCode, final int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavorite.acquire();
    int _argIndex = 1;
    if (itemCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemCode);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFavorite.release(_stmt);
    }
  }

  /**
   * Deletes the rows whose ItemCode and Remain3 (the cmsId column) both match. A null for either
   * argument is bound as NULL, which never matches, so nothing is deleted.
   */
  @Override
  public void deleteFavorite(final String itemCode, final String cmsId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavorite_1.acquire();
    int _argIndex = 1;
    if (itemCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemCode);
    }
    _argIndex = 2;
    if (cmsId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cmsId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFavorite_1.release(_stmt);
    }
  }

  /**
   * Removes the rows holding the "limit" oldest CreateTime values, so the argument is the number
   * of values to drop, not the number of rows to keep. A limit of 0 makes the subquery empty and
   * deletes nothing.
   */
  @Override
  public void deleteFavoriteExcess(final int limit) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavoriteExcess.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, limit);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFavoriteExcess.release(_stmt);
    }
  }

  /**
   * Takes no parameters, so the shared statement is run as acquired. Observers of getAll are
   * notified of the change through Room's invalidation tracking.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Looks up one favourite by ItemCode and child-mode flag and returns null when nothing matches.
   * Type is not part of the filter, so a row of any Type can be returned.
   */
  @Override
  public Favorite queryFavorite(final String itemCode, final boolean childMode) {
    final String _sql = "select * from userFavorite where ItemCode=? and IsChildMode=?";
    // Takes a pooled query sized for two arguments. It must be released in the finally block so it
    // goes back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (itemCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemCode);
    }
    _argIndex = 2;
    final int _tmp;
    // The flag is bound as 1 or 0 to match how IsChildMode is written.
    _tmp = childMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the calling thread. false means the cursor is not copied into
    // memory first, and null means no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // fails at once if a column is missing from the table, instead of returning -1.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
      final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain3");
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
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfIsChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      final Favorite _result;
      // Only the first row is read. If more than one row matches, which one comes first is not
      // defined, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // The Favorite is built from name alone, and every other property is then filled through
        // its setter, in the same order the columns were looked up.
        _result = new Favorite(_tmpName);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _result.setContentType(_tmpContentType);
        final String _tmpCmsId;
        if (_cursor.isNull(_cursorIndexOfCmsId)) {
          _tmpCmsId = null;
        } else {
          _tmpCmsId = _cursor.getString(_cursorIndexOfCmsId);
        }
        _result.setCmsId(_tmpCmsId);
        final long _tmpId;
        // Id, Type, EpisodeIndex, Length, PlayTime and BizType are read without a null check. A
        // NULL in one of these columns comes back as 0 from the cursor.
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
        final boolean _tmpIsChildMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChildMode);
        // Any nonzero stored value reads back as true, and 0 reads back as false.
        _tmpIsChildMode = _tmp_1 != 0;
        _result.setChildMode(_tmpIsChildMode);
      } else {
        // Reached when the cursor has no rows, for example for a null itemCode or an unknown item.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a column lookup or a read throws, so
      // neither the native cursor nor the pooled query is leaked.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same lookup as the two-argument queryFavorite, with Type also required to match. It returns
   * the first matching row, or null.
   */
  @Override
  public Favorite queryFavorite(final String itemCode, final int type, final boolean isChildMode) {
    final String _sql = "select * from userFavorite where ItemCode=? and Type=? and IsChildMode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (itemCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemCode);
    }
    _argIndex = 2;
    // Type is an int bound as an integer, so the comparison is numeric.
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    final int _tmp;
    _tmp = isChildMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
      final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain3");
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
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfIsChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      final Favorite _result;
      // As in the other single-row query, only the first matching row becomes the result, and
      // extra matches are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result = new Favorite(_tmpName);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _result.setContentType(_tmpContentType);
        final String _tmpCmsId;
        if (_cursor.isNull(_cursorIndexOfCmsId)) {
          _tmpCmsId = null;
        } else {
          _tmpCmsId = _cursor.getString(_cursorIndexOfCmsId);
        }
        _result.setCmsId(_tmpCmsId);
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
        final boolean _tmpIsChildMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChildMode);
        _tmpIsChildMode = _tmp_1 != 0;
        _result.setChildMode(_tmpIsChildMode);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the favourites whose Remain1 equals either given value, filtered by child mode and
   * ordered newest CreateTime first as text.
   */
  @Override
  public List<Favorite> queryFavoritesByType(final String contentType, final String other,
      final boolean isChildMode) {
    // The two Remain1 comparisons are joined by OR, so swapping the two arguments returns the same
    // rows. Passing the same value twice matches only that value.
    final String _sql = "select * from userFavorite where IsChildMode=? and (Remain1=? or Remain1=?) order by CreateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isChildMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // other is bound to placeholder 2 and contentType to placeholder 3, the reverse of the
    // parameter order; the OR makes this harmless. A null value binds NULL, which never equals
    // anything, so only the other value can match.
    if (other == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, other);
    }
    _argIndex = 3;
    if (contentType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
      final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain3");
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
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfIsChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      // The list is sized from the cursor's row count, so it holds exactly one Favorite per
      // matched row and is empty, never null, when nothing matches.
      final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
      // moveToNext steps from before the first row, so the loop reads every row in the ORDER BY
      // order and preserves that order in the list.
      while(_cursor.moveToNext()) {
        final Favorite _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item = new Favorite(_tmpName);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmpContentType);
        final String _tmpCmsId;
        if (_cursor.isNull(_cursorIndexOfCmsId)) {
          _tmpCmsId = null;
        } else {
          _tmpCmsId = _cursor.getString(_cursorIndexOfCmsId);
        }
        _item.setCmsId(_tmpCmsId);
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
        final boolean _tmpIsChildMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChildMode);
        _tmpIsChildMode = _tmp_1 != 0;
        _item.setChildMode(_tmpIsChildMode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the favourites whose Remain1 is in neither array, for the given child-mode flag,
   * newest first. The SQL text is built for each call because the number of placeholders depends
   * on the array lengths.
   */
  @Override
  public List<Favorite> queryOtherFavoritesByType(final String[] contentTypes,
      final String[] others, final boolean isChildMode) {
    // Builds "select ... where IsChildMode=? and Remain1 not in (?,..) and Remain1 not in (?,..)
    // order by CreateTime desc", with one placeholder for each array element.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from userFavorite where IsChildMode=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and Remain1 not in (");
    // Reading length means a null array throws a NullPointerException before any SQL runs. An
    // empty array produces "not in ()", which SQLite accepts and treats as excluding nothing.
    final int _inputSize = contentTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and Remain1 not in (");
    final int _inputSize_1 = others.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") order by CreateTime desc");
    final String _sql = _stringBuilder.toString();
    // One argument for the flag plus one for each element. Example: contentTypes of length 2 and
    // others of length 1 give 1 + 2 + 1 = 4 arguments, bound at positions 1, 2–3 and 4.
    final int _argCount = 1 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isChildMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // Elements fill the positions right after the flag, starting at 2. A null element is bound as
    // NULL, and in SQL a NOT IN list containing NULL is never true, so then no row matches.
    for (String _item : contentTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Sets the start of the second array's positions explicitly, at 2 plus the first array's
    // length, rather than relying on where the previous loop stopped. Both give the same value.
    _argIndex = 2 + _inputSize;
    for (String _item_1 : others) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Rows whose Remain1 is NULL do not pass a non-empty NOT IN test in SQL, so they are left
      // out of the result whenever either array has elements.
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
      final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain3");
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
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfIsChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Named _item_2 because _item and _item_1 are already used as loop variables above. The
        // mapping itself is the same as in the other list queries.
        final Favorite _item_2;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item_2 = new Favorite(_tmpName);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item_2.setContentType(_tmpContentType);
        final String _tmpCmsId;
        if (_cursor.isNull(_cursorIndexOfCmsId)) {
          _tmpCmsId = null;
        } else {
          _tmpCmsId = _cursor.getString(_cursorIndexOfCmsId);
        }
        _item_2.setCmsId(_tmpCmsId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_2.setId(_tmpId);
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        _item_2.setItemCode(_tmpItemCode);
        final String _tmpCategoryCode;
        if (_cursor.isNull(_cursorIndexOfCategoryCode)) {
          _tmpCategoryCode = null;
        } else {
          _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
        }
        _item_2.setCategoryCode(_tmpCategoryCode);
        final String _tmpCategoryTitle;
        if (_cursor.isNull(_cursorIndexOfCategoryTitle)) {
          _tmpCategoryTitle = null;
        } else {
          _tmpCategoryTitle = _cursor.getString(_cursorIndexOfCategoryTitle);
        }
        _item_2.setCategoryTitle(_tmpCategoryTitle);
        final String _tmpItemTitle;
        if (_cursor.isNull(_cursorIndexOfItemTitle)) {
          _tmpItemTitle = null;
        } else {
          _tmpItemTitle = _cursor.getString(_cursorIndexOfItemTitle);
        }
        _item_2.setItemTitle(_tmpItemTitle);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item_2.setType(_tmpType);
        final int _tmpEpisodeIndex;
        _tmpEpisodeIndex = _cursor.getInt(_cursorIndexOfEpisodeIndex);
        _item_2.setEpisodeIndex(_tmpEpisodeIndex);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item_2.setLength(_tmpLength);
        final String _tmpSmallIcon;
        if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
          _tmpSmallIcon = null;
        } else {
          _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
        }
        _item_2.setSmallIcon(_tmpSmallIcon);
        final String _tmpBigIcon;
        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
          _tmpBigIcon = null;
        } else {
          _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
        }
        _item_2.setBigIcon(_tmpBigIcon);
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        _item_2.setUri(_tmpUri);
        final int _tmpPlayTime;
        _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
        _item_2.setPlayTime(_tmpPlayTime);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item_2.setCreateTime(_tmpCreateTime);
        final String _tmpSender;
        if (_cursor.isNull(_cursorIndexOfSender)) {
          _tmpSender = null;
        } else {
          _tmpSender = _cursor.getString(_cursorIndexOfSender);
        }
        _item_2.setSender(_tmpSender);
        final int _tmpBizType;
        _tmpBizType = _cursor.getInt(_cursorIndexOfBizType);
        _item_2.setBizType(_tmpBizType);
        final String _tmpCpName;
        if (_cursor.isNull(_cursorIndexOfCpName)) {
          _tmpCpName = null;
        } else {
          _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
        }
        _item_2.setCpName(_tmpCpName);
        final String _tmpIntentParam;
        if (_cursor.isNull(_cursorIndexOfIntentParam)) {
          _tmpIntentParam = null;
        } else {
          _tmpIntentParam = _cursor.getString(_cursorIndexOfIntentParam);
        }
        _item_2.setIntentParam(_tmpIntentParam);
        final String _tmpSecondName;
        if (_cursor.isNull(_cursorIndexOfSecondName)) {
          _tmpSecondName = null;
        } else {
          _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
        }
        _item_2.setSecondName(_tmpSecondName);
        final boolean _tmpIsChildMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChildMode);
        _tmpIsChildMode = _tmp_1 != 0;
        _item_2.setChildMode(_tmpIsChildMode);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only the Remain1 values (the stored content types) for one child-mode flag. The list
   * can contain duplicates and nulls, since there is no DISTINCT and no null filter, and its order
   * is not defined because there is no ORDER BY.
   */
  @Override
  public List<String> queryFavoritesByType(final boolean isChildMode) {
    final String _sql = "select Remain1 from userFavorite where IsChildMode=?";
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
        // The result has a single column, so it is read by position 0 rather than looked up by
        // name.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every favourite, in both child modes, newest CreateTime first, as observable LiveData
   * rather than a one-time list.
   */
  @Override
  public LiveData<List<Favorite>> getAll() {
    final String _sql = "select * from userFavorite order by CreateTime desc";
    // The query has no arguments. It is acquired once and reused for every refresh of the
    // LiveData, so it is not released after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the userFavorite table. Room calls the Callable when the LiveData becomes active and
    // again after each write that invalidates the table, such as insert, update, delete or clear.
    // false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"userFavorite"}, false, new Callable<List<Favorite>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<Favorite> call() throws Exception {
        // Runs on the thread Room picks for LiveData queries, so the
        // assertNotSuspendingTransaction check used by the other methods is not made here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
          final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain3");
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
          final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
          final int _cursorIndexOfIsChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
          final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Favorite _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item = new Favorite(_tmpName);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item.setContentType(_tmpContentType);
            final String _tmpCmsId;
            if (_cursor.isNull(_cursorIndexOfCmsId)) {
              _tmpCmsId = null;
            } else {
              _tmpCmsId = _cursor.getString(_cursorIndexOfCmsId);
            }
            _item.setCmsId(_tmpCmsId);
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
            final boolean _tmpIsChildMode;
            // This _tmp is local to call() and is separate from the _tmp variables in the other
            // methods. A nonzero value again reads as true.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsChildMode);
            _tmpIsChildMode = _tmp != 0;
            _item.setChildMode(_tmpIsChildMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The query stays open for the next refresh
          // and is released in finalize.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Returns a snapshot list of the favourites for one child-mode flag, newest CreateTime first as
   * text. Unlike getAll, it runs once on the calling thread and does not update when the table
   * changes.
   */
  @Override
  public List<Favorite> getAllFavorites(final boolean isChildMode) {
    final String _sql = "select * from userFavorite where IsChildMode=? order by CreateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isChildMode ? 1 : 0;
    // The flag is bound as 1 or 0, so only rows stored with that exact encoding are returned.
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
      final int _cursorIndexOfCmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain3");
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
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfIsChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Favorite _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item = new Favorite(_tmpName);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmpContentType);
        final String _tmpCmsId;
        if (_cursor.isNull(_cursorIndexOfCmsId)) {
          _tmpCmsId = null;
        } else {
          _tmpCmsId = _cursor.getString(_cursorIndexOfCmsId);
        }
        _item.setCmsId(_tmpCmsId);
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
        final boolean _tmpIsChildMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChildMode);
        _tmpIsChildMode = _tmp_1 != 0;
        _item.setChildMode(_tmpIsChildMode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Room asks the DAO for the type converters it needs, and the answer is none: every column is a
   * string, an integer, or a boolean stored as 1 or 0.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
