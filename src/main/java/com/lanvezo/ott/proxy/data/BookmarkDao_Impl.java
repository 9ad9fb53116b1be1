/*
 * Maps Bookmark objects to and from rows of the SQLite table userBookMark through Room,
 * implementing the BookmarkDao operations. The constructor prepares reusable insert, delete and
 * update adapters, plus fixed delete statements, all bound to one RoomDatabase. Each write binds
 * its arguments, runs inside its own transaction and marks that transaction successful only after
 * the statement has finished. Each read binds a RoomSQLiteQuery, walks the cursor and copies every
 * column into a Bookmark through its setters, using the same column-to-property pairing as the
 * writers (Remain1 holds contentType, StarName holds itemTitle). Two reads return LiveData that
 * re-runs its query whenever the table is invalidated.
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
 * All fields are final and set once in the constructor. No method keeps per-call state on the
 * instance: each acquires its own statement or query and releases it before returning, except the
 * LiveData reads, which release theirs in finalize.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDao_Impl implements BookmarkDao {
  // Database that every adapter and statement below is tied to; it also supplies the transaction
  // calls and the invalidation tracker behind the LiveData reads.
  private final RoomDatabase __db;

  // Inserts with INSERT OR REPLACE. A new row that collides with an existing one on a key or
  // unique constraint makes SQLite delete the old row first, so the insert succeeds instead of
  // failing.
  private final EntityInsertionAdapter<Bookmark> __insertionAdapterOfBookmark;

  // Deletes by the pair (ItemCode, Id) read from the passed Bookmark; no other property of the
  // object affects which row goes.
  private final EntityDeletionOrUpdateAdapter<Bookmark> __deletionAdapterOfBookmark;

  // Rewrites all 22 columns of the row found by the Bookmark's own ItemCode and Id. Under UPDATE
  // OR ABORT a constraint violation throws and undoes that statement.
  private final EntityDeletionOrUpdateAdapter<Bookmark> __updateAdapterOfBookmark;

  // Reusable statement that removes every row with a given ItemCode, whatever its Type, Remain3 or
  // child-mode flag.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmarkByItemCode;

  // Reusable statement that removes rows matching both ItemCode and the integer Type.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmark;

  // Reusable statement that removes rows matching both ItemCode and Remain3, the column where a
  // Bookmark's cmsId is stored.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmark_1;

  // Reusable statement that trims rows by ascending CreateTime; deleteBookmarkExcess describes how
  // the limit and ties behave.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmarkExcess;

  // Reusable statement that empties the table with no condition at all.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Builds the adapters and statement holders, each tied to __db, with their SQL supplied by the
  // createQuery overrides below. Nothing in this constructor reads or writes a row.
  public BookmarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL and bind fills it for one entity at a time; insert() and
    // insertAndReturnId() both go through this pair.
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions used in bind(): position n fills the n-th
        // listed column. Adding or moving a column therefore means renumbering every later bind
        // call, in the update adapter as well.
        return "INSERT OR REPLACE INTO `userBookMark` (`name`,`Remain1`,`Remain2`,`Remain3`,`Id`,`ItemCode`,`CategoryCode`,`CategoryTitle`,`StarName`,`Type`,`EpisodeIndex`,`Length`,`SmallIcon`,`BigIcon`,`Uri`,`PlayTime`,`CreateTime`,`Sender`,`BizType`,`IntentParam`,`SecondName`,`IsChildMode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        // Position 2 is Remain1, which stores contentType. Remain2 and Remain3 below store cpName
        // and cmsId. Every reader in this class uses the same pairing, so a change here must be
        // matched there.
        if (value.getContentType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContentType());
        }
        if (value.getCpName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCpName());
        }
        if (value.getCmsId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCmsId());
        }
        // Id is bound with no null branch and forms half of the key that the delete and update
        // adapters match on.
        stmt.bindLong(5, value.getId());
        if (value.getItemCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemCode());
        }
        if (value.getCategoryCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategoryCode());
        }
        if (value.getCategoryTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCategoryTitle());
        }
        // StarName is filled from itemTitle, and the readers put StarName back into itemTitle.
        if (value.getItemTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getItemTitle());
        }
        // type is stored as an integer. deleteBookmark(String, int) and the three-argument
        // queryBookmark compare Type against this value with =.
        stmt.bindLong(10, value.getType());
        stmt.bindLong(11, value.getEpisodeIndex());
        stmt.bindLong(12, value.getLength());
        if (value.getSmallIcon() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSmallIcon());
        }
        if (value.getBigIcon() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBigIcon());
        }
        if (value.getUri() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUri());
        }
        // The readers fetch PlayTime with getInt while Length is fetched with getLong, so playTime
        // comes back unchanged only while it stays within int range.
        stmt.bindLong(16, value.getPlayTime());
        // CreateTime is bound as a string. The list queries order by this column and
        // deleteBookmarkExcess picks the rows to remove by it, so its stored format decides which
        // rows count as newest or oldest.
        if (value.getCreateTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCreateTime());
        }
        if (value.getSender() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSender());
        }
        // bizType is numeric as well. No query in this class filters on BizType, so the value is
        // only stored and read back.
        stmt.bindLong(19, value.getBizType());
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
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. Every child-mode
        // filter in this class binds the same 1/0 encoding, which keeps those filters consistent
        // with what is written here.
        _tmp = value.isChildMode() ? 1 : 0;
        stmt.bindLong(22, _tmp);
      }
    };
    // Entity deletion adapter: handle(entity) binds through bind() below, runs the DELETE and
    // returns the number of rows it removed.
    this.__deletionAdapterOfBookmark = new EntityDeletionOrUpdateAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        // Matching uses =. If the Bookmark's itemCode is null, NULL is bound and ItemCode = NULL
        // is never true, so no row matches and delete() returns 0.
        return "DELETE FROM `userBookMark` WHERE `ItemCode` = ? AND `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        if (value.getItemCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemCode());
        }
        // Id is the second condition, so among rows sharing an ItemCode only the one whose Id
        // matches is removed.
        stmt.bindLong(2, value.getId());
      }
    };
    // Update adapter: handle(entity) runs the UPDATE with the bindings below and returns the
    // number of rows changed.
    this.__updateAdapterOfBookmark = new EntityDeletionOrUpdateAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        // The SET list mirrors the insert column order, so positions 1 to 22 bind exactly as in
        // the insertion adapter, and positions 23 and 24 fill the WHERE clause.
        return "UPDATE OR ABORT `userBookMark` SET `name` = ?,`Remain1` = ?,`Remain2` = ?,`Remain3` = ?,`Id` = ?,`ItemCode` = ?,`CategoryCode` = ?,`CategoryTitle` = ?,`StarName` = ?,`Type` = ?,`EpisodeIndex` = ?,`Length` = ?,`SmallIcon` = ?,`BigIcon` = ?,`Uri` = ?,`PlayTime` = ?,`CreateTime` = ?,`Sender` = ?,`BizType` = ?,`IntentParam` = ?,`SecondName` = ?,`IsChildMode` = ? WHERE `ItemCode` = ? AND `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        // This sequence of 22 binds must stay identical to the insertion adapter's; a column
        // change means editing both bind methods and every reader.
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
        if (value.getCpName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCpName());
        }
        if (value.getCmsId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCmsId());
        }
        stmt.bindLong(5, value.getId());
        if (value.getItemCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemCode());
        }
        if (value.getCategoryCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategoryCode());
        }
        if (value.getCategoryTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCategoryTitle());
        }
        if (value.getItemTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getItemTitle());
        }
        stmt.bindLong(10, value.getType());
        stmt.bindLong(11, value.getEpisodeIndex());
        stmt.bindLong(12, value.getLength());
        if (value.getSmallIcon() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSmallIcon());
        }
        if (value.getBigIcon() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBigIcon());
        }
        if (value.getUri() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUri());
        }
        stmt.bindLong(16, value.getPlayTime());
        if (value.getCreateTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCreateTime());
        }
        if (value.getSender() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSender());
        }
        stmt.bindLong(19, value.getBizType());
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
        final int _tmp;
        _tmp = value.isChildMode() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        // The row is found by the object's current itemCode and id, the same values just written
        // into SET. If a caller changes either value on the object before updating, the WHERE
        // clause looks for the new values, matches nothing, and the update returns 0. A null
        // itemCode also matches nothing.
        if (value.getItemCode() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getItemCode());
        }
        stmt.bindLong(24, value.getId());
      }
    };
    // acquire() hands out a compiled form of this SQL that can be reused. Each method releases it
    // in finally so that the next call can take it again.
    this.__preparedStmtOfDeleteBookmarkByItemCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a null itemCode the condition ItemCode=NULL is never true, so nothing is deleted.
        String _query = "delete from userBookMark where ItemCode=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBookmark = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Type is compared as an integer. A row whose ItemCode matches but whose Type differs is
        // kept.
        String _query = "delete from userBookMark where ItemCode=? and Type=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBookmark_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Remain3 is where cmsId is stored, so this removes the rows for one itemCode and one
        // cmsId together.
        String _query = "delete from userBookMark where ItemCode=? and Remain3=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBookmarkExcess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery takes the ? smallest CreateTime values in ascending order, and the outer
        // delete removes every row whose CreateTime is among them. Rows that share a CreateTime go
        // together: with values a, a, b and a limit of 1 the subquery yields a, and both a rows
        // are deleted. SQLite sorts NULL first in ascending order and IN never matches NULL, so
        // rows with a null CreateTime fill limit slots without being deleted.
        String _query = "delete from userBookMark where CreateTime in (select CreateTime from userBookMark order by CreateTime limit ? )";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of userBookMark is removed, for both child modes.
        String _query = "delete from userBookMark";
        return _query;
      }
    };
  }

  // Returns an empty list: every property maps directly to a text or integer binding, or to the
  // 1/0 child flag, without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<? extends Bookmark> bookmarks) {
    // Fails fast if the calling thread is inside a suspending transaction, before this method
    // opens a transaction of its own.
    __db.assertNotSuspendingTransaction();
    // Every write opens its own transaction. If the caller already holds one, this nests inside
    // it, and the outer transaction decides whether anything is committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookmark.insert(bookmarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final Bookmark bookmark) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id is returned from inside try. finally still ends the transaction, and because
      // setTransactionSuccessful ran first, the row is committed before the id reaches the caller,
      // unless an outer transaction is still open.
      long _result = __insertionAdapterOfBookmark.insertAndReturnId(bookmark);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Bookmark bookmark) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // _total adds up the results of handle(); with a single entity it is just that one count.
      int _total = 0;
      _total += __deletionAdapterOfBookmark.handle(bookmark);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateBookmark(final Bookmark bookmark) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfBookmark.handle(bookmark);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBookmarkByItemCode(final String itemCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmarkByItemCode.acquire();
    if (itemCode == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, itemCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookmarkByItemCode.release(_stmt);
    }
  }

  @Override
  public void deleteBookmark(final String itemCode, final int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmark.acquire();
    if (itemCode == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, itemCode);
    }
    _stmt.bindLong(2, type);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookmark.release(_stmt);
    }
  }

  @Override
  public void deleteBookmark(final String itemCode, final String cmsId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmark_1.acquire();
    if (itemCode == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, itemCode);
    }
    if (cmsId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, cmsId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookmark_1.release(_stmt);
    }
  }

  @Override
  public void deleteBookmarkExcess(final int delCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmarkExcess.acquire();
    // Bound as a long, so the int reaches the LIMIT unchanged, including negative values.
    _stmt.bindLong(1, delCount);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookmarkExcess.release(_stmt);
    }
  }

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

  @Override
  public LiveData<List<Bookmark>> getAll() {
    final String _sql = "select * from userBookMark order by CreateTime desc";
    // Zero arguments, because the SQL has no placeholders and the query needs no binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only userBookMark is watched, so writes to other tables do not trigger a refresh. The false
    // flag means call() is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"userBookMark"}, false, new Callable<List<Bookmark>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<Bookmark> call() throws Exception {
        // Each refresh opens a new cursor and closes it in finally; only the statement outlives a
        // single call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on every call instead of being assumed, so the
          // column order of select * does not matter. A missing column makes the lookup throw
          // before any row is read.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
          final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain2");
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
          final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
          final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
          // Capacity is preset to the row count. An empty table yields an empty list, never null.
          final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Bookmark _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            // Bookmark is created through its one-argument constructor, which takes name. Every
            // other column is applied through setters afterwards, so any change to that
            // constructor affects every reader in this class.
            _item = new Bookmark(_tmpName);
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
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfChildMode);
            // Any nonzero stored value reads as true, so a row holding 2 would report child mode.
            // The writers in this class only ever store 1 or 0.
            _tmpIsChildMode = _tmp != 0;
            _item.setChildMode(_tmpIsChildMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every exit, including when a column lookup throws.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public List<Bookmark> getAllBookmark(final boolean isChildMode) {
    final String _sql = "select * from userBookMark where IsChildMode=? order by CreateTime desc";
    // The argument count of 1 equals the one placeholder. acquire may return a pooled query object
    // sized for it, which is why release() has to follow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isChildMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The check comes after binding but before the query runs, so misuse throws before a cursor is
    // opened. The statement must then be released by the finally block below.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
      final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain2");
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
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bookmark _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item = new Bookmark(_tmpName);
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
        final long _tmpId;
        // Id is read with getLong and no null check, the same way it is written.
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
        _tmp_1 = _cursor.getInt(_cursorIndexOfChildMode);
        _tmpIsChildMode = _tmp_1 != 0;
        // The flag read here always equals isChildMode, because the WHERE clause already filtered
        // on IsChildMode.
        _item.setChildMode(_tmpIsChildMode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away, unlike in the LiveData readers, because this query runs exactly once.
      _statement.release();
    }
  }

  @Override
  public LiveData<Bookmark> queryBookmarkLiveData(final String itemCode, final boolean isChildMode) {
    final String _sql = "select * from userBookMark where ItemCode=? and IsChildMode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (itemCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemCode);
    }
    // _argIndex is set explicitly to each placeholder's position: itemCode fills 1 and the 1/0
    // flag fills 2.
    _argIndex = 2;
    final int _tmp;
    _tmp = isChildMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return __db.getInvalidationTracker().createLiveData(new String[]{"userBookMark"}, false, new Callable<Bookmark>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public Bookmark call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
          final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain2");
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
          final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
          final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
          final Bookmark _result;
          // Only the first row is mapped. When several rows share this itemCode and child mode,
          // which one comes first is not fixed, because the query has no ORDER BY.
          if(_cursor.moveToFirst()) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result = new Bookmark(_tmpName);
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
            _tmp_1 = _cursor.getInt(_cursorIndexOfChildMode);
            _tmpIsChildMode = _tmp_1 != 0;
            _result.setChildMode(_tmpIsChildMode);
          } else {
            // No matching row yields null, and LiveData passes that null to its observers as the
            // current value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Bookmark queryBookmark(final String itemCode, final boolean isChildMode) {
    final String _sql = "select * from userBookMark where ItemCode=? and IsChildMode=?";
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
      final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain2");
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
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      final Bookmark _result;
      // moveToFirst returns false on an empty cursor, which sends control to the null branch
      // below.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result = new Bookmark(_tmpName);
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
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        // The itemCode read back always equals the argument, because the row was matched on
        // ItemCode with =.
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
        _tmp_1 = _cursor.getInt(_cursorIndexOfChildMode);
        _tmpIsChildMode = _tmp_1 != 0;
        _result.setChildMode(_tmpIsChildMode);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query are given back on every exit path, including a throw
      // during mapping.
      _statement.release();
    }
  }

  @Override
  public Bookmark queryBookmark(final String itemCode, final int type, final boolean isChildMode) {
    final String _sql = "select * from userBookMark where ItemCode=? and Type=? and IsChildMode=?";
    // Size 3 must equal the number of ? in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (itemCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemCode);
    }
    _argIndex = 2;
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
      final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain2");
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
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      final Bookmark _result;
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result = new Bookmark(_tmpName);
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
        // The Type read here always equals the type argument, because the WHERE clause matched on
        // it.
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
        _tmp_1 = _cursor.getInt(_cursorIndexOfChildMode);
        _tmpIsChildMode = _tmp_1 != 0;
        _result.setChildMode(_tmpIsChildMode);
      } else {
        _result = null;
      }
      // If several rows match all three conditions, the first one the cursor yields is returned
      // and the rest are ignored.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bookmark> queryBookmarksByType(final String value, final String TypePlay,
      final boolean childMode) {
    final String _sql = "select * from userBookMark where IsChildMode=? and (Remain1=? or Remain1=?) order by CreateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final int _tmp;
    _tmp = childMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null argument binds NULL, and that half of the OR never matches. Passing the same string
    // twice simply matches a single contentType.
    if (TypePlay == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, TypePlay);
    }
    _argIndex = 3;
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
      final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain2");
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
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      // Rows arrive already sorted by CreateTime descending, so the list keeps that order without
      // further sorting.
      final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bookmark _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item = new Bookmark(_tmpName);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        // Remain1 is the column this method filters on, and here it goes back into contentType.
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
        _tmp_1 = _cursor.getInt(_cursorIndexOfChildMode);
        _tmpIsChildMode = _tmp_1 != 0;
        // The flag read here always equals childMode, because the WHERE clause already filtered on
        // it.
        _item.setChildMode(_tmpIsChildMode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> queryBookmarksByType(final boolean isChildMode) {
    final String _sql = "select Remain1 from userBookMark where IsChildMode=?";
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
        // The query selects a single column, so the value is read at position 0 instead of by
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

  @Override
  public List<Bookmark> queryOtherBookmarksByType(final String[] TypeVips,
      final String[] TypePlays, final boolean childMode) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from userBookMark where IsChildMode=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and Remain1 not in (");
    // A null array throws NullPointerException here, before any query is built or bound.
    final int _inputSize = TypeVips.length;
    // appendPlaceholders writes n comma-separated question marks. With a TypeVips of length 2 and
    // a TypePlays of length 1 the SQL becomes "... IsChildMode=? and Remain1 not in (?,?) and
    // Remain1 not in (?) order by CreateTime desc". An empty array gives not in (), which SQLite
    // accepts as always true, so that filter drops nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    _stringBuilder.append("and Remain1 not in (");
    final int _inputSize_1 = TypePlays.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append(" order by CreateTime desc");
    final String _sql = _stringBuilder.toString();
    // One slot for the flag plus one per array element: 1 + 2 + 1 = 4 in the example above.
    final int _argCount = 1 + _inputSize + _inputSize_1;
    // The argument count is computed rather than fixed, because the placeholder count depends on
    // the array lengths.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final int _tmp;
    _tmp = childMode ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // TypeVips fill positions 2 through 1 + TypeVips.length, which are positions 2 and 3 in the
    // example.
    _argIndex = 2;
    for (String _item : TypeVips) {
      // A null element binds NULL. x NOT IN (..., NULL) is never true, so a single null entry in
      // either array makes the query return no rows. Rows whose own Remain1 is NULL are also
      // excluded whenever either array is non-empty.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The index is set explicitly, so TypePlays always start at 2 + TypeVips.length (position 4 in
    // the example), independent of where the first loop left it.
    _argIndex = 2 + _inputSize;
    for (String _item_1 : TypePlays) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain1");
      final int _cursorIndexOfCpName = CursorUtil.getColumnIndexOrThrow(_cursor, "Remain2");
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
      final int _cursorIndexOfIntentParam = CursorUtil.getColumnIndexOrThrow(_cursor, "IntentParam");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondName");
      final int _cursorIndexOfChildMode = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChildMode");
      // The list order follows the CreateTime desc of the SQL. No matches give an empty list.
      final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bookmark _item_2;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item_2 = new Bookmark(_tmpName);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        // The contentType placed here is never one of the excluded strings, because the NOT IN
        // filters already removed such rows.
        _item_2.setContentType(_tmpContentType);
        final String _tmpCpName;
        if (_cursor.isNull(_cursorIndexOfCpName)) {
          _tmpCpName = null;
        } else {
          _tmpCpName = _cursor.getString(_cursorIndexOfCpName);
        }
        _item_2.setCpName(_tmpCpName);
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
        _tmp_1 = _cursor.getInt(_cursorIndexOfChildMode);
        _tmpIsChildMode = _tmp_1 != 0;
        _item_2.setChildMode(_tmpIsChildMode);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released only after the cursor has been closed, so the cursor never
      // outlives its query.
      _statement.release();
    }
  }
}
