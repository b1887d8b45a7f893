/*
 * Stores and reads string key/value rows in H5_STRING_KEY_DATA through Room. The constructor
 * builds one insertion adapter that insert reuses for every write. insert writes one row inside
 * its own transaction, and getByKey reads the first matching row into a new entity. Both methods
 * first call assertNotSuspendingTransaction, then talk to the database directly.
 */
package com.midero.homeschool.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.midero.homeschool.database.entity.H5StringKeyData;

/**
 * H5StringKeyDataDao over the H5_STRING_KEY_DATA table: column key holds the key, data the value.
 */
public final class H5StringKeyDataDaoImpl implements H5StringKeyDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<H5StringKeyData> __insertionAdapterOfH5StringKeyData;

  public H5StringKeyDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfH5StringKeyData = new EntityInsertionAdapter<H5StringKeyData>(__db) {
      @Override
      public String createQuery() {
        // On a uniqueness conflict, SQLite's OR REPLACE deletes the clashing row and inserts this
        // one instead of failing.
        return "INSERT OR REPLACE INTO `H5_STRING_KEY_DATA` (`key`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, H5StringKeyData value) {
        stmt.bindString(1, value.getKey());
        // A null value is stored as SQL NULL, but the key is bound with bindString without any
        // null check.
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
  }

  @Override
  public void insert(final H5StringKeyData data) {
    __db.assertNotSuspendingTransaction();
    // endTransaction in the finally block commits only if setTransactionSuccessful was reached, so
    // an exception from the insert rolls the row back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfH5StringKeyData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public H5StringKeyData getByKey(final String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from H5_STRING_KEY_DATA where `key` = ?", 1);
    _statement.bindString(1, key);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No matching row gives null rather than an exception; if several rows match, only the first
      // is read.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final H5StringKeyData _item = new H5StringKeyData();
      _item.setKey(_cursor.getString(_cursor.getColumnIndexOrThrow("key")));
      _item.setValue(_cursor.getString(_cursor.getColumnIndexOrThrow("data")));
      return _item;
    } finally {
      // Runs on every path, the early null return included, so the cursor is closed and the pooled
      // statement handed back.
      _cursor.close();
      _statement.release();
    }
  }
}
