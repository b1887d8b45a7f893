/*
 * Stores and reads a user's bookrack cache rows through a greenDAO DAO, converting between the
 * UserBookrack entity and the MiddUserBookrackCache bean in both directions. Reads and deletes
 * match rows on the BookId column. update(obj) looks the row up with find, then either rewrites
 * only its Data column with a raw SQL update or falls back to insert. List reads return null, not
 * an empty list, when nothing matches.
 */
package com.midero.db.storer.cache;

import android.content.ContentValues;
import android.content.Context;

import com.midero.db.green.cache.GreenUserCacheDBHelper;
import com.midero.db.green.cache.bean.UserBookrack;
import com.midero.db.green.cache.dao.UserBookrackDao;
import com.midero.db.storer.Storer;
import com.midero.db.storer.bean.cache.MiddUserBookrackCache;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class UserBookrackImpl implements Storer<MiddUserBookrackCache> {
    private UserBookrackDao dao;
    private String userId;

    public UserBookrackImpl(Context ctx, String userId) {
        this.userId = userId;
        // The DAO comes from the helper instance for this context and userId, so every query made
        // through this object uses that helper's session.
        dao = GreenUserCacheDBHelper.getInstance(ctx, userId).getSession().getUserBookrackDao();
    }

    @Override
    public <P> boolean delete(P param) {
        if (dao != null && param != null) {
            QueryBuilder<UserBookrack> builder = dao.queryBuilder().where(UserBookrackDao.Properties.BookId.eq(
                    param));
            DeleteQuery<UserBookrack> query = builder.buildDelete();
            // Deletes the matching rows without detaching entities from the session's identity
            // scope, so entities already loaded may stay cached; true is returned whether or not
            // any row matched.
            query.executeDeleteWithoutDetachingEntities();
            return true;
        }
        return false;
    }

    @Override
    public boolean update(List<MiddUserBookrackCache> lst) {
        return false;
    }

    @Override
    public boolean update(MiddUserBookrackCache obj) {
        // find only accepts a String, so a row can be found only when bookId is non-null; a
        // missing row leads to the insert branch.
        MiddUserBookrackCache userBookrack = this.find(obj.bookId);
        if(userBookrack!=null) {
            ContentValues values = new ContentValues();
            // Only Data is written, so the other columns of the existing row keep their values.
            // The result is true when at least one row with that BookId changed.
            values.put(UserBookrackDao.Properties.Data.columnName, obj.data);
            return dao.getDatabase().update(dao.getTablename(), values, String.format("%s=?",
                    UserBookrackDao
                            .Properties.BookId.columnName), new String[]{obj.bookId}) > 0;
        }else {
            long value = this.insert(obj);
            // dao.insert returns the new row id, so a positive id counts as success.
            return value>0;
        }
    }

    @Override
    public long insert(MiddUserBookrackCache obj) {
        if (dao != null && obj != null) {
            UserBookrack record = obj.toUserBookrack();
            long ret = dao.insert(record);
            return ret;
        } else {
            // 0 means nothing was inserted because the DAO or the bean was missing.
            return 0;
        }
    }

    @Override
    public <P> MiddUserBookrackCache find(P param) {
        List<UserBookrack> results = null;
        // Keys that are not Strings, such as a numeric id, are ignored and yield null.
        if (param != null && (param instanceof String)) {
            if (dao != null) {
                QueryBuilder<UserBookrack> builder = dao.queryBuilder().where(UserBookrackDao.Properties.BookId.eq(
                        param));

                results = builder.list();

                if (results != null && results.size() != 0) {
                    // When several rows share the BookId, only the first one the query returns is
                    // converted.
                    return MiddUserBookrackCache.from(results.get(0));
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public <P> List<MiddUserBookrackCache> findList(P... params) {
        if (dao != null) {
            QueryBuilder<UserBookrack> builder = dao.queryBuilder().where(UserBookrackDao.Properties.BookId.in(params));
            List<UserBookrack> list = builder.list();
            if (list != null && list.size() != 0) {
                List<MiddUserBookrackCache> ret = new ArrayList<>();
                for (UserBookrack item : list) {
                    MiddUserBookrackCache from = MiddUserBookrackCache.from(item);
                    ret.add(from);
                }
                return ret;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean clearAll() {
        dao.deleteAll();
        return true;
    }


    public void insert(List<MiddUserBookrackCache> lst) {
        if (dao == null) {
            return;
        }
        // Null and empty lists both give size 0 and return early without touching the database.
        int size = lst != null && lst.size() != 0 ? lst.size() : 0;
        if (size == 0) {
            return;
        }
        List<UserBookrack> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(lst.get(i).toUserBookrack());
        }

        // One transaction writes the whole batch and replaces rows whose key already exists
        // instead of failing on them.
        dao.insertOrReplaceInTx(list);
    }

    public List<MiddUserBookrackCache> findList() {
        if (dao == null) {
            return null;
        }
        QueryBuilder<UserBookrack> builder = dao.queryBuilder();
        if (builder == null) {
            return null;
        }
        List<UserBookrack> srcList = builder.list();
        return convertToMiddlewareList(srcList);
    }


    /**
     * Returns null for a null or empty source list. Beans that convert to null are skipped, so the
     * result can be shorter than the input.
     */
    private List<MiddUserBookrackCache> convertToMiddlewareList(List<UserBookrack> srcList) {
        List<MiddUserBookrackCache> ret = null;
        if (srcList == null || srcList.size() == 0) {
            return null;
        }

        ret = new ArrayList<>();
        int size = srcList.size();
        for (int i = 0; i < size; i++) {
            MiddUserBookrackCache bean = MiddUserBookrackCache.from(srcList.get(i));
            if (bean != null) {
                ret.add(bean);
            }
        }
        return ret;
    }
}
