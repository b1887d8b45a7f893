/*
 * Fetches the full city list from the server asynchronously and keeps the most recent result.
 * Async_GetCitys posts a request under a fresh id. OnRequestSuc and OnRequestNetworkFail match
 * replies to that id, replace the list on success and report each outcome to the registered
 * callback. The id is then reset to -1. GetCitys returns whatever list is held, which stays empty
 * until the first successful reply.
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

public class CitySearcher extends AccountBaseHelper implements ProtoBufRequest.CallBack{

	
	private AccountInfo m_oTokenProxy = null;	
	private ICitySearcherAsyncCallBack m_oCallBack = null;
	/**
	 * Replaced by a new list on each successful reply, so a reference taken earlier from GetCitys
	 * keeps the older contents.
	 */
	private ArrayList<MultiLangStringUnit> m_oArrayListOfCitys = null;
	private int                m_nReqIdOfAsyncGetCitys = -1;
	
	
	public CitySearcher(AccountInfo oTokenProxy){
		
		m_oArrayListOfCitys = new ArrayList<MultiLangStringUnit>();		
		m_oTokenProxy = oTokenProxy;
	}
	
	public void SetAsnycCallBack(ICitySearcherAsyncCallBack oCallBack){ m_oCallBack = oCallBack; }

	public boolean Async_GetCitys(){
		
		RequestMgr oReqMgr = RequestMgr.GetInstance();
		// Overwriting the id of any earlier pending request makes that request's reply unmatched,
		// so it returns false.
		m_nReqIdOfAsyncGetCitys = ReqIdGenerator.GetInstance().GenReqId();		
		GetCitysRequest oReq = new GetCitysRequest(m_nReqIdOfAsyncGetCitys, m_oTokenProxy.Token(), this);		
		boolean bRet = oReqMgr.PostRequest(oReq);
		return bRet;
	}

	public ArrayList<MultiLangStringUnit> GetCitys(){		
		return m_oArrayListOfCitys;
	}

	@Override
	public boolean OnRequestSuc(int nRequestId, Object oResponse) {
		
		// While IsPrepareToQuit is true, the reply is acknowledged with true without touching the
		// list or the callback.
		if(IsPrepareToQuit()) return true;
		
		if(nRequestId == -1){
			return false;
		}
		else if(nRequestId == m_nReqIdOfAsyncGetCitys){
			HandleRspOfGetCitys(oResponse);
			return true;
		}
		
		return false;
	}

	@Override
	public boolean OnRequestRspInvalid(int nRequestId) {
		
		assert(false);
		return false;
	}

	@Override
	public boolean OnRequestNetworkFail(int nRequestId) {
		
		if(IsPrepareToQuit()) return true;
		
		if(nRequestId == -1) return false;		
		else if(nRequestId == m_nReqIdOfAsyncGetCitys){
			NotifyAsyncGetCitysResult(ICitySearcherAsyncCallBack.ResultOfAsyncTask.err_network_fail);
			return true;
		}
		
		return false;
	}
	
	private void HandleRspOfGetCitys(Object oResponse){
		
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		
		// Only Err_OK touches the list; token errors and all other errors leave the previous list
		// in place.
		if(oRspErr == JxTongProto.ErrType.Err_TokenErr){
			NotifyAsyncGetCitysResult(ICitySearcherAsyncCallBack.ResultOfAsyncTask.err_invalid_token);
		}
		else if(oRspErr == JxTongProto.ErrType.Err_OK){
			UpdateArrayListOfCitys(oRspInfo);			
			NotifyAsyncGetCitysResult(ICitySearcherAsyncCallBack.ResultOfAsyncTask.suc);
		}
		else{
			NotifyAsyncGetCitysResult(ICitySearcherAsyncCallBack.ResultOfAsyncTask.err_other);
			assert(false);
		}
	}
	
	private void NotifyAsyncGetCitysResult(ICitySearcherAsyncCallBack.ResultOfAsyncTask oResult){
		
		if(m_oCallBack != null){
			m_oCallBack.OnAsyncCitySearchResult(oResult);
		}		
		// From here on, replies carrying the old id fall through as unknown.
		m_nReqIdOfAsyncGetCitys = -1;
	}

	private void UpdateArrayListOfCitys(ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo){
		
		JxTongProto.GetCitysRsp oRsp = (JxTongProto.GetCitysRsp)oRspInfo.RspContentObject();
		int nCityCount = oRsp.getStrCitysCount();
		// A fresh list is built instead of clearing the old one; an OK reply with zero cities
		// leaves it empty.
		m_oArrayListOfCitys = new ArrayList<MultiLangStringUnit>();
		
		for(int nIndex = 0; nIndex < nCityCount; ++ nIndex){			
			m_oArrayListOfCitys.add(new MultiLangStringUnit(oRsp.getStrCitys(nIndex)));
		}
	}
}
