/*
 * Reads and writes LocalPostFeedback objects in the _LOCAL_POST_FEEDBACK table for greenDAO, with
 * the autoincrement ID column as the Long primary key. The schema and the bind and read methods
 * share one column order: id, messageKey, data, isLoading, so property index i is cursor column
 * offset+i and statement parameter i+1. When an entity without an id is inserted,
 * updateKeyAfterInsert stores the generated row id back into it, and getKey then returns it.
 */
package com.midero.db.green.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.user.bean.LocalPostFeedback;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "_LOCAL_POST_FEEDBACK".
 */
public class LocalPostFeedbackDao extends AbstractDao<LocalPostFeedback, Long> {

    public static final String TABLENAME = "_LOCAL_POST_FEEDBACK";

    /**
     * Properties of entity LocalPostFeedback.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property MessageKey = new Property(1, String.class, "messageKey", false, "MESSAGE_KEY");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        /**
         * IsLoading is a primitive boolean, so its column is NOT NULL and holds 1 or 0.
         */
        public final static Property IsLoading = new Property(3, boolean.class, "isLoading", false, "IS_LOADING");
    }


    public LocalPostFeedbackDao(DaoConfig config) {
        super(config);
    }

    public LocalPostFeedbackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"_LOCAL_POST_FEEDBACK\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_KEY\" TEXT ," + // 1: messageKey
                "\"DATA\" TEXT ," + // 2: data
                "\"IS_LOADING\" INTEGER NOT NULL);"); // 3: isLoading
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"_LOCAL_POST_FEEDBACK\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalPostFeedback entity) {
        // The cleared statement starts with every parameter NULL, so each null field skipped below
        // stays NULL instead of carrying over from the last bind.
        stmt.clearBindings();

        Long id = entity.getId();
        // Binding is skipped for a null id so the AUTOINCREMENT column generates one; if 4 is the
        // largest id ever used in the table, the new row gets 5.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String messageKey = entity.getMessageKey();
        if (messageKey != null) {
            stmt.bindString(2, messageKey);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
        stmt.bindLong(4, entity.getIsLoading() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the primary key from column offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalPostFeedback readEntity(Cursor cursor, int offset) {
        // The argument order matches the constructor and the column order; isLoading comes back
        // true for any nonzero short.
        LocalPostFeedback entity = new LocalPostFeedback( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.getShort(offset + 3) != 0
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalPostFeedback entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsLoading(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(LocalPostFeedback entity, long rowId) {
        // The generated id is both set on the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalPostFeedback entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
