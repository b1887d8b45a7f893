/*
 * Builds and manages the SQLite schema for eleven entity tables through greenDAO. Static helpers
 * create or drop every table in one pass, and an SQLiteOpenHelper subclass runs the create step
 * when a new database file is opened. Constructing the master registers each DAO class with the
 * base class, which keeps one configuration per DAO in daoConfigMap. newSession then hands that
 * map to a DaoSession, which copies it per session. SCHEMA_VERSION is what the open helper
 * compares against the stored database version to decide whether onUpgrade runs.
 */
package com.midero.db.green.user.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases the next time
     * they are opened. With DevOpenHelper that means every table is dropped and recreated empty.
     */
    public static final int SCHEMA_VERSION = 570;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // This list, the drop list below and the registration list in the constructor must name
        // the same DAOs. A DAO left out of one of them would get a table without a config, or a
        // config without a table.
        EagleboyMessageDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        NotiMessageDao.createTable(db, ifNotExists);
        LocalClassPostDao.createTable(db, ifNotExists);
        ClassPostDao.createTable(db, ifNotExists);
        ClassDetailDao.createTable(db, ifNotExists);
        StuImgParentDao.createTable(db, ifNotExists);
        LocalPostFeedbackDao.createTable(db, ifNotExists);
        ClassReportMessageDao.createTable(db, ifNotExists);
        ApplyJoinClassMessageDao.createTable(db, ifNotExists);
        VideoPlayRecordDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        EagleboyMessageDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        NotiMessageDao.dropTable(db, ifExists);
        LocalClassPostDao.dropTable(db, ifExists);
        ClassPostDao.dropTable(db, ifExists);
        ClassDetailDao.dropTable(db, ifExists);
        StuImgParentDao.dropTable(db, ifExists);
        LocalPostFeedbackDao.dropTable(db, ifExists);
        ClassReportMessageDao.dropTable(db, ifExists);
        ApplyJoinClassMessageDao.dropTable(db, ifExists);
        VideoPlayRecordDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is used because onCreate only runs for a database that has no tables yet, so
            // plain CREATE TABLE statements suffice.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing when an older schema lacked one of the tables.
            // All stored rows are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(EagleboyMessageDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(NotiMessageDao.class);
        registerDaoClass(LocalClassPostDao.class);
        registerDaoClass(ClassPostDao.class);
        registerDaoClass(ClassDetailDao.class);
        registerDaoClass(StuImgParentDao.class);
        registerDaoClass(LocalPostFeedbackDao.class);
        registerDaoClass(ClassReportMessageDao.class);
        registerDaoClass(ApplyJoinClassMessageDao.class);
        registerDaoClass(VideoPlayRecordDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope, for example IdentityScopeType.None for a session that
        // caches nothing.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
