/*
 * Receives reply-to-me messages for an account.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

/**
 * 与我相关消息观察接口的定义
 */
public interface IReplyToMeMsgObserver {
    public void OnGetReplyToMeMsgs(int nAccountId, ArrayList<ReplyToMeInfoData>  arrReplyToMe);
}
