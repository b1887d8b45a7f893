/*
 * Persists user feedback entries in the feedback table as four columns: content, time, an integer
 * type and the publisher name. generate and query mirror each other, mapping the FeedbackItem
 * getters to columns and the columns back to setters. Entries are added one at a time or in a
 * batch transaction, and findAllData returns all of them oldest first by feedback_time.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;
import com.midero.homeschool.user.bean.FeedbackItem;

import java.util.ArrayList;
import java.util.List;

public class FeedBackDataBaseHelper extends BaseProvider<FeedbackItem> {
	private static final String TABLE_FEEDBACK = "feedback";
	private static final String FEEDBACK_CONENT = "feedback_content";
	private static final String FEEDBACK_TIME = "feedback_time";
	private static final String FEEDBACK_TYPE = "feedback_type";
	private static final String FEEDBACK_PUBLISHER = "feedback_publisher";

	public FeedBackDataBaseHelper(DataBaseHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	protected void initTableInfo() {
		mTableName = TABLE_FEEDBACK;
		mFields.add(new Field(FEEDBACK_CONENT, "varchar"));
		mFields.add(new Field(FEEDBACK_TIME, "long"));
		mFields.add(new Field(FEEDBACK_TYPE, "integer"));
		mFields.add(new Field(FEEDBACK_PUBLISHER, "varchar"));
	}

	@Override
	protected ContentValues generate(FeedbackItem entity) {
		ContentValues values = new ContentValues();
		values.put(FEEDBACK_CONENT, entity.getContent());
		values.put(FEEDBACK_TIME, entity.getTime());
		values.put(FEEDBACK_TYPE, entity.getType());
		values.put(FEEDBACK_PUBLISHER, entity.getName());
		return values;
	}

	@Override
	protected FeedbackItem query(Cursor c) {
		FeedbackItem item = new FeedbackItem();
		item.setContent(c.getString(c.getColumnIndex(FEEDBACK_CONENT)));
		item.setName(c.getString(c.getColumnIndex(FEEDBACK_PUBLISHER)));
		item.setType(c.getInt(c.getColumnIndex(FEEDBACK_TYPE)));
		item.setTime(c.getLong(c.getColumnIndex(FEEDBACK_TIME)));
		return item;
	}

	@Override
	public long addData(FeedbackItem data) {
		// Returns the new row id, or -1 when the insert fails or an exception is caught.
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

	/**
	 * 批量插入反馈数据
	 * 
	 * @param data
	 *            反馈信息列表
	 * @return 最后一次插入的行ID，失败为-1
	 */
	public long addFeedBackList(List<FeedbackItem> data) {
		long code = -1;
		try {
			openToWrite();
			mDatabase.beginTransaction();
			for (FeedbackItem item : data) {
				// code is overwritten on each pass, so after the loop it holds the row id of the
				// last insert only.
				code = mDatabase.insert(mTableName, null, generate(item));
			}
			// The commit depends on that last insert alone; a final -1 rolls back every row in the
			// batch, and an empty list returns -1 without committing anything.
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

	@Override
	public List<FeedbackItem> findAllData() {
		List<FeedbackItem> list = new ArrayList<FeedbackItem>();
		openToRead();
		// Ascending time puts the oldest entry first, so with times 100 and 50 the row at 50 comes
		// back first.
		String strSql = "SELECT * FROM " + mTableName + " ORDER BY "
				+ FEEDBACK_TIME + " ASC ";
		Cursor c = mDatabase.rawQuery(strSql, null);
		while (c.moveToNext()) {
			list.add(query(c));
		}
		c.close();
		close();
		return list;
	}

	@Override
	public int deleteData(FeedbackItem data) {
		return 0;
	}

	@Override
	public FeedbackItem findData(FeedbackItem data) {
		return null;
	}

	@Override
	public int updateData(FeedbackItem data) {
		return 0;
	}

}
