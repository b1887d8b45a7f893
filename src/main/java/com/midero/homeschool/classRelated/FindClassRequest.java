/*
 * Builds the request that asks the server for the classes of a school and grade, and parses its
 * reply. GenMsgContent turns the stored token, school id and grade into a FindClassWithSchoolReq,
 * sent under CMD_FIND_CLASS_WITH_SCHOOL. GetMsgContentFromBytes decodes the reply bytes as
 * FindClassWithSchoolRsp, the type ClassSearcher casts the content to.
 */
package com.midero.homeschool.classRelated;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

public class FindClassRequest extends ReqBaseOfJiaXiaoTong{
	
	private static String FINDCLASSREQUEST_TAG = "FindClassRequest";
	private String m_strToken = null;
	private int m_nSchoolId;
	private String m_strGrade = "";

	public FindClassRequest(int nRequestId, String strToken, int nSchoolId, String strGrade,
			ProtoBufRequest.CallBack oCallBack) {
		super(FINDCLASSREQUEST_TAG, nRequestId, null, oCallBack);
		m_nSchoolId = nSchoolId;
		m_strGrade = strGrade;
		m_strToken = strToken;
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		// Malformed bytes make parseFrom throw InvalidProtocolBufferException, which propagates to
		// the caller.
		JxTongProto.FindClassWithSchoolRsp oRsp = JxTongProto.FindClassWithSchoolRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.FindClassWithSchoolReq.Builder oBuilder = JxTongProto.FindClassWithSchoolReq.newBuilder();
		oBuilder.setISchoolId(m_nSchoolId);
		oBuilder.setStrGrade(m_strGrade);
		// The generated string setters reject null, so a null token or grade throws
		// NullPointerException here.
		oBuilder.setStrToken(m_strToken);
		JxTongProto.FindClassWithSchoolReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_FIND_CLASS_WITH_SCHOOL;
	}

}
