/*
 * Builds the greenDAO session for the system database. The registered DaoConfig for
 * BookDirectoryDao is cloned, given an identity scope of the requested type and wrapped in the one
 * DAO, which is then registered for BookDirectory.
 */
package com.midero.db.green.system.dao;

import android.database.sqlite.SQLiteDatabase;

import com.midero.db.green.system.bean.BookDirectory;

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

    private final DaoConfig bookDirectoryDaoConfig;

    private final BookDirectoryDao bookDirectoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain an entry for BookDirectoryDao; if it is missing, get returns null
        // and clone throws NullPointerException.
        bookDirectoryDaoConfig = daoConfigMap.get(BookDirectoryDao.class).clone();
        bookDirectoryDaoConfig.initIdentityScope(type);

        bookDirectoryDao = new BookDirectoryDao(bookDirectoryDaoConfig, this);

        registerDao(BookDirectory.class, bookDirectoryDao);
    }
    
    public void clear() {
        // Drops cached entities only; the rows in the table stay.
        bookDirectoryDaoConfig.getIdentityScope().clear();
    }

    public BookDirectoryDao getBookDirectoryDao() {
        return bookDirectoryDao;
    }

}
