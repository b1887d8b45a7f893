/*
 * Keeps one greenDAO cache database per user and hands out a DaoSession over it, with the database
 * file named from the user id. getInstance keeps a single current helper in a static soft
 * reference guarded by a lock. Asking for a different user closes the current database and opens
 * that user's file. clearDatabase and the inner open helper both reset the schema by dropping and
 * recreating every table.
 */
package com.midero.db.green.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.midero.db.green.cache.dao.DaoMaster;
import com.midero.db.green.cache.dao.DaoSession;

import java.lang.ref.SoftReference;

/**
 * greendao for 用户缓存
 */
public class GreenUserCacheDBHelper {
    private static final String DB_NAME="user_cache_db_%s.cache";
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * Soft reference, so the helper and its open database may be reclaimed under memory pressure;
     * the next getInstance call then builds a new one.
     */
    private static SoftReference<GreenUserCacheDBHelper> _daoHelper = null;
    private static final Object _lock=new Object();
    private String belongUserId;
    public static final GreenUserCacheDBHelper getInstance(Context ctx, String belongUserUid) {
        synchronized (_lock) {
            GreenUserCacheDBHelper cached = _daoHelper == null ? null : _daoHelper.get();
            // A helper is reused only when its user id matches ignoring case, so ids "ABC" and
            // "abc" share whichever file was opened first.
            if (cached == null || !cached.belongUserId.equalsIgnoreCase(belongUserUid)) {
                if (cached != null) {
                    // Once the previous user's database is closed, any DaoSession taken from that
                    // helper can no longer be used.
                    cached.db.close();
                }
                GreenUserCacheDBHelper r = new GreenUserCacheDBHelper(ctx, belongUserUid);
                _daoHelper = new SoftReference<GreenUserCacheDBHelper>(r);
                cached = r;
            }
            return cached;
        }
    }
    private GreenUserCacheDBHelper(Context ctx, String belongUserUid) {
        belongUserId=belongUserUid;
        // For uid "42" the file name becomes "user_cache_db_42.cache".
        GdOpenHelper helper = new GdOpenHelper(ctx, String.format(DB_NAME, belongUserUid), null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }
    public DaoSession getSession() {
        return daoSession;
    }

    /**
     * 清空（所有）数据库
     */
    public void clearDatabase(){
        // Drops every table, then recreates them with plain CREATE TABLE, so the drop has to come
        // first.
        DaoMaster.dropAllTables(db,true);
        DaoMaster.createAllTables(db,false);
    }

    public class GdOpenHelper extends DaoMaster.DevOpenHelper{
        public GdOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Discards all cached rows on any schema version change and rebuilds the tables,
            // without the parent's logging.
            if (oldVersion != newVersion) {
                DaoMaster.dropAllTables(db, true);
                DaoMaster.createAllTables(db, false);
            }
        }
    }
}
