/*
 * Stores privacy-talk statistics logs for one user name through a DAO fetched once in the
 * constructor. Each MidPrivacyTalkStatisticsLog is converted to its database entity before writing
 * and back after reading. Reads return every row sorted by received time. Deletes match on message
 * uid, and the list methods insert or delete a whole batch in one transaction.
 */
package com.midero.db.storer;

import android.content.Context;

import com.midero.db.green.userlog.GreenUserLogDBHelper;
import com.midero.db.green.userlog.bean.PrivacyTalkStatisticsLog;
import com.midero.db.green.userlog.dao.PrivacyTalkStatisticsLogDao;
import com.midero.db.storer.bean.userlog.MidPrivacyTalkStatisticsLog;

import java.util.ArrayList;
import java.util.List;

public class PrivacyTalkStatisticsLogImpl implements Storer<MidPrivacyTalkStatisticsLog> {
    private Context context;
    private PrivacyTalkStatisticsLogDao dao;

    public PrivacyTalkStatisticsLogImpl(Context context, String userName){
        this.context = context;
        // Every method reuses this DAO; which database it reaches depends on what
        // GreenUserLogDBHelper returns for this context and userName.
        this.dao = GreenUserLogDBHelper.getInstance(this.context, userName).getSession().getPrivacyTalkStatisticsLogDao();
    }

    @Override
    public <P> boolean delete(P PrimaryKey) {
        if (dao == null || PrimaryKey == null) {

            return false;
        }
        // Removes every row whose MsgUid equals the key, whether zero or many, with one bulk
        // delete statement instead of loading entities first.
        dao.queryBuilder().where(PrivacyTalkStatisticsLogDao.Properties.MsgUid.eq(PrimaryKey)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // True only means the delete statement ran; it is returned even when no row matched the
        // key.
        return true;
    }

    @Override
    public long insert(MidPrivacyTalkStatisticsLog middle) {
        // 1. 检查
        if (dao == null || middle == null) {

            // Returning 0 marks a rejected input, since a successful insert returns the new row
            // id.
            return 0;
        }

        // 2. 逻辑
        PrivacyTalkStatisticsLog talk = middle.toPrivacyTalkStatisticsLog();
        // The value returned is the row id produced by the DAO insert.
        return dao.insert(talk);
    }

    @Override
    public boolean clearAll() {
        dao.deleteAll();
        return false;
    }

    @Override
    public <P> MidPrivacyTalkStatisticsLog find(P PrimaryKey) {
        return null;
    }

    @Override
    public <P> List<MidPrivacyTalkStatisticsLog> findList(P... PrimaryKeys) {
        return null;
    }

    /**
     * 查询私信日志，按 时间升序排序
     */
    public List<MidPrivacyTalkStatisticsLog> findAll() {
        if (dao == null) {

            return null;
        }
        // 查询时间升序排列
        List<PrivacyTalkStatisticsLog> datas = dao.queryBuilder().orderAsc(PrivacyTalkStatisticsLogDao.Properties.ReceivedTime).list();
        // An empty table yields null rather than an empty list, so callers must null-check before
        // iterating.
        if (datas == null || datas.size() == 0) {
            return null;
        }
        List<MidPrivacyTalkStatisticsLog> result = new ArrayList<>();
        for (PrivacyTalkStatisticsLog item : datas) {
            // Conversion keeps the query order, so the result runs from the oldest to the newest
            // ReceivedTime.
            result.add(MidPrivacyTalkStatisticsLog.fromMidPrivacyTalkStatisticsLog(item));
        }
        return result;
    }

    @Override
    public boolean update(MidPrivacyTalkStatisticsLog middle) {
        return false;
    }

    @Override
    public boolean update(List<MidPrivacyTalkStatisticsLog> middles) {
        return false;
    }

    /**
     * 批量插入操作
     */
    public void insert(List<MidPrivacyTalkStatisticsLog> logs) {
        // 1. 检查
        int length = (dao == null || logs == null || logs.size() == 0) ? 0 : logs.size();
        // The ternary folds every rejection case (no DAO, null list, empty list) into a length of
        // 0, so this one check covers them all.
        if (length == 0) {
            return;
        }

        // 2. 逻辑
        List<PrivacyTalkStatisticsLog> dbList = new ArrayList<>(length);
        // Elements must be non-null, because each one is converted by calling a method on it.
        for (int i = 0; i < length; i++) {
            MidPrivacyTalkStatisticsLog item = logs.get(i);
            dbList.add(item.toPrivacyTalkStatisticsLog());
        }
        // The whole converted list is written in one transaction.
        dao.insertInTx(dbList);
    }

    /**
     * 批量删除
     */
    public void delete(List<MidPrivacyTalkStatisticsLog> items) {
        // 1. 检查
        int length = (dao == null || items == null || items.size() == 0) ? 0 : items.size();
        if (length == 0) {
            return;
        }

        // 2. 逻辑
        List<String> list = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            MidPrivacyTalkStatisticsLog log = items.get(i);
            // Only msgUid is taken from each item; every other field is ignored when deleting.
            list.add(log.msgUid);
        }

        // Every collected key is deleted in one transaction; for example, two logs with different
        // uids remove those two rows together.
        dao.deleteByKeyInTx(list);
    }
}
