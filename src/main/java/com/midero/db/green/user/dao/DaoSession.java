/*
 * Holds one set of the eleven DAOs, which share a database connection and a per-session identity
 * scope. The constructor takes the configuration map built by DaoMaster and clones each entry, so
 * caching state is not shared with other sessions. It attaches the chosen identity scope, builds
 * each DAO around its clone, and registers the DAO under its entity class so the generic
 * AbstractDaoSession operations can find the DAO for an entity they are given. clear empties those
 * scopes, and the getters expose the DAOs for typed queries.
 */
package com.midero.db.green.user.dao;

import android.database.sqlite.SQLiteDatabase;

import com.midero.db.green.user.bean.ApplyJoinClassMessage;
import com.midero.db.green.user.bean.ClassDetail;
import com.midero.db.green.user.bean.ClassPost;
import com.midero.db.green.user.bean.ClassReportMessage;
import com.midero.db.green.user.bean.EagleboyMessage;
import com.midero.db.green.user.bean.LocalClassPost;
import com.midero.db.green.user.bean.LocalPostFeedback;
import com.midero.db.green.user.bean.NotiMessage;
import com.midero.db.green.user.bean.StuImgParent;
import com.midero.db.green.user.bean.User;
import com.midero.db.green.user.bean.VideoPlayRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configurations. Each owns the identity scope that its DAO
     * caches entities in, which is why clear works through these fields rather than through the
     * DAOs.
     */
    private final DaoConfig eagleboyMessageDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig notiMessageDaoConfig;
    private final DaoConfig localClassPostDaoConfig;
    private final DaoConfig classPostDaoConfig;
    private final DaoConfig classDetailDaoConfig;
    private final DaoConfig stuImgParentDaoConfig;
    private final DaoConfig localPostFeedbackDaoConfig;
    private final DaoConfig classReportMessageDaoConfig;
    private final DaoConfig applyJoinClassMessageDaoConfig;
    private final DaoConfig videoPlayRecordDaoConfig;

    /**
     * Created once in the constructor and returned unchanged by the getters, so all callers of one
     * session share the same DAO instances.
     */
    private final EagleboyMessageDao eagleboyMessageDao;
    private final UserDao userDao;
    private final NotiMessageDao notiMessageDao;
    private final LocalClassPostDao localClassPostDao;
    private final ClassPostDao classPostDao;
    private final ClassDetailDao classDetailDao;
    private final StuImgParentDao stuImgParentDao;
    private final LocalPostFeedbackDao localPostFeedbackDao;
    private final ClassReportMessageDao classReportMessageDao;
    private final ApplyJoinClassMessageDao applyJoinClassMessageDao;
    private final VideoPlayRecordDao videoPlayRecordDao;

    /**
     * The map must hold an entry for each of the eleven DAO classes; DaoMaster's constructor
     * registers exactly these.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps the database handle that every DAO built below runs its statements
        // on.
        super(db);

        // Cloning matters because initIdentityScope sets a scope on the config, and doing that on
        // the shared map entry would make sessions share cached entities. If a DAO class was never
        // registered with the master, get returns null and the clone call throws a
        // NullPointerException.
        eagleboyMessageDaoConfig = daoConfigMap.get(EagleboyMessageDao.class).clone();
        eagleboyMessageDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        notiMessageDaoConfig = daoConfigMap.get(NotiMessageDao.class).clone();
        notiMessageDaoConfig.initIdentityScope(type);

        localClassPostDaoConfig = daoConfigMap.get(LocalClassPostDao.class).clone();
        localClassPostDaoConfig.initIdentityScope(type);

        classPostDaoConfig = daoConfigMap.get(ClassPostDao.class).clone();
        classPostDaoConfig.initIdentityScope(type);

        classDetailDaoConfig = daoConfigMap.get(ClassDetailDao.class).clone();
        classDetailDaoConfig.initIdentityScope(type);

        stuImgParentDaoConfig = daoConfigMap.get(StuImgParentDao.class).clone();
        stuImgParentDaoConfig.initIdentityScope(type);

        localPostFeedbackDaoConfig = daoConfigMap.get(LocalPostFeedbackDao.class).clone();
        localPostFeedbackDaoConfig.initIdentityScope(type);

        classReportMessageDaoConfig = daoConfigMap.get(ClassReportMessageDao.class).clone();
        classReportMessageDaoConfig.initIdentityScope(type);

        applyJoinClassMessageDaoConfig = daoConfigMap.get(ApplyJoinClassMessageDao.class).clone();
        applyJoinClassMessageDaoConfig.initIdentityScope(type);

        videoPlayRecordDaoConfig = daoConfigMap.get(VideoPlayRecordDao.class).clone();
        videoPlayRecordDaoConfig.initIdentityScope(type);

        // The scopes have to be set before this point, because each DAO picks up its config's
        // identity scope when it is constructed.
        eagleboyMessageDao = new EagleboyMessageDao(eagleboyMessageDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        notiMessageDao = new NotiMessageDao(notiMessageDaoConfig, this);
        localClassPostDao = new LocalClassPostDao(localClassPostDaoConfig, this);
        classPostDao = new ClassPostDao(classPostDaoConfig, this);
        classDetailDao = new ClassDetailDao(classDetailDaoConfig, this);
        stuImgParentDao = new StuImgParentDao(stuImgParentDaoConfig, this);
        localPostFeedbackDao = new LocalPostFeedbackDao(localPostFeedbackDaoConfig, this);
        classReportMessageDao = new ClassReportMessageDao(classReportMessageDaoConfig, this);
        applyJoinClassMessageDao = new ApplyJoinClassMessageDao(applyJoinClassMessageDaoConfig, this);
        videoPlayRecordDao = new VideoPlayRecordDao(videoPlayRecordDaoConfig, this);

        // Keys are entity classes, so a call such as insert(user) on the session resolves to
        // userDao by the object's class. An entity type missing here could not be handled through
        // the session's generic methods.
        registerDao(EagleboyMessage.class, eagleboyMessageDao);
        registerDao(User.class, userDao);
        registerDao(NotiMessage.class, notiMessageDao);
        registerDao(LocalClassPost.class, localClassPostDao);
        registerDao(ClassPost.class, classPostDao);
        registerDao(ClassDetail.class, classDetailDao);
        registerDao(StuImgParent.class, stuImgParentDao);
        registerDao(LocalPostFeedback.class, localPostFeedbackDao);
        registerDao(ClassReportMessage.class, classReportMessageDao);
        registerDao(ApplyJoinClassMessage.class, applyJoinClassMessageDao);
        registerDao(VideoPlayRecord.class, videoPlayRecordDao);
    }
    
    /**
     * Forgets every entity cached by this session's scopes, so later queries build fresh objects
     * from the stored rows instead of returning earlier instances. The database itself is not
     * touched.
     */
    public void clear() {
        eagleboyMessageDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        notiMessageDaoConfig.getIdentityScope().clear();
        localClassPostDaoConfig.getIdentityScope().clear();
        classPostDaoConfig.getIdentityScope().clear();
        classDetailDaoConfig.getIdentityScope().clear();
        stuImgParentDaoConfig.getIdentityScope().clear();
        localPostFeedbackDaoConfig.getIdentityScope().clear();
        classReportMessageDaoConfig.getIdentityScope().clear();
        applyJoinClassMessageDaoConfig.getIdentityScope().clear();
        videoPlayRecordDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO built in the constructor; the same instance comes back on every
     * call for the life of the session.
     */
    public EagleboyMessageDao getEagleboyMessageDao() {
        return eagleboyMessageDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public NotiMessageDao getNotiMessageDao() {
        return notiMessageDao;
    }

    public LocalClassPostDao getLocalClassPostDao() {
        return localClassPostDao;
    }

    public ClassPostDao getClassPostDao() {
        return classPostDao;
    }

    public ClassDetailDao getClassDetailDao() {
        return classDetailDao;
    }

    public StuImgParentDao getStuImgParentDao() {
        return stuImgParentDao;
    }

    public LocalPostFeedbackDao getLocalPostFeedbackDao() {
        return localPostFeedbackDao;
    }

    public ClassReportMessageDao getClassReportMessageDao() {
        return classReportMessageDao;
    }

    public ApplyJoinClassMessageDao getApplyJoinClassMessageDao() {
        return applyJoinClassMessageDao;
    }

    public VideoPlayRecordDao getVideoPlayRecordDao() {
        return videoPlayRecordDao;
    }

}
