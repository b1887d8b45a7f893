/*
 * Opens the shared AppSystem.db database once per process and exposes its greenDAO DaoSession.
 * getInstance creates the helper under a lock. Because _strongHelper also holds it, the weak
 * reference is not cleared, and later calls return the same helper and ignore the Context they
 * pass. The constructor opens the writable database at once, and clearDatabase rebuilds all tables
 * on it.
 */
package com.midero.db.green.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.midero.db.green.system.dao.DaoMaster;
import com.midero.db.green.system.dao.DaoSession;

import java.lang.ref.WeakReference;

public class GreenSysDBHelper {
    private  SQLiteDatabase db;
    private  DaoMaster daoMaster;
    private  DaoSession daoSession;
    private static WeakReference<GreenSysDBHelper> _daoHelper;
    private static GreenSysDBHelper _strongHelper;
    private static final String DB_NAME = "AppSystem.db";
    private static final Object _lock = new Object();

    public static final GreenSysDBHelper getInstance(Context context) {
        synchronized (_lock) {
            // The helper is also held strongly, so the GC does not clear it and the database is
            // opened only once.
            if (_daoHelper == null || _daoHelper.get() == null) {
                GreenSysDBHelper helper = new GreenSysDBHelper(context);
                _strongHelper = helper;
                _daoHelper = new WeakReference<>(helper);
            }
            return _daoHelper.get();
        }
    }

    private GreenSysDBHelper(Context context) {
        DaoMaster.OpenHelper helper = new GdOpenHelper(context, DB_NAME, null);
        // getWritableDatabase creates or upgrades the file on first use, so the first getInstance
        // call does disk work on the calling thread.
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * 获取session
     */
    public DaoSession getSession() {
        return daoSession;
    }

    public void clearDatabase() {
        // Tables are dropped with IF EXISTS before being created without IF NOT EXISTS, so they
        // are empty afterwards; reversing the two calls would make the create fail on the existing
        // tables.
        DaoMaster.dropAllTables(db, true);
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
