/*
 * Searches the server for the classes of a given school and grade, and keeps the last three
 * distinct results. Async_FindClass posts a FindClassRequest and, if the post succeeds, records
 * the school and grade. When the reply matches the pending id, OnRequestSuc hands it to
 * HandleRspOfGetAreas. On success, UpdateClassInfoArrCell turns it into BaseClassInfo entries and
 * stores them under the recorded key before the callback is notified. GetBaseClassInfo only reads
 * that cache.
 */
package com.midero.homeschool.classRelated;

import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.AccountCenter.AccountBaseHelper;
import com.midero.homeschool.AccountCenter.AccountInfo;
import com.midero.homeschool.AccountCenter.RequestMgr;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class ClassSearcher extends AccountBaseHelper implements ProtoBufRequest.CallBack {
	
	/**
	 * School and grade of the last posted search; the reply is cached under them.
	 */
	private int m_nSchoolId;
	private String m_strGrade;
	/**
	 * Caps the cache at three school/grade entries.
	 */
	private final int MAX_CACHE_CNT = 3;
	private IClassSearcheAsyncCallBack m_oCallBack = null;
	/**
	 * Id of the pending search, or -1 when none is pending; it is reset after every notification.
	 */
	private int m_nReqIdOfAsyncTask = -1;
	private AccountInfo m_oTokenProxy = null;
	/**
	 * Kept oldest first: new or refreshed entries are appended at the end and evictions take the
	 * head.
	 */
	private LinkedList<ClassInfoArrCell> m_oLinkedListOfClassInfoArrCell = new LinkedList<ClassInfoArrCell>();
	
	public ClassSearcher(AccountInfo oTokenProxy) {
		super();
		m_oTokenProxy = oTokenProxy;
	}
	
	public void SetAsyncCallback(IClassSearcheAsyncCallBack oCallBack){
		m_oCallBack = oCallBack;
	}

	public boolean Async_FindClass(int nSchoolId, String strGrade){
		RequestMgr oReqMgr = RequestMgr.GetInstance();
		// A new search replaces the pending id, so a reply to an older search is no longer
		// recognised.
		m_nReqIdOfAsyncTask = ReqIdGenerator.GetInstance().GenReqId();
		FindClassRequest oReq = new FindClassRequest(m_nReqIdOfAsyncTask, m_oTokenProxy.Token(), nSchoolId, strGrade, this);
		boolean bRet = oReqMgr.PostRequest(oReq);
		if(bRet){
			m_nSchoolId = nSchoolId;
			m_strGrade = strGrade;
		}
		return bRet;
	}
	
	/**
	 * Scans the cache in linear order, matching the school id exactly and the grade ignoring case.
	 * It returns the cached list object itself, or null when nothing is cached for that key.
	 */
	public ArrayList<BaseClassInfo> GetBaseClassInfo(int nSchoolId, String strGrade){
		ArrayList<BaseClassInfo> m_oClassInfo = null;
		for(ClassInfoArrCell oCell : m_oLinkedListOfClassInfoArrCell){
			if(oCell.SchoolId() == nSchoolId && oCell.Grade().equalsIgnoreCase(strGrade)){
				m_oClassInfo = oCell.ClassInfos();
				break;
			}
		}
		return m_oClassInfo;
	}

	@Override
	public boolean OnRequestSuc(int nRequestId, Object oResponse) {
		boolean bResult = true;
		if (!IsPrepareToQuit()) {
			if(nRequestId == -1){
				bResult = false;
			}else if(nRequestId == m_nReqIdOfAsyncTask){
				HandleRspOfGetAreas(oResponse);
			}else{
				bResult = false;
			}
		}
		return bResult;
	}
	
	@Override
	public boolean OnRequestRspInvalid(int nRequestId) {
		// With assertions enabled this throws AssertionError; otherwise it returns false.
		assert(false);
		return false;
	}

	/**
	 * Like OnRequestSuc, only a failure of the tracked request notifies.
	 */
	@Override
	public boolean OnRequestNetworkFail(int nRequestId) {
		// Returns true only while quitting; every other path returns false, including the one that
		// notifies.
		boolean bResult = true;
		if (IsPrepareToQuit()) {
			bResult = true;
		}else if(nRequestId == -1 || nRequestId != m_nReqIdOfAsyncTask){
			bResult = false;
		}else{
			NotifyAsyncGetAreasResult(IClassSearcheAsyncCallBack.ResultOfAsyncTask.err_network_fail);
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Every reply leads to a callback; an error other than a token error gives err_other.
	 */
	private void HandleRspOfGetAreas(Object oResponse){
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)(ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		if(oRspErr == JxTongProto.ErrType.Err_TokenErr){
			NotifyAsyncGetAreasResult(IClassSearcheAsyncCallBack.ResultOfAsyncTask.err_invalid_token);
		}else if(oRspErr == JxTongProto.ErrType.Err_OK){
			UpdateClassInfoArrCell(oRspInfo);
			NotifyAsyncGetAreasResult(IClassSearcheAsyncCallBack.ResultOfAsyncTask.suc);
		}else{
			// The callback runs before the assertion, so it is reached even when assertions are
			// enabled.
			NotifyAsyncGetAreasResult(IClassSearcheAsyncCallBack.ResultOfAsyncTask.err_other);
			assert(false);
		}
	}
	
	private void NotifyAsyncGetAreasResult(IClassSearcheAsyncCallBack.ResultOfAsyncTask oResult){
		if(m_oCallBack != null){
			m_oCallBack.OnAsyncClassSearcheResult(oResult);
		}
		// Clearing the id makes any repeat reply with the same id fall through as unrecognised.
		m_nReqIdOfAsyncTask = -1;
	}
	
	private void UpdateClassInfoArrCell(ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo){
		// Unlike ClassInfoHelper, the creator name is kept here. A reply with zero classes still
		// caches an empty list, so GetBaseClassInfo then returns an empty list instead of null.
		JxTongProto.FindClassWithSchoolRsp oRsp= (JxTongProto.FindClassWithSchoolRsp)(JxTongProto.FindClassWithSchoolRsp)oRspInfo.RspContentObject();
		int nCnt = oRsp.getOMyClassCount();
		ArrayList<BaseClassInfo> oArrListOfClassInfo = new ArrayList<BaseClassInfo>();
		for (int nIndex = 0; nIndex < nCnt; nIndex++) {
			JxTongProto.ClassBaseInfo oBaseInfo = oRsp.getOMyClass(nIndex);
			BaseClassInfo oInfo = new BaseClassInfo(oBaseInfo.getIClassId(), oBaseInfo.getStrCity(), oBaseInfo.getStrArea()
					, oBaseInfo.getStrSchool(), oBaseInfo.getISchoolType(), oBaseInfo.getStrGrade(), oBaseInfo.getISchool(), 
					oBaseInfo.getStrClassName(), oBaseInfo.getStrCreaterName());
			oArrListOfClassInfo.add(oInfo);
		}
		
		// An entry with the same school and grade is removed first so a refresh does
		// not evict a different key. Otherwise, when full, the oldest entry goes. For example, with A,B,C
		// cached, a reply for B gives A,C,B, and a reply for a new D gives B,C,D.
		{
			boolean bAlreadyExist = false;
			for(Iterator<ClassInfoArrCell> iter =  m_oLinkedListOfClassInfoArrCell.iterator();iter.hasNext();){
				ClassInfoArrCell oCell = iter.next();
				if (oCell.SchoolId() == m_nSchoolId && oCell.Grade().equalsIgnoreCase(m_strGrade)) {
					iter.remove();
					bAlreadyExist = true;
					break;
				}
			}
			// cache is full and nothing was replaced: drop the oldest entry
			if (!bAlreadyExist && m_oLinkedListOfClassInfoArrCell.size() >= MAX_CACHE_CNT) {
				m_oLinkedListOfClassInfoArrCell.removeFirst();
			}
		}
		
		ClassInfoArrCell oNewCell = new ClassInfoArrCell(m_nSchoolId, m_strGrade, oArrListOfClassInfo);
		m_oLinkedListOfClassInfoArrCell.add(oNewCell);
	}
	
	/**
	 * One cache entry: the school id, the grade and the classes found for them.
	 */
	private class ClassInfoArrCell{
		private int m_nShcoolId;
		private String m_strGrade;
		ArrayList<BaseClassInfo> m_oArrClassInfo;
		
		public ClassInfoArrCell(int nShoolId, String strGrade, ArrayList<BaseClassInfo> oArrClassInfo){
			m_nShcoolId = nShoolId;
			m_strGrade = strGrade;
			m_oArrClassInfo = oArrClassInfo;
		}
		
		public int SchoolId(){
			return m_nShcoolId;
		}
		
		public String Grade(){
			return m_strGrade;
		}
		
		public ArrayList<BaseClassInfo> ClassInfos(){
			return m_oArrClassInfo;
		}
		
	}
	
}
