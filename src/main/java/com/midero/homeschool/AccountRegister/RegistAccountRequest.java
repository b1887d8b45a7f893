/*
 * Wraps the registration call as a protobuf request. The constructor stores phone, password, name
 * and SMS code. GenMsgContent builds a SendRegistReq from these values, ReqCmd tags it
 * CMD_SENDREGIST, and GetMsgContentFromBytes parses the reply into the SendRegistRsp that
 * AccountRegister later casts back.
 */
package com.midero.homeschool.AccountRegister;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

// 注册请求: proto-请求 以及 解析 proto-反馈
public class RegistAccountRequest extends ReqBaseOfJiaXiaoTong{

	public RegistAccountRequest(int nRequestId, String strPhone, String strPwd, String strName, String strSmsCode, ProtoBufRequest.CallBack oCallBack){
		super(REGISTACCOUNTREQUEST_TAG, nRequestId, null, oCallBack);
		
		m_strPhone = strPhone;
		m_strPwd = strPwd;
		m_strAccName = strName;
		m_strSmsCode = strSmsCode;
	}
	
	// Protocol接口1:解析反馈的包
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
		// parseFrom throws InvalidProtocolBufferException on malformed bytes, and the exception
		// propagates to the caller.
		JxTongProto.SendRegistRsp oRsp = JxTongProto.SendRegistRsp.parseFrom(byteRspContent);
		return oRsp;
	}
	
	// Protocol接口2:生成发送的包
	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.SendRegistReq.Builder oBuilder = JxTongProto.SendRegistReq.newBuilder();
		// Generated protobuf setters throw NullPointerException on null, so all four strings must
		// be non-null when the message is built.
		oBuilder.setStrName(m_strAccName);

		oBuilder.setStrPhone(m_strPhone);
		oBuilder.setStrPassword(m_strPwd);
		oBuilder.setStrVerifyCode(m_strSmsCode);
		// Both fields are set to -1 on every request; no constructor argument supplies them.
		oBuilder.setIConId(-1);
		oBuilder.setIGender(-1);

		JxTongProto.SendRegistReq oReq = oBuilder.build(); 
		return oReq;
	}
	
    @Override
    public JxTongProto.CMD_DEF ReqCmd() {
        return JxTongProto.CMD_DEF.CMD_SENDREGIST;
    }
	
	// 标志
	static private String REGISTACCOUNTREQUEST_TAG = "RegistAccountRequest";

	// 填充包的数据
	private String m_strAccName;
	private String m_strPwd;
	private String m_strPhone;
	private String m_strSmsCode;
}
