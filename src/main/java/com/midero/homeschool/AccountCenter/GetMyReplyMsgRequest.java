/*
 * Builds the network request that asks the server for the user's reply messages in one class,
 * starting after a given reply time. The constructor stores the token, class id and time.
 * GenMsgContent packs them into a GetMyReplyMsgReq protobuf, and ReqCmd tags that message with
 * CMD_GET_MY_REPLY_MSG. When the server answers, GetMsgContentFromBytes turns the raw bytes back
 * into a GetMyReplyMsgRsp.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

public class GetMyReplyMsgRequest extends ReqBaseOfJiaXiaoTong{
	private String m_strToken;
	
	private int m_nClassId;
	private int m_nLastReplyTime;
	
	public int ClassId(){
		return m_nClassId;
	}
	
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		// parseFrom throws InvalidProtocolBufferException when the bytes are not a valid
		// GetMyReplyMsgRsp, and the exception goes up to the caller unchanged.
		JxTongProto.GetMyReplyMsgRsp oRsp = JxTongProto.GetMyReplyMsgRsp.parseFrom(byteRspContent);
		return oRsp;
	}
	
	public int LastReplyTime(){
		return m_nLastReplyTime;
	}
	
	public GetMyReplyMsgRequest(int nRequestId,String strToken,int nClassId,int nLastReplyTime,ProtoBufRequest.CallBackWithReqObj oCallBack){
		// The base class gets this class's tag, the request id and the callback, with null for the
		// third argument.
		super(GETMYREPLYMSGREQUEST_TAG,nRequestId,null,oCallBack);
		m_strToken = strToken;
		m_nClassId = nClassId;
		m_nLastReplyTime = nLastReplyTime;
	}
	
	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.GetMyReplyMsgReq.Builder oBuilder = JxTongProto.GetMyReplyMsgReq.newBuilder();
		oBuilder.setStrToken(m_strToken);
		oBuilder.setIClassId(m_nClassId);
		oBuilder.setILastReplyTime(m_nLastReplyTime);
		JxTongProto.GetMyReplyMsgReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_GET_MY_REPLY_MSG;
	}
	
	private static String GETMYREPLYMSGREQUEST_TAG = "GetMyReplyMsgRequest";
}
