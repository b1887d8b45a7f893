/*
 * Builds the protobuf request that sends one class-join decision to the server, and parses the
 * server's reply. The values given to the constructor are stored and only read when GenMsgContent
 * builds the message; the command code from ReqCmd identifies the call. ClassId and ApplyerId give
 * back two of those values, so code that receives this request object in a callback can tell which
 * application it carried.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

public class ProcessJoinRequest extends ReqBaseOfJiaXiaoTong{
	private static String PROCESSJOINREQUEST_TAG = "ProcessJoinRequest";
	private String m_strToken;
	private int m_nJoinApplyerId;
	private int m_nClassId;
	private boolean m_bAllowJoin;
	private int		m_nMemberId;
	/**
	 * The member id comes before the allow flag here, but it is written as the last field of the
	 * message; swapping these two arguments at a call site would not be caught by the compiler for
	 * the int ones.
	 */
	public ProcessJoinRequest(int nRequestId,String strToken,int nJoinApplyerId,int nClassId,int nMemberdId,boolean bAllowJoin,ProtoBufRequest.CallBackWithReqObj oCallBack) {
		super(PROCESSJOINREQUEST_TAG, nRequestId,null, oCallBack);
		this.m_strToken = strToken;
		this.m_nJoinApplyerId = nJoinApplyerId;
		this.m_nClassId = nClassId;
		this.m_nMemberId = nMemberdId;
		this.m_bAllowJoin = bAllowJoin;
	}
	
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		JxTongProto.ProcessJionRequestRsp oRsp = JxTongProto.ProcessJionRequestRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.ProcessJionRequestReq.Builder  oBuilder = JxTongProto.ProcessJionRequestReq.newBuilder();
		oBuilder.setStrToken(m_strToken);
		oBuilder.setIClassId(m_nClassId);
		// The applicant's id is sent in the IRequestAccountId field.
		oBuilder.setIRequestAccountId(m_nJoinApplyerId);
		// The allow or deny decision is sent in the BResult field.
		oBuilder.setBResult(m_bAllowJoin);
		oBuilder.setMemberid(m_nMemberId);
		JxTongProto.ProcessJionRequestReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_PROCESS_JION_CLASS_REQUEST;
	}

	public int ClassId(){
		return this.m_nClassId;
	}
	
	public int ApplyerId(){
		return this.m_nJoinApplyerId;
	}

}
