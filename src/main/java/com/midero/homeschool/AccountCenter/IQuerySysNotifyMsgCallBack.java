/*
 * Delivers system notification results: a message list, a page below a tail id for a class, or the
 * tail message id alone.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

public interface IQuerySysNotifyMsgCallBack {
    void OnQuerySysNotifyMsgComplete(int nReqId,int nTailMsgId, ArrayList<SysNotifyMsgInfo> arrMsgs);
    void OnQuerySysNotifyMsgWithTailMsgIdComplete(int nReqId,int nClassId,int nTailMsgId,ArrayList<SysNotifyMsgInfo> arrMsgs);
    void OnQueryTailSysNotifyMsgIdComplete(int nReqId,int nTailMsgId);
}
