/*
 * Holds one DAO for each of the seven cache tables, all sharing the database given to the session.
 * The constructor copies each table's DaoConfig from the master's map and gives each copy an
 * identity scope of the requested type. It then builds the DAO on that copy and registers the DAO
 * under its entity class. Because configs are cloned, each session owns separate identity scopes,
 * which clear empties. DaoMaster.newSession builds these sessions.
 */
package com.midero.db.green.cache.dao;

import android.database.sqlite.SQLiteDatabase;

import com.midero.db.green.cache.bean.ActivityListCache;
import com.midero.db.green.cache.bean.BookReadHistory;
import com.midero.db.green.cache.bean.ClassPost;
import com.midero.db.green.cache.bean.FeedbackInfo;
import com.midero.db.green.cache.bean.GeneralCache;
import com.midero.db.green.cache.bean.StudentInfo;
import com.midero.db.green.cache.bean.UserBookrack;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; they own the identity scopes emptied by clear.
     */
    private final DaoConfig studentInfoDaoConfig;
    private final DaoConfig userBookrackDaoConfig;
    private final DaoConfig classPostDaoConfig;
    private final DaoConfig feedbackInfoDaoConfig;
    private final DaoConfig generalCacheDaoConfig;
    private final DaoConfig bookReadHistoryDaoConfig;
    private final DaoConfig activityListCacheDaoConfig;

    /**
     * Created once in the constructor and returned unchanged by the getters, so callers share
     * these DAO instances for the session's lifetime.
     */
    private final StudentInfoDao studentInfoDao;
    private final UserBookrackDao userBookrackDao;
    private final ClassPostDao classPostDao;
    private final FeedbackInfoDao feedbackInfoDao;
    private final GeneralCacheDao generalCacheDao;
    private final BookReadHistoryDao bookReadHistoryDao;
    private final ActivityListCacheDao activityListCacheDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone gives this session its own config, so initializing the identity scope leaves the
        // master's entry untouched; a DAO class missing from the map makes get return null and
        // this line throw.
        studentInfoDaoConfig = daoConfigMap.get(StudentInfoDao.class).clone();
        studentInfoDaoConfig.initIdentityScope(type);

        userBookrackDaoConfig = daoConfigMap.get(UserBookrackDao.class).clone();
        userBookrackDaoConfig.initIdentityScope(type);

        classPostDaoConfig = daoConfigMap.get(ClassPostDao.class).clone();
        classPostDaoConfig.initIdentityScope(type);

        feedbackInfoDaoConfig = daoConfigMap.get(FeedbackInfoDao.class).clone();
        feedbackInfoDaoConfig.initIdentityScope(type);

        generalCacheDaoConfig = daoConfigMap.get(GeneralCacheDao.class).clone();
        generalCacheDaoConfig.initIdentityScope(type);

        bookReadHistoryDaoConfig = daoConfigMap.get(BookReadHistoryDao.class).clone();
        bookReadHistoryDaoConfig.initIdentityScope(type);
        activityListCacheDaoConfig = daoConfigMap.get(ActivityListCacheDao.class).clone();
        activityListCacheDaoConfig.initIdentityScope(type);

        // Each DAO is built on its cloned config and receives this session.
        studentInfoDao = new StudentInfoDao(studentInfoDaoConfig, this);
        userBookrackDao = new UserBookrackDao(userBookrackDaoConfig, this);
        classPostDao = new ClassPostDao(classPostDaoConfig, this);
        feedbackInfoDao = new FeedbackInfoDao(feedbackInfoDaoConfig, this);
        generalCacheDao = new GeneralCacheDao(generalCacheDaoConfig, this);
        bookReadHistoryDao = new BookReadHistoryDao(bookReadHistoryDaoConfig, this);
        activityListCacheDao = new ActivityListCacheDao(activityListCacheDaoConfig, this);
        // Registering by entity class lets the session's generic entity operations find the
        // matching DAO; a ClassPost, for instance, routes to classPostDao.
        registerDao(StudentInfo.class, studentInfoDao);
        registerDao(UserBookrack.class, userBookrackDao);
        registerDao(ClassPost.class, classPostDao);
        registerDao(FeedbackInfo.class, feedbackInfoDao);
        registerDao(GeneralCache.class, generalCacheDao);
        registerDao(BookReadHistory.class, bookReadHistoryDao);
        registerDao(ActivityListCache.class, activityListCacheDao);
    }
    
    public void clear() {
        // Empties the cached entity objects in every table's identity scope; rows in the database
        // are untouched.
        studentInfoDaoConfig.getIdentityScope().clear();
        userBookrackDaoConfig.getIdentityScope().clear();
        classPostDaoConfig.getIdentityScope().clear();
        feedbackInfoDaoConfig.getIdentityScope().clear();
        generalCacheDaoConfig.getIdentityScope().clear();
        bookReadHistoryDaoConfig.getIdentityScope().clear();
        activityListCacheDaoConfig.getIdentityScope().clear();
    }

    /**
     * Getters return the DAOs built in the constructor and never create new ones.
     */
    public StudentInfoDao getStudentInfoDao() {
        return studentInfoDao;
    }

    public UserBookrackDao getUserBookrackDao() {
        return userBookrackDao;
    }

    public ClassPostDao getClassPostDao() {
        return classPostDao;
    }

    public FeedbackInfoDao getFeedbackInfoDao() {
        return feedbackInfoDao;
    }

    public GeneralCacheDao getGeneralCacheDao() {
        return generalCacheDao;
    }

    public BookReadHistoryDao getBookReadHistoryDao() {
        return bookReadHistoryDao;
    }

    public ActivityListCacheDao getActivityListCacheDao() {
        return activityListCacheDao;
    }

}
