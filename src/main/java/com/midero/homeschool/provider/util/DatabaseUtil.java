/*
 * Builds and runs SQLite schema statements from TableInfo and Field descriptions: creating a
 * table, adding columns that are not yet present, and dropping one table or all of them. The SQL
 * text is put together from names, types and default values, and most SQLException failures are
 * printed rather than thrown, so callers see only a false result or no effect. updateTable calls
 * checkColumnExists, which searches the table's CREATE text in sqlite_master, before it issues
 * each ALTER TABLE.
 */
package com.midero.homeschool.provider.util;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.midero.homeschool.provider.bean.Field;
import com.midero.homeschool.provider.bean.TableInfo;
import com.midero.homeschool.util.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {

    /**
     * Returns false for a null database or table info, or when execSQL throws. True means the
     * statement ran, which with "if not exists" includes the case where the table was already
     * there.
     */
    public static boolean createTable(SQLiteDatabase db, TableInfo tableInfo) {
        boolean result;
        if (db == null || tableInfo == null) {
            return false;
        }
        String sql;
        // isIdForKey chooses an autoincrement _id primary key; otherwise _id is a plain integer
        // and any field marked as a key becomes the primary key.
        if (tableInfo.isIdForKey()) {
            sql = getSQLCreateTableIdForKeySql(tableInfo);
        } else {
            sql = getSQLCreateTableOtherForKeySql(tableInfo);
        }
        try {
            db.execSQL(sql);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Adds each non-null field whose column is not found. Existing columns are never altered or
     * removed, and one failed ALTER does not stop the others.
     */
    public static void updateTable(SQLiteDatabase db, List<Field> newFields, String tableName) {
        if (db == null) {
            return;
        }
        if (newFields == null) {
            return;
        }
        for (Field field : newFields) {
            if (field == null) {
                continue;
            }
            if (!checkColumnExists(db, tableName, field.getName())) {
                try {
                    db.execSQL(addColumn(db, tableName, field.getName(), field.getType(), field.getTextDefault()));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void deleteTable(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return;
        }
        if (StringUtil.isNullOrEmpty(tableName)) {
            return;
        }
        try {
            db.execSQL(getSQLDeleteTableSql(tableName));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: table "user" with the field user_id varchar gives "create table if not exists user
     * (_id integer primary key autoincrement , user_id varchar)".
     */
    private static String getSQLCreateTableIdForKeySql(TableInfo tableInfo) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists " + tableInfo.getName());
        sql.append(" (_id integer primary key autoincrement ");
        List<Field> fields = tableInfo.getFields();
        for (Field field : fields) {
            if (field == null) {
                continue;
            }
            sql.append(", " + field.getName());
            sql.append(" " + field.getType());
            if (field.isNotNull()) {
                sql.append(" not null");
            }
            if (field.getTextDefault() != null) {
                // The default is always wrapped in single quotes, so it is written as a text
                // literal whatever the column type.
                sql.append(" DEFAULT '" + field.getTextDefault() + "'");
            }
        }
        sql.append(")");
        return sql.toString();

    }

    private static String getSQLCreateTableOtherForKeySql(TableInfo tableInfo) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists " + tableInfo.getName());
        sql.append(" (_id integer ");
        List<Field> fields = tableInfo.getFields();
        for (Field field : fields) {
            if (field == null) {
                continue;
            }
            sql.append(", " + field.getName());
            sql.append(" " + field.getType());
            // Each field flagged isKey gets its own "primary key". SQLite rejects a table with
            // more than one such column, and createTable then reports false.
            if (field.isKey()) {
                sql.append(" primary key");
            }
            if (field.isNotNull()) {
                sql.append(" not null");
            }
            if (field.getTextDefault() != null) {
                sql.append(" DEFAULT '" + field.getTextDefault() + "'");
            }
        }
        sql.append(")");
        return sql.toString();
    }

    private static String getSQLDeleteTableSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    /**
     * check is the column exists
     */
    private static boolean checkColumnExists(SQLiteDatabase db, String tableName,
                                             String columnName) {
        // rawQuery binds tableName to sqlite_master.name and "%columnName%" to a LIKE on the
        // stored CREATE statement, so the result is true when that text contains the column name
        // anywhere. An exception leaves the result false.
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db
                    .rawQuery(
                            "select * from sqlite_master where name = ? and sql like ?",
                            new String[]{tableName, "%" + columnName + "%"});
            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            } else {
                result = false;
            }
            // This close and the one in finally are both guarded by isClosed, so the cursor is
            // closed only once.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (SQLException e) {
            e.getMessage();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * build the alter table statement that adds a new column
     */
    public static String addColumn(SQLiteDatabase db, String tableName, String colName, String colType, String defValue) {
        // Only builds the statement, and the caller runs it. Example: ("user", "avatar",
        // "varchar", "x") gives "alter table user add column avatar varchar DEFAULT 'x'".
        StringBuffer sql = new StringBuffer();
        sql.append("alter table ");
        sql.append(tableName);
        sql.append(" add column ");
        sql.append(colName);
        sql.append(" ");
        sql.append(colType);
        if (defValue != null) {
            sql.append(" DEFAULT ");
            sql.append("'" + defValue + "'");
        }

        return sql.toString();
    }

    /**
     * Reads every table name from sqlite_master and closes the cursor first, then drops each table
     * by name, so no drop runs while the listing cursor is open.
     */
    public static void dropAllTables(SQLiteDatabase db) {
        List<String> tableNames = new ArrayList<String>();
        final String sql = "select name from sqlite_master where type='table' order by name";
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            tableNames.add(c.getString(0));
        }
        c.close();
        for (String tableName : tableNames) {
            DatabaseUtil.deleteTable(db, tableName);
        }
    }

}
