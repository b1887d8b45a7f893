/*
 * Keeps a teacher's class messages in one table, where every row is scoped to the current user id
 * and message_id is declared unique. Each row holds shared columns plus columns that only some
 * message types use. generate flattens a ClassMsg into column values, and query rebuilds it,
 * choosing the payload class from message_type. Picture messages also store and load their picture
 * lists through the picture data object. The read and write methods open the database, run one
 * statement and close it before returning, and the targeted updates match on message id, class id,
 * member id and user id together.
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

public class TeacherClassMessageInfoData extends BaseClassMessageInfoData{
	/**
	 * Table name, assigned to mTableName in initTableInfo.
	 */
	public static final String TABLE_NAME = "teacher_class_message";
	/**
	 * Column read into the homework payload's topic ids; generate does not set it, so rows it
	 * inserts leave it null.
	 */
	public static final String TOPICIDS = "topic_ids";
	/**
	 * Integer column that doubles as the homework sign rate and the notify confirm rate in query;
	 * generate writes 0 only for notify messages, and updateSignRate changes it later.
	 */
	public static final String SIGN_RATE = "sign_rate";
	
	public TeacherClassMessageInfoData(DataBaseHelper databaseHelper) {
		super(databaseHelper);
	}

	@Override
	public long addData(ClassMsg data) {
		return 0;
	}

	@Override
	public int updateData(ClassMsg data) {
		return 0;
	}

	@Override
	public int deleteData(ClassMsg data) {
		// Matches on message id and the current user only, so the row is removed whatever class or
		// member it belongs to; returns the number of rows deleted, 0 when none match.
		openToWrite();
		String id = data.getMessageId();
		String[] whereArgs = { id, mUserId };
		int result = mDatabase.delete(mTableName, "message_id = ? and userid = ?", whereArgs);
		close();
		return result;
	}
	
	
	/**
	 * Removes every message that one member has in one class for the current user, for example
	 * when that member's class data is dropped; returns the count deleted.
	 */
	public int deleteMemeberClassMsg(String classId,String memberId){
		openToWrite();
		String[] whereArgs = { classId, memberId,mUserId };
		int result = mDatabase.delete(mTableName, "class_id = ? and member_id = ? and userid = ?", whereArgs);
		close();
		return result;
	}
	
	@Override
	public List<ClassMsg> findAllData() {
		return null;
	}

	@Override
	public ClassMsg findData(ClassMsg data) {
		// Starts from a blank ClassMsg, so a missing row yields an empty object rather than null.
		ClassMsg message = new ClassMsg();
		openToRead();
		String strSql = "SELECT * FROM " + mTableName + " WHERE userid = ? and message_id = ? ";
		String id = data.getMessageId();
		Cursor cursor = mDatabase.rawQuery(strSql, new String[] { mUserId, id });
		// The break makes this loop run at most once, so it acts as an if; since message_id is
		// unique, at most one row can match anyway.
		while (cursor.moveToFirst()) {
			message = query(cursor);
			break;
		}
		cursor.close();
		close();
		return message;
	}

	@Override
	protected void initTableInfo() {
		// Fields are listed in the order they are added; message_id is "varchar unique", so
		// inserting a second row with the same id fails and SQLiteDatabase.insert returns -1 for
		// it.
		mTableName = TABLE_NAME;
		mFields.add(new Field("message_id", "varchar unique"));
		mFields.add(new Field("book_id", "varchar"));
		mFields.add(new Field("message_time", "long"));
		mFields.add(new Field("message_type", "integer"));
		mFields.add(new Field("message_read_state", "integer"));
		mFields.add(new Field("hw_book_info", "varchar"));
		mFields.add(new Field("publisher_id", "varchar"));
		mFields.add(new Field("publisher", "varchar"));
		mFields.add(new Field("hw_topic_count", "integer"));
		mFields.add(new Field("finish_time", "long"));
		mFields.add(new Field("hw_signed_state", "integer"));
		mFields.add(new Field("hw_press", "varchar"));
		mFields.add(new Field("note_content", "varchar"));
		mFields.add(new Field("know_state", "varchar"));
		mFields.add(new Field("send_state", "integer"));
		mFields.add(new Field("note_has_known", "integer"));
		// class_id, member_id and userid together with message_id form the key that every targeted
		// update below matches on.
		mFields.add(new Field("class_id", "varchar"));
		mFields.add(new Field("member_id", "varchar"));
		mFields.add(new Field("userid", "varchar"));
		mFields.add(new Field(TOPICIDS, "varchar"));
		mFields.add(new Field(SIGN_RATE, "integer"));
	}
	
	// message types: 0 tips, 1 note, 2 homework, 3 picture, 4 notify
	@Override
	protected ContentValues generate(ClassMsg message) {
		// Only the columns of the message's type are filled; the rest stay NULL in the inserted
		// row.
		ContentValues values = new ContentValues();
		values.put("message_time", message.getMsgTime());
		values.put("message_type", message.getMsgType());
		values.put("message_read_state", message.getMsgReadState());
		values.put("send_state", message.getMsgSendState());
		values.put("class_id", message.getClassId());
		values.put("member_id", message.getMemberId());
		// The owner comes from mUserId, not from the message, so rows are always stamped with the
		// current user.
		values.put("userid", mUserId);
		values.put("message_id", message.getMessageId());
		if (message.getMsgType()==2) {
			// Each branch casts the payload to the class for its type, so a message whose data
			// does not match its type throws ClassCastException.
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
			values.put("know_state", "");
		} else if (message.getMsgType()==1) {
			ClassMsgNote msgNote = (ClassMsgNote) message.getData();
			values.put("publisher_id", msgNote.getPublisherId());
			values.put("publisher", msgNote.getPublisher());
			values.put("note_content", msgNote.getContent());
			values.put("know_state", "");
			values.put("note_has_known", 0);
		}else if (message.getMsgType()==0) {
			ClassMsgTips msgTips = (ClassMsgTips) message.getData();
			values.put("note_content", msgTips.getContent());
		}else if (message.getMsgType()==3) {
			ClassMsgPicture msgPicture = (ClassMsgPicture) message.getData();
			values.put("publisher_id", msgPicture.getPublisherId());
			values.put("publisher", msgPicture.getPublisher());
			values.put("note_content", msgPicture.getContent());
			values.put("know_state", "");
			values.put("note_has_known", msgPicture.getHas_known());
			// Pictures are stored here as a side effect, keyed by the member id, before the row
			// itself is inserted, so they are written even if that insert later fails.
			mPicInfoData.addPictureList(msgPicture.getPictures(),message.getMemberId());
		} else if (message.getMsgType()==4) {
			ClassMsgNotify msgNotify = (ClassMsgNotify) message.getData();
			values.put("publisher_id", msgNotify.getPublisherId());
			values.put("publisher", msgNotify.getPublisher());
			values.put("note_content", msgNotify.getContent());
			values.put("know_state", "");
			values.put("note_has_known", 0);
			values.put(SIGN_RATE, 0);
			values.put("hw_signed_state", msgNotify.getSignedState());
		}
		
		return values;
	}

	@Override
	protected ClassMsg query(Cursor cursor) {
		// Columns are looked up by name, so their position in SELECT * does not matter.
		ClassMsg message = new ClassMsg();
		message.setMsgTime(cursor.getLong(cursor
				.getColumnIndex("message_time")));
		message.setMsgType(cursor.getInt(cursor
				.getColumnIndex("message_type")));
		message.setMsgReadState(cursor.getInt(cursor
				.getColumnIndex("message_read_state")));
		message.setMsgSendState(cursor.getInt(cursor
				.getColumnIndex("send_state")));
		message.setMemberId(cursor.getString(cursor.getColumnIndex("member_id")));
		message.setClassId(cursor.getString(cursor.getColumnIndex("class_id")));
		message.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
		// For a type outside 0 to 4, no payload is set and the message keeps its default data.
		if (message.getMsgType()==2) {
			ClassMsgHomework msgHomework = new ClassMsgHomework();
			msgHomework.setBookId(cursor.getString(cursor
					.getColumnIndex("book_id")));
			msgHomework.setBookInfo(cursor.getString(cursor
					.getColumnIndex("hw_book_info")));
			msgHomework.setPublisher(cursor.getString(cursor
					.getColumnIndex("publisher")));
			msgHomework.setPublisherId(cursor.getString(cursor
					.getColumnIndex("publisher_id")));
			// The payload's publish time is copied from message_time; there is no separate column
			// for it.
			msgHomework.setPubTime(cursor.getLong(cursor
					.getColumnIndex("message_time")));
			msgHomework.setFinishTime(cursor.getInt(cursor
					.getColumnIndex("finish_time")));
			msgHomework.setTopicCount(cursor.getInt(cursor
					.getColumnIndex("hw_topic_count")));
			msgHomework.setSignedState(cursor.getInt(cursor
					.getColumnIndex("hw_signed_state")));
			msgHomework.setPress(cursor.getString(cursor
					.getColumnIndex("hw_press")));
			msgHomework.setKnow_state(cursor.getString(cursor
					.getColumnIndex("know_state")));
			msgHomework.setSignRate(cursor.getInt(cursor
					.getColumnIndex(SIGN_RATE)));
			msgHomework.setTopicIds(cursor.getString(cursor
					.getColumnIndex(TOPICIDS)));
			message.setData(msgHomework);
		} else if (message.getMsgType()==1) {
			ClassMsgNote msgNote = new ClassMsgNote();
			msgNote.setPublisher(cursor.getString(cursor
					.getColumnIndex("publisher")));
			msgNote.setPublisherId(cursor.getString(cursor
					.getColumnIndex("publisher_id")));
			msgNote.setPubTime(cursor.getLong(cursor
					.getColumnIndex("message_time")));
			msgNote.setContent(cursor.getString(cursor
					.getColumnIndex("note_content")));
			msgNote.setKnow_state(cursor
					.getString(cursor.getColumnIndex("know_state")));
			msgNote.setHas_known(cursor.getInt(cursor
					.getColumnIndex("note_has_known")));
			message.setData(msgNote);
		} else if (message.getMsgType()==0) {
			ClassMsgTips msgTips = new ClassMsgTips();
			msgTips.setContent(cursor.getString(cursor
					.getColumnIndex("note_content")));
			message.setData(msgTips);
		} else if (message.getMsgType()==3) {
			ClassMsgPicture msgPicture = new ClassMsgPicture();
			msgPicture.setPublisher(cursor.getString(cursor
					.getColumnIndex("publisher")));
			msgPicture.setPublisherId(cursor.getString(cursor
					.getColumnIndex("publisher_id")));
			msgPicture.setPubTime(cursor.getLong(cursor
					.getColumnIndex("message_time")));
			msgPicture.setContent(cursor.getString(cursor
					.getColumnIndex("note_content")));
			msgPicture.setKnow_state(cursor
					.getString(cursor.getColumnIndex("know_state")));
			msgPicture.setHas_known(cursor.getInt(cursor
					.getColumnIndex("note_has_known")));
			// Pictures are loaded by message id and member id, the same keys generate and
			// updateMessageSendSuccess use to store and rename them.
			msgPicture.setPictures(mPicInfoData.getMessagePictures(message.getMessageId(), message.getMemberId()));
			message.setData(msgPicture);
		} else if (message.getMsgType()==4) {
			ClassMsgNotify msgNotify = new ClassMsgNotify();
			msgNotify.setPublisher(cursor.getString(cursor
					.getColumnIndex("publisher")));
			msgNotify.setPublisherId(cursor.getString(cursor
					.getColumnIndex("publisher_id")));
			msgNotify.setPubTime(cursor.getLong(cursor
					.getColumnIndex("message_time")));
			msgNotify.setContent(cursor.getString(cursor
					.getColumnIndex("note_content")));
			msgNotify.setKnow_state(cursor.getString(cursor.getColumnIndex("know_state")));
			msgNotify.setHas_known(cursor.getInt(cursor.getColumnIndex("note_has_known")));
			msgNotify.setConfirmRate(cursor.getInt(cursor.getColumnIndex(SIGN_RATE)));
			msgNotify.setSignedState(cursor.getInt(cursor.getColumnIndex("hw_signed_state")));
			message.setData(msgNotify);
		}
		
		
		return message;
	}
	
	@Override
	public long addMessageList(List<ClassMsg> messageList) {
		// -1 is what the caller sees when no row was inserted or an exception was caught.
		long result = -1L;
		try {
			openToWrite();
			mDatabase.beginTransaction();
			for (ClassMsg message : messageList) {
				ContentValues values = generate(message);
				// insert returns -1 for a failed row, such as a duplicate message_id, and that row
				// is skipped without aborting the loop.
				long rowId = mDatabase.insert(mTableName, null, values);
				if (rowId > 0) {
					result = rowId;
				}
			}
			// result holds the last successful insert's row id, so the batch commits when any insert
			// succeeds. An empty list leaves result at -1, and nothing is committed.
			if (result > 0) {
				mDatabase.setTransactionSuccessful();
			}
			mDatabase.endTransaction();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public long addMessage(ClassMsg message) {
		// Returns the new row id, or -1 when the insert fails or an exception is caught.
		long result = -1L;
		try {
			openToWrite();
			ContentValues values = generate(message);
			result = mDatabase.insert(mTableName, null, values);
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * For each class that has no stored message yet, inserts a welcome tip that includes the class
	 * number; a class whose getIsCreator() is 0 gets a second tip as well.
	 */
	public void initWelcomeTips(List<ClassSummaryInfo> classList){
		for (ClassSummaryInfo classInfo : classList) {
			// Fetching at most one row is enough to test whether the class already has any
			// message.
			List<ClassMsg> messages = getClassMessage(0, 1, classInfo.getClassId());
			if (messages.size()==0) {
				ClassMsgTips msgTips = new ClassMsgTips();
				msgTips.setContent(String.format("本班班级号：%s，家长、老师可以通过班级号加入本班；你可以在这里发布通知和布置作业。", classInfo.getClassNum()));
				ClassMsg message = new ClassMsg();
				// A random UUID gives each tip a message_id that will not clash with the unique
				// column.
				message.setMessageId(UUID.randomUUID().toString());
				message.setClassId(classInfo.getClassId());
				message.setMemberId(classInfo.getMemberId());
				message.setData(msgTips);
				message.setMsgType(0);
				message.setMsgTime(new Date().getTime());
				addMessage(message);
				// The second tip is added only when getIsCreator() returns 0; other values get the
				// welcome tip alone.
				if (classInfo.getIsCreator()==0) {
					ClassMsg messageTip2 = new ClassMsg();
					messageTip2.setMessageId(UUID.randomUUID().toString());
					messageTip2.setClassId(classInfo.getClassId());
					messageTip2.setMemberId(classInfo.getMemberId());
					ClassMsgTips msgTips2 = new ClassMsgTips();
					msgTips2.setContent(String.format("下拉获取最近14天历史消息", classInfo.getClassNum()));
					messageTip2.setData(msgTips2);
					messageTip2.setMsgType(0);
					messageTip2.setMsgTime(new Date().getTime());
					addMessage(messageTip2);
				}
				
			}
		}
		
	}

	// Reads the newest page of messages and returns it oldest first.
	public List<ClassMsg> getClassMessage(int start,int offset,String classId) {
		List<ClassMsg> list = new ArrayList<ClassMsg>();
		openToRead();
		
		// LIMIT start,offset takes start as the number of rows to skip and offset as the row
		// count; for example start 20 and offset 10 returns the 21st to 30th newest rows.
		String sql = "SELECT * FROM " + mTableName + " WHERE class_id = ? and userid = ? ORDER BY message_time  DESC LIMIT ?,?";
		Cursor cursor = mDatabase.rawQuery(sql, new String[]{classId,mUserId, String.valueOf(start),String.valueOf(offset)});
		
		while (cursor.moveToNext()) {
			ClassMsg data = query(cursor);
			list.add(data);
		}
		cursor.close();
		close();
		// The query sorts newest first, so reversing puts the oldest of the page at index 0; with
		// rows at times 300, 200, 100 the list becomes 100, 200, 300.
		Collections.reverse(list);
		return list;
	}

	/**
	 * True when the current user already has a row with this message id for this member; used to
	 * check whether a message is already stored before adding it.
	 */
	public boolean hasSameMessage(String messageId,String memberId){
		boolean hasSameMessage = false;
		openToRead();
		String sql = "SELECT * FROM " + mTableName + " WHERE userid = ? and message_id = ? and member_id = ?";
		Cursor cursor = mDatabase.rawQuery(sql, new String[]{mUserId,messageId,memberId});
		// moveToFirst is true only when at least one row matched.
		hasSameMessage = cursor.moveToFirst();
		cursor.close();
		close();
		return hasSameMessage;
	}
	
	/**
	 * Copies the payload's know_state into the stored row; only types 1 to 4 are handled, so a
	 * tips message or an unknown type leaves the table untouched and returns -1.
	 */
	public int updateKnowState(ClassMsg message, String classId, String memberId) {
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			if (message.getMsgType()==2) {
				values.put("know_state", ((ClassMsgHomework) message.getData()).getKnow_state());
				openToWrite();
				// Returns the number of rows updated, 0 when no row matches all four keys.
				result = mDatabase.update(mTableName, values,
						"message_id = ? and class_id = ? and member_id = ? and userid = ?",
						new String[] { message.getMessageId(), classId, memberId, mUserId });
				close();
			} else if (message.getMsgType()==1) {
				values.put("know_state", ((ClassMsgNote) message.getData()).getKnow_state());
				openToWrite();
				result = mDatabase.update(mTableName, values,
						"message_id = ? and class_id = ? and member_id = ? and userid = ?",
						new String[] { message.getMessageId(), classId, memberId, mUserId });
				close();
			}else if (message.getMsgType()==3) {
				values.put("know_state", ((ClassMsgPicture) message.getData()).getKnow_state());
				openToWrite();
				result = mDatabase.update(mTableName, values,
						"message_id = ? and class_id = ? and member_id = ? and userid = ?",
						new String[] { message.getMessageId(), classId, memberId, mUserId });
				close();
			}else if (message.getMsgType()==4) {
				values.put("know_state", ((ClassMsgNotify) message.getData()).getKnow_state());
				openToWrite();
				result = mDatabase.update(mTableName, values,
						"message_id = ? and class_id = ? and member_id = ? and userid = ?",
						new String[] { message.getMessageId(), classId, memberId, mUserId });
				close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Marks a locally created message as sent: the row found by the old id gets send_state 1, the
	 * new messageId and msgTime, and then its pictures are renamed from the old id to the new one.
	 */
	public int updateMessageSendSuccess(String id, String messageId, long msgTime,String classId,String memberId) {
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("send_state", 1);
			// message_id is overwritten in the same update whose WHERE clause still matches the
			// old id, so the row is re-keyed in place.
			values.put("message_id", messageId);
			values.put("message_time", msgTime);
			openToWrite();
			result = mDatabase.update(mTableName, values,
					"message_id = ? and class_id = ? and member_id = ? and userid = ?",
					new String[] { id, classId, memberId, mUserId });
			close();
			// The picture data object is taken from the DataBaseHelper singleton for this call.
			PictureInfoData mPicInfoData = (PictureInfoData) DataBaseHelper.getInstance()
					.getDAO(PictureInfoData.class);
			// Runs after the row update so the message and its pictures end up under the same new
			// id; if this call throws, result still holds the row count already set.
			mPicInfoData.updataMessageId(id,messageId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sets send_state to any given value without touching the message id or time; returns rows
	 * updated, or -1 on an exception.
	 */
	public int updateMessageSendStatus(String id, String classId, String memberId, int sendState) {
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("send_state", sendState);
			openToWrite();
			result = mDatabase.update(mTableName, values,
					"message_id = ? and class_id = ? and member_id = ? and userid = ?",
					new String[] { id, classId, memberId, mUserId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sets note_has_known to 1, the flag query reads into note, picture and notify payloads.
	 */
	public int setNoteHasKnown(String messageId,String classId,String memberId){
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("note_has_known", 1);
			openToWrite();
			result = mDatabase.update(mTableName, values,
					"message_id = ? and class_id = ? and member_id = ? and userid = ?",
					new String[] { messageId, classId, memberId, mUserId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sets hw_signed_state to 1; query reads this column as the signed state for both homework and
	 * notify messages.
	 */
	public int setHomeworkHasSigned(String messageId,String classId,String memberId){
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("hw_signed_state", 1);
			openToWrite();
			result = mDatabase.update(mTableName, values,
					"message_id = ? and class_id = ? and member_id = ? and userid = ?",
					new String[] { messageId, classId, memberId, mUserId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sets message_read_state to 1 for one message of one member in one class.
	 */
	public int setMessageRead(String messageId,String classId,String memberId){
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("message_read_state", 1);
			openToWrite();
			result = mDatabase.update(mTableName, values,
					"message_id = ? and class_id = ? and member_id = ? and userid = ?",
					new String[] { messageId, classId, memberId, mUserId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Stores confirmRate in SIGN_RATE, read back as the sign rate for homework or the confirm rate
	 * for notify messages.
	 */
	public int updateSignRate(String messageId,String classId,String memberId,int confirmRate){
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(SIGN_RATE, confirmRate);
			openToWrite();
			result = mDatabase.update(mTableName, values,
					"message_id = ? and class_id = ? and member_id = ? and userid = ?",
					new String[] { messageId, classId, memberId, mUserId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
