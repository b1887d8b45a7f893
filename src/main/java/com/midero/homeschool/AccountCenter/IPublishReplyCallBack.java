package com.midero.homeschool.AccountCenter;

/**
 * Reports publishing a reply: success returns the created ReplyInfoData, failure one of five
 * reasons.
 */
public interface IPublishReplyCallBack {
    public enum PublishReplyResult{
        Publish_Suc,
        Publish_err_network_fail,
        Publish_err_invalid_token,
        Publish_err_access_denied,
        Publish_err_dst_not_found,
        Publish_err_other
    }
    /**
     * Fields of an interface are implicitly static and final; this is the shared invalid id.
     */
    public static final int INVALID_ID=-1;
    public void OnPublishSuc(int nReqId,ReplyInfoData oData);
    public void OnPublishFail(int nReqId, PublishReplyResult result);
}
