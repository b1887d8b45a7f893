/*
 * Opens one SQLite database file per user through greenDAO and keeps a single helper for the most
 * recently requested user. getInstance builds the helper. Its constructor opens the file through
 * GdOpenHelper, wraps the connection in a DaoMaster and starts one DaoSession, which getSession
 * hands out. clearDatabase empties tables on that same connection.
 */
package com.midero.db.green.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.midero.db.green.user.dao.ApplyJoinClassMessageDao;
import com.midero.db.green.user.dao.ClassReportMessageDao;
import com.midero.db.green.user.dao.DaoMaster;
import com.midero.db.green.user.dao.DaoSession;
import com.midero.db.green.user.dao.StuImgParentDao;
import com.midero.db.green.user.dao.VideoPlayRecordDao;

import java.lang.ref.SoftReference;

public class GreenUserDBHelper {
	private String belongUserId;
	private static final String DB_NAME = "User_db_%s.db";
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SQLiteDatabase db;
	/**
	 * Held softly, so the collector may clear it; after that, the next getInstance opens the file
	 * again.
	 */
	private static SoftReference<GreenUserDBHelper> _daoHelper;
	private static final Object _lock = new Object();

	private GreenUserDBHelper(Context content, String belongUserId) {
		this.belongUserId = belongUserId;
		GdOpenHelper helper = new GdOpenHelper(content, String.format(DB_NAME,belongUserId), null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
	}

	public static final GreenUserDBHelper getInstance(Context context,String belongUserId) {
		synchronized (_lock) {
			GreenUserDBHelper cached = _daoHelper == null ? null : _daoHelper.get();
			// User ids compare case-insensitively, so "Ab" reuses a helper opened for "ab". A
			// different id closes the old connection and opens a new file, e.g. User_db_42.db for
			// id "42".
			if (cached == null || !cached.belongUserId.equalsIgnoreCase(belongUserId)) {
				if (cached != null) cached.db.close();
				GreenUserDBHelper instance = new GreenUserDBHelper(context,belongUserId);
				_daoHelper = new SoftReference<GreenUserDBHelper>(instance);
				cached = instance;
			}
			return cached;
		}
	}

	public DaoSession getSession() {
		return daoSession;
	}

	public class GdOpenHelper extends DaoMaster.DevOpenHelper {

		public GdOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The ClassReportMessage table is created on any upgrade from below 420.
			if( oldVersion < 420){
				ClassReportMessageDao.createTable(db, true);
			}
			// Fires only when the target version is exactly 510; the table is dropped and
			// recreated, so its rows are lost.
			if(newVersion == 510){
				StuImgParentDao.dropTable(db, true);
				StuImgParentDao.createTable(db, true);
			}
			if(oldVersion < 520){
				ApplyJoinClassMessageDao.createTable(db, true);
			}
			if(oldVersion < 570){
				VideoPlayRecordDao.createTable(db, true);
			}
		}

	}

	public void clearDatabase() {
		// The drop runs first so that the create, which lacks IF NOT EXISTS, finds no table in its
		// way.
		DaoMaster.dropAllTables(db, true);
		DaoMaster.createAllTables(db, false);
	}
}
