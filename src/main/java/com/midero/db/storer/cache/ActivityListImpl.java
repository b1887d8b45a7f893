/*
 * Stores activity-list cache rows for one user through the greenDAO DAO of that user's
 * GreenUserCacheDBHelper session, behind the Storer interface. Single-row calls go straight to the
 * DAO. The batch insert runs in one SQLite transaction. For each item it counts rows with the same
 * Oid, then either inserts through the DAO's own insert statement and bindValues, both reached by
 * reflection, or runs a hand-built UPDATE of Time and Data. The synchronized methods share this
 * instance's lock, so batch inserts and read-status updates on one instance never interleave.
 */
package com.midero.db.storer.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.cache.GreenUserCacheDBHelper;
import com.midero.db.green.cache.bean.ActivityListCache;
import com.midero.db.green.cache.dao.ActivityListCacheDao;
import com.midero.db.storer.Storer;

import de.greenrobot.dao.internal.TableStatements;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ActivityListImpl implements Storer<ActivityListCache> {

	/**
	 * Bound to the user id passed to the constructor. Every query in this class goes through it.
	 */
	private ActivityListCacheDao dao;
	private Context context;

	public ActivityListImpl(Context context, String userid) {
		this.context = context;
		dao = GreenUserCacheDBHelper.getInstance(this.context, userid)
				.getSession().getActivityListCacheDao();
	}

	@Override
	public <P> boolean delete(P uid) {
		if (dao == null || uid == null) {
			return false;
		}

		// Removes every row whose Oid equals uid in one SQL DELETE, and leaves entities already
		// loaded into the DAO's identity scope attached. It returns true however many rows
		// matched, including none.
		dao.queryBuilder()
				.where(ActivityListCacheDao.Properties.Oid.eq(uid))
				.buildDelete().executeDeleteWithoutDetachingEntities();
		return true;
	}

	@Override
	public boolean update(ActivityListCache t) {
		if (dao == null || t == null) {
			return false;
		}
		dao.update(t);
		return true;
	}

	@Override
	public long insert(ActivityListCache t) {
		if (dao == null || t == null) {
			return 0;
		}
		// insertOrReplace overwrites an existing row that has the same primary key.
		dao.insertOrReplace(t);
		return 0;
	}

	@Override
	public <P> ActivityListCache find(P uid) {

		if (uid == null) {
			return null;
		}
		if (dao == null) {
			return null;
		}
		// If several rows share the Oid, the first one the query returns is used.
		List<ActivityListCache> un = dao.queryBuilder()
				.where(ActivityListCacheDao.Properties.Oid.eq(uid)).list();
		if (un == null || un.size() == 0) {
			return null;
		}
		return un.get(0);
	}

	@Override
	public <P> List<ActivityListCache> findList(P... uid) {

		if (uid == null) {
			return null;
		}
		if (dao == null) {
			return null;
		}

		// The uid arguments only pass the null check. The query itself returns every row, largest
		// Time first.
		return dao
				.queryBuilder()
				.orderDesc(
						ActivityListCacheDao.Properties.Time).list();
	}

	/**
	 * Same ordering with greenDAO's limit. For example, limit 20 returns the 20 rows with the
	 * largest Time.
	 */
	public List<ActivityListCache> findList(int limit) {

		if (dao == null) {
			return null;
		}

		return dao
				.queryBuilder()
				.orderDesc(
						ActivityListCacheDao.Properties.Time)
				.limit(limit).list();
	}

	@Override
	public boolean clearAll() {

		dao.deleteAll();
		return false;
	}

	public void insert(List<ActivityListCache> list) {
		if (dao == null || list == null) {
			return;
		}
		SQLiteDatabase bd = dao.getDatabase();

		executeInsertInTx(bd, list);

	}

	/**
	 * A null message counts as 0. The statement is compiled per call and closed in finally, so it
	 * is released even when the query throws.
	 */
	private long getSameMessageCount(SQLiteDatabase database,
			ActivityListCache message) {

		if (message == null) {
			return 0;
		}

		SQLiteStatement insertStatement = database
				.compileStatement("SELECT COUNT("
						+ ActivityListCacheDao.Properties.Oid.columnName
						+ ")" + " FROM "
						+ dao.getTablename() + " WHERE "
						+ ActivityListCacheDao.Properties.Oid.columnName
						+ " = ?");
		try {
			insertStatement.clearBindings();

			insertStatement.bindString(1, message.getOid());
			long count = insertStatement.simpleQueryForLong();

			return count;
		} finally {
			insertStatement.close();
		}
	}

	// 通过反射取得 dao 中的非公开方法
	private Method getUsingDeclaredMethod(String methodName, Class<?>... args)
			throws NoSuchMethodException {
		Class cObj = dao.getClass();
		Method method = null;

		// getDeclaredMethod searches only the DAO's own class, not its superclasses, and throws
		// NoSuchMethodException when the method is absent. setAccessible allows a non-public
		// method to be invoked.
		method = cObj.getDeclaredMethod(methodName, args);
		if (null != method) {
			method.setAccessible(true);
		}

		return method;
	}

	private void bindValues(SQLiteStatement stmt, ActivityListCache object)
			throws NoSuchMethodException, InvocationTargetException,
			IllegalAccessException {

		// The DAO's bindValues fills the statement in the DAO's own column order, which is what
		// the DAO's insert statement expects.
		Method bindValues = getUsingDeclaredMethod("bindValues",
				SQLiteStatement.class, ActivityListCache.class);

		if (bindValues != null) {
			bindValues.invoke(dao, stmt, object);
		}
	}

	private TableStatements getStatements() throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {
		// The method is looked up on the DAO's direct superclass, not on the DAO class itself.
		Method getstatements =

		dao.getClass().getSuperclass().getDeclaredMethod("getStatements");

		if (getstatements != null) {
			getstatements.setAccessible(true);
			Object def = getstatements.invoke(dao);
			if (def == null) {
				return null;
			}
			return (TableStatements) def;
		}

		return null;
	}

	private SQLiteStatement getInsertStatement() throws NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {

		TableStatements tstatues = getStatements();
		if (tstatues == null)
			return null;
		// This statement is not closed by this class, while the update statement is compiled per
		// item and closed after use.
		return tstatues.getInsertStatement();
	}

	private SQLiteStatement getUpdateStatement(SQLiteDatabase database) {
		// The parameter order is 1 = Time, 2 = Data, 3 = Oid, and executeInsertInTx binds in
		// exactly that order.
		String sql = "UPDATE \""
				+ dao.getTablename()
				+ "\" SET "
				+ ActivityListCacheDao.Properties.Time.columnName
				+ " = ?,"
				+ ActivityListCacheDao.Properties.Data.columnName
				+ " = ?"
				+ " WHERE "
				+ ActivityListCacheDao.Properties.Oid.columnName
				+ " = ?";
		return database.compileStatement(sql);
	}

	/**
	 * 创建事物插入动作
	 * 
	 * @param database
	 * @param list
	 */
	private synchronized void executeInsertInTx(SQLiteDatabase database,
			List<ActivityListCache> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		database.beginTransaction();
		try {
			for (ActivityListCache item : list) {

				// Example: with Oid A already stored and Oid B new, A counts 1 and gets its Time
				// and Data overwritten, while B counts 0 and is inserted as a full row.
				if (0 == getSameMessageCount(database, item)) {

					SQLiteStatement stm = getInsertStatement();

					bindValues(stm, item);
					stm.executeInsert();
				} else {
					SQLiteStatement stm = getUpdateStatement(database);

					stm.clearBindings();

					stm.bindLong(1, item.getTime());
					stm.bindString(2, item.getData());
					stm.bindString(3, item.getOid());

					stm.executeUpdateDelete();
					stm.close();

				}
			}
			// This line is reached only if every item succeeds. A reflection exception skips it,
			// so endTransaction rolls back the whole batch and the error is only printed. Runtime
			// exceptions also roll back, then propagate.
			database.setTransactionSuccessful();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	/**
	 * 更新已读状态
	 * 
	 * @param message
	 */
	public synchronized void updateReadStatus(ActivityListCache message) {
		SQLiteDatabase database = dao.getDatabase();
		if (message == null || database == null) {
			return;
		}
		database.beginTransaction();
		try {
			String sql = "UPDATE \""
					+ dao.getTablename()
					+ "\" SET "
					+ ActivityListCacheDao.Properties.HasRead.columnName
					+ " = ?" + " WHERE "
					+ ActivityListCacheDao.Properties.Oid.columnName + " = ?";
			SQLiteStatement stm = database.compileStatement(sql);

			stm.clearBindings();

			// The boolean is stored as 1 or 0. Only HasRead changes, and only for rows with this
			// Oid.
			stm.bindLong(1, message.getHasRead() ? 1 : 0);
			stm.bindString(2, message.getOid());
			stm.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 所有都已读
	 */
	public synchronized void allRead() {
		SQLiteDatabase database = dao.getDatabase();
		if (database == null) {
			return;
		}
		database.beginTransaction();
		try {
			String sql = "UPDATE \""
					+ dao.getTablename()
					+ "\" SET "
					+ ActivityListCacheDao.Properties.HasRead.columnName
					+ " = ?";
			SQLiteStatement stm = database.compileStatement(sql);

			stm.clearBindings();

			// The SQL has no WHERE clause, so every row in the table gets HasRead = 1.
			stm.bindLong(1, 1);
			stm.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public boolean update(List<ActivityListCache> objList) {
		return false;
	}
}
