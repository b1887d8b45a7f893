/*
 * Builds the greenDAO session for the message database. It takes the registered DaoConfig for
 * EagleboyMessageDao, gives a copy its own identity scope, wraps that copy in the single DAO and
 * registers the DAO for EagleboyMessage.
 */
package com.midero.db.green.eagleboy.dao;

import android.database.sqlite.SQLiteDatabase;

import com.midero.db.green.eagleboy.bean.EagleboyMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig eagleboyMessageDaoConfig;

    private final EagleboyMessageDao eagleboyMessageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the identity scope created next private to this session instead of
        // attaching it to the config object held in the map.
        eagleboyMessageDaoConfig = daoConfigMap.get(EagleboyMessageDao.class).clone();
        eagleboyMessageDaoConfig.initIdentityScope(type);

        eagleboyMessageDao = new EagleboyMessageDao(eagleboyMessageDaoConfig, this);

        registerDao(EagleboyMessage.class, eagleboyMessageDao);
    }
    
    public void clear() {
        // Empties only the cached entities; table rows are unchanged.
        eagleboyMessageDaoConfig.getIdentityScope().clear();
    }

    public EagleboyMessageDao getEagleboyMessageDao() {
        return eagleboyMessageDao;
    }

}
