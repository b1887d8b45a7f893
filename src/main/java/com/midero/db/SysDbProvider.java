/*
 * Hands out one shared provider, which lazily builds and caches the local book directory storer.
 * getInstance keeps the instance behind a weak reference, under a lock. Once no caller holds the
 * instance, the next call builds a fresh provider whose storer cache is empty. The framework code
 * is only ever set to 1, so getBookDirectory builds a LocalBookDirectoryImpl on its first call and
 * returns that same object afterwards.
 */
package com.midero.db;

import android.content.Context;

import com.midero.db.storer.LocalBookDirectoryImpl;
import com.midero.db.storer.Storer;
import com.midero.db.storer.bean.MiddBookDirectory;

import java.lang.ref.WeakReference;

/** 通用数据库 **/
public class SysDbProvider {
    private static final Object _lock = new Object();
    private static WeakReference<SysDbProvider> _engine;
    /** 数据库框架 **/
    private int framework = 0;

    /* 数据操作存储器 */
    private Storer<MiddBookDirectory> mBookDirectoryStorer;

    private SysDbProvider(int framework) {
        this.framework = framework;
    }

    /**
     * 获取数据提供者
     *
     * @return
     */
    public static final SysDbProvider getInstance() {
        synchronized (_lock) {
            // A weak reference can be cleared as soon as callers stop holding the provider; a null
            // result then builds a new one.
            SysDbProvider current = _engine == null ? null : _engine.get();
            if (current == null) {
                current = new SysDbProvider(1);
                _engine = new WeakReference<SysDbProvider>(current);
            }

            return current;
        }
    }

    /** GreenDao **/
    public static final int FK_GREEN_DAO = 1;
    /** OrmLite **/
    public static final int FK_ORM_LITE = 2;

    /**
     * 获取本地书本目录对象存储器
     *
     * @param context
     * @return
     */
    public final Storer<MiddBookDirectory> getBookDirectory(Context context) {
        // The context is used only when the storer is first built; contexts passed on later calls
        // are ignored.
        switch (this.framework) {
            case FK_GREEN_DAO:

                if (mBookDirectoryStorer == null) {
                    mBookDirectoryStorer = new LocalBookDirectoryImpl(context);
                }
                break;
            case FK_ORM_LITE:
                mBookDirectoryStorer = null;
                break;
            default:
                break;
        }
        return mBookDirectoryStorer;
    }

}
