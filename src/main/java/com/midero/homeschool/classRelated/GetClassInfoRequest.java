/*
 * Builds the GetClassInfoReq message sent under CMD_GETCLASSINFO and parses the GetClassInfoRsp
 * reply bytes. The constructor you call fixes the lookup key. The two int overloads look a class
 * up by id, and the two String overloads look it up by invite code. m_bUseInviteCode records which
 * was chosen, so GenMsgContent sets exactly one of those fields beside the token. The overloads in
 * each pair differ only in callback type.
 */
package com.midero.homeschool.classRelated;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

public class GetClassInfoRequest extends ReqBaseOfJiaXiaoTong
{
	private static String GETCLASSINFOREQUEST_TAG = "GetClassInfoRequest";
	private String m_strToken;
	/**
	 * Stays null for requests built with a class id.
	 */
	private String m_strInviteCode = null;
	/**
	 * Stays -1 for requests built with an invite code, so ClassId() then returns -1.
	 */
	private int m_nClassId = -1;
	private boolean m_bUseInviteCode = false;
	
	public GetClassInfoRequest(int nRequestId, String strToken, int nClassId, ProtoBufRequest.CallBack oCallBack)
	{
		super(GETCLASSINFOREQUEST_TAG, nRequestId, null, oCallBack);
		m_strToken = strToken;
		m_nClassId = nClassId;
		m_bUseInviteCode = false;
	}
	
	public GetClassInfoRequest(int nRequestId, String strToken, int nClassId, ProtoBufRequest.CallBackWithReqObj oCallBack)
	{
		super(GETCLASSINFOREQUEST_TAG, nRequestId, null, oCallBack);
		m_strToken = strToken;
		m_nClassId = nClassId;
		m_bUseInviteCode = false;
	}
	
	public GetClassInfoRequest(int nRequestId, String strToken, String strInviteCode, ProtoBufRequest.CallBack oCallBack)
	{
		super(GETCLASSINFOREQUEST_TAG, nRequestId, null, oCallBack);
		m_strToken = strToken;
		m_strInviteCode = strInviteCode;
		m_bUseInviteCode = true;
	}
	
	public GetClassInfoRequest(int nRequestId, String strToken, String strInviteCode, ProtoBufRequest.CallBackWithReqObj oCallBack)
	{
		super(GETCLASSINFOREQUEST_TAG, nRequestId, null, oCallBack);
		m_strToken = strToken;
		m_strInviteCode = strInviteCode;
		m_bUseInviteCode = true;
	}
	
	public int ClassId()
	{
		return m_nClassId;
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException
	{
		// Malformed bytes make parseFrom throw InvalidProtocolBufferException, which passes to the
		// caller.
		JxTongProto.GetClassInfoRsp oRsp = JxTongProto.GetClassInfoRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent()
	{
		JxTongProto.GetClassInfoReq.Builder oBuilder = JxTongProto.GetClassInfoReq.newBuilder();
		oBuilder.setStrToken(m_strToken);
		// Example: built with class id 42, the message carries the token and iClassId 42 and no
		// invite code; built with an invite code, the class id field is left unset.
		if(false == m_bUseInviteCode)
		{
			oBuilder.setIClassId(m_nClassId);
		}
		else
		{
			oBuilder.setStrInviteCode(m_strInviteCode);
		}
		JxTongProto.GetClassInfoReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd()
	{
		return JxTongProto.CMD_DEF.CMD_GETCLASSINFO;
	}

}
