/*
 * Maps a cached class announcement to the CLASS_POST table: a post id, an optional student id, a
 * class id, a creation time and a data string. No column is unique, so the table does not stop the
 * same post id from appearing in several rows. Each of the three id columns gets its own index.
 * Entities are written through bindValues and rebuilt by readEntity, and no primary key is mapped.
 */
package com.midero.db.green.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.cache.bean.ClassPost;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 班级公告数据
 */
public class ClassPostDao extends AbstractDao<ClassPost, Void> {

    public static final String TABLENAME = "CLASS_POST";

    /**
     * Properties of entity ClassPost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals: POST_ID 0, STUDENT_ID 1, CLASS_ID 2, CREATED_AT 3, DATA 4; bind indexes are
         * one higher.
         */
        public final static Property PostId = new Property(0, String.class, "postId", false, "POST_ID");
        public final static Property StudentId = new Property(1, String.class, "studentId", false, "STUDENT_ID");
        public final static Property ClassId = new Property(2, String.class, "classId", false, "CLASS_ID");
        public final static Property CreatedAt = new Property(3, long.class, "createdAt", false, "CREATED_AT");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
    };


    public ClassPostDao(DaoConfig config) {
        super(config);
    }

    public ClassPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix goes on the table and all three indexes, so a repeated
        // call with ifNotExists true changes nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // STUDENT_ID is the only column without NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_POST\" (" + //
                "\"POST_ID\" TEXT NOT NULL ," + // 0: postId
                "\"STUDENT_ID\" TEXT," + // 1: studentId
                "\"CLASS_ID\" TEXT NOT NULL ," + // 2: classId
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 3: createdAt
                "\"DATA\" TEXT NOT NULL );"); // 4: data
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CLASS_POST_POST_ID " +
                "ON CLASS_POST" +
                " (\"POST_ID\");");
        // Separate indexes on STUDENT_ID and CLASS_ID serve queries that filter posts by student
        // or by class.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CLASS_POST_STUDENT_ID " +
                "ON CLASS_POST" +
                " (\"STUDENT_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CLASS_POST_CLASS_ID " +
                "ON CLASS_POST" +
                " (\"CLASS_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_POST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClassPost entity) {
        // Clearing is needed because studentId may be skipped below; otherwise a reused statement
        // would keep the last row's student id.
        stmt.clearBindings();

        // postId, classId and data go through bindString, which rejects null, so all three must be
        // set.
        stmt.bindString(1, entity.getPostId());

        // Example: a post with studentId null binds only positions 1, 3, 4 and 5, leaving
        // STUDENT_ID NULL.
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(2, studentId);
        }
        stmt.bindString(3, entity.getClassId());
        stmt.bindLong(4, entity.getCreatedAt());
        stmt.bindString(5, entity.getData());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    } 

    /** @inheritdoc */
    @Override
    public ClassPost readEntity(Cursor cursor, int offset) {
        // offset points at POST_ID; studentId is read behind an isNull check, so a NULL column
        // becomes Java null.
        ClassPost entity = new ClassPost( //
            cursor.getString(offset + 0), // postId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // studentId
            cursor.getString(offset + 2), // classId
            cursor.getLong(offset + 3), // createdAt
            cursor.getString(offset + 4) // data
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClassPost entity, int offset) {
        // Refreshes an existing instance, using the same column order and null handling as the
        // constructor path.
        entity.setPostId(cursor.getString(offset + 0));
        entity.setStudentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassId(cursor.getString(offset + 2));
        entity.setCreatedAt(cursor.getLong(offset + 3));
        entity.setData(cursor.getString(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(ClassPost entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(ClassPost entity) {
        // No key is mapped, so null is returned for every entity.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
