/*
 * Maps ClassReportMessage objects to rows of CLASS_REPORT_MESSAGE, which has no primary key, so
 * the key type is Void and every key method returns null. GreenUserDBHelper's onUpgrade calls
 * createTable with ifNotExists true when upgrading from below version 420. bindValues writes the
 * six fields into slots 1 to 6 in column order. The readEntity methods read them back from offset
 * + 0 to offset + 5 and test isNull only on the three nullable columns.
 */
package com.midero.db.green.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.user.bean.ClassReportMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CLASS_REPORT_MESSAGE".
*/
public class ClassReportMessageDao extends AbstractDao<ClassReportMessage, Void> {

    public static final String TABLENAME = "CLASS_REPORT_MESSAGE";

    /**
     * Properties of entity ClassReportMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CrId = new Property(0, String.class, "crId", false, "CR_ID");
        public final static Property ClazzId = new Property(1, String.class, "clazzId", false, "CLAZZ_ID");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property UserType = new Property(4, Integer.class, "userType", false, "USER_TYPE");
        public final static Property OptStatus = new Property(5, Integer.class, "optStatus", false, "OPT_STATUS");
    };


    public ClassReportMessageDao(DaoConfig config) {
        super(config);
    }
    
    public ClassReportMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CR_ID is NOT NULL UNIQUE, so inserting a second report with the same crId fails with a
        // constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_REPORT_MESSAGE\" (" + //
                "\"CR_ID\" TEXT NOT NULL UNIQUE ," + // 0: crId
                "\"CLAZZ_ID\" TEXT NOT NULL ," + // 1: clazzId
                "\"DATA\" TEXT," + // 2: data
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"USER_TYPE\" INTEGER," + // 4: userType
                "\"OPT_STATUS\" INTEGER);"); // 5: optStatus
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CLASS_REPORT_MESSAGE_CLAZZ_ID ON CLASS_REPORT_MESSAGE" +
                " (\"CLAZZ_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_REPORT_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClassReportMessage entity) {
        // Clearing the bindings lets a null data, userType or optStatus reach the table as NULL
        // rather than as a value left from an earlier run of the statement.
        stmt.clearBindings();
        stmt.bindString(1, entity.getCrId());
        stmt.bindString(2, entity.getClazzId());
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
        stmt.bindLong(4, entity.getTime());
 
        Integer userType = entity.getUserType();
        if (userType != null) {
            // The boxed Integer is unboxed to long for bindLong only after the null check, so a
            // null userType is skipped rather than throwing.
            stmt.bindLong(5, userType);
        }
 
        Integer optStatus = entity.getOptStatus();
        if (optStatus != null) {
            stmt.bindLong(6, optStatus);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ClassReportMessage readEntity(Cursor cursor, int offset) {
        // The isNull tests let a NULL USER_TYPE or OPT_STATUS come back as a null Integer,
        // matching the null that bindValues skipped.
        ClassReportMessage entity = new ClassReportMessage( //
            cursor.getString(offset + 0), // crId
            cursor.getString(offset + 1), // clazzId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
            cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // userType
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // optStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClassReportMessage entity, int offset) {
        // Uses the same column mapping as the constructor-based readEntity, so the two must change
        // together.
        entity.setCrId(cursor.getString(offset + 0));
        entity.setClazzId(cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setUserType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOptStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(ClassReportMessage entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ClassReportMessage entity) {
        // No key exists, so every entity gives null.
        return null;
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
