/*
 * Stores book directory records, keyed by book id, in the system database, converting
 * MiddBookDirectory to and from the BookDirectory entity. Unlike the account-scoped storers, it
 * fetches the DAO from GreenSysDBHelper on every call and sends no change broadcasts.
 */
package com.midero.db.storer;

import android.content.Context;

import com.midero.db.green.system.GreenSysDBHelper;
import com.midero.db.green.system.bean.BookDirectory;
import com.midero.db.green.system.dao.BookDirectoryDao;
import com.midero.db.storer.bean.MiddBookDirectory;

import java.util.List;

public class LocalBookDirectoryImpl implements Storer<MiddBookDirectory> {

    private Context context;

    public LocalBookDirectoryImpl(Context context) {
        this.context = context;
    }

    /**
     * A fresh lookup on each call, with no account argument and no null check on the result.
     */
    private BookDirectoryDao getDao() {
        return GreenSysDBHelper.getInstance(context).getSession().getBookDirectoryDao();
    }

    @Override
    public <P> boolean delete(P p) {
        if (p == null) {
            return false;
        }
        BookDirectoryDao dao = this.getDao();

        // Removes every row with this BookId. It returns true for any non-null key, whether or not
        // a row matched.
        dao.queryBuilder().where(
                BookDirectoryDao.Properties.BookId.eq(p)
        ).buildDelete().executeDeleteWithoutDetachingEntities();

        return true;
    }

    @Override
    public boolean update(MiddBookDirectory middlewareObj) {
        if (middlewareObj == null) {
            return false;
        }
        // The old rows for the book id are removed first because insert below adds a new row
        // rather than replacing one. A null bookId makes delete return false, so nothing is
        // inserted.
        if (this.delete(middlewareObj.bookId)) {
            long result = this.insert(middlewareObj);
            return result > 0;
        }
        return false;
    }

    @Override
    public long insert(MiddBookDirectory middlewareObj) {
        if (middlewareObj == null) {
            return 0;
        }
        BookDirectory objBean = middlewareObj.toBookDirectory();

        // A plain insert, which returns the new row id.
        long result = this.getDao().insert(objBean);
        return result;
    }

    @Override
    public <P> MiddBookDirectory find(P p) {
        // Only String book ids are looked up; other key types return null.
        if (p == null || !(p instanceof String)) {
            return null;
        }

        BookDirectoryDao dao = this.getDao();

        List<BookDirectory> objBeanList = dao.queryBuilder().where(
                BookDirectoryDao.Properties.BookId.eq(p)
        ).list();

        if (objBeanList == null || objBeanList.size() == 0) {
            return null;
        } else {
            // Only the first matching row is converted.
            return MiddBookDirectory.from(objBeanList.get(0));
        }
    }

    @Override
    public boolean clearAll() {
        return false;
    }

    @Override
    public boolean update(List<MiddBookDirectory> middlewareList) {
        return false;
    }

    @Override
    public <P> List<MiddBookDirectory> findList(P... p) {
        return null;
    }
}
