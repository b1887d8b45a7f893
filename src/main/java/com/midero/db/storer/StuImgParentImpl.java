/*
 * Keeps student-parent records for one user, identified by the combination of studentId, userId
 * and clazzId rather than a single key. An update is a delete of that triple followed by an
 * insert. A lookup returns the row with the newest createTime, so if several rows share a triple,
 * the latest one wins on read.
 */
package com.midero.db.storer;

import android.content.Context;
import android.text.TextUtils;

import com.midero.db.green.user.GreenUserDBHelper;
import com.midero.db.green.user.bean.StuImgParent;
import com.midero.db.green.user.dao.StuImgParentDao;
import com.midero.db.storer.bean.MiddStuImgParent;

import java.util.List;

public class StuImgParentImpl implements Storer<MiddStuImgParent> {
    private StuImgParentDao dao;
    private Context context;

    public StuImgParentImpl(Context context, String userName) {
        this.context = context;
        this.dao = GreenUserDBHelper.getInstance(this.context, userName).getSession().getStuImgParentDao();
    }


    @Override
    public <P> boolean delete(P PrimaryKey) {
        return false;
    }

    /**
     * All three ids must be non-empty, otherwise nothing is deleted and false is returned; every
     * row matching the whole triple is removed.
     */
    public boolean delete(String studentId, String userId, String clazzId) {
        if (TextUtils.isEmpty(studentId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(clazzId)) {
            return false;
        }

        dao.queryBuilder().where(StuImgParentDao.Properties.ClazzId.eq(clazzId)
                , StuImgParentDao.Properties.UserId.eq(userId)
                , StuImgParentDao.Properties.StudentId.eq(studentId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        return true;
    }

    @Override
    public boolean update(MiddStuImgParent middle) {
        // 1. 检查
        if (dao == null || middle == null) {

            return false;
        }
        // Existing rows for the triple are removed first, so the insert below leaves a single
        // copy; the delete runs separately from the insert, not in one transaction.
        delete(middle.studentId, middle.userId, middle.clazzId);
        return insert(middle) > 0;
    }

    @Override
    public boolean update(List<MiddStuImgParent> middles) {
        // A null list gives false and an empty list gives true. The loop stops at the first failed
        // update, so with three items and a failing second, the third is never written and false
        // is returned.
        boolean all = middles != null;
        for (int i = 0; all && i < middles.size(); i++) {
            all = update(middles.get(i));
        }
        return all;
    }

    @Override
    public long insert(MiddStuImgParent middle) {
        // 1. 检查
        if (dao == null || middle == null) {

            return 0;
        }

        // 2. 逻辑
        StuImgParent stuImgParent = middle.toStuImgParent();
        // Returns the new row id, which update compares against 0 to report success.
        return dao.insert(stuImgParent);
    }

    @Override
    public boolean clearAll() {
        return false;
    }

    @Override
    public <P> MiddStuImgParent find(P PrimaryKey) {
        return null;
    }

    @Override
    public <P> List<MiddStuImgParent> findList(P... PrimaryKeys) {
        return null;
    }

    public MiddStuImgParent find(String studentId, String userId, String clazzId) {
        // 1. 检查条件
        studentId = TextUtils.isEmpty(studentId) ? "" : studentId;
        userId = TextUtils.isEmpty(userId) ? "" : userId;
        clazzId = TextUtils.isEmpty(clazzId) ? "" : clazzId;
        if (dao == null) {

            return null;
        }

        // 2. 逻辑
        List<StuImgParent> array = dao.queryBuilder().where(StuImgParentDao.Properties.ClazzId.eq(clazzId)
                , StuImgParentDao.Properties.UserId.eq(userId)
                , StuImgParentDao.Properties.StudentId.eq(studentId))
                .orderDesc(StuImgParentDao.Properties.CreateTime)
                .list();
        // No match returns null instead of an empty bean.
        if (array == null || array.size() == 0) {
            return null;
        }
        // Because the query orders descending on CreateTime, index 0 is the newest; for example,
        // rows created at 100 and 200 yield the one created at 200.
        return MiddStuImgParent.from(array.get(0));
    }
}
