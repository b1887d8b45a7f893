/*
 * Base type for database requests: a success flag starts false for subclasses to set and is read
 * through IsSuc(), while DoRequest does nothing here.
 */
package com.midero.homeschool.AccountCenter;

import com.midero.ReqRelated.CommonReq;

public class BaseDbReq extends CommonReq {
    //数据库查询成功还是失败
    protected boolean m_bSuc = false;

    public BaseDbReq(int nReqId, ICallBack oCallBack) {
        super(nReqId, oCallBack);
    }

    //请求是否成功
    public boolean IsSuc(){
        return m_bSuc;
    }

    @Override
    protected void DoRequest() {
    }
}
