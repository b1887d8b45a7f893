/*
 * Maps ClassDetail objects to rows of CLASS_DETAIL, a table of two required text columns with no
 * primary key, which is why the key type is Void. createTable and dropTable run raw DDL.
 * bindValues and readEntity move classId and data between entities and either statement slots 1
 * and 2 or cursor offsets 0 and 1. Every key method returns null, so rows carry no key value and
 * are reached through queries, helped by the index on CLASS_ID.
 */
package com.midero.db.green.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.user.bean.ClassDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CLASS_DETAIL".
*/
public class ClassDetailDao extends AbstractDao<ClassDetail, Void> {

    public static final String TABLENAME = "CLASS_DETAIL";

    /**
     * Properties of entity ClassDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ClassId = new Property(0, String.class, "classId", false, "CLASS_ID");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    };


    public ClassDetailDao(DaoConfig config) {
        super(config);
    }
    
    public ClassDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CLASS_ID has no UNIQUE constraint, so several rows may share one class id.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_DETAIL\" (" + //
                "\"CLASS_ID\" TEXT NOT NULL ," + // 0: classId
                "\"DATA\" TEXT NOT NULL );"); // 1: data
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CLASS_DETAIL_CLASS_ID ON CLASS_DETAIL" +
                " (\"CLASS_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_DETAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClassDetail entity) {
        stmt.clearBindings();
        // Both values are bound without a null check because both columns are NOT NULL; a null
        // classId or data makes bindString throw.
        stmt.bindString(1, entity.getClassId());
        stmt.bindString(2, entity.getData());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read here.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ClassDetail readEntity(Cursor cursor, int offset) {
        ClassDetail entity = new ClassDetail( //
            cursor.getString(offset + 0), // classId
            cursor.getString(offset + 1) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClassDetail entity, int offset) {
        entity.setClassId(cursor.getString(offset + 0));
        entity.setData(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(ClassDetail entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ClassDetail entity) {
        // Returns null for every entity, matching readKey.
        return null;
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
