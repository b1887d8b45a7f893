/*
 * Builds the request that asks the server for the areas of a city, and parses its reply. The token
 * and city given to the constructor become a GetAreasReq in GenMsgContent, sent under
 * CMD_GETAREAS. GetMsgContentFromBytes decodes the reply as GetAreasRsp.
 */
package com.midero.homeschool.classRelated;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

public class GetAreasRequest extends ReqBaseOfJiaXiaoTong {
	
	private static String GETAREASREQUEST_TAG = "GetAreasRequest";
	private String m_strToken = null;
	private String m_strCity = null;

	public GetAreasRequest(int nRequestId, String strToken, String strCity, ProtoBufRequest.CallBack oCallBack) {
		super(GETAREASREQUEST_TAG, nRequestId, null, oCallBack);
		m_strToken = strToken;
		m_strCity = strCity;
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		// Malformed bytes make parseFrom throw InvalidProtocolBufferException, which propagates to
		// the caller.
		JxTongProto.GetAreasRsp oRsp= JxTongProto.GetAreasRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.GetAreasReq.Builder oBuilder = JxTongProto.GetAreasReq.newBuilder();
		// The generated string setters reject null, so a null token or city throws
		// NullPointerException here.
		oBuilder.setStrToken(m_strToken);
		oBuilder.setStrCity(m_strCity);
		JxTongProto.GetAreasReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_GETAREAS;
	}
	
}
