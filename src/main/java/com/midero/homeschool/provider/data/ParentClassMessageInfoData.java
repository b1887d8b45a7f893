/*
 * Stores class messages received on the parent side in one SQLite table, kept apart per user
 * through the userid column. Every query, update and delete here filters on userid, and generate
 * writes it into each row. Each row is a flat union of all message kinds: generate flattens a
 * ClassMsg into columns, and query rebuilds the typed payload chosen by message_type (0 tips, 1
 * note, 2 homework, 3 picture, 4 notify). Most public methods open the database, run one
 * statement, close it and return a count or freshly built objects. Picture messages also go
 * through mPicInfoData, which generate writes picture lists to and query reads them back from.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.clazz.bean.ClassSummaryInfo;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.ClassMsgHomework;
import com.midero.homeschool.clazz.message.bean.ClassMsgNote;
import com.midero.homeschool.clazz.message.bean.ClassMsgNotify;
import com.midero.homeschool.clazz.message.bean.ClassMsgPicture;
import com.midero.homeschool.clazz.message.bean.ClassMsgTips;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 家长端班级消息数据库
 */
public class ParentClassMessageInfoData extends BaseClassMessageInfoData
{
	/**
	 * Physical table name; initTableInfo copies it into mTableName, which every SQL statement here
	 * uses.
	 */
	private static final String TABLE_NAME = "parent_class_message";


	public ParentClassMessageInfoData(DataBaseHelper dataBaseHelper)
	{
		super(dataBaseHelper);
	}

	/**
	 * Returns true when at least one row already exists for this user, message id and member id,
	 * since moveToFirst fails on an empty result. The same message id can be stored once per
	 * member, so the member id is part of the lookup key.
	 */
	public boolean hasSameMessage(String messageId, String memberId)
	{
		openToRead();
		String strSql = "SELECT * FROM " + mTableName
				+ " WHERE userid = ? and message_id = ? and member_id = ?";
		Cursor cursor = mDatabase.rawQuery(strSql, new String[]
		{ mUserId, messageId, memberId });
		boolean hasSameMessage = cursor.moveToFirst();
		cursor.close();
		close();
		return hasSameMessage;
	}

	/**
	 * For each class whose member has no stored messages, seeds two local tip messages of type 0
	 * with random UUID ids and the current time. Classes that already have any message are
	 * skipped, so repeated calls add the tips only once per class and member, as long as the tips
	 * are not deleted.
	 */
	public void initWelcomeTips(List<ClassSummaryInfo> classInfos)
	{
		for (ClassSummaryInfo classInfo : classInfos) {
			// A page of at most one row starting at offset 0 is enough to test whether this class
			// and member have any messages.
			List<ClassMsg> messages = getClassMessage(0, 1, classInfo.getClassId(), classInfo.getMemberId());
			if(messages.size() == 0) {
				// 欢迎提示
				ClassMsgTips tips1 = new ClassMsgTips();
				tips1.setContent(String.format("欢迎加入<%s>，如果老师布置了作业或发布了通知，您可以在这里接收并查看。", classInfo.getClassName()));
				ClassMsg message = new ClassMsg();
				message.setMessageId(UUID.randomUUID().toString());
				message.setClassId(classInfo.getClassId());
				message.setMemberId(classInfo.getMemberId());
				// Both tips take the current time in milliseconds; the second is created after the
				// first, so its time is the same or later.
				message.setMsgTime(new Date().getTime());
				message.setData(tips1);
				message.setMsgType(0);
				addMessage(message);

				// 下拉获取历史消息
				ClassMsgTips tips2 = new ClassMsgTips();
				tips2.setContent("下拉获取最近14天历史消息");
				ClassMsg message2 = new ClassMsg();
				message2.setData(tips2);
				message2.setMsgType(0);
				message2.setMessageId(UUID.randomUUID().toString());
				message2.setClassId(classInfo.getClassId());
				message2.setMemberId(classInfo.getMemberId());
				message2.setMsgTime(new Date().getTime());
				message2.setData(tips2);
				message2.setMsgType(0);
				addMessage(message2);
			}
		}
	}

	/**
	 * Pages through one class and member's messages newest first: start_position is the number of
	 * newest rows to skip and page_count is the page size. For example, start 20 and count 20
	 * return rows 21 to 40 counted from the newest. The list is then reversed, so callers receive
	 * that page in oldest-to-newest order.
	 */
	public List<ClassMsg> getClassMessage(int start_position, int page_count, String classId, String memberId) 
	{
		List<ClassMsg> messages = new ArrayList<ClassMsg>();
		openToRead();
		String strSql = "SELECT * FROM " + mTableName
				+ " WHERE class_id = ? and member_id = ? and userid = ? ORDER BY message_time DESC LIMIT ?,?";
		Cursor cursor = mDatabase.rawQuery(strSql, new String[]
		{ classId, memberId, mUserId, String.valueOf(start_position), String.valueOf(page_count) });
		while (cursor.moveToNext())
		{ 
			messages.add(query(cursor));
		}
		cursor.close();
		close();
		// Reversal turns the DESC page into chronological order.
		Collections.reverse(messages);
		return messages;
	}

	/**
	 * Uses the same paging as getClassMessage but covers every class and member linked to a child.
	 * Rows are joined to parent_class_info on class id and member id. Because the WHERE clause
	 * filters on parent_class_info.childid, rows with no matching class entry are dropped, as in
	 * an inner join.
	 */
	public List<ClassMsg> getChildMessage(int start_position, int page_count, String childId)
	{
		List<ClassMsg> messages = new ArrayList<ClassMsg>();
		PictureInfoData dao = (PictureInfoData) DataBaseHelper.getInstance().getDAO(
				PictureInfoData.class);
		openToRead();
		String strSql = "SELECT * FROM " + mTableName
				+ " LEFT JOIN parent_class_info ON " + mTableName + ".class_id = " + "parent_class_info.classid and " + mTableName + ".member_id = " + "parent_class_info.memberid WHERE parent_class_info.childid = ?"
				+ " and userid = ? ORDER BY message_time DESC LIMIT ?,?";
		Cursor cursor = mDatabase.rawQuery(strSql, new String[]
		{ childId, mUserId, String.valueOf(start_position), String.valueOf(page_count) });
		while (cursor.moveToNext())
		{
			messages.add(query(cursor));
		}
		cursor.close();
		close();
		Collections.reverse(messages);
		return messages;
	}

	/**
	 * Copies know_state from the message payload into the stored row identified by message, class,
	 * member and user. Only types 1 to 4 are handled; for type 0 or any other value nothing is
	 * written and -1 is returned. A payload whose class does not match its type throws
	 * ClassCastException, which is caught and also yields -1. Otherwise the result is the number
	 * of rows updated, or 0 when no row matches.
	 */
	public int updateKnowState(ClassMsg message, String classId, String memberId)
	{
		int result = -1;
		try
		{
			ContentValues values = new ContentValues();
			if (message.getMsgType() == 2)
			{
				values.put("know_state", ((ClassMsgHomework) message.getData()).getKnow_state());
				openToWrite();
				result = mDatabase.update(
						mTableName,
						values,
						"message_id = ? and class_id = ? and member_id = ? and userid = ?",
						new String[]
						{ message.getMessageId(), classId, memberId, mUserId });
				close();
			}
			else if (message.getMsgType() == 1)
			{
				values.put("know_state", ((ClassMsgNote) message.getData()).getKnow_state());
				openToWrite();
				result = mDatabase.update(
						mTableName,
						values,
						"message_id = ? and class_id = ? and member_id = ? and userid = ?",
						new String[]
						{ message.getMessageId(), classId, memberId, mUserId });
				close();
			}
			else if (message.getMsgType() == 3)
			{
				values.put("know_state", ((ClassMsgPicture) message.getData()).getKnow_state());
				openToWrite();
				result = mDatabase.update(
						mTableName,
						values,
						"message_id = ? and class_id = ? and member_id = ? and userid = ?",
						new String[]
						{ message.getMessageId(), classId, memberId, mUserId });
				close();
			}
			else if (message.getMsgType() == 4)
			{
				values.put("know_state", ((ClassMsgNotify) message.getData()).getKnow_state());
				openToWrite();
				result = mDatabase.update(
						mTableName,
						values,
						"message_id = ? and class_id = ? and member_id = ? and userid = ?",
						new String[]
								{ message.getMessageId(), classId, memberId, mUserId });
				close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Marks one member's copy of a message as known by setting note_has_known to 1. Returns the
	 * updated row count, or -1 if an exception was caught.
	 */
	public int setNoteHasKnown(String messageId, String classId, String memberID)
	{
		int result = -1;
		try
		{
			ContentValues values = new ContentValues();
			values.put("note_has_known", 1);
			openToWrite();
			result = mDatabase
					.update(mTableName,
							values,
							"message_id = ? and class_id = ? and member_id = ? and userid = ?", new String[]
							{ messageId, classId, memberID, mUserId });
			close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sets hw_signed_state to 1, the column that query reads into ClassMsgNotify's signed state.
	 * No member filter is applied, so every member's copy of the message in that class is updated
	 * and the count can exceed 1.
	 */
	public int setNofityHasKnown(String messageId, String classId)
	{
		int result = -1;
		try
		{
			ContentValues values = new ContentValues();
			values.put("hw_signed_state", 1);
			openToWrite();
			result = mDatabase
					.update(mTableName,
							values,
							"message_id = ? and class_id = ? and userid = ?", new String[]
							{ messageId, classId, mUserId });
			close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Updates the same column as setNofityHasKnown, but only for one member's row. Returns the row
	 * count, or -1 on a caught exception.
	 */
	public int setHomeworkHasSigned(String messageId, String classId, String memberID)
	{
		int result = -1;
		try
		{
			ContentValues values = new ContentValues();
			values.put("hw_signed_state", 1);
			openToWrite();
			result = mDatabase
					.update(mTableName,
							values,
							"message_id = ? and class_id = ? and member_id = ? and userid = ?", new String[]
							{ messageId, classId, memberID, mUserId });
			close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sets message_read_state to 1 for one member's copy; query maps this column back to the
	 * message's read state.
	 */
	public int setMessageRead(String messageId, String classId, String memberId)
	{
		int result = -1;
		try
		{
			ContentValues values = new ContentValues();
			values.put("message_read_state", 1);
			openToWrite();
			result = mDatabase
					.update(mTableName,
							values,
							"message_id = ? and class_id = ? and member_id = ? and userid = ?", new String[]
							{ messageId, classId, memberId, mUserId });
			close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public long addData(ClassMsg data)
	{
		return 0;
	}

	/**
	 * Deletes by message id and user only, so the copies of the message stored for every class and
	 * member are removed together. Returns the number of rows deleted.
	 */
	@Override
	public int deleteData(ClassMsg data)
	{
		openToWrite();
		String id = data.getMessageId();
		String[] selectionArgs =
		{ id, mUserId };
		int result = mDatabase.delete(mTableName,
				"message_id = ? and userid = ?", selectionArgs);
		close();
		return result;
	}

	/**
	 * Removes all messages of one class for one member and returns the number of rows deleted.
	 */
	public int deleteMemeberClassMsg(String classId, String memberId)
	{
		openToWrite();
		String[] selectionArgs =
		{ classId, memberId, mUserId };
		int result = mDatabase.delete(mTableName,
				"class_id = ? and member_id = ? and userid = ?", selectionArgs);
		close();
		return result;
	}

	@Override
	public int updateData(ClassMsg data)
	{
		return 0;
	}

	@Override
	public List<ClassMsg> findAllData()
	{
		return null;
	}

	/**
	 * Looks up by message id alone; if several members hold the message, the first row the cursor
	 * returns is used. When nothing matches, an empty ClassMsg is returned rather than null, so
	 * callers must check its fields.
	 */
	@Override
	public ClassMsg findData(ClassMsg data)
	{
		ClassMsg message = new ClassMsg();
		openToRead();
		String strSql = "SELECT * FROM " + mTableName
				+ " WHERE userid = ? and message_id = ? ";
		String messageId = data.getMessageId();
		Cursor cursor = mDatabase.rawQuery(strSql, new String[]
		{ mUserId, messageId });
		PictureInfoData dao = (PictureInfoData) DataBaseHelper.getInstance().getDAO(
				PictureInfoData.class);
		if (cursor.moveToFirst())
		{
			message = query(cursor);
		}
		cursor.close();
		close();
		return message;
	}

	/**
	 * Works like findData but also matches the given message's member id, which picks that
	 * member's copy.
	 */
	public ClassMsg findDataByMemberId(ClassMsg data)
	{
		ClassMsg message = new ClassMsg();
		PictureInfoData dao = (PictureInfoData) DataBaseHelper.getInstance().getDAO(
				PictureInfoData.class);
		openToRead();
		String strSql = "SELECT * FROM " + mTableName
				+ " WHERE userid = ? and message_id = ? and member_id = ?";
		String messageId = data.getMessageId();
		Cursor cursor = mDatabase.rawQuery(strSql, new String[]
		{ mUserId, messageId, data.getMemberId() });
		if (cursor.moveToFirst())
		{
			message = query(cursor);
		}
		cursor.close();
		close();
		return message;
	}

	/**
	 * Returns every stored copy of the message across members and classes in cursor order, or an
	 * empty list when none match.
	 */
	public List<ClassMsg> findDataList(ClassMsg data)
	{
		List<ClassMsg> ms = new ArrayList<ClassMsg>();
		PictureInfoData dao = (PictureInfoData) DataBaseHelper.getInstance().getDAO(
				PictureInfoData.class);
		openToRead();
		String strSql = "SELECT * FROM " + mTableName
				+ " WHERE userid = ? and message_id = ? ";
		String messageId = data.getMessageId();
		Cursor cursor = mDatabase.rawQuery(strSql, new String[]
		{ mUserId, messageId });
		while (cursor.moveToNext())
		{ 
			ms.add(query(cursor));
		}
		cursor.close();
		close();
		return ms;
	}

	/**
	 * One wide table serves all message types, with homework columns, note columns and shared
	 * identity columns. Each type leaves unrelated columns unset, and query reads only the columns
	 * of its own type. The column names here must match the strings used in generate, query and
	 * the SQL above.
	 */
	@Override
	protected void initTableInfo()
	{
		mTableName = TABLE_NAME;

		// 作业类消息
		mFields.add(new Field("message_id", "varchar"));
		mFields.add(new Field("book_id", "varchar"));
		mFields.add(new Field("message_time", "long"));
		mFields.add(new Field("message_type", "integer"));
		mFields.add(new Field("message_read_state",
				"integer"));
		mFields.add(new Field("hw_book_info", "varchar"));
		mFields.add(new Field("publisher_id", "varchar"));
		mFields.add(new Field("publisher", "varchar"));
		mFields.add(new Field("hw_topic_count", "integer"));
		mFields.add(new Field("finish_time", "long"));
		mFields.add(new Field("hw_signed_state", "integer"));
		mFields.add(new Field("hw_press", "varchar"));

		// 通知类消息
		mFields.add(new Field("note_content", "varchar"));
		// Text column; generate writes an empty string for types 1 to 4, and updateKnowState later
		// fills it from the payload.
		mFields.add(new Field("know_state", "varchar"));
		mFields.add(new Field("send_state", "integer"));
		mFields.add(new Field("note_has_known", "integer"));
		mFields.add(new Field("class_id", "varchar"));
		mFields.add(new Field("member_id", "varchar"));
		mFields.add(new Field("userid", "varchar"));
	}

	/**
	 * Flattens a message into column values. The common columns are written for every type, then
	 * the payload is cast according to message_type. Type 0 tips store only their text, in
	 * note_content. The userid always comes from mUserId, not from the message.
	 */
	@Override
	protected ContentValues generate(ClassMsg message)
	{
		ContentValues values = new ContentValues();
		values.put("message_time", message.getMsgTime());
		values.put("message_type", message.getMsgType());
		values.put("message_read_state", message.getMsgReadState());
		values.put("send_state", message.getMsgSendState());
		values.put("class_id", message.getClassId());
		values.put("member_id", message.getMemberId());
		values.put("userid", mUserId);
		values.put("message_id", message.getMessageId());

		if (message.getMsgType() == 2)
		{
			ClassMsgHomework msgHw = (ClassMsgHomework) message.getData();
			values.put("book_id", msgHw.getBookId());
			values.put("hw_book_info", msgHw.getBookInfo());
			values.put("publisher_id", msgHw.getPublisherId());
			values.put("publisher", msgHw.getPublisher());
			values.put("hw_topic_count", msgHw.getTopicCount());
			values.put("finish_time", msgHw.getFinishTime());
			values.put("hw_signed_state", msgHw.getSignedState());
			values.put("hw_press", msgHw.getPress());
			values.put("hw_topic_count", msgHw.getTopicCount());
			// A row written from this map gets an empty know_state, whatever the payload holds.
			values.put("know_state", "");
		}
		else if (message.getMsgType() == 1)
		{
			ClassMsgNote msgNote = (ClassMsgNote) message.getData();
			values.put("publisher_id", msgNote.getPublisherId());
			values.put("publisher", msgNote.getPublisher());
			values.put("note_content", msgNote.getContent());
			values.put("know_state", "");
			values.put("note_has_known", 0);
		}
		else if (message.getMsgType() == 0)
		{
			ClassMsgTips msgTips = (ClassMsgTips) message.getData();
			values.put("note_content", msgTips.getContent());
		}
		else if (message.getMsgType() == 3)
		{
			ClassMsgPicture msgPicture = (ClassMsgPicture) message.getData();
			values.put("publisher_id", msgPicture.getPublisherId());
			values.put("publisher", msgPicture.getPublisher());
			values.put("note_content", msgPicture.getContent());
			values.put("know_state", "");
			values.put("note_has_known",msgPicture.getHas_known());
			// As a side effect, each call to generate for a picture message passes its picture
			// list to addPictureList under the member id.
			mPicInfoData.addPictureList(msgPicture.getPictures(), message.getMemberId());
		}
		else if (message.getMsgType() == 4)
		{
			ClassMsgNotify msgNotify = (ClassMsgNotify) message.getData();
			values.put("publisher_id", msgNotify.getPublisherId());
			values.put("publisher", msgNotify.getPublisher());
			values.put("note_content", msgNotify.getContent());
			values.put("know_state", "");
			values.put("note_has_known", 0);
			// Notify messages reuse hw_signed_state for their signed flag, the same column that
			// setNofityHasKnown sets and query reads.
			values.put("hw_signed_state", msgNotify.getSignedState());
		}
		return values;
	}

	/**
	 * Rebuilds a ClassMsg from the cursor's current row; the caller positions the cursor and
	 * closes it. The publish time of every typed payload comes from message_time. For a
	 * message_type outside 0 to 4, no payload is set.
	 */
	@Override
	protected ClassMsg query(Cursor cursor)
	{
		ClassMsg message = new ClassMsg();
		message.setMsgTime(cursor.getLong(cursor.getColumnIndex("message_time")));
		message.setMsgType(cursor.getInt(cursor.getColumnIndex("message_type")));
		message.setMsgReadState(cursor.getInt(cursor.getColumnIndex("message_read_state")));
		message.setMsgSendState(cursor.getInt(cursor.getColumnIndex("send_state")));
		message.setMemberId(cursor.getString(cursor.getColumnIndex("member_id")));
		message.setClassId(cursor.getString(cursor.getColumnIndex("class_id")));
		message.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));

		if (message.getMsgType() == 2)
		{
			ClassMsgHomework msgHomework = new ClassMsgHomework();
			msgHomework.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
			msgHomework.setBookInfo(cursor.getString(cursor.getColumnIndex("hw_book_info")));
			msgHomework.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
			msgHomework.setPublisherId(cursor.getString(cursor.getColumnIndex("publisher_id")));
			msgHomework.setPubTime(cursor.getLong(cursor.getColumnIndex("message_time")));
			msgHomework.setFinishTime(cursor.getInt(cursor.getColumnIndex("finish_time")));
			msgHomework.setTopicCount(cursor.getInt(cursor.getColumnIndex("hw_topic_count")));
			msgHomework.setSignedState(cursor.getInt(cursor
					.getColumnIndex("hw_signed_state")));
			msgHomework.setPress(cursor.getString(cursor.getColumnIndex("hw_press")));
			msgHomework.setKnow_state(cursor.getString(cursor.getColumnIndex("know_state")));
			message.setData(msgHomework);
		}
		else if (message.getMsgType() == 1)
		{
			ClassMsgNote msgNote = new ClassMsgNote();
			msgNote.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
			msgNote.setPublisherId(cursor.getString(cursor.getColumnIndex("publisher_id")));
			msgNote.setPubTime(cursor.getLong(cursor.getColumnIndex("message_time")));
			msgNote.setContent(cursor.getString(cursor.getColumnIndex("note_content")));
			msgNote.setKnow_state(cursor.getString(cursor.getColumnIndex("know_state")));
			msgNote.setHas_known(cursor.getInt(cursor.getColumnIndex("note_has_known")));
			message.setData(msgNote);
		}
		else if (message.getMsgType() == 0)
		{
			ClassMsgTips msgTips = new ClassMsgTips();
			msgTips.setContent(cursor.getString(cursor.getColumnIndex("note_content")));
			message.setData(msgTips);
		}
		else if (message.getMsgType() == 3)
		{
			ClassMsgPicture msgPicture = new ClassMsgPicture();
			msgPicture.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
			msgPicture.setPublisherId(cursor.getString(cursor.getColumnIndex("publisher_id")));
			msgPicture.setPubTime(cursor.getLong(cursor.getColumnIndex("message_time")));
			msgPicture.setContent(cursor.getString(cursor.getColumnIndex("note_content")));
			msgPicture.setKnow_state(cursor.getString(cursor.getColumnIndex("know_state")));
			msgPicture.setHas_known(cursor.getInt(cursor.getColumnIndex("note_has_known")));
			// Pictures are loaded by message id and member id, the same member id that generate
			// used when adding them.
			msgPicture.setPictures(mPicInfoData.getMessagePictures(message.getMessageId(), message.getMemberId()));
			message.setData(msgPicture);
		}
		else if (message.getMsgType() == 4)
		{
			ClassMsgNotify msgNotify = new ClassMsgNotify();
			msgNotify.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
			msgNotify.setPublisherId(cursor.getString(cursor.getColumnIndex("publisher_id")));
			msgNotify.setPubTime(cursor.getLong(cursor.getColumnIndex("message_time")));
			msgNotify.setContent(cursor.getString(cursor.getColumnIndex("note_content")));
			msgNotify.setKnow_state(cursor.getString(cursor.getColumnIndex("know_state")));
			msgNotify.setHas_known(cursor.getInt(cursor.getColumnIndex("note_has_known")));
			// The confirm rate is not stored in this table, so it is always 0 after loading.
			msgNotify.setConfirmRate(0);
			msgNotify.setSignedState(cursor.getInt(cursor.getColumnIndex("hw_signed_state")));
			message.setData(msgNotify);
		}
		return message;
	}
}
