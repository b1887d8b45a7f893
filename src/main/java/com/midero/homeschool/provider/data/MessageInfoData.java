/*
 * Persists push messages per user in an SQLite table where message_id is unique, mapping
 * PushMessage beans to rows with generate and back with query. addData inserts one message in a
 * transaction, updateData rewrites a stored message by id, and findData fetches one by id.
 * findAllUntreatedData lists a user's messages whose state is 0, newest first. Each row that is
 * read also gets a display time computed from its push time, and that display time is never
 * stored.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.msg.bean.PushMessage;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;
import com.midero.homeschool.util.common.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoData extends BaseProvider<PushMessage> {
	private final String TAG = getClass().getSimpleName();
	private final String TABLE_NAME = "message_info";

	private final String MESSAGE_ID = "message_id";// varchar
	private final String MESSAGE_CONTENT = "message_content";// varchar
	private final String MESSAGE_PUSH_TIME = "message_push_time";// long
	private final String MESSAGE_STATE = "message_state";// integer
	private final String MESSAGE_TYPE = "message_type";// integer
	private final String USER_ID = "user_id";// varchar

	public MessageInfoData(DataBaseHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	public long addData(PushMessage t) {
		long id = -1;
		try {
			openToWrite();
			mDatabase.beginTransaction();
			id = mDatabase.insert(TABLE_NAME, null, generate(t));
			// Because message_id is declared unique, inserting an id that is already present makes
			// insert return -1. The transaction is then left unsuccessful and -1 is returned.
			if (id > 0) {
				mDatabase.setTransactionSuccessful();
			}
			mDatabase.endTransaction();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public int deleteData(PushMessage t) {
		return 0;
	}

	@Override
	public int updateData(PushMessage t) {
		int row = -1;
		try {
			super.openToWrite();
			// The values are built here with the same columns as generate, so a column added there
			// must also be added here.
			ContentValues values = new ContentValues();
			values.put(MESSAGE_ID, t.id);
			values.put(MESSAGE_CONTENT, t.data);
			values.put(MESSAGE_PUSH_TIME, t.pushTime);
			values.put(MESSAGE_TYPE, t.type);
			values.put(MESSAGE_STATE, t.state);
			values.put(USER_ID, t.userId);
			// Matches on message_id alone, not user_id. Returns the rows changed, 0 when the id is
			// absent, and -1 on an exception.
			row = mDatabase.update(TABLE_NAME, values, MESSAGE_ID
					+ " =?", new String[] { t.id });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	public List<PushMessage> findAllUntreatedData(String userId) {
		List<PushMessage> msgList = null;
		String sql = "SELECT * FROM " + TABLE_NAME + " where "+MESSAGE_STATE+" = ?"
				+ " and " + USER_ID + " = ? order by " + MESSAGE_PUSH_TIME+" desc";
		try {
			openToRead();
			// The state is bound as the text "0", which SQLite converts for comparison with the
			// integer column. Only that user's rows in state 0 come back, so push times 5, 9 and 7
			// are returned as 9, 7, 5.
			Cursor c = mDatabase.rawQuery(sql, new String[] { String.valueOf(0),userId });
			if (c != null) {
				msgList = new ArrayList<PushMessage>();
				while (c.moveToNext()) {
					msgList.add(query(c));
				}
			}
			c.close();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgList;
	}

	@Override
	public List<PushMessage> findAllData() {
		return null;
	}

	@Override
	public PushMessage findData(PushMessage t) {
		PushMessage message = null;
		String sql = "select * from " + mTableName + " where " + MESSAGE_ID
				+ "=? ";
		try {
			openToRead();
			Cursor c = mDatabase.rawQuery(sql,
					new String[] { String.valueOf(t.id) });
			if (c != null) {
				// message_id is unique, so at most one row can match and only the first is read.
				// With no match the result stays null.
				if (c.moveToFirst()) {
					message = query(c);
				}
				c.close();
			}
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	@Override
	protected void initTableInfo() {
		mTableName = TABLE_NAME;
		mFields.add(new Field(MESSAGE_ID, "varchar unique"));
		mFields.add(new Field(MESSAGE_CONTENT, "varchar"));
		mFields.add(new Field(MESSAGE_PUSH_TIME, "long"));
		mFields.add(new Field(MESSAGE_TYPE, "integer"));
		mFields.add(new Field(MESSAGE_STATE, "integer"));
		mFields.add(new Field(USER_ID, "varchar"));
	}

	@Override
	protected ContentValues generate(PushMessage t) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE_ID, t.id);
		values.put(MESSAGE_CONTENT, t.data);
		values.put(MESSAGE_PUSH_TIME, t.pushTime);
		values.put(MESSAGE_TYPE, t.type);
		values.put(MESSAGE_STATE, t.state);
		values.put(USER_ID, t.userId);
		return values;
	}

	@Override
	protected PushMessage query(Cursor cursor) {
		PushMessage t = new PushMessage();
		t.id = cursor.getString(cursor.getColumnIndex(MESSAGE_ID));
		t.data = cursor.getString(cursor.getColumnIndex(MESSAGE_CONTENT));
		t.pushTime = cursor.getLong(cursor.getColumnIndex(MESSAGE_PUSH_TIME));
		t.type = cursor.getInt(cursor.getColumnIndex(MESSAGE_TYPE));
		t.state = cursor.getInt(cursor.getColumnIndex(MESSAGE_STATE));
		t.userId = cursor.getString(cursor.getColumnIndex(USER_ID));
		// showTime is derived from pushTime through DateUtil on every read rather than kept in the
		// table.
		t.showTime = DateUtil.getNotifyTime(HomeSchool.mAppContext, t.pushTime);
		return t;
	}

}
