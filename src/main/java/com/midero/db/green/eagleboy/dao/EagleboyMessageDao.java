/*
 * Maps EagleboyMessage objects to rows of the EAGLEBOY_MESSAGE table for greenDAO. Properties
 * gives each field a column ordinal, and createTable lays out the columns in that order.
 * bindValues writes them as 1-based statement parameters (ordinal + 1), and both readEntity
 * methods read them at cursor column offset + ordinal, so all three must change together. The
 * entity has no primary key, so readKey, getKey and updateKeyAfterInsert all return null.
 */
package com.midero.db.green.eagleboy.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.eagleboy.bean.EagleboyMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EAGLEBOY_MESSAGE".
*/
public class EagleboyMessageDao extends AbstractDao<EagleboyMessage, Void> {

    public static final String TABLENAME = "EAGLEBOY_MESSAGE";

    /**
     * Properties of entity EagleboyMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * ID is not a key here, but createTable makes its column UNIQUE, so SQLite rejects a
         * second row with the same id.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property CreateAt = new Property(1, long.class, "createAt", false, "CREATE_AT");
        public final static Property Category = new Property(2, String.class, "category", false, "CATEGORY");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property PublishAt = new Property(4, long.class, "publishAt", false, "PUBLISH_AT");
        public final static Property OptStatus = new Property(5, Integer.class, "optStatus", false, "OPT_STATUS");
    };


    public EagleboyMessageDao(DaoConfig config) {
        super(config);
    }
    
    public EagleboyMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "EAGLEBOY_MESSAGE" (...), which does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EAGLEBOY_MESSAGE\" (" + //
                "\"ID\" TEXT NOT NULL UNIQUE ," + // 0: id
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 1: createAt
                "\"CATEGORY\" TEXT NOT NULL ," + // 2: category
                "\"DATA\" TEXT," + // 3: data
                "\"PUBLISH_AT\" INTEGER NOT NULL ," + // 4: publishAt
                "\"OPT_STATUS\" INTEGER);"); // 5: optStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EAGLEBOY_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EagleboyMessage entity) {
        // The statement may be reused across entities; clearing first makes a skipped nullable
        // column bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // ID, CATEGORY and the two long columns are NOT NULL and are bound without a check;
        // Android's bindString throws IllegalArgumentException for a null string.
        stmt.bindString(1, entity.getId());
        stmt.bindLong(2, entity.getCreateAt());
        stmt.bindString(3, entity.getCategory());
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
        stmt.bindLong(5, entity.getPublishAt());
 
        Integer optStatus = entity.getOptStatus();
        if (optStatus != null) {
            // The Integer is unboxed to int and widened to long, so an optStatus of 3 is stored as
            // INTEGER 3.
            stmt.bindLong(6, optStatus);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public EagleboyMessage readEntity(Cursor cursor, int offset) {
        // offset is the cursor column holding ID; with offset 2, DATA is read from column 5.
        EagleboyMessage entity = new EagleboyMessage( //
            cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // createAt
            cursor.getString(offset + 2), // category
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // data
            cursor.getLong(offset + 4), // publishAt
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // optStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EagleboyMessage entity, int offset) {
        // Fills an existing object in place, using the same column mapping as the constructor path
        // above.
        entity.setId(cursor.getString(offset + 0));
        entity.setCreateAt(cursor.getLong(offset + 1));
        entity.setCategory(cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPublishAt(cursor.getLong(offset + 4));
        entity.setOptStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(EagleboyMessage entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(EagleboyMessage entity) {
        return null;
    }

}
