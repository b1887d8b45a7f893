/*
 * Maps StuImgParent objects to rows of an eight-column table that has no primary key. createTable
 * and dropTable manage the table and its student-id index. bindValues copies an entity's fields
 * into a compiled statement, and both readEntity methods turn a cursor row back into an entity in
 * the same column order. Because the key type is Void, every key method returns null, so there is
 * no key to look up or track rows by.
 */
package com.midero.db.green.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.user.bean.StuImgParent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STU_IMG_PARENT".
*/
public class StuImgParentDao extends AbstractDao<StuImgParent, Void> {

    public static final String TABLENAME = "STU_IMG_PARENT";

    /**
     * Properties of entity StuImgParent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal used with the cursor offset in readEntity. The
         * parameter index in bindValues is one higher, because SQLite parameters start at 1.
         */
        public final static Property StudentId = new Property(0, String.class, "studentId", false, "STUDENT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Portrait = new Property(3, String.class, "portrait", false, "PORTRAIT");
        public final static Property ParentIdentity = new Property(4, String.class, "parentIdentity", false, "PARENT_IDENTITY");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property ClazzId = new Property(6, String.class, "clazzId", false, "CLAZZ_ID");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
    };


    public StuImgParentDao(DaoConfig config) {
        super(config);
    }
    
    public StuImgParentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the index statement, so calling with true on a database that
        // already has the table and index does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STUDENT_ID, USER_ID and CREATE_TIME are NOT NULL, matching the three values bindValues
        // binds unconditionally. The index created next serves queries that filter on STUDENT_ID.
        db.execSQL("CREATE TABLE " + constraint + "\"STU_IMG_PARENT\" (" + //
                "\"STUDENT_ID\" TEXT NOT NULL ," + // 0: studentId
                "\"NAME\" TEXT," + // 1: name
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"PORTRAIT\" TEXT," + // 3: portrait
                "\"PARENT_IDENTITY\" TEXT," + // 4: parentIdentity
                "\"USER_ID\" TEXT NOT NULL ," + // 5: userId
                "\"CLAZZ_ID\" TEXT," + // 6: clazzId
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 7: createTime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_STU_IMG_PARENT_STUDENT_ID ON STU_IMG_PARENT" +
                " (\"STUDENT_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STU_IMG_PARENT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StuImgParent entity) {
        // The compiled statement is reused across entities, and a parameter left unbound is NULL
        // only after clearing. Without this step, a null name would keep the previous entity's
        // name.
        stmt.clearBindings();
 
        // studentId is bound without a null check, so it must be non-null: bindString rejects null
        // with an IllegalArgumentException, and the column is NOT NULL anyway.
        stmt.bindString(1, entity.getStudentId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(4, portrait);
        }
 
        String parentIdentity = entity.getParentIdentity();
        if (parentIdentity != null) {
            stmt.bindString(5, parentIdentity);
        }
        // userId must be non-null for the same reason as studentId.
        stmt.bindString(6, entity.getUserId());
 
        String clazzId = entity.getClazzId();
        if (clazzId != null) {
            stmt.bindString(7, clazzId);
        }
        // createTime is a primitive long, so it always has a value; its ordinal 7 becomes
        // parameter 8 here.
        stmt.bindLong(8, entity.getCreateTime());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public StuImgParent readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the entity can be
        // read from a row where other columns come first. NOT NULL columns are read without an
        // isNull check.
        StuImgParent entity = new StuImgParent( //
            cursor.getString(offset + 0), // studentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // portrait
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parentIdentity
            cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // clazzId
            cursor.getLong(offset + 7) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StuImgParent entity, int offset) {
        // Fills an existing object instead of creating one, and must read the same columns in the
        // same order as the version above.
        entity.setStudentId(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPortrait(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentIdentity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.getString(offset + 5));
        entity.setClazzId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
     }
    
    /**
     * The row id that SQLite assigns on insert is discarded, because there is no key field to
     * store it in.
     */
    @Override
    protected Void updateKeyAfterInsert(StuImgParent entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(StuImgParent entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
