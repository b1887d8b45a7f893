/*
 * Stores the classes each child has joined as rows of one SQLite table, one row per child and
 * class pair, and reads them back in several shapes. generate turns a ClassSummaryInfo into column
 * values and query rebuilds one from the current cursor row, so the two must list the same columns
 * that initTableInfo registers. Every public method opens the database, runs its statement, then
 * closes its cursor and the database before returning. Queries that group by class id yield one
 * row per class however many children share it, while queries filtered by child or class id yield
 * every matching row.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.bean.ClassSummaryInfo;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ParentClassInfoData extends BaseProvider<ClassSummaryInfo> {

	/**
	 * Column names shared by the raw SQL strings, generate, query and the field list, so renaming
	 * one means changing it everywhere it is used.
	 */
	public static final String TABLE_PARENT_CLASS = "parent_class_info";
	public static final String CLASS_ID = "classid";
	public static final String CHILD_ID = "childid";
	public static final String MEMBER_ID = "memberid";
	private static final String CLASS_NAME = "classname";
	private static final String JOIN_TIME = "jointime";
	private static final String SCHOOL_NAME = "schoolname";
	private static final String CLASS_NUM = "classnum";
	private static final String CREATOR = "creator";
	private static final String MEMBER_COUNT = "membercount";
	private static final String IS_CREATOR = "iscreator";

	public ParentClassInfoData(DataBaseHelper helper) {
		super(helper);
	}

	/**
	 * 保存已加入班级信息
	 * 
	 * @param data
	 */
	public long addChildClass(ChildClassInfo data) {
		// Holds the row id of the most recent insert; insert returns -1 on failure, so an empty
		// class list leaves -1 and nothing is committed.
		long result = -1;
		try {
			openToWrite();
			mDatabase.beginTransaction();
			// Each class gets its own row tagged with the same child id, because generate does not
			// write the child id.
			for (ClassSummaryInfo clazz : data.getClassList()) {
				ContentValues values = generate(clazz);
				values.put(CHILD_ID, data.getChildId());
				result = mDatabase.insert(mTableName, null, values);
			}
			// Only the last insert is checked: with three classes inserted as rows 5, 6 and 7 this
			// commits and returns 7, but if the third insert returns -1 the transaction is ended
			// without success and all three rows are rolled back.
			if (result > 0) {
				mDatabase.setTransactionSuccessful();
			}
			mDatabase.endTransaction();
			close();
		} catch (Exception e) {
			// Errors are only printed; the caller receives whatever row id was last stored in
			// result.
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
	
	/**
	 * 删除所有已加入班级数据
	 */
	public int deleteAllData(){
		openToWrite();
		// A null where clause makes delete remove every row and return the number removed.
		int result = mDatabase.delete(mTableName, null, null);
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
		// Starts with an empty object, so a class id with no rows yields a blank ClassSummaryInfo
		// rather than null.
		ClassSummaryInfo info = new ClassSummaryInfo();
		openToRead();
		// Grouping by class id collapses the rows of all children in that class into one, whose
		// other columns come from one of those rows.
		String sql = "select * from " + mTableName + " where " + CLASS_ID
				+ " = ? " + " group by " + CLASS_ID;
		String[] selectionArgs = {data.getClassId()};
		Cursor cursor = mDatabase.rawQuery(sql, selectionArgs);
		if (cursor.moveToFirst()) {
			info = query(cursor);
		}
		cursor.close();
		close();
		return info;
	}

	/**
	 * 查询孩子的班级列表
	 * 
	 * @param childId
	 */
	public List<ClassItem> findClassList(String childId) {
		List<ClassItem> messages = new ArrayList<ClassItem>();
		// Each returned item pairs a stored class with its message state, fetched from the sibling
		// DAO through the shared helper.
		ParentClassMessageStateInfoData classMessageStateInfoData = (ParentClassMessageStateInfoData) mHelper
				.getDAO(ParentClassMessageStateInfoData.class);
		openToRead();
		// Ordered by the stored join time in milliseconds, so the earliest joined class comes
		// first.
		String sql = "select * from " + mTableName + " where " + CHILD_ID
				+ " = ? order by " + JOIN_TIME;
		String[] selectionArgs = {childId};
		Cursor cursor = mDatabase.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			ClassItem message = new ClassItem();
			ClassSummaryInfo info = query(cursor);
			message.classInfo = info;
			// The state lookup is keyed by both class id and the member id stored on this row.
			message.classMsgState = classMessageStateInfoData.findDataByClassId(
					message.classInfo.getClassId(), info.getMemberId());
			messages.add(message);
		}
		cursor.close();
		close();
		return messages;
	}

	/**
	 * 根据孩子ID获取其所在班级班级ID数据集
	 * 
	 * @param childId
	 */
	public HashSet<String> getAllChildClassIds(String childId) {
		HashSet<String> ids = new HashSet<String>();
		openToRead();
		String sql = "select * from " + mTableName + " where " + CHILD_ID
				+ " = ? ";
		String[] selectionArgs = {childId};
		Cursor cursor = mDatabase.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			// The HashSet drops repeats, so a class stored twice for the same child appears once.
			ids.add(cursor.getString(cursor.getColumnIndex(CLASS_ID)));
		}
		cursor.close();
		close();
		return ids;
	}

	/**
	 * 返回所有的班级ID,以GROUPBY 避免重复
	 */
	public HashSet<String> getAllClassIds() {
		HashSet<String> ids = new HashSet<String>();
		openToRead();
		// GROUP BY already gives one row per class; the set keeps the result free of repeats as
		// well.
		String sql = "select * from " + mTableName + " GROUP BY "+CLASS_ID;
		Cursor cursor = mDatabase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(cursor.getColumnIndex(CLASS_ID)));
		}
		cursor.close();
		close();
		return ids;
	}

	/**************************************************
	 * 通过班级ID获取该ID的集合 同一个班级的所有用户信息
	 * ***********************************************
	 * 
	 * @param classId
	 */
	public List<ClassSummaryInfo> findClassListWithClassId(String classId) {
		ClassSummaryInfo info;
		List<ClassSummaryInfo> infos = new ArrayList<ClassSummaryInfo>();
		openToRead();
		String sql = "select * from " + mTableName + " where " + CLASS_ID
				+ " = ? ";
		String[] selectionArgs = {classId};
		Cursor cursor = mDatabase.rawQuery(sql, selectionArgs);
		// One entry per stored row, so a class shared by three children returns three objects
		// differing in member id and join time; the mapping matches query.
		while (cursor.moveToNext()) {
			info = new ClassSummaryInfo();
			info.setClassId(cursor.getString(cursor.getColumnIndex(CLASS_ID)));
			info.setClassName(cursor.getString(cursor
					.getColumnIndex(CLASS_NAME)));
			info.setJoinTime(new Date(cursor.getLong(cursor
					.getColumnIndex(JOIN_TIME))));
			info.setMemberId(cursor.getString(cursor.getColumnIndex(MEMBER_ID)));
			info.setSchoolName(cursor.getString(cursor
					.getColumnIndex(SCHOOL_NAME)));
			info.setClassNum(cursor.getInt(cursor.getColumnIndex(CLASS_NUM)));
			info.setCreator(cursor.getString(cursor.getColumnIndex(CREATOR)));
			info.setMemberCount(cursor.getInt(cursor.getColumnIndex(MEMBER_COUNT)));
			info.setIsCreator(cursor.getInt(cursor.getColumnIndex(IS_CREATOR)));
			
			infos.add(info);
		}
		cursor.close();
		close();
		return infos;
	}

	/*************************************************************
	 * 获取与当前班级号不同的
	 */
	public List<ClassSummaryInfo> getOhterClass(String current_class_id) {
		ClassSummaryInfo info;
		List<ClassSummaryInfo> infos = new ArrayList<ClassSummaryInfo>();
		openToRead();
		// Every distinct class is fetched and the current one is dropped in Java rather than in
		// the SQL.
		String sql = "select * from " + mTableName+" group by "+CLASS_ID;
		Cursor cursor = mDatabase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			// The stored class id is the receiver of equals, so a null current_class_id matches
			// nothing and every class is returned.
			if(!cursor.getString(cursor.getColumnIndex(CLASS_ID)).equals(current_class_id)){
				info = new ClassSummaryInfo();
				info.setClassId(cursor.getString(cursor.getColumnIndex(CLASS_ID)));
				info.setClassName(cursor.getString(cursor
						.getColumnIndex(CLASS_NAME)));
				info.setJoinTime(new Date(cursor.getLong(cursor
						.getColumnIndex(JOIN_TIME))));
				info.setMemberId(cursor.getString(cursor.getColumnIndex(MEMBER_ID)));
				info.setSchoolName(cursor.getString(cursor
						.getColumnIndex(SCHOOL_NAME)));
				info.setClassNum(cursor.getInt(cursor.getColumnIndex(CLASS_NUM)));
				info.setCreator(cursor.getString(cursor.getColumnIndex(CREATOR)));
				info.setMemberCount(cursor.getInt(cursor.getColumnIndex(MEMBER_COUNT)));
				info.setIsCreator(cursor.getInt(cursor.getColumnIndex(IS_CREATOR)));
				
				infos.add(info);
			}
		}
		cursor.close();
		close();
		return infos;
	}
	/**
	 * 获取不同与当前班级的其他班级id
	 * 
	 * @param current_class_id
	 */
	public List<String> getOhterClassIds(String current_class_id) {
		List<String> ids = new ArrayList<String>();
		openToRead();
		// Same filtering as getOhterClass, but only the ids are kept; the grouping means each id
		// appears once in the list.
		String sql = "select * from " + mTableName+" group by "+CLASS_ID;
		Cursor cursor = mDatabase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			if(!cursor.getString(cursor.getColumnIndex(CLASS_ID)).equals(current_class_id))
			ids.add(cursor.getString(cursor.getColumnIndex(CLASS_ID)));			
		}
		cursor.close();
		close();
		return ids;
	}

	/**
	 * 通过班级ID反查同一个班级的用户childId集合
	 * 
	 * @param classId
	 */
	public HashSet<String> getChildIdByClassId(String classId) {
		HashSet<String> childIds = new HashSet<String>();
		openToRead();
		String sql = "select * from " + mTableName + " where " + CLASS_ID
				+ " = ? ";
		String[] selectionArgs = {classId};
		Cursor cursor = mDatabase.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			// Collects the child id of every row for the class, one per child after the set
			// removes repeats.
			childIds.add(cursor.getString(cursor.getColumnIndex(CHILD_ID)));
		}
		cursor.close();
		close();
		return childIds;
	}

	@Override
	protected void initTableInfo() {
		// Registers the table name and the ordered column list with declared types for the base
		// provider; generate and query must stay in step with this list.
		mTableName = TABLE_PARENT_CLASS;
		mFields.add(new Field(CLASS_ID, "varchar"));
		mFields.add(new Field(CLASS_NAME, "varchar"));
		mFields.add(new Field(JOIN_TIME, "long"));
		mFields.add(new Field(CHILD_ID, "varchar"));
		mFields.add(new Field(MEMBER_ID, "varchar"));
		mFields.add(new Field(SCHOOL_NAME, "varchar"));		
		mFields.add(new Field(CLASS_NUM, "integer"));		
		mFields.add(new Field(CREATOR, "varchar"));	
		mFields.add(new Field(MEMBER_COUNT, "integer"));	
		mFields.add(new Field(IS_CREATOR, "integer"));	
	}

	@Override
	protected ContentValues generate(ClassSummaryInfo clazz) {
		ContentValues values = new ContentValues();
		values.put(CLASS_ID, clazz.getClassId());
		values.put(CLASS_NAME, clazz.getClassName());
		// Join time is stored as milliseconds since the epoch; getJoinTime must not be null here.
		values.put(JOIN_TIME, clazz.getJoinTime().getTime());
		// The child id column is left out; addChildClass fills it in after calling this.
		values.put(MEMBER_ID, clazz.getMemberId());
		values.put(SCHOOL_NAME, clazz.getSchoolName());
		values.put(CLASS_NUM, clazz.getClassNum());
		values.put(CREATOR, clazz.getCreator());
		values.put(MEMBER_COUNT, clazz.getMemberCount());
		values.put(IS_CREATOR, clazz.getIsCreator());
		return values;
	}

	@Override
	protected ClassSummaryInfo query(Cursor cursor) {
		// Reverses generate for the cursor's current row, for example a stored join time of 1000
		// becomes new Date(1000), and leaves the child id unread.
		ClassSummaryInfo info = new ClassSummaryInfo();
		info.setClassId(cursor.getString(cursor.getColumnIndex(CLASS_ID)));
		info.setClassName(cursor.getString(cursor.getColumnIndex(CLASS_NAME)));
		info.setJoinTime(new Date(cursor.getLong(cursor
				.getColumnIndex(JOIN_TIME))));
		info.setMemberId(cursor.getString(cursor.getColumnIndex(MEMBER_ID)));
		info.setSchoolName(cursor.getString(cursor.getColumnIndex(SCHOOL_NAME)));
		info.setClassNum(cursor.getInt(cursor.getColumnIndex(CLASS_NUM)));
		info.setCreator(cursor.getString(cursor.getColumnIndex(CREATOR)));
		info.setMemberCount(cursor.getInt(cursor.getColumnIndex(MEMBER_COUNT)));
		info.setIsCreator(cursor.getInt(cursor.getColumnIndex(IS_CREATOR)));
		return info;
	}

}
