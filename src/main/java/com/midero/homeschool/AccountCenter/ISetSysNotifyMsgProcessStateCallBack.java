/*
 * Receives a request's outcome as lists of succeeded and failed message ids.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

public interface ISetSysNotifyMsgProcessStateCallBack {
	void OnSetSysNotifyMsgProcessStateComplete(int nReqId, ArrayList<Integer> arrSucIds, ArrayList<Integer> arrFailIds);
}
