/*
 * Stores integer values under string keys in INTEGER_KEY_DATA through Room. insert writes one
 * entity with insert-or-replace inside its own transaction, and getByKey maps the first row whose
 * key matches into a new entity, or returns null. Both calls check first that no suspending
 * transaction is running, then block on the database.
 */
package com.midero.homeschool.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.midero.homeschool.database.entity.IntegerKeyData;

/**
 * IntegerKeyDataDao over the INTEGER_KEY_DATA table: column key holds the key, data the value.
 */
public final class IntegerKeyDataDaoImpl implements IntegerKeyDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IntegerKeyData> __insertionAdapterOfIntegerKeyData;

  public IntegerKeyDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIntegerKeyData = new EntityInsertionAdapter<IntegerKeyData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `INTEGER_KEY_DATA` (`key`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IntegerKeyData value) {
        stmt.bindString(1, value.getKey());
        // Unlike the string stores there is no null branch: the value always goes in through
        // bindLong.
        stmt.bindLong(2, value.getValue());
      }
    };
  }

  @Override
  public void insert(final IntegerKeyData keyData) {
    __db.assertNotSuspendingTransaction();
    // The write commits only when setTransactionSuccessful runs; any exception leaves the
    // transaction unmarked and endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIntegerKeyData.insert(keyData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public IntegerKeyData getByKey(final String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from INTEGER_KEY_DATA where `key` = ?", 1);
    _statement.bindString(1, key);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty result means no row has this key, and the caller gets null.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final IntegerKeyData _item = new IntegerKeyData();
      _item.setKey(_cursor.getString(_cursor.getColumnIndexOrThrow("key")));
      _item.setValue(_cursor.getInt(_cursor.getColumnIndexOrThrow("data")));
      return _item;
    } finally {
      // Closing the cursor and releasing the acquired statement happen whether the method returns
      // a row, null or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
