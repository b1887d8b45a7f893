/*
 * Drives phone-number account registration as a small state machine. The caller first sets phone
 * and password, then asks for an SMS code, then submits a name plus that code. Each async call
 * builds a request, takes a fresh id from ReqIdGenerator and posts the request through the
 * RequestMgr singleton; only a successful post moves the state and records the id. Replies come
 * back through the ProtoBufRequest.CallBack methods, are dropped unless their id matches one of
 * the two stored ids, and are dispatched by the current state. Outcomes go to the optional
 * progress callback, and a successful registration also goes to the observer given at
 * construction.
 */
package com.midero.homeschool.AccountRegister;

import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.AccountCenter.RequestMgr;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

/*
 * 功能:
 *     注册过程中与服务器的交互处理,账号注册中:请求验证短信 与 向服务器发送注册消息
 *
 */
public class AccountRegister implements ProtoBufRequest.CallBack {
	
    //
    // 对外接口
    //
    // 注册过程中的回调
    public interface RegistProgressCallBack{
    	
    	// 短信请求结果
    	public static enum ResultOfReqSms{
    		err_network_fail,
    		err_other,  				// 一般性错误
    		/**
    		 * Even on this result HandleReqSmsRsp moves to REQSMSSUC_STATE, so
    		 * Async_RegistWithSmsCode is still accepted afterwards.
    		 */
    		err_exsit,  				// 手机号已经被注册过了
    		suc
    	}
    	public void OnReqSmsResult(ResultOfReqSms oResult);
    	
    	// 注册账号结果
    	public static enum ResultOfRegistAccount{
    		err_network_fail,
    		err_Sms_Invalid,
    		suc,
    	}
    	/**
    	 * nLoginTimeStamp carries the server time from the registration reply on suc, and 0 on
    	 * every other result.
    	 */
    	public void OnRegistAccountResult(ResultOfRegistAccount oResult, int nLoginTimeStamp);
    } 
    
    // 注册成功后的回调
    public interface IRegistSucObserver{
    	/**
    	 * Receives the phone from SetPhoneNum, the name given to Async_RegistWithSmsCode, and the
    	 * token and account id taken from the server reply.
    	 */
    	public void OnRegistAccountSuc(String strPhone, String strName, String strToken, int nAccountId);
    }
    
	// ////////////////////////////////////////////////////////////
	// 基本过程:
	//     1, 请求短信，验证的数据在短信上
	//     2, 完成注册数据:手机号(交互直接带上的) + 短信数据 + 姓名 + 密码(交互直接带上)
	// ////////////////////////////////////////////////////////////

	public AccountRegister(IRegistSucObserver oTokenObserver) {
		// Must be non-null by the time registration succeeds, because NotifyTokenChange calls it
		// directly.
		m_oTokenObserver = oTokenObserver;
		
		m_nCurState = INIT_STATE;
	}
	// 状态的复位
	public void Reset(){
		m_nCurState = INIT_STATE;
		
		// Clearing both ids makes any reply still in flight count as expired in IsExpiredRsp;
		// phone, password, name and the progress callback are kept.
		m_nReqIdOfAsyncReqSms = INVALID_REQID;
		m_nReqIdOfAsyncRegistAccount = INVALID_REQID;
	}
	
	
    // step-1: 接口1-1, 设置填写的手机号
	public void SetPhoneNum(String strPhone){
		m_strPhone = strPhone;
	}
	
    // step-1: 接口1-2, 设置填写的密码
	public void SetPassWord(String strPwd){
		m_strPassWord = strPwd;
	}
	
	// step-2: 接口2, 访问指定手机号的验证短信
	public boolean Async_ReqSmsCodeToRegist(){
		boolean bResult = false;
		// Allowed from INIT_STATE or REQSMSSUC_STATE, so a code can be requested again; while a
		// request is pending, or after success, this returns false.
		if(m_nCurState != INIT_STATE && m_nCurState != REQSMSSUC_STATE){
			return bResult;
		}
		
		// 新一轮的请求, 可能是重新请求短信, 也可能是第一次请求短信
		RequestMgr oReqMgr = RequestMgr.GetInstance();
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		ReqSmsCodeRequest oReq = new ReqSmsCodeRequest(nReqId, m_strPhone, this); 
		// If the post fails, the state and stored id stay unchanged, so the caller can simply
		// retry.
		bResult = oReqMgr.PostRequest(oReq);
		if(bResult){
			m_nCurState = REQINGSMS_STATE;
			// Overwriting the id on a repeat request makes the reply to the earlier SMS request
			// count as expired.
			m_nReqIdOfAsyncReqSms = nReqId;
		}
		return bResult;
	}
	
	// step-3, 注册,输入姓名和短信验证码,请求状态要合法
	public boolean Async_RegistWithSmsCode(String strName, String strSmsCode){
		boolean bResult = false;
		
		// Reached only after an SMS reply of Err_OK or Err_Exist, or after a failed registration
		// attempt returned here.
		if(m_nCurState != REQSMSSUC_STATE){
			return bResult;
		}
		
		RequestMgr oReqMgr = RequestMgr.GetInstance();
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		RegistAccountRequest oReq = new RegistAccountRequest(nReqId, m_strPhone, m_strPassWord, strName, strSmsCode, this); 
		
		// Stored before posting, because NotifyTokenChange later passes m_strName to the observer.
		m_strName = strName;
		bResult = oReqMgr.PostRequest(oReq);
		if(bResult){
			m_nCurState = REGISTERING_STATE;
			m_nReqIdOfAsyncRegistAccount = nReqId;
		}
		return bResult;
	}
	
	// step-4, 注册进展的回调收集
	public boolean Sync_SetRegistProgressCallBack(RegistProgressCallBack oCallback){
		boolean bResult = false;
		// Only one callback is held at a time; a second one is refused until the first is removed
		// with Sync_UnSetRegistProgressCallBack.
		if(m_oRegisterProgressCallBack != null){
			return bResult;
		}
		
		m_oRegisterProgressCallBack = oCallback;
		bResult = true;
		return bResult;
	}
	public boolean Sync_UnSetRegistProgressCallBack(RegistProgressCallBack oCallback){
		boolean bResult = false;
		// Compares by reference, so only the same instance that was set can remove itself.
		if(m_oRegisterProgressCallBack == oCallback){
			m_oRegisterProgressCallBack = null;
			bResult = true;
		}
		return bResult;
	}
	
    //
    // 系统内部各组接口
    // 

    @Override
	public boolean OnRequestSuc(int nRequestId, Object oResponse) {
		// 检查收到的包是不是过期的包
		if(IsExpiredRsp(nRequestId)){
			return false;
		}
		
		// The handler is chosen by the current state, not by which of the two stored ids matched.
		switch (m_nCurState) {
		case REQINGSMS_STATE:{
			HandleReqSmsRsp(oResponse);
		}break;
		case REGISTERING_STATE:{
			HandleRegistAccountRsp(oResponse);
		}break;
		default:
			break;
		}
	
		// Returns false on every path, whether or not the reply was handled.
		return false;
	}

	@Override
	public boolean OnRequestRspInvalid(int nRequestId) {
		// An invalid reply is treated exactly like a network failure, so the progress callback
		// sees err_network_fail.
		return OnRequestNetworkFail(nRequestId);
	}

	@Override
	public boolean OnRequestNetworkFail(int nRequestId) {
    	// 检查收到的包是不是过期的包
		if(IsExpiredRsp(nRequestId)){
			return false;
		}
		
		switch (m_nCurState) {
		  case REQINGSMS_STATE:{
			 HandleReqSmsFail(RegistProgressCallBack.ResultOfReqSms.err_network_fail);
		  }break;
		  case REGISTERING_STATE:{
			 HandleRegistAccountFail();
		  }break;
		  default:
			break;
		}
		// Unlike OnRequestSuc, this returns true once the id has passed the expiry check.
		return true;
	}
	
	// 处理短信请求的反馈
	private void HandleReqSmsRsp(Object oResponse){
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
		
		// 根据返回的错误信息填充状态和报错
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		// Err_OK and Err_Exist both lead to REQSMSSUC_STATE; any other error returns to INIT_STATE
		// so a new SMS request is accepted.
		if(oRspErr == JxTongProto.ErrType.Err_OK){
			// 请求短信正确返回
			m_nCurState = REQSMSSUC_STATE;
			ReportReqSmsResult(RegistProgressCallBack.ResultOfReqSms.suc);
		}
		else if(oRspErr == JxTongProto.ErrType.Err_Exist){
			// 手机已经注册过了
			m_nCurState = REQSMSSUC_STATE;
			ReportReqSmsResult(RegistProgressCallBack.ResultOfReqSms.err_exsit);
		}
		else{
			// 短信其它错误
			m_nCurState = INIT_STATE;
			ReportReqSmsResult(RegistProgressCallBack.ResultOfReqSms.err_other);
		}		
	}	
	private void HandleReqSmsFail(RegistProgressCallBack.ResultOfReqSms oResult){
		// Returning to INIT_STATE allows Async_ReqSmsCodeToRegist to be called again.
		m_nCurState = INIT_STATE;
		ReportReqSmsResult(RegistProgressCallBack.ResultOfReqSms.err_network_fail);
	}
	
	// 处理注册请求的反馈
	private void HandleRegistAccountRsp(Object oResponse){
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
		// 根据返回的错误信息填充状态和报错
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		// A wrong code returns to REQSMSSUC_STATE, so the user can retry with another code without
		// requesting a new SMS.
		if(oRspErr == JxTongProto.ErrType.Err_VeryCodeWrong){
			// 短信验证码错误
			m_nCurState = REQSMSSUC_STATE;
			ReportRegistAccountResult(RegistProgressCallBack.ResultOfRegistAccount.err_Sms_Invalid, 0);
		}
		else if(oRspErr == JxTongProto.ErrType.Err_OK){
			// 注册成功,填充数据给管理模块
	           
			JxTongProto.SendRegistRsp oRsp = (JxTongProto.SendRegistRsp)oRspInfo.RspContentObject();
           
			// 获取反馈消息的包含的数据信息
			String strPhone = oRsp.getStrPhone();
			String strToken = oRsp.getStrToken();
			int nAccountId = oRsp.getIAccountId();
			
			// 系统记录登陆服务器的时间
			int nLoginTime = oRsp.getSvrTime();
			
			// Checked only when the JVM runs with assertions enabled.
			assert(strPhone.equalsIgnoreCase(m_strPhone));
			m_nCurState = REGISTERSUC_STATE;
			
			// The observer gets the token before the progress callback reports suc.
			NotifyTokenChange(strToken, nAccountId);
			ReportRegistAccountResult(RegistProgressCallBack.ResultOfRegistAccount.suc, nLoginTime);
		}
		else{
			HandleRegistAccountFail();
		}
	}
	/**
	 * Also reached for server errors other than Err_OK and Err_VeryCodeWrong, and these too are
	 * reported as err_network_fail; returning to REQSMSSUC_STATE allows another registration
	 * attempt.
	 */
	private void HandleRegistAccountFail(){
		m_nCurState = REQSMSSUC_STATE;
		ReportRegistAccountResult(RegistProgressCallBack.ResultOfRegistAccount.err_network_fail, 0);
	}
	
	// 汇报请求短信结果
	private void ReportReqSmsResult(RegistProgressCallBack.ResultOfReqSms oResult){
		if(m_oRegisterProgressCallBack != null){
			m_oRegisterProgressCallBack.OnReqSmsResult(oResult);
		}
	}
	private void ReportRegistAccountResult(RegistProgressCallBack.ResultOfRegistAccount oResult, int nLoginTime){
		if(m_oRegisterProgressCallBack != null){
			m_oRegisterProgressCallBack.OnRegistAccountResult(oResult, nLoginTime);
		}		
	}
	// 通知token改变
	private void NotifyTokenChange(String strToken, int nAccountId){
		assert(m_oTokenObserver != null);
		m_oTokenObserver.OnRegistAccountSuc(m_strPhone, m_strName, strToken, nAccountId);
	}
	
	// 检查反馈的包是否过期
	private boolean IsExpiredRsp(int nReqIdOfRsp){
		// A reply passes only if its id equals one of the two stored ids. For example, after an
		// SMS request with id 7 and a registration with id 9, a reply with id 8 is expired, while
		// a reply with id 7 still passes.
		return (nReqIdOfRsp != m_nReqIdOfAsyncReqSms) && (nReqIdOfRsp != m_nReqIdOfAsyncRegistAccount);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	// 状态转换表: 
	// 
	//         INIT_STATE  -> REQINGSMS_STATE -> REQSMSSUC_STATE -> REGISTERING_STATE -> REGISTERSUC_STATE  
    //                                             REQSMSSUC_STATE -> REQINGSMS_STATE
    //        REGISTERING_STATE -> REQSMSSUC_STATE
	//
	
	// 注册流程的状态
	private final int INIT_STATE = 1;          // 初始状态
	private final int REQINGSMS_STATE = 2;     // 正在请求短信码
	private final int REQSMSSUC_STATE = 3;     // 拿到了短信验证码
	private final int REGISTERING_STATE = 4;   // 正在向服务器注册
	/**
	 * Terminal: neither async method accepts this state, and only Reset leaves it.
	 */
	private final int REGISTERSUC_STATE = 5;   // 注册成功了
	
	// 当前状态
	 private int m_nCurState = INIT_STATE;

	/**
	 * Marks that no request of that kind is pending.
	 */
	private final int INVALID_REQID = -1;
	 
    private int m_nReqIdOfAsyncReqSms = INVALID_REQID;
    private int m_nReqIdOfAsyncRegistAccount = INVALID_REQID;

    // 观察者：1-1. 注册进展的反馈
    private RegistProgressCallBack m_oRegisterProgressCallBack;
    
    // 观察者：1-2. 监听token包的更新
    private IRegistSucObserver m_oTokenObserver;

	// 注册过程中需要使用到的数据
    private String m_strPhone;
    private String m_strPassWord;
    private String m_strName;
}
