/*
 * Stores system notices in system_notice, each with an id, an integer type, text, time, an extra
 * data string, a handled flag and the role it belongs to. Notices arrive one at a time or as a
 * batch transaction, and hasNotice checks whether an id is already stored.
 * findCurRoleAllUnDealData lists a role's unhandled notices, and setNoticeHasDeal marks one as
 * handled so it drops out of that list. query reads back id, text, data, type and time.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.bean.Group;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;
import com.midero.homeschool.system_notices.bean.SysNotice;

import java.util.ArrayList;
import java.util.List;

public class SysNoticeDataBaseHelper extends BaseProvider<SysNotice> {
	private static final String TABLE_SYSTEM_NOTICE = "system_notice";// 系统通知表
	private static final String NOTICE_ID = "notice_id";// 通知ID字段
	private static final String NOTICE_TYPE = "notice_type";// 通知类型
	private static final String NOTICE_TEXT = "notice_text";// 通知内容
	private static final String NOTICE_TIME = "notice_time";// 通知时间
	private static final String NOTICE_HAS_DEAL = "notice_has_deal";// 通知是否已处理
	private static final String NOTICE_BELONG_ROLE = "notice_belong_role";// 通知所属角色
	private static final String NOTICE_DATA = "notice_data";// 额外数据

	public SysNoticeDataBaseHelper(DataBaseHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	protected void initTableInfo() {
		mTableName = TABLE_SYSTEM_NOTICE;
		mFields.add(new Field(NOTICE_ID, "varchar"));
		mFields.add(new Field(NOTICE_TYPE, "integer"));
		mFields.add(new Field(NOTICE_TEXT, "varchar"));
		mFields.add(new Field(NOTICE_TIME, "long"));
		mFields.add(new Field(NOTICE_DATA, "text"));
		mFields.add(new Field(NOTICE_HAS_DEAL, "integer"));
		mFields.add(new Field(NOTICE_BELONG_ROLE, "integer"));
	}

	@Override
	protected ContentValues generate(SysNotice data) {
		ContentValues values = new ContentValues();
		values.put(NOTICE_ID, data.id);
		values.put(NOTICE_TYPE, data.type);
		values.put(NOTICE_TEXT, data.text);
		values.put(NOTICE_TIME, data.time);
		values.put(NOTICE_DATA, data.data);
		values.put(NOTICE_HAS_DEAL, data.hasDeal);
		values.put(NOTICE_BELONG_ROLE, data.belongRole);
		return values;
	}

	@Override
	protected SysNotice query(Cursor c) {
		SysNotice info = new SysNotice();
		info.id = c.getString(c.getColumnIndex(NOTICE_ID));
		info.text = c.getString(c.getColumnIndex(NOTICE_TEXT));
		info.data = c.getString(c.getColumnIndex(NOTICE_DATA));
		info.type = c.getInt(c.getColumnIndex(NOTICE_TYPE));
		info.time = c.getLong(c.getColumnIndex(NOTICE_TIME));
		return info;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails or an exception is caught.
	 */
	@Override
	public long addData(SysNotice data) {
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
	public List<SysNotice> findAllData() {
		return null;
	}

	/**
	 * Selects notices whose handled flag is 0 and whose role equals roleCode, which is bound as
	 * its string form; returns an empty list when none match.
	 */
	public List<SysNotice> findCurRoleAllUnDealData(int roleCode) {
		List<SysNotice> info = new ArrayList<SysNotice>();
		openToRead();
		String strSql = "SELECT * FROM " + mTableName + " WHERE "
				+ NOTICE_HAS_DEAL + " = 0 and " + NOTICE_BELONG_ROLE + " =?";
		Cursor c = mDatabase.rawQuery(strSql,
				new String[] { String.valueOf(roleCode) });
		while (c.moveToNext()) {
			SysNotice n = query(c);
			info.add(n);
		}
		c.close();
		close();
		return info;
	}

	/**
	 * Sets the handled flag to 1 on every row with this notice id and returns how many rows
	 * changed: 0 for an unknown id, -1 on a caught exception.
	 */
	public int setNoticeHasDeal(String noticeId) {
		int code = -1;
		try {
			openToWrite();
			ContentValues values = new ContentValues();
			values.put(NOTICE_HAS_DEAL, 1);
			code = mDatabase.update(mTableName, values, NOTICE_ID + " = ?",
					new String[] { noticeId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Inserts the whole group in one transaction and returns the last row id, or -1 for an empty
	 * group or a caught exception.
	 */
	public long addSysNoticeList(Group<SysNotice> list) {
		long code = -1;
		try {
			openToWrite();
			mDatabase.beginTransaction();
			for (SysNotice data : list) {
				code = mDatabase.insert(mTableName, null, generate(data));
			}
			// Only the final insert's result is checked, so a -1 there rolls back every notice in
			// the batch.
			if (code > 0) {
				mDatabase.setTransactionSuccessful();
			}
			mDatabase.endTransaction();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * True when at least one stored row has this notice id.
	 */
	public boolean hasNotice(String noticeId) {
		openToRead();
		String strSql = "SELECT * FROM " + mTableName + " WHERE " + NOTICE_ID
				+ " =?";
		Cursor c = mDatabase.rawQuery(strSql, new String[] { noticeId });
		boolean result = false;
		if (c.moveToFirst()) {
			result = true;
		}
		c.close();
		close();
		return result;
	}

	public int deleteAllNotice() {
		openToWrite();
		// A null where clause removes every row, and the return value is the number of rows
		// deleted.
		int code = mDatabase.delete(mTableName, null, null);
		close();
		return code;
	}
	@Override
	public SysNotice findData(SysNotice data) {
		return null;
	}

	@Override
	public int deleteData(SysNotice data) {
		return 0;
	}

	@Override
	public int updateData(SysNotice data) {
		return 0;
	}
}
