/*
 * Keeps LocalClassPost entities for one account, keyed by message key, and stores them directly
 * with no conversion layer. update removes and re-adds a post, while updateStatus rewrites only
 * the IsLoading column through a direct SQL update. No method here sends a change broadcast.
 */
package com.midero.db.storer;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.midero.db.green.user.GreenUserDBHelper;
import com.midero.db.green.user.bean.LocalClassPost;
import com.midero.db.green.user.dao.LocalClassPostDao;

import java.util.List;

public class LocalClassPostImpl implements Storer<LocalClassPost> {
    private Context context;
    private LocalClassPostDao dao;

    public LocalClassPostImpl(Context context, String account) {
        this.context = context;
        // The DAO is fetched once per instance from the user helper for this account; the null
        // checks below guard that lookup.
        dao = GreenUserDBHelper.getInstance(this.context, account).getSession().getLocalClassPostDao();
    }

    @Override
    public <P> boolean delete(P p) {
        if (dao == null || p == null) {
            return false;
        }
        // Deletes every post with this message key. It returns true for any non-null key, even
        // when nothing matched.
        dao.queryBuilder().where(
                LocalClassPostDao.Properties.MessageKey.eq(p)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
        return true;
    }

    @Override
    public boolean update(LocalClassPost middlewareObj) {
        if (dao == null || middlewareObj == null) {
            return false;
        }
        // A null message key makes delete return false, so update returns false and inserts
        // nothing. Otherwise the result depends only on insert returning a positive row id.
        if (this.delete(middlewareObj.getMessageKey())) {
            long result = this.insert(middlewareObj);
            return result > 0;
        } else {
            return false;
        }
    }

    @Override
    public long insert(LocalClassPost middlewareObj) {
        if (dao == null || middlewareObj == null) {
            return 0;
        }
        // A plain insert, so a second post with the same key is added alongside the first unless
        // update removed it first.
        return dao.insert(middlewareObj);
    }

    @Override
    public <P> LocalClassPost find(P p) {
        if (p == null || !(p instanceof String)) {
            return null;
        }

        if (dao == null) {
            return null;
        }

        List<LocalClassPost> localClassPosts = dao.queryBuilder().where(
                LocalClassPostDao.Properties.MessageKey.eq(p)
        ).list();

        if (localClassPosts == null || localClassPosts.size() == 0) {
            return null;
        } else {
            return localClassPosts.get(0);
        }
    }

    /**
     * Returns the number of rows changed, or 0 for an empty key or a missing DAO. Every row with
     * the key gets the new IsLoading value.
     */
    public int updateStatus(String messageKey, boolean isLoading) {
        if (TextUtils.isEmpty(messageKey)) {
            return 0;
        }

        if (dao == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put(LocalClassPostDao.Properties.IsLoading.columnName, isLoading);
        String[] whereArgs = new String[]{
                messageKey
        };
        String whereClause = String.format("%s=?", LocalClassPostDao.Properties.MessageKey.columnName);
        int value = dao.getDatabase().update(dao.getTablename(), values, whereClause, whereArgs);
        return value;
    }

    public List<LocalClassPost> findAll() {
        if (dao == null) {
            return null;
        }
        // Highest Id first; unlike LocalPostFeedbackImpl.findAll, this returns greenDAO's list
        // directly rather than mapping an empty result to null.
        return dao.queryBuilder().orderDesc(LocalClassPostDao.Properties.Id).list();
    }

    @Override
    public boolean clearAll() {
        return false;
    }

    @Override
    public <P> List<LocalClassPost> findList(P... p) {
        return null;
    }

    @Override
    public boolean update(List<LocalClassPost> middlewareList) {
        return false;
    }
}
