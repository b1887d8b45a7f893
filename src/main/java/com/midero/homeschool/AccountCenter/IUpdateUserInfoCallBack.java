/*
 * Callbacks for three account operations, each keyed by request id with its own result enum:
 * updating user info, requesting a phone-change SMS code, and changing the phone number.
 */
package com.midero.homeschool.AccountCenter;

public interface IUpdateUserInfoCallBack {
	
	public static enum enumUpdateUserInfoResult {
		Update_suc,
		Update_fail_with_logic,
		Update_fail_with_Network
	}
	
	public static enum enumGetSmsResult {
		Get_Err_Send_sms_fail,
		Get_suc,
		Get_fail_with_Network		
	}
	
	public static enum enumChangePhoneResult {
		Change_suc,
		Change_fail_with_invalid_sms,
		Change_fail_with_Network
		
	}
	
	void OnUpdateResult(int nReqId, enumUpdateUserInfoResult oResult);
	void OnGetChangePhoneSmsResult(int nReqId, enumGetSmsResult oResult);
	void OnChangePhoneResult(int nReqId, enumChangePhoneResult oResult, String strChangePhone, String strVerifyCode);
}
