/*
 * Holds the detail view of one class message: who may see it, who has read it, who has not, and
 * its replies. One constructor copies each repeated protobuf field into its own list and wraps
 * every reply in a ReplyInfoData. The other takes ready-made values and lists. The getters hand
 * back the stored lists themselves.
 */
package com.midero.homeschool.AccountCenter;

import com.midero.homeschool.JxTongProto;

import java.util.ArrayList;

public class MsgDetailData {
	private int m_nClassId;
	private int m_nMsgId;
	private boolean m_bAllVisible=false;
	private ArrayList<String> m_oArrVisiblePeople=null;
	private ArrayList<String> m_oArrHadReadPeople=null;
	private ArrayList<String> m_oArrNotReadPeople=null;
	private ArrayList<ReplyInfoData> m_oArrReplyInfo=null;
	
	/**
	 * Every list here is created before its loop, so an empty repeated field gives an empty list,
	 * never null.
	 */
	public MsgDetailData(JxTongProto.MsgDetail oMsgDetail,int nClassId)
	{
		m_nClassId=nClassId;
		m_nMsgId=oMsgDetail.getIMsgId();
		m_bAllVisible=oMsgDetail.getBAllVisible();
		m_oArrVisiblePeople=new ArrayList<String>();
		int nCnt=oMsgDetail.getStrVisiblePeopleCount();
		// nIndex and nCnt are reused by all four loops. Each loop resets nIndex to 0, and nCnt is
		// reloaded before each loop.
		int nIndex=0;
		for(nIndex=0;nIndex<nCnt;nIndex++)
		{
			m_oArrVisiblePeople.add(oMsgDetail.getStrVisiblePeople(nIndex));
		}
		m_oArrHadReadPeople=new ArrayList<String>();
		nCnt=oMsgDetail.getStrHasReadPeopleCount();
		for(nIndex=0;nIndex<nCnt;nIndex++)
		{
			m_oArrHadReadPeople.add(oMsgDetail.getStrHasReadPeople(nIndex));
		}
		m_oArrNotReadPeople=new ArrayList<String>();
		nCnt=oMsgDetail.getStrNotReadPeopleCount();
		for(nIndex=0;nIndex<nCnt;nIndex++)
		{
			m_oArrNotReadPeople.add(oMsgDetail.getStrNotReadPeople(nIndex));
		}
		m_oArrReplyInfo=new ArrayList<ReplyInfoData>();
		nCnt=oMsgDetail.getOReplysCount();
		for(nIndex=0;nIndex<nCnt;nIndex++)
		{
			// Each protobuf reply is converted on its own into a ReplyInfoData, in server order.
			ReplyInfoData oInfoData=new ReplyInfoData(oMsgDetail.getOReplys(nIndex));
			m_oArrReplyInfo.add(oInfoData);
		}
	}
	/**
	 * Stores the caller's lists by reference without copying or null checks, so later changes by
	 * the caller show through these getters.
	 */
	public MsgDetailData(int nClassId,int nMsgId,boolean bAllVisible,ArrayList<String> oArrVisiblePeople,
			ArrayList<String> oArrHadReadPeople,ArrayList<String> oArrNotReadPeople,ArrayList<ReplyInfoData> oArrReplyInfo
			)
	{
		m_nClassId=nClassId;
		m_nMsgId=nMsgId;
		m_bAllVisible=bAllVisible;
		m_oArrVisiblePeople=oArrVisiblePeople;
		m_oArrHadReadPeople=oArrHadReadPeople;
		m_oArrNotReadPeople=oArrNotReadPeople;
		m_oArrReplyInfo=oArrReplyInfo;
	}
	public int ClassId()
	{
		return m_nClassId;
	}
	public int MsgId()
	{
		return m_nMsgId;
	}
	public boolean AllVisible()
	{
		return m_bAllVisible;
	}
	/**
	 * Returns the internal list, so changes made through it alter this object.
	 */
	public ArrayList<String> ArrVisiblePeople()
	{
		return m_oArrVisiblePeople;
	}
	public ArrayList<String> ArrHadReadPeople()
	{
		return m_oArrHadReadPeople;
	}
	public ArrayList<String> ArrNotReadPeople()
	{
		return m_oArrNotReadPeople;
	}
	public ArrayList<ReplyInfoData> ArrReplyInfoData()
	{
		return m_oArrReplyInfo;
	}
}
