/*
 * Builds the reset-password request from a phone number, an SMS verification code and a new
 * password, and parses the reply bytes into a ResetPassworkRsp. ReqCmd reports CMD_RESET_PASSWORD
 * as the command for this request.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class ResetPassworkRequest extends ReqBaseOfJiaXiaoTong
{
	/**
	 * Tag made by appending the class name to the shared home-school tag.
	 */
	private static String RESETPWD_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".ResetPassworkRequest";
	private String m_strPhone;
	private String m_strSmsCode;
	private String m_strNewPwd;
	public ResetPassworkRequest(
								int nReqId,
								ProtoBufRequest.CallBackWithReqObj oCallBack,
								String strPhone,
								String strSmsCode,
								String strNewPwd
								)
	{
		super(RESETPWD_TAG, nReqId, null, oCallBack);
		m_strPhone = strPhone;
		m_strSmsCode = strSmsCode;
		m_strNewPwd = strNewPwd;
	}
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException
	{
		// parseFrom throws InvalidProtocolBufferException on malformed bytes, and the exception is
		// passed on to the caller.
		JxTongProto.ResetPassworkRsp oRsp = JxTongProto.ResetPassworkRsp.parseFrom(byteRspContent);
		return oRsp;
	}
	@Override
	public AbstractMessageLite GenMsgContent()
	{
			// The three strings stored by the constructor are copied into the builder; generated
			// protobuf setters throw NullPointerException on null, so none of them may be null.
			JxTongProto.ResetPassworkReq.Builder oBuilder = JxTongProto.ResetPassworkReq.newBuilder();
			oBuilder.setStrPhone(m_strPhone);
			oBuilder.setStrVerifyCode(m_strSmsCode);
			oBuilder.setStrNewPwd(m_strNewPwd);
			JxTongProto.ResetPassworkReq oReq = oBuilder.build();
			return oReq;
	}
	@Override
	public JxTongProto.CMD_DEF ReqCmd()
	{
		return JxTongProto.CMD_DEF.CMD_RESET_PASSWORD;
	}

}
