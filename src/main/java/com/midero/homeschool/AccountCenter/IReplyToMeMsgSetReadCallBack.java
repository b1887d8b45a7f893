/*
 * Reports which reply-to-me ids were set to read for a request.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

public interface IReplyToMeMsgSetReadCallBack {
    public void OnSetReadOfReplyToMeComplete(int nReqId,ArrayList<Integer> arrSucReplyToMeIDs);
}
