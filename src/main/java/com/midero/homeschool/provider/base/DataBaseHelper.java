/*
 * Opens the app's single SQLite database and hands out one cached DAO per provider class.
 * getInstance stores the application context, then touches the lazy holder, which builds the
 * helper with the name and version from DataBaseConfig. On first creation it builds every
 * configured DAO by reflection and lets each create its table; on a version rise it drops the
 * tables and repeats that step. DAOs bracket their work with setOpenCount so the shared database
 * is closed only when the count returns to zero.
 */
package com.midero.homeschool.provider.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.provider.util.DatabaseUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * complete data base creation and upgrade(.db) at first time when user
 * installation.<br>
 * Util: Class<-->create pattern and OpenHelper pattern
 *
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private final String TAG = DataBaseHelper.class.getSimpleName();
    private HashMap<Class, BaseProvider> mDAOCache = new HashMap<Class, BaseProvider>();
    /**
     * Static, so it counts open sessions across all DAOs in the process; BaseProvider changes it
     * under the helper's monitor, and nothing here resets it.
     */
    private static int mCount = 0;
    private static Context mContext = null;

    private static class DataBaseHolder {
        private static final DataBaseHelper instance = new DataBaseHelper(
                mContext, DataBaseConfig.DATABASE_NAME, null,
                DataBaseConfig.DATABASE_VERSION);
    }

    protected DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    public static DataBaseHelper getInstance() {
        // This must run before DataBaseHolder is first loaded, because the holder reads mContext
        // only once, when it builds the instance; later calls change the field but not the helper.
        mContext = HomeSchool.mAppContext;
        return DataBaseHolder.instance;
    }

    /**
     * create All DAO database object, there have private field table and public
     * access method.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Class[] allDAO = DataBaseConfig.getAllDaoClass();
        for (Class baseDaoClass : allDAO) {
            BaseProvider baseProvider = getDAO(baseDaoClass);
            if (baseProvider != null) {
                baseProvider.createTable(db);
            }
        }
    }

    /**
     * when the database version increases, drop all tables and create them
     * again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            DatabaseUtil.dropAllTables(db);
            onCreate(db);
        }
    }

    /**
     * return DAO(DaoClass), if DAO is never created, indirect create it.
     *
     * @param baseDaoClass requested DAO Provider
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseProvider> T getDAO(Class<T> baseDaoClass) {
        BaseProvider baseProvide = mDAOCache.get(baseDaoClass);
        Constructor constructor = null;
        // A class that fails to construct is not cached, so each later call retries reflection,
        // prints the stack trace again and returns null.
        if (baseProvide == null) {
            try {
                constructor = baseDaoClass.getConstructor(DataBaseHelper.class);
                baseProvide = (BaseProvider) constructor.newInstance(this);
                mDAOCache.put(baseDaoClass, baseProvide);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return (T) baseProvide;
    }

    public int getOpenCount() {
        return mCount;
    }

    public void setOpenCount(boolean isOpen) {
        if (isOpen) {
            mCount++;
        } else {
            mCount--;
        }
    }

    public void clearDAOCache() {
        mDAOCache.clear();
    }

}
