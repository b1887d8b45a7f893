/*
 * Keeps one summary row per class in latest_class_message: the newest message text and time, an
 * unread count, a status and a last-operation time, keyed by classid. The init methods seed a
 * placeholder row for each class that hasData reports missing. updateLatestMessage and
 * resetClassUnReadCount only update existing rows, so they change nothing until such a row is
 * there. findData reads one class's row back. Each call opens and closes the database itself, so a
 * seeding loop opens it twice for each class that needs a row.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.message.bean.LatestClassMessage;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.List;

public class LatestClassMessageDataBaseHelper extends
		BaseProvider<LatestClassMessage> {
	public static final String TABLE_LATEST_CLASS_MESSAGE = "latest_class_message";// 最新班级信息表
	private static final String MESSAGE_ID = "message_id";// 消息id字段
	private static final String CLASS_ID = "classid";// 班级id字段
	private static final String MESSAGE_CONTENT = "message_content";// 消息内容字段
	private static final String MESSAGE_TIME = "message_time";// 消息时间字段
	private static final String UNREAD_MESSAGE_COUNT = "unread_message_count";// 未读消息数字段
	private static final String STATUS = "status";// 班级当前状态字段
	private static final String LATEST_OPERATION_TIME="latest_operation_time";//最新的操作时间

	public LatestClassMessageDataBaseHelper(DataBaseHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * For each class with no row, inserts a placeholder with the fixed no-new-message text, the
	 * class creation time as message time, status 1, zero unread and latest operation time 0.
	 * Classes that already have a row are skipped, so a repeat run adds nothing.
	 */
	public void initTeacherLatestMessage(Group<ClassInfo> classInfos) {
		for (ClassInfo c : classInfos) {
			if (!hasData(c.classId)) {// 若无该班级的最新信息
				LatestClassMessage m = new LatestClassMessage();
				m.classId = c.classId;
				m.messageContent = "当前暂无新信息";
				m.messageTime = c.createTime;
				m.status = 1;
				m.unReadMessageCount = 0;
				m.latestOperationTime=0;
				addData(m);
			}
		}
	}

	/**
	 * Same seeding as initTeacherLatestMessage, but over the classes listed in the child's clazzs.
	 */
	public void initParentLatestMessage(Child child) {
		List<ClassInfo> classInfos = child.clazzs;
		for (ClassInfo c : classInfos) {
			if (!hasData(c.classId)) {// 若无该班级的最新信息
				LatestClassMessage m = new LatestClassMessage();
				m.classId = c.classId;
				m.messageContent = "当前暂无新信息";
				m.messageTime = c.createTime;
				m.status = 1;
				m.unReadMessageCount = 0;
				m.latestOperationTime=0;
				addData(m);
			}
		}
	}

	/**
	 * True when at least one row carries this class id; moveToFirst only checks that a first row
	 * exists.
	 */
	public boolean hasData(String classId) {
		openToRead();
		String strSql = "select * from " + mTableName + " where " + CLASS_ID
				+ " = ?";
		Cursor c = mDatabase.rawQuery(strSql, new String[] { classId });
		boolean result = false;
		if (c.moveToFirst()) {
			result = true;
		}
		c.close();
		close();
		return result;
	}

	/**
	 * Overwrites content, time, status, message id and unread count on the row matched by
	 * info.classId, leaving latest_operation_time and classid unchanged. Returns rows updated: 0
	 * if the class was never seeded, -1 on a caught exception.
	 */
	public int updateLatestMessage(LatestClassMessage info) {
		int code = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(MESSAGE_CONTENT, info.messageContent);
			values.put(MESSAGE_TIME, info.messageTime);
			values.put(STATUS, info.status);
			values.put(MESSAGE_ID, info.messageId);
			values.put(UNREAD_MESSAGE_COUNT, info.unReadMessageCount);
			openToWrite();
			code = mDatabase.update(mTableName, values, CLASS_ID + " = ?",
					new String[] { info.classId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Zeroes only the unread count for the class and leaves every other column as it is; returns
	 * rows updated, or -1 on a caught exception.
	 */
	public int resetClassUnReadCount(String classId) {
		int code = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(UNREAD_MESSAGE_COUNT, 0);
			openToWrite();
			code = mDatabase.update(mTableName, values, CLASS_ID + " = ?",
					new String[] { classId});
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	@Override
	protected void initTableInfo() {
		mTableName = TABLE_LATEST_CLASS_MESSAGE;
		mFields.add(new Field(MESSAGE_ID, "varchar"));
		mFields.add(new Field(CLASS_ID, "varchar"));
		mFields.add(new Field(MESSAGE_CONTENT, "varchar"));
		mFields.add(new Field(MESSAGE_TIME, "long"));
		mFields.add(new Field(UNREAD_MESSAGE_COUNT, "integer"));
		mFields.add(new Field(STATUS, "integer"));
		mFields.add(new Field(LATEST_OPERATION_TIME, "long"));
	}

	@Override
	protected ContentValues generate(LatestClassMessage data) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE_ID, data.messageId);
		values.put(MESSAGE_CONTENT, data.messageContent);
		values.put(MESSAGE_TIME, data.messageTime);
		values.put(CLASS_ID, data.classId);
		values.put(UNREAD_MESSAGE_COUNT, data.unReadMessageCount);
		values.put(STATUS, data.status);
		values.put(LATEST_OPERATION_TIME,data.latestOperationTime);
		return values;
	}

	@Override
	protected LatestClassMessage query(Cursor c) {
		LatestClassMessage info = new LatestClassMessage();
		info.messageId = c.getString(c.getColumnIndex(MESSAGE_ID));
		info.classId = c.getString(c.getColumnIndex(CLASS_ID));
		info.unReadMessageCount = c.getInt(c
				.getColumnIndex(UNREAD_MESSAGE_COUNT));
		info.status = c.getInt(c.getColumnIndex(STATUS));
		info.messageTime = c.getLong(c.getColumnIndex(MESSAGE_TIME));
		info.messageContent = c.getString(c.getColumnIndex(MESSAGE_CONTENT));
		info.latestOperationTime=c.getLong(c.getColumnIndex(LATEST_OPERATION_TIME));
		return info;
	}

	@Override
	public long addData(LatestClassMessage data) {
		long code = -1;
		try {
			openToWrite();
			code = mDatabase.insert(mTableName, null, generate(data));
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	@Override
	public int deleteData(LatestClassMessage data) {
		return 0;
	}

	@Override
	public int updateData(LatestClassMessage data) {
		return 0;
	}

	@Override
	public List<LatestClassMessage> findAllData() {
		return null;
	}

	@Override
	public LatestClassMessage findData(LatestClassMessage data) {
		// Looks up by data.classId only; when no row exists it returns a fresh empty
		// LatestClassMessage rather than null, so callers cannot test for null to detect a missing
		// class.
		openToRead();
		LatestClassMessage m = new LatestClassMessage();
		String strSql = "select * from " + mTableName + " where " + CLASS_ID
				+ " = ?";
		Cursor c = mDatabase.rawQuery(strSql, new String[] { data.classId });
		if (c.moveToFirst()) {
			m = query(c);
		}
		c.close();
		close();
		return m;
	}
}
