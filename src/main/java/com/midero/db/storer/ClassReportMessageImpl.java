/*
 * Stores class notices sent by a teacher in the signed-in user's database, converting between
 * MiddClassReportMessage and the ClassReportMessage entity. Each delete, insert and status change
 * sends a local data-changed broadcast. update is a delete by crId followed by insert.
 * findNewestMessage picks the latest notice matching a set of statuses, a class and an owner type.
 * updateMessageStatus changes one status column directly in SQL.
 */
package com.midero.db.storer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.midero.db.green.user.GreenUserDBHelper;
import com.midero.db.green.user.bean.ClassReportMessage;
import com.midero.db.green.user.dao.ClassReportMessageDao;
import com.midero.db.storer.bean.MiddClassReportMessage;

import java.util.List;

/**
 * 老师发来的管理班通知消息
 */
public class ClassReportMessageImpl implements Storer<MiddClassReportMessage> {

	/**
	 * Broadcast action sent after deletes, inserts, failed updates and status changes, so
	 * listeners can reload.
	 */
	public static final String DATA_CHANGED_BROADCAST_FILTER = "class_report_message_impl_data_changed_broadcast_filter";
	private ClassReportMessageDao dao;
	private Context context;

	public ClassReportMessageImpl(Context context, String userId) {
		this.context = context;
		dao = GreenUserDBHelper.getInstance(this.context, userId).getSession().getClassReportMessageDao();
	}

	@Override
	public <P> boolean delete(P crId) {
		if (dao == null || crId == null)
			return false;
		dao.queryBuilder()
				.where(ClassReportMessageDao.Properties.CrId.eq(crId))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
		Util.sendDataChangedBroadcast(context, DATA_CHANGED_BROADCAST_FILTER, null);
		return true;
	}

	@Override
	public boolean clearAll() {
		return false;
	}

	@Override
	public boolean update(MiddClassReportMessage mesages) {
		if (dao == null || mesages == null) {
			return false;
		}
		// delete returns true whenever dao and crId are non-null. A null crId therefore skips the
		// insert, still broadcasts, and returns false.
		if (delete(mesages.crId))
			return insert(mesages) > 0;
		Util.sendDataChangedBroadcast(context, DATA_CHANGED_BROADCAST_FILTER, null);
		return false;
	}

	@Override
	public long insert(MiddClassReportMessage mesages) {
		if (dao == null || mesages == null) {
			return 0;
		}
		ClassReportMessage obj = mesages.toClassReportMessage();
		// The new row id is returned; the update above counts any positive value as success.
		long key = dao.insert(obj);
		Util.sendDataChangedBroadcast(context, DATA_CHANGED_BROADCAST_FILTER, null);
		return key;
	}

	@Override
	public boolean update(List<MiddClassReportMessage> mesages) {
		return false;
	}

	@Override
	public <P> MiddClassReportMessage find(P objId) {
		// find and findList return null without querying; findNewestMessage is the lookup used
		// here.
		return null;
	}

	@Override
	public <P> List<MiddClassReportMessage> findList(P... obj) {
		return null;
	}

	public MiddClassReportMessage findNewestMessage(List<Integer> status, String clazzId, int ownerType) {
		if (dao == null)
			return null;
		// User type 0 matches every owner type. For example, ownerType 2 matches rows whose user
		// type is 2 or 0. Sorting by Time descending and taking one row yields the newest match.
		List<ClassReportMessage> result = dao.queryBuilder()
				.where(ClassReportMessageDao.Properties.OptStatus.in(status),
						ClassReportMessageDao.Properties.ClazzId.eq(clazzId),
						ClassReportMessageDao.Properties.UserType.in(ownerType, 0))
				.orderDesc(ClassReportMessageDao.Properties.Time)
				.limit(1)
				.list();
		if (result == null || result.size() == 0)
			return null;
		return MiddClassReportMessage.from(result.get(0));
	}

	/**
	 * Returns the number of rows changed, 0 when no row has this crId, and broadcasts even in that
	 * case.
	 */
	public int updateMessageStatus(String crId, int optStatus) {
		String key = ClassReportMessageDao.Properties.OptStatus.columnName;
		ContentValues cv = new ContentValues();
		cv.put(key, optStatus);
		SQLiteDatabase wDB = dao.getDatabase();
		// This writes straight to SQLite, bypassing the DAO, so entities already cached in its
		// identity scope keep their old status.
		int result = wDB.update(dao.getTablename(), cv, String.format("%s=?", ClassReportMessageDao.Properties.CrId.columnName), new String[]{crId});
		Util.sendDataChangedBroadcast(context, DATA_CHANGED_BROADCAST_FILTER, null);
		return result;
	}
}
