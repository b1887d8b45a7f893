/*
 * Holds the single DAO for the private-chat log table. The constructor takes that DAO's shared
 * config from the map, clones it, and gives the copy its own identity scope. It then builds the
 * DAO on the copy and registers it under the entity class, so generic session calls can find it.
 * clear empties that cached identity scope.
 */
package com.midero.db.green.userlog.dao;

import android.database.sqlite.SQLiteDatabase;

import com.midero.db.green.userlog.bean.PrivacyTalkStatisticsLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final PrivacyTalkStatisticsLogDao privacyTalkStatisticsLogDao;

    private final DaoConfig privacyTalkStatisticsLogDaoConfig;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the config in the shared map, so each
        // session gets a separate cache.
        privacyTalkStatisticsLogDaoConfig = daoConfigMap.get(PrivacyTalkStatisticsLogDao.class).clone();
        privacyTalkStatisticsLogDaoConfig.initIdentityScope(type);

        privacyTalkStatisticsLogDao = new PrivacyTalkStatisticsLogDao(privacyTalkStatisticsLogDaoConfig, this);

        // Registration maps the entity class to this DAO, so generic calls that pass a
        // PrivacyTalkStatisticsLog reach this table.
        registerDao(PrivacyTalkStatisticsLog.class, privacyTalkStatisticsLogDao);
    }
    
    public void clear() {
        privacyTalkStatisticsLogDaoConfig.getIdentityScope().clear();
    }

    public PrivacyTalkStatisticsLogDao getPrivacyTalkStatisticsLogDao() {
        return privacyTalkStatisticsLogDao;
    }

}
