/*
 * Backs a Room database holding one `roleinfo` table. createOpenHelper builds a RoomOpenHelper
 * whose delegate creates, drops, validates and opens that table, and passes it to the configured
 * SQLite open-helper factory. Opening stores the database handle and starts the invalidation
 * tracker from createInvalidationTracker, which watches only `roleinfo`. roleInfoDao lazily builds
 * a single RoleInfoDaoImpl that all callers share. clearAllTables empties the table, then
 * checkpoints and vacuums the file.
 */
package com.lanvezo.ott.parentcenter.db;

import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import app.roleinfo.RoleInfoDao;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

public final class RoleInfoDataBase_Impl extends RoleInfoDataBase {

  /**
   * Written only under the lock in roleInfoDao; volatile so that a thread reading it outside the
   * lock sees a fully built instance.
   */
  public volatile RoleInfoDao roleInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is for schema version 1. RoomOpenHelper compares the hash strings passed after
    // the delegate with the hash stored in room_master_table to tell whether the on-disk schema
    // matches this one.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns, types and NOT NULL flags must match onValidateSchema exactly, or
        // validation fails when the database is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `roleinfo` (`name` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nick_name` TEXT NOT NULL, `gender` INTEGER NOT NULL, `birth_year` INTEGER NOT NULL, `birth_month` INTEGER NOT NULL, `watch_once_time` INTEGER NOT NULL, `watch_everyday_time` INTEGER NOT NULL, `lock_type` INTEGER NOT NULL, `selected` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single hash row, even if creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '930c53cf20b5fed3c2dbeb261280496d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `roleinfo`");
        // Registered callbacks are told of the destructive drop; when none are registered, the
        // loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened handle for the base class before the invalidation tracker is started
        // on it and before the callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout of `roleinfo`: each column has its SQL type and a not-null flag, no
        // default value, and primary-key position 1 for `_id` only.
        final HashMap<String, TableInfo.Column> _columnsRoleinfo = new HashMap<String, TableInfo.Column>(10);
        _columnsRoleinfo.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsRoleinfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsRoleinfo.put("nick_name", new TableInfo.Column("nick_name", "TEXT", true, 0, null, 1));
        _columnsRoleinfo.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, 1));
        _columnsRoleinfo.put("birth_year", new TableInfo.Column("birth_year", "INTEGER", true, 0, null, 1));
        _columnsRoleinfo.put("birth_month", new TableInfo.Column("birth_month", "INTEGER", true, 0, null, 1));
        _columnsRoleinfo.put("watch_once_time", new TableInfo.Column("watch_once_time", "INTEGER", true, 0, null, 1));
        _columnsRoleinfo.put("watch_everyday_time", new TableInfo.Column("watch_everyday_time", "INTEGER", true, 0, null, 1));
        _columnsRoleinfo.put("lock_type", new TableInfo.Column("lock_type", "INTEGER", true, 0, null, 1));
        _columnsRoleinfo.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoleinfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoleinfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoleinfo = new TableInfo("roleinfo", _columnsRoleinfo, _foreignKeysRoleinfo, _indicesRoleinfo);
        // Reads the live table's columns, keys and indices from SQLite. Any mismatch, such as a
        // nullable `gender`, returns a failed result that carries both descriptions.
        final TableInfo _existingRoleinfo = TableInfo.read(_db, "roleinfo");
        if (! _infoRoleinfo.equals(_existingRoleinfo)) {
          return new RoomOpenHelper.ValidationResult(false, "roleinfo(com.lanvezo.ott.parentcenter.model.RoleInfo).\n"
                  + " Expected:\n" + _infoRoleinfo + "\n"
                  + " Found:\n" + _existingRoleinfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "930c53cf20b5fed3c2dbeb261280496d", "818e481064d2a6a0ffd677551b9a9d1c");
    // The RoomOpenHelper becomes the callback of the real SQLite helper, so SQLite's create,
    // upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openHelper);
    return configuration.sqliteOpenHelperFactory.create(builder.build());
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables and no views, so changes are tracked
    // on `roleinfo` alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "roleinfo");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, so a full delete cannot
    // block the UI.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `roleinfo`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM run even if the delete failed. VACUUM is skipped while an outer
      // transaction is still open, because SQLite cannot vacuum inside a transaction.
      super.endTransaction();
      // Moves the write-ahead log into the main file before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RoleInfoDao roleInfoDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock, and the second
    // null check inside the lock stops two threads from each creating one.
    if (roleInfoDao != null) {
      return roleInfoDao;
    } else {
      synchronized(this) {
        if(roleInfoDao == null) {
          roleInfoDao = new RoleInfoDaoImpl(this);
        }
        return roleInfoDao;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, so the spec map is ignored and an empty list is returned.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes the DAO needs, so Room can check that they were supplied.
    _typeConvertersMap.put(RoleInfoDao.class, RoleInfoDaoImpl.getDependencies());
    return _typeConvertersMap;
  }
}
