/*
 * Opens the local SQLite database that holds received-message logs, the saved push address config
 * and the saved client record, creating all three tables on first open. MsgAddressManager,
 * MsgClientManager and SqliteManager each build their own instance of this helper on the same
 * database.
 */
package com.midero.ypush;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * MS系统SQLITE数据库帮助类
 *
 * @ClassName: MsSqliteHelper
 *
 */
public class MsSqliteHelper extends SQLiteOpenHelper {

	public final static String TAB_NAME_PUSH_LOG = "push_log";
	
	public final static String TAB_NAME_URL_CONFIG = "url_config";
	
	public final static String TAB_NAME_CLIENT_INFO = "client_info";
	

	public MsSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public MsSqliteHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public MsSqliteHelper(Context context) {
		this(context, "ms_sys", 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	private void createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		// None of the tables has a key; url_config and client_info stay at one row only because
		// their callers delete every row before inserting.
		sb.append("create table " + TAB_NAME_PUSH_LOG + "(");
		sb.append("    pkg_id varchar(50),");
		sb.append("    receive_time varchar(50),");
		sb.append("    msg_id varchar(50),");
		sb.append("    user_id varchar(50)");
		sb.append(")");
		db.execSQL(sb.toString());
		
		sb = new StringBuilder();
		sb.append("create table " +TAB_NAME_URL_CONFIG+ "(");
		sb.append("    config_str varchar(5000)");
		sb.append(")");
		db.execSQL(sb.toString());
		
		sb = new StringBuilder();
		sb.append("create table " +TAB_NAME_CLIENT_INFO+ "(");
		sb.append("    client_str varchar(5000)");
		sb.append(")");
		db.execSQL(sb.toString());
	}

	/**
	 * Runs when a higher version number is passed in; its body is empty, so existing tables are
	 * left exactly as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
