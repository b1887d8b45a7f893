/*
 * Receives the system notification messages fetched for a request id.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

public interface ISysNotifyMsgObserver {
	void OnGetSysNotifyMsgs(int nReqId, ArrayList<SysNotifyMsgInfo> arrMsgs);
}
