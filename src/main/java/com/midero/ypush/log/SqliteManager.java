/*
 * Wraps the push_log table with read-all, insert and delete-all operations; each method opens the
 * database, does its work and closes it while holding this class's static lock. LocalLogManager
 * calls it from its worker threads.
 */
package com.midero.ypush.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ypush.MsSqliteHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class SqliteManager {

	private static final Object _lock = new Object();

	private Context context;

	private static SoftReference<SqliteManager> _sqliteManager;

	private MsSqliteHelper mMsSqliteHelper;

	public static final SqliteManager getInstance(Context context) {
		synchronized (_lock) {
			SqliteManager manager = _sqliteManager == null ? null : _sqliteManager.get();
			if (manager == null) {
				manager = new SqliteManager(context);
				_sqliteManager = new SoftReference<SqliteManager>(manager);
			}
			return manager;
		}
	}

	private SqliteManager(Context context) {
		this.context = context;
		mMsSqliteHelper = new MsSqliteHelper(context);
	}

	/**
	 * Returns an empty list when the table has no rows; rows come back in whatever order SQLite
	 * yields, as no ORDER BY is given.
	 */
	public ArrayList<ReceiveMsgEvent> getAllEvent() {
		synchronized (_lock) {
			SQLiteDatabase dbase = mMsSqliteHelper.getReadableDatabase();
			Cursor cur = dbase.query(MsSqliteHelper.TAB_NAME_PUSH_LOG,
					new String[] { "pkg_id", "receive_time", "msg_id",
							"user_id" }, null, null, null, null, null);
			ArrayList<ReceiveMsgEvent> logList = new ArrayList<ReceiveMsgEvent>();
			while (cur != null && cur.moveToNext()) {
				logList.add(new ReceiveMsgEvent(cur.getString(cur
						.getColumnIndex("pkg_id")), cur.getString(cur
						.getColumnIndex("receive_time")), cur.getString(cur
						.getColumnIndex("msg_id")), cur.getString(cur
						.getColumnIndex("user_id"))));

			}
			cur.close();
			dbase.close();
			return logList;
		}
		
	}

	public void addEvent(String pkgId, String receiveTime, String msgId,
			String userId) {
		synchronized (_lock) {
			ContentValues cv = new ContentValues();
			cv.put("pkg_id", pkgId);
			cv.put("receive_time", receiveTime);
			cv.put("msg_id", msgId);
			cv.put("user_id", userId);
			SQLiteDatabase dbase = mMsSqliteHelper.getWritableDatabase();
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, and the result is
			// ignored here, so a failed write goes unnoticed.
			dbase.insert(MsSqliteHelper.TAB_NAME_PUSH_LOG, null, cv);
			dbase.close();
		}
	}

	public void delAllEvent() {
		synchronized (_lock) {
			SQLiteDatabase dbase = mMsSqliteHelper.getWritableDatabase();
			// Removes every row, including any inserted after the caller's last getAllEvent unless
			// the caller holds one lock across both calls, as LocalLogManager does.
			dbase.execSQL("delete from push_log");
			dbase.close();
		}
		
	}
}
