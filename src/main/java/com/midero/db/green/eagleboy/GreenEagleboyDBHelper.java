/*
 * Opens one SQLite database per user id, with the file name built from DB_NAME, and hands out a
 * greenDAO DaoSession for it. getInstance keeps at most one live helper behind a soft reference,
 * under a lock. Asking for a different user closes the current database and opens the new one, so
 * sessions taken from the old helper then point at a closed database. The constructor opens
 * everything eagerly, and clearDatabase rebuilds the tables on that same connection.
 */
package com.midero.db.green.eagleboy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.midero.db.green.eagleboy.dao.DaoMaster;
import com.midero.db.green.eagleboy.dao.DaoSession;

import java.lang.ref.SoftReference;

public class GreenEagleboyDBHelper {
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private static SoftReference<GreenEagleboyDBHelper> _daoHelper = null;
    private String belongUserId;
    /**
     * 每个用户一个库
     */
    private static final String DB_NAME = "eagleboy__%s.db";
    private static final Object _lock=new Object();

    public static final GreenEagleboyDBHelper getInstance(Context context, String userId) {
        synchronized (_lock){
            GreenEagleboyDBHelper old = _daoHelper == null ? null : _daoHelper.get();
            // The match ignores case, but the file name keeps the first caller's casing: after
            // getInstance(ctx, "u1"), a call with "U1" returns the same helper on eagleboy__u1.db.
            if (old == null || !old.belongUserId.equalsIgnoreCase(userId)) {
                if (old != null) {
                    old.db.close();
                }
                GreenEagleboyDBHelper helper = new GreenEagleboyDBHelper(context, userId);
                _daoHelper = new SoftReference<>(helper);
                old = helper;
            }
            return old;
        }
    }

    private GreenEagleboyDBHelper(Context context, String userId) {
        this.belongUserId = userId;
        DaoMaster.OpenHelper helper = new GdOpenHelper(context, String.format(DB_NAME, userId), null);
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
        // Dropping with IF EXISTS first lets the following create run without IF NOT EXISTS, so
        // the two calls cannot be swapped.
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
