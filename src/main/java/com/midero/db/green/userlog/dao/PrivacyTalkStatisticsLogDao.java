/*
 * Maps PrivacyTalkStatisticsLog to one SQLite table whose text key is msgUid. The Properties
 * indexes, the CREATE TABLE column order, the statement bind positions (index plus one) and the
 * cursor offsets (offset plus index) all follow the same order. Changing one of them means
 * changing all of them together. Both readEntity overloads decode a row, and bindValues encodes
 * one.
 */
package com.midero.db.green.userlog.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.userlog.bean.PrivacyTalkStatisticsLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PRIVACY_TALK_STATISTICS_LOG".
*/
public class PrivacyTalkStatisticsLogDao extends AbstractDao<PrivacyTalkStatisticsLog, String> {

    public static final String TABLENAME = "PRIVACY_TALK_STATISTICS_LOG";

    /**
     * Properties of entity PrivacyTalkStatisticsLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks msgUid as the primary key. This is what lets the DAO look
         * entities up, update them and delete them by their string key.
         */
        public final static Property MsgUid = new Property(0, String.class, "msgUid", true, "MSG_UID");
        public final static Property ClassId = new Property(1, String.class, "classId", false, "CLASS_ID");
        /**
         * Primitive long properties map to INTEGER NOT NULL columns, which matches the
         * unconditional bindLong and getLong calls below.
         */
        public final static Property SendTime = new Property(2, long.class, "sendTime", false, "SEND_TIME");
        public final static Property ReceivedTime = new Property(3, long.class, "receivedTime", false, "RECEIVED_TIME");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
    };


    public PrivacyTalkStatisticsLogDao(DaoConfig config) {
        super(config);
    }
    
    public PrivacyTalkStatisticsLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement begins "CREATE TABLE IF NOT EXISTS", so running
        // it on an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRIVACY_TALK_STATISTICS_LOG\" (" + //
                "\"MSG_UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgUid
                "\"CLASS_ID\" TEXT," + // 1: classId
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 2: sendTime
                "\"RECEIVED_TIME\" INTEGER NOT NULL ," + // 3: receivedTime
                "\"DATA\" TEXT);"); // 4: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRIVACY_TALK_STATISTICS_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PrivacyTalkStatisticsLog entity) {
        // The statement is reused across entities, so clearing it first keeps a previous entity's
        // classId or data from staying bound where this entity has null.
        stmt.clearBindings();
 
        // msgUid is bound without a null check, and Android's bindString rejects null with an
        // IllegalArgumentException, so every stored entity needs a key.
        stmt.bindString(1, entity.getMsgUid());
 
        String classId = entity.getClassId();
        // A null classId is simply left unbound, which SQLite stores as NULL; data below follows
        // the same rule.
        if (classId != null) {
            stmt.bindString(2, classId);
        }
        stmt.bindLong(3, entity.getSendTime());
        stmt.bindLong(4, entity.getReceivedTime());
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so offset 0 on a plain query, or the
        // block's start on a joined cursor.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PrivacyTalkStatisticsLog readEntity(Cursor cursor, int offset) {
        // Columns offset to offset+4 are read in declared order. The isNull checks turn SQL NULL
        // back into Java null for the two nullable text columns.
        PrivacyTalkStatisticsLog entity = new PrivacyTalkStatisticsLog( //
            cursor.getString(offset + 0), // msgUid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // classId
            cursor.getLong(offset + 2), // sendTime
            cursor.getLong(offset + 3), // receivedTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PrivacyTalkStatisticsLog entity, int offset) {
        entity.setMsgUid(cursor.getString(offset + 0));
        entity.setClassId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSendTime(cursor.getLong(offset + 2));
        entity.setReceivedTime(cursor.getLong(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(PrivacyTalkStatisticsLog entity, long rowId) {
        // The SQLite rowId is ignored because the key is the caller-supplied msgUid, not a
        // generated number.
        return entity.getMsgUid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PrivacyTalkStatisticsLog entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMsgUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the DAO run update on these entities as well as insert and delete.
        return true;
    }
    
}
