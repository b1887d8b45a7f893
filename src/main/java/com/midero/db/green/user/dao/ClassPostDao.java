/*
 * Maps ClassPost objects to and from rows of the _CLASS_POST table for greenDAO. The static
 * createTable and dropTable build the schema, bindValues writes an entity's five fields into an
 * insert or update statement, and the two readEntity overloads read them back from a cursor. All
 * three rely on one column order: property index i is cursor column offset+i and statement
 * parameter i+1. The table has no primary key, so every key method returns null.
 */
package com.midero.db.green.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.user.bean.ClassPost;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "_CLASS_POST".
 */
public class ClassPostDao extends AbstractDao<ClassPost, Void> {

    public static final String TABLENAME = "_CLASS_POST";

    /**
     * Properties of entity ClassPost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal, Java type, property name, primary-key flag and column name here must agree
         * with createTable, bindValues and readEntity; no property is flagged as a key.
         */
        public final static Property PostId = new Property(0, String.class, "postId", false, "POST_ID");
        public final static Property StudentId = new Property(1, String.class, "studentId", false, "STUDENT_ID");
        public final static Property ClassId = new Property(2, String.class, "classId", false, "CLASS_ID");
        public final static Property CreatedAt = new Property(3, long.class, "createdAt", false, "CREATED_AT");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
    }


    public ClassPostDao(DaoConfig config) {
        super(config);
    }

    public ClassPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"_CLASS_POST\" (" + //
                "\"POST_ID\" TEXT ," + // 0: postId
                "\"STUDENT_ID\" TEXT ," + // 1: studentId
                "\"CLASS_ID\" TEXT ," + // 2: classId
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 3: createdAt
                "\"DATA\" TEXT);"); // 4: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"_CLASS_POST\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ClassPost entity) {
        // Clearing first matters because greenDAO reuses the statement: a null field below is
        // simply not bound, and without the clear it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();

        String postId = entity.getPostId();
        if (postId != null) {
            stmt.bindString(1, postId);
        }

        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(2, studentId);
        }

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(3, classId);
        }
        // createdAt is a primitive long in a NOT NULL column, so it is bound unconditionally.
        stmt.bindLong(4, entity.getCreatedAt());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Without a key column there is nothing to read, so the Void key is always null.
        return null;
    }

    @Override
    public ClassPost readEntity(Cursor cursor, int offset) {
        // offset lets the columns start partway into a wider cursor; with offset 2, postId comes
        // from column 2 and data from column 6.
        ClassPost entity = new ClassPost( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.getLong(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClassPost entity, int offset) {
        entity.setPostId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStudentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedAt(cursor.getLong(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * The SQLite row id from the insert is discarded because the entity has no field to hold it.
     */
    @Override
    protected Void updateKeyAfterInsert(ClassPost entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(ClassPost entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
