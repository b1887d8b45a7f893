/*
 * Opens the ms_sys SQLite database at schema version 2 with three tables. The push log holds rows
 * of package id, receive time, message id and user id. The URL config and client info tables each
 * hold a single text column. Any version change drops and recreates every table, so stored rows do
 * not survive an upgrade.
 */
package com.midero.homeschool.ypush.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MsSqliteHelper extends SQLiteOpenHelper {

    /**
     * 表名
     */
    public static final String TAB_NAME_PUSH_LOG = "push_log";
    public static final String TAB_NAME_URL_CONFIG = "url_config";
    public static final String TAB_NAME_CLIENT_INFO = "client_info";
    private final static String DB_NAME = "ms_sys";
    private static final int VERSION = 2;

    /**
     * The other constructors pass through here; the context-only one supplies the fixed name and
     * version.
     */
    public MsSqliteHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public MsSqliteHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public MsSqliteHelper(Context context) {
        this(context, DB_NAME, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    private static void createTable(SQLiteDatabase db) {
        // All columns are text; receive_time is stored as a string too.
        db.execSQL("create table " + TAB_NAME_PUSH_LOG + "("
                + "    pkg_id varchar(50)," + "    receive_time varchar(50),"
                + "    msg_id varchar(50)," + "    user_id varchar(50)" + ")");
        db.execSQL("create table " + TAB_NAME_URL_CONFIG + "("
                + "    config_str varchar(5000)" + ")");
        db.execSQL("create table " + TAB_NAME_CLIENT_INFO + "("
                + "    client_str varchar(5000)" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {
            return;
        }
        resetAllTables(db);
    }

    /**
     * 重置所有表
     *
     * @param db
     */
    public static void resetAllTables(SQLiteDatabase db) {
        dropAllTables(db);
        createTable(db);
    }

    /**
     * 删除所有表
     *
     * @param db
     */
    public static void dropAllTables(SQLiteDatabase db) {
        // IF EXISTS lets each drop run even when that table is missing, so resetAllTables works on
        // a partial schema.
        db.execSQL(createDropTableSql(TAB_NAME_PUSH_LOG));
        db.execSQL(createDropTableSql(TAB_NAME_URL_CONFIG));
        db.execSQL(createDropTableSql(TAB_NAME_CLIENT_INFO));
    }

    private static String createDropTableSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }
}
