/*
 * Stores and queries messages for one account, converting MiddEagleboyMessage objects to and from
 * the EagleboyMessage entities that the greenDAO DAO persists. Every write through delete, insert
 * or the list insert then calls Util.sendDataChangedBroadcast with BROADCAST_FILTER_EAGLE_MS_MSG.
 * update is a delete followed by an insert, so a successful update makes that call twice. The
 * category queries share buildQueryBuilder; the paging and status queries build their own filters.
 * All of them order by PublishAt descending.
 */
package com.midero.db.storer;

import android.content.ContentValues;
import android.content.Context;

import com.midero.db.green.eagleboy.GreenEagleboyDBHelper;
import com.midero.db.green.eagleboy.bean.EagleboyMessage;
import com.midero.db.green.eagleboy.dao.EagleboyMessageDao;
import com.midero.db.storer.bean.MiddEagleboyMessage;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class EagleboyMessageStorerImpl implements Storer<MiddEagleboyMessage> {

    /**
     * Filter name given to Util.sendDataChangedBroadcast after each write;
     * updateAllMessageStatusToRead changes rows without using it.
     */
    public static final String BROADCAST_FILTER_EAGLE_MS_MSG = "com.midero.homeschool.eagleboy.broadcast_filter_eagle_ms_msg";

    /**
     * Rows per page in findMessageListLimit.
     */
    private static final int PAGE_SIZE = 20;

    private Context context;
    private EagleboyMessageDao dao;

    /**
     * The DAO is looked up once, from the helper for this context and account, and every method
     * reuses it; the null checks below cover a lookup that yields null.
     */
    public EagleboyMessageStorerImpl(Context context, String account) {
        this.context = context;
        dao = GreenEagleboyDBHelper.getInstance(this.context, account).getSession().getEagleboyMessageDao();
    }


    @Override
    public <P> boolean delete(P p) {
        if (dao == null || p == null) {
            return false;
        }
        // The key is passed to Id.eq as given. Unlike find, this method does not require a String.
        // It returns true whenever dao and key are non-null, even if no row matched.
        dao.queryBuilder().where(
                EagleboyMessageDao.Properties.Id.eq(p)
        ).buildDelete().executeDeleteWithoutDetachingEntities();

        Util.sendDataChangedBroadcast(this.context, BROADCAST_FILTER_EAGLE_MS_MSG, null);
        return true;
    }

    @Override
    public boolean update(MiddEagleboyMessage middlewareObj) {
        if (dao == null || middlewareObj == null) {
            return false;
        }
        // delete returns true for any non-null id, so the result depends only on insert returning
        // a positive row id; a null id returns false and inserts nothing.
        if (this.delete(middlewareObj.id)) {
            return this.insert(middlewareObj) > 0;
        } else {
            return false;
        }
    }

    @Override
    public long insert(MiddEagleboyMessage middlewareObj) {
        if (dao == null || middlewareObj == null) {
            return 0;
        }
        EagleboyMessage objBean = middlewareObj.toNotiMessage();
        // insertOrReplace overwrites a row with the same primary key and returns its row id.
        long result = dao.insertOrReplace(objBean);

        Util.sendDataChangedBroadcast(this.context, BROADCAST_FILTER_EAGLE_MS_MSG, null);
        return result;
    }

    @Override
    public <P> MiddEagleboyMessage find(P p) {
        // Only String keys are queried; any other type returns null without touching the database.
        if (p == null || !(p instanceof String)) {
            return null;
        }
        if (dao == null) {
            return null;
        }

        List<EagleboyMessage> objBeanList = dao.queryBuilder().where(
                EagleboyMessageDao.Properties.Id.eq(p)
        ).list();

        if (objBeanList == null || objBeanList.size() == 0) {
            return null;
        } else {
            // Only the first match is converted, even if several rows share the id.
            return MiddEagleboyMessage.fromNotiMessage(objBeanList.get(0));
        }
    }

    @Override
    public boolean clearAll() {
        dao.deleteAll();
        return true;
    }

    @Override
    public boolean update(List<MiddEagleboyMessage> middlewareList) {
        return false;
    }

    @Override
    public <P> List<MiddEagleboyMessage> findList(P... p) {
        return null;
    }


    /**
     * Shared by findMessageList and findNewestMessage. A null or empty category list adds no
     * category filter, so every row qualifies; the result is sorted newest PublishAt first.
     */
    private QueryBuilder<EagleboyMessage> buildQueryBuilder(List<String> categoryList) {
        if (dao == null) {
            return null;
        }
        QueryBuilder<EagleboyMessage> queryBuilder = dao.queryBuilder();
        if (categoryList != null && categoryList.size() > 0) {
            queryBuilder.where(EagleboyMessageDao.Properties.Category.in(categoryList));
        }
        queryBuilder.orderDesc(EagleboyMessageDao.Properties.PublishAt);
        return queryBuilder;
    }

    public List<MiddEagleboyMessage> findMessageList() {
        return findMessageList(null);
    }

    public List<MiddEagleboyMessage> findMessageList(List<String> categoryList) {
        QueryBuilder<EagleboyMessage> queryBuilder = buildQueryBuilder(categoryList);
        if (queryBuilder == null) {
            return null;
        }
        List<EagleboyMessage> objBeanList = queryBuilder.list();
        return convertToMiddlewareList(objBeanList);
    }

    public MiddEagleboyMessage findNewestMessage() {
        return findNewestMessage(null);
    }

    public MiddEagleboyMessage findNewestMessage(List<String> categoryList) {
        QueryBuilder<EagleboyMessage> queryBuilder = buildQueryBuilder(categoryList);
        if (queryBuilder == null) {
            return null;
        }
        // With the descending PublishAt order from buildQueryBuilder, limit(1) returns only the
        // latest message, e.g. the row published at 300 out of rows at 100, 200 and 300.
        List<EagleboyMessage> objBeanList = queryBuilder.limit(1).list();
        if (objBeanList == null || objBeanList.size() == 0) {
            return null;
        }
        return MiddEagleboyMessage.fromNotiMessage(objBeanList.get(0));
    }

    public void insert(List<MiddEagleboyMessage> objList) {
        int size = 0;
        if (dao == null || objList == null || objList.size() == 0) {
            size = 0;
        } else {
            size = objList.size();
        }
        // size stays 0 when dao is null or the list is null or empty, so nothing is written and no
        // broadcast is sent.
        if (size == 0) {
            return;
        }
        List<EagleboyMessage> objBeanList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            EagleboyMessage objBean = objList.get(i).toNotiMessage();
            objBeanList.add(objBean);
        }
        // All rows are written in one transaction, with a single broadcast afterwards rather than
        // one per row.
        dao.insertOrReplaceInTx(objBeanList);

        Util.sendDataChangedBroadcast(this.context, BROADCAST_FILTER_EAGLE_MS_MSG, null);
    }

    public List<MiddEagleboyMessage> findMessageListLimit(int page) {
        // Pages start at 1; zero or negative pages return null.
        if (page <= 0) {
            return null;
        }
        if (dao == null) {
            return null;
        }
        // Only rows with OptStatus 1 are paged. Page 3 gives offset (3-1)*20 = 40 and limit 20,
        // i.e. the 41st to 60th newest such rows.
        QueryBuilder<EagleboyMessage> queryBuilder = dao.queryBuilder().where(EagleboyMessageDao.Properties.OptStatus
                .eq(1))
                .orderDesc(EagleboyMessageDao.Properties.PublishAt)
                .offset((page - 1) * PAGE_SIZE).limit(PAGE_SIZE);
        List<EagleboyMessage> objBeanList = queryBuilder.list();
        return convertToMiddlewareList(objBeanList);
    }

    public List<MiddEagleboyMessage> findMessageListByStatus(int status) {
        if (dao == null) {
            return null;
        }
        QueryBuilder<EagleboyMessage> queryBuilder = dao.queryBuilder().where(EagleboyMessageDao.Properties.OptStatus
                .eq(status))
                .orderDesc(EagleboyMessageDao.Properties.PublishAt);
        List<EagleboyMessage> objBeanList = queryBuilder.list();
        return convertToMiddlewareList(objBeanList);
    }


    public List<MiddEagleboyMessage> findByOptStatusAndCategorys(List<Integer> optStatusLst, List<String> categoryList) {
        if (dao == null) {
            return null;
        }

        // Both conditions must hold. The two lists go straight into in() with no null or empty
        // check, unlike the optional category filter in buildQueryBuilder.
        QueryBuilder<EagleboyMessage> queryBuilder = dao.queryBuilder().where(
                EagleboyMessageDao.Properties.OptStatus.in(optStatusLst),
                EagleboyMessageDao.Properties.Category.in(categoryList)).orderDesc(EagleboyMessageDao
                .Properties.PublishAt);
        List<EagleboyMessage> objBeanList = queryBuilder.list();
        return convertToMiddlewareList(objBeanList);
    }


    /**
     * Runs a direct SQL update through the underlying database, bypassing greenDAO entities. It
     * sets OptStatus to 1 on every row whose OptStatus is 0 and returns the number of rows
     * changed. It sends no broadcast.
     */
    public int updateAllMessageStatusToRead() {
        String field = EagleboyMessageDao.Properties.OptStatus.columnName;
        String tableName = dao.getTablename();
        int readStatus = 1;
        ContentValues values = new ContentValues();
        values.put(field, readStatus);
        int unreadStatus = 0;
        String[] whereArgs = new String[]{
                String.valueOf(unreadStatus)
        };
        String whereClause = String.format("%s=?", field);
        int value = dao.getDatabase().update(tableName, values, whereClause, whereArgs);

        return value;
    }


    /**
     * Returns null, not an empty list, when there is nothing to convert, so callers of the list
     * queries must check for null.
     */
    private List<MiddEagleboyMessage> convertToMiddlewareList(List<EagleboyMessage> objBeanList) {
        if (objBeanList == null || objBeanList.size() == 0) {
            return null;
        }
        List<MiddEagleboyMessage> objList = new ArrayList<>();
        int size = objBeanList.size();
        for (int i = 0; i < size; i++) {
            objList.add(MiddEagleboyMessage.fromNotiMessage(objBeanList.get(i)));
        }
        return objList;
    }
}
