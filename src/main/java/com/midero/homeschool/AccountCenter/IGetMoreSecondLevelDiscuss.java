/*
 * Returns more second-level replies, or the request id when the fetch fails.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

/**
 * 获取更多的评论回调
 */
public interface IGetMoreSecondLevelDiscuss {
    public void OnGetSuccess(ArrayList<ReplyInfoData> arrSecondLevelDts);
    public void OnGetFailed(int nReqId);
}
