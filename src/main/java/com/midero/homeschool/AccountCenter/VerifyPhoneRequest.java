/*
 * Asks the server whether a phone number is already registered. It sends a CheckPhoneRegisteredReq
 * under CMD_CHECK_PHONE_REGISTERED and parses the reply as CheckPhoneRegisteredRsp.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class VerifyPhoneRequest extends ReqBaseOfJiaXiaoTong {
	
	public VerifyPhoneRequest(int nRequestId, String strPhone, ProtoBufRequest.CallBackWithReqObj oCallBack) {
		super(VERIFYPHONEREQUEST_TAG, nRequestId, null, oCallBack);
		m_strPhone = strPhone;
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		
		// Malformed bytes make parseFrom throw InvalidProtocolBufferException, which is passed up
		// to the caller.
		JxTongProto.CheckPhoneRegisteredRsp oRsp = JxTongProto.CheckPhoneRegisteredRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.CheckPhoneRegisteredReq.Builder builder = JxTongProto.CheckPhoneRegisteredReq.newBuilder();
		builder.setPhone(m_strPhone);
		JxTongProto.CheckPhoneRegisteredReq oReq = builder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_CHECK_PHONE_REGISTERED;
	}
	
	private static String VERIFYPHONEREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".VerifyPhoneRequest";
	private String m_strPhone;
}
