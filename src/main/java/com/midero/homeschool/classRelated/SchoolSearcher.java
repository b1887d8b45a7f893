/*
 * Fetches the schools of a city and area asynchronously and keeps the last few results in a small
 * cache. Async_GetSchools posts a GetSchoolsRequest with the token from AccountInfo. The reply
 * comes back through OnRequestSuc or OnRequestNetworkFail, which act only when the request id
 * matches the stored one. A successful reply becomes School objects, is cached under the city and
 * area remembered when the request was posted, and is then reported to the
 * ISchoolSearcherAsnycCallBack. Only one request is tracked at a time, so starting a new one makes
 * replies to the previous id be ignored.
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

public class SchoolSearcher extends AccountBaseHelper
	implements ProtoBufRequest.CallBack
{
	
	/**
	 * Cache entry pairing a city and area with the schools returned for them.
	 */
	public class SchoolsInfoOfArea
	{
		private String m_strCity ;
		private String m_strArea ;
		private ArrayList<School> m_oArrayListOfSchools;
		public SchoolsInfoOfArea(String strCity, String strArea,
				ArrayList<School> oArrayListOfSchools)
		{
			m_strCity = strCity;
			m_strArea = strArea;
			m_oArrayListOfSchools = oArrayListOfSchools;
		}
		
		public String CityName()
		{
			return m_strCity;
		}
		
		public String AreaName()
		{
			return m_strArea;
		}
		
		public ArrayList<School> Shools()
		{
			return m_oArrayListOfSchools;
		}
		
	}
	
	/**
	 * The cache holds at most this many city/area entries; adding one more drops the oldest.
	 */
	private final int MAX_CACHE_SCHOOL_CNT = 3;
	private AccountInfo m_oTokenProxy = null;
	private ISchoolSearcherAsnycCallBack m_oCallBack = null;
	/**
	 * -1 means nothing is pending; it is set on each Async_GetSchools call and reset after every
	 * notification.
	 */
	private int m_nReqIdOfAsyncGetSchools = -1;
	/**
	 * City and area of the last successfully posted request; the next cache entry is labelled from
	 * these fields, not from the reply.
	 */
	private String m_strCity = null;
	private String m_strArea = null; 
	/**
	 * Ordered from oldest at the head to newest at the tail.
	 */
	private LinkedList<SchoolsInfoOfArea> m_oLinkedListOfSchools = null;

	public SchoolSearcher(AccountInfo oTokenProxy)
	{
		m_oLinkedListOfSchools = new LinkedList<SchoolSearcher.SchoolsInfoOfArea>();
		m_oTokenProxy = oTokenProxy;
	}
	
	public void SetAsnycCallBack(ISchoolSearcherAsnycCallBack oCallBack)
	{
		m_oCallBack = oCallBack;
	}
	
	public boolean Async_GetSchools(String strCity, String strArea)
	{
		RequestMgr oReqMgr = RequestMgr.GetInstance();
		// The id is stored before posting so the reply can be matched to it.
		m_nReqIdOfAsyncGetSchools = ReqIdGenerator.GetInstance().GenReqId();
		GetSchoolsRequest oReq = new GetSchoolsRequest(m_nReqIdOfAsyncGetSchools
				, m_oTokenProxy.Token(), strCity, strArea, this);
		boolean bRet = oReqMgr.PostRequest(oReq);
		// When posting fails, the id is still stored, but the remembered city and area keep their
		// previous values.
		if(bRet)
		{
			m_strCity = strCity;
			m_strArea = strArea; 
		}
		return bRet;
	}
	
	/*
	 * return : null for no found
	 */
	public ArrayList<School> GetSchools(String strCity, String strArea)
	{
		ArrayList<School> oArr = null;
		// Searches newest first, so when the same city and area were cached twice the latest list
		// wins; matching ignores case, so "north" finds "North".
		Iterator<SchoolsInfoOfArea> itr = m_oLinkedListOfSchools.descendingIterator();
		while(itr.hasNext())
		{
			SchoolsInfoOfArea oInfo = itr.next();
			if(oInfo.CityName().equalsIgnoreCase(strCity)
					&& oInfo.AreaName().equalsIgnoreCase(strArea))
			{
				oArr = oInfo.Shools();
				break;
			}
		}
		// Returns the cached list itself; an area fetched with zero schools yields an empty list,
		// while an area never fetched yields null.
		return oArr;
	}
	
	@Override
	public boolean OnRequestSuc(int nRequestId, Object oResponse)
	{
		boolean bRet = false;
		// While IsPrepareToQuit() is true, the reply is not processed and true is returned.
		if(false == IsPrepareToQuit())
		{
			if(-1 == nRequestId)
			{
				
			}
			else if(nRequestId == m_nReqIdOfAsyncGetSchools)
			{
				// Only the reply to the currently tracked request is handled; other ids fall
				// through and return false.
				bRet = true;
				HandleRspOfGetSchools(oResponse);
			}
			else
			{
				
			}
		}
		else
		{
			bRet = true;
		}
		return bRet;
	}

	@Override
	public boolean OnRequestRspInvalid(int nRequestId)
	{
		// assert only fires when the JVM runs with assertions enabled; otherwise this just returns
		// false.
		assert(false);
		return false;
	}

	@Override
	public boolean OnRequestNetworkFail(int nRequestId)
	{
		boolean bRet = false;
		if(false == IsPrepareToQuit())
		{
			if(-1 == nRequestId)
			{
				
			}
			else if(nRequestId == m_nReqIdOfAsyncGetSchools)
			{
				// Reports a network failure for the tracked request; the method returns false
				// here, and true only while quitting.
				NotifyAsyncGetSchoolsResult(ISchoolSearcherAsnycCallBack.ResultOfAsyncTask.err_network_fail);
			}
		}
		else
		{
			bRet = true;
		}
		
		return bRet;
	}
	
	private void HandleRspOfGetSchools(Object oResponse)
	{
		// The cast throws ClassCastException if the response is not a RspInfoOfMsg.
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		if(JxTongProto.ErrType.Err_TokenErr == oRspErr)
		{
			NotifyAsyncGetSchoolsResult(ISchoolSearcherAsnycCallBack.ResultOfAsyncTask.err_invalid_token);
		}
		else if(JxTongProto.ErrType.Err_OK == oRspErr)
		{
			// The cache is filled before the callback runs, so a callback that calls GetSchools
			// with the same city and area finds the new list.
			UpdateLinkedListOfSchools(oRspInfo);
			NotifyAsyncGetSchoolsResult(ISchoolSearcherAsnycCallBack.ResultOfAsyncTask.suc);
		}
		else
		{
			// Any error code other than Err_TokenErr and Err_OK maps to err_other.
			NotifyAsyncGetSchoolsResult(ISchoolSearcherAsnycCallBack.ResultOfAsyncTask.err_other);
			assert(false);
		}
	}
	
	private void NotifyAsyncGetSchoolsResult(ISchoolSearcherAsnycCallBack.ResultOfAsyncTask oResult)
	{
		// A screen that has gone clears the callback, and its late result is dropped.
		if(m_oCallBack != null){
			m_oCallBack.OnAsyncSchoolSearcheResult(oResult);
		}
		// Clearing the id after the callback means a repeated reply with the same id is no longer
		// matched.
		m_nReqIdOfAsyncGetSchools = -1;
	}
	
	private void UpdateLinkedListOfSchools(ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo)
	{
		JxTongProto.GetSchoolRsp oRsp = (JxTongProto.GetSchoolRsp)oRspInfo.RspContentObject();
		// 学校数量
		int nSchoolsCount = oRsp.getOSchoolsCount();
		ArrayList<School> oArrayListOfSchools = new ArrayList<School>();
		// Schools keep the order of the reply; zero schools still produce an empty list, and that
		// list is cached.
		for(int nIndex = 0; nIndex < nSchoolsCount; ++nIndex)
		{
			JxTongProto.SchoolInfo oSchoolInfo = oRsp.getOSchools(nIndex);
			// 所有年级
			ArrayList<String> oArrListOfGrades = GetAllGradesFromSchoolInfoOfRsp(oSchoolInfo);
			School oSchool = new School(oSchoolInfo.getISchoolId(), 
					new MultiLangStringUnit(oSchoolInfo.getStrSchoolName()), oSchoolInfo.getISchoolType()
					, oArrListOfGrades);
			oArrayListOfSchools.add(oSchool);
		}
		// 容量是否已经满了
		if(m_oLinkedListOfSchools.size() >= MAX_CACHE_SCHOOL_CNT)
		{
			m_oLinkedListOfSchools.removeFirst();
		}
		SchoolsInfoOfArea oSchoolsInfo = new SchoolsInfoOfArea(m_strCity, m_strArea, oArrayListOfSchools);
		m_oLinkedListOfSchools.add(oSchoolsInfo);
	}
	
	// 将学校身上的所有  年级抽取出来
	private ArrayList<String> GetAllGradesFromSchoolInfoOfRsp(JxTongProto.SchoolInfo oSchoolInfo)
	{
		// Copies the repeated grade strings into a new list in reply order; a school with no
		// grades gets an empty list.
		ArrayList<String> oArr = new ArrayList<String>();
		int nCntOfGrade = oSchoolInfo.getStrAllGradeCount();
		for( int nIndex = 0; nIndex < nCntOfGrade; ++nIndex)
		{
			String strOfGrade = oSchoolInfo.getStrAllGrade(nIndex);
			oArr.add(strOfGrade);
		}
		return oArr;
	}

	
}
