/*
 * Caches the classes of the user in mUserId, one row per class holding its name, school, counts,
 * creator flag and join time. addClassList stores a list in one transaction, deleteAllData clears
 * this user's rows, and the finders read rows back through query. findClassList and findClassItem
 * pair each class with its message state, fetched by class and member id from the
 * TeacherClassMessageStateInfoData provider obtained from mHelper. generate and query convert
 * between ClassSummaryInfo and columns, storing the join time as epoch milliseconds.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.clazz.bean.ClassSummaryInfo;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class TeacherClassInfoData extends BaseProvider<ClassSummaryInfo> {
	public static final String TABLE_TEACHER_CLASS = "teacher_class_info";
	public static final String CLASS_ID = "classid";
	private static final String MEMBER_ID = "memberid";
	private static final String USER_ID = "userid";
	private static final String CLASS_NAME = "classname";
	private static final String JOIN_TIME = "jointime";
	private static final String SCHOOL_NAME = "schoolname";
	private static final String CLASS_NUM = "classnum";
	private static final String CREATOR = "creator";
	private static final String MEMBER_COUNT = "membercount";
	private static final String IS_CREATOR = "iscreator";
	public static final String PROVINCENAME = "provincename";

	/**
	 * 构造函数
	 */
	public TeacherClassInfoData(DataBaseHelper helper) {
		super(helper);
	}

	public long addClassList(List<ClassSummaryInfo> list) {
		long result = -1;
		try {
			openToWrite();
			// The inner finally ends the transaction and closes the database even when an insert
			// throws; the outer catch then only prints the exception.
			mDatabase.beginTransaction();
			try {
				for (ClassSummaryInfo classInfo : list) {
					result = mDatabase
							.insert(mTableName, null, generate(classInfo));
				}
				// The commit depends on the last insert's row id alone; with an empty list result
				// stays -1 and nothing is committed.
				if (result > 0) {
					mDatabase.setTransactionSuccessful();
				}
			} finally {
				mDatabase.endTransaction();
				close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public long addData(ClassSummaryInfo data) {
		return 0;
	}

	@Override
	public int deleteData(ClassSummaryInfo data) {
		return 0;
	}
	public int deleteAllData() {
		int result;
		openToWrite();
		// Only this user's rows are removed, unlike a delete with no where clause.
		result = mDatabase.delete(mTableName, USER_ID + " = ?",
				new String[] { mUserId });
		close();
		return result;
	}

	@Override
	public int updateData(ClassSummaryInfo data) {
		return -1;
	}

	@Override
	public List<ClassSummaryInfo> findAllData() {
		return null;
	}

	@Override
	public ClassSummaryInfo findData(ClassSummaryInfo data) {
		// Returns null when no row matches the class id for the current user; only the class id of
		// the argument is used.
		ClassSummaryInfo response = null;
		openToRead();
		String sql = "select * from " + mTableName + " where " + CLASS_ID
				+ " = ? and " + USER_ID + " = ?";

		Cursor cursor = mDatabase.rawQuery(sql, new String[] {
				data.getClassId(), mUserId });
		if (cursor.moveToFirst()) {
			response = query(cursor);
		}
		cursor.close();
		close();

		return response;
	}

	public List<ClassItem> findClassList() {
		List<ClassItem> list = new ArrayList<ClassItem>();
		// The state provider comes from mHelper, and its calls run while this provider's cursor is
		// still open.
		TeacherClassMessageStateInfoData teacherClassMessageStateInfoData = (TeacherClassMessageStateInfoData) mHelper
				.getDAO(TeacherClassMessageStateInfoData.class);
		openToRead();
		String sql = "select * from " + mTableName + " where " + USER_ID
				+ " = ?  order by " + JOIN_TIME;

		Cursor cursor = mDatabase.rawQuery(sql, new String[] { mUserId });
		while (cursor.moveToNext()) {
			ClassItem item = new ClassItem();
			ClassSummaryInfo classInfo = query(cursor);
			item.classInfo = classInfo;
			// One extra state query runs for each class row, keyed by the class and member id just
			// read.
			item.classMsgState = teacherClassMessageStateInfoData
					.findDataByClassId(classInfo.getClassId(),
							classInfo.getMemberId());
			list.add(item);
		}
		cursor.close();
		close();
		return list;
	}

	public ClassItem findClassItem(String class_id) {
		// The item is never null; when no class matches, classInfo and classMsgState are simply
		// left unset.
		ClassItem response = new ClassItem();
		TeacherClassMessageStateInfoData teacherClassMessageStateInfoData = (TeacherClassMessageStateInfoData) mHelper
				.getDAO(TeacherClassMessageStateInfoData.class);
		openToRead();
		String sql = "select * from " + mTableName + " where " + CLASS_ID
				+ " = ? and " + USER_ID + " = ?";

		Cursor cursor = mDatabase.rawQuery(sql, new String[] { class_id,
				mUserId });
		if (cursor.moveToFirst()) {
			ClassSummaryInfo classInfo = query(cursor);
			response.classInfo = classInfo;
			response.classMsgState = teacherClassMessageStateInfoData
					.findDataByClassId(classInfo.getClassId(),
							classInfo.getMemberId());
		}
		cursor.close();
		close();
		return response;
	}

	/**
	 * Returns all of this user's classes except the one with class_id. The comparison is done in
	 * Java, so a null class_id excludes nothing.
	 */
	public List<ClassSummaryInfo> getOhterClass(String class_id) {
		List<ClassSummaryInfo> list = new ArrayList<ClassSummaryInfo>();
		openToRead();
		String sql = "select * from " + mTableName + " where " + USER_ID
				+ " = ?";

		Cursor cursor = mDatabase.rawQuery(sql, new String[] { mUserId });
		while (cursor.moveToNext()) {
			String db_class_id = cursor.getString(cursor
					.getColumnIndex(CLASS_ID));
			// The class id is read before query so that excluded rows are not converted into
			// objects.
			if (!db_class_id.equals(class_id)) {
				ClassSummaryInfo classInfo = query(cursor);
				list.add(classInfo);
			}
		}
		cursor.close();
		close();

		return list;
	}

	public List<String> getOhterClassIds(String class_id) {
		List<String> list = new ArrayList<String>();
		openToRead();
		String sql = "select * from " + mTableName + " where " + USER_ID
				+ " = ?";

		Cursor cursor = mDatabase.rawQuery(sql, new String[] { mUserId });
		while (cursor.moveToNext()) {
			String db_class_id = cursor.getString(cursor
					.getColumnIndex(CLASS_ID));
			if (!db_class_id.equals(class_id)) {
				list.add(cursor.getString(cursor.getColumnIndex(CLASS_ID)));
			}
		}
		cursor.close();
		close();

		return list;
	}

	public HashSet<String> getAllClassIds() {
		// A set, so a class id stored in several rows appears only once.
		HashSet<String> list = new HashSet<String>();
		openToRead();
		String sql = "select * from " + mTableName + " where " + USER_ID
				+ " = ?";

		Cursor cursor = mDatabase.rawQuery(sql, new String[] { mUserId });
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor
					.getColumnIndex(CLASS_ID)));
		}
		cursor.close();
		close();

		return list;
	}

	@Override
	protected void initTableInfo() {
		mTableName = TABLE_TEACHER_CLASS;
		mFields.add(new Field(CLASS_ID, "varchar"));
		mFields.add(new Field(MEMBER_ID, "varchar"));
		mFields.add(new Field(USER_ID, "varchar"));
		mFields.add(new Field(CLASS_NAME, "varchar"));
		mFields.add(new Field(JOIN_TIME, "long"));
		mFields.add(new Field(SCHOOL_NAME, "varchar"));
		mFields.add(new Field(CLASS_NUM, "integer"));
		mFields.add(new Field(CREATOR, "varchar"));
		mFields.add(new Field(MEMBER_COUNT, "integer"));
		mFields.add(new Field(IS_CREATOR, "integer"));
		mFields.add(new Field(PROVINCENAME, "varchar"));
	}

	@Override
	protected ContentValues generate(ClassSummaryInfo classInfo) {
		ContentValues values = new ContentValues();
		values.put(CLASS_ID, classInfo.getClassId());
		values.put(CLASS_NAME, classInfo.getClassName());
		// Join time is stored as epoch milliseconds; query turns it back into a Date, and
		// findClassList sorts by this number.
		values.put(JOIN_TIME, classInfo.getJoinTime().getTime());
		values.put(SCHOOL_NAME, classInfo.getSchoolName());
		values.put(CLASS_NUM, classInfo.getClassNum());
		values.put(CREATOR, classInfo.getCreator());
		values.put(MEMBER_ID, classInfo.getMemberId());
		values.put(MEMBER_COUNT, classInfo.getMemberCount());
		values.put(IS_CREATOR, classInfo.getIsCreator());
		values.put(USER_ID, mUserId);
		values.put(PROVINCENAME, classInfo.getProvinceName());
		return values;
	}

	@Override
	protected ClassSummaryInfo query(Cursor cursor) {
		ClassSummaryInfo classInfo = new ClassSummaryInfo();
		classInfo.setClassId(cursor.getString(cursor
				.getColumnIndex(CLASS_ID)));
		classInfo.setClassName(cursor.getString(cursor
				.getColumnIndex(CLASS_NAME)));
		classInfo.setJoinTime(new Date(cursor.getLong(cursor
				.getColumnIndex(JOIN_TIME))));
		classInfo.setMemberId(cursor.getString(cursor
				.getColumnIndex(MEMBER_ID)));
		classInfo.setSchoolName(cursor.getString(cursor
				.getColumnIndex(SCHOOL_NAME)));
		classInfo.setClassNum(cursor.getInt(cursor.getColumnIndex(CLASS_NUM)));
		classInfo.setCreator(cursor.getString(cursor.getColumnIndex(CREATOR)));
		classInfo.setMemberCount(cursor.getInt(cursor
				.getColumnIndex(MEMBER_COUNT)));
		classInfo.setIsCreator(cursor.getInt(cursor
				.getColumnIndex(IS_CREATOR)));
		classInfo.setProvinceName(cursor.getString(cursor
				.getColumnIndex(PROVINCENAME)));

		return classInfo;
	}
}
