/*
 * Opens one SQLite database per user id and exposes a greenDAO session over it. getInstance caches
 * only the most recently requested user's helper behind a soft reference. Asking again for that
 * user, compared without regard to case, reuses the cached helper unless the garbage collector has
 * cleared it. Asking for any other user opens a new database and replaces the cache. clearDatabase
 * drops and recreates the schema in place.
 */
package com.midero.db.green.userlog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.midero.db.green.userlog.dao.DaoMaster;
import com.midero.db.green.userlog.dao.DaoSession;

import java.lang.ref.SoftReference;

/**
 * 用户日志相关DbHelper
 * 
 * 软引用缓存最近一个账户的数据库及Dao
 * 
 */
public class GreenUserLogDBHelper {

	/**
	 * The user id fills the %s placeholder, so user "abc" gets the file "user_log_abc.log".
	 */
	private static final String DB_NAME = "user_log_%s.log";

	private String belongUserId;
	private SQLiteDatabase db;

	private DaoMaster daoMaster;
	private DaoSession daoSession;

	private static SoftReference<GreenUserLogDBHelper> _daoHelper;
	private static final Object _lock = new Object();

	public static final GreenUserLogDBHelper getInstance(Context context,String userId) {
		synchronized (_lock) {
			GreenUserLogDBHelper cached = _daoHelper == null ? null : _daoHelper.get();
			// A cleared soft reference and a different user id are handled the same way: a fresh
			// helper is built and becomes the only cached one.
			if (cached == null || !cached.belongUserId.equalsIgnoreCase(userId)) {
				GreenUserLogDBHelper db = new GreenUserLogDBHelper(context, userId);
				_daoHelper = new SoftReference<GreenUserLogDBHelper>(db);
				cached = db;
			}
			return cached;
		}
	}

	private GreenUserLogDBHelper(Context context, String userId) {
		belongUserId = userId;
		GdOpenHelper helper = new GdOpenHelper(context, String.format(DB_NAME, userId), null);
		// Opening a writable database here means any schema creation or upgrade runs inside the
		// constructor, while the lock is held.
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
	}

	public DaoSession getSession() {
		return daoSession;
	}

	public void clearDatabase() {
		DaoMaster.dropAllTables(db, true);
		// Because the drop above used IF EXISTS and has just removed every table, the create can
		// run without IF NOT EXISTS.
		DaoMaster.createAllTables(db, false);
	}

	public class GdOpenHelper extends DaoMaster.DevOpenHelper {

		public GdOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			super.onUpgrade(db, oldVersion, newVersion);
		}

	}
}
