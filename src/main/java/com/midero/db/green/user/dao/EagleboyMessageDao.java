/*
 * Maps EagleboyMessage objects to and from rows of the _EAGLEBOY_MESSAGE table for greenDAO.
 * createTable and dropTable manage the schema, bindValues copies the six fields into statement
 * parameters one to six, and the readEntity overloads rebuild or refill an entity from cursor
 * columns offset to offset+5. Binding and reading depend on the same column order as the
 * Properties ordinals. ID is an ordinary text column, not a primary key, so the key type is Void
 * and no key is ever returned.
 */
package com.midero.db.green.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.user.bean.EagleboyMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "_EAGLEBOY_MESSAGE".
 */
public class EagleboyMessageDao extends AbstractDao<EagleboyMessage, Void> {

    public static final String TABLENAME = "_EAGLEBOY_MESSAGE";

    /**
     * Properties of entity EagleboyMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id has its primary-key flag set to false despite its name, which is why this DAO has no
         * key handling.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property CreateAt = new Property(1, long.class, "createAt", false, "CREATE_AT");
        public final static Property Category = new Property(2, String.class, "category", false, "CATEGORY");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property PublishAt = new Property(4, long.class, "publishAt", false, "PUBLISH_AT");
        /**
         * OptStatus uses the boxed Integer type, so unlike the two long timestamps it may be null
         * and its column allows NULL.
         */
        public final static Property OptStatus = new Property(5, Integer.class, "optStatus", false, "OPT_STATUS");
    }


    public EagleboyMessageDao(DaoConfig config) {
        super(config);
    }

    public EagleboyMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"_EAGLEBOY_MESSAGE\" (" + //
                "\"ID\" TEXT ," + // 0: id
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 1: createAt
                "\"CATEGORY\" TEXT ," + // 2: category
                "\"DATA\" TEXT ," + // 3: data
                "\"PUBLISH_AT\" INTEGER NOT NULL ," + // 4: publishAt
                "\"OPT_STATUS\" INTEGER);"); // 5: optStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"_EAGLEBOY_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EagleboyMessage entity) {
        // Clearing stops a skipped null field from keeping the value bound for the previous
        // entity.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // createAt and publishAt are primitive longs backed by NOT NULL columns, so both are
        // always bound and are read without an isNull check.
        stmt.bindLong(2, entity.getCreateAt());

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(3, category);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
        stmt.bindLong(5, entity.getPublishAt());

        Integer optStatus = entity.getOptStatus();
        if (optStatus != null) {
            // The Integer is unboxed and widened to long because SQLiteStatement binds integers
            // only as long; a null optStatus leaves parameter 6 unbound, storing NULL.
            stmt.bindLong(6, optStatus);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public EagleboyMessage readEntity(Cursor cursor, int offset) {
        // The null checks keep SQL NULL as Java null for the text columns and optStatus; the
        // argument order must match the constructor's parameter order.
        EagleboyMessage entity = new EagleboyMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
            cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.getLong(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EagleboyMessage entity, int offset) {
        // This overload refills an existing entity in place instead of allocating a new one,
        // setting every field including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateAt(cursor.getLong(offset + 1));
        entity.setCategory(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPublishAt(cursor.getLong(offset + 4));
        entity.setOptStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected Void updateKeyAfterInsert(EagleboyMessage entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(EagleboyMessage entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
