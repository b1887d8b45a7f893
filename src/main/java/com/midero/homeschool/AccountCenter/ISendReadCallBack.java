/*
 * Callback reporting, per request id, whether marking a message read succeeded or failed on
 * network or an invalid token.
 */
package com.midero.homeschool.AccountCenter;

import com.midero.homeschool.define.MsgDefine;

public interface ISendReadCallBack {

	public static enum enumSendReadResult {
		SendRead_suc,
		SendRead_fail_with_network,
		SendRead_fail_with_invalidtoken
	}
	
	void OnSendReadResult(int nReqId, int nMsgSourceId, int nFromRoleId,
			MsgDefine.enumMsgType oMsgType, enumSendReadResult oResult);
	
}
