/*
 * Keeps word cards in WORD_CARD_DATA through Room. insertAll writes a whole list in one
 * transaction, getCount reports how many rows the table holds, and getByWord loads one card whose
 * word matches, or null. The insertion adapter's bind and getByWord's cursor reads use the same
 * field-to-column pairing, so a column change must be made in both. Every method first calls
 * assertNotSuspendingTransaction and then blocks on the database.
 */
package com.midero.homeschool.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.midero.homeschool.database.entity.WordCardData;

import java.util.List;

/**
 * WordCardDataDao over the WORD_CARD_DATA table, its columns taken in the entity's order:
 * playLoadCode holds the word, audioPackId the meaning, data the example, timestamp the timestamp.
 */
public final class WordCardDataDaoImpl implements WordCardDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WordCardData> __insertionAdapterOfWordCardData;

  public WordCardDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWordCardData = new EntityInsertionAdapter<WordCardData>(__db) {
      @Override
      public String createQuery() {
        // Bind indexes below follow this column list: 1 playLoadCode, 2 audioPackId, 3 timestamp,
        // 4 data.
        return "INSERT OR REPLACE INTO `WORD_CARD_DATA` (`playLoadCode`,`audioPackId`,`timestamp`,`data`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordCardData value) {
        // Word, meaning and example are bound with bindString and none has a null branch, unlike
        // the value columns of the key/value stores.
        stmt.bindString(1, value.getWord());
        stmt.bindString(2, value.getMeaning());
        stmt.bindLong(3, value.getTimestamp());
        stmt.bindString(4, value.getExample());
      }
    };
  }

  @Override
  public void insertAll(final List<WordCardData> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter inserts each element in turn under one transaction, so a failure on any
      // element rolls back the whole batch; an empty list commits without writing rows.
      __insertionAdapterOfWordCardData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from WORD_CARD_DATA", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // count(*) always yields exactly one row; the 0 fallback applies only if the cursor somehow
      // has none.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WordCardData getByWord(final String word) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from WORD_CARD_DATA where playLoadCode = ? ", 1);
    _statement.bindString(1, word);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No card with this word returns null; with several matches only the first row is read.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final WordCardData _item = new WordCardData();
      // Each column name here must match the one bound at the same position in the insert, or
      // fields would be swapped on read.
      _item.setWord(_cursor.getString(_cursor.getColumnIndexOrThrow("playLoadCode")));
      _item.setMeaning(_cursor.getString(_cursor.getColumnIndexOrThrow("audioPackId")));
      _item.setTimestamp(_cursor.getLong(_cursor.getColumnIndexOrThrow("timestamp")));
      _item.setExample(_cursor.getString(_cursor.getColumnIndexOrThrow("data")));
      return _item;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
