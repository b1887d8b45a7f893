/*
 * Creates a class on the server, then records the creator as its head teacher. Async_CreateClass
 * posts a CreateClassRequest whose replies come back to this helper, with the caller's callback
 * attached as the request's user data. On success a single RecordCreateClassRoleCallBack runs four
 * steps in order: add the role, make it current, store the base class info and fetch the class
 * members; only then is success reported. Error replies and network failures are reported at once,
 * and nothing is reported once the user is about to quit.
 */
package com.midero.homeschool.AccountCenter;

import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.classRelated.BaseClassInfo;
import com.midero.network.common.ProtoBufRequest;

import java.util.ArrayList;

public class CreateClassHelper extends AccountBaseHelper implements ProtoBufRequest.CallBackWithReqObj {
	public CreateClassHelper(AccountInfo oProxy, RoleMgr oRoleMgr, MemberHelper oMemberHelper) {
		m_oTokenProxy = oProxy;
		m_oRoleMgr = oRoleMgr;
		m_oMemberHelper = oMemberHelper;
	}
	
	public int Async_CreateClass(String strCity, String strArea, String strSchool, JxTongProto.SCHOOL_TYPE oSchoolType, 
			                     String strGrade, String strClassName, int nSchoolId, ICreateClassResultCallBack oCallBack) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		CreateClassRequest oReq = new CreateClassRequest(nReqId, m_oTokenProxy.Token(), strCity, strArea, 
				                                         strSchool, oSchoolType, strGrade, strClassName, nSchoolId, this);
		oReq.SetUserData(oCallBack);
		
		// If the request manager refuses the request, INVALID_REQ_ID is returned and no callback
		// follows.
		if (!RequestMgr.GetInstance().PostRequest(oReq)) {
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		
		return nReqId;
	}
	
	@Override
	public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
		//用户已退出
		if (IsPrepareToQuit()) {
			// Returning true marks the reply as handled even though the caller is not told.
			return true;
		}
		
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		
		ICreateClassResultCallBack oCallBack = (ICreateClassResultCallBack)oReq.UserData();
		// Only OK, token error and exists are handled. Any other error reaches the assert and
		// is reported to the caller as a failure.
		if (oRspErr == JxTongProto.ErrType.Err_OK) {
			JxTongProto.CreateClassRsp oRsp = (JxTongProto.CreateClassRsp)oRspInfo.RspContentObject();
			// Success is deferred: the class id, invite code and class info ride in the chain
			// callback, and the caller hears only after the last step.
			RecordCreateClassRole(oRsp, new RecordCreateClassRoleCallBack(oCallBack, oReq.RequestId(), oRsp.getIClassId(), oRsp.getStrInviteCode(),
                                                                          new BaseClassInfo(oRsp.getOClassInfo())));
		} else if (oRspErr == JxTongProto.ErrType.Err_TokenErr) {
			//请重新登录
			oCallBack.OnCreateClassFail(oReq.RequestId(), ICreateClassResultCallBack.CreateClassErr.CreateClass_err_invalid_token);
		} else if (oRspErr == JxTongProto.ErrType.Err_Exist) {
			oCallBack.OnCreateClassFail(oReq.RequestId(), ICreateClassResultCallBack.CreateClassErr.CreateClass_err_Exist);
		} else {
			//should never come here
			assert(false);
			oCallBack.OnCreateClassFail(oReq.RequestId(), ICreateClassResultCallBack.CreateClassErr.CreateClass_err_network_fail);
		}
		
		return true;
	}

	@Override
	public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
		// Returns false, unlike the other handlers, and the caller's callback is not invoked.
		assert(false);
		return false;
	}

	@Override
	public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
		//用户已退出
		if (IsPrepareToQuit()) {
			return true;
		}
		
		ICreateClassResultCallBack oCallBack = (ICreateClassResultCallBack)oReq.UserData();
		oCallBack.OnCreateClassFail(oReq.RequestId(), ICreateClassResultCallBack.CreateClassErr.CreateClass_err_network_fail);
		
		return true;
	}

	private String GetRoleName() {
		final String gs_strHeadTeacherRoleDef = "班主任";
		return gs_strHeadTeacherRoleDef;
	}
	private void RecordCreateClassRole(JxTongProto.CreateClassRsp oRsp, RecordCreateClassRoleCallBack oCallBack) {
		// The role is built from the logged-in account id, the class id and member id from the
		// reply, and the head-teacher role type.
		RoleInfo oInfo = new RoleInfo(m_oTokenProxy.AccountId(), GetRoleName(), JxTongProto.RoleType.ROLETYPE_HEADTEACHER, oRsp.getIClassId(), oRsp.getMemberid(), true);
		m_oRoleMgr.Async_AddRole(oInfo, oCallBack);
	}
	
	/**
	 * One object is the callback for every step, so it can keep the original request id and reply
	 * data and report those at the end instead of the ids of the intermediate steps.
	 */
	private class RecordCreateClassRoleCallBack implements IRoleAsyncTaskCallBack, 
	                                                       BaseClassInfoHelper.IAsyncAddBaseClassInfoCallBack, 
	                                                       ICMTaskResultCallBack {
		public RecordCreateClassRoleCallBack(ICreateClassResultCallBack oCallBack, int nCreateClassReqId, int nClassId, String strClassInviteCode, 
				                             BaseClassInfo oBaseClassInfo) {
			m_oCallBack = oCallBack;
			m_nCreateClassReqId = nCreateClassReqId;
			m_nClassId = nClassId;
			m_strClassInviteCode = strClassInviteCode;
			m_oBaseClassInfo = oBaseClassInfo;
		}
		
		@Override
		public void OnAddRoleComplete(int nReqId) {
			// Looks up the role just added by its class id so it can be made the current role.
			RoleInfo oRole = m_oRoleMgr.GetRoleWithClassId(m_nClassId);
			m_oRoleMgr.Async_SetCurRole(oRole, this);
		}

		@Override
		public void OnSetCurRoleComplete(int nReqId) {
			BaseClassInfoHelper.GetInstance().Async_AddBaseClassInfo(m_oBaseClassInfo, this);
		}
		
		@Override
		public void onAddBaseClassInfoComplete(int nReqId) {
			m_oMemberHelper.Async_GetClassMember(m_nClassId, this);
		}
		
		@Override
		public void OnGetClassMemberResult(GetMemberResult oResult, int nReqId, int nClassId) {	
			// The member result is not checked; reaching this step reports success with the data
			// kept from the create reply.
			m_oCallBack.OnCreateClassSuc(m_nCreateClassReqId, m_nClassId, m_strClassInviteCode);
		}

		@Override
		public void OnAddClassMemsResult(AddMemberResult oResult, int nReqId, int nClassId, ArrayList<ClassMemInfo> oArr) {
			
		}
		
		@Override
		public void OnAddTeacherResult(AddMemberResult oResult, int nReqId, int nClassId, ArrayList<String> oArrCourses, String strTeacherName, boolean bForceAdd) {	
			assert(false);
		}

		@Override
		public void OnAddStudentResult(AddMemberResult oResult, int nReqId, int nClassId, String strStudentName) {
			assert(false);
		}

		@Override
		public void OnDelClassMemsResult(DelMemResult oResult, int nReqId, ClassMemInfo oMemInfo) {
			
		}

		@Override
		public void OnModifyClassMemResult(ModifyMemResult oResult, int nReqId, ClassMemInfo oMemInfo) {
			
		}
		
		private int                                      m_nCreateClassReqId;
		private ICreateClassResultCallBack               m_oCallBack;
		private int                                      m_nClassId;
		private BaseClassInfo                            m_oBaseClassInfo;
		private String                                   m_strClassInviteCode;
	};

	/**
	 * Supplies the session token for the request and the account id for the new role.
	 */
	private AccountInfo     m_oTokenProxy      = null;
	private RoleMgr         m_oRoleMgr         = null;
	private MemberHelper    m_oMemberHelper    = null;
}
