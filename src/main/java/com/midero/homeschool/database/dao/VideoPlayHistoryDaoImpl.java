/*
 * Keeps one string value per product id in VIDEO_PLAY_HISTORY through Room. The entity's key maps
 * to the productId column, both when written and when read back. insert writes with
 * insert-or-replace inside its own transaction. getByKey queries that productId and maps at most
 * one row into a new entity, or returns null. Both calls check first that no suspending
 * transaction is running.
 */
package com.midero.homeschool.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.midero.homeschool.database.entity.VideoPlayHistory;

/**
 * VideoPlayHistoryDao over the VIDEO_PLAY_HISTORY table: column productId holds the key, data the value.
 */
public final class VideoPlayHistoryDaoImpl implements VideoPlayHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoPlayHistory> __insertionAdapterOfVideoPlayHistory;

  public VideoPlayHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoPlayHistory = new EntityInsertionAdapter<VideoPlayHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VIDEO_PLAY_HISTORY` (`productId`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoPlayHistory value) {
        // The entity's key goes into productId, the column that getByKey filters on.
        stmt.bindString(1, value.getKey());
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
  }

  @Override
  public void insert(final VideoPlayHistory voodPlayHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Committed only if setTransactionSuccessful runs before the finally block; otherwise
      // endTransaction rolls the write back.
      __insertionAdapterOfVideoPlayHistory.insert(voodPlayHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public VideoPlayHistory getByKey(final String key) {
    // limit 1 caps the result at one row. The order by sorts on productId, which the where clause
    // has already fixed to a single value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from VIDEO_PLAY_HISTORY where productId = ? order by productId desc limit 1", 1);
    _statement.bindString(1, key);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No history for this product returns null.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final VideoPlayHistory _item = new VideoPlayHistory();
      // Reads productId back into the key, mirroring bind above.
      _item.setKey(_cursor.getString(_cursor.getColumnIndexOrThrow("productId")));
      _item.setValue(_cursor.getString(_cursor.getColumnIndexOrThrow("data")));
      return _item;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
