/*
 * Keeps each user's child records in the "child_class" table. generate stamps every row with the
 * current mUserId, and every read, update and delete filters on that value. query maps a row back
 * to ChildClassInfo, turning the stored millisecond time into a Date. getChildrenByClassId selects
 * this user's children whose child id appears under a given class in the parent-class table.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 班级内孩子信息Provider
 */
public class ChildInfoData extends BaseProvider<ChildClassInfo> {

    private static final String TABLE_CHILD = "child_class";
    /** 孩子编号 */
    private static final String CHILD_ID = "childid";
    /** 孩子姓名 */
    private static final String CHILD_NAME = "childname";
    /** 孩子身份 */
    private static final String IDENTITY = "identity";
    /** 添加时间 */
    private static final String CREATE_TIME = "createtime";
    /** 用户编号 */
    private static final String USER_ID = "userid";
    
    public ChildInfoData(DataBaseHelper helper) {
        super(helper);
    }

    /**
     * Inserts the list in one transaction; id keeps only the last insert's result, so the last
     * child decides whether anything is committed. The finally block ends the transaction and
     * closes even when generate or insert throws, which leaves that batch rolled back. An empty
     * list returns -1.
     */
    public long addChildList(List<ChildClassInfo> childList) {
        long id = -1;
        try {
            openToWrite();
            mDatabase.beginTransaction();
            try {
                for (ChildClassInfo child : childList) {
                    id = mDatabase.insert(mTableName, null, generate(child));
                }
                if (id > 0) {
                    // 数据插入成功
                    mDatabase.setTransactionSuccessful();
                }
            } finally {
                mDatabase.endTransaction();
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public long addData(ChildClassInfo entity) {
        return -1;
    }

    @Override
    public int deleteData(ChildClassInfo entity) {
        openToWrite();
        String whereClause = CHILD_ID + " = ? and " + USER_ID + " = ?";
        // The child id column is not unique, so every row of this user with that child id is
        // removed.
        String[] whereArgs = { entity.getChildId(), mUserId };
        int row = mDatabase.delete(mTableName, whereClause, whereArgs);
        close();
        return row;
    }

    public int deleteAllData() {
        openToWrite();
        String whereClause = USER_ID + " = ?";
        // Removes only the current user's children, not the whole table.
        String[] whereArgs = { mUserId };
        int row = mDatabase.delete(mTableName, whereClause, whereArgs);
        close();
        return row;
    }
    
    @Override
    public int updateData(ChildClassInfo entity) {
        int row = -1;
        try {
            ContentValues values = new ContentValues();
            // Only name and identity change; child id, user and create time stay as stored.
            // Returns the number of rows changed, or -1 after a caught exception.
            values.put(CHILD_NAME, entity.getChildName());
            values.put(IDENTITY, entity.getIdentity());
            openToWrite();
            String whereClause = CHILD_ID + " = ? and " + USER_ID + " = ?";
            String[] whereArgs = { entity.getChildId(), mUserId };
            row = mDatabase.update(mTableName, values, whereClause, whereArgs);
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    @Override
    public List<ChildClassInfo> findAllData() {
        List<ChildClassInfo> entityList = new ArrayList<>();
        openToRead();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(mTableName).append(" where ").append(USER_ID)
                .append(" = ? order by ").append(CREATE_TIME);
        Cursor cursor = mDatabase.rawQuery(sql.toString(), new String[] { mUserId });
        while (cursor.moveToNext()) {
            ChildClassInfo entity = query(cursor);
            entityList.add(entity);
        }
        cursor.close();
        close();
        return entityList;
    }

    @Override
    public ChildClassInfo findData(ChildClassInfo entity) {
        // A blank ChildClassInfo is returned when no row matches, never null; with duplicate child
        // ids, the create-time order makes the oldest row win.
        ChildClassInfo child = new ChildClassInfo();
        openToRead();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(mTableName).append(" where ").append(USER_ID)
                .append(" = ? and ").append(CHILD_ID).append(" = ? order by ").append(CREATE_TIME);
        Cursor cursor = mDatabase.rawQuery(sql.toString(), new String[] { mUserId, entity.getChildId() });
        if (cursor.moveToFirst()) {
            child = query(cursor);
        }
        cursor.close();
        close();
        return child;
    }

    /**
     * 获得指定班级的孩子列表
     * @param classId 班级id
     * @return 孩子列表
     */
    public List<ChildClassInfo> getChildrenByClassId(String classId) {
        List<ChildClassInfo> entityList = new ArrayList<>();
        openToRead();
        StringBuilder sql = new StringBuilder();
        // The subquery reads child ids for the class from the parent-class table without a user
        // filter; the outer user condition limits the result to this user's children.
        sql.append("select * from ").append(mTableName).append(" where ").append(USER_ID)
                .append(" = ? and ").append(CHILD_ID).append(" in (select ").append(ParentClassInfoData.CHILD_ID)
                .append(" from ").append(ParentClassInfoData.TABLE_PARENT_CLASS).append(" where ")
                .append(ParentClassInfoData.CLASS_ID).append(" = ?) order by ").append(CREATE_TIME);
        Cursor cursor = mDatabase.rawQuery(sql.toString(), new String[] { mUserId, classId });
        while (cursor.moveToNext()) {
            ChildClassInfo entity = query(cursor);
            entityList.add(entity);
        }
        cursor.close();
        close();
        return entityList;
    }

    @Override
    protected void initTableInfo() {
        mTableName = TABLE_CHILD;
        // There is no unique constraint here, so the same child id can be stored more than once.
        mFields.add(new Field(CHILD_ID, "varchar"));
        mFields.add(new Field(USER_ID, "varchar"));
        mFields.add(new Field(CHILD_NAME, "varchar"));
        mFields.add(new Field(IDENTITY, "varchar"));
        mFields.add(new Field(CREATE_TIME, "long"));
    }

    @Override
    protected ContentValues generate(ChildClassInfo entity) {
        ContentValues values = new ContentValues();
        values.put(CHILD_ID, entity.getChildId());
        values.put(CHILD_NAME, entity.getChildName());
        values.put(IDENTITY, entity.getIdentity());
        // A child with no create time throws here; inside addChildList this rolls back the whole
        // batch.
        values.put(CREATE_TIME, entity.getCreateTime().getTime());
        values.put(USER_ID, mUserId);
        return values;
    }

    @Override
    protected ChildClassInfo query(Cursor cursor) {
        ChildClassInfo entity = new ChildClassInfo();
        entity.setChildId(cursor.getString(cursor.getColumnIndex(CHILD_ID)));
        entity.setChildName(cursor.getString(cursor.getColumnIndex(CHILD_NAME)));
        entity.setIdentity(cursor.getString(cursor.getColumnIndex(IDENTITY)));
        // The stored milliseconds are turned back into a Date, the reverse of generate.
        entity.setCreateTime(new Date(cursor.getLong(cursor.getColumnIndex(CREATE_TIME))));
        return entity;
    }
}
