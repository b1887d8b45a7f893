/*
 * Persists one row per user id, holding the raw data string and the last login time. Fields are
 * copied by hand between MiddUser and the User entity. update replaces a user by deleting every
 * row for the userId and inserting a fresh one, and find returns the first match. saveTime is
 * copied in neither direction.
 */
package com.midero.db.storer;

import android.content.Context;

import com.midero.db.green.user.GreenUserDBHelper;
import com.midero.db.green.user.bean.User;
import com.midero.db.green.user.dao.UserDao;
import com.midero.db.storer.bean.MiddUser;

import java.util.List;

public class UserStorerImpl implements Storer<MiddUser> {
    private UserDao dao;
    private Context context;

    public UserStorerImpl(Context context, String userName) {
        this.context = context;
        this.dao = GreenUserDBHelper.getInstance(this.context, userName).getSession().getUserDao();
    }

    @Override
    public <P> boolean delete(P pk) {
        if (dao == null || pk == null) {

            return false;
        }
        // Deletes all rows whose UserId equals pk and reports true even if none matched.
        dao.queryBuilder().where(UserDao.Properties.UserId.eq(pk)).buildDelete().executeDeleteWithoutDetachingEntities();
        return true;
    }

    @Override
    public boolean update(MiddUser middle) {
        if (dao == null || middle == null) {

            return false;
        }
        delete(middle.userId);
        // insert returns the row id, so a positive value reports a successful replacement.
        return insert(middle) > 0;
    }

    @Override
    public long insert(MiddUser middle) {
        if (dao == null || middle == null) {

            return 0;
        }
        User user = new User();
        user.setLastLoginTime(middle.lastLoginTime);
        user.setUserId(middle.userId);
        user.setData(middle.data);
        return dao.insert(user);
    }

    @Override
    public <P> MiddUser find(P pk) {
        // Only String keys are accepted; any other key type returns null without querying.
        if (pk == null || !(pk instanceof String)) {

            return null;
        }
        if (dao == null) {

            return null;
        }
        List<User> array = dao.queryBuilder().where(UserDao.Properties.UserId.eq(pk)).list();
        if (array == null || array.size() == 0) {

            return null;
        }
        // When several rows share the userId, the first row the unordered query returns is used.
        User user = array.get(0);
        MiddUser result = new MiddUser();
        result.userId = user.getUserId();
        result.lastLoginTime = user.getLastLoginTime();
        result.data = user.getData();
        // saveTime stays 0 on the returned bean, so MiddUser.needUpdate reports true for any user
        // loaded here.
        return result;
    }

    @Override
    public boolean clearAll() {
        dao.deleteAll();
        return false;
    }

    @Override
    public <P> List<MiddUser> findList(P... PrimaryKeys) {
        return null;
    }

    @Override
    public boolean update(List<MiddUser> middles) {
        return false;
    }
}
