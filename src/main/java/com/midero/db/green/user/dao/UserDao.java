/*
 * Maps User objects to the three-column _USER table for greenDAO: userId, lastLoginTime and data.
 * bindValues fills statement parameters 1 to 3 in that order, and the readEntity overloads read
 * cursor columns offset to offset+2 the same way. USER_ID is a plain text column with no
 * primary-key or unique constraint, so the DAO has a Void key and the schema does not reject
 * duplicate user ids.
 */
package com.midero.db.green.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.user.bean.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "_USER".
 */
public class UserDao extends AbstractDao<User, Void> {

    public static final String TABLENAME = "_USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        /**
         * LastLoginTime is a primitive long, so its column is NOT NULL and it is bound and read
         * with no null check.
         */
        public final static Property LastLoginTime = new Property(1, long.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"_USER\" (" + //
                "\"USER_ID\" TEXT ," + // 0: userId
                "\"LAST_LOGIN_TIME\" INTEGER NOT NULL ," + // 1: lastLoginTime
                "\"DATA\" TEXT);"); // 2: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing resets all three parameters to NULL, which is what a skipped null userId or
        // data then stores.
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        stmt.bindLong(2, entity.getLastLoginTime());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // With offset 3, userId comes from column 3, lastLoginTime from column 4 and data from
        // column 5.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
            cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastLoginTime(cursor.getLong(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Void updateKeyAfterInsert(User entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(User entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
