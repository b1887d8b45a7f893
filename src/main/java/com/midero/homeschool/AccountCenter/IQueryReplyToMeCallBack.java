/*
 * Reports the tail reply-to-me id, and a page of reply-to-me data for a count and tail id.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

public interface IQueryReplyToMeCallBack {
    void OnQueryTailReplyToMeIdComplete(int nReqId,int nTailId);
    void OnQueryReplyToMeWithTailIdComplete(int nReqId,int nCnt,int nTailId, ArrayList<ReplyToMeInfoData> arrdatas);
}
