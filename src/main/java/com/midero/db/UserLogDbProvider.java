/*
 * Gives one provider per user id that lazily builds and caches the storer for private chat
 * statistics log records. getInstance keeps the latest provider behind a soft reference, under a
 * lock, and replaces it when the requested id differs or the stored id is null. Providers are only
 * constructed with FK_GREEN_DAO, so the getter builds a PrivacyTalkStatisticsLogImpl once and then
 * returns that same object.
 */
package com.midero.db;

import android.content.Context;

import com.midero.db.storer.PrivacyTalkStatisticsLogImpl;
import com.midero.db.storer.Storer;
import com.midero.db.storer.bean.userlog.MidPrivacyTalkStatisticsLog;

import java.lang.ref.SoftReference;

public class UserLogDbProvider {
    /** GreenDao **/
    public static final int FK_GREEN_DAO = 1;
    /** OrmLite **/
    public static final int FK_ORM_LITE = 2;
    private static final Object _lock = new Object();
    /**
     * May be cleared under memory pressure, after which a new provider and a new storer are built.
     */
    private static SoftReference<UserLogDbProvider> _engine;
    /** 数据库框架 **/
    private int framework = 0;

    private String userId = null;

    /* 数据操作存储器 */
    private Storer<MidPrivacyTalkStatisticsLog> mUserLogStorer;

    private UserLogDbProvider(int framework, String userId) {
        this.framework = framework;
        this.userId = userId;
    }

    /**
     * 获取数据提供者
     *
     * @param userId
     * @return
     */
    public static final UserLogDbProvider getInstance(String userId) {
        synchronized (_lock) {
            UserLogDbProvider current = _engine == null ? null : _engine.get();
            // Example: getInstance("a") followed by getInstance("a") shares one provider;
            // getInstance("b") builds a new one, and a null id never matches.
            if (current == null
                    || current.userId == null
                    || !current.userId.equals(userId)) {
                current = new UserLogDbProvider(FK_GREEN_DAO,
                        userId);
                _engine = new SoftReference<UserLogDbProvider>(current);
            }

            return current;
        }
    }

    /**
     * 获取私聊统计日志存储器
     *
     * @param context
     * @return
     */
    public final Storer<MidPrivacyTalkStatisticsLog> getPrivacyTalkStatisticsLogStorer(Context context) {
        // The context is read only on the first build; code 2 would clear the cached storer and
        // return null.
        switch (this.framework) {
            case FK_GREEN_DAO:

                if (mUserLogStorer == null) {
                    mUserLogStorer = new PrivacyTalkStatisticsLogImpl(context, userId);
                }
                break;
            case FK_ORM_LITE:
                mUserLogStorer = null;
                break;
            default:
                break;
        }
        return mUserLogStorer;
    }
}
