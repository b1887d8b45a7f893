/*
 * Builds a VerifyPwdReq protobuf message with an account id and a password, sends it under
 * CMD_VERIFY_PWD, and parses the reply bytes as VerifyPwdRsp for the base request class.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class VerifyPasswordRequest extends ReqBaseOfJiaXiaoTong {
	
	public VerifyPasswordRequest(int nRequestId, ProtoBufRequest.CallBackWithReqObj oCallBack, int accountId, String password) {
		super(VERIFYPASSWORKREQUEST_TAG, nRequestId, null, oCallBack);
		
		m_accountId = accountId;
		m_strPwd = password;
	}
	
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		
		// Malformed bytes make parseFrom throw InvalidProtocolBufferException, which propagates to
		// whoever calls this method.
		JxTongProto.VerifyPwdRsp oRsp = JxTongProto.VerifyPwdRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.VerifyPwdReq.Builder builder = JxTongProto.VerifyPwdReq.newBuilder();
		// The stored id and password are copied into a new message each time this is called, so
		// repeated calls yield equal messages.
		builder.setAccountid(m_accountId);
		builder.setPwd(m_strPwd);
		JxTongProto.VerifyPwdReq oReq = builder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_VERIFY_PWD;
	}
	
	private static String VERIFYPASSWORKREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".VerifyPasswordRequest";
	private int m_accountId;
	private String m_strPwd;
}
