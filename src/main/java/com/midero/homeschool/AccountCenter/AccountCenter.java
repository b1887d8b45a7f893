/*
 * Holds the app's single current account and runs login, registration follow-up, logout, quit and
 * password reset through asynchronous network and database requests. The constructor posts a
 * database query whose callback marks the center loaded and restores any saved account. Login
 * success, login redirect and registration success replace or fill the current account and save it
 * with an update request. Network callbacks map server error codes to caller-facing enums and
 * report them with the request id made at post time. Quit and logout, when an account exists,
 * finish only inside the save-complete callback.
 */
package com.midero.homeschool.AccountCenter;

import android.util.Log;

import com.midero.ReqRelated.CommonReq;
import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.AccountRegister.AccountRegister;
import com.midero.homeschool.AccountRegister.ReqSmsCodeRequest;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.ServerConfig;
import com.midero.homeschool.classRelated.BaseClassInfo;
import com.midero.network.common.ProtoBufRequest;

public class AccountCenter implements AccountRegister.IRegistSucObserver
{
	private final String ACCOUNTCENTER_TAG = "AccountCenter"; 
	/**
	 * A server gender of this value is treated as male, the same as 0, when building the account
	 * after login.
	 */
	private static final int DEFAULT_GENDER_VALUE = -1;
	
	public interface ILoginCallBack
	{
		public static enum enumErr
		{
			Err_Suc,
			Err_WrongPwd,
			Err_AccountNotExist,
			Err_NetworkFail,
		};
		/**
		 * nLoginTime is the server time from the login response on success and 0 on every failure
		 * path.
		 */
		public void OnLoginResult(int nRequestId, enumErr oErr, int nLoginTime);
	};
	
	private AccountRegister m_oAccountRegister = null;
	
	private static AccountCenter gInstance = null;
	/**
	 * Created lazily on first call; that first call runs the constructor, which posts the database
	 * load of the saved account.
	 */
	public static AccountCenter GetInstance()
	{
		if(gInstance == null){
			gInstance = new AccountCenter();
		}
		return gInstance;
	}
	
	/**
	 * After this, the next GetInstance builds a fresh center, which reloads the account from the
	 * database.
	 */
	public static void setAccountCenterNull() {
		gInstance = null;
	}
	
	private AccountCenter()
	{
		// The load is asynchronous: until AInfoQueryCallBack runs, m_bReady stays false and
		// GetCurAccount returns null even if an account is saved.
		Async_LoadAccount();
		BaseClassInfoHelper.GetInstance().PrepareToStart();
	}
	
	/**
	 * Created on first use and given this center as observer, so a successful registration calls
	 * back OnRegistAccountSuc.
	 */
	public AccountRegister GetAccountRegister()
	{
		if(m_oAccountRegister == null){
			m_oAccountRegister = new AccountRegister(this);
		}
		return m_oAccountRegister;
	}
	
	private Account m_oCurAccount = null;
	
	public Account GetCurAccount() {
		Account account = m_oCurAccount == null ? null : m_oCurAccount;
		
		return account;
	}

	public void setAccount(Account account) {
		m_oCurAccount = account;
	}
	
	private boolean m_bReady = false;
	/**
	 * Needs the database load finished and the class-info helper ready, plus the account's own
	 * readiness when one exists; e.g. load done, no saved account and helper ready gives true.
	 */
	public boolean IsReady()
	{
		boolean bRet = true;
		if(m_oCurAccount == null){
			bRet = m_bReady && BaseClassInfoHelper.GetInstance().IsReady();
		}
		else{
			bRet = m_bReady && BaseClassInfoHelper.GetInstance().IsReady()
					&& m_oCurAccount.IsReady();
		}
		return bRet;
	}
	
	private boolean m_bReadyToQuit = false;
	/**
	 * With no account, quitting is allowed at once; otherwise m_bReadyToQuit turns true only when
	 * the save callback runs.
	 */
	public void PrepareToQuit()
	{
		if(m_oCurAccount == null){
			m_bReadyToQuit = true;
		}
		else{
			boolean bRet = Async_SaveCurAccount(new CallBackOfSaveCompleteBeforeQuit(), false);
			assert(bRet == true);
		}
	}
	
	public boolean IsReadyToQuit()
	{
		return m_bReadyToQuit;
	}
	
	/**
	 * Returns the id that the callback's OnLoginResult will carry, or INVALID_REQ_ID when the
	 * request manager refuses the post.
	 */
	public int Async_Login(String strPhone, String strPwd, ILoginCallBack oCallBack)
	{
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		LoginRequest oReq = new LoginRequest(nReqId, new LoginCallBack(), strPhone, strPwd);
		// The caller's callback rides on the request as user data because one shared LoginCallBack
		// serves every login; NotifyLoginResult reads it back.
		oReq.SetUserData(oCallBack);
		if(!RequestMgr.GetInstance().PostRequest(oReq)){
			Log.e(ACCOUNTCENTER_TAG, "ReqMgr post Login err");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}
	
	private class LoginCallBack implements ProtoBufRequest.CallBackWithReqObj
	{
		public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) 
		{
			// Every login response is a RspInfoOfMsg; its error code alone picks which handler
			// runs.
			ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
			JxTongProto.ErrType oRspErr = oRspInfo.Err();
			if(oRspErr == JxTongProto.ErrType.Err_OK){
				HandleLoginSuc(oReq, (JxTongProto.LoginRsp)oRspInfo.RspContentObject());
			}
			else if(oRspErr == JxTongProto.ErrType.Err_PwdWrong){
				NotifyLoginResult(oReq, ILoginCallBack.enumErr.Err_WrongPwd, 0);
			}
			else if(oRspErr == JxTongProto.ErrType.Err_NotFound){
				NotifyLoginResult(oReq, ILoginCallBack.enumErr.Err_AccountNotExist, 0);
			}
			else if(oRspErr == JxTongProto.ErrType.Err_Redirect){
				HandleLoginRedirect(oReq, (JxTongProto.LoginRsp)oRspInfo.RspContentObject());
			}
			else{
				// Unexpected error codes are logged and reported to the caller as a network
				// failure.
				assert(false);
				String strText = "Login Rsp, UnHandle Error," + oRspErr.toString();
				Log.e(ACCOUNTCENTER_TAG, strText);
				NotifyLoginResult(oReq, ILoginCallBack.enumErr.Err_NetworkFail, 0);
			}
			return true;
		}

		public boolean OnRequestRspInvalid(ProtoBufRequest oReq) 
		{
			assert(false);
			String strText = "Login Rsp invalid, req id is " + oReq.RequestId();
			Log.e(ACCOUNTCENTER_TAG, strText);
			NotifyLoginResult(oReq, ILoginCallBack.enumErr.Err_NetworkFail, 0);
			return true;
		}

		public boolean OnRequestNetworkFail(ProtoBufRequest oReq) 
		{
			NotifyLoginResult(oReq, ILoginCallBack.enumErr.Err_NetworkFail, 0);
			return true;
		}
	};
	
	/**
	 * The request must be a LoginRequest carrying the caller's callback set in Async_Login.
	 */
	private void NotifyLoginResult(ProtoBufRequest oReq, ILoginCallBack.enumErr oErr, int nLoginTime)
	{
		LoginRequest oLoginReq = (LoginRequest)oReq;
		ILoginCallBack oCallBack = (ILoginCallBack)oLoginReq.UserData();
		oCallBack.OnLoginResult(oLoginReq.RequestId(), oErr, nLoginTime);
	}
	
	/**
	 * The global server config changes here, so later requests also go to the redirected address.
	 * If the repost fails, it is logged and the caller is notified of a network failure.
	 */
	private void HandleLoginRedirect(ProtoBufRequest oReq, JxTongProto.LoginRsp oRsp)
	{
		String strRedirectIP = oRsp.getStrRedirectIp();
		int nRedirectPort = oRsp.getIRedirectPort();
		ServerConfig.GetInstance().SetServerIPAndPort(strRedirectIP, nRedirectPort);
		LoginRequest oLoginReq = (LoginRequest)oReq;
		oLoginReq.ChangeServerUrl();
		// The same request object is reposted, so its request id and user data survive and the
		// caller's callback still sees the original id.
		boolean bRet = RequestMgr.GetInstance().PostRequest(oLoginReq);
		if(!bRet){
			Log.e(ACCOUNTCENTER_TAG, "Repost Login Req fail");
			NotifyLoginResult(oLoginReq, ILoginCallBack.enumErr.Err_NetworkFail, 0);
		}
	}
	
	/**
	 * Account id, name, gender and icons come from the response's user info, but the phone comes
	 * from the request; the result becomes the current account, replacing any previous one without
	 * calling its Quit.
	 */
	private void HandleLoginSuc(ProtoBufRequest oReq, JxTongProto.LoginRsp oRsp)
	{
		String strToken = oRsp.getStrToken();
		String strPhone = ((LoginRequest)oReq).Phone();
		JxTongProto.UserInfo oInfoFromRsp = oRsp.getOUserInfo();
		int nAccountId = oInfoFromRsp.getIAccountId();
		String strRealName = oInfoFromRsp.getStrName();
		AccountInfo.enumGenderType oGender;
		// Example: 0 or -1 gives male; any other value, such as 1, gives female.
		if(oInfoFromRsp.getIGender() == 0 || oInfoFromRsp.getIGender() == DEFAULT_GENDER_VALUE){
			oGender = AccountInfo.enumGenderType.type_male;
		}
		else{
			oGender = AccountInfo.enumGenderType.type_female;
		}
		int nDefaultIconId = oInfoFromRsp.getIConId();
		String strCustomIconUrl = oInfoFromRsp.getStrIconUrl();
		AccountInfo oInfo = new AccountInfo(strPhone, nAccountId, strRealName, oGender, nDefaultIconId, strCustomIconUrl);
		oInfo.SetToken(strToken);
		int nLoginTime = oRsp.getSvrTime();
		m_oCurAccount = CreateAccountByLogin(oInfo);
		// The save is posted with no callback, so its outcome is not checked and success is
		// reported right after posting.
		Async_SaveCurAccount(null, false);
		NotifyLoginResult(oReq, ILoginCallBack.enumErr.Err_Suc, nLoginTime);
	}
	
	/**
	 * Both factory helpers call PreapreToStart on the new account; they differ only in which
	 * Account factory builds it.
	 */
	private Account CreateAccountByLoadFromDb(AccountInfo oInfo)
	{
		Account oAccount =  Account.CreateAccountByLoadFromDb(oInfo);
		oAccount.PreapreToStart();
		return oAccount;
	}
	
	private Account CreateAccountByLogin(AccountInfo oInfo)
	{
		Account oAccount =  Account.CreateAccountByLogin(oInfo);
		oAccount.PreapreToStart();
		return oAccount;
	}
	
	public static interface ILogoutCallBack 
	{
		public void OnLogOutComplete();
	}
	
	/**
	 * Returns true in both branches; with no current account the caller's callback is never
	 * called. The account is quit first, then saved with the logout flag, and it is cleared only
	 * when that save completes.
	 */
	public boolean Async_LogoutCurAccount(ILogoutCallBack oCallBack)
	{
		assert(m_oCurAccount != null);
		if(m_oCurAccount == null){
			Log.e(ACCOUNTCENTER_TAG, "err, Logout when no curaccount");
		}
		else{
			m_oCurAccount.Quit();
			Async_SaveCurAccount(new CallBackOfSaveCompleteBeforeLogout(oCallBack), true);
		}
		return true;
	}
	
	/**
	 * Drops the account at once, with no save and no call to its Quit.
	 */
	public void QuitAccount()
	{
		m_oCurAccount = null;
	}
	
	private boolean Async_LoadAccount()
	{
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		GetCurAccountDbReq oReq = new GetCurAccountDbReq(nReqId, new AInfoQueryCallBack());
		return DbReqMgr.GetInstance().PostRequest(oReq);
	}
	
	private class AInfoQueryCallBack implements CommonReq.ICallBack
	{
		public void OnComplete(CommonReq oReq) 
		{
			// Set even when no account was stored; a null info then leaves the current account
			// null.
			m_bReady = true;
			GetCurAccountDbReq oGetCurAccountReq = (GetCurAccountDbReq)oReq;
			AccountInfo oInfo = oGetCurAccountReq.GetAccountInfo();
			if(oInfo != null){
				m_oCurAccount = CreateAccountByLoadFromDb(oInfo);
			}
		}
	}
	
	/**
	 * Posts nothing and returns true when there is no current account; bLogout is passed through
	 * to the update request.
	 */
	private boolean Async_SaveCurAccount(CommonReq.ICallBack oCallBackWhenSaveComplete, boolean bLogout)
	{
		boolean bSuc = true;
		if(m_oCurAccount != null){
			int nReqId = ReqIdGenerator.GetInstance().GenReqId();
			UpdateCurAccountDbReq oReq = new UpdateCurAccountDbReq(nReqId, 
					oCallBackWhenSaveComplete, m_oCurAccount.AccountInfo(), bLogout);
			bSuc = DbReqMgr.GetInstance().PostRequest(oReq);
		}
		return bSuc;
	}
	
	/**
	 * A failed save is only logged, so both quit and logout go ahead regardless.
	 */
	private void CheckSaveResult(CommonReq oReq, String strErrPrint)
	{
		UpdateCurAccountDbReq oUpdateReq = (UpdateCurAccountDbReq)oReq;
		boolean bUpdateSuc = oUpdateReq.IsSuc();
		assert(bUpdateSuc);
		if(!bUpdateSuc){
			Log.e(ACCOUNTCENTER_TAG, strErrPrint);
		}
	}
	
	private class CallBackOfSaveCompleteBeforeQuit implements CommonReq.ICallBack
	{
		public void OnComplete(CommonReq oReq) 
		{
			CheckSaveResult(oReq, "Save Cur Account fail before quit");
			m_bReadyToQuit = true;
		}
	}
	
	private class CallBackOfSaveCompleteBeforeLogout implements CommonReq.ICallBack
	{
		public CallBackOfSaveCompleteBeforeLogout(ILogoutCallBack oCallBack)
		{
			m_oCallBack = oCallBack;
		}
		private ILogoutCallBack m_oCallBack;

		public void OnComplete(CommonReq oReq) 
		{
			CheckSaveResult(oReq, "Save Cur Account before logout");
			// Cleared before the caller is notified, so inside OnLogOutComplete GetCurAccount
			// already returns null.
			m_oCurAccount = null;
			m_oCallBack.OnLogOutComplete();
		}
	}
	
	public BaseClassInfo GetBaseClassInfo(int nClassId)
	{
		return BaseClassInfoHelper.GetInstance().GetBaseClassInfo(nClassId);
	}

	/**
	 * A newly registered account starts as male with NO_ICON_ID and no custom icon URL.
	 * m_bReadyToQuit is reset so an earlier quit readiness does not carry over; if an account
	 * already exists the new one is logged and discarded.
	 */
	@Override
	public void OnRegistAccountSuc(String strPhone, String strAccountName,
			String strNewToken, int nAccountId) {
		Log.d(ACCOUNTCENTER_TAG, "Phone " + strPhone + " AccountId " + nAccountId
				+ " Get New Token");
		m_bReadyToQuit = false;
		AccountInfo oInfo = new AccountInfo(strPhone, nAccountId, strAccountName,
				AccountInfo.enumGenderType.type_male, AccountInfo.NO_ICON_ID, null);
		oInfo.SetToken(strNewToken);
		assert(m_oCurAccount == null);
		if(m_oCurAccount != null){
			Log.e(ACCOUNTCENTER_TAG, "Regist account when already had another account, err");
		}
		else{
			m_oCurAccount = CreateAccountByLogin(oInfo);
			Async_SaveCurAccount(null, false);
		}
	}
	
	public int Async_GetSmsOfResetPwd(String strPhone, IPwdCallBack oCallBack)
	{
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		// The SMS request reports through the int-id methods of ResetPwdCallBack, which passes
		// results to OnGetSmsOfResetPwdResult.
		ReqSmsCodeRequest oReq = new ReqSmsCodeRequest(nReqId, strPhone, 
				new ResetPwdCallBack(oCallBack));
		if(!RequestMgr.GetInstance().PostRequest(oReq)){
			Log.e(ACCOUNTCENTER_TAG, "Async_GetSmsOfResetPwd post ReqSmsCodeRequest fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}
	
	public int Async_VerifyPhone(String phone, IPwdCallBack oCallBack)
	{
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		// Unlike the other two password requests, the response handler is a PwdHelper built with
		// null, and the caller's callback travels only as request user data.
		VerifyPhoneRequest oReq = new VerifyPhoneRequest(nReqId, phone, new PwdHelper(null));
		oReq.SetUserData(oCallBack);
		if(!RequestMgr.GetInstance().PostRequest(oReq)){
			Log.e(ACCOUNTCENTER_TAG, "Async_VerifyPhone post VerifyPhoneRequest fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}
	
	public int Async_ResetPwd(String strPhone, String strSms, String strNewPwd, IPwdCallBack oCallBack)
	{
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		// The reset request reports through the request-object methods of ResetPwdCallBack, which
		// call OnResetPwdResult.
		ResetPassworkRequest oReq = new ResetPassworkRequest(nReqId, 
				new ResetPwdCallBack(oCallBack), strPhone, strSms, strNewPwd);
		oReq.SetUserData(oCallBack);
		if(!RequestMgr.GetInstance().PostRequest(oReq)){
			Log.e(ACCOUNTCENTER_TAG, "Async_ResetPwd post ResetpassworkRequest fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}
	
	/**
	 * One class serves both password flows: the methods taking an int id report SMS results, and
	 * the ones taking the request object report reset results, both to the callback given at
	 * construction.
	 */
	private class ResetPwdCallBack implements ProtoBufRequest.CallBackWithReqObj, ProtoBufRequest.CallBack
	{
		private IPwdCallBack m_oCallBack;
		
		public ResetPwdCallBack(IPwdCallBack oCallBack)
		{
			m_oCallBack = oCallBack;
		}

		@Override
		public boolean OnRequestSuc(int nRequestId, Object oResponse) 
		{
			ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
			JxTongProto.ErrType oRspErr = oRspInfo.Err();
			// Only Err_OK and Err_SMSFail get their own results; every other code becomes a
			// network failure.
			if(oRspErr == JxTongProto.ErrType.Err_OK){
				m_oCallBack.OnGetSmsOfResetPwdResult(nRequestId, 
						IPwdCallBack.enumPwdResult.Err_Get_sms_suc_of_ResetPwd);
			}
			else if(oRspErr == JxTongProto.ErrType.Err_SMSFail){
				m_oCallBack.OnGetSmsOfResetPwdResult(nRequestId,
						IPwdCallBack.enumPwdResult.Err_Get_sms_sendsmsfail_of_ResetPwd);
			}
			else{
				// Other error codes are reported to the caller as a network failure.
				assert(false);
				m_oCallBack.OnGetSmsOfResetPwdResult(nRequestId, 
						IPwdCallBack.enumPwdResult.Err_fail_with_network);
			}
			return true;
		}

		@Override
		public boolean OnRequestRspInvalid(int nRequestId) 
		{
			assert(false);
			m_oCallBack.OnGetSmsOfResetPwdResult(nRequestId, 
					IPwdCallBack.enumPwdResult.Err_fail_with_network);
			return false;
		}

		@Override
		public boolean OnRequestNetworkFail(int nRequestId) 
		{
			m_oCallBack.OnGetSmsOfResetPwdResult(nRequestId, 
					IPwdCallBack.enumPwdResult.Err_fail_with_network);
			return false;
		}

		@Override
		public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) 
		{
			ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
			JxTongProto.ErrType oRspErr = oRspInfo.Err();
			// Err_VeryCodeWrong is reported as an invalid SMS code; other non-OK codes become a
			// network failure.
			if(oRspErr == JxTongProto.ErrType.Err_OK){
				m_oCallBack.OnResetPwdResult(oReq.RequestId(), 
						IPwdCallBack.enumPwdResult.Err_Reset_pwd_suc);
			}
			else if(oRspErr == JxTongProto.ErrType.Err_VeryCodeWrong){
				m_oCallBack.OnResetPwdResult(oReq.RequestId(), 
						IPwdCallBack.enumPwdResult.Err_Reset_pwd_fail_with_invalid_sms);
			}
			else{
				// Other error codes are reported to the caller as a network failure.
				assert(false);
				m_oCallBack.OnResetPwdResult(oReq.RequestId(), 
						IPwdCallBack.enumPwdResult.Err_fail_with_network);
			}
			return false;
		}

		@Override
		public boolean OnRequestRspInvalid(ProtoBufRequest oReq) 
		{
			assert(false);
			m_oCallBack.OnResetPwdResult(oReq.RequestId(),
					IPwdCallBack.enumPwdResult.Err_fail_with_network);
			return false;
		}

		@Override
		public boolean OnRequestNetworkFail(ProtoBufRequest oReq) 
		{
			m_oCallBack.OnResetPwdResult(oReq.RequestId(),
					IPwdCallBack.enumPwdResult.Err_fail_with_network);
			return false;
		}
	};
}
