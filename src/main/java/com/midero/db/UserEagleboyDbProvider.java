/*
 * Gives one provider per user id that lazily builds and caches a storer for MiddEagleboyMessage
 * records. getInstance keeps the latest provider behind a soft reference, under a lock, and builds
 * a new provider when the requested id differs, so switching users drops the cached storer.
 * Providers are only constructed with FK_GREEN_DAO, so getEagleboyMessageStorer builds an
 * EagleboyMessageStorerImpl once and returns it afterwards.
 */
package com.midero.db;

import android.content.Context;

import com.midero.db.storer.EagleboyMessageStorerImpl;
import com.midero.db.storer.Storer;
import com.midero.db.storer.bean.MiddEagleboyMessage;

import java.lang.ref.SoftReference;

public class UserEagleboyDbProvider {
    /** GreenDao **/
    public static final int FK_GREEN_DAO = 1;
    /** OrmLite **/
    public static final int FK_ORM_LITE = 2;
    private static final Object _lock = new Object();
    /**
     * A soft reference can be cleared under memory pressure; the next getInstance then builds a
     * fresh provider.
     */
    private static SoftReference<UserEagleboyDbProvider> _engine;
    /** 数据库框架 **/
    private int framework = 0;

    private String userId = null;

    /* 数据操作存储器 */
    private Storer<MiddEagleboyMessage> mEagleboyMessageStorer;


    private UserEagleboyDbProvider(int framework, String userId) {
        this.framework = framework;
        this.userId = userId;
    }

    /**
     * 获取数据提供者
     *
     * @param userId
     * @return
     */
    public static final UserEagleboyDbProvider getInstance(String userId) {
        synchronized (_lock) {
            UserEagleboyDbProvider current = _engine == null ? null : _engine.get();
            // A null id, stored or requested, always builds a new provider, because the null check
            // or the equals check fails.
            if (current == null ||
                    current.userId == null || !current.userId.equals(userId)) {
                current = new UserEagleboyDbProvider(FK_GREEN_DAO, userId);
                _engine = new SoftReference<UserEagleboyDbProvider>(current);
            }

            return current;
        }
    }


    /**
     * 鹰小宝信息
     *
     * @param context
     * @return
     */
    public final Storer<MiddEagleboyMessage> getEagleboyMessageStorer(
            Context context) {
        // The context is used only on the first build. Code 2 has no action, and there is no
        // default case, so either returns the field unchanged.
        switch (this.framework) {
            case FK_GREEN_DAO:
                if (mEagleboyMessageStorer == null) {
                    mEagleboyMessageStorer = new EagleboyMessageStorerImpl(context,
                            userId);
                }
                break;
            case FK_ORM_LITE:
                break;
        }
        return mEagleboyMessageStorer;
    }


}
