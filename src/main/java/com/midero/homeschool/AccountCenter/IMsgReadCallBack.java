/*
 * Callbacks for local message reads by kind: the tail message id, a page below a tail id, and a
 * time window. Each echoes the request parameters so that callers can match the results.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

public interface IMsgReadCallBack {

    //查询类型的枚举
    public enum  MsgTypeOfQuery
    {
        HOME_WORK_MSG,//班级作业
        NOTIFY_MSG,//班级公告
        CLASS_DISCUSS_MSG,//班级讨论区讨论
        COMMON_DISCUSS_MSG,//常用讨论区

    }
    void OnQueryTailMsgIdComplete(int nReqId,int nClassId,int nAccountId,MsgTypeOfQuery oType,int nTailMsgId);
    void OnQueryMsgWithTailMsgIdComplete(int nReqId, int nClassId, int nTailMsgId, int nCnt, MsgTypeOfQuery oType, int nAccountId, ArrayList<MsgInfoData> arrMsgInfo);
    void OnQueryMsgWithTimeComplete(int nReqId,int nClassId,int nStartTime,int nEndTime,MsgTypeOfQuery oType,int nAccountId,ArrayList<MsgInfoData> arrMsgInfo);
}
