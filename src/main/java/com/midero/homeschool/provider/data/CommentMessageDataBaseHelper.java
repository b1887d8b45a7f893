/*
 * Stores comment notifications in the comment_message table, with each comment's fields flattened
 * into columns and the attached class message serialized as JSON into one text column. generate
 * and query are the two directions of that mapping: generate clears the message's attachments
 * before Gson serialization, and query rebuilds them from attachmentContent. Comments are written
 * as a batch per class inside one transaction, and read back either by class id or by child
 * through a join on class_info. Each public method opens mDatabase and closes it again before
 * returning, so no connection is held between calls.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.CommentMessage;
import com.midero.homeschool.message.bean.MsgCommentBean;
import com.midero.homeschool.message.business.ClassMessageDataOperation;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageDataBaseHelper  extends BaseProvider<CommentMessage> {
	private static final String TABLE_COMMENT_MESSAGE = "comment_message";
	private static final String COMMENT_ID = "comment_id";
	private static final String COMMENT_TIME = "comment_time";
	private static final String COMMENT_CONTENT = "comment_content";
	private static final String COMMENT_TO_USER_NAME = "comment_to_user_name";
	private static final String COMMENT_TO_USER_ID = "comment_to_user_id";
	private static final String COMMENT_FROM_USER_NAME = "comment_from_user_name";
	private static final String COMMENT_FROM_USER_ID = "comment_from_user_id";
	private static final String MESSAGE_CLASSID = "class_id";
	private static final String MESSAGE = "message";

	public CommentMessageDataBaseHelper(DataBaseHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	protected void initTableInfo() {
		mTableName = TABLE_COMMENT_MESSAGE;
		mFields.add(new Field(COMMENT_ID, "varchar"));
		mFields.add(new Field(COMMENT_FROM_USER_NAME, "varchar"));
		mFields.add(new Field(COMMENT_CONTENT, "varchar"));
		mFields.add(new Field(COMMENT_FROM_USER_ID, "varchar"));
		mFields.add(new Field(COMMENT_TO_USER_NAME, "varchar"));
		mFields.add(new Field(COMMENT_TO_USER_ID, "varchar"));
		mFields.add(new Field(COMMENT_TIME, "long"));
		mFields.add(new Field(MESSAGE_CLASSID, "varchar"));
		mFields.add(new Field(MESSAGE, "text"));
	}

	@Override
	protected ContentValues generate(CommentMessage data) {
		ContentValues values = new ContentValues();
		// Attachments are cleared on the caller's own object, so the message passed in has no
		// attachments after this call; only attachmentContent goes into the JSON, and query turns
		// it back into attachments.
		data.message.attachments = null;
		values.put(MESSAGE, new Gson().toJson(data.message));
		values.put(COMMENT_ID, data.comment.commentId);
		values.put(COMMENT_FROM_USER_NAME, data.comment.fromUserName);
		values.put(COMMENT_CONTENT, data.comment.content);
		values.put(COMMENT_FROM_USER_ID, data.comment.fromUserId);
		values.put(COMMENT_TO_USER_NAME, data.comment.toUserName);
		values.put(COMMENT_TO_USER_ID, data.comment.toUserId);
		values.put(COMMENT_TIME, data.comment.commentTime);
		// The class_id column comes from the wrapper's classId, not from message.classId, so
		// lookups by class find this row only if this field is set.
		values.put(MESSAGE_CLASSID, data.classId);
		return values;
	}

	@Override
	protected CommentMessage query(Cursor c) {
		CommentMessage commentMessage = new CommentMessage();
		String messageStr = c.getString(c.getColumnIndex(MESSAGE));
		// The stored JSON is parsed back into a ClassMsg, and because attachments were nulled
		// before writing, they are rebuilt from attachmentContent.
		ClassMsg msg = new Gson().fromJson(messageStr, ClassMsg.class);
		msg.attachments = ClassMessageDataOperation
				.attachmentDeserialization(msg.attachmentContent);
		commentMessage.message = msg;
		MsgCommentBean comment = new MsgCommentBean();
		comment.toUserId = c
				.getString(c.getColumnIndex(COMMENT_TO_USER_ID));
		comment.toUserName = c
				.getString(c.getColumnIndex(COMMENT_TO_USER_NAME));
		comment.fromUserId = c.getString(c
				.getColumnIndex(COMMENT_FROM_USER_ID));
		comment.fromUserName = c.getString(c
				.getColumnIndex(COMMENT_FROM_USER_NAME));
		comment.commentId = c.getString(c.getColumnIndex(COMMENT_ID));
		comment.commentTime = c.getLong(c.getColumnIndex(COMMENT_TIME));
		comment.content = c.getString(c.getColumnIndex(COMMENT_CONTENT));
		commentMessage.comment = comment;
		commentMessage.classId = c
				.getString(c.getColumnIndex(MESSAGE_CLASSID));
		return commentMessage;
	}

	@Override
	public long addData(CommentMessage data) {
		return 0;
	}

	@Override
	public List<CommentMessage> findAllData() {
		return null;
	}

	/**
	 * Inserts every item in one transaction and returns the row id of the last insert, or -1 for
	 * an empty list or a caught exception; each message is stamped with classId first so the
	 * serialized JSON carries it.
	 */
	public long addCommentMessageList(Group<CommentMessage> list,String classId) {
		long code = -1;
		try {
			openToWrite();
			mDatabase.beginTransaction();
			for (CommentMessage data : list) {
				data.message.classId = classId;
				code = mDatabase.insert(mTableName, null, generate(data));
			}
			// Only the last insert decides the commit: for row ids 5, 6, -1 the -1 leaves the
			// transaction unmarked and endTransaction rolls all three back, while an empty list
			// keeps -1 and commits nothing.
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

	public List<CommentMessage> findClassCommentMessages(String classId) {
		List<CommentMessage> result = new ArrayList<CommentMessage>();
		openToRead();
		String strSql = "SELECT * FROM " + mTableName + " WHERE "
				+ MESSAGE_CLASSID + " = ?";
		Cursor c = mDatabase.rawQuery(strSql, new String[] { classId });
		while (c.moveToNext()) {
			CommentMessage m = query(c);
			result.add(m);
		}
		c.close();
		close();
		return result;
	}

	public List<CommentMessage> findChildCommentMessages(String childId) {
		List<CommentMessage> result = new ArrayList<CommentMessage>();
		openToRead();
		// Rows are matched to class_info by class id and then filtered on class_info.child_id, so
		// a comment whose class has no class_info row for this child is excluded even though the
		// join is written as LEFT.
		String strSql = "SELECT * FROM " + mTableName
				+ " LEFT JOIN class_info ON class_info.class_id = "
				+ TABLE_COMMENT_MESSAGE + "." + MESSAGE_CLASSID
				+ " WHERE class_info.child_id = ?";
		Cursor c = mDatabase.rawQuery(strSql, new String[] { childId });
		while (c.moveToNext()) {
			CommentMessage m = query(c);
			result.add(m);
		}
		c.close();
		close();
		return result;
	}

	/**
	 * Removes every comment row for the class and returns how many were deleted, 0 when none
	 * match.
	 */
	public int deleteClassCommentMessage(String classId) {
		openToWrite();
		int nun = mDatabase.delete(mTableName, MESSAGE_CLASSID + " = ?",
				new String[] { classId });
		close();
		return nun;
	}
	
	@Override
	public CommentMessage findData(CommentMessage data) {
		return null;
	}

	@Override
	public int deleteData(CommentMessage data) {
		return 0;
	}

	@Override
	public int updateData(CommentMessage data) {
		return 0;
	}
}
