package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

public interface IPublishMsgCallBack {
    public enum PublishMsgResult{
        Publish_Suc,
        Publish_err_network_fail,
        Publish_err_invalid_token,
        Publish_err_access_denied,
        Publish_err_other
    }
    /**
     * The message as stored, and the five notify lists of the reply (each null when empty).
     */
    public void OnPublishSuc(int nReqId, MsgInfoData oMsg, ArrayList<String> arrUlianNotify,
            ArrayList<String> arrStuNotify, ArrayList<String> arrStuNotNotify,
            ArrayList<String> arrTeacherNotify, ArrayList<String> arrTeacherNotNotify);
    public void OnPublishFail(int nReqId, MsgInfoData oMsg, PublishMsgResult oResult);
}
