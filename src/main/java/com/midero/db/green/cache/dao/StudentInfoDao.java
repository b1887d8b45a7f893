/*
 * Maps StudentInfo objects to a four-column SQLite table through greenDAO's AbstractDao.
 * MANAGER_USER_UID and LOCAL_BELONG_USER_ID are nullable, so bindValues skips them when they are
 * null, and both readEntity overloads test isNull before reading them. STUDENT_ID is NOT NULL but
 * not UNIQUE, so several rows may share one id. Property ordinals, cursor offsets and bind
 * positions all follow the CREATE TABLE order, and the key type is Void.
 */
package com.midero.db.green.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.cache.bean.StudentInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "STUDENT_INFO".
 */
public class StudentInfoDao extends AbstractDao<StudentInfo, Void> {

    public static final String TABLENAME = "STUDENT_INFO";

    /**
     * Properties of entity StudentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property StudentId = new Property(0, String.class, "studentId", false, "STUDENT_ID");
        public final static Property ManagerUserUid = new Property(1, String.class, "managerUserUid", false, "MANAGER_USER_UID");
        public final static Property LocalBelongUserId = new Property(2, String.class, "localBelongUserId", false, "LOCAL_BELONG_USER_ID");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    }


    public StudentInfoDao(DaoConfig config) {
        super(config);
    }
    
    public StudentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only STUDENT_ID and DATA are NOT NULL; the two user id columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDENT_INFO\" (" + //
                "\"STUDENT_ID\" TEXT NOT NULL ," + // 0: studentId
                "\"MANAGER_USER_UID\" TEXT," + // 1: managerUserUid
                "\"LOCAL_BELONG_USER_ID\" TEXT," + // 2: localBelongUserId
                "\"DATA\" TEXT NOT NULL );"); // 3: data
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_STUDENT_INFO_STUDENT_ID ON STUDENT_INFO" +
                " (\"STUDENT_ID\");");
        // Indexes LOCAL_BELONG_USER_ID for queries filtered on it. When requested, IF NOT EXISTS
        // also guards this index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_STUDENT_INFO_LOCAL_BELONG_USER_ID ON STUDENT_INFO" +
                " (\"LOCAL_BELONG_USER_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StudentInfo entity) {
        // Clearing matters here because a null user id is left unbound. On a reused statement, an
        // unbound position reads as NULL only after the previous entity's values have been
        // cleared.
        stmt.clearBindings();
        stmt.bindString(1, entity.getStudentId());
 
        // bindString rejects null, so a null value is skipped rather than bound. For example, an
        // entity with only studentId and data set binds positions 1 and 4 and leaves 2 and 3 as
        // NULL.
        String managerUserUid = entity.getManagerUserUid();
        if (managerUserUid != null) {
            stmt.bindString(2, managerUserUid);
        }
 
        String localBelongUserId = entity.getLocalBelongUserId();
        if (localBelongUserId != null) {
            stmt.bindString(3, localBelongUserId);
        }
        stmt.bindString(4, entity.getData());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public StudentInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, so a stored NULL becomes a Java null.
        // With offset 0, studentId comes from column 0 and data from column 3.
        StudentInfo entity = new StudentInfo( //
            cursor.getString(offset + 0), // studentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // managerUserUid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localBelongUserId
            cursor.getString(offset + 3) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StudentInfo entity, int offset) {
        entity.setStudentId(cursor.getString(offset + 0));
        entity.setManagerUserUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalBelongUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(StudentInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(StudentInfo entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
