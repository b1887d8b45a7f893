/*
 * Carries a phone number and password for the login command: GenMsgContent packs them into a
 * LoginReq, ReqCmd selects CMD_LOGIN, and replies are parsed into a LoginRsp.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto.CMD_DEF;
import com.midero.homeschool.JxTongProto.LoginReq;
import com.midero.homeschool.JxTongProto.LoginRsp;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest.CallBackWithReqObj;

public class LoginRequest extends ReqBaseOfJiaXiaoTong {

	/**
	 * The log tag nests this request under the shared home-school tag, joined by a dot.
	 */
	private static String LOGINREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG 
			+ "." +  "LoginRequest";
	
	private String m_strPhone;
	private String m_strPwd;	
	
	public LoginRequest(int nReqId,  
			CallBackWithReqObj oCallBack, String strPhone, String strPwd) {
		super(LOGINREQUEST_TAG, nReqId, null, oCallBack);
		m_strPhone = strPhone;
		m_strPwd = strPwd;
	}
	
	/**
	 * Only the phone has a getter; the password is read solely by GenMsgContent.
	 */
	public String Phone() {
		return m_strPhone;
	}
	
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
		LoginRsp oRsp = LoginRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		LoginReq.Builder oBuilder = LoginReq.newBuilder();
		oBuilder.setStrPhone(m_strPhone);
		oBuilder.setStrPassWork(m_strPwd);
		LoginReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public CMD_DEF ReqCmd() {
		return CMD_DEF.CMD_LOGIN;
	}

}
