/*
 * Stores join-class requests in the signed-in user's database and announces every write with a
 * local data-changed broadcast. Inserts avoid the plain DAO insert: a transaction first counts
 * rows with the same class and joining user, plus the same student for student joins, and inserts
 * only when that count is 0. To do this it calls the DAO's protected insert statement and
 * bindValues through reflection. update is a delete by package id followed by insert, so an
 * updated message passes the same duplicate check. Reads look up by package id or list rows newest
 * first.
 */
package com.midero.db.storer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.user.GreenUserDBHelper;
import com.midero.db.green.user.bean.ApplyJoinClassMessage;
import com.midero.db.green.user.dao.ApplyJoinClassMessageDao;

import de.greenrobot.dao.internal.TableStatements;
import de.greenrobot.dao.query.QueryBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 申请加入班级相关的消息（表码，什么身份，给哪个老师的）
 *
 */
public class ApplyJoinClassMessageImpl implements Storer<ApplyJoinClassMessage> {

	/**
	 * 请求老师加入
	 */
	public static final int JOIN_TYPE_TEACHER = 0;
	/**
	 * 请求学生加入
	 */
	public static final int JOIN_TYPE_STUDENT = 1;

	/**
	 * Broadcast action sent after each delete and insert, and after an update whose delete step
	 * does not run, so listeners can reload.
	 */
	public static final String DATA_CHANGED_BROADCAST_FILTER = "apply_joinclass_messageimpl_data_changed_broadcast_filter";
	private ApplyJoinClassMessageDao dao;
	private Context context;

	public ApplyJoinClassMessageImpl(Context context, String userId) {
		this.context = context;
		// The DAO comes from the per-user helper, so this instance only ever sees the tables of
		// userId's database.
		dao = GreenUserDBHelper.getInstance(this.context, userId).getSession().getApplyJoinClassMessageDao();
	}

	@Override
	public <P> boolean delete(P pkgId) {
		if (dao == null || pkgId == null)
			return false;
		// The rows are deleted directly in SQL. Entities already cached in the DAO's identity
		// scope are left attached, not detached.
		dao.queryBuilder()
				.where(ApplyJoinClassMessageDao.Properties.PkgId.eq(pkgId))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
		Util.sendDataChangedBroadcast(context, DATA_CHANGED_BROADCAST_FILTER, null);
		return true;
	}

	@Override
	public boolean clearAll() {
		// Deletes nothing and reports false.
		return false;
	}

	@Override
	public boolean update(ApplyJoinClassMessage message) {
		if (dao == null || message == null) {
			return false;
		}
		// delete returns true whenever dao and the package id are non-null. A null package id
		// therefore skips the insert, still broadcasts, and returns false.
		if (delete(message.getPkgId()))
			return insert(message) > 0;
		Util.sendDataChangedBroadcast(context, DATA_CHANGED_BROADCAST_FILTER, null);
		return false;
	}

	@Override
	public long insert(ApplyJoinClassMessage message) {
		if (dao == null || message == null) {
			return 0;
		}
		// The value can be 0 after a reflection failure, the number of matching rows when a
		// duplicate exists, or the new row id.
		long key = executeInsertInTx(dao.getDatabase(), message);
		Util.sendDataChangedBroadcast(context, DATA_CHANGED_BROADCAST_FILTER, null);
		return key;
	}

	@Override
	public boolean update(List<ApplyJoinClassMessage> mesages) {
		return false;
	}

	@Override
	public <P> ApplyJoinClassMessage find(P pkgId) {
		// Only String keys are looked up; any other key type returns null without querying.
		if (pkgId == null || !(pkgId instanceof String)) {
			return null;
		}
		if (dao == null) {
			return null;
		}
		List<ApplyJoinClassMessage> applyJoinClassMessageList = dao.queryBuilder()
				.where(ApplyJoinClassMessageDao.Properties.PkgId.eq(pkgId))
				.list();
		if (applyJoinClassMessageList == null || applyJoinClassMessageList.size() == 0)
			return null;
		// If several rows share the package id, only the first row SQLite returns is used.
		return applyJoinClassMessageList.get(0);
	}

	@Override
	public <P> List<ApplyJoinClassMessage> findList(P... pkgIds) {
		if (dao == null) {
			return null;
		}
		// Results come newest first by Time. With no ids, or an empty array, the filter is skipped
		// and every row is returned.
		QueryBuilder<ApplyJoinClassMessage> builder = dao.queryBuilder().orderDesc(ApplyJoinClassMessageDao.Properties.Time);
		if (pkgIds != null && pkgIds.length > 0)
			builder.where(ApplyJoinClassMessageDao.Properties.PkgId.in(pkgIds));
		return builder.list();
	}

	private long getSameMessageCount(SQLiteDatabase db, ApplyJoinClassMessage message) {
		if (message == null)
			return 0;
		// Teacher joins are matched on class and joining user only; student joins also need the
		// same student id.
		boolean isJoinStudent = JOIN_TYPE_STUDENT == message.getJoinType();
		StringBuilder builder = new StringBuilder("SELECT COUNT(");
		builder.append(ApplyJoinClassMessageDao.Properties.PkgId.columnName)
				.append(") FROM ")
				.append(dao.getTablename())
				.append(" WHERE ")
				.append(ApplyJoinClassMessageDao.Properties.ClazzId.columnName)
				.append(" = ?")
				.append(" AND ")
				.append(ApplyJoinClassMessageDao.Properties.JoinUserId.columnName)
				.append(" = ?");
		if (isJoinStudent)
			builder.append(" AND ")
					.append(ApplyJoinClassMessageDao.Properties.StudentId.columnName)
					.append(" = ?");

		SQLiteStatement stmt = db.compileStatement(builder.toString());
		try {
			stmt.clearBindings();
			// bindString rejects null. clazzId and joinUserId, plus studentId for student joins,
			// must therefore be non-null, or an IllegalArgumentException is thrown.
			stmt.bindString(1, message.getClazzId());
			stmt.bindString(2, message.getJoinUserId());
			if (isJoinStudent) {
				stmt.bindString(3, message.getStudentId());
			}
			// COUNT returns one row with one column, which simpleQueryForLong reads directly.
			return stmt.simpleQueryForLong();
		} finally {
			stmt.close();
		}
	}

	private void bindValues(SQLiteStatement stmt, ApplyJoinClassMessage message) throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {
		// bindValues is a protected method declared on the generated DAO class, so it is found
		// there and opened with setAccessible. The DAO then does its own column binding.
		Method method = dao.getClass().getDeclaredMethod("bindValues", SQLiteStatement.class, ApplyJoinClassMessage.class);
		method.setAccessible(true);
		method.invoke(dao, stmt, message);
	}

	private TableStatements getStatements() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		// getStatements is declared on the DAO's direct superclass, not on the generated class
		// itself, so the lookup moves up one level.
		Class c = dao.getClass().getSuperclass();
		Method method = c.getDeclaredMethod("getStatements");
		method.setAccessible(true);
		Object obj = method.invoke(dao);
		if (obj == null) {
			return null;
		} else {
			return (TableStatements) obj;
		}
	}

	private SQLiteStatement getInsertStatement() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		TableStatements stmt = getStatements();
		if (stmt == null)
			return null;
		return stmt.getInsertStatement();
	}

	// Inserts only when no message with the same class/user (and student) exists yet
	private synchronized long executeInsertInTx(SQLiteDatabase db, ApplyJoinClassMessage message) {

		// Returns 0 after a reflection failure, the number of matching rows when a duplicate
		// exists, and otherwise the new SQLite row id. synchronized serializes calls on this
		// instance only.
		long rowId = 0;
		// The count and the insert run in one transaction, so the database cannot change between
		// the check and the write.
		db.beginTransaction();
		try {
			rowId = getSameMessageCount(db, message);
			if (0 == rowId) {
				SQLiteStatement stmt = getInsertStatement();
				bindValues(stmt, message);
				rowId = stmt.executeInsert();
			}
			// Reached only when no exception occurred. A caught reflection error skips it, so
			// endTransaction rolls back; runtime SQLite errors still propagate after that
			// rollback.
			db.setTransactionSuccessful();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return rowId;
	}
}
