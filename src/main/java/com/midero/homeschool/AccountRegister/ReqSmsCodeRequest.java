/*
 * Builds the SMS-code request for the same flow, carrying only the phone number. It sends a
 * SendVerifySMSReq under CMD_SEND_VERIFYSMS and parses the reply into SendVerifySMSRsp for the
 * base class to hand back.
 */
package com.midero.homeschool.AccountRegister;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

// 请求验证短信: proto - 请求 与 解析 proto - 反馈
public class ReqSmsCodeRequest extends  ReqBaseOfJiaXiaoTong{

	public ReqSmsCodeRequest(int nReqId, String strPhone, ProtoBufRequest.CallBack oCallBack) {
		super(REQSMSCODEREQUEST_TAG, nReqId, null, oCallBack);
		m_strPhone = strPhone;
	}
	
	// Protocol接口1:解析反馈的包
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
		// Malformed bytes make parseFrom throw InvalidProtocolBufferException.
		JxTongProto.SendVerifySMSRsp oRsp = JxTongProto.SendVerifySMSRsp.parseFrom(byteRspContent);
		return oRsp;
	}
	
	// Protocol接口2:生成发送的包
	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.SendVerifySMSReq.Builder oBuilder = JxTongProto.SendVerifySMSReq.newBuilder();
		
		// 手机号
		oBuilder.setStrPhone(m_strPhone);
		
		JxTongProto.SendVerifySMSReq oReq = oBuilder.build();
		return oReq;
	}

    @Override
    public JxTongProto.CMD_DEF ReqCmd() {
        return JxTongProto.CMD_DEF.CMD_SEND_VERIFYSMS;
    }
    
	// 标志
	static private String REQSMSCODEREQUEST_TAG = "ReqSmsCodeRequest";
	
	// 请求的变量: 手机号
	private String m_strPhone;
}
