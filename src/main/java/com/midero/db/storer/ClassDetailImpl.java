/*
 * Stores class details for one user. Callers work with MiddClassInfo, and each call converts to or
 * from the ClassDetail database entity. Unlike the message stores, it sends no broadcasts. update
 * replaces a row by deleting it by classId and then inserting. Reads look up one class, or several
 * by an id list.
 */
package com.midero.db.storer;

import android.content.Context;

import com.midero.db.green.user.GreenUserDBHelper;
import com.midero.db.green.user.bean.ClassDetail;
import com.midero.db.green.user.dao.ClassDetailDao;
import com.midero.db.storer.bean.MiddClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级详细信息
 */
public class ClassDetailImpl implements Storer<MiddClassInfo> {

	private ClassDetailDao dao;
	private Context context;

	public ClassDetailImpl(Context context, String userId) {
		this.context = context;
		dao = GreenUserDBHelper.getInstance(this.context, userId).getSession().getClassDetailDao();
	}

	@Override
	public <P> boolean delete(P id) {
		if (dao == null || id == null)
			return false;
		// Deletes by classId in SQL without detaching entities cached in the DAO's identity scope.
		dao.queryBuilder()
				.where(ClassDetailDao.Properties.ClassId.eq(id))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
		return true;
	}

	@Override
	public boolean clearAll() {
		dao.deleteAll();
		return true;
	}

	@Override
	public boolean update(MiddClassInfo info) {
		if (dao == null || info == null) {
			return false;
		}
		// The result of delete is ignored. If classId is null, nothing is deleted and the insert
		// still runs.
		delete(info.classId);
		return insert(info) > 0;
	}

	@Override
	public long insert(MiddClassInfo info) {
		if (dao == null || info == null) {
			return 0L;
		}
		ClassDetail dbObj = info.toClassDetail();
		// greenDAO's insert returns the new SQLite row id, so the update above treats any positive
		// id as success.
		return dao.insert(dbObj);
	}

	@Override
	public boolean update(List<MiddClassInfo> mesages) {
		return false;
	}

	@Override
	public <P> MiddClassInfo find(P objId) {
		// Only String ids are looked up; any other type returns null without querying.
		if (objId == null || !(objId instanceof String)) {
			return null;
		}
		if (dao == null) {
			return null;
		}
		List<ClassDetail> result = dao.queryBuilder()
				.where(ClassDetailDao.Properties.ClassId.eq(objId))
				.list();
		if (result == null || result.size() == 0)
			return null;
		return MiddClassInfo.from(result.get(0));
	}

	@Override
	public <P> List<MiddClassInfo> findList(P... obj) {
		// Returns null without querying; findByIdArray handles lookups of several ids.
		return null;
	}

	/**
	 * Returns null, not an empty list, for a null or empty id list and for no matches. No ORDER BY
	 * is applied, so result order is whatever SQLite returns.
	 */
	public List<MiddClassInfo> findByIdArray(List<String> idlist) {
		if (idlist == null || idlist.size() == 0) {
			return null;
		}
		if (dao == null) {
			return null;
		}
		List<ClassDetail> result = dao.queryBuilder()
				.where(ClassDetailDao.Properties.ClassId.in(idlist))
				.list();
		if (result == null || result.size() == 0)
			return null;
		return convertMiddList(result);
	}

	private List<MiddClassInfo> convertMiddList(List<ClassDetail> src) {
		// A null source is treated like an empty one, so both return null.
		int N = src == null ? 0 : src.size();
		if (N == 0)
			return null;
		List<MiddClassInfo> result = new ArrayList<>(N);
		for (int i = 0; i < N; i++) {
			result.add(MiddClassInfo.from(src.get(i)));
		}
		return result;
	}

}
