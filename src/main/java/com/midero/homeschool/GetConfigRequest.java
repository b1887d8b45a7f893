/*
 * Describes the config request sent to the server. The request body is an empty GetConfigReq
 * tagged CMD_GET_CONFIG, and the reply bytes are parsed into a GetConfigRsq for GetConfigHelper.
 */
package com.midero.homeschool;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.network.common.ProtoBufRequest;

public class GetConfigRequest extends ReqBaseOfJiaXiaoTong {

	private static String GETCONFIGREQUEST_TAG = "GetConfigRequest";
	
	public GetConfigRequest(int nRequestId, ProtoBufRequest.CallBackWithReqObj oCallBack) {
		super(GETCONFIGREQUEST_TAG, nRequestId, null, oCallBack);
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		// Malformed bytes throw InvalidProtocolBufferException, which propagates to whoever
		// invoked this parser.
		JxTongProto.GetConfigRsq oRsp = JxTongProto.GetConfigRsq.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		// No fields are set, so the command id alone identifies the request.
		JxTongProto.GetConfigReq.Builder oBuilder = JxTongProto.GetConfigReq.newBuilder();
		JxTongProto.GetConfigReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_GET_CONFIG;
	}

}
