package com.midero.homeschool.provider.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.provider.bean.Field;
import com.midero.homeschool.provider.bean.TableInfo;
import com.midero.homeschool.provider.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProvider<E> implements IDataBaseDAO<E> {
    protected String mTableName = null;
    protected List<Field> mFields = new ArrayList<Field>();
    protected TableInfo mTableInfo;
    public DataBaseHelper mHelper;
    protected SQLiteDatabase mDatabase;
    /** the signed-in user, whose rows the per-user tables read and write; set on each open */
    protected String mUserId;

    protected abstract void initTableInfo();

    protected abstract ContentValues generate(E data);

    protected abstract E query(Cursor c);

    public BaseProvider() {

    }

    /**
     * initTableInfo runs here, before subclass instance fields are set, so it may only use static
     * constants to fill mTableName and mFields.
     */
    public BaseProvider(DataBaseHelper dataBaseHelper) {
        mHelper = dataBaseHelper;
        initTableInfo();
    }

    /**
     * description: create Table by TableName and Fields.
     */
    @Override
    public void createTable(SQLiteDatabase database) {
        // mTableInfo is set only here, so deleteTable and updateTable need createTable to have run
        // on this instance first.
        mTableInfo = new TableInfo(mTableName, mFields, true);
        DatabaseUtil.createTable(database, mTableInfo);
    }

    /**
     * description: delete Table by TableName.
     */
    @Override
    public void deleteTable(SQLiteDatabase database) {
        DatabaseUtil.deleteTable(database, mTableInfo.getName());
    }

    /**
     * description: update Table with the given Fields.
     */
    @Override
    public void updateTable(SQLiteDatabase database, List<Field> filds) {
        DatabaseUtil.updateTable(database, filds, mTableInfo.getName());
    }

    /**
     * description: clear the Fields list.
     */
    private void clearFields() {
        mFields.clear();
    }

    /**
     * description: open a readable SQLiteDatabase and count it as open.
     */
    protected void openToRead() {
        // Locks on the shared helper so the open count and mDatabase change together with close().
        synchronized (mHelper) {
            mHelper.setOpenCount(true);
            mDatabase = mHelper.getReadableDatabase();
            mUserId = LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().userId : "";
        }
    }

    /**
     * description: open a writable SQLiteDatabase and count it as open.
     */
    protected void openToWrite() {
        synchronized (mHelper) {
            mHelper.setOpenCount(true);
            mDatabase = mHelper.getWritableDatabase();
            mUserId = LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().userId : "";
        }
    }

    /**
     * description: close SQLiteDatabase, first judged. When many DAO are open,
     * only all is closed at end, SQLiteDatabase was closed.
     */
    protected void close() {
        synchronized (mHelper) {
            mHelper.setOpenCount(false);
            // The database closes only when the shared count reaches zero, so every openToRead or
            // openToWrite needs exactly one close().
            if (mHelper.getOpenCount() == 0 && mDatabase != null
                    && mDatabase.isOpen()) {
                mDatabase.close();
            }
        }
    }

}
