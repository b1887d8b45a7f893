/*
 * Delivers queried message details for class messages or for common discussion, which has no class
 * id.
 */
package com.midero.homeschool.AccountCenter;

/**
 * 查询消息细节的回调接口
 */
public interface IQueryMsgDetailCallBack {

    void OnQueryComplete(int nReqId, int nClassId, int nMsgId, MsgDetailData oDetail);
    void OnQueryFromCommonDiscussComplete(int nReqId,int nMsgId,MsgDetailData oDetail);

}
