package com.midero.homeschool.AccountCenter;

import com.midero.ReqRelated.BaseReqMgr;

/**
 * The one manager of the local database requests (BaseDbReq): they run on its worker thread and
 * their callbacks come back on the thread that first asked for the instance.
 */
public class DbReqMgr extends BaseReqMgr {
    private static DbReqMgr m_gInstance = null;

    private DbReqMgr() {
        super();
    }

    public static synchronized DbReqMgr GetInstance() {
        if (m_gInstance == null) {
            m_gInstance = new DbReqMgr();
        }
        return m_gInstance;
    }
}
