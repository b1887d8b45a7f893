/*
 * Sends protobuf requests to a worker thread and delivers their results on the thread whose looper
 * the internal Handler was bound to when the singleton was created. PostRequest stores the
 * caller's callback under the request id, puts the manager in its place on the request and posts
 * the request to a ReqThread. The three OnRequest methods queue result records and wake the
 * Handler, and handleMessage drains the queue, removes the matching callback from the map and
 * notifies it. Two separate locks guard the callback map and the result queue.
 */
package com.midero.homeschool.AccountCenter;

import android.os.Handler;
import android.os.Message;

import com.midero.ReqRelated.ReqThread;
import com.midero.network.common.ProtoBufRequest;

import java.util.HashMap;
import java.util.LinkedList;

public class RequestMgr implements
		com.midero.network.common.ProtoBufRequest.CallBack,		
		android.os.Handler.Callback
{
	/**
	 * Created on the first GetInstance call and reused after that.
	 */
	private static RequestMgr m_gInstance = null;
	/**
	 * Error codes stored in failure records to choose which failure method is called during
	 * dispatch.
	 */
	private final int ERR_NETWORK = 1;
	private final int ERR_INVALID_RSP = 2;
	
	/**
	 * new Handler(this) binds to the looper of the thread running this constructor, so results are
	 * delivered there; on a thread without a looper the constructor throws.
	 */
	private RequestMgr()
	{
		m_RspDispatchHandler = new Handler(this);
		m_oLockOfMapRequestCallBack = new Object();
		m_oLockOfListRspCallBackData = new Object();
		m_oMapRequestCallBack = new HashMap<Integer, Object>();
		m_oListRspCallBackData = new LinkedList<RequestMgr.RspCallBackData>();
	}
	
	public static RequestMgr GetInstance()
	{
		if (m_gInstance == null)
		{
			m_gInstance = new RequestMgr();
		}
		return m_gInstance;
	}
	
	/**
	 * A plain CallBack is stored as is, while a CallBackWithReqObj is wrapped together with the
	 * request so it later receives the request object instead of the id. Returns false without
	 * posting when the id is already registered or the request has neither callback.
	 */
	public boolean PostRequest(final ProtoBufRequest oReq)
	{
		boolean bRet = false;
		if (oReq.CallBackOfReq() != null)
		{
			bRet = MapReqCallBackToReqId(oReq.CallBackOfReq(), oReq.RequestId());
		}
		else if (oReq.CallBackWithReqObjOfReq() != null)
		{
			CallBackWithReqAndReqObj oCallBackWithReqAndReqObj = new CallBackWithReqAndReqObj(oReq.CallBackWithReqObjOfReq(), oReq);
			bRet = MapReqCallBackToReqId(oCallBackWithReqAndReqObj, oReq.RequestId());
		}
		assert(bRet);
		if (!bRet)
		{
			return bRet;
		}
		// This must follow the lookup above, because it overwrites the callback that was just read
		// and stored.
		oReq.SetCallBackOfReq(this);
		// The worker thread is created on the first post and reused by every later one.
		if (m_oProtoBufReqThread == null)
		{
			m_oProtoBufReqThread = new ReqThread();
		}
		m_oProtoBufReqThread.PostReq(oReq);
		return true;
	}
	
	/**
	 * Holding the queue lock here makes adding and the size check in TrigerStartToPostRspIfNeed
	 * one step; the nested lock inside AddSucRspCallBackData is the same object, and Java locks
	 * are reentrant.
	 */
	@Override
	public boolean OnRequestSuc(int nRequestId, Object oResponse)
	{
		synchronized (m_oLockOfListRspCallBackData)
		{
			AddSucRspCallBackData(nRequestId, oResponse);
			TrigerStartToPostRspIfNeed();
		}
		return true;
	}

	@Override
	public boolean OnRequestRspInvalid(int nRequestId)
	{
		synchronized (m_oLockOfListRspCallBackData)
		{
			AddFailRspCallBackData(nRequestId, ERR_INVALID_RSP);
			TrigerStartToPostRspIfNeed();
		}
		return true;
	}

	@Override
	public boolean OnRequestNetworkFail(int nRequestId)
	{
		synchronized (m_oLockOfListRspCallBackData)
		{
			AddFailRspCallBackData(nRequestId, ERR_NETWORK);
			TrigerStartToPostRspIfNeed();
		}
		return true;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case EVENT_START_POST_RSP:
			LoopDispatchRsp();
			break;

		default:
			break;
		}
		return true;
	}
	
	/**
	 * Sends a wake message only when the queue has just grown from empty to one record, since a
	 * pending or running drain picks up later records. For example, if three results arrive before
	 * the Handler runs, sizes go 1, 2, 3, only the first sends a message, and one LoopDispatchRsp
	 * call delivers all three.
	 */
	private void TrigerStartToPostRspIfNeed()
	{
		if (m_oListRspCallBackData.size() == 1)
		{
			Message oMsg = m_RspDispatchHandler.obtainMessage();
			oMsg.what = EVENT_START_POST_RSP;
			m_RspDispatchHandler.sendMessage(oMsg);
		}
	}
	
	/**
	 * Handles records in arrival order until the queue is empty. Each callback is removed from the
	 * map when used, so a request is notified at most once.
	 */
	private void LoopDispatchRsp()
	{
		RspCallBackData oCallBackData = null;
		while (true)
		{
			oCallBackData = ConsumeFirstOfRspCallBackData();
			if (oCallBackData == null)
			{
				return;
			}
			Object oReqCallBack = ConsumeCallBackCorrespondToReqId(oCallBackData.ReqId());
			assert(oReqCallBack != null);
			if (oReqCallBack == null)
			{
				return;
			}
			if (oCallBackData.IsSucRsp())
			{
				NotifyRequestSuc(oReqCallBack, oCallBackData);
			}
			else
			{
				switch (oCallBackData.ErrType())
				{
				case ERR_NETWORK:
					NotifyRequestNetworkFail(oReqCallBack, oCallBackData);
					break;
				case ERR_INVALID_RSP:
					NotifyRequestRspInvalid(oReqCallBack, oCallBackData);
					break;
				default:
					assert(false);
					break;
				}
			}
		}
	}
	
	/**
	 * The check and the insert happen under one lock, so two pending requests can never share an
	 * id.
	 */
	private boolean MapReqCallBackToReqId(Object oCallBack, int nReqId)
	{
		boolean bRet = false;
		synchronized (m_oLockOfMapRequestCallBack)
		{
			Integer oReqId = Integer.valueOf(nReqId);
			if (m_oMapRequestCallBack.containsKey(oReqId))
			{
				return bRet;
			}
			m_oMapRequestCallBack.put(oReqId, oCallBack);
			bRet = true;
			return bRet;
		}
	}
	
	/**
	 * Looks up and removes under one lock and returns null for an unknown id.
	 */
	private Object ConsumeCallBackCorrespondToReqId(int nReqId)
	{
		synchronized (m_oLockOfMapRequestCallBack)
		{
			Integer oReqId = Integer.valueOf(nReqId);
			Object oCallBack = m_oMapRequestCallBack.get(oReqId);
			if (oCallBack != null)
			{
				m_oMapRequestCallBack.remove(oReqId);
			}
			return oCallBack;
		}
	}
	
	private void AddSucRspCallBackData(int nRequestId, Object oResponse)
	{		
		RspCallBackData oData = new RspCallBackData(nRequestId, oResponse);
		synchronized (m_oLockOfListRspCallBackData)
		{
			m_oListRspCallBackData.add(oData);
		}
	}
	
	private void AddFailRspCallBackData(int nReqId, int ErrType)
	{	
		RspCallBackData oData = new RspCallBackData(nReqId, ErrType);
		synchronized (m_oLockOfListRspCallBackData)
		{
			m_oListRspCallBackData.add(oData);
		}
	}
	
	/**
	 * Removes and returns the oldest record, or null when the queue is empty.
	 */
	private RspCallBackData ConsumeFirstOfRspCallBackData()
	{
		RspCallBackData oRsp = null;
		synchronized (m_oLockOfListRspCallBackData)
		{
			if (m_oListRspCallBackData.size() == 0)
			{
				oRsp = null;
				return oRsp;
			}
			oRsp = m_oListRspCallBackData.getFirst();
			m_oListRspCallBackData.removeFirst();
			return oRsp;
		}
	}
	
	/**
	 * A plain CallBack receives the request id, while any other object is taken to be the wrapper,
	 * whose callback receives the original request object.
	 */
	private void NotifyRequestSuc(Object oCallBack, RspCallBackData oCallBackData)
	{
		if (oCallBack instanceof ProtoBufRequest.CallBack)
		{
			ProtoBufRequest.CallBack oReqCallBack = (com.midero.network.common.ProtoBufRequest.CallBack) oCallBack;
			oReqCallBack.OnRequestSuc(oCallBackData.ReqId(), oCallBackData.Response());
		}
		else
		{
			CallBackWithReqAndReqObj oCallBackAndReqObj = (CallBackWithReqAndReqObj)oCallBack;
			oCallBackAndReqObj.TheCallBack().OnRequestSuc(oCallBackAndReqObj.TheReqObj(), oCallBackData.Response());
		}
	}
	
	private void NotifyRequestNetworkFail(Object oCallBack, RspCallBackData oCallBackData)
	{
		if (oCallBack instanceof ProtoBufRequest.CallBack)
		{
			ProtoBufRequest.CallBack oReqCallBack = (com.midero.network.common.ProtoBufRequest.CallBack) oCallBack;
			oReqCallBack.OnRequestNetworkFail(oCallBackData.ReqId());
		}
		else
		{
			CallBackWithReqAndReqObj oCallBackAndReqObj = (CallBackWithReqAndReqObj)oCallBack;
			oCallBackAndReqObj.TheCallBack().OnRequestNetworkFail(oCallBackAndReqObj.TheReqObj());
		}
	}
	
	private void NotifyRequestRspInvalid(Object oCallBack, RspCallBackData oCallBackData)
	{
		if (oCallBack instanceof ProtoBufRequest.CallBack)
		{
			ProtoBufRequest.CallBack oReqCallBack = (com.midero.network.common.ProtoBufRequest.CallBack) oCallBack;
			oReqCallBack.OnRequestRspInvalid(oCallBackData.ReqId());
		}
		else
		{
			CallBackWithReqAndReqObj oCallBackAndReqObj = (CallBackWithReqAndReqObj)oCallBack;
			oCallBackAndReqObj.TheCallBack().OnRequestRspInvalid(oCallBackAndReqObj.TheReqObj());
		}
	}
	
	/**
	 * Pairs a CallBackWithReqObj with its request so dispatch can hand back the request object.
	 */
	private class CallBackWithReqAndReqObj
	{
		private ProtoBufRequest.CallBackWithReqObj m_oCallBack = null;
		private ProtoBufRequest m_oReq = null;
		public CallBackWithReqAndReqObj(ProtoBufRequest.CallBackWithReqObj oCallBack, ProtoBufRequest oReq)
		{
			m_oCallBack = oCallBack;
			m_oReq = oReq;
		}
		public ProtoBufRequest.CallBackWithReqObj TheCallBack()
		{
			return m_oCallBack;
		}
		
		public ProtoBufRequest TheReqObj()
		{
			return m_oReq;
		}
	}
	
	/**
	 * Either a success carrying a response or a failure carrying an error code; the field that is
	 * not set keeps its default of null or 0.
	 */
	private class RspCallBackData
	{
		private int m_nReqId;
		private Object m_oResponse;
		private boolean m_bIsSucRsp;
		private int  m_nErrType;
		public RspCallBackData(int nReqId, Object oResponse)
		{
			m_nReqId = nReqId;
			m_oResponse = oResponse;
			m_bIsSucRsp = true;
		}
		public RspCallBackData(int nReqId, int ErrType)
		{
			m_nReqId = nReqId;
			m_bIsSucRsp = false;
			m_nErrType = ErrType;
		}
		public int ReqId()
		{
			return m_nReqId;
		}
		public Object Response()
		{
			return m_oResponse;
		}
		public boolean IsSucRsp()
		{
			return m_bIsSucRsp;
		}
		public int ErrType()
		{
			return m_nErrType;
		}
	}
	
	private ReqThread m_oProtoBufReqThread = null;
	private Handler m_RspDispatchHandler = null;
	/**
	 * Message code that makes handleMessage drain the result queue.
	 */
	private final int EVENT_START_POST_RSP = 1;
	private Object m_oLockOfMapRequestCallBack;
	private Object m_oLockOfListRspCallBackData;
	private HashMap<Integer, Object> m_oMapRequestCallBack; // 请求回调的Key为请求的ReqId，值为两种CallBack之一。
	/**
	 * Result records in arrival order, guarded by m_oLockOfListRspCallBackData.
	 */
	private LinkedList<RspCallBackData> m_oListRspCallBackData;
}
