/*
 * Reports a feedback result for a request id; ERR_SUC marks success despite its prefix.
 */
package com.midero.homeschool.AccountCenter;

/**
 * 意见反馈的回调接口类
 */
public interface IFeedBackCallBack {
    public enum enumFeedBackResult
    {
        ERR_INVALID_TOKEN,
        ERR_SUC,
        ERR_NETWORK_FAIL
    }


    void OnFeedBackResult(int nReqId, enumFeedBackResult result);
}
