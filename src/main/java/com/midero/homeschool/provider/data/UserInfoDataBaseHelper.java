/*
 * Stores logged-in users in the "user" table and maps rows to and from User objects. initTableInfo
 * declares the columns, generate turns a User into ContentValues for insert and full update, and
 * query turns the cursor's current row back into a User. Each public read or write opens the
 * database through the base class, runs one statement and closes it again. Passwords pass through
 * DesUtil on the way in and out, so the column holds the encrypted form. Rows are matched by
 * user_id, and is_cur_user marks the row that getCurUser returns.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;
import com.midero.homeschool.util.code.DesUtil;
import com.midero.homeschool.util.common.StringUtil;

import java.util.List;

public class UserInfoDataBaseHelper extends BaseProvider<User> {

    /**
     * Table name, assigned to mTableName in initTableInfo; the column name constants below are
     * shared by the schema, generate, query and the where clauses.
     */
    private static final String TABLE_USER = "user";

    private static final String USER_ID = "user_id";
    private static final String SESSION_ID = "session_id";
    private static final String IS_CUR_USER = "is_cur_user";
    private static final String ACCOUNT = "account";
    private static final String PASSWORD = "password";
    private static final String USER_NAME = "username";
    private static final String AVATAR = "avatar";
    private static final String CURRENT_ROLE_TYPE = "current_role_type";
    private static final String LOGIN_TIME = "login_time";

    public UserInfoDataBaseHelper(DataBaseHelper helper) {
        super(helper);
    }

    @Override
    public long addData(User obj) {
        // -1 is returned when openToWrite, generate or insert throws; SQLiteDatabase.insert also
        // returns -1 on its own failure, and otherwise returns the new row id.
        long result = -1;
        try {
            openToWrite();
            // generate always sets is_cur_user to 1, so an added user becomes a current-user row.
            result = mDatabase.insert(mTableName, null, generate(obj));
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int deleteData(User obj) {
        return 0;
    }

    @Override
    public int updateData(User obj) {
        return updateUser(obj);
    }

    @Override
    public List<User> findAllData() {
        return null;
    }

    /**
     * Rewrites every column that generate fills, for the row whose user_id equals user.userId. The
     * result is the number of rows changed, 0 when no row matches, or -1 if an exception was
     * caught. Because generate leaves the password out when it is empty, an update without a
     * password keeps the stored one.
     */
    public int updateUser(User user) {
        int result = -1;
        try {
            openToWrite();
            ContentValues value = generate(user);
            result = mDatabase.update(mTableName, value, "user_id = ?",
                    new String[]{user.userId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes only password, session_id and username for the row with user.userId; if encryption
     * throws, the password is left out and the other two columns are still written.
     */
    public int updateUserMofity(User user) {
        int result = -1;
        try {
            openToWrite();
            ContentValues contentValues = new ContentValues();
            try {
                contentValues.put(PASSWORD, DesUtil.encryptDES(user.password));
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentValues.put(SESSION_ID, user.sessionId);
            contentValues.put(USER_NAME, user.userName);
            result = mDatabase.update(mTableName, contentValues, "user_id = ?", new String[]{user.userId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Changes a row's key: the row whose user_id is userId gets newUserId, and its other columns
     * stay as they are.
     */
    public int updateUserId(String userId, String newUserId) {
        int result = -1;
        try {
            openToWrite();
            ContentValues contentValues = new ContentValues();
            contentValues.put(USER_ID, newUserId);
            result = mDatabase.update(mTableName, contentValues, "user_id = ?", new String[]{userId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets or clears the current flag for one user and stores loginTime. Other rows keep their
     * flag, so switching users takes one call to clear the old row and one to set the new row.
     */
    public int changeCurUser(String userId, boolean is_cur_user, long loginTime) {
        int result = -1;
        try {
            openToWrite();
            ContentValues values = new ContentValues();
            values.put(IS_CUR_USER, is_cur_user ? 1 : 0);
            values.put(LOGIN_TIME, loginTime);
            result = mDatabase.update(mTableName, values, "user_id = ?", new String[]{userId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first row with is_cur_user = 1, or a new User with no fields set when no such
     * row exists; an exception inside query also yields that empty User.
     */
    public User getCurUser() {
        openToRead();
        User curUser = new User();
        String sql = "select * from " + mTableName + " where " + IS_CUR_USER + " = 1";
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            try {
                curUser = query(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        close();
        return curUser;
    }

    /**
     * Looks up by obj.userId only; like getCurUser it returns a new empty User, never null, when
     * no row matches.
     */
    @Override
    public User findData(User obj) {
        openToRead();
        User user = new User();
        String sql = "select * from " + mTableName + " where " + USER_ID + " = ?";
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{obj.userId});
        if (cursor.moveToFirst()) {
            try {
                user = query(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        close();
        return user;
    }


    /**
     * Unlike findData, returns null when no row has this userId, so callers can test existence
     * with a null check; exceptions from query are not caught here.
     */
    public User existUser(String userId) {
        User user = null;
        openToRead();
        String sql = "select * from " + mTableName + " where " + USER_ID + " = ?";
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{userId});
        if (cursor.moveToFirst()) {
            user = query(cursor);
        }
        cursor.close();
        close();
        return user;
    }

    /**
     * Fills mTableName and mFields with the table's nine columns and their SQL types.
     */
    @Override
    protected void initTableInfo() {
        mTableName = TABLE_USER;
        mFields.add(new Field(USER_ID, "varchar"));
        mFields.add(new Field(SESSION_ID, "varchar"));
        mFields.add(new Field(IS_CUR_USER, "integer"));
        mFields.add(new Field(ACCOUNT, "varchar"));
        mFields.add(new Field(PASSWORD, "varchar"));
        mFields.add(new Field(USER_NAME, "varchar"));
        mFields.add(new Field(AVATAR, "varchar"));
        mFields.add(new Field(CURRENT_ROLE_TYPE, "integer"));
        mFields.add(new Field(LOGIN_TIME, "long"));
    }

    @Override
    protected ContentValues generate(User obj) {
        ContentValues values = new ContentValues();
        values.put(USER_ID, obj.userId);
        values.put(SESSION_ID, obj.sessionId);
        values.put(IS_CUR_USER, 1);
        values.put(ACCOUNT, obj.account);
        try {
            // A null or empty password is not stored at all, which is what lets updateUser keep an
            // existing password.
            if (!StringUtil.isNullOrEmpty(obj.password)) {
                values.put(PASSWORD, DesUtil.encryptDES(obj.password));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        values.put(USER_NAME, obj.userName);
        values.put(AVATAR, obj.avatar);
        values.put(CURRENT_ROLE_TYPE, obj.currentRoleType);
        // The User field lastLoginTime maps to the login_time column.
        values.put(LOGIN_TIME, obj.lastLoginTime);
        return values;
    }

    @Override
    protected User query(Cursor cursor) {
        User obj = new User();
        obj.userId = cursor.getString(cursor.getColumnIndex(USER_ID));
        obj.sessionId = cursor.getString(cursor.getColumnIndex(SESSION_ID));
        obj.account = cursor.getString(cursor.getColumnIndex(ACCOUNT));
        try {
            // If decryption throws, the password is left unset and the remaining fields are still
            // read.
            obj.password = DesUtil.decryptDES(cursor.getString(cursor.getColumnIndex(PASSWORD)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        obj.userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
        obj.avatar = cursor.getString(cursor.getColumnIndex(AVATAR));
        obj.currentRoleType = cursor.getInt(cursor.getColumnIndex(CURRENT_ROLE_TYPE));
        obj.lastLoginTime = cursor.getLong(cursor.getColumnIndex(LOGIN_TIME));
        return obj;
    }
}
