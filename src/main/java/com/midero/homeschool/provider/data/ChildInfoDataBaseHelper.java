/*
 * Stores children in a child table with id, name and identity text columns and maps rows to Child
 * objects. Each method opens the shared database through BaseProvider, runs one statement or
 * cursor loop, and closes again, which decrements the shared open count. The class-aware queries
 * combine these rows with ClassInfoDataBaseHelper's findParentClazzs and keep only children that
 * have at least one class. Bulk insert runs in one transaction.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.List;

/**
 * 小孩信息本地数据
 */
public class ChildInfoDataBaseHelper extends BaseProvider<Child> {

    private static final String TABLE_CHILD = "child";


    private static final String CHILD_ID = "child_id";
    private static final String CHILD_NAME = "child_name";
    private static final String IDENTITY_NAME = "identity_name";


    public ChildInfoDataBaseHelper(DataBaseHelper helper) {
        super(helper);
    }

    @Override
    protected void initTableInfo() {
        // Called once from the BaseProvider constructor; createTable later builds the table from
        // these columns.
        this.mTableName = TABLE_CHILD;
        mFields.add(new Field(CHILD_ID, "varchar"));
        mFields.add(new Field(CHILD_NAME, "varchar"));
        mFields.add(new Field(IDENTITY_NAME, "varchar"));
    }

    @Override
    protected ContentValues generate(Child data) {
        ContentValues values = new ContentValues();
        values.put(CHILD_ID, data.id);
        values.put(CHILD_NAME, data.name);
        values.put(IDENTITY_NAME, data.identity);
        return values;
    }

    @Override
    protected Child query(Cursor c) {
        Child child = new Child();
        // Columns are read by name, so extra columns from a join are ignored, but a cursor lacking
        // one of these three fails here.
        child.id = c.getString(c.getColumnIndex(CHILD_ID));
        child.name = c.getString(c.getColumnIndex(CHILD_NAME));
        child.identity = c.getString(c.getColumnIndex(IDENTITY_NAME));
        return child;
    }

    @Override
    public long addData(Child data) {
        // Stays -1 if opening or inserting throws; SQLiteDatabase.insert itself also returns -1
        // when no row is inserted.
        long id = -1;
        try {
            openToWrite();
            id = mDatabase.insert(mTableName, null, generate(data));
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public int deleteData(Child data) {
        openToWrite();
        String[] whereArgs = new String[] { data.id};
        String where = CHILD_ID + " = ?";

        // Number of rows whose child_id matched; 0 when none did.
        int cout = mDatabase.delete(mTableName, where, whereArgs);

        close();

        return cout;
    }

    @Override
    public int updateData(Child data) {
        // Only name and identity change; child_id is the match key and stays as it is.
        ContentValues values = new ContentValues();
        values.put(IDENTITY_NAME, data.identity);
        values.put(CHILD_NAME, data.name);
        int count = -1;
        try {
            openToWrite();
            String where = CHILD_ID + " = ?";
            String[] whereArgs = new String[] { data.id};

            count = mDatabase.update(mTableName, values, where, whereArgs);
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    @Override
    public List<Child> findAllData() {
     return null;
    }

    @Override
    public Child findData(Child data) {
        // Starts as a fresh Child, so an id with no row yields that object rather than null.
        Child child = new Child();
        openToRead();

        String sql = "select * from " + mTableName + " where " + CHILD_ID
                + " = ?";
        String[] selectionArgs = new String[] { data.id};

        Cursor c = mDatabase.rawQuery(sql, selectionArgs);

        // If child_id repeats, only the first matching row is read.
        if (c.moveToFirst()) {
            child = query(c);
        }

        c.close();

        close();

        return child;
    }

    /**
     * 获取所有的小孩以及他对应的所在班级
     */
    public Group<Child> findAllChildWithClazzs() {
        Group<Child> childs = new Group<Child>();
        ClassInfoDataBaseHelper helper=(ClassInfoDataBaseHelper)DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);

            // While this DAO holds the database open, the shared count stays above zero, so any
            // close by another DAO on the same helper during the loop only decrements it.
            openToRead();
            String sql = "select * from " + mTableName;
            Cursor c = mDatabase.rawQuery(sql, null);

            while (c.moveToNext()) {

                Child child = query(c);
                // Children for whom no classes come back are left out of the result.
                child.items = helper.findParentClazzs(child.id);
                if (child.items.size() > 0) {
                    childs.add(child);
                }
            }

            c.close();
            close();

        return childs;
    }

    /**
     * 获取所有的小孩
     */
    public Group<Child> findAllChild() {
        Group<Child> childs = new Group<Child>();

        openToRead();

        String sql = "select * from " + mTableName;
        Cursor c = mDatabase.rawQuery(sql, null);

        while (c.moveToNext()) {
            Child child = query(c);
            childs.add(child);

        }

        c.close();
        close();

        return childs;
    }

    /**
     * 根据classId得到该班级下的所有小孩
     * @param classId
     */
    public Group<Child> findChildWithClassId(String classId){
        Group<Child> childs = new Group<Child>();
        ClassInfoDataBaseHelper helper=(ClassInfoDataBaseHelper)DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
        openToRead();
        // select * returns child_id from both tables; the join condition makes them equal, so
        // either index getColumnIndex picks gives the same id. The WHERE on class_info drops
        // children without a match, and each matching class_info row yields one Child.
        String sql="select * from "+mTableName+" LEFT JOIN class_info ON child.child_id = class_info.child_id WHERE class_info.class_id =?";
        String[] params = {classId};

        Cursor c = mDatabase.rawQuery(sql, params);

        while(c.moveToNext()){
            Child child = query(c);
            child.items=helper.findParentClazzs(child.id);
            if(child.items.size()>0){
                childs.add(child);
            }
        }

        c.close();
        close();

        return childs;
    }

    /**
     * 添加孩子的数据
     *
     * @param childs
     * @return 最后插入的行 id
     */
    public long addChildren(Group<Child> childs) {
        long id = -1;
        try {
            openToWrite();
            mDatabase.beginTransaction();

            for (Child s : childs) {

                id = mDatabase.insert(mTableName, null, generate(s));
            }

            // id holds only the last insert's result, so the batch commits only if that last
            // insert succeeded. An empty group keeps -1 and commits nothing, and three children
            // whose third insert returns -1 are all rolled back by endTransaction.
            if (id > 0) {
                mDatabase.setTransactionSuccessful();
            }

            mDatabase.endTransaction();

            close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * 删除表数据
     */
    public int deleteAllChild(){
        openToWrite();
        // A null where clause deletes every row and returns how many were removed.
        int count=mDatabase.delete(mTableName, null, null);
        close();
        return count;
    }
}
