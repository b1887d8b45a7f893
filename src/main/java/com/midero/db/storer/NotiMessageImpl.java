/*
 * Stores notification messages for one account, keyed by package id, converting MiddNotiMessage to
 * and from the NotiMessage entity. delete, insert and deleteFromPkgIdList call
 * Util.sendDataChangedBroadcast with DATA_CHANGED_BROADCAST_FILTER after writing. update also
 * makes that call when it cannot delete. The query methods filter on push type, operation status
 * and user type, sort by Time newest first, and return null instead of an empty list.
 */
package com.midero.db.storer;

import android.content.Context;

import com.midero.db.green.user.GreenUserDBHelper;
import com.midero.db.green.user.bean.NotiMessage;
import com.midero.db.green.user.dao.NotiMessageDao;
import com.midero.db.storer.bean.MiddNotiMessage;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class NotiMessageImpl implements Storer<MiddNotiMessage> {

    /**
     * Filter name passed to Util.sendDataChangedBroadcast after writes; a successful update
     * triggers it twice, once from delete and once from insert.
     */
    public static final String DATA_CHANGED_BROADCAST_FILTER = "noti_message_impl_data_changed_broadcast_filter";

    private Context context;
    private NotiMessageDao dao;

    public NotiMessageImpl(Context context, String account) {
        this.context = context;
        // The DAO is fetched once per instance for this account; the null checks below guard that
        // lookup.
        dao = GreenUserDBHelper.getInstance(this.context, account).getSession().getNotiMessageDao();
    }

    @Override
    public <P> boolean delete(P p) {
        if (dao == null || p == null) {
            return false;
        }
        // Removes every row with this PkgId and broadcasts, returning true for any non-null key
        // even if no row matched.
        dao.queryBuilder().where(
                NotiMessageDao.Properties.PkgId.eq(p)
        ).buildDelete().executeDeleteWithoutDetachingEntities();

        Util.sendDataChangedBroadcast(this.context, DATA_CHANGED_BROADCAST_FILTER, null);
        return true;
    }

    @Override
    public boolean update(MiddNotiMessage middlewareObj) {
        if (dao == null || middlewareObj == null) {
            return false;
        }
        // Because update already checked dao and the object, delete can only fail here when pkgId
        // is null.
        if (this.delete(middlewareObj.pkgId)) {
            long result = this.insert(middlewareObj);
            return result > 0;
        } else {
            // A broadcast is sent on this path although nothing was deleted or inserted.
            Util.sendDataChangedBroadcast(this.context, DATA_CHANGED_BROADCAST_FILTER, null);
            return false;
        }
    }

    @Override
    public long insert(MiddNotiMessage middlewareObj) {
        if (dao == null || middlewareObj == null) {
            return 0;
        }
        NotiMessage objBean = middlewareObj.toNotiMessage();
        // A plain insert returning the new row id; update's delete by pkgId runs first, so the new
        // row replaces the old rows rather than sitting beside them.
        long result = dao.insert(objBean);

        Util.sendDataChangedBroadcast(this.context, DATA_CHANGED_BROADCAST_FILTER, null);
        return result;
    }

    @Override
    public <P> MiddNotiMessage find(P p) {
        // Unlike the other storers' find, any non-null key type is passed to PkgId.eq, not just
        // String.
        if (p == null) {
            return null;
        }

        if (dao == null) {
            return null;
        }

        List<NotiMessage> objBeanList = dao.queryBuilder().where(
                NotiMessageDao.Properties.PkgId.eq(p)
        ).list();

        if (objBeanList == null || objBeanList.size() == 0) {
            return null;
        } else {
            // Only the first row with the package id is converted.
            return MiddNotiMessage.fromNotiMessage(objBeanList.get(0));
        }
    }

    @Override
    public boolean clearAll() {
        return false;
    }

    @Override
    public boolean update(List<MiddNotiMessage> middlewareList) {
        return false;
    }

    @Override
    public <P> List<MiddNotiMessage> findList(P... p) {
        return null;
    }

    /**
     * Removes all rows whose PkgId is in the list in one delete and broadcasts once. It returns
     * true whenever dao and list are non-null.
     */
    public boolean deleteFromPkgIdList(List<Long> pkgIdList) {
        if (dao == null || pkgIdList == null) {
            return false;
        }

        dao.queryBuilder().where(
                NotiMessageDao.Properties.PkgId.in(pkgIdList)
        ).buildDelete().executeDeleteWithoutDetachingEntities();

        Util.sendDataChangedBroadcast(this.context, DATA_CHANGED_BROADCAST_FILTER, null);
        return true;
    }


    /**
     * Matches rows whose PushType is in the list, newest Time first; the list goes to in() without
     * a null or empty check.
     */
    public List<MiddNotiMessage> findByType(List<Integer> pushTypeList) {
        if (dao == null) {
            return null;
        }

        QueryBuilder<NotiMessage> queryBuilder = dao.queryBuilder().where(
                NotiMessageDao.Properties.PushType.in(pushTypeList))
                .orderDesc(NotiMessageDao.Properties.Time);
        List<NotiMessage> objBeanList = queryBuilder.list();
        List<MiddNotiMessage> objList = convertMiddNotiMessageList(objBeanList);
        return objList;
    }

    /**
     * UserType must equal userType or 0, so userType 2 gives UserType IN (2, 0); OptStatus must
     * also be in the given list.
     */
    public List<MiddNotiMessage> findByOptStatus(List<Integer> optStatusLst, int userType) {
        if (dao == null) {
            return null;
        }

        QueryBuilder<NotiMessage> queryBuilder = dao.queryBuilder().where(
                NotiMessageDao.Properties.OptStatus.in(optStatusLst),
                NotiMessageDao.Properties.UserType.in(userType, 0)
        ).orderDesc(NotiMessageDao.Properties.Time);
        List<NotiMessage> objBeanList = queryBuilder.list();
        List<MiddNotiMessage> objList = convertMiddNotiMessageList(objBeanList);
        return objList;
    }

    /**
     * Three conditions are combined with AND: OptStatus in optStatusLst, PushType in typeList, and
     * UserType equal to userType or 0.
     */
    public List<MiddNotiMessage> findByOptStatusAndTypes(List<Integer> optStatusLst, List<Integer> typeList, int userType) {
        if (dao == null) {
            return null;
        }

        QueryBuilder<NotiMessage> queryBuilder = dao.queryBuilder().where(
                NotiMessageDao.Properties.OptStatus.in(optStatusLst),
                NotiMessageDao.Properties.PushType.in(typeList),
                NotiMessageDao.Properties.UserType.in(userType, 0)
        ).orderDesc(NotiMessageDao.Properties.Time);
        List<NotiMessage> objBeanList = queryBuilder.list();
        List<MiddNotiMessage> objList = convertMiddNotiMessageList(objBeanList);
        return objList;
    }

    /**
     * A null or empty query result gives len 0 and returns null. Otherwise each entity is
     * converted in query order, so the newest-first sort is kept.
     */
    private List<MiddNotiMessage> convertMiddNotiMessageList(List<NotiMessage> objBeanList) {
        int len = objBeanList == null ? 0 : objBeanList.size();
        if (len == 0) {
            return null;
        }

        List<MiddNotiMessage> objList = new ArrayList<MiddNotiMessage>(len);
        for (int i = 0; i < len; i++) {
            MiddNotiMessage obj = MiddNotiMessage.fromNotiMessage(objBeanList.get(i));
            objList.add(obj);
        }
        return objList;
    }
}
