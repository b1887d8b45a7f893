/*
 * Stores NotiMessage objects in the _NOTI_MESSAGE table for greenDAO, with fourteen columns mapped
 * one to one onto entity fields. createTable and dropTable manage the schema, bindValues fills
 * statement parameters 1 to 14, and the two readEntity overloads read cursor columns offset to
 * offset+13 into a new or existing entity. All of them follow the Properties ordinals, so adding
 * or reordering a field means changing every method together. No column is a primary key, so the
 * key type is Void and the key methods return null.
 */
package com.midero.db.green.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.user.bean.NotiMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "_NOTI_MESSAGE".
 */
public class NotiMessageDao extends AbstractDao<NotiMessage, Void> {

    public static final String TABLENAME = "_NOTI_MESSAGE";

    /**
     * Properties of entity NotiMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * PkgId is the first column and NOT NULL, but its primary-key flag is false, so it is not
         * used as this DAO's key.
         */
        public final static Property PkgId = new Property(0, long.class, "pkgId", false, "PKG_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Alert = new Property(2, String.class, "alert", false, "ALERT");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property FromId = new Property(4, String.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(5, String.class, "toId", false, "TO_ID");
        public final static Property GroupId = new Property(6, String.class, "groupId", false, "GROUP_ID");
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
        public final static Property Txt = new Property(8, String.class, "txt", false, "TXT");
        /**
         * userType, pushType and optStatus are primitive ints and time and pkgId are primitive
         * longs; all five have NOT NULL columns and are bound without null checks.
         */
        public final static Property UserType = new Property(9, int.class, "userType", false, "USER_TYPE");
        public final static Property Version = new Property(10, String.class, "version", false, "VERSION");
        public final static Property WindowType = new Property(11, String.class, "windowType", false, "WINDOW_TYPE");
        public final static Property PushType = new Property(12, int.class, "pushType", false, "PUSH_TYPE");
        public final static Property OptStatus = new Property(13, int.class, "optStatus", false, "OPT_STATUS");
    }


    /**
     * Both constructors forward to AbstractDao; the one taking a DaoSession ties this DAO to that
     * session.
     */
    public NotiMessageDao(DaoConfig config) {
        super(config);
    }

    public NotiMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so an existing table is left untouched rather than
        // causing an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"_NOTI_MESSAGE\" (" + //
                "\"PKG_ID\" INTEGER NOT NULL ," + // 0: pkgId
                "\"ID\" TEXT ," + // 1: id
                "\"ALERT\" TEXT ," + // 2: alert
                "\"DATA\" TEXT ," + // 3: data
                "\"FROM_ID\" TEXT ," + // 4: fromId
                "\"TO_ID\" TEXT ," + // 5: toId
                "\"GROUP_ID\" TEXT ," + // 6: groupId
                "\"TIME\" INTEGER NOT NULL ," + // 7: time
                "\"TXT\" TEXT ," + // 8: txt
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 9: userType
                "\"VERSION\" TEXT ," + // 10: version
                "\"WINDOW_TYPE\" TEXT ," + // 11: windowType
                "\"PUSH_TYPE\" INTEGER NOT NULL ," + // 12: pushType
                "\"OPT_STATUS\" INTEGER NOT NULL);"); // 13: optStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"_NOTI_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NotiMessage entity) {
        // Each optional string that is null is skipped below, so clearing first is what makes it
        // store NULL instead of the previous message's value.
        stmt.clearBindings();
        // pkgId goes to parameter 1 because parameters are numbered from 1 while property ordinals
        // start at 0; time, ordinal 7, likewise goes to parameter 8.
        stmt.bindLong(1, entity.getPkgId());

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String alert = entity.getAlert();
        if (alert != null) {
            stmt.bindString(3, alert);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }

        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(5, fromId);
        }

        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(6, toId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(7, groupId);
        }
        stmt.bindLong(8, entity.getTime());

        String txt = entity.getTxt();
        if (txt != null) {
            stmt.bindString(9, txt);
        }
        // The int values are widened to long, the only integer type SQLiteStatement binds.
        stmt.bindLong(10, entity.getUserType());

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(11, version);
        }

        String windowType = entity.getWindowType();
        if (windowType != null) {
            stmt.bindString(12, windowType);
        }
        stmt.bindLong(13, entity.getPushType());
        stmt.bindLong(14, entity.getOptStatus());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public NotiMessage readEntity(Cursor cursor, int offset) {
        // The fourteen arguments must follow the constructor's parameter order, which mirrors the
        // column order; with offset 0, txt is read from column 8 and windowType from column 11.
        NotiMessage entity = new NotiMessage( //
            cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.getLong(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.getInt(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.getInt(offset + 12),
            cursor.getInt(offset + 13)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NotiMessage entity, int offset) {
        // Overwrites every field of the given entity, setting optional strings to null where the
        // column is NULL, so no stale values survive a refill.
        entity.setPkgId(cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlert(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
        entity.setTxt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Integer columns are read with getInt to match the entity's int fields.
        entity.setUserType(cursor.getInt(offset + 9));
        entity.setVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWindowType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPushType(cursor.getInt(offset + 12));
        entity.setOptStatus(cursor.getInt(offset + 13));
    }

    @Override
    protected Void updateKeyAfterInsert(NotiMessage entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(NotiMessage entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
