/*
 * Starts password change and password check requests and turns their server replies into
 * IPwdCallBack results. Each Async_ call makes a new request id and stores the caller's
 * IPwdCallBack as the request's user data. It then posts the request through RequestMgr, with this
 * helper as the network callback. When the request finishes, one of the three On* methods picks a
 * handler by the request's type. The handler maps the server's ErrType to an enumPwdResult, and a
 * Notify method passes that result to the stored callback. While IsPrepareToQuit is true, no
 * callback is told anything.
 */
package com.midero.homeschool.AccountCenter;

import android.util.Log;

import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class PwdHelper extends AccountBaseHelper implements ProtoBufRequest.CallBackWithReqObj {
	
	private static String PWDHELPER_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".PwdHelper";
	private AccountInfo m_oAccountInfo;
	public PwdHelper(AccountInfo oAccountInfo){
		m_oAccountInfo = oAccountInfo;
	}
	
	/**
	 * Returns the new request id, or INVALID_REQ_ID if posting fails; the id passed to the
	 * callback later is this same value, so callers can match them.
	 */
	public int Async_ModifyPwd(String strOldPwd,String strNewPwd,IPwdCallBack oCallBack){
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		ModifyPassworkRequest oReq = new ModifyPassworkRequest(nReqId,this,m_oAccountInfo.Token(),strOldPwd,strNewPwd);
		// This user data must be an IPwdCallBack, because each Notify method casts it back to that
		// type.
		oReq.SetUserData(oCallBack);
		if(!RequestMgr.GetInstance().PostRequest(oReq)){
			Log.e(PWDHELPER_TAG, "Async_ModifyPwd post ModifyPassworkRequest fail");
			
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}
	
	public int Async_VerifyPwd(int accountId,String password,IPwdCallBack oCallBack){
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		VerifyPasswordRequest oReq = new VerifyPasswordRequest(nReqId,this,accountId,password);
		oReq.SetUserData(oCallBack);
		if(!RequestMgr.GetInstance().PostRequest(oReq)){
			Log.e(PWDHELPER_TAG, "Async_VerifyPwd post VerifyPassworkRequest fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}
	
	@Override
	public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
		if(!IsPrepareToQuit()){
			if(oReq instanceof ModifyPassworkRequest){
				HandleRecvModifyPwdRsp((ModifyPassworkRequest)oReq,oResponse);
			}else if(oReq instanceof VerifyPasswordRequest){
				HandleRecvVerifyPwdRsp((VerifyPasswordRequest)oReq,oResponse);
			}else if(oReq instanceof VerifyPhoneRequest){
				HandleRecvVerifyPhoneRsp((VerifyPhoneRequest)oReq,oResponse);
			}
		}
		return true;
	}

	@Override
	public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
		// An invalid response is not expected. The caller is still notified of the failure.
		if(!IsPrepareToQuit()){
			if(oReq instanceof ModifyPassworkRequest){
				NotifyModifyResult((ModifyPassworkRequest)oReq,IPwdCallBack.enumPwdResult.Err_fail_with_network);
			}else if(oReq instanceof VerifyPasswordRequest){
				NotifyVerifyResult((VerifyPasswordRequest)oReq,IPwdCallBack.enumPwdResult.Err_fail_with_network);
			}else if(oReq instanceof VerifyPhoneRequest){
				NotifyVerifyPhoneResult((VerifyPhoneRequest)oReq,IPwdCallBack.enumPwdResult.Err_Verify_phone_fail);
			}
		}
		// When Java assertions are on, this throws AssertionError after the caller has already
		// been notified; when they are off, it returns false.
		assert false;
		return false;
	}

	@Override
	public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
		// A network failure is reported as Err_fail_with_network for the two password request
		// types, and only for those.
		if(!IsPrepareToQuit()){
			if(oReq instanceof ModifyPassworkRequest){
				NotifyModifyResult((ModifyPassworkRequest)oReq,IPwdCallBack.enumPwdResult.Err_fail_with_network);
			}else if(oReq instanceof VerifyPasswordRequest){
				NotifyVerifyResult((VerifyPasswordRequest)oReq,IPwdCallBack.enumPwdResult.Err_fail_with_network);
			}
		}

		return true;
	}
	
	private void HandleRecvModifyPwdRsp(ModifyPassworkRequest oReq,Object oResponse){
		// The response is expected to be a RspInfoOfMsg; any other type throws ClassCastException
		// here.
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		if(oRspErr == JxTongProto.ErrType.Err_OK){
			NotifyModifyResult(oReq,IPwdCallBack.enumPwdResult.Err_Modify_pwd_suc);
		}else if(oRspErr == JxTongProto.ErrType.Err_PwdWrong){
			NotifyModifyResult(oReq, IPwdCallBack.enumPwdResult.Err_Modify_pwd_fail_with_wrong_oldpwd);
		}
		else{
			assert false;
			Log.e(PWDHELPER_TAG, "ModifyPasswork return invalid Err code ");
		}
	}
	
	private void HandleRecvVerifyPwdRsp(VerifyPasswordRequest oReq,Object oResponse){
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		if(oRspErr == JxTongProto.ErrType.Err_OK){
			NotifyVerifyResult(oReq,IPwdCallBack.enumPwdResult.Err_Verify_pwd_suc);
		}else if(oRspErr == JxTongProto.ErrType.Err_PwdWrong){
			NotifyVerifyResult(oReq, IPwdCallBack.enumPwdResult.Err_Verify_pwd_fail);
		}
		else{
			assert false;
			Log.e(PWDHELPER_TAG, "VerifyPassword return invalid Err code ");
		}
	}
	
	private void HandleRecvVerifyPhoneRsp(VerifyPhoneRequest oReq,Object oResponse){
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		if(oRspErr == JxTongProto.ErrType.Err_OK){
			// On OK, the body is read as a CheckPhoneRegisteredRsp; every state other than
			// REGISTERED is reported as Err_Verify_phone_noexsit.
			JxTongProto.CheckPhoneRegisteredRsp oRsp = (JxTongProto.CheckPhoneRegisteredRsp)oRspInfo.RspContentObject();
			if(oRsp.getState() == JxTongProto.CheckPhoneRegisteredRsp.STATE.REGISTERED){
				NotifyVerifyPhoneResult(oReq,IPwdCallBack.enumPwdResult.Err_Verify_phone_suc);
			}else{
				NotifyVerifyPhoneResult(oReq,IPwdCallBack.enumPwdResult.Err_Verify_phone_noexsit);
			}
		}else {
			// Unlike the two password handlers, a failing code here still notifies the callback
			// with Err_Verify_phone_fail, before the assert and log.
			NotifyVerifyPhoneResult(oReq, IPwdCallBack.enumPwdResult.Err_Verify_phone_fail);
			assert false;
			Log.e(PWDHELPER_TAG, "VerifyPassword return invalid Err code ");
		}
	}
	
	private void NotifyVerifyResult(VerifyPasswordRequest oReq,IPwdCallBack.enumPwdResult oResult){
		IPwdCallBack oCallBack = (IPwdCallBack)oReq.UserData();
		oCallBack.OnVerifyPwdResult(oReq.RequestId(), oResult);
	}
	
	private void NotifyVerifyPhoneResult(VerifyPhoneRequest oReq,IPwdCallBack.enumPwdResult oResult){
		IPwdCallBack oCallBack = (IPwdCallBack)oReq.UserData();
		oCallBack.OnVerifyPhoneResult(oReq.RequestId(), oResult);
	}
	
	private void NotifyModifyResult(ModifyPassworkRequest oReq,IPwdCallBack.enumPwdResult oResult){
		IPwdCallBack oCallBack = (IPwdCallBack)oReq.UserData();
		oCallBack.OnModifyPwdResult(oReq.RequestId(), oResult);
	}
}
