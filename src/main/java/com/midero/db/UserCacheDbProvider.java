/*
 * Gives one cache provider per user id and lazily builds a storer, tied to that id, for each kind
 * of cached record. getInstance keeps the latest provider behind a soft reference, under a lock,
 * and replaces it whenever the requested id differs. As a result, only one user's provider is
 * reachable from here at a time. Each getter builds its storer on the first call with the given
 * context and returns the same object afterwards. Providers are only constructed with
 * FK_GREEN_DAO, so the other switch branches do not run for instances made here.
 */
package com.midero.db;

import android.content.Context;

import com.midero.db.green.cache.bean.ActivityListCache;
import com.midero.db.green.cache.bean.BookReadHistory;
import com.midero.db.green.cache.bean.ClassPost;
import com.midero.db.green.cache.bean.GeneralCache;
import com.midero.db.storer.Storer;
import com.midero.db.storer.bean.cache.MiddFeedbackInfoCache;
import com.midero.db.storer.bean.cache.MiddStudentInfoCache;
import com.midero.db.storer.bean.cache.MiddUserBookrackCache;
import com.midero.db.storer.cache.ActivityListImpl;
import com.midero.db.storer.cache.BookReadHistoryImpl;
import com.midero.db.storer.cache.ClassPostCacheImpl;
import com.midero.db.storer.cache.FeedbackInfoCacheImpl;
import com.midero.db.storer.cache.GeneralCacheImpl;
import com.midero.db.storer.cache.StudentInfoCacheImpl;
import com.midero.db.storer.cache.UserBookrackImpl;

import java.lang.ref.SoftReference;

public class UserCacheDbProvider {
    /** GreenDao **/
    public static final int FK_GREEN_DAO = 1;
    /** OrmLite **/
    public static final int FK_ORM_LITE = 2;
    private static final Object _lock = new Object();
    /**
     * The runtime may clear this soft reference under memory pressure; getInstance then builds a
     * new provider, and every storer is built again on demand.
     */
    private static SoftReference<UserCacheDbProvider> _engine;
    /** 数据库框架 **/
    private int framework = 0;

    /**
     * Fixed at construction; passed to every storer and compared in getInstance to decide whether
     * the cached provider can be reused.
     */
    private String userId = null;

    /* 数据操作存储器 */
    private Storer<MiddStudentInfoCache> mStudentInfoCacheStorer;
    private Storer<MiddUserBookrackCache> mUserBookrackCacheStorer;
    private Storer<BookReadHistory> mBookReadHistoryStorer;
    private Storer<ClassPost> mClassPostCacheStorer;
    private Storer<MiddFeedbackInfoCache> mFeedbackInfoCacheStorer;
    private Storer<GeneralCache> mGeneralCacheStorer;
    private Storer<ActivityListCache> mActivityListStorer;

    private UserCacheDbProvider(int framework, String userId) {
        this.framework = framework;
        this.userId = userId;
    }

    /**
     * 获取数据提供者
     *
     * @param userId
     * @return
     */
    public static final UserCacheDbProvider getInstance(String userId) {
        synchronized (_lock) {
            UserCacheDbProvider current = _engine == null ? null : _engine.get();
            // Example: after getInstance("a"), another getInstance("a") returns the same provider,
            // while getInstance("b") replaces it, so a later "a" gets a fresh provider with no
            // storers. A null id is stored as null and fails the null check on every later call,
            // so it is never reused.
            if (current == null ||
                    current.userId == null || !current.userId.equals(userId)) {
                current = new UserCacheDbProvider(FK_GREEN_DAO,
                        userId);
                _engine = new SoftReference<UserCacheDbProvider>(current);
            }

            return current;
        }
    }

    /**
     * 获取用户的缓存数据存储器
     *
     * @param context
     * @return
     */
    public final Storer<MiddStudentInfoCache> getStudentInfoCacheStorer(
            Context context) {
        // The context is read only when the storer is first built; contexts passed on later calls
        // are ignored, so the storer keeps the first one.
        switch (this.framework) {
            case FK_GREEN_DAO:

                if (mStudentInfoCacheStorer == null) {
                    mStudentInfoCacheStorer = new StudentInfoCacheImpl(
                            context, userId);
                }
                break;
            case FK_ORM_LITE:
                // Code 2 clears the cached storer and returns null; the bookrack and read-history
                // getters do the same, while the getters after them leave their field in place.
                mStudentInfoCacheStorer = null;
                break;
            default:
                break;
        }
        return mStudentInfoCacheStorer;
    }

    /**
     * 用户书架缓存存储器
     *
     * @param context
     * @return
     */
    public final Storer<MiddUserBookrackCache> getUserBookrackCacheStorer(
            Context context) {
        // Same lazy build-and-reuse as the student info getter, bound to this provider's user id.
        switch (this.framework) {
            case FK_GREEN_DAO:

                if (mUserBookrackCacheStorer == null) {
                    mUserBookrackCacheStorer = new UserBookrackImpl(
                            context, userId);
                }
                break;
            case FK_ORM_LITE:
                mUserBookrackCacheStorer = null;
                break;
            default:
                break;
        }
        return mUserBookrackCacheStorer;
    }

    /**
     * 用户阅读历史缓存
     *
     * @param context
     * @return
     */
    public final Storer<BookReadHistory> getBookReadHistoryStorer(
            Context context) {
        switch (this.framework) {
            case FK_GREEN_DAO:
                if (mBookReadHistoryStorer == null) {
                    mBookReadHistoryStorer = new BookReadHistoryImpl(
                            context, userId);
                }
                break;
            case FK_ORM_LITE:
                mBookReadHistoryStorer = null;
                break;
            default:
                break;
        }
        return mBookReadHistoryStorer;
    }

    /**
     * 班级动态信息
     *
     * @param context
     * @return
     */
    public final Storer<ClassPost> getClassPostCacheStorer(Context context) {
        // Unlike the three getters above, code 2 leaves the field alone and returns whatever was
        // built before, or null.
        switch (this.framework) {
            case FK_GREEN_DAO:
                if (mClassPostCacheStorer == null) {
                    mClassPostCacheStorer = new ClassPostCacheImpl(context,
                            userId);
                }
                break;
            case FK_ORM_LITE:
                break;

            default:
                break;
        }
        return mClassPostCacheStorer;
    }

    /**
     * 反馈信息
     *
     * @param context
     * @return
     */
    public final Storer<MiddFeedbackInfoCache> getFeedbackInfoCacheStorer(
            Context context) {
        switch (this.framework) {
            case FK_GREEN_DAO:
                if (mFeedbackInfoCacheStorer == null) {
                    mFeedbackInfoCacheStorer = new FeedbackInfoCacheImpl(
                            context, userId);
                }
                break;
            case FK_ORM_LITE:
                break;

            default:
                break;
        }
        return mFeedbackInfoCacheStorer;
    }

    /**
     * 通用的本地存储
     *
     * @param context
     * @return
     */
    public final Storer<GeneralCache> getGeneralCacheStorer(
            Context context) {
        // Built once per provider like the others, so a provider for a different user id gets its
        // own general cache storer.
        switch (this.framework) {
            case FK_GREEN_DAO:
                if (mGeneralCacheStorer == null) {
                    mGeneralCacheStorer = new GeneralCacheImpl(
                            context, userId);
                }
                break;
            case FK_ORM_LITE:
                break;

            default:
                break;
        }
        return mGeneralCacheStorer;
    }

    /**
     * 活动列表缓存
     *
     * @param context
     * @return
     */
    public final Storer<ActivityListCache> getActivityListCacheStorer(Context context) {
		// A code 2 or default framework returns the field unchanged, which is null unless the
		// GreenDao branch built it earlier.
		switch (this.framework) {
		case FK_GREEN_DAO:
			if (mActivityListStorer == null) {
				mActivityListStorer = new ActivityListImpl(context,
						userId);
			}
			break;
		case FK_ORM_LITE:
			break;

		default:
			break;
		}
		return mActivityListStorer;
    }
}
