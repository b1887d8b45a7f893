/*
 * Keeps post feedback records for one account, keyed by message key. It converts
 * MiddLocalPostFeedback to the LocalPostFeedback entity with toLocalClassPost and back with
 * MiddLocalPostFeedback.from. delete, update and insert mirror LocalClassPostImpl. updateStatus
 * changes only the IsLoading column through a direct SQL update, and findAll returns converted
 * rows with the highest Id first. No change broadcasts are sent.
 */
package com.midero.db.storer;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.midero.db.green.user.GreenUserDBHelper;
import com.midero.db.green.user.bean.LocalPostFeedback;
import com.midero.db.green.user.dao.LocalPostFeedbackDao;
import com.midero.db.storer.bean.MiddLocalPostFeedback;

import java.util.ArrayList;
import java.util.List;

public class LocalPostFeedbackImpl implements Storer<MiddLocalPostFeedback> {
    private Context context;
    private LocalPostFeedbackDao dao;

    public LocalPostFeedbackImpl(Context context, String account) {
        this.context = context;
        // The DAO comes from the account's user helper once per instance; the null checks below
        // guard that lookup.
        dao = GreenUserDBHelper.getInstance(this.context, account).getSession().getLocalPostFeedbackDao();
    }

    @Override
    public <P> boolean delete(P p) {
        if (dao == null || p == null) {
            return false;
        }
        // Removes all feedback rows with this message key; it returns true for any non-null key
        // whether or not a row matched.
        dao.queryBuilder().where(
                LocalPostFeedbackDao.Properties.MessageKey.eq(p)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
        return true;
    }

    @Override
    public boolean update(MiddLocalPostFeedback middlewareObj) {
        if (dao == null || middlewareObj == null) {
            return false;
        }
        // A null messageKey makes delete return false, so nothing is inserted. Otherwise the
        // result is whether insert returned a positive row id.
        if (this.delete(middlewareObj.messageKey)) {
            long result = this.insert(middlewareObj);
            return result > 0;
        } else {
            return false;
        }
    }

    @Override
    public long insert(MiddLocalPostFeedback middlewareObj) {
        if (dao == null || middlewareObj == null) {
            return 0;
        }
        LocalPostFeedback localPostFeedback = middlewareObj.toLocalClassPost();
        // A plain insert, so the earlier delete is what keeps update from leaving a duplicate for
        // the same key.
        return dao.insert(localPostFeedback);
    }

    @Override
    public <P> MiddLocalPostFeedback find(P p) {
        // Only String keys are queried; other types yield null.
        if (p == null || !(p instanceof String)) {
            return null;
        }

        if (dao == null) {
            return null;
        }

        List<LocalPostFeedback> objBeanList = dao.queryBuilder().where(
                LocalPostFeedbackDao.Properties.MessageKey.eq(p)
        ).list();

        if (objBeanList == null || objBeanList.size() == 0) {
            return null;
        } else {
            // Only the first row for the key is converted.
            return MiddLocalPostFeedback.from(objBeanList.get(0));
        }
    }

    /**
     * Returns the number of rows whose IsLoading changed; an empty key or missing DAO returns 0
     * without querying.
     */
    public int updateStatus(String messageKey, boolean isLoading) {
        if (TextUtils.isEmpty(messageKey)) {
            return 0;
        }

        if (dao == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put(LocalPostFeedbackDao.Properties.IsLoading.columnName, isLoading);
        String[] whereArgs = new String[]{
                messageKey
        };
        String whereClause = String.format("%s=?", LocalPostFeedbackDao.Properties.MessageKey.columnName);
        int value = dao.getDatabase().update(dao.getTablename(), values, whereClause, whereArgs);
        return value;
    }

    public List<MiddLocalPostFeedback> findAll() {
        if (dao == null) {
            return null;
        }
        List<LocalPostFeedback> objBeanList = dao.queryBuilder().orderDesc(LocalPostFeedbackDao.Properties.Id).list();
        return convertMiddList(objBeanList);
    }

    /**
     * Maps an empty or null result to null rather than an empty list, so findAll callers must
     * null-check.
     */
    private List<MiddLocalPostFeedback> convertMiddList(List<LocalPostFeedback> objBeanList) {
        if (objBeanList == null || objBeanList.size() == 0) {
            return null;
        }
        int size = objBeanList.size();
        List<MiddLocalPostFeedback> objList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            MiddLocalPostFeedback obj = MiddLocalPostFeedback.from(objBeanList.get(i));
            objList.add(obj);
        }
        return objList;
    }

    @Override
    public boolean clearAll() {
        return false;
    }

    @Override
    public <P> List<MiddLocalPostFeedback> findList(P... p) {
        return null;
    }

    @Override
    public boolean update(List<MiddLocalPostFeedback> middlewareList) {
        return false;
    }
}
