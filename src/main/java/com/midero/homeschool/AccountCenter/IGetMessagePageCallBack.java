/*
 * Delivers a page of messages: success passes only the list, with no request id, while failure
 * passes the request id and a reason.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

public interface IGetMessagePageCallBack {

    public enum enumGetMsgDetailResult
    {
        GET_SUC,
        GET_FAIL_WITH_NETWORK,
        GET_FAIL_WITH_NOTFOUND,
        GET_FAIL_WITH_INVALIDTOKEN
    }

    public void OnGetSuccess(ArrayList<MsgInfoData> arrOfMsg);
    public void OnGetFailed(int nReqId, enumGetMsgDetailResult result);
}
