/*
 * Joins the signed-in account to a class as a parent or as a teacher over the network and reports
 * the outcome through the caller's IJoinClassResultCallBack. Each Async_ method builds a
 * JoinClassRequest with the account token, names this helper as the network callback and stores
 * the caller's callback as the request's user data. The response handlers later read that user
 * data back in NotifyJCReqResult. Server error codes become JoinClassResult values in
 * HandleRspOfJoinClass, and the success and network-failure handlers return early without
 * notifying once IsPrepareToQuit reports true.
 */
package com.midero.homeschool.AccountCenter;

import android.util.Log;

import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.AccountCenter.IJoinClassResultCallBack.JoinClassResult;
import com.midero.homeschool.AccountCenter.IJoinClassResultCallBack.JoinClassTaskType;
import com.midero.homeschool.JxTongProto.ErrType;
import com.midero.homeschool.JxTongProto.JoinClassRsp;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong.RspInfoOfMsg;
import com.midero.homeschool.classRelated.BaseClassInfo;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;
import com.midero.network.common.ProtoBufRequest.CallBackWithReqObj;

public class JoinClassHelper extends AccountBaseHelper implements CallBackWithReqObj {

	/**
	 * Supplies the token sent with each join request.
	 */
	private AccountInfo m_oTokenProxy = null;
	private RoleMgr m_oRoleMgr;
	
	public JoinClassHelper(AccountInfo oProxy, RoleMgr oRoleMgr) {
		m_oTokenProxy = oProxy;
		m_oRoleMgr = oRoleMgr;
	}
	
	/**
	 * Posts a parent join; the parent factory is given an empty real name. Returns the new request
	 * id, or INVALID_REQ_ID when RequestMgr refuses the post, in which case the generated id is
	 * dropped.
	 */
	public int Async_JoinClassAsParents(int nClassId, String strMyIs, String strStudent, final IJoinClassResultCallBack oCallBack)
	{
		final int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		JoinClassRequest oReq = JoinClassRequest.CreateJoinClassInfoAsParent(nReqId, strStudent, m_oTokenProxy.Token(), 
				nClassId, strMyIs, "", this);
		// oCallBack must be non-null, because NotifyJCReqResult casts this user data back and
		// calls it without a check.
		oReq.SetUserData(oCallBack);
		if (!RequestMgr.GetInstance().PostRequest(oReq))
		{
			return ReqIdGenerator.INVALID_REQ_ID;
		}
		
		return nReqId;
	}
	
	/**
	 * Same flow as the parent variant, but the subject is sent as the course and the given real
	 * name is passed through.
	 */
	public int Async_JoinClassAsTeacher(int nClassId, String strMyIs, String strSubject, String realName, final IJoinClassResultCallBack oCallBack)
	{
		final int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		JoinClassRequest oReq = JoinClassRequest.CreateJoinClassInfoAsTeacher(nReqId, strSubject, m_oTokenProxy.Token(), nClassId, 
				strMyIs, realName, this);
		oReq.SetUserData(oCallBack);
		if (!RequestMgr.GetInstance().PostRequest(oReq))
		{
			return ReqIdGenerator.INVALID_REQ_ID;
		}
		
		return nReqId;
	}
	
	/**
	 * Returns true once a JoinClassRequest response is handled, and also while quitting so the
	 * reply is swallowed; other request types yield false.
	 */
	public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
		if (IsPrepareToQuit()) {
			return true;
		}
		
		if (oReq instanceof JoinClassRequest) {
			JoinClassRequest oJcReq = (JoinClassRequest)oReq;
			HandleRspOfJoinClass(oJcReq, oResponse);
			return true;
		}
		
		return false;
	}

	public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
		assert(false);
		return false;
	}

	/**
	 * A network failure on a join request is reported to the caller as JoinClass_err_network_fail.
	 */
	public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
		if (IsPrepareToQuit()) {
			return true;
		}
		
		if (oReq instanceof JoinClassRequest) {
			JoinClassRequest oJcReq = (JoinClassRequest)oReq;
			
			this.NotifyJCReqResult(oJcReq, JoinClassResult.JoinClass_err_network_fail);
			return true;
		}
		
		return true; 
	}
	
	
	/**
	 * Picks the task type from the request's teacher flag so the caller can tell which kind of
	 * join the result belongs to, and echoes the request id and class id.
	 */
	private void NotifyJCReqResult(JoinClassRequest oReq, JoinClassResult oResult) {
		IJoinClassResultCallBack oCallBack = (IJoinClassResultCallBack)oReq.UserData();
		if (oReq.IsJoinClassAsTeacher()) {
			oCallBack.OnJoinClassResult(oReq.RequestId(), oReq.ClassId(), JoinClassTaskType.Task_JoinClassAsTeacher, oResult);
		}
		else {
			oCallBack.OnJoinClassResult(oReq.RequestId(), oReq.ClassId(), JoinClassTaskType.Task_JoinClassAsParent, oResult);
		}
	}
	
	/**
	 * Maps the response's ErrType: token error, already exists, OK and generic fail each get their
	 * own result; any other ErrType is logged and reported as JoinClass_err_other.
	 */
	private void HandleRspOfJoinClass(JoinClassRequest oReq, Object oResponse) 
	{ 
		RspInfoOfMsg oRspInfo = (RspInfoOfMsg)oResponse;
		ErrType oRspErr = oRspInfo.Err();
		if (oRspErr == ErrType.Err_TokenErr)
		{
			this.NotifyJCReqResult(oReq, JoinClassResult.JoinClass_err_invalid_token);
		}
		else if (oRspErr == ErrType.Err_Exist)
		{
			this.NotifyJCReqResult(oReq, JoinClassResult.JoinClass_err_exist);
		}
		else if (oRspErr == ErrType.Err_OK)
		{
			this.NotifyJCReqResult(oReq, JoinClassResult.JoinClass_suc);
		}
		else if (oRspErr == ErrType.Err_Fail)
		{
			// For a generic failure the body is read as a JoinClassRsp, the type JoinClassRequest
			// parses replies into, to look for a more specific detailed error code.
			JoinClassRsp oRsp = (JoinClassRsp)oRspInfo.RspContentObject();
			// Default when no detailed error is present or its code is not one of the three
			// listed: a reply without a detailed error stays JoinClass_err_other, while one
			// carrying 32771 becomes JoinClass_err_TeacherAlreadyExist.
			JoinClassResult oResult = JoinClassResult.JoinClass_err_other;
			if (oRsp.hasDetailedError()) 
			{
				switch (oRsp.getDetailedError()) {
				case 32769:
					oResult = JoinClassResult.JoinClass_err_StudentAlreadyBound;
					break;
				case 32771:
					oResult = JoinClassResult.JoinClass_err_TeacherAlreadyExist;
					break;
				case 32772:	
					oResult = JoinClassResult.JoinClass_err_CourseAlreadyTaughtByOthers;
					break;
				default:
					
					break;
				}
				
			}
			this.NotifyJCReqResult(oReq, oResult);
		}
		else
		{
			String strText = "HandleRspOfJoinClass, oRsp is " + oRspErr.toString();
			Log.e(GlobalDefine.HOME_SCHOOL_TAG, strText);
			this.NotifyJCReqResult(oReq, JoinClassResult.JoinClass_err_other);
		}	
	}
	
	private String GetRoleName(JoinClassRequest oReq) {
		String strRoleName;
		if (oReq.IsJoinClassAsTeacher()) {
			strRoleName = oReq.Subject()+"老师";
		}
		else {
			strRoleName = oReq.Strudent() + "家长";
		}
		return strRoleName;
	}
	
	private void RecordJoinClassRole(JoinClassRequest oReq, JoinClassRsp oRsp) {
		RoleInfo oInfo = new RoleInfo(m_oTokenProxy.AccountId(), this.GetRoleName(oReq), oReq.RoleType(), oReq.ClassId(), -1, false);
		m_oRoleMgr.Async_AddRole(oInfo, new AddRoleCallBackAfterJoinRsp(oReq, new BaseClassInfo(oRsp.getOClassInfo())));
	}
	
	private class AddRoleCallBackAfterJoinRsp implements IRoleAsyncTaskCallBack, BaseClassInfoHelper.IAsyncAddBaseClassInfoCallBack {

		private JoinClassRequest m_oReq;
		private BaseClassInfo m_oBaseClassInfo;
		
		public AddRoleCallBackAfterJoinRsp(JoinClassRequest oReq, BaseClassInfo oInfo)
		{
			m_oReq = oReq;
			m_oBaseClassInfo = oInfo;
		}
		
		
		@Override
		public void OnAddRoleComplete(int nReqId) {
			// 原先没有角色，新增角色后，先设置baseclassinfo，再通知成功
			BaseClassInfoHelper.GetInstance().Async_AddBaseClassInfo(m_oBaseClassInfo, this);
		}

		@Override
		public void OnSetCurRoleComplete(int nReqId) {			
			assert(false);
		}

		@Override
		public void onAddBaseClassInfoComplete(int nReqId) {
			JoinClassHelper.this.NotifyJCReqResult(m_oReq, JoinClassResult.JoinClass_suc);
		}
		
	}
}
