/*
 * Builds the request that asks the server for the list of cities, and parses its reply. The only
 * input is the account token, which GenMsgContent puts into a GetCitysReq sent under CMD_GETCITYS.
 * GetMsgContentFromBytes decodes the reply as GetCitysRsp.
 */
package com.midero.homeschool.classRelated;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

public class GetCitysRequest extends ReqBaseOfJiaXiaoTong {

	private static String GETCITYSREQUEST_TAG = "GetCitysRequest";
	private String m_strToken = "";
	
	public GetCitysRequest(int nRequestId, String strToken, ProtoBufRequest.CallBack oCallBack) {
		super(GETCITYSREQUEST_TAG, nRequestId, null, oCallBack);
		m_strToken = strToken;
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
		// Malformed bytes make parseFrom throw InvalidProtocolBufferException, which propagates to
		// the caller.
		JxTongProto.GetCitysRsp oRsp = JxTongProto.GetCitysRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.GetCitysReq.Builder oBuilder = JxTongProto.GetCitysReq.newBuilder();
		// A null token makes the generated setter throw NullPointerException.
		oBuilder.setStrToken(m_strToken);
		JxTongProto.GetCitysReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_GETCITYS;
	}
	
}
