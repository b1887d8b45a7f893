/*
 * Builds the GetSchoolReq message for CMD_GETSCHOOL from a token, city and area, and parses reply
 * bytes into GetSchoolRsp; SchoolSearcher creates one per Async_GetSchools call and passes itself
 * as the callback.
 */
package com.midero.homeschool.classRelated;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

public class GetSchoolsRequest extends ReqBaseOfJiaXiaoTong
{
	private static String GETSCHOOLSREQUEST_TAG = "GetSchoolsRequest";
	private String m_strToken;
	private String m_strCity;
	private String m_strArea;
	
	public GetSchoolsRequest(int nRequestId, String strToken, String strCity, String strArea, ProtoBufRequest.CallBack oCallBack)
	{
		super(GETSCHOOLSREQUEST_TAG, nRequestId, null, oCallBack);
		m_strToken = strToken;
		m_strCity = strCity;
		m_strArea = strArea;
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException
	{
		// Malformed bytes make parseFrom throw InvalidProtocolBufferException to the caller.
		JxTongProto.GetSchoolRsp oRsp = JxTongProto.GetSchoolRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent()
	{
		JxTongProto.GetSchoolReq.Builder oBuilder = JxTongProto.GetSchoolReq.newBuilder();
		// All three fields are set unconditionally; generated protobuf setters throw
		// NullPointerException on a null token, city or area.
		oBuilder.setStrToken(m_strToken);
		oBuilder.setStrCity(m_strCity);
		oBuilder.setStrArea(m_strArea);
		JxTongProto.GetSchoolReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd()
	{
		return JxTongProto.CMD_DEF.CMD_GETSCHOOL;
	}

}
