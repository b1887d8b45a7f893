/*
 * Stores picture attachment rows for messages, one row per picture, each tagged with a message id,
 * a member id and the provider's mUserId. addPictureList writes a batch inside one transaction by
 * way of generate. The two getMessagePictures overloads read rows back through query and keep only
 * entries whose file type contains "image". updataMessageId moves pictures from one message id to
 * another, and updataPicture fills in upload results for the row found by its local path. The row
 * layout is set by initTableInfo, and generate and query have to match it.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.clazz.message.bean.Picture;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.ArrayList;
import java.util.List;

public class PictureInfoData extends BaseProvider<Picture> {

	private static final String TABLE_NAME = "picture";
	private static final String MESSAGE_ID = "message_id";
	private static final String MEMBER_ID = "member_id";
	private static final String PATH = "path";
	/**
	 * Column for the thumbnail address; updataPicture stores a template in it rather than a
	 * finished URL.
	 */
	private static final String THYNBNAILURL = "thumbnail_url";
	private static final String URL = "url";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String FILE_SIZE = "file_size";
	private static final String FILE_TYPE = "file_type";
	private static final String KEY = "key";
	private static final String HASH = "hash";
	private static final String USER_ID = "user_id";

	/**
	 * 构造函数
	 */
	public PictureInfoData(DataBaseHelper helper) {
		super(helper);
	}

	public long addPictureList(List<Picture> list, String member_id) {
		long result = -1;
		try {
			openToWrite();
			mDatabase.beginTransaction();
			for (Picture picture : list) {
				// Each picture is stamped with the given member id before insertion, replacing
				// whatever member id it carried.
				picture.setMemberId(member_id);

				result = mDatabase.insert(mTableName, null, generate(picture));
			}
			// Only the row id of the last insert decides whether the transaction is marked
			// successful. An empty list leaves result at -1 and commits nothing.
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

	public List<Picture> getMessagePictures(String message_id, String member_id) {
		List<Picture> result = new ArrayList<Picture>();
		openToRead();
		// Rows are matched by message id and member id; this overload does not filter by mUserId.
		String sql = "select * from " + TABLE_NAME + " where " + MESSAGE_ID
				+ " = ? and " + MEMBER_ID + " = ? ";
		Cursor cursor = mDatabase.rawQuery(sql,
				new String[] { message_id, member_id });
		while (cursor.moveToNext()) {
			Picture response = query(cursor);
			// Rows whose file type does not contain the substring "image" are skipped, so other
			// attachment types never reach the caller.
			if(response.getFileType().indexOf("image") == -1){
				continue;
			}
			result.add(response);
		}
		cursor.close();
		close();
		return result;
	}

	public List<Picture> getMessagePictures(String messageId) {
		List<Picture> list = new ArrayList<Picture>();
		openToRead();
		// Unlike the two-argument overload, this one scopes by mUserId instead of member id.
		String sql = "select * from " + TABLE_NAME + " where " + MESSAGE_ID + " = ? and "
				+ USER_ID + " = ? ";
		Cursor cursor = mDatabase.rawQuery(sql,
				new String[] { messageId, mUserId });
		while (cursor.moveToNext()) {
			Picture picture = query(cursor);
			if(picture.getFileType().indexOf("image") == -1){
				continue;
			}
			list.add(picture);
		}
		cursor.close();
		close();
		return list;
	}

	/**
	 * Moves every picture of the current user from old_message_id to new_message_id and returns
	 * the number of rows changed, or -1 on an exception.
	 */
	public int updataMessageId(String old_message_id, String new_message_id) {
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(MESSAGE_ID, new_message_id);
			openToWrite();
			result = mDatabase.update(TABLE_NAME, values, MESSAGE_ID
					+ " = ? and " + USER_ID + " = ? ", new String[] {
					old_message_id, mUserId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int updataPicture(Picture picture) {
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(URL, picture.getUrl());
			// The thumbnail is the uploaded URL followed by a query template whose two %d
			// placeholders are left unfilled here.
			values.put(THYNBNAILURL, picture.getUrl() + "?imageView2/5/w/%d/h/%d");
			values.put(FILE_SIZE, picture.getFileSize());
			values.put(FILE_TYPE, picture.getFileType());
			values.put(KEY, picture.getKey());
			values.put(HASH, picture.getHash());
			openToWrite();
			// The row is found by its local file path together with mUserId, not by message id, so
			// the path must match the value stored by addPictureList.
			result = mDatabase.update(TABLE_NAME, values, PATH
					+ " = ? and " + USER_ID + " = ?", new String[] {
					picture.getPath(), mUserId });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int deleteMessagePictures(String message_id) {
		int result;
		openToWrite();
		// Deletes by message id alone, so matching rows stored under any user id are removed.
		result = mDatabase.delete(TABLE_NAME, MESSAGE_ID + " = ?",
				new String[] { message_id });
		close();
		return result;
	}

	@Override
	public long addData(Picture data) {
		return 0;
	}

	@Override
	public int deleteData(Picture data) {
		return 0;
	}
	@Override
	public int updateData(Picture data) {
		return 0;
	}

	@Override
	public List<Picture> findAllData() {
		return null;
	}

	@Override
	public Picture findData(Picture data) {
		return null;
	}
	@Override
	protected void initTableInfo() {
		mTableName = TABLE_NAME;
		mFields.add(new Field(MESSAGE_ID, "varchar"));
		mFields.add(new Field(MEMBER_ID, "varchar"));
		mFields.add(new Field(USER_ID, "varchar"));
		mFields.add(new Field(PATH, "varchar"));
		mFields.add(new Field(URL, "varchar"));
		mFields.add(new Field(THYNBNAILURL, "varchar"));
		mFields.add(new Field(WIDTH, "integer"));
		mFields.add(new Field(HEIGHT, "integer"));
		mFields.add(new Field(FILE_SIZE, "integer"));
		mFields.add(new Field(FILE_TYPE, "varchar"));
		mFields.add(new Field(KEY, "varchar"));
		mFields.add(new Field(HASH, "varchar"));
	}

	@Override
	protected ContentValues generate(Picture picture) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE_ID, picture.getMessageId());
		values.put(MEMBER_ID, picture.getMemberId());
		values.put(PATH, picture.getPath());
		values.put(URL, picture.getUrl());
		values.put(THYNBNAILURL, picture.getThumbnailUrl());
		values.put(WIDTH, picture.getWidth());
		values.put(HEIGHT, picture.getHeight());
		values.put(FILE_SIZE, picture.getFileSize());
		values.put(FILE_TYPE, picture.getFileType());
		values.put(KEY, picture.getKey());
		values.put(HASH, picture.getHash());
		// User id comes from the provider rather than the Picture, which the mUserId filters in
		// the queries rely on.
		values.put(USER_ID, mUserId);
		return values;
	}

	@Override
	protected Picture query(Cursor cursor) {
		// Reads every column that generate writes except USER_ID.
		Picture picture = new Picture();
		picture.setMessageId(cursor.getString(cursor
				.getColumnIndex(MESSAGE_ID)));
		picture.setPath(cursor.getString(cursor
				.getColumnIndex(PATH)));
		picture.setUrl(cursor.getString(cursor
				.getColumnIndex(URL)));
		picture.setThumbnailUrl(cursor.getString(cursor.getColumnIndex(THYNBNAILURL)));
		picture.setWidth(cursor.getInt(cursor.getColumnIndex(WIDTH)));
		picture.setHeight(cursor.getInt(cursor.getColumnIndex(HEIGHT)));
		picture.setFileSize(cursor.getInt(cursor.getColumnIndex(FILE_SIZE)));
		picture.setFileType(cursor.getString(cursor.getColumnIndex(FILE_TYPE)));
		picture.setHash(cursor.getString(cursor.getColumnIndex(HASH)));
		picture.setKey(cursor.getString(cursor
				.getColumnIndex(KEY)));
		picture.setMemberId(cursor.getString(cursor.getColumnIndex(MEMBER_ID)));
		return picture;
	}
}
