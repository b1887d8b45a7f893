/*
 * Fetches a class's details from the server asynchronously, looked up either by invite code or by
 * class id. Each Async_ method takes a fresh request id, posts a GetClassInfoRequest carrying the
 * account token through the RequestMgr singleton, and records the lookup key only if posting
 * succeeded. Replies come back through the ProtoBufRequest.CallBack methods. These match the
 * request id against the two pending ids, turn a successful reply into a ClassInfo, and cache it
 * as one entry per lookup kind. They then report the outcome to the registered callback and clear
 * the pending id. The Get methods only read that cache, returning a result when the key matches
 * the stored one.
 */
package com.midero.homeschool.classRelated;

import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.AccountCenter.AccountBaseHelper;
import com.midero.homeschool.AccountCenter.AccountInfo;
import com.midero.homeschool.AccountCenter.ClassMemParser;
import com.midero.homeschool.AccountCenter.RequestMgr;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

public class ClassInfoHelper  extends AccountBaseHelper implements ProtoBufRequest.CallBack{
	
	/**
	 * Class id of the last lookup that was posted; it tags the cached result when the reply
	 * arrives.
	 */
	private int m_nClassId;
	/**
	 * Invite code of the last lookup that was posted; it tags the cached result when the reply
	 * arrives.
	 */
	private String m_strInviteCode;
	/**
	 * Marks "no request pending"; callbacks that carry this id are rejected.
	 */
	private final int INVALID_REQ_ID = -1;
	private AccountInfo m_oTokenProxy = null;
	/**
	 * The two lookup kinds keep separate pending ids, so an invite-code lookup and a class-id
	 * lookup can be in flight together.
	 */
	private int m_nReqIdOfAsyncGetCInfoWithICode = INVALID_REQ_ID;
	private int m_nReqIdOfAsyncGetCInfoWithCid = INVALID_REQ_ID;
	/**
	 * One-entry caches; each successful reply of a kind replaces the previous entry of that kind.
	 */
	private ClassInfoWithICode m_oCInfoWithICode = null;
	private ClassInfoWithClassId m_oCInfoWithCid = null;
	private IClassInfoHelperAsnycCallBack m_oCallBack = null;
	
	public ClassInfoHelper(AccountInfo oTokenProxy) {
		super();
		m_oTokenProxy = oTokenProxy;
	}
	
	public void SetAsyncCallBack(IClassInfoHelperAsnycCallBack oCallBack){
		m_oCallBack = oCallBack;
	}
	
	/**
	 * The pending id is overwritten before posting, even if the post fails, so a reply to any
	 * earlier request no longer matches and OnRequestSuc returns false for it.
	 */
	public boolean Async_GetClassInfoWithICode(String strInviteCode){
		RequestMgr oReqMgr = RequestMgr.GetInstance();
		m_nReqIdOfAsyncGetCInfoWithICode = ReqIdGenerator.GetInstance().GenReqId();
		GetClassInfoRequest oReq = new GetClassInfoRequest(m_nReqIdOfAsyncGetCInfoWithICode, m_oTokenProxy.Token(), 
				strInviteCode, this);
		boolean bRet = oReqMgr.PostRequest(oReq);
		if (bRet) {
			m_strInviteCode = strInviteCode;
		}
		return bRet;
	}

	public boolean Async_GetClassInfoWithCid(int nCid){
		RequestMgr oReqMgr = RequestMgr.GetInstance();
		m_nReqIdOfAsyncGetCInfoWithCid = ReqIdGenerator.GetInstance().GenReqId();
		GetClassInfoRequest oReq = new GetClassInfoRequest(m_nReqIdOfAsyncGetCInfoWithCid, m_oTokenProxy.Token(), 
				nCid, this);
		boolean bRet = oReqMgr.PostRequest(oReq);
		if (bRet) {
			m_nClassId = nCid;
		}
		return bRet;
	}
	
	/**
	 * Returns null unless a result is cached for the same code, compared ignoring case; for
	 * example, a cached "ab12" answers a query for "AB12".
	 */
	public ClassInfo GetClassInfoWithICode(String strInviteCode){
		return m_oCInfoWithICode!=null && m_oCInfoWithICode.ICode().equalsIgnoreCase(strInviteCode) ? 
				m_oCInfoWithICode.TheClassInfo() : null;
	}
	
	/**
	 * Returns null unless the cached result was fetched for exactly this class id.
	 */
	public ClassInfo GetClassInfoWithCid(int nCid){
		return m_oCInfoWithCid!=null && m_oCInfoWithCid.ClassId() == nCid ? 
				m_oCInfoWithCid.TheClassInfo() : null;
	}

	
	@Override
	public boolean OnRequestSuc(int nRequestId, Object oResponse) {
		boolean bResult = true;
		if (!IsPrepareToQuit()) {
			if(nRequestId == INVALID_REQ_ID){
				bResult = false;
			}else if(nRequestId == m_nReqIdOfAsyncGetCInfoWithICode){
				HandleAsyncGetCInfoWithIcodeRsp(oResponse);
			}else if(nRequestId == m_nReqIdOfAsyncGetCInfoWithCid){
				HandleAsyncGetCInfoWithCidRsp(oResponse);
			}else{
				bResult = false;
			}
		}
		return bResult;
	}

	@Override
	public boolean OnRequestRspInvalid(int nRequestId) {
		// With assertions enabled this throws AssertionError; otherwise it returns false without
		// notifying anyone.
		assert(false);
		return false;
	}

	@Override
	public boolean OnRequestNetworkFail(int nRequestId) {
		boolean bResult = true;
		if (!IsPrepareToQuit()) {
			if(nRequestId == INVALID_REQ_ID){
				bResult = false;
			}else if(nRequestId == m_nReqIdOfAsyncGetCInfoWithICode){
				NotifyAsyncGetCInfoWithICodeResult(IClassInfoHelperAsnycCallBack.ResultOfAsyncTask.err_network_fail);
			}else if(nRequestId == m_nReqIdOfAsyncGetCInfoWithCid){
				NotifyAsyncGetCInfoWithCidResult(IClassInfoHelperAsnycCallBack.ResultOfAsyncTask.err_network_fail);
			}else{
				bResult = false;
			}
		}
		return bResult;
	}
	
	private void HandleAsyncGetCInfoWithIcodeRsp(Object oResponse){
		// Maps the reply's error to a result: a token error gives err_invalid_token, Err_OK gives
		// suc, Err_NotFound gives err_class_not_found, and any other error gives err_other.
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)(ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		if(oRspErr == JxTongProto.ErrType.Err_TokenErr){
			NotifyAsyncGetCInfoWithICodeResult(IClassInfoHelperAsnycCallBack.ResultOfAsyncTask.err_invalid_token);
		}else if(oRspErr == JxTongProto.ErrType.Err_OK){
			// The cache is filled before notifying, so the callback can already read the result
			// through GetClassInfoWithICode.
			UpdateCInfoWithICode(oRspInfo);
			NotifyAsyncGetCInfoWithICodeResult(IClassInfoHelperAsnycCallBack.ResultOfAsyncTask.suc);
		}else if(oRspErr == JxTongProto.ErrType.Err_NotFound){
			NotifyAsyncGetCInfoWithICodeResult(IClassInfoHelperAsnycCallBack.ResultOfAsyncTask.err_class_not_found);
		}else{
			NotifyAsyncGetCInfoWithICodeResult(IClassInfoHelperAsnycCallBack.ResultOfAsyncTask.err_other);
		}
	}
	
	/**
	 * Unlike the invite-code path there is no not-found branch, so an Err_NotFound reply here
	 * gives err_other.
	 */
	private void HandleAsyncGetCInfoWithCidRsp(Object oResponse){
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)(ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		if(oRspErr == JxTongProto.ErrType.Err_TokenErr){
			NotifyAsyncGetCInfoWithCidResult(IClassInfoHelperAsnycCallBack.ResultOfAsyncTask.err_invalid_token);
		}else if(oRspErr == JxTongProto.ErrType.Err_OK){
			UpdateCInfoWithCid(oRspInfo);
			NotifyAsyncGetCInfoWithCidResult(IClassInfoHelperAsnycCallBack.ResultOfAsyncTask.suc);
		}else{
			NotifyAsyncGetCInfoWithCidResult(IClassInfoHelperAsnycCallBack.ResultOfAsyncTask.err_other);
		}
	}
	
	/**
	 * The callback is optional, but the pending id is cleared either way, so a second reply with
	 * the same id is rejected.
	 */
	private void NotifyAsyncGetCInfoWithICodeResult(IClassInfoHelperAsnycCallBack.ResultOfAsyncTask oResult){
		if(m_oCallBack != null){
			m_oCallBack.OnClassInfoHelperAsyncTaskResult(IClassInfoHelperAsnycCallBack.AsyncTaskType.TaskType_GetCInfoWithICode, 
					oResult );
		}
		m_nReqIdOfAsyncGetCInfoWithICode = INVALID_REQ_ID;
	}

	private void NotifyAsyncGetCInfoWithCidResult(IClassInfoHelperAsnycCallBack.ResultOfAsyncTask oResult){
		if(m_oCallBack != null){
			m_oCallBack.OnClassInfoHelperAsyncTaskResult(IClassInfoHelperAsnycCallBack.AsyncTaskType.TaskType_GetCInfoWithCid, 
					oResult );
		}
		m_nReqIdOfAsyncGetCInfoWithCid = INVALID_REQ_ID;
	}
	
	private void UpdateCInfoWithICode(ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo){
		JxTongProto.GetClassInfoRsp oRsp = (JxTongProto.GetClassInfoRsp)(JxTongProto.GetClassInfoRsp)oRspInfo.RspContentObject();
		ClassInfo oClassInfo = GenClassInfo(oRsp);
		// The entry is keyed by the invite code recorded when the request was posted.
		m_oCInfoWithICode = new ClassInfoWithICode(m_strInviteCode, oClassInfo);
	}
	
	private void UpdateCInfoWithCid(ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo){
		JxTongProto.GetClassInfoRsp oRsp = (JxTongProto.GetClassInfoRsp)(JxTongProto.GetClassInfoRsp)oRspInfo.RspContentObject();
		ClassInfo oClassInfo = GenClassInfo(oRsp);
		m_oCInfoWithCid = new ClassInfoWithClassId(m_nClassId, oClassInfo);
	}
	
	/**
	 * Base fields come from the reply's class info, with null passed as the last BaseClassInfo
	 * argument. ClassMemParser splits the members into parents and teachers who have or have not
	 * joined.
	 */
	private ClassInfo GenClassInfo(JxTongProto.GetClassInfoRsp oRsp){
		JxTongProto.ClassBaseInfo oBaseInfo = oRsp.getOClassInfo();
		ClassMemParser oClassMemParser = new ClassMemParser(oRsp);
		BaseClassInfo oBaseClassInfo = new BaseClassInfo(oBaseInfo.getIClassId(), oBaseInfo.getStrCity(), oBaseInfo.getStrArea()
				, oBaseInfo.getStrSchool(), oBaseInfo.getISchoolType(), oBaseInfo.getStrGrade(), oBaseInfo.getISchool(), 
				oBaseInfo.getStrClassName(), null);
		ClassInfo oClassInfo = new ClassInfo(oBaseClassInfo,oClassMemParser.ParentsHadJoinInClass(), 
				oClassMemParser.TeachersHadJoinInClass(), 
				oClassMemParser.ParentsHadNotJoinInClass(), oClassMemParser.TeachersHadNotJoinInClass() );
		return oClassInfo;
	}

	/**
	 * Pairs a ClassInfo with the invite code it was fetched for, so lookups by another code miss.
	 */
	private class ClassInfoWithICode{
		private String m_strICode;
		private ClassInfo m_oClassInfo;
		
		public ClassInfoWithICode(String strICode, ClassInfo oInfo){
			m_strICode = strICode;
			m_oClassInfo = oInfo;
		}
		
		public String ICode(){
			return m_strICode;
		}
		
		public ClassInfo TheClassInfo(){
			return m_oClassInfo;
		}
		
	}
	
	/**
	 * Pairs a ClassInfo with the class id it was fetched for.
	 */
	private class ClassInfoWithClassId{
		private int m_nClassId;
		private ClassInfo m_oInfo;
		
		public ClassInfoWithClassId(int nClassId, ClassInfo oInfo){
			m_nClassId = nClassId;
			m_oInfo = oInfo;
		}
		
		public int ClassId(){
			return m_nClassId;
		}
		
		public ClassInfo TheClassInfo(){
			return m_oInfo;
		}
		
	}
	
}
