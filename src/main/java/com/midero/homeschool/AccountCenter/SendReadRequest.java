/*
 * Builds the CMD_SEND_READ request from a class id, message id, token and member id, all fixed in
 * the constructor. GenMsgContent packs them into a SendReadReq, ReqCmd names the command, and
 * GetMsgContentFromBytes parses reply bytes as SendReadRsp.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class SendReadRequest extends ReqBaseOfJiaXiaoTong {
	// <editor-fold defaultstate="collapsed" desc="static">
	private final static String SENDREADREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG+".SendReadRequest";
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="property">
	private int m_nClassId;
	private int m_nMsgId;
	private String m_strToken;
    private int m_nMemberId;

	// </editor-fold>
	public SendReadRequest(int nRequestId, ProtoBufRequest.CallBackWithReqObj oCallBack
			, int nClassId, int nMsgId,String strToken,int nMemberId) {
		// The tag passed to the base class is this request's log tag.
		super(SENDREADREQUEST_TAG, nRequestId, null, oCallBack);
		m_nClassId = nClassId;
		m_nMsgId = nMsgId;
		m_strToken = strToken;
        m_nMemberId=nMemberId;
	}
	//==========================================================================
	public int ClassId() { return m_nClassId; }
	public int MsgId() { return m_nMsgId; }
	//==========================================================================
	
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		// Malformed bytes make parseFrom throw InvalidProtocolBufferException, which propagates to
		// the caller.
		JxTongProto.SendReadRsp oRsp = JxTongProto.SendReadRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.SendReadReq.Builder oBuilder = JxTongProto.SendReadReq.newBuilder();
		oBuilder.setIClassId(m_nClassId);
		oBuilder.setIMsgId(m_nMsgId);
		// Protocol-buffer string setters throw NullPointerException on null, so the token must not
		// be null.
		oBuilder.setStrToken(m_strToken);
        oBuilder.setMemberid(m_nMemberId);

		JxTongProto.SendReadReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_SEND_READ;
	}
}
