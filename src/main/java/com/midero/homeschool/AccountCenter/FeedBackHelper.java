/*
 * Submits user feedback to the server and reports the outcome through IFeedBackCallBack.
 * Async_CommitFeedBack takes a fresh request id, builds a FeedBackRequest with the account's
 * token, and posts it to the request manager. The inner FeedBackCallBack then maps the network
 * outcome or the reply's error code to an enumFeedBackResult, tagged with that same request id.
 * Both reporting paths skip the caller once the helper is preparing to quit.
 */
package com.midero.homeschool.AccountCenter;

import android.util.Log;

import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

/**
 * 本类只有1个api，提交用户意见或反馈
 * 
 *
 */
public class FeedBackHelper extends AccountBaseHelper {
	private final String FEEDBACKHELPER_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".FeedBackHelper";
	
	public FeedBackHelper(AccountInfo oAccountInfo) {
		m_oAccountInfo = oAccountInfo;
	}
		

	/**
	 * 提交用户意见
	 * @param strFeedBackContent 提交的反馈意见的内容
	 * @param strContact 联系方式
	 * @param oCallBack
	 * @return 请求id
	 */
	public int Async_CommitFeedBack(String strFeedBackContent, String strContact, IFeedBackCallBack oCallBack){
		
		// The id is generated before posting so the caller can match it against the later
		// callback, which passes back oReq.RequestId().
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		FeedBackRequest oReq = new FeedBackRequest(nReqId, new FeedBackCallBack(oCallBack) 
										, m_oAccountInfo.Token(), strFeedBackContent, strContact);

		
		// If the manager refuses the request, the caller gets INVALID_REQ_ID instead of the
		// generated id.
		if(!RequestMgr.GetInstance().PostRequest(oReq)) {
			return ReqIdGenerator.INVALID_REQ_ID;
		}
		
		return nReqId;
	}
	
	
	private class FeedBackCallBack implements ProtoBufRequest.CallBackWithReqObj {		
		public FeedBackCallBack(IFeedBackCallBack oCallBack){
			m_oCallBack = oCallBack;
		}
		
		@Override
		public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
			// While the helper is shutting down, the result is dropped and true is returned, so
			// the caller's callback is never invoked.
			if(FeedBackHelper.this.IsPrepareToQuit()){
				return true;
			}
			
			ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
			//FeedBack没有回传任何数据，直接比较错误码即可 
			JxTongProto.ErrType oRspErr = oRspInfo.Err();
			// Err_OK and Err_TokenErr map to their own results. Any other code is logged and
			// reported to the caller as a failed request.
			if(oRspErr == JxTongProto.ErrType.Err_OK){
				//提交反馈意见成功
				m_oCallBack.OnFeedBackResult(oReq.RequestId(), IFeedBackCallBack.enumFeedBackResult.ERR_SUC);
			} else if(oRspErr == JxTongProto.ErrType.Err_TokenErr) {
				m_oCallBack.OnFeedBackResult(oReq.RequestId(), IFeedBackCallBack.enumFeedBackResult.ERR_INVALID_TOKEN);
			} else{
				assert false;
				Log.e(FEEDBACKHELPER_TAG, "FeedBack rsp return invalid errcode");
				m_oCallBack.OnFeedBackResult(oReq.RequestId(), IFeedBackCallBack.enumFeedBackResult.ERR_NETWORK_FAIL);
			}	
			return true;
		}

		@Override
		public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
			assert false;
			return false;
		}

		@Override
		public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
			if(FeedBackHelper.this.IsPrepareToQuit()){
				return true;
			}
			
			Log.w(FEEDBACKHELPER_TAG, "FeedBack err with network");
			m_oCallBack.OnFeedBackResult(oReq.RequestId(), IFeedBackCallBack.enumFeedBackResult.ERR_NETWORK_FAIL);
			return true;
		}
		
		private IFeedBackCallBack m_oCallBack;
	}
	
	private AccountInfo m_oAccountInfo;
}
