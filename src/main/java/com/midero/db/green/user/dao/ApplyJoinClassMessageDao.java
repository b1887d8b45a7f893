/*
 * Maps ApplyJoinClassMessage objects to rows of APPLY_JOIN_CLASS_MESSAGE for greenDAO, with PKG_ID
 * as a long key. createTable and dropTable run raw DDL, and GreenUserDBHelper's onUpgrade calls
 * createTable with ifNotExists true when upgrading from below 520. On writes, bindValues copies
 * the getters into statement slots 1 to 13 in column order. On reads, readKey and the two
 * readEntity methods pull the same columns from a cursor, starting at the given offset. After an
 * insert, updateKeyAfterInsert stores the new row id on the entity.
 */
package com.midero.db.green.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.user.bean.ApplyJoinClassMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "APPLY_JOIN_CLASS_MESSAGE".
*/
public class ApplyJoinClassMessageDao extends AbstractDao<ApplyJoinClassMessage, Long> {

    public static final String TABLENAME = "APPLY_JOIN_CLASS_MESSAGE";

    /**
     * Properties of entity ApplyJoinClassMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: the bind slot is ordinal + 1 and the cursor index
         * is offset + ordinal. Only PkgId has the primary-key flag set.
         */
        public final static Property PkgId = new Property(0, long.class, "pkgId", true, "PKG_ID");
        public final static Property PushMessageBean = new Property(1, String.class, "pushMessageBean", false, "PUSH_MESSAGE_BEAN");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Txt = new Property(3, String.class, "txt", false, "TXT");
        public final static Property ClazzId = new Property(4, String.class, "clazzId", false, "CLAZZ_ID");
        public final static Property StudentId = new Property(5, String.class, "studentId", false, "STUDENT_ID");
        public final static Property JoinUserId = new Property(6, String.class, "joinUserId", false, "JOIN_USER_ID");
        public final static Property JoinType = new Property(7, int.class, "joinType", false, "JOIN_TYPE");
        public final static Property ShowPortrait = new Property(8, String.class, "showPortrait", false, "SHOW_PORTRAIT");
        public final static Property StudentName = new Property(9, String.class, "studentName", false, "STUDENT_NAME");
        public final static Property ClazzAuditId = new Property(10, String.class, "clazzAuditId", false, "CLAZZ_AUDIT_ID");
        public final static Property AuditUserName = new Property(11, String.class, "auditUserName", false, "AUDIT_USER_NAME");
        public final static Property AuditText = new Property(12, String.class, "auditText", false, "AUDIT_TEXT");
    };


    public ApplyJoinClassMessageDao(DaoConfig config) {
        super(config);
    }
    
    public ApplyJoinClassMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, both the table and its index are skipped when present, so a
        // repeated call leaves an existing table and its rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The nullable columns are STUDENT_ID and SHOW_PORTRAIT through AUDIT_TEXT, and these are
        // the ones bindValues and readEntity check for null. PKG_ID, as INTEGER PRIMARY KEY, is
        // SQLite's row id alias.
        db.execSQL("CREATE TABLE " + constraint + "\"APPLY_JOIN_CLASS_MESSAGE\" (" + //
                "\"PKG_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: pkgId
                "\"PUSH_MESSAGE_BEAN\" TEXT NOT NULL ," + // 1: pushMessageBean
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"TXT\" TEXT NOT NULL ," + // 3: txt
                "\"CLAZZ_ID\" TEXT NOT NULL ," + // 4: clazzId
                "\"STUDENT_ID\" TEXT," + // 5: studentId
                "\"JOIN_USER_ID\" TEXT NOT NULL ," + // 6: joinUserId
                "\"JOIN_TYPE\" INTEGER NOT NULL ," + // 7: joinType
                "\"SHOW_PORTRAIT\" TEXT," + // 8: showPortrait
                "\"STUDENT_NAME\" TEXT," + // 9: studentName
                "\"CLAZZ_AUDIT_ID\" TEXT," + // 10: clazzAuditId
                "\"AUDIT_USER_NAME\" TEXT," + // 11: auditUserName
                "\"AUDIT_TEXT\" TEXT);"); // 12: auditText
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_APPLY_JOIN_CLASS_MESSAGE_PKG_ID ON APPLY_JOIN_CLASS_MESSAGE" +
                " (\"PKG_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLY_JOIN_CLASS_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ApplyJoinClassMessage entity) {
        // A compiled statement can run again with new values. Without clearing, a slot skipped for
        // a null field would keep the earlier value instead of becoming NULL.
        stmt.clearBindings();
        // The key is a primitive long and always bound, so an entity whose pkgId was never set is
        // written with key 0.
        stmt.bindLong(1, entity.getPkgId());
        stmt.bindString(2, entity.getPushMessageBean());
        stmt.bindLong(3, entity.getTime());
        stmt.bindString(4, entity.getTxt());
        stmt.bindString(5, entity.getClazzId());
 
        // Example: an application with studentId null leaves slot 6 cleared, so STUDENT_ID is
        // stored as NULL and read back as null.
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(6, studentId);
        }
        stmt.bindString(7, entity.getJoinUserId());
        stmt.bindLong(8, entity.getJoinType());
 
        String showPortrait = entity.getShowPortrait();
        if (showPortrait != null) {
            stmt.bindString(9, showPortrait);
        }
 
        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(10, studentName);
        }
 
        String clazzAuditId = entity.getClazzAuditId();
        if (clazzAuditId != null) {
            stmt.bindString(11, clazzAuditId);
        }
 
        String auditUserName = entity.getAuditUserName();
        if (auditUserName != null) {
            stmt.bindString(12, auditUserName);
        }
 
        String auditText = entity.getAuditText();
        if (auditText != null) {
            stmt.bindString(13, auditText);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column, so offset + 0 holds PKG_ID.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ApplyJoinClassMessage readEntity(Cursor cursor, int offset) {
        // Only the columns that may be NULL are tested with isNull; the NOT NULL ones are read
        // directly.
        ApplyJoinClassMessage entity = new ApplyJoinClassMessage( //
            cursor.getLong(offset + 0), // pkgId
            cursor.getString(offset + 1), // pushMessageBean
            cursor.getLong(offset + 2), // time
            cursor.getString(offset + 3), // txt
            cursor.getString(offset + 4), // clazzId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // studentId
            cursor.getString(offset + 6), // joinUserId
            cursor.getInt(offset + 7), // joinType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // showPortrait
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // studentName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // clazzAuditId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // auditUserName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // auditText
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ApplyJoinClassMessage entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructor-based
        // readEntity, so the two must change together.
        entity.setPkgId(cursor.getLong(offset + 0));
        entity.setPushMessageBean(cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setTxt(cursor.getString(offset + 3));
        entity.setClazzId(cursor.getString(offset + 4));
        entity.setStudentId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setJoinUserId(cursor.getString(offset + 6));
        entity.setJoinType(cursor.getInt(offset + 7));
        entity.setShowPortrait(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStudentName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClazzAuditId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAuditUserName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAuditText(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ApplyJoinClassMessage entity, long rowId) {
        // PKG_ID aliases the row id, so rowId equals the stored key; e.g. an insert that SQLite
        // numbers 7 leaves pkgId at 7.
        entity.setPkgId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ApplyJoinClassMessage entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getPkgId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, letting the base class accept updates for this DAO's entities.
        return true;
    }
    
}
