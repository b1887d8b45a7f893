/*
 * Holds the fixed settings for the local SQLite database: its file name, its schema version and
 * the list of DAO classes that get tables. DataBaseHelper reads the list in onCreate, builds each
 * class through its DataBaseHelper constructor and asks it to create its table, so a class left
 * out of the list gets no table.
 */
package com.midero.homeschool.provider.base;

import com.midero.homeschool.provider.data.ActivityInfoData;
import com.midero.homeschool.provider.data.LastCommentMessageData;
import com.midero.homeschool.provider.data.MessageCommentData;
import com.midero.homeschool.provider.data.MessageInfoData;
import com.midero.homeschool.provider.data.ParentClassInfoData;
import com.midero.homeschool.provider.data.ChildInfoData;
import com.midero.homeschool.provider.data.ParentClassMessageInfoData;
import com.midero.homeschool.provider.data.ParentClassMessageStateInfoData;
import com.midero.homeschool.provider.data.PictureInfoData;
import com.midero.homeschool.provider.data.TeacherClassInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageStateInfoData;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.provider.data.CommentMessageDataBaseHelper;
import com.midero.homeschool.provider.data.FeedBackDataBaseHelper;
import com.midero.homeschool.provider.data.LatestClassMessageDataBaseHelper;
import com.midero.homeschool.provider.data.SysNoticeDataBaseHelper;
import com.midero.homeschool.provider.data.UserInfoDataBaseHelper;

public class DataBaseConfig {
	/*
	 * description: all DAO must be add in this array.
	 */
	private static Class[] mAllDaoClass = {
			UserInfoDataBaseHelper.class, 
			ClassInfoDataBaseHelper.class,
			ChildInfoDataBaseHelper.class,
			//消息
			LatestClassMessageDataBaseHelper.class,
			ClassMsgDataBaseHelper.class,
			CommentMessageDataBaseHelper.class,
			SysNoticeDataBaseHelper.class,
			FeedBackDataBaseHelper.class,
			//班级消息（clazz.message）
			TeacherClassInfoData.class,
			ParentClassInfoData.class,
			ChildInfoData.class,
			TeacherClassMessageInfoData.class,
			ParentClassMessageInfoData.class,
			TeacherClassMessageStateInfoData.class,
			ParentClassMessageStateInfoData.class,
			LastCommentMessageData.class,
			MessageCommentData.class,
			MessageInfoData.class,
			PictureInfoData.class,
			ActivityInfoData.class
	};

	/**
	 * description: get all DAO class, it must be add in mAllDaoClass.
	 */
	public static Class[] getAllDaoClass() {
		// Returns the array itself, not a copy, so a caller writing into it changes what every
		// later onCreate sees; each entry needs a public constructor taking a DataBaseHelper, or
		// getDAO yields null and onCreate skips it.
		return mAllDaoClass;
	}

	/**
	 * File name handed to SQLiteOpenHelper; changing it opens a different database file.
	 */
	public static final String DATABASE_NAME = "HomeSchoolDB";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
	 * rebuilds the tables through DatabaseUtil.dropAllTables and onCreate rather than migrating
	 * rows; for example, going from 30 to 31 takes that path.
	 */
	public static final int DATABASE_VERSION = 30;
}
