/*
 * Stores string values under string keys in STRING_KEY_DATA through Room and can delete a batch of
 * keys at once. insert writes one entity with insert-or-replace in its own transaction, and
 * getByKey returns the first row for a key or null. deleteUserRelateData builds a DELETE with one
 * placeholder per key, binds the keys in order and runs it in a transaction. Every method first
 * calls assertNotSuspendingTransaction and then blocks on the database.
 */
package com.midero.homeschool.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.midero.homeschool.database.entity.StringKeyData;

/**
 * StringKeyDataDao over the STRING_KEY_DATA table: column key holds the key, data the value.
 */
public final class StringKeyDataDaoImpl implements StringKeyDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StringKeyData> __insertionAdapterOfStringKeyData;

  public StringKeyDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStringKeyData = new EntityInsertionAdapter<StringKeyData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `STRING_KEY_DATA` (`key`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StringKeyData value) {
        stmt.bindString(1, value.getKey());
        // A null value is written as SQL NULL; the key has no such branch and goes straight to
        // bindString.
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
  }

  @Override
  public void insert(final StringKeyData keyData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStringKeyData.insert(keyData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public StringKeyData getByKey(final String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from STRING_KEY_DATA where `key` = ?", 1);
    _statement.bindString(1, key);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No row for this key returns null; with several matching rows only the first is read.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final StringKeyData _item = new StringKeyData();
      _item.setKey(_cursor.getString(_cursor.getColumnIndexOrThrow("key")));
      _item.setValue(_cursor.getString(_cursor.getColumnIndexOrThrow("data")));
      return _item;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteUserRelateData(final String[] keys) {
    __db.assertNotSuspendingTransaction();
    // For three keys the loop builds "delete from STRING_KEY_DATA where `key` in (?,?,?)". An
    // empty array gives "in ()", which SQLite accepts as an empty list, so nothing is deleted. A
    // null array fails at keys.length.
    final StringBuilder _sql = new StringBuilder("delete from STRING_KEY_DATA where `key` in (");
    for (int _i = 0; _i < keys.length; _i++) {
      _sql.append(_i == 0 ? "?" : ",?");
    }
    _sql.append(")");
    // The statement is compiled before the transaction starts; only its execution runs inside the
    // transaction.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql.toString());
    for (int _i = 0; _i < keys.length; _i++) {
      // SQLite bind indexes start at 1, so keys[0] fills placeholder 1 and keys[2] fills
      // placeholder 3.
      _stmt.bindString(_i + 1, keys[_i]);
    }
    __db.beginTransaction();
    try {
      // Deletes every row whose key is in the list in one statement; keys with no row are simply
      // not matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
