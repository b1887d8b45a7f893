/*
 * Reports completion of marking system notifications read, listing ids that failed.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

public interface ISysNotifyMsgSetReadCallBack {
	void OnSetReadOfSysNotifyMsgComplete(int nReqId, ArrayList<Integer> arrFailIds);
}
