/*
 * Keeps class records in a local class_info table and reads them back for the teacher and parent
 * views. initTableInfo declares the columns, generate turns a ClassInfo into ContentValues and
 * query reads one cursor row back into a ClassInfo; the other methods open the database, run one
 * statement or transaction and close it again. Rows carry a role_type: teacher lists are stamped
 * 75 and parent lists 25, so each list can be loaded or cleared on its own. The ClassItem lookups
 * pair each class row with its latest message, fetched through LatestClassMessageDataBaseHelper.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.message.bean.LatestClassMessage;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.List;

public class ClassInfoDataBaseHelper extends BaseProvider<ClassInfo>{
        public static final String TABLE_CLASS = "class_info";
	private static final String CREATOR = "creator";
	private static final String SCHOOL_NAME = "school_name";
	private static final String CREATE_TIME = "create_time";
	private static final String JOIN_TIME = "join_time";
	private static final String MEMBER_COUNT = "member_count";

	public static final String CLASS_ID = "class_id";
	private static final String CLASS_NAME = "class_name";
	private static final String SCHOOL_ID = "school_id";
	private static final String CREATOR_ID = "creator_id";
	private static final String IS_CREATOR = "is_creator";
	/**
	 * Parent rows are told apart by this column: findParentClazzs filters on it, and
	 * deleteMemberClass matches it together with class_id.
	 */
	public static final String CHILD_ID = "child_id";
	private static final String CLASS_NUM ="class_num";
	private static final String ROLE_TYPE = "role_type";
	public ClassInfoDataBaseHelper(DataBaseHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	protected void initTableInfo() {
		// Sets the table name and fills mFields with each column name and its declared type;
		// generate and query must use these same names, because query looks each column up by
		// name.
		mTableName = TABLE_CLASS;
		mFields.add(new Field(CLASS_ID,
				"varchar"));
		mFields.add(new Field(CLASS_NUM,
                "integer"));
		mFields.add(new Field(SCHOOL_NAME,
                "varchar"));
		mFields.add(new Field(CLASS_NAME,
                "varchar"));
		mFields.add(new Field(SCHOOL_ID,
				"varchar"));
		
		mFields.add(new Field(CREATOR,
                "varchar"));
		mFields.add(new Field(CREATOR_ID,
                "varchar"));
		mFields.add(new Field(IS_CREATOR,
                "varchar"));
		
		mFields.add(new Field(MEMBER_COUNT,
				"integer"));
		mFields.add(new Field(CREATE_TIME,
				"long"));
		mFields.add(new Field(JOIN_TIME,
				"long"));
		mFields.add(new Field(CHILD_ID,
				"varchar"));
		mFields.add(new Field(ROLE_TYPE,
				"integer"));
	}

	@Override
	protected ContentValues generate(ClassInfo data) {
		ContentValues values = new ContentValues();
		values.put(CLASS_ID, data.classId);
		values.put(CLASS_NUM, data.classNum);
		values.put(CLASS_NAME, data.className);
		values.put(SCHOOL_ID, data.schoolId);
		values.put(SCHOOL_NAME, data.schoolName);
		values.put(CREATOR, data.creator);
		values.put(CREATOR_ID, data.creatorId);
		values.put(IS_CREATOR, data.isCreator);
		values.put(CREATE_TIME, data.createTime);
		values.put(JOIN_TIME, data.joinTime);
		values.put(MEMBER_COUNT, data.memberCount);
		values.put(CHILD_ID, data.childId);
		values.put(ROLE_TYPE, data.roleType);
		return values;
	}

	@Override
	protected ClassInfo query(Cursor cursor) {
		ClassInfo data = new ClassInfo();
	    data.classId = cursor.getString(cursor.getColumnIndex(CLASS_ID));
	    data.classNum = cursor.getInt(cursor.getColumnIndex(CLASS_NUM));
	    data.className = cursor.getString(cursor.getColumnIndex(CLASS_NAME));
	    data.childId = cursor.getString(cursor.getColumnIndex(CHILD_ID));
	    data.schoolName = cursor.getString(cursor.getColumnIndex(SCHOOL_NAME));
	    data.schoolId = cursor.getString(cursor.getColumnIndex(SCHOOL_ID));
	    data.creator = cursor.getString(cursor.getColumnIndex(CREATOR));
	    data.creatorId = cursor.getString(cursor.getColumnIndex(CREATOR_ID));
	    data.isCreator = cursor.getInt(cursor.getColumnIndex(IS_CREATOR));
	    data.memberCount = cursor.getInt(cursor.getColumnIndex(MEMBER_COUNT));
	    data.createTime = cursor.getLong(cursor.getColumnIndex(CREATE_TIME));
	    data.joinTime = cursor.getLong(cursor.getColumnIndex(JOIN_TIME));
	    data.roleType = cursor.getInt(cursor.getColumnIndex(ROLE_TYPE));
		return data;
	}

	@Override
	public long addData(ClassInfo data) {
		// Stays -1 if opening or inserting throws; Android's insert also returns -1 when the row
		// cannot be written.
		long value = -1;
		try {
			openToWrite();
			 value = mDatabase.insert(mTableName, null, generate(data));
			 close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public int deleteData(ClassInfo data) {
		return 0;
	}

	/**
	 * Removes only the row that matches both the class and the child, and returns how many rows
	 * were deleted.
	 */
	public int deleteMemberClass(String classId, String chidId) {
		openToWrite();
		String where = CLASS_ID + " = ? and " + CHILD_ID + " = ?";
		String[] wherevals = {classId, chidId};
		int value = mDatabase.delete(mTableName, where, wherevals);
		close();
		return value;
	}
        @Override
    public int updateData(ClassInfo data) {
        int value = -1;
        ContentValues values = new ContentValues();
        values.put(CLASS_NUM, data.classNum);
        values.put(CLASS_NAME, data.className);
        values.put(SCHOOL_ID, data.schoolId);
        values.put(SCHOOL_NAME, data.schoolName);
        values.put(CREATOR, data.creator);
        values.put(CREATE_TIME, data.createTime);
        values.put(JOIN_TIME, data.joinTime);
        values.put(MEMBER_COUNT, data.memberCount);
        values.put(CREATOR_ID, data.creatorId);
        try {
            openToWrite();
            String where = CLASS_ID + " = ?";
            String[] whereValues = new String[] {data.classId};
            value = mDatabase.update(mTableName, values, where, whereValues);
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
	public List<ClassInfo> findAllData() {
		return null;
	}

	public Group<ClassItem> findTeacherClazzs() {
		openToRead();
		Group<ClassItem> datas = new Group<ClassItem>();
		// The message helper comes from the shared DataBaseHelper registry. Each class row then
		// costs one findData lookup on it.
		LatestClassMessageDataBaseHelper msgDAO = (LatestClassMessageDataBaseHelper) DataBaseHelper.getInstance().getDAO(LatestClassMessageDataBaseHelper.class);
		// 75 = teacher role
		String sql = "select * from " + mTableName + " where " + ROLE_TYPE + " = 75";
		Cursor cursor = mDatabase.rawQuery(sql, null);
		// One ClassItem per row with role_type 75; its latestMessage is looked up by that row's
		// classId.
		while(cursor.moveToNext()) {
			ClassItem item = new ClassItem();
			item.classInfo = query(cursor);
			LatestClassMessage msg = new LatestClassMessage();
			msg.classId = item.classInfo.classId;
			item.latestMessage = msgDAO.findData(msg);
			datas.add(item);
		}
		cursor.close();
		close();
		return datas;
	}
	
	public Group<ClassItem> findParentClazzs(String childId) {
		openToRead();
		Group<ClassItem> datas = new Group<ClassItem>();
		LatestClassMessageDataBaseHelper msgDAO = (LatestClassMessageDataBaseHelper) DataBaseHelper.getInstance().getDAO(LatestClassMessageDataBaseHelper.class);
		// The child id is bound as a parameter, so only rows stored for that child are returned.
		String sql = "select * from " + mTableName + " where " + CHILD_ID + " = ?";
		String[] selectionArgs = {childId};
		Cursor cursor = mDatabase.rawQuery(sql, selectionArgs);
		while(cursor.moveToNext()) {
			ClassItem item = new ClassItem();
			item.classInfo = query(cursor);
			LatestClassMessage msg = new LatestClassMessage();
			msg.classId = item.classInfo.classId;
			item.latestMessage = msgDAO.findData(msg);
			datas.add(item);
		}
		cursor.close();
		close();
		return datas;
	}
	
	public long addTeacherClassList(Group<ClassInfo> dataList) {
		long value = -1;
		try {
			openToWrite();
			mDatabase.beginTransaction();
			for(ClassInfo data:dataList){
				// This sets the role on the caller's own ClassInfo objects as well as on the
				// stored rows.
				data.roleType = 75;
				value = mDatabase.insert(mTableName, null, generate(data));
				if(value<=0){
					break;
				}
			}
			// The whole list commits only when every insert returned a row id above zero; the loop
			// stops at the first failed insert, leaving value at that result. Otherwise
			// endTransaction rolls back every insert from this call. An empty list leaves value at
			// -1, commits nothing and returns -1.
			if(value>0){
				mDatabase.setTransactionSuccessful();
			}
			// Runs whenever nothing was thrown. Without the earlier setTransactionSuccessful call,
			// it rolls back this call's inserts.
			mDatabase.endTransaction();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public long addParentClassList(Group<ClassInfo> dataList) {
		long value = -1;
		try {
			openToWrite();
			mDatabase.beginTransaction();
			for(ClassInfo data:dataList){
				data.roleType = 25;
				value = mDatabase.insert(mTableName, null, generate(data));
				if(value<=0){
					break;
				}
			}
			// Same rule as addTeacherClassList: the list commits only when every insert returned a
			// row id above zero.
			if(value>0){
				mDatabase.setTransactionSuccessful();
			}
			mDatabase.endTransaction();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Clears every teacher row (role 75) whatever its class or child, and returns the count
	 * removed.
	 */
	public int deleteAllTeacherClass() {
		openToWrite();
		String where = ROLE_TYPE + " = ?";
		String[] wherevals = {String.valueOf(75)};
		int value = mDatabase.delete(mTableName, where, wherevals);
		close();
		return value;
	}
	
	/**
	 * Same as deleteAllTeacherClass, for rows stamped 25 by addParentClassList.
	 */
	public int deleteAllParentClass() {
		openToWrite();
		String where = ROLE_TYPE + " = ?";
		String[] wherevals = {String.valueOf(25)};
		int value = mDatabase.delete(mTableName, where, wherevals);
		close();
		return value;
	}

	@Override
	public ClassInfo findData(ClassInfo data) {
		openToRead();
		// If no row matches, a new empty ClassInfo is returned rather than null. When several rows
		// share the class id, only the first one read is used.
		ClassInfo value = new ClassInfo();
		String sql = "select * from " + mTableName + " where " + CLASS_ID + " = ?";
		String[] selectArgs = {data.classId};
		Cursor cursor = mDatabase.rawQuery(sql, selectArgs);
		if(cursor.moveToNext()){
			value = query(cursor);
		}
		cursor.close();
		close();
		return value;
	}

	public ClassItem findClassItem(String classId) {
		openToRead();
		// When no row matches, the returned ClassItem keeps its default classInfo and
		// latestMessage, because both are set only inside the if.
		ClassItem value = new ClassItem();
		LatestClassMessageDataBaseHelper msgDAO = (LatestClassMessageDataBaseHelper) DataBaseHelper.getInstance().getDAO(LatestClassMessageDataBaseHelper.class);
		String sql = "select * from " + mTableName + " where " + CLASS_ID + " = ?";
		String[] selectionArgs = {classId};
		Cursor cursor = mDatabase.rawQuery(sql, selectionArgs);
		if(cursor.moveToNext()) {
			value.classInfo = query(cursor);
			LatestClassMessage msg = new LatestClassMessage();
			msg.classId = value.classInfo.classId;
			value.latestMessage = msgDAO.findData(msg);
		}
		cursor.close();
		close();
		return value;
	}
}
