/*
 * Stores role profiles in the SQLite table roleinfo through Room and maps each RoleInfo field to a
 * column: name to name, type to _id, remark to nick_name, position to gender, duration to
 * birth_year, limit to birth_month, mode to watch_once_time, count to watch_everyday_time, order
 * to lock_type, and flag to selected. The constructor builds the insert, delete and update
 * adapters and two shared statements, all tied to one database. Each write method wraps its
 * adapter or statement in its own transaction. The three read methods repeat the same
 * cursor-to-RoleInfo mapping, either as a LiveData that re-queries when the table changes or as
 * blocking calls.
 */
package com.lanvezo.ott.parentcenter.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.roleinfo.RoleInfoDao;

import com.lanvezo.ott.parentcenter.model.RoleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements RoleInfoDao on top of the given RoomDatabase. Every method on this class goes through
 * __db, so the instance is only as usable as the database it was built with.
 */
public final class RoleInfoDaoImpl implements RoleInfoDao {
  /**
   * Database that owns every statement, adapter and transaction used here. Writes call
   * assertNotSuspendingTransaction first so they are not run inside a Room coroutine transaction
   * from a blocking method.
   */
  public final RoomDatabase __db;

  /**
   * Adapter for insert and insertAll. It compiles the INSERT OR REPLACE query once and rebinds it
   * for each entity.
   */
  public final EntityInsertionAdapter<RoleInfo> __insertionAdapterOfRoleInfo;

  /**
   * Adapter for delete(RoleInfo). It matches rows on _id only, taken from getType.
   */
  public final EntityDeletionOrUpdateAdapter<RoleInfo> __deletionAdapterOfRoleInfo;

  /**
   * Adapter for insertRoleInfo. It rewrites all ten columns of the row whose _id equals getType.
   */
  public final EntityDeletionOrUpdateAdapter<RoleInfo> __updateAdapterOfRoleInfo;

  /**
   * Shared compiled DELETE by _id used by countByType. The statement must be released after each
   * acquire so that later calls can reuse it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Shared compiled UPDATE of the selected column used by countByTypeAndStatus. It is acquired and
   * released around each call.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateSelected;

  public RoleInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoleInfo = new EntityInsertionAdapter<RoleInfo>(__db) {
      @Override
      public String createQuery() {
        // An _id of 0 is stored as NULL so that SQLite assigns a new row id
        return "INSERT OR REPLACE INTO `roleinfo` (`name`,`_id`,`nick_name`,`gender`,`birth_year`,`birth_month`,`watch_once_time`,`watch_everyday_time`,`lock_type`,`selected`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      // Binds in the column order of the INSERT: placeholder 2 feeds nullif(?, 0), so a type of 5
      // keeps row id 5 and replaces any existing row with _id 5.
      @Override
      public void bind(SupportSQLiteStatement stmt, RoleInfo value) {
        // Text columns are bound as NULL when the getter returns null, because bindString does not
        // take a null value.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getType());
        if (value.getRemark() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRemark());
        }
        stmt.bindLong(4, value.getPosition());
        stmt.bindLong(5, value.getDuration());
        stmt.bindLong(6, value.getLimit());
        stmt.bindLong(7, value.getMode());
        stmt.bindLong(8, value.getCount());
        stmt.bindLong(9, value.getOrder());
        stmt.bindLong(10, value.getFlag());
      }
    };
    this.__deletionAdapterOfRoleInfo = new EntityDeletionOrUpdateAdapter<RoleInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `roleinfo` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoleInfo value) {
        // The only placeholder is the WHERE _id, so getType alone decides which row goes.
        stmt.bindLong(1, value.getType());
      }
    };
    this.__updateAdapterOfRoleInfo = new EntityDeletionOrUpdateAdapter<RoleInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure roll back the statement and throw. If no row has the
        // given _id, the update changes nothing and throws nothing.
        return "UPDATE OR ABORT `roleinfo` SET `name` = ?,`_id` = ?,`nick_name` = ?,`gender` = ?,`birth_year` = ?,`birth_month` = ?,`watch_once_time` = ?,`watch_everyday_time` = ?,`lock_type` = ?,`selected` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoleInfo value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        // Placeholder 2 sets _id to the same value that placeholder 11 matches in the WHERE
        // clause, so the row keeps its id.
        stmt.bindLong(2, value.getType());
        if (value.getRemark() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRemark());
        }
        stmt.bindLong(4, value.getPosition());
        stmt.bindLong(5, value.getDuration());
        stmt.bindLong(6, value.getLimit());
        stmt.bindLong(7, value.getMode());
        stmt.bindLong(8, value.getCount());
        stmt.bindLong(9, value.getOrder());
        stmt.bindLong(10, value.getFlag());
        // Placeholder 11 is the WHERE _id value. Binding getType here and at placeholder 2 means
        // the update cannot move a row to another id.
        stmt.bindLong(11, value.getType());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete  from roleinfo where _id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSelected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update roleinfo set selected=? where _id=?";
        return _query;
      }
    };
    // Created but never kept or used
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from roleinfo";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one row and returns the row id SQLite reports. For an entity whose type is
   * 0, that id is the newly assigned one.
   */
  @Override
  public long insert(final RoleInfo roleInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfRoleInfo.insertAndReturnId(roleInfo);
      // Marking success before endTransaction is what commits. If insertAndReturnId throws, this
      // line is skipped and the finally block rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces every element of the list inside one transaction. If any row fails, none
   * of them are kept. An empty list commits an empty transaction.
   */
  @Override
  public void insertAll(final List<? extends RoleInfo> roleInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoleInfo.insert(roleInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose _id equals roleInfo.getType and returns how many rows went: 1 on a
   * match, 0 otherwise.
   */
  @Override
  public int delete(final RoleInfo roleInfo) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows the DELETE affected, which is the value returned below.
      _total +=__deletionAdapterOfRoleInfo.handle(roleInfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the UPDATE adapter, not an insert. A RoleInfo whose _id is not already stored leaves the
   * table unchanged, and the affected-row count from handle is discarded.
   */
  @Override
  public void insertRoleInfo(final RoleInfo roleInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRoleInfo.handle(roleInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row with _id equal to type through the shared DELETE statement and returns the
   * number of rows removed, for example 1 for an existing id and 0 for a missing one.
   */
  @Override
  public int countByType(final int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The argument is bound before the transaction opens. The statement is held from acquire until
    // release in finally, so it is not handed to another caller midway.
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the shared statement is returned even when
      // executeUpdateDelete throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Sets selected to the first argument on the row whose _id is the second argument and returns
   * the rows changed. For example, (1, 7) marks row 7 with selected = 1 and returns 1 if that row
   * exists.
   */
  @Override
  public int countByTypeAndStatus(final int type, final int flag) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSelected.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, flag);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSelected.release(_stmt);
    }
  }

  /**
   * Returns a LiveData whose callable re-runs the query on a background thread each time Room's
   * invalidation tracker sees a write to roleinfo. The rows come back ordered by _id ascending.
   */
  @Override
  public LiveData<List<RoleInfo>> getAll() {
    final String _sql = "select * from roleinfo order by _id asc";
    // Zero bind arguments. This query object is reused by every re-run of the callable below, so
    // it is released in finalize rather than after one run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument means the query is not wrapped in a transaction. The table list makes any
    // write through the adapters or statements above trigger a reload.
    return __db.getInvalidationTracker().createLiveData(new String[]{"roleinfo"}, false, new Callable<List<RoleInfo>>() {
      @Override
      public List<RoleInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from the
          // result, so a schema without one of these ten columns fails here rather than later.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_year");
          final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_month");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_once_time");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_everyday_time");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_type");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          // The list is presized to the row count, and an empty table yields an empty list, never
          // null.
          final List<RoleInfo> _result = new ArrayList<RoleInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoleInfo _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            // The name column goes through the constructor. Every other column is applied
            // afterwards with a setter.
            _item = new RoleInfo(_tmpName);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            _item.setRemark(_tmpRemark);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final int _tmpLimit;
            _tmpLimit = _cursor.getInt(_cursorIndexOfLimit);
            _item.setLimit(_tmpLimit);
            final int _tmpMode;
            _tmpMode = _cursor.getInt(_cursorIndexOfMode);
            _item.setMode(_tmpMode);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            _item.setCount(_tmpCount);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            _item.setOrder(_tmpOrder);
            final int _tmpFlag;
            _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            _item.setFlag(_tmpFlag);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object stays acquired for as long as the LiveData can re-run it, and it is
      // returned to Room's pool only when this callable is garbage collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking version of getAll: runs the same ordered query once on the calling thread and returns
   * a new list, which is empty when the table has no rows.
   */
  @Override
  public List<RoleInfo> getAllRoleInfos() {
    final String _sql = "select * from roleinfo order by _id asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_year");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_month");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_once_time");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_everyday_time");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_type");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final List<RoleInfo> _result = new ArrayList<RoleInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RoleInfo _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item = new RoleInfo(_tmpName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _item.setRemark(_tmpRemark);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final int _tmpLimit;
        _tmpLimit = _cursor.getInt(_cursorIndexOfLimit);
        _item.setLimit(_tmpLimit);
        final int _tmpMode;
        _tmpMode = _cursor.getInt(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _item.setOrder(_tmpOrder);
        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        _item.setFlag(_tmpFlag);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike getAll, the query object is used once, so it is released right after the cursor
      // closes.
      _statement.release();
    }
  }

  /**
   * Returns the lowest-_id row whose selected column equals status, or null if none match. For
   * example, status 1 over rows (_id 2, selected 1) and (_id 4, selected 1) returns the row with
   * _id 2.
   */
  @Override
  public RoleInfo getRoleInfo(final int status) {
    final String _sql = "select * from roleinfo where selected=? order by _id asc limit 1";
    // One bind argument, filled with status just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_year");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_month");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_once_time");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_everyday_time");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_type");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final RoleInfo _result;
      // LIMIT 1 means at most one row, so moveToFirst alone decides between a mapped entity and
      // null.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result = new RoleInfo(_tmpName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _result.setRemark(_tmpRemark);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result.setPosition(_tmpPosition);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _result.setDuration(_tmpDuration);
        final int _tmpLimit;
        _tmpLimit = _cursor.getInt(_cursorIndexOfLimit);
        _result.setLimit(_tmpLimit);
        final int _tmpMode;
        _tmpMode = _cursor.getInt(_cursorIndexOfMode);
        _result.setMode(_tmpMode);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _result.setCount(_tmpCount);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _result.setOrder(_tmpOrder);
        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        _result.setFlag(_tmpFlag);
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
   * Tells Room this DAO needs no extra classes, such as type converters, so the list is empty.
   */
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
