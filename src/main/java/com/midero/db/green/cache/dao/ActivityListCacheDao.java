/*
 * Maps cached activity-list entries to the ACTIVITY_LIST_CACHE table, where each row holds an id,
 * a time, a read flag and a data string. createTable and dropTable are static and are called by
 * DaoMaster for the whole schema. bindValues writes an entity into an insert or update statement,
 * and the two readEntity methods rebuild one from a cursor. No primary key is mapped, so the key
 * methods return null.
 */
package com.midero.db.green.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.cache.bean.ActivityListCache;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 活动列表信息
 */
public class ActivityListCacheDao extends AbstractDao<ActivityListCache, Void> {

    public static final String TABLENAME = "ACTIVITY_LIST_CACHE";

    /**
     * Properties of entity ActivityListCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give the cursor column order used by readEntity and, plus one, the
         * statement bind index used by bindValues.
         */
        public final static Property Oid = new Property(0, String.class, "oid", false, "OID");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property HasRead = new Property(2, boolean.class, "hasRead", false, "HAS_READ");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    };


    public ActivityListCacheDao(DaoConfig config) {
        super(config);
    }
    
    public ActivityListCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, both the table and its index are created only when absent; with
        // false, a call against an existing schema makes SQLite report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACTIVITY_LIST_CACHE\" (" + //
                "\"OID\" TEXT NOT NULL UNIQUE ," + // 0: oid
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"HAS_READ\" INTEGER NOT NULL ," + // 2: hasRead
                "\"DATA\" TEXT NOT NULL );"); // 3: data
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACTIVITY_LIST_CACHE_OID " +
                "ON ACTIVITY_LIST_CACHE" +
                " (\"OID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTIVITY_LIST_CACHE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ActivityListCache entity) {
        // The statement is reused between rows, so earlier bindings are cleared before new ones
        // are set.
        stmt.clearBindings();
 
        // bindString rejects null on Android, so oid and data must be non-null, matching their NOT
        // NULL columns.
        stmt.bindString(1, entity.getOid());
        stmt.bindLong(2, entity.getTime());
        // The boolean is stored as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(3, entity.getHasRead() ? 1L: 0L);
        stmt.bindString(4, entity.getData());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Key type is Void: there is no primary key column, so no key is read from a row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ActivityListCache readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, and values are read in
        // Properties ordinal order from there; with offset 0, oid comes from column 0 and data
        // from column 3.
        ActivityListCache entity = new ActivityListCache( //
            cursor.getString(offset + 0), // oid
            cursor.getLong(offset + 1), // time
            cursor.getShort(offset + 2) != 0, // hasRead
            cursor.getString(offset + 3) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActivityListCache entity, int offset) {
        // Fills an existing instance through its setters instead of constructing a new one, using
        // the same column order.
        entity.setOid(cursor.getString(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setHasRead(cursor.getShort(offset + 2) != 0);
        entity.setData(cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(ActivityListCache entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ActivityListCache entity) {
        // Returns null for every entity because no key property exists.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports that instances may be refreshed in place, which the setter-based readEntity
        // overload supports.
        return true;
    }
    
}
