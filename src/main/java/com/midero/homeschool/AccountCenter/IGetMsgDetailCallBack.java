/*
 * Reports detail fetches for class messages and for common discussion messages. The common variant
 * carries no class id, and both share one result enum.
 */
package com.midero.homeschool.AccountCenter;

/**
 * 获取消息详情的回调接口与枚举类型的定义
 */
public interface IGetMsgDetailCallBack {

    /**
     * 获取结果的枚举类型
     */
    public enum enumGetMsgDetailResult
    {
        GET_SUC,//获取成功
        GET_FAIL_WITH_NETWORK,//访问网络失败
        GET_FAIL_WITH_NOTFOUND,//服务端没有找到
        GET_FAIL_WITH_INVALIDTOKEN,//token过期失效
        GET_FAIL_WITH_OTHER //其他错误
    }


    void OnGetMsgDetailResult(int nReqId, int nClassId, int nMsgId, enumGetMsgDetailResult result, MsgDetailData oDetail);
    void OnGetCommonDiscussMsgDetailResult(int nReqId,int nMsgId,enumGetMsgDetailResult result,MsgDetailData oDetail);

}
