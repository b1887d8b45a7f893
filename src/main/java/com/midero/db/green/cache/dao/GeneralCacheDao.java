/*
 * Maps GeneralCache objects, an int key paired with a text payload, to a two-column SQLite table
 * through greenDAO's AbstractDao. createTable builds the table and an index on KEY. bindValues
 * writes an entity into a statement, and the two readEntity overloads read it back, all in the
 * column order KEY then DATA. KEY is an ordinary data column, not a primary key, and the DAO's own
 * key type is Void.
 */
package com.midero.db.green.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.cache.bean.GeneralCache;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GENERAL_CACHE".
 */
public class GeneralCacheDao extends AbstractDao<GeneralCache, Void> {

    public static final String TABLENAME = "GENERAL_CACHE";

    /**
     * Properties of entity GeneralCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Stored in an INTEGER column: the int is widened to long by bindLong and read back with
         * getInt.
         */
        public final static Property Key = new Property(0, int.class, "key", false, "KEY");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    }


    public GeneralCacheDao(DaoConfig config) {
        super(config);
    }
    
    public GeneralCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is UNIQUE, so at most one row can exist per key value, and a plain insert of a
        // second row with the same key fails.
        db.execSQL("CREATE TABLE " + constraint + "\"GENERAL_CACHE\" (" + //
                "\"KEY\" INTEGER NOT NULL UNIQUE ," + // 0: key
                "\"DATA\" TEXT NOT NULL );"); // 1: data
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GENERAL_CACHE_KEY ON GENERAL_CACHE" +
                " (\"KEY\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GENERAL_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GeneralCache entity) {
        // Clears earlier bindings on the reused statement before the key goes to position 1 and
        // the data to position 2.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getKey());
        stmt.bindString(2, entity.getData());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public GeneralCache readEntity(Cursor cursor, int offset) {
        // Reads two columns from offset. For example, offset 0 takes key from column 0 and data
        // from column 1.
        GeneralCache entity = new GeneralCache( //
            cursor.getInt(offset + 0), // key
            cursor.getString(offset + 1) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GeneralCache entity, int offset) {
        entity.setKey(cursor.getInt(offset + 0));
        entity.setData(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(GeneralCache entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(GeneralCache entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
