/*
 * Gives one user data provider per user id and lazily builds a storer for each kind of user
 * record: the user itself, messages, local class posts, class info, student image parents, post
 * feedback, class reports and join requests. getInstance keeps the latest provider behind a soft
 * reference, under a lock, and builds a new one when the id differs. Each getter constructs its
 * storer on first call with the passed context and this provider's user id, then reuses it.
 * Providers are only constructed with FK_GREEN_DAO, so only that branch runs for instances made
 * here.
 */
package com.midero.db;

import android.content.Context;

import com.midero.db.green.user.bean.ApplyJoinClassMessage;
import com.midero.db.green.user.bean.LocalClassPost;
import com.midero.db.storer.ApplyJoinClassMessageImpl;
import com.midero.db.storer.ClassDetailImpl;
import com.midero.db.storer.ClassReportMessageImpl;
import com.midero.db.storer.LocalClassPostImpl;
import com.midero.db.storer.LocalPostFeedbackImpl;
import com.midero.db.storer.NotiMessageImpl;
import com.midero.db.storer.Storer;
import com.midero.db.storer.StuImgParentImpl;
import com.midero.db.storer.UserStorerImpl;
import com.midero.db.storer.bean.MiddClassInfo;
import com.midero.db.storer.bean.MiddClassReportMessage;
import com.midero.db.storer.bean.MiddLocalPostFeedback;
import com.midero.db.storer.bean.MiddNotiMessage;
import com.midero.db.storer.bean.MiddStuImgParent;
import com.midero.db.storer.bean.MiddUser;

import java.lang.ref.SoftReference;

public class UserDbProvider {
    /** GreenDao **/
    public static final int FK_GREEN_DAO = 1;
    /** OrmLite **/
    public static final int FK_ORM_LITE = 2;
    private static final Object _lock = new Object();
    /**
     * The runtime may clear this soft reference under memory pressure; every cached storer is then
     * lost, and each is rebuilt on its next getter call.
     */
    private static SoftReference<UserDbProvider> _engine;
    /** 数据库框架 **/
    private int framework = 0;
    /**
     * Set once in the constructor; each storer receives it, and getInstance compares it with the
     * requested id.
     */
    private String userId = null;

    /* 数据操作存储器 */
    private Storer<MiddUser> mUserStorer;
    private Storer<MiddNotiMessage> mNotiMessageStorer;
    private Storer<LocalClassPost> mLocalClassPostStorer;
    private Storer<MiddClassInfo> mClassInfoStorer;
    private Storer<MiddStuImgParent> mStuImgParentStorer;
    private Storer<MiddLocalPostFeedback> mLocalPostFeedbackStorer;
    private Storer<MiddClassReportMessage> mMiddClassReportMessageStorer;
    private Storer<ApplyJoinClassMessage> mApplyJoinClassMessageStorer;

    private UserDbProvider(int framework, String userId) {
        this.framework = framework;
        this.userId = userId;
    }

    /**
     * 获取数据提供者
     *
     * @return
     */
    public static final UserDbProvider getInstance(String userId) {
        synchronized (_lock) {
            UserDbProvider current = _engine == null ? null : _engine.get();
            // Example: getInstance("a") twice returns one provider; getInstance("b") then replaces
            // it, and a later "a" builds a new provider with empty storer fields. A null id is
            // never reused, because the stored null fails the null check.
            if (current == null ||
                    current.userId == null || !current.userId.equals(userId)) {
                current = new UserDbProvider(FK_GREEN_DAO, userId);
                _engine = new SoftReference<UserDbProvider>(current);
            }

            return current;
        }
    }

    /**
     * 获取用户数据存储器
     *
     * @param context
     * @return
     */
    public final Storer<MiddUser> getUserStorer(Context context) {
        // The context matters only on the first build; later calls return the cached storer
        // whatever context they pass.
        switch (this.framework) {
            case FK_GREEN_DAO:

                if (mUserStorer == null) {
                    mUserStorer = new UserStorerImpl(context, userId);
                }
                break;
            case FK_ORM_LITE:
                // Code 2 clears the cached user storer, so the method returns null.
                mUserStorer = null;
                break;
            default:
                break;
        }
        return mUserStorer;
    }

    /**
     * 获取消息存储器
     *
     * @param context
     * @return
     */
    public final Storer<MiddNotiMessage> getNotiMessageStorer(Context context) {
        // Builds the notification message storer once per provider and returns it on later calls.
        switch (this.framework) {
            case FK_GREEN_DAO:

                if (mNotiMessageStorer == null) {
                    mNotiMessageStorer = new NotiMessageImpl(context, userId);
                }
                break;
            case FK_ORM_LITE:
                mUserStorer = null;
                break;
            default:
                break;
        }
        return mNotiMessageStorer;
    }

    /**
     * 点赞，评论，不赞，回复动作，保存在本地
     *
     * @param context
     * @return
     */
    public final Storer<LocalClassPost> getLocalClassPostStorer(Context context) {
        // There is no code 2 or default case here: any other framework code falls through and
        // returns the field as it is.
        switch (this.framework) {
            case FK_GREEN_DAO:

                if (mLocalClassPostStorer == null) {
                    mLocalClassPostStorer = new LocalClassPostImpl(context, userId);
                }
                break;
        }
        return mLocalClassPostStorer;
    }

    /**
     * Builds a ClassDetailImpl for class info on the first call and reuses it; like the getter
     * above, it has no branch for other framework codes.
     */
    public final Storer<MiddClassInfo> getClassInfoStorer(Context context) {
        switch (this.framework) {
            case FK_GREEN_DAO:
                if (mClassInfoStorer == null) {
                    mClassInfoStorer = new ClassDetailImpl(context, userId);
                }
                break;
        }
        return mClassInfoStorer;
    }

    /**
     * 获取和学生相关图片的父母信息
     *
     * @param context
     * @return
     */
    public final Storer<MiddStuImgParent> getStuImgParentStorer(Context context) {
        // Code 2 and default leave the field untouched, so these return null unless the GreenDao
        // branch built the storer earlier.
        switch (this.framework) {
            case FK_GREEN_DAO:

                if (mStuImgParentStorer == null) {
                    mStuImgParentStorer = new StuImgParentImpl(context, userId);
                }
                break;
            case FK_ORM_LITE:
                break;
            default:
                break;
        }
        return mStuImgParentStorer;
    }

    /**
     * 本地帖子反馈
     *
     * @param context
     * @return
     */
    public final Storer<MiddLocalPostFeedback> getLocalPostFeedbackStorer(
            Context context) {
        // Same lazy pattern; the feedback storer is bound to this provider's user id.
        switch (this.framework) {
            case FK_GREEN_DAO:

                if (mLocalPostFeedbackStorer == null) {
                    mLocalPostFeedbackStorer = new LocalPostFeedbackImpl(
                            context, userId);
                }
                break;
            case FK_ORM_LITE:
                break;
            default:
                break;
        }
        return mLocalPostFeedbackStorer;
    }

    /**
     * 班级数据举报
     *
     * @param context
     * @return
     */
    public final Storer<MiddClassReportMessage> getClassReportMessageStorer(
            Context context) {
        // The class report storer is built on first call and cached in its own field for this
        // provider.
        switch (this.framework) {
            case FK_GREEN_DAO:

                if (mMiddClassReportMessageStorer == null) {
                    mMiddClassReportMessageStorer = new ClassReportMessageImpl(
                            context, userId);
                }
                break;
            case FK_ORM_LITE:
                break;
            default:
                break;
        }
        return mMiddClassReportMessageStorer;
    }

    /**
     * 申请加入班级消息
     *
     * @param context
     * @return
     */
    public final Storer<ApplyJoinClassMessage> getApplyJoinClassMessageStorer(
            Context context) {
        // The join request storer is built on first call; later calls return the same object until
        // the provider itself is replaced.
        switch (this.framework) {
            case FK_GREEN_DAO:

                if (mApplyJoinClassMessageStorer == null) {
                    mApplyJoinClassMessageStorer = new ApplyJoinClassMessageImpl(context, userId);
                }
                break;
            case FK_ORM_LITE:
                break;
            default:
                break;
        }
        return mApplyJoinClassMessageStorer;
    }
}
