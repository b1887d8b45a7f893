/*
 * Stores book read-history rows for one user through the greenDAO DAO of that user's
 * GreenUserCacheDBHelper, with queries keyed by BookId. Both insert methods post a
 * BookReadHistoryChanged event through EventBusHelper after writing; delete, update and clearAll
 * post nothing. Lists are ordered by ReadTime, newest first.
 */
package com.midero.db.storer.cache;

import android.content.ContentValues;
import android.content.Context;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.eventbus.cache.BookReadHistoryChanged;
import com.midero.db.green.cache.GreenUserCacheDBHelper;
import com.midero.db.green.cache.bean.BookReadHistory;
import com.midero.db.green.cache.dao.BookReadHistoryDao;
import com.midero.db.storer.Storer;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class BookReadHistoryImpl implements Storer<BookReadHistory> {

	private BookReadHistoryDao dao;

	private String userId;

	public BookReadHistoryImpl(Context context, String uid) {
		userId = uid;
		dao = GreenUserCacheDBHelper.getInstance(context, uid).getSession()
				.getBookReadHistoryDao();
	}

	@Override
	public <P> boolean delete(P uid) {
		if (dao == null || uid == null) {
			return false;
		}

		// Deletes every row with this BookId and returns true regardless of how many rows matched.
		dao.queryBuilder()
				.where(BookReadHistoryDao.Properties.BookId.eq(uid)).buildDelete()
				.executeDeleteWithoutDetachingEntities();
		return true;
	}

	@Override
	public boolean update(BookReadHistory t) {
		ContentValues values = new ContentValues();
		values.put(BookReadHistoryDao.Properties.Data.columnName, t.getData());
		values.put(BookReadHistoryDao.Properties.ReadTime.columnName, t.getReadTime());
		// Writes only Data and ReadTime, through the raw SQLiteDatabase, to rows whose BookId
		// matches. Returns true when at least one row changed. Neither t nor dao is null-checked
		// here.
		return dao.getDatabase().update(dao.getTablename(), values,
				String.format("%s=?", BookReadHistoryDao.Properties.BookId.columnName), new String[] { t.getBookId() }) > 0;
	}

	@Override
	public long insert(BookReadHistory t) {
		if (dao == null || t == null) {
			return 0;
		}
		// The event is posted only after the write, and the row id from insertOrReplace is
		// returned.
		long result = dao.insertOrReplace(t);
		EventBusHelper.post(new BookReadHistoryChanged());
		return result;
	}

	public void insert(List<BookReadHistory> bookReadHistorys) {
		int size = 0;
		// size stays 0 when dao or the list is null or empty, so nothing is written and no event
		// is posted.
		if (dao != null && bookReadHistorys != null && bookReadHistorys.size() != 0) {
			size = bookReadHistorys.size();
		}
		if (size == 0) {
			return;
		}
		// The whole list is written in one transaction, followed by a single event.
		dao.insertOrReplaceInTx(bookReadHistorys);
		EventBusHelper.post(new BookReadHistoryChanged());
	}

	@Override
	public <P> BookReadHistory find(P uid) {

		// Only String keys are searched. Any other type returns null.
		if (uid == null || !(uid instanceof String)) {
			return null;
		}
		if (dao == null) {
			return null;
		}
		List<BookReadHistory> un = dao.queryBuilder()
				.where(BookReadHistoryDao.Properties.BookId.eq(uid)).list();
		if (un == null || un.size() == 0) {
			return null;
		}
		return un.get(0);
	}

	@Override
	public <P> List<BookReadHistory> findList(P ... uid) {
		if (dao == null) {
			return null;
		}
		// Matches any of the given ids. An empty result comes back as null rather than an empty
		// list.
		List<BookReadHistory> readHistorys = dao.queryBuilder().where(BookReadHistoryDao.Properties.BookId.in(uid)).list();

		return (readHistorys == null || readHistorys.size() == 0) ? null : readHistorys;
	}

	public List<BookReadHistory> findList(int limit) {
		if (dao == null) {
			return null;
		}

		QueryBuilder<BookReadHistory> queryBuilder = dao.queryBuilder()
				.orderDesc(BookReadHistoryDao.Properties.ReadTime);
		if (queryBuilder == null) {
			return null;
		}
		// A limit of 0 or below applies no limit, which is how findList() returns all rows.
		// findList(5) returns the five rows with the latest ReadTime.
		if (limit > 0) {
			queryBuilder.limit(limit);
		}
		return queryBuilder.list();
	}

	public List<BookReadHistory> findList() {
		return findList(0);
	}

	@Override
	public boolean clearAll() {
		dao.deleteAll();
		return false;
	}

	@Override
	public boolean update(List<BookReadHistory> objList) {
		return false;
	}

}
