/*
 * Sends three kinds of account requests through RequestMgr (a profile update, an SMS code for a
 * phone change, and the phone change itself) and turns their replies into IUpdateUserInfoCallBack
 * results. Profile and phone-change requests carry their callback as user data and return through
 * the request-object callbacks, where an instanceof check picks the handler. The SMS request
 * returns through the int-id callbacks and is matched against the single tracked id and its stored
 * callback. Replies are dropped without notice once IsPrepareToQuit is true.
 */
package com.midero.homeschool.AccountCenter;

import android.util.Log;

import com.midero.ReqRelated.CommonReq;
import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.AccountRegister.ReqSmsCodeRequest;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class UserInfoHelper extends AccountBaseHelper implements ProtoBufRequest.CallBackWithReqObj, ProtoBufRequest.CallBack
{
	public UserInfoHelper(AccountInfo oAccountInfo)
	{
		m_oAccountInfo = oAccountInfo;
	}

	/**
	 * Returns the new request id, or INVALID_REQ_ID if posting fails. The callback travels inside
	 * the request as user data, and NotifyUpdateResult reads it back from there.
	 */
	public int Async_UpdateUserInfo(int nDefaultIconId, String strRealName, JxTongProto.GENDER oGender, String strCustomIconUrl, IUpdateUserInfoCallBack oCallBack)
	{
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();

		UpdateUserInfoRequest oReq = new UpdateUserInfoRequest(nReqId, this, m_oAccountInfo.Token(), nDefaultIconId, strRealName, oGender, strCustomIconUrl);
		oReq.SetUserData(oCallBack);
		if (!RequestMgr.GetInstance().PostRequest(oReq))
		{
			Log.e(USERIFNOHELPER_TAG, "RequestMgr post UpdateUserInfoRequest fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}

		return nReqId;
	}

	public int Async_GetChangPhoneSmsCode(IUpdateUserInfoCallBack oCallBack)
	{
		int nResult;

		// Only one SMS request is tracked at a time. A second call replaces the tracked id and the
		// callback only on a successful post.
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		// Passing this as the plain CallBack sends the reply to the int-id overloads of
		// OnRequestSuc and OnRequestNetworkFail, not to the request-object ones.
		ReqSmsCodeRequest oReq = new ReqSmsCodeRequest(nReqId, m_oAccountInfo.AccountPhone(), this);
		if (!RequestMgr.GetInstance().PostRequest(oReq))
		{
			Log.e(USERIFNOHELPER_TAG, "RequestMgr post ReqSmsCodeRequest fail");
			nResult = ReqIdGenerator.INVALID_REQ_ID;
		}
		else
		{
			m_oCallBackOfGetSms = oCallBack;
			m_nReqIdOfGetSms = nReqId;
			nResult = m_nReqIdOfGetSms;
		}

		return nResult;
	}

	public int Async_ChangePhone(String strPwd, String strSmsCode, String strNewPhone, IUpdateUserInfoCallBack oCallBack)
	{
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();

		// The phone stored in the account now is sent as the old phone, so the result callback can
		// report both the old and the new number.
		ChangePhoneRequest oReq = new ChangePhoneRequest(nReqId, this, m_oAccountInfo.Token(), strPwd, strSmsCode, strNewPhone, m_oAccountInfo.AccountPhone());
		oReq.SetUserData(oCallBack);
		if (!RequestMgr.GetInstance().PostRequest(oReq))
		{
			Log.e(USERIFNOHELPER_TAG, "RequestMgr post ChangePhoneRequest fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}

		return nReqId;
	}

	@Override
	public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse)
	{
		// Request types other than the two checked fall through untouched, and true is returned in
		// every case.
		if (!IsPrepareToQuit())
		{
			if (oReq instanceof UpdateUserInfoRequest)
			{
				HandleRecvUpdateUserInfoRsp((UpdateUserInfoRequest)oReq, oResponse);
			}
			else if (oReq instanceof ChangePhoneRequest)
			{
				HandleRecvChangePhoneRsp((ChangePhoneRequest)oReq, oResponse);
			}
		}

		return true;
	}

	@Override
	public boolean OnRequestRspInvalid(ProtoBufRequest oReq)
	{
		// Such replies are not expected here. The assert trips only when assertions are enabled;
		// otherwise false is returned.
		assert (false);
		return false;
	}

	@Override
	public boolean OnRequestNetworkFail(ProtoBufRequest oReq)
	{
		if (!IsPrepareToQuit())
		{
			if (oReq instanceof UpdateUserInfoRequest)
			{
				NotifyUpdateResult((UpdateUserInfoRequest) oReq, IUpdateUserInfoCallBack.enumUpdateUserInfoResult.Update_fail_with_Network);
			}
			else if (oReq instanceof ChangePhoneRequest)
			{
				NotifyChangePhoneResult((ChangePhoneRequest) oReq, IUpdateUserInfoCallBack.enumChangePhoneResult.Change_fail_with_Network);
			}
		}

		return true;
	}

	/**
	 * Requires Async_UpdateUserInfo to have set a non-null callback as user data, since it is cast
	 * and called directly.
	 */
	private void NotifyUpdateResult(UpdateUserInfoRequest oReq, IUpdateUserInfoCallBack.enumUpdateUserInfoResult oResult)
	{
		IUpdateUserInfoCallBack oCallBack = (IUpdateUserInfoCallBack)oReq.UserData();
		oCallBack.OnUpdateResult(oReq.RequestId(), oResult);
	}

	private void NotifyChangePhoneResult(ChangePhoneRequest oReq, IUpdateUserInfoCallBack.enumChangePhoneResult oResult)
	{
		IUpdateUserInfoCallBack oCallBack = (IUpdateUserInfoCallBack)oReq.UserData();
		oCallBack.OnChangePhoneResult(oReq.RequestId(), oResult, oReq.OldPhone(), oReq.NewPhone());
	}

	private void HandleRecvUpdateUserInfoRsp(UpdateUserInfoRequest oUpdateReq, Object oResponse)
	{
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;

		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		if (oRspErr == JxTongProto.ErrType.Err_OK)
		{
			// The account is updated from the values sent in the request, not from the reply, and
			// this happens before the save is posted.
			m_oAccountInfo.SetDefaultIconId(oUpdateReq.DefaultIconId());
            m_oAccountInfo.SetRealName(oUpdateReq.RealName());
            // Any gender other than GENDER_MALE is stored as type_female.
            if(oUpdateReq.Gender() == JxTongProto.GENDER.GENDER_MALE)
            {
                m_oAccountInfo.SetGender(AccountInfo.enumGenderType.type_male);
            }
            else
            {
                m_oAccountInfo.SetGender(AccountInfo.enumGenderType.type_female);
            }
			m_oAccountInfo.SetCustomIconFileUrl(oUpdateReq.CustomIconUrl());
			// Success is not reported here. SaveAccountCallBackOfAfterUpdate reports it once the
			// database save completes.
			if (!Async_SaveCurAccount(new SaveAccountCallBackOfAfterUpdate(oUpdateReq)))
			{
				assert (false);
				Log.e(USERIFNOHELPER_TAG, "Async_SaveCurAccount fail after update user info");
			}
		}
		else
		{
			assert (false);
			Log.e(USERIFNOHELPER_TAG, "UpdateUserInfoReq respond invalid Rsp Result code");
		}
	}

	private void HandleRecvChangePhoneRsp(ChangePhoneRequest oReq, Object oResponse)
	{
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;

		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		// Only Err_OK changes the stored phone. Err_VeryCodeWrong maps to an invalid-SMS result,
		// and any other code is only logged.
		if (oRspErr == JxTongProto.ErrType.Err_OK)
		{
			m_oAccountInfo.SetAccountPhone(oReq.NewPhone());
			NotifyChangePhoneResult(oReq, IUpdateUserInfoCallBack.enumChangePhoneResult.Change_suc);
		}
		else if (oRspErr == JxTongProto.ErrType.Err_VeryCodeWrong)
		{
			NotifyChangePhoneResult(oReq, IUpdateUserInfoCallBack.enumChangePhoneResult.Change_fail_with_invalid_sms);
		}
		else
		{
			assert (false);
			Log.e(USERIFNOHELPER_TAG, "ChangePhoneRequest respond invalid Rsp Result code");
		}
	}

	@Override
	public boolean OnRequestSuc(int nRequestId, Object oResponse)
	{
		if (!IsPrepareToQuit())
		{
			// A reply from an SMS request that a later call replaced carries the old id, so it
			// fails this test and is ignored.
			if (nRequestId == m_nReqIdOfGetSms)
			{
				Object oRspObject = oResponse;
				ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oRspObject;
				JxTongProto.ErrType oRspErr = oRspInfo.Err();
				if (oRspErr == JxTongProto.ErrType.Err_OK)
				{
					NotifyGetSmsResult(nRequestId, IUpdateUserInfoCallBack.enumGetSmsResult.Get_suc);
				}
				else if (oRspErr == JxTongProto.ErrType.Err_SMSFail)
				{
					// Err_SMSFail is the one non-OK code with its own result. Other codes are only
					// logged.
					NotifyGetSmsResult(nRequestId, IUpdateUserInfoCallBack.enumGetSmsResult.Get_Err_Send_sms_fail);
				}
				else
				{
					assert (false);
					Log.e(USERIFNOHELPER_TAG, "UserInfoHelper GetSms rsp code invalid");
				}
			}
		}

		return true;
	}

	@Override
	public boolean OnRequestRspInvalid(int nRequestId)
	{
		assert (false);
		return false;
	}

	@Override
	public boolean OnRequestNetworkFail(int nRequestId)
	{
		if (!IsPrepareToQuit())
		{
			if (nRequestId == m_nReqIdOfGetSms)
			{
				NotifyGetSmsResult(nRequestId, IUpdateUserInfoCallBack.enumGetSmsResult.Get_fail_with_Network);
			}
		}

		return true;
	}

	/**
	 * Clearing the callback and the id after the first notification means each SMS request reports
	 * at most once. For example, a late second reply with the same id no longer matches
	 * INVALID_REQ_ID.
	 */
	private void NotifyGetSmsResult(int nReqId, IUpdateUserInfoCallBack.enumGetSmsResult oResult)
	{
		if (m_oCallBackOfGetSms != null)
		{
			m_oCallBackOfGetSms.OnGetChangePhoneSmsResult(nReqId, oResult);
			m_oCallBackOfGetSms = null;
			m_nReqIdOfGetSms = ReqIdGenerator.INVALID_REQ_ID;
		}
	}
	/**
	 * Returns only whether the database request was posted. The write itself runs later and
	 * reports through oCallBack.
	 */
	private boolean Async_SaveCurAccount(CommonReq.ICallBack oCallBack)
	{
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		UpdateCurAccountDbReq oReq = new UpdateCurAccountDbReq(nReqId, oCallBack, m_oAccountInfo, false);
		return DbReqMgr.GetInstance().PostRequest(oReq);
	}

	/**
	 * Keeps the update request so that, when the save ends, the caller's callback can be found in
	 * its user data.
	 */
	private class SaveAccountCallBackOfAfterUpdate implements CommonReq.ICallBack
	{
		private UpdateUserInfoRequest m_oUpdateReq;
		public SaveAccountCallBackOfAfterUpdate(UpdateUserInfoRequest oUpdateReq)
		{
			m_oUpdateReq = oUpdateReq;
		}

		@Override
		public void OnComplete(CommonReq oReq)
		{
			// Reports Update_suc without inspecting oReq.
			NotifyUpdateResult(m_oUpdateReq, IUpdateUserInfoCallBack.enumUpdateUserInfoResult.Update_suc);
		}
	}

	/**
	 * Starts at the int default of 0 and is replaced on each successful SMS post.
	 */
	private int m_nReqIdOfGetSms;
	private AccountInfo m_oAccountInfo;
	private IUpdateUserInfoCallBack m_oCallBackOfGetSms = null;
	private final String USERIFNOHELPER_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".UserInfoHelper";
}
