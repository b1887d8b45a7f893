/*
 * Keeps one row per class and member for the user held in mUserId, recording the latest message
 * preview, its time and state, the unread count and an unsent input draft. init creates a row with
 * default values for each listed class that has none, using hasData to test for an existing row
 * before calling addData. Later calls read the row back with findDataByClassId and change separate
 * groups of columns: the preview columns, the draft columns, or the unread count. addUnReadCount
 * changes the count by reading the current value first and then writing the new total. Methods
 * that touch the table open the database for their statement and close it again afterwards, so no
 * connection stays open between calls.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.clazz.bean.ClassSummaryInfo;
import com.midero.homeschool.clazz.message.bean.ClassMessageState;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.Date;
import java.util.List;

public class ParentClassMessageStateInfoData extends
		BaseProvider<ClassMessageState> {
	/**
	 * Public table name, which initTableInfo assigns to mTableName.
	 */
	public static final String TABLE_PARENT_CLASS_MESSAGE_STATE = "parent_class_message_state";
	
	private static final String CLASS_ID = "classid";
	
	private static final String MEMBER_ID = "memberid";
	
	/**
	 * Column that holds the provider's mUserId. It is written on insert and is part of the where
	 * clause of every lookup and update here, so each user's rows stay apart.
	 */
	private static final String USER_ID = "userid";
	
	private static final String LAST_MESSAGE_CONTENT = "last_message_content";
	
	private static final String LAST_MESSAGE_TIME = "last_message_time";
	
	private static final String UNREAD_COUNT = "unread_count";

	private static final String LAST_MESSAGE_STATE = "last_msg_state";
	
	private static final String LAST_OPERATION_TIME = "last_operation_time";
	
	private static final String CACHE_INPUT_CONTENT = "cache_input_content";
	
	/**
	 * 构造函数
	 */
	public ParentClassMessageStateInfoData(DataBaseHelper helper) {
		super(helper);
	}

	@Override
	public long addData(ClassMessageState data) {
		// Stays -1 when anything in the try block throws; otherwise it takes the new row id that
		// insert returns, which is itself -1 when the insert fails.
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(LAST_MESSAGE_CONTENT, data.last_msg_content);
			values.put(LAST_MESSAGE_TIME, data.last_msg_time);
			values.put(CLASS_ID, data.classid);
			values.put(MEMBER_ID, data.memberid);
			// The user id comes from the provider, not from the data object, so a row is always
			// stored under the current mUserId.
			values.put(USER_ID, mUserId);
			values.put(UNREAD_COUNT, data.unread_count);
			values.put(LAST_MESSAGE_STATE, data.last_msg_state);
			values.put(LAST_OPERATION_TIME, data.last_operation_time);
			values.put(CACHE_INPUT_CONTENT, data.cache_input_content);
			openToWrite();
			result = mDatabase.insert(mTableName, null, values);
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int deleteData(ClassMessageState data) {
		return 0;
	}
	
	public int deleteAllData() {
		int result;
		openToWrite();
		// A null where clause removes every row in the table, including rows stored under other
		// user ids, and returns how many were deleted.
		result = mDatabase.delete(mTableName, null, null);
		close();
		return result;
	}

	@Override
	public int updateData(ClassMessageState data) {
		return 0;
	}

	@Override
	public List<ClassMessageState> findAllData() {
		return null;
	}

	@Override
	public ClassMessageState findData(ClassMessageState data) {
		return null;
	}

	/**
	 * For each class in the list that has no state row yet for the current user, inserts a default
	 * row with zero unread messages, an empty draft and a placeholder preview. Classes that
	 * already have a row keep their stored values. Every hasData and addData call opens and closes
	 * the database on its own.
	 */
	public void init(List<ClassSummaryInfo> list) {
		for (ClassSummaryInfo classSummaryInfo : list) {
			if (!hasData(classSummaryInfo.getClassId(),
					classSummaryInfo.getMemberId())) {
				ClassMessageState classMessageState = new ClassMessageState();
				classMessageState.classid = classSummaryInfo.getClassId();
				classMessageState.memberid = classSummaryInfo.getMemberId();
				classMessageState.last_msg_content = "当前暂无新信息";
				// Epoch milliseconds at the moment of seeding, so a newly seeded class sorts as if
				// it had just had a message.
				classMessageState.last_msg_time = new Date().getTime();
				classMessageState.last_msg_state = 1;
				classMessageState.unread_count = 0;
				classMessageState.cache_input_content = "";
				classMessageState.last_operation_time = 0;
				addData(classMessageState);
			}
		}
	}

	public ClassMessageState findDataByClassId(String class_id, String member_id) {
		ClassMessageState response = null;
		openToRead();
		// The object is created before the query runs, so the method never returns null: when no
		// row matches, the caller gets a fresh ClassMessageState whose fields were never read from
		// the database.
		response = new ClassMessageState();
		String sql = "select * from "
				+ mTableName
				+ " where " + CLASS_ID + " = ? and " + MEMBER_ID + " = ? and "
				+ USER_ID + " = ?";
		String[] select = new String[] { class_id, member_id, mUserId };
		Cursor cursor = mDatabase.rawQuery(sql, select);
		// The break makes this loop act as an if statement, so only the first matching row is
		// read.
		while (cursor.moveToFirst()) {
			response.cache_input_content = cursor.getString(cursor
					.getColumnIndex(LAST_MESSAGE_CONTENT));
			response.classid = cursor.getString(cursor
					.getColumnIndex(CLASS_ID));
			response.memberid = cursor.getString(cursor
					.getColumnIndex(MEMBER_ID));
			response.unread_count = cursor.getInt(cursor
					.getColumnIndex(UNREAD_COUNT));
			response.last_msg_state = cursor.getInt(cursor
					.getColumnIndex(LAST_MESSAGE_STATE));
			response.last_msg_time = cursor.getLong(cursor
					.getColumnIndex(LAST_MESSAGE_TIME));
			response.last_operation_time = cursor.getLong(cursor
					.getColumnIndex(LAST_OPERATION_TIME));
			// This assignment replaces the value set from LAST_MESSAGE_CONTENT a few lines
			// earlier, so the returned draft field holds CACHE_INPUT_CONTENT.
			response.cache_input_content = cursor.getString(cursor
					.getColumnIndex(CACHE_INPUT_CONTENT));
			response.last_msg_content = cursor.getString(cursor
					.getColumnIndex(LAST_MESSAGE_CONTENT));

			break;
		}
		cursor.close();
		close();

		return response;
	}

	public boolean hasData(String class_id, String member_id) {
		openToRead();
		String sql = "select * from "
				+ mTableName
				+ " where " + CLASS_ID + " = ? and " + MEMBER_ID + " = ? and "
				+ USER_ID + " = ?";
		Cursor cursor = mDatabase.rawQuery(sql, new String[] { class_id,
				member_id, mUserId });
		// moveToFirst is true exactly when at least one row matches the class, member and user.
		boolean has = cursor.moveToFirst();
		cursor.close();
		close();

		return has;
	}

	public int setClassMessageRead(String class_id, String member_id) {
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			// Only the unread count is reset; the preview and the draft are left as they are. The
			// method returns the number of updated rows, or -1 on an exception.
			values.put(UNREAD_COUNT, 0);
			openToWrite();

			result = mDatabase
					.update(mTableName, values,
							CLASS_ID + " = ? and " + MEMBER_ID + " = ? and "
									+ USER_ID + " = ?", new String[] {
									class_id, member_id, mUserId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int updateLastMessage(ClassMessageState classMessageState) {
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			// Writes only the three preview columns, so the unread count and the draft are not
			// changed by this update.
			values.put(LAST_MESSAGE_CONTENT, classMessageState.last_msg_content);
			values.put(LAST_MESSAGE_TIME, classMessageState.last_msg_time);
			values.put(LAST_MESSAGE_STATE, classMessageState.last_msg_state);
			openToWrite();
			result = mDatabase.update(mTableName, values,
					CLASS_ID + " = ? and " + MEMBER_ID + " = ? and " + USER_ID
							+ " = ?", new String[] { classMessageState.classid,
							classMessageState.memberid, mUserId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int updateLastMessageCache(ClassMessageState data) {
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			// Writes only the draft text and its operation time, leaving the preview and the
			// unread count untouched.
			values.put(LAST_OPERATION_TIME, data.last_operation_time);
			values.put(CACHE_INPUT_CONTENT, data.cache_input_content);
			openToWrite();
			result = mDatabase.update(mTableName, values,
					CLASS_ID + " = ? and " + MEMBER_ID + " = ? and " + USER_ID
							+ " = ?", new String[] { data.classid,
							data.memberid, mUserId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int addUnReadCount(String class_id, String member_id, int new_size) {
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			// A read-modify-write on the counter: a stored count of 3 with new_size 2 writes 5.
			// The read opens and closes the database before openToWrite opens it again for the
			// update.
			ClassMessageState response = findDataByClassId(class_id, member_id);
			int read_count = response.unread_count;
			values.put(UNREAD_COUNT, read_count + new_size);
			openToWrite();
			result = mDatabase
					.update(mTableName, values,
							CLASS_ID + " = ? and " + MEMBER_ID + " = ? and "
									+ USER_ID + " = ?", new String[] {
									class_id, member_id, mUserId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void initTableInfo() {
		// Declares the table name and its columns with their SQL types in mFields; addData and the
		// queries use these same column names.
		mTableName = TABLE_PARENT_CLASS_MESSAGE_STATE;
		mFields.add(new Field(CLASS_ID, "varchar"));
		mFields.add(new Field(MEMBER_ID, "varchar"));
		mFields.add(new Field(USER_ID, "varchar"));
		mFields.add(new Field(LAST_MESSAGE_CONTENT, "varchar"));
		mFields.add(new Field(LAST_MESSAGE_TIME, "long"));
		mFields.add(new Field(UNREAD_COUNT, "integer"));
		mFields.add(new Field(LAST_MESSAGE_STATE, "integer"));
		mFields.add(new Field(LAST_OPERATION_TIME, "long"));
		mFields.add(new Field(CACHE_INPUT_CONTENT, "varchar"));
	}

	@Override
	protected ContentValues generate(ClassMessageState entity) {
		return null;
	}

	@Override
	protected ClassMessageState query(Cursor cursor) {
		return null;
	}

}
