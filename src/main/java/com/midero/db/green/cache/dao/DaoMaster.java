/*
 * Defines the cache schema at version 530 and ties the seven table DAOs together. The static
 * createAllTables and dropAllTables walk the same list of tables, and the open helpers use them.
 * OpenHelper creates everything when the database is first created. DevOpenHelper drops and
 * recreates everything on upgrade, discarding cached rows. An instance registers each DAO class so
 * newSession can build a DaoSession from the resulting config map.
 */
package com.midero.db.green.cache.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 530): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it sends existing database files through onUpgrade,
     * which here wipes all tables.
     */
    public static final int SCHEMA_VERSION = 530;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // A table added to the schema must appear here, in dropAllTables, in the constructor's
        // registrations and in DaoSession; otherwise DaoSession's config lookup returns null and
        // construction fails.
        StudentInfoDao.createTable(db, ifNotExists);
        UserBookrackDao.createTable(db, ifNotExists);
        ClassPostDao.createTable(db, ifNotExists);
        FeedbackInfoDao.createTable(db, ifNotExists);
        GeneralCacheDao.createTable(db, ifNotExists);
        BookReadHistoryDao.createTable(db, ifNotExists);
        ActivityListCacheDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        StudentInfoDao.dropTable(db, ifExists);
        UserBookrackDao.dropTable(db, ifExists);
        ClassPostDao.dropTable(db, ifExists);
        FeedbackInfoDao.dropTable(db, ifExists);
        GeneralCacheDao.dropTable(db, ifExists);
        BookReadHistoryDao.dropTable(db, ifExists);
        ActivityListCacheDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs on a newly created database that holds no
            // tables yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables are dropped with IF EXISTS, so a missing table does not abort the upgrade
            // before onCreate rebuilds them.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds the DaoConfig, keyed by DAO class, that DaoSession later clones.
        registerDaoClass(StudentInfoDao.class);
        registerDaoClass(UserBookrackDao.class);
        registerDaoClass(ClassPostDao.class);
        registerDaoClass(FeedbackInfoDao.class);
        registerDaoClass(GeneralCacheDao.class);
        registerDaoClass(BookReadHistoryDao.class);
        registerDaoClass(ActivityListCacheDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Uses IdentityScopeType.Session; the overload below lets callers choose another scope
        // type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
