/*
 * Fetches the areas of a city from the server asynchronously and keeps the results of the last
 * three lookups in memory. Async_GetAreasOfCity posts a request under a fresh id and remembers the
 * city. The request manager then calls OnRequestSuc or OnRequestNetworkFail, which match that id,
 * cache the areas on success and report the outcome through the registered callback.
 * GetAreasOfCity reads only the cache and never sends a request. Only one request is tracked at a
 * time, since each new call overwrites the stored id.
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

public class AreaSearcher extends AccountBaseHelper implements ProtoBufRequest.CallBack{

	
	/**
	 * Cache capacity; once it is reached, the oldest city is dropped before a new one is added.
	 */
	private final int MAX_CACHE_AREASINFO_CNT = 3;
	
	
	private AccountInfo m_oTokenProxy = null;

	private IAreaSearcherAsnycCallBack m_oCallBack = null;
	/**
	 * Id of the request in flight, or -1 when none is pending; it is reset after every reported
	 * result.
	 */
	private int                m_nReqIdOfAsyncGetAreas = -1;
	/**
	 * Used as the cache key when the reply arrives, because the city name is not read back from
	 * the response.
	 */
	private String             m_strCityForSearchAreas = null;
	
	/**
	 * Oldest entry at the head, newest at the tail.
	 */
	private LinkedList<AreasInfoOfCity> m_oLinkedListOfAreas = null; 
	
	
	
	public AreaSearcher(AccountInfo oTokenProxy){
		
		m_oLinkedListOfAreas = new LinkedList<AreasInfoOfCity>();		
		m_oTokenProxy = oTokenProxy;
	}
	
	public void SetAsnycCallBack(IAreaSearcherAsnycCallBack oCallBack){ m_oCallBack = oCallBack; }

	public boolean Async_GetAreasOfCity(String strCity){
		
		RequestMgr oReqMgr = RequestMgr.GetInstance();
		// The id is recorded before posting and kept even when PostRequest returns false, while
		// the city is recorded only on success.
		m_nReqIdOfAsyncGetAreas = ReqIdGenerator.GetInstance().GenReqId();		
		GetAreasRequest oReq = new GetAreasRequest(m_nReqIdOfAsyncGetAreas, m_oTokenProxy.Token(),
				strCity, this);
		
		boolean bRet = oReqMgr.PostRequest(oReq);
		if(bRet){
			m_strCityForSearchAreas = strCity;
		}
		
		return bRet;
	}

	public ArrayList<MultiLangStringUnit> GetAreasOfCity(String strCity){
		
		// Walking from the tail returns the newest entry when a city is cached twice; matching
		// ignores case, so "abc" finds "ABC". Null, not an empty list, means the city is not
		// cached.
		for(Iterator<AreasInfoOfCity> it = m_oLinkedListOfAreas.descendingIterator(); it.hasNext();){
			AreasInfoOfCity oInfo = it.next();
			if(oInfo.CityName().equalsIgnoreCase(strCity)){
				return oInfo.Areas();
			}
		}
		return null;
	}
	

	@Override
	public boolean OnRequestSuc(int nRequestId, Object oResponse) {
		
		// While IsPrepareToQuit is true, the reply is acknowledged with true and otherwise
		// ignored, so neither the cache nor the callback is touched.
		if(IsPrepareToQuit()) return true;
		
		if(nRequestId == -1){
			return false;
		}
		
		// Replies for any other id, such as one replaced by a later Async call, fall through to
		// false.
		if(nRequestId == m_nReqIdOfAsyncGetAreas){
			HandleRspOfGetAreas(oResponse);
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
		
		// Only a network failure of the tracked request reports err_network_fail.
		if(IsPrepareToQuit()) return true;		
		if(nRequestId == -1 || nRequestId != m_nReqIdOfAsyncGetAreas){
			return false;
		}
		NotifyAsyncGetAreasResult(IAreaSearcherAsnycCallBack.ResultOfAsyncTask.err_network_fail);
		// Returns false even for the tracked request, whereas OnRequestSuc returns true for its
		// own reply.
		return false;
	}
	
	private void HandleRspOfGetAreas(Object oResponse){
		
		// The cast expects the request layer to deliver a RspInfoOfMsg; any other type throws
		// ClassCastException.
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		
		// Only Err_OK updates the cache; a token error gets its own result, and every other error
		// is reported as err_other.
		if(oRspErr == JxTongProto.ErrType.Err_TokenErr){
			NotifyAsyncGetAreasResult(IAreaSearcherAsnycCallBack.ResultOfAsyncTask.err_invalid_token);
		}
		else if(oRspErr == JxTongProto.ErrType.Err_OK){
			// The cache is filled before the callback runs, so the callback can already read the
			// new areas through GetAreasOfCity.
			UpdateLinkedListOfAreas(oRspInfo);			
			NotifyAsyncGetAreasResult(IAreaSearcherAsnycCallBack.ResultOfAsyncTask.suc);
		}
		else{
			NotifyAsyncGetAreasResult(IAreaSearcherAsnycCallBack.ResultOfAsyncTask.err_other);
			assert(false);
		}
	}
	
	private void NotifyAsyncGetAreasResult(IAreaSearcherAsnycCallBack.ResultOfAsyncTask oResult){
		
		if(m_oCallBack != null){
			m_oCallBack.OnAsyncAreaSearheResult(oResult);
		}
		
		// After the reset, a late reply still carrying the old id no longer matches and is treated
		// as unknown.
		m_nReqIdOfAsyncGetAreas = -1;
	}

	private void UpdateLinkedListOfAreas(ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo){
		
		JxTongProto.GetAreasRsp oRsp = (JxTongProto.GetAreasRsp)oRspInfo.RspContentObject();
		int nAreasCount = oRsp.getStrAreasCount();
		ArrayList<MultiLangStringUnit> oArrayListOfAreas = new ArrayList<MultiLangStringUnit>();
		
		for(int nIndex = 0; nIndex < nAreasCount; ++ nIndex){
			oArrayListOfAreas.add(new MultiLangStringUnit(oRsp.getStrAreas(nIndex)));
		}
				
		// With three entries cached, the head is removed, leaving two plus the new one. A city
		// that is already cached is not replaced, so it can appear twice.
		if(m_oLinkedListOfAreas.size() >= MAX_CACHE_AREASINFO_CNT){
			m_oLinkedListOfAreas.removeFirst();
		}
				
		AreasInfoOfCity oAreasInfo = new AreasInfoOfCity(m_strCityForSearchAreas, oArrayListOfAreas);
		m_oLinkedListOfAreas.add(oAreasInfo);
	}
	
	
	
	/**
	 * Pairs a city name with its area list; the list is stored by reference, so callers of Areas
	 * share the cached data.
	 */
	public class AreasInfoOfCity{
		private String  m_strCity = null;
		private ArrayList<MultiLangStringUnit> m_oArrayListOfAreas = null;
		
		public AreasInfoOfCity(String strCity, 
				ArrayList<MultiLangStringUnit> oArrayListOfAreas){
			
			m_strCity = strCity;
			m_oArrayListOfAreas = oArrayListOfAreas;
		}
		
		public String CityName(){return m_strCity;}
		public ArrayList<MultiLangStringUnit> Areas(){return m_oArrayListOfAreas;}		
	}
	
}
