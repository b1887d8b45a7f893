/*
 * Stores activity rows and reads them back by receiving role. generate turns an ActivityBean into
 * column values and query turns a cursor row back into a bean; addData, addActivities and the two
 * role queries are built on these. Every public method opens the database through BaseProvider,
 * for reading or for writing, and closes it again before it returns, so calls need no set order. A
 * new row always starts unread and flagged for push. Later, setActivityHasReadByRole sets the read
 * flag for one role, and setHasReadPushActivity clears the push flag for one activity id.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;
import com.midero.homeschool.user.bean.ActivityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动信息Provider
 */
public class ActivityInfoData extends BaseProvider<ActivityBean> {
    /**
     * Table name; initTableInfo copies it into mTableName, which every query and write in this
     * class uses.
     */
    private static final String TABLE_ACTIVITY = "activity";

    /** 活动id */
    public static final String ACTIVITY_ID = "activity_id";
    /** 活动标题 */
    public static final String ACTIVITY_TITLE = "activity_title";
    /** 活动内容 */
    public static final String ACTIVITY_CONTENT = "activity_content";
    /** 活动图片 */
    public static final String ACTIVITY_IMG = "activity_img";
    /** 接收活动角色 */
    public static final String ACTIVITY_ROLE = "activity_role";
    /** 活动开始时间 */
    public static final String ACTIVITY_FROM_TIME = "activity_from_time";
    /** 活动结束时间 */
    public static final String ACTIVITY_TO_TIME = "activity_to_time";
    /** 活动创建时间 */
    public static final String ACTIVITY_CREATE_TIME = "activity_create_time";
    /** 活动创建人id */
    public static final String ACTIVITY_UID = "activity_uid";
    /** 活动状态 */
    public static final String ACTIVITY_STATUS = "activity_status";
    /** 活动url链接 */
    public static final String ACTIVITY_URL = "activity_url";
    /** 活动是否已读 */
    public static final String ACTIVITY_HAS_READ = "activity_has_read";
    /** 活动是否有推送 */
    public static final String IS_PUSH_ACTIVITY = "is_push_activity";
    public ActivityInfoData(DataBaseHelper helper) {
        super(helper);
    }

    /**
     * Builds the same values as generate, including read flag 0 and push flag 1, and inserts one
     * row. Returns the new row id, or -1 when the insert fails (for example on a duplicate
     * activity id) or when an exception is caught.
     */
    @Override
    public long addData(ActivityBean entity) {
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(ACTIVITY_ID, entity.getId());
            values.put(ACTIVITY_TITLE, entity.getTitle());
            values.put(ACTIVITY_CONTENT, entity.getContent());
            values.put(ACTIVITY_IMG, entity.getImg());
            values.put(ACTIVITY_ROLE, entity.getRole());
            values.put(ACTIVITY_FROM_TIME, entity.getFromTime());
            values.put(ACTIVITY_TO_TIME, entity.getToTime());
            values.put(ACTIVITY_CREATE_TIME, entity.getCreateTime());
            values.put(ACTIVITY_UID, entity.getUid());
            values.put(ACTIVITY_STATUS, entity.getStatus());
            values.put(ACTIVITY_URL, entity.getUrl());
            values.put(ACTIVITY_HAS_READ, 0);
            values.put(IS_PUSH_ACTIVITY, 1);
            openToWrite();
            id = mDatabase.insert(mTableName, null, values);
            close();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Inserts all beans in one transaction and commits every row that was stored. A row whose
     * insert returns -1, for example for a duplicate activity id on the unique column, is skipped
     * and makes the result -1; otherwise the last row id is returned.
     * An empty list leaves id at -1 and commits nothing.
     */
    public long addActivities(List<ActivityBean> entityList) {
        long id = -1;
        try {
            openToWrite();
            mDatabase.beginTransaction();
            boolean failed = false;
            for (ActivityBean entity : entityList) {
                // Each row is inserted on its own, so a failing row does not stop the loop.
                long rowId = mDatabase.insert(mTableName, null, generate(entity));
                if (rowId > 0) {
                    id = rowId;
                } else {
                    failed = true;
                }
            }
            // The commit only needs one row to have gone in. Example: with three beans where the
            // second repeats a stored activity id, the first and third are committed and the
            // method returns -1 because failed is set.
            if (id > 0) {
                mDatabase.setTransactionSuccessful();
            }
            // Without setTransactionSuccessful, endTransaction rolls back, so a list whose inserts
            // all fail leaves the table unchanged.
            mDatabase.endTransaction();
            close();
            return failed ? -1 : id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; returns the last row id stored before it, or -1.
        return id;
    }

    @Override
    public int deleteData(ActivityBean entity) {
        return 0;
    }

    /**
     * The null where clause matches every row, so this clears the whole table whatever the role or
     * status. Returns the number of rows removed.
     */
    public int deleteAll() {
        int row = 0;
        openToWrite();
        row = mDatabase.delete(mTableName, null, null);
        close();
        return row;
    }

    @Override
    public int updateData(ActivityBean entity) {
        return 0;
    }

    @Override
    public List<ActivityBean> findAllData() {
        return null;
    }

    @Override
    public ActivityBean findData(ActivityBean entity) {
        return null;
    }

    /**
     * 获得未阅读过的活动
     * @param role 从属的角色
     * @return
     */
    public List<ActivityBean> getUnReadActivitiesByRole(int role) {
        // Matches rows with status 1 for the given role whose read flag is still 0; the role is
        // bound as a string argument. A row whose mapping throws is printed and left out, so the
        // list can be shorter than the number of matches. When nothing matches the list is empty,
        // not null.
        openToRead();
        List<ActivityBean> activityBeanList = new ArrayList<ActivityBean>();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(mTableName).append(" where ").append(ACTIVITY_STATUS).append(" = 1 and ").append(ACTIVITY_ROLE).append(" = ? and ").append(ACTIVITY_HAS_READ)
                .append(" = 0");
        Cursor cursor = mDatabase.rawQuery(sql.toString(), new String[] { String.valueOf(role) });
        while (cursor.moveToNext()) {
            try {
                ActivityBean entity = query(cursor);
                activityBeanList.add(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        close();
        return activityBeanList;
    }

    /**
     * 获得同一角色下的所有活动，包至已读和未读
     * @param role
     * @return
     */
    public List<ActivityBean> getActivitiesByRole(int role){
        openToRead();
        List<ActivityBean> activityBeanList = new ArrayList<ActivityBean>();
        StringBuilder sql = new StringBuilder();
        // Same filter as getUnReadActivitiesByRole but without the read-flag condition, so both
        // read and unread rows with status 1 come back.
        sql.append("select * from ").append(mTableName).append(" where ").append(ACTIVITY_STATUS).append(" = 1 and ").append(ACTIVITY_ROLE).append(" = ? ");
        Cursor cursor = mDatabase.rawQuery(sql.toString(), new String[] { String.valueOf(role) });
        while (cursor.moveToNext()) {
            try {
                ActivityBean entity = query(cursor);
                activityBeanList.add(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        close();
        return activityBeanList;
    }



    /**
     * 变成为已读状态
     * @param role 角色{@link #ACTIVITY_ROLE}
     * @return
     */
    public int setActivityHasReadByRole(int role) {
        int row = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(ACTIVITY_HAS_READ, 1);
            openToWrite();
            // Matches on role only, so every activity of that role is marked read, including rows
            // whose status is not 1. Returns the number of rows changed, 0 when the role has none,
            // or -1 after a caught exception.
            row = mDatabase.update(mTableName, values, ACTIVITY_ROLE  +  " = ?", new String[]{String.valueOf(role)});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * 设为活动关闭推送状态
     * @param id 活动id
     * @return
     */
    public int setHasReadPushActivity(String id) {
        int row = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(IS_PUSH_ACTIVITY, 0);
            openToWrite();
            // The activity id column is unique, so at most one row loses its push flag; the method
            // returns 0 when no row has this id.
            row = mDatabase.update(mTableName, values, ACTIVITY_ID  +  " = ?", new String[]{id});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    @Override
    protected void initTableInfo() {
        mTableName = TABLE_ACTIVITY;
        // The unique constraint makes a second insert of the same activity id fail, which addData
        // and addActivities then report as -1.
        mFields.add(new Field(ACTIVITY_ID, "varchar unique"));
        mFields.add(new Field(ACTIVITY_TITLE, "varchar"));
        mFields.add(new Field(ACTIVITY_CONTENT, "varchar"));
        mFields.add(new Field(ACTIVITY_IMG, "varchar"));
        mFields.add(new Field(ACTIVITY_ROLE, "integer"));
        mFields.add(new Field(ACTIVITY_FROM_TIME, "long"));
        mFields.add(new Field(ACTIVITY_TO_TIME, "long"));
        mFields.add(new Field(ACTIVITY_CREATE_TIME, "long"));
        mFields.add(new Field(ACTIVITY_UID, "varchar"));
        mFields.add(new Field(ACTIVITY_STATUS, "integer"));
        mFields.add(new Field(ACTIVITY_URL, "varchar"));
        mFields.add(new Field(ACTIVITY_HAS_READ, "int"));
        mFields.add(new Field(IS_PUSH_ACTIVITY, "int"));
    }

    @Override
    protected ContentValues generate(ActivityBean activityBean) {
        ContentValues values = new ContentValues();
        values.put(ACTIVITY_ID, activityBean.getId());
        values.put(ACTIVITY_TITLE, activityBean.getTitle());
        values.put(ACTIVITY_CONTENT, activityBean.getContent());
        values.put(ACTIVITY_IMG, activityBean.getImg());
        values.put(ACTIVITY_ROLE, activityBean.getRole());
        values.put(ACTIVITY_FROM_TIME, activityBean.getFromTime());
        values.put(ACTIVITY_TO_TIME, activityBean.getToTime());
        values.put(ACTIVITY_CREATE_TIME, activityBean.getCreateTime());
        values.put(ACTIVITY_UID, activityBean.getUid());
        values.put(ACTIVITY_STATUS, activityBean.getStatus());
        values.put(ACTIVITY_URL, activityBean.getUrl());
        // These two flags are set here whatever the bean holds, so every inserted activity starts
        // unread and flagged for push.
        values.put(ACTIVITY_HAS_READ, 0);
        values.put(IS_PUSH_ACTIVITY, 1);
        return values;
    }

    @Override
    protected ActivityBean query(Cursor cursor) {
        ActivityBean entity = new ActivityBean();
        // Columns are looked up by name, so the field order in initTableInfo does not matter here;
        // the read-flag column is never copied into the bean.
        entity.setId(cursor.getString(cursor.getColumnIndex(ACTIVITY_ID)));
        entity.setContent(cursor.getString(cursor.getColumnIndex(ACTIVITY_CONTENT)));
        entity.setCreateTime(cursor.getLong(cursor.getColumnIndex(ACTIVITY_CREATE_TIME)));
        entity.setFromTime(cursor.getLong(cursor.getColumnIndex(ACTIVITY_FROM_TIME)));
        entity.setImg(cursor.getString(cursor.getColumnIndex(ACTIVITY_IMG)));
        entity.setRole(cursor.getInt(cursor.getColumnIndex(ACTIVITY_ROLE)));
        entity.setStatus(cursor.getInt(cursor.getColumnIndex(ACTIVITY_STATUS)));
        entity.setTitle(cursor.getString(cursor.getColumnIndex(ACTIVITY_TITLE)));
        entity.setToTime(cursor.getLong(cursor.getColumnIndex(ACTIVITY_TO_TIME)));
        entity.setUid(cursor.getString(cursor.getColumnIndex(ACTIVITY_UID)));
        entity.setUrl(cursor.getString(cursor.getColumnIndex(ACTIVITY_URL)));
        entity.setIsPushActivity(cursor.getInt(cursor.getColumnIndex(IS_PUSH_ACTIVITY)));
        return entity;
    }
}
