/*
 * Caches comment notifications per class in an SQLite table, and every row is tagged with the
 * provider's mUserId so several accounts can share one database. Batches arrive through
 * addCommentMessageList, which maps each bean with generate. getCommentMessage reads a class's
 * rows back through query, newest first. deleteData removes one comment and deleteReadMessage
 * removes a whole class. Each method that touches the database opens it, uses the inherited
 * mDatabase handle and closes it again.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.clazz.message.comment.bean.CommentMessage;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LastCommentMessageData extends BaseProvider<CommentMessage> {

	private static final String TABLE_LAST_COMMENT_MESSAGE = "last_comment_message";
	private static final String COMMENT_ID = "comment_id";
	private static final String MESSAGE_ID = "message_id";
	private static final String CLASS_ID = "class_id";
	private static final String COMMENT_CONTENT = "comment_content";
	private static final String MESSAGE_CONTENT = "message_content";
	private static final String COMMENTER = "commenter";
	private static final String COMMENTER_ID = "commenter_id";
	private static final String MESSAGE_TIME = "message_time";
	private static final String USER_ID = "user_id";

	public LastCommentMessageData(DataBaseHelper helper) {
		super(helper);
	}

	@Override
	public long addData(CommentMessage t) {
		return 0;
	}

	@Override
	public int deleteData(CommentMessage t) {
		openToWrite();
		int rows = mDatabase.delete(mTableName, COMMENT_ID + " = ? and " + USER_ID + " = ?",
				new String[]{t.commentId, mUserId});
		close();
		return rows;
	}

	@Override
	public int updateData(CommentMessage t) {
		return 0;
	}

	@Override
	public List<CommentMessage> findAllData() {
		return null;
	}

	@Override
	public CommentMessage findData(CommentMessage t) {
		return null;
	}

	public long addCommentMessageList(List<CommentMessage> list) {
		long row = -1;
		try {
			openToWrite();
			// All inserts share one transaction, so the batch is committed or rolled back as a
			// whole.
			mDatabase.beginTransaction();
			for (CommentMessage message : list) {
				row = mDatabase.insert(mTableName, null, generate(message));
			}
			// Only the row id of the last insert decides the commit. If that insert returns -1,
			// the earlier successful inserts are rolled back too. An empty list leaves row at -1,
			// so nothing is committed and -1 is returned.
			if (row > 0) {
				mDatabase.setTransactionSuccessful();
			}
			mDatabase.endTransaction();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}
	
	public List<CommentMessage> getCommentMessage(String classId){
		List<CommentMessage> data = new ArrayList<CommentMessage>();
		CommentMessage bean = null;
		openToRead();
		// The query sorts by message_time ascending and the list is reversed below, giving newest
		// first. For example, rows timed 100, 300 and 200 are read as 100, 200, 300 and returned
		// as 300, 200, 100.
		String strSql = "SELECT * FROM "+mTableName+" WHERE "+CLASS_ID+" = ? and "+USER_ID+" = ? ORDER BY "+MESSAGE_TIME;
		Cursor cursor = mDatabase.rawQuery(strSql, new String[]{classId,mUserId});
		while(cursor.moveToNext()){
			bean = query(cursor);
			data.add(bean);
		}
		cursor.close();
		close();
		Collections.reverse(data);
		return data;
	}
	
	public int deleteReadMessage(String classId){
		openToWrite();
		String whereClause = CLASS_ID+" = ? and "+USER_ID+" = ?";
		String[] whereArgs = new String[]{classId,mUserId};
		// Clears every cached comment of the class for the current user in one statement and
		// returns how many rows went.
		int rows = mDatabase.delete(mTableName, whereClause, whereArgs);
		close();
		return rows;
	}

	@Override
	protected void initTableInfo() {
		mTableName = TABLE_LAST_COMMENT_MESSAGE;
		mFields.add(new Field(COMMENT_ID,"varchar"));
		mFields.add(new Field(MESSAGE_ID,"varchar"));
		mFields.add(new Field(CLASS_ID,"varchar"));
		mFields.add(new Field(COMMENTER,"varchar"));
		mFields.add(new Field(COMMENTER_ID,"varchar"));
		mFields.add(new Field(COMMENT_CONTENT,"varchar"));
		mFields.add(new Field(MESSAGE_CONTENT,"varchar"));
		mFields.add(new Field(USER_ID,"varchar"));
		mFields.add(new Field(MESSAGE_TIME,"long"));
	}
	@Override
	protected ContentValues generate(CommentMessage t) {
		ContentValues values = new ContentValues();
		values.put(COMMENT_ID, t.commentId);
		values.put(MESSAGE_ID, t.messageId);
		values.put(CLASS_ID, t.classId);
		values.put(COMMENTER, t.commenter);
		values.put(COMMENTER_ID, t.commenterId);
		values.put(COMMENT_CONTENT, t.commentContent);
		values.put(MESSAGE_CONTENT, t.messageStrContent);
		values.put(MESSAGE_TIME, t.messageTime);
		// The owner of the row comes from the provider's mUserId, not from the bean, and the user
		// filters in the reads and deletes match against this column.
		values.put(USER_ID, mUserId);
		return values;
	}

	@Override
	protected CommentMessage query(Cursor cursor) {
		CommentMessage bean = new CommentMessage();
		// Columns are looked up by name, so the names created in initTableInfo must match those
		// used here and in generate.
		bean.commentId = cursor.getString(cursor.getColumnIndex(COMMENT_ID));
		bean.classId = cursor.getString(cursor.getColumnIndex(CLASS_ID));
		bean.commentContent = cursor.getString(cursor.getColumnIndex(COMMENT_CONTENT));
		bean.commenter = cursor.getString(cursor.getColumnIndex(COMMENTER));
		bean.commenterId = cursor.getString(cursor.getColumnIndex(COMMENTER_ID));
		bean.messageStrContent = cursor.getString(cursor.getColumnIndex(MESSAGE_CONTENT));
		bean.messageId = cursor.getString(cursor.getColumnIndex(MESSAGE_ID));
		bean.messageTime = cursor.getLong(cursor.getColumnIndex(MESSAGE_TIME));
		return bean;
	}

}
