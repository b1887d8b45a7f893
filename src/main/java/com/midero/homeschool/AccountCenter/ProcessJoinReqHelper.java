/*
 * Sends a teacher's allow-or-deny decision on a class join application and passes the outcome to a
 * caller's callback. Async_ProcessJoin builds a ProcessJoinRequest with the account token, stores
 * the caller's IProcessJoinResultCallBack as the request's user data and posts it. This helper is
 * the request's network callback. The response and failure hooks turn server error codes or a
 * network failure into a ProcessJoinResult and hand it back through NotifyResult. While the helper
 * is preparing to quit, results are dropped.
 */
package com.midero.homeschool.AccountCenter;

import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

public class ProcessJoinReqHelper extends AccountBaseHelper 
implements ProtoBufRequest.CallBackWithReqObj{
    /**
     * Read for its current token each time a request is built, so a refreshed token is used by
     * later calls.
     */
    private AccountInfo m_oTokenProxy = null;
    
    public ProcessJoinReqHelper(AccountInfo oTokenProxy)
    {
    	m_oTokenProxy = oTokenProxy;
    }
    /**
     * Returns the generated request id, or INVALID_REQ_ID when RequestMgr refuses the post. The
     * same id is later given to the callback.
     */
    public int Async_ProcessJoin(int nJoinApplyerId, int nClassId, int nMemberId, boolean bAllowJoin, IProcessJoinResultCallBack oCallBack)
    {
    	int nReqId = ReqIdGenerator.GetInstance().GenReqId() ;
    	
    	ProcessJoinRequest oReq = new ProcessJoinRequest(nReqId,
    			m_oTokenProxy.Token(), nJoinApplyerId, nClassId, nMemberId, bAllowJoin, this);
    	// NotifyResult reads the callback back from here, so it has to be set before posting.
    	oReq.SetUserData(oCallBack);
    	if(!RequestMgr.GetInstance().PostRequest(oReq))
    	{
    		nReqId = ReqIdGenerator.INVALID_REQ_ID;
    	}
    	return nReqId;
	}

    @Override
	public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
    	// Reports the response as handled without telling the caller, so no result arrives after
    	// quit starts.
    	if (this.IsPrepareToQuit()) {
    		return true;
		}
    	
    	boolean bHandled = true;
    	ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
    	JxTongProto.ErrType oRspErr = oRspInfo.Err();
    	ProcessJoinRequest oJoinReq = (ProcessJoinRequest)oReq;
    	if(oRspErr == JxTongProto.ErrType.Err_OK)
    	{
    		// 通知删除申请成功?
    		NotifyResult(oJoinReq, IProcessJoinResultCallBack.ProcessJoinResult.ProcessJoin_suc);
    	}
    	else if(oRspErr == JxTongProto.ErrType.Err_TokenErr)
    	{
    		// token过期?
    		NotifyResult(oJoinReq, IProcessJoinResultCallBack.ProcessJoinResult.ProcessJoin_err_invalid_token);
    	}
    	else if(oRspErr == JxTongProto.ErrType.Err_NotFound)
    	{
    		// 没有找到该记录?
    		// 已经处理？过期了
    		// 应该属于正常流程，忽略之
    		NotifyResult(oJoinReq, IProcessJoinResultCallBack.ProcessJoinResult.ProcessJoin_suc);
    	}
    	else
    	{
    		// With assertions off, any other error returns false and the caller's callback is not
    		// called.
    		assert false;
    		bHandled = false;
    	}
    	
    	return bHandled;
	}

	@Override
	public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
		// An invalid response returns false and does not notify the caller, the same as an
		// unhandled error code.
		assert false;
		return false;
	}

	@Override
	public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
    	if (this.IsPrepareToQuit()) {
    		return true;
		}
    	
    	ProcessJoinRequest oJoinReq = (ProcessJoinRequest)oReq;
    	NotifyResult(oJoinReq, IProcessJoinResultCallBack.ProcessJoinResult.ProcessJoin_err_network_fail);
    	return true;
	}
	
	private void NotifyResult(ProcessJoinRequest oJoinReq, IProcessJoinResultCallBack.ProcessJoinResult oResult)
	{
		// The user data must be the IProcessJoinResultCallBack stored by Async_ProcessJoin. A null
		// or different object fails here.
		IProcessJoinResultCallBack oCallBack = (IProcessJoinResultCallBack)oJoinReq.UserData();
		oCallBack.OnProcessJoinResult(oJoinReq.RequestId(), oJoinReq.ClassId(), oJoinReq.ApplyerId(), oResult);
	}
}
