/*
 * Defines the Room database for five tables: userBookMark, userFavorite, userSchedule, userStar
 * and sysMsg. createOpenHelper wraps a RoomOpenHelper delegate for schema version 3 and hands it
 * to the configured SQLite factory. On a fresh file the delegate creates every table and stamps
 * the identity hash. On an existing file Room checks that hash, or runs onValidateSchema after a
 * migration, so the DDL and the expected-column maps must always be changed together. The
 * invalidation tracker watches the same five tables, clearAllTables empties them in one
 * transaction, and the DAO getters lazily build one implementation each per database instance, all
 * sharing this object as their lock and connection source.
 */
package com.lanvezo.ott.proxy.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.lanvezo.ott.proxy.data.BookmarkDao;
import com.lanvezo.ott.proxy.data.BookmarkDao_Impl;
import com.lanvezo.ott.proxy.data.FavoriteDao;
import com.lanvezo.ott.proxy.data.FavoriteDao_Impl;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.proxy.data.MessageDao_Impl;
import com.lanvezo.ott.proxy.data.ScheduleDao;
import com.lanvezo.ott.proxy.data.ScheduleDao_Impl;
import com.lanvezo.ott.proxy.data.StarDao;
import com.lanvezo.ott.proxy.data.StarDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Concrete database whose abstract accessors and schema hooks are filled in here; every table name
 * used below must be spelled identically in the DDL, the validation maps, the tracker list and
 * clearAllTables.
 */
public final class BesTVDatabase_Impl extends BesTVDatabase {
  /**
   * Lazily created DAO instances. The fields are volatile so the unlocked first read in each
   * getter sees a fully constructed object published by another thread.
   */
  private volatile BookmarkDao _bookmarkDao;

  private volatile FavoriteDao _favoriteDao;

  private volatile ScheduleDao _scheduleDao;

  private volatile StarDao _starDao;

  private volatile MessageDao _messageDao;

  /**
   * Builds the SQLite open helper. The RoomOpenHelper is installed as the callback, so create,
   * upgrade, downgrade and open events on the underlying file are all routed through the delegate
   * below.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 passed to the Delegate is the schema version this code describes. Opening a file
    // stamped with another version makes Room look for migrations, or fall back to destructive
    // recreation if the configuration allows it.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Bookmark table keyed on the pair (ItemCode, Id), so the same Id may repeat under
        // different ItemCode values. Every column is NOT NULL, so inserts must supply a value for
        // each column, including Remain1 to Remain3.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userBookMark` (`name` TEXT NOT NULL, `Remain1` TEXT"+
                " NOT NULL, `Remain2` TEXT NOT NULL, `Remain3` TEXT NOT NULL, `Id` INTEGER NOT NULL,"+
                " `ItemCode` TEXT NOT NULL, `CategoryCode` TEXT NOT NULL, `CategoryTitle` TEXT NOT NU"+
                "LL, `StarName` TEXT NOT NULL, `Type` INTEGER NOT NULL, `EpisodeIndex` INTEGER NOT NUL"+
                "L, `Length` INTEGER NOT NULL, `SmallIcon` TEXT NOT NULL, `BigIcon` TEXT NOT NULL, `Ur"+
                "i` TEXT NOT NULL, `PlayTime` INTEGER NOT NULL, `CreateTime` TEXT NOT NULL, `Sender`"+
                " TEXT NOT NULL, `BizType` INTEGER NOT NULL, `IntentParam` TEXT NOT NULL, `SecondName`"+
                " TEXT NOT NULL, `IsChildMode` INTEGER NOT NULL, PRIMARY KEY(`ItemCode`, `Id`))");
        // Favorite table, keyed like bookmarks on (ItemCode, Id). It has no Remain2 column but
        // adds CpName, so its column list is not interchangeable with userBookMark's.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userFavorite` (`name` TEXT NOT NULL, `Remain1` "+
                "TEXT NOT NULL, `Remain3` TEXT NOT NULL, `Id` INTEGER NOT NULL, `ItemCode` TEXT NOT N"+
                "ULL, `CategoryCode` TEXT NOT NULL, `CategoryTitle` TEXT NOT NULL, `StarName` TEXT NO"+
                "T NULL, `Type` INTEGER NOT NULL, `EpisodeIndex` INTEGER NOT NULL, `Length` INTEGER N"+
                "OT NULL, `SmallIcon` TEXT NOT NULL, `BigIcon` TEXT NOT NULL, `Uri` TEXT NOT NULL, `P"+
                "layTime` INTEGER NOT NULL, `CreateTime` TEXT NOT NULL, `Sender` TEXT NOT NULL, `BizT"+
                "ype` INTEGER NOT NULL, `CpName` TEXT NOT NULL, `IntentParam` TEXT NOT NULL, `SecondNa"+
                "me` TEXT NOT NULL, `IsChildMode` INTEGER NOT NULL, PRIMARY KEY(`ItemCode`, `Id`))");
        // Schedule table with the same (ItemCode, Id) key. It carries three extra INTEGER Remain
        // columns plus CpName and CmsId, for 25 columns, the widest table here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userSchedule` (`name` TEXT NOT NULL, `Remain1` T"+
                "EXT NOT NULL, `Remain4` INTEGER NOT NULL, `Remain5` INTEGER NOT NULL, `Remain6` INTE"+
                "GER NOT NULL, `Id` INTEGER NOT NULL, `ItemCode` TEXT NOT NULL, `CategoryCode` TEXT N"+
                "OT NULL, `CategoryTitle` TEXT NOT NULL, `StarName` TEXT NOT NULL, `Type` INTEGER NOT"+
                " NULL, `EpisodeIndex` INTEGER NOT NULL, `Length` INTEGER NOT NULL, `SmallIcon` TEXT N"+
                "OT NULL, `BigIcon` TEXT NOT NULL, `Uri` TEXT NOT NULL, `PlayTime` INTEGER NOT NULL, "+
                "`CreateTime` TEXT NOT NULL, `Sender` TEXT NOT NULL, `BizType` INTEGER NOT NULL, `CpN"+
                "ame` TEXT NOT NULL, `CmsId` TEXT NOT NULL, `IntentParam` TEXT NOT NULL, `SecondName`"+
                " TEXT NOT NULL, `IsChildMode` INTEGER NOT NULL, PRIMARY KEY(`ItemCode`, `Id`))");
        // Star table keyed on (StarCode, Id) instead of ItemCode; it has neither ItemCode nor
        // BigIcon and adds Icon and ContentType.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userStar` (`name` TEXT NOT NULL, `StarCode` TEXT"+
                " NOT NULL, `StarName` TEXT NOT NULL, `Icon` TEXT NOT NULL, `Id` INTEGER NOT NULL, `"+
                "CategoryCode` TEXT NOT NULL, `CategoryTitle` TEXT NOT NULL, `Type` INTEGER NOT NULL, "+
                "`EpisodeIndex` INTEGER NOT NULL, `Length` INTEGER NOT NULL, `SmallIcon` TEXT NOT NUL"+
                "L, `Uri` TEXT NOT NULL, `PlayTime` INTEGER NOT NULL, `CreateTime` TEXT NOT NULL, `Sen"+
                "der` TEXT NOT NULL, `BizType` INTEGER NOT NULL, `ContentType` TEXT NOT NULL, `CpName`"+
                " TEXT NOT NULL, `CmsId` TEXT NOT NULL, `IntentParam` TEXT NOT NULL, `SecondName` TEX"+
                "T NOT NULL, `IsChildMode` INTEGER NOT NULL, PRIMARY KEY(`StarCode`, `Id`))");
        // Message table with a single INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns Id
        // values that keep increasing and are not reused after deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sysMsg` (`name` TEXT NOT NULL, `Id` INTEGER PRI"+
                "MARY KEY AUTOINCREMENT NOT NULL, `Title` TEXT NOT NULL, `Type` INTEGER NOT NULL, `Po"+
                "pType` INTEGER NOT NULL, `Style` INTEGER NOT NULL, `Icon` TEXT NOT NULL, `Summary` TE"+
                "XT NOT NULL, `PublishTime` TEXT NOT NULL, `OnClickFlag` INTEGER NOT NULL, `Uri` TEXT "+
                "NOT NULL, `EndTime` TEXT NOT NULL, `TermVersion` TEXT NOT NULL, `Status` INTEGER NOT "+
                "NULL, `Code` TEXT NOT NULL, `Sender` TEXT NOT NULL)");
        // Room's own bookkeeping table; one row stores the identity hash that is compared with the
        // expected hash each time the file is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity"+
                "_hash TEXT)");
        // Writes the identity hash under the fixed row id 42. INSERT OR REPLACE overwrites any
        // earlier row, so recreating tables leaves exactly one hash. The string must equal the
        // first hash passed to RoomOpenHelper below, or the next open treats the schema as
        // mismatched.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c734"+
                "3cfdcd4c17dd34e8df4b4405566')");
      }

      // Called when Room recreates the schema destructively. It drops all five tables, then tells
      // each registered callback, in registration order, that data was wiped.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS keeps the drop from failing when a table was never created, for example in a
        // partially initialised file.
        _db.execSQL("DROP TABLE IF EXISTS `userBookMark`");
        _db.execSQL("DROP TABLE IF EXISTS `userFavorite`");
        _db.execSQL("DROP TABLE IF EXISTS `userSchedule`");
        _db.execSQL("DROP TABLE IF EXISTS `userStar`");
        _db.execSQL("DROP TABLE IF EXISTS `sysMsg`");
        // mCallbacks can be null when no callbacks were added to the database builder, so every
        // callback loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only when the file is created for the first time, after createAllTables. Callbacks
      // therefore see the full schema and can seed rows.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open once creation or migration is done.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored first and the invalidation tracker is initialised before callbacks
        // run. A callback that reads or writes through the database then works against an
        // initialised, tracked connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step. DBUtil.dropFtsSyncTriggers removes FTS sync triggers so
      // migrations can alter tables freely; with no FTS tables declared here, it has nothing of
      // ours to remove.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is needed after migrating because no FTS triggers or views have to be rebuilt.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Initial capacity matches the column count: 22 for bookmarks, 22 for favorites, 25 for
        // schedules, 22 for stars and 16 for messages. In each Column call the arguments are name,
        // declared type, notNull, primary-key position, default value and origin.
        final HashMap<String, TableInfo.Column> _columnsUserBookMark = new HashMap<String, TableInfo.Column>(22);
        // A primary-key position of 0 means the column is not part of the key.
        _columnsUserBookMark.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("Remain1", new TableInfo.Column("Remain1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("Remain2", new TableInfo.Column("Remain2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("Remain3", new TableInfo.Column("Remain3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Positions are 1-based and follow the PRIMARY KEY clause order. ItemCode is 1 and Id is
        // 2, matching PRIMARY KEY(`ItemCode`, `Id`); swapping the numbers would fail validation
        // against a file built by createAllTables.
        _columnsUserBookMark.put("Id", new TableInfo.Column("Id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("ItemCode", new TableInfo.Column("ItemCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("CategoryCode", new TableInfo.Column("CategoryCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("CategoryTitle", new TableInfo.Column("CategoryTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("StarName", new TableInfo.Column("StarName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("Type", new TableInfo.Column("Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("EpisodeIndex", new TableInfo.Column("EpisodeIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("Length", new TableInfo.Column("Length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("SmallIcon", new TableInfo.Column("SmallIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("BigIcon", new TableInfo.Column("BigIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("Uri", new TableInfo.Column("Uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("PlayTime", new TableInfo.Column("PlayTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("CreateTime", new TableInfo.Column("CreateTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("Sender", new TableInfo.Column("Sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("BizType", new TableInfo.Column("BizType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("IntentParam", new TableInfo.Column("IntentParam", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("SecondName", new TableInfo.Column("SecondName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBookMark.put("IsChildMode", new TableInfo.Column("IsChildMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected foreign-key and index sets are empty, so any index or foreign key added by
        // hand on disk makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserBookMark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserBookMark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserBookMark = new TableInfo("userBookMark", _columnsUserBookMark, _foreignKeysUserBookMark, _indicesUserBookMark);
        // Reads the live table definition from the open database. A missing table yields a
        // TableInfo with no columns, which never equals the expected one.
        final TableInfo _existingUserBookMark = TableInfo.read(_db, "userBookMark");
        // TableInfo.equals compares columns by name, type affinity, nullability and key position,
        // plus the foreign-key and index sets. Column order in the map does not matter.
        if (! _infoUserBookMark.equals(_existingUserBookMark)) {
          // A false result makes Room abort the open with this text, which includes the entity
          // class name and both the expected and actual schemas, to make the differing column easy
          // to spot.
          return new RoomOpenHelper.ValidationResult(false, "userBookMark(com.lanvezo.ott.proxy.data.Bookmark).\n"
                  + " Expected:\n" + _infoUserBookMark + "\n"
                  + " Found:\n" + _existingUserBookMark);
        }
        // Favorite columns repeat the bookmark layout minus Remain2 and plus CpName, so the count
        // stays at 22.
        final HashMap<String, TableInfo.Column> _columnsUserFavorite = new HashMap<String, TableInfo.Column>(22);
        _columnsUserFavorite.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("Remain1", new TableInfo.Column("Remain1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Remain3 is present here while Remain2 is not, mirroring the favorite DDL above.
        _columnsUserFavorite.put("Remain3", new TableInfo.Column("Remain3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("Id", new TableInfo.Column("Id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("ItemCode", new TableInfo.Column("ItemCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("CategoryCode", new TableInfo.Column("CategoryCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("CategoryTitle", new TableInfo.Column("CategoryTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("StarName", new TableInfo.Column("StarName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("Type", new TableInfo.Column("Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("EpisodeIndex", new TableInfo.Column("EpisodeIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("Length", new TableInfo.Column("Length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("SmallIcon", new TableInfo.Column("SmallIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("BigIcon", new TableInfo.Column("BigIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("Uri", new TableInfo.Column("Uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("PlayTime", new TableInfo.Column("PlayTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("CreateTime", new TableInfo.Column("CreateTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("Sender", new TableInfo.Column("Sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("BizType", new TableInfo.Column("BizType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // CpName is the column that replaces Remain2 in this table.
        _columnsUserFavorite.put("CpName", new TableInfo.Column("CpName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("IntentParam", new TableInfo.Column("IntentParam", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("SecondName", new TableInfo.Column("SecondName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavorite.put("IsChildMode", new TableInfo.Column("IsChildMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserFavorite = new TableInfo("userFavorite", _columnsUserFavorite, _foreignKeysUserFavorite, _indicesUserFavorite);
        final TableInfo _existingUserFavorite = TableInfo.read(_db, "userFavorite");
        if (! _infoUserFavorite.equals(_existingUserFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "userFavorite(com.lanvezo.ott.proxy.data.Favorite).\n"
                  + " Expected:\n" + _infoUserFavorite + "\n"
                  + " Found:\n" + _existingUserFavorite);
        }
        // Schedule expects 25 columns; the map capacity is sized to match.
        final HashMap<String, TableInfo.Column> _columnsUserSchedule = new HashMap<String, TableInfo.Column>(25);
        _columnsUserSchedule.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("Remain1", new TableInfo.Column("Remain1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Remain4 to Remain6 are INTEGER here while Remain1 is TEXT, matching the schedule DDL.
        _columnsUserSchedule.put("Remain4", new TableInfo.Column("Remain4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("Remain5", new TableInfo.Column("Remain5", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("Remain6", new TableInfo.Column("Remain6", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("Id", new TableInfo.Column("Id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("ItemCode", new TableInfo.Column("ItemCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("CategoryCode", new TableInfo.Column("CategoryCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("CategoryTitle", new TableInfo.Column("CategoryTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("StarName", new TableInfo.Column("StarName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("Type", new TableInfo.Column("Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("EpisodeIndex", new TableInfo.Column("EpisodeIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("Length", new TableInfo.Column("Length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("SmallIcon", new TableInfo.Column("SmallIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("BigIcon", new TableInfo.Column("BigIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("Uri", new TableInfo.Column("Uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("PlayTime", new TableInfo.Column("PlayTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("CreateTime", new TableInfo.Column("CreateTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("Sender", new TableInfo.Column("Sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("BizType", new TableInfo.Column("BizType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("CpName", new TableInfo.Column("CpName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("CmsId", new TableInfo.Column("CmsId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("IntentParam", new TableInfo.Column("IntentParam", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("SecondName", new TableInfo.Column("SecondName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSchedule.put("IsChildMode", new TableInfo.Column("IsChildMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserSchedule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserSchedule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserSchedule = new TableInfo("userSchedule", _columnsUserSchedule, _foreignKeysUserSchedule, _indicesUserSchedule);
        final TableInfo _existingUserSchedule = TableInfo.read(_db, "userSchedule");
        if (! _infoUserSchedule.equals(_existingUserSchedule)) {
          return new RoomOpenHelper.ValidationResult(false, "userSchedule(com.lanvezo.ott.proxy.data.Schedule).\n"
                  + " Expected:\n" + _infoUserSchedule + "\n"
                  + " Found:\n" + _existingUserSchedule);
        }
        // Star validation uses StarCode as key position 1 and Id as position 2, matching PRIMARY
        // KEY(`StarCode`, `Id`).
        final HashMap<String, TableInfo.Column> _columnsUserStar = new HashMap<String, TableInfo.Column>(22);
        _columnsUserStar.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("StarCode", new TableInfo.Column("StarCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("StarName", new TableInfo.Column("StarName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("Icon", new TableInfo.Column("Icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("Id", new TableInfo.Column("Id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("CategoryCode", new TableInfo.Column("CategoryCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("CategoryTitle", new TableInfo.Column("CategoryTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("Type", new TableInfo.Column("Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("EpisodeIndex", new TableInfo.Column("EpisodeIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("Length", new TableInfo.Column("Length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("SmallIcon", new TableInfo.Column("SmallIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("Uri", new TableInfo.Column("Uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("PlayTime", new TableInfo.Column("PlayTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("CreateTime", new TableInfo.Column("CreateTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("Sender", new TableInfo.Column("Sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("BizType", new TableInfo.Column("BizType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ContentType appears only in the star table.
        _columnsUserStar.put("ContentType", new TableInfo.Column("ContentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("CpName", new TableInfo.Column("CpName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("CmsId", new TableInfo.Column("CmsId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("IntentParam", new TableInfo.Column("IntentParam", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("SecondName", new TableInfo.Column("SecondName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserStar.put("IsChildMode", new TableInfo.Column("IsChildMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserStar = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserStar = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserStar = new TableInfo("userStar", _columnsUserStar, _foreignKeysUserStar, _indicesUserStar);
        final TableInfo _existingUserStar = TableInfo.read(_db, "userStar");
        if (! _infoUserStar.equals(_existingUserStar)) {
          return new RoomOpenHelper.ValidationResult(false, "userStar(com.lanvezo.ott.proxy.data.Star).\n"
                  + " Expected:\n" + _infoUserStar + "\n"
                  + " Found:\n" + _existingUserStar);
        }
        // Message validation expects Id as the sole key column at position 1. AUTOINCREMENT itself
        // is not compared by TableInfo, so dropping it on disk would not be detected here.
        final HashMap<String, TableInfo.Column> _columnsSysMsg = new HashMap<String, TableInfo.Column>(16);
        _columnsSysMsg.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("Title", new TableInfo.Column("Title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("Type", new TableInfo.Column("Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("PopType", new TableInfo.Column("PopType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("Style", new TableInfo.Column("Style", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("Icon", new TableInfo.Column("Icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("Summary", new TableInfo.Column("Summary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("PublishTime", new TableInfo.Column("PublishTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("OnClickFlag", new TableInfo.Column("OnClickFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("Uri", new TableInfo.Column("Uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("EndTime", new TableInfo.Column("EndTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("TermVersion", new TableInfo.Column("TermVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("Code", new TableInfo.Column("Code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSysMsg.put("Sender", new TableInfo.Column("Sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSysMsg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSysMsg = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSysMsg = new TableInfo("sysMsg", _columnsSysMsg, _foreignKeysSysMsg, _indicesSysMsg);
        final TableInfo _existingSysMsg = TableInfo.read(_db, "sysMsg");
        if (! _infoSysMsg.equals(_existingSysMsg)) {
          return new RoomOpenHelper.ValidationResult(false, "sysMsg(com.lanvezo.ott.proxy.data.Message).\n"
                  + " Expected:\n" + _infoSysMsg + "\n"
                  + " Found:\n" + _existingSysMsg);
        }
        // Reached only when all five tables matched; a null message accompanies success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8c7343cfdcd4c17dd34e8df4b4405566", "ead2cc70efb3128eb06012f4aad2618d");
    // The helper configuration carries the context, the file name and the RoomOpenHelper as its
    // callback. A null name from the Room configuration gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    // The actual SQLite helper comes from whichever factory the Room configuration supplies, so
    // this class does not depend on a specific SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(builder);
    return _helper;
  }

  /**
   * Builds the tracker that reports which of these tables changed so observers can re-query. The
   * shadow-table map is empty because there are no FTS tables, and the view map is empty because
   * there are no database views. The table name list must match the DDL exactly, since tracking
   * triggers are created per name.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "userBookMark","userFavorite","userSchedule","userStar","sysMsg");
  }

  /**
   * Deletes every row from all five tables but keeps the schema and the stored identity hash.
   */
  @Override
  public void clearAllTables() {
    // Blocks use on the main thread, because the deletes, checkpoint and VACUUM can take a long
    // time on a large file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through the database object rather than _db directly, so Room's own
      // transaction bookkeeping and invalidation tracking see it.
      super.beginTransaction();
      // No foreign keys link these tables, so the delete order has no effect on the result.
      _db.execSQL("DELETE FROM `userBookMark`");
      _db.execSQL("DELETE FROM `userFavorite`");
      _db.execSQL("DELETE FROM `userSchedule`");
      _db.execSQL("DELETE FROM `userStar`");
      _db.execSQL("DELETE FROM `sysMsg`");
      // Without this mark, endTransaction rolls back and every table keeps its rows.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction always runs, so a failing DELETE still closes the transaction with a
      // rollback instead of leaving it open.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages into the main file so the following VACUUM
      // can shrink it. The returned cursor is closed at once because only the side effect is
      // needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When this call is nested in an outer
      // transaction the file is left uncompacted rather than throwing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. The unlocked read serves the common case, and the second check
   * inside the lock stops two threads that both saw null from building two instances. Every DAO
   * getter below follows the same pattern and locks on the database object.
   */
  @Override
  public BookmarkDao getBookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          // The DAO receives this database so its queries use this instance's connection and
          // invalidation tracker.
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern as getBookmarkDao, for the favorite DAO.
   */
  @Override
  public FavoriteDao getFavoriteDao() {
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDao_Impl(this);
        }
        return _favoriteDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the schedule DAO.
   */
  @Override
  public ScheduleDao getScheduleDao() {
    if (_scheduleDao != null) {
      return _scheduleDao;
    } else {
      synchronized(this) {
        if(_scheduleDao == null) {
          _scheduleDao = new ScheduleDao_Impl(this);
        }
        return _scheduleDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the star DAO.
   */
  @Override
  public StarDao getStarDao() {
    if (_starDao != null) {
      return _starDao;
    } else {
      synchronized(this) {
        if(_starDao == null) {
          _starDao = new StarDao_Impl(this);
        }
        return _starDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the message DAO.
   */
  @Override
  public MessageDao getMessageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  /**
   * No automatic migrations are declared, so the empty list leaves version changes to migrations
   * added on the builder or to destructive fallback.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  /**
   * With no auto migrations, no AutoMigrationSpec classes have to be supplied to the builder.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs. Room uses this
   * to check that every converter was supplied to the builder before a DAO is used, and an empty
   * list means none are required.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScheduleDao.class, ScheduleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StarDao.class, StarDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
