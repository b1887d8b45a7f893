/*
 * Reads and writes ActivitiesCache rows through Room. Writes go through one insertion adapter
 * inside a transaction. Reads build a RoomSQLiteQuery, bind its single argument and pass it to
 * query, which maps each row back to an ActivitiesCache and then closes the cursor and releases
 * the statement.
 */
package com.midero.homeschool.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.midero.homeschool.database.entity.ActivitiesCache;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivitiesCacheDao over the ACTIVITIES_CACHE table: oid holds the key, time the timestamp,
 * has_read the synced flag and data the value.
 */
public final class ActivitiesCacheDaoImpl implements ActivitiesCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ActivitiesCache> __insertionAdapterOfActivitiesCache;

  public ActivitiesCacheDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivitiesCache = new EntityInsertionAdapter<ActivitiesCache>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a key that is already stored overwrites that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `ACTIVITIES_CACHE` (`oid`,`time`,`has_read`,`data`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivitiesCache value) {
        stmt.bindString(1, value.getKey());
        stmt.bindLong(2, value.getTimestamp());
        // The synced flag is stored as 1 or 0; getBySynced must be given the same numbers.
        stmt.bindLong(3, value.isSynced() ? 1 : 0);
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<ActivitiesCache> items) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls all of them back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivitiesCache.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ActivitiesCache item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivitiesCache.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ActivitiesCache> getBySynced(final int synced) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from ACTIVITIES_CACHE where has_read = ?", 1);
    _statement.bindLong(1, synced);
    return query(_statement);
  }

  @Override
  public List<ActivitiesCache> getRecent(final int count) {
    // Newest first by time; a count of 20 returns at most the 20 latest rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from ACTIVITIES_CACHE order by time desc limit ?", 1);
    _statement.bindLong(1, count);
    return query(_statement);
  }

  private List<ActivitiesCache> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, and the cursor is not copied.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ActivitiesCache> _result = new ArrayList<ActivitiesCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ActivitiesCache _item = new ActivitiesCache();
        // Columns are looked up by name; getColumnIndexOrThrow throws IllegalArgumentException
        // when one is missing.
        _item.setKey(_cursor.getString(_cursor.getColumnIndexOrThrow("oid")));
        _item.setTimestamp(_cursor.getLong(_cursor.getColumnIndexOrThrow("time")));
        _item.setSynced(_cursor.getInt(_cursor.getColumnIndexOrThrow("has_read")) != 0);
        _item.setValue(_cursor.getString(_cursor.getColumnIndexOrThrow("data")));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released back to Room's pool even when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
