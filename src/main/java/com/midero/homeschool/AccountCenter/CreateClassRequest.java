/*
 * Carries the fields needed to create a class and turns them into the CreateClassReq protobuf sent
 * under CMD_CREATE_CLASS. GetMsgContentFromBytes parses the reply body as CreateClassRsp, and
 * malformed bytes surface as InvalidProtocolBufferException to the caller.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

public class CreateClassRequest extends ReqBaseOfJiaXiaoTong {
	private static String CREATECLASSREQUEST_TAG = "CreateClassRequest";
	public CreateClassRequest(int nRequestId, String strToken, String strCity, String strArea, 
			                  String strSchool, JxTongProto.SCHOOL_TYPE oSchoolType, String strGrade, String strClassName, 
			                  int nSchoolId, ProtoBufRequest.CallBackWithReqObj oCallBack) {
		// Passes the tag, the request id, null and the reply handler to the base request.
		super(CREATECLASSREQUEST_TAG, nRequestId, null, oCallBack);
		
		m_strCity = strCity;
		m_strArea = strArea;
		m_strSchool = strSchool;
		m_oSchoolType = oSchoolType;
		m_strGrade = strGrade;
		m_strClassName = strClassName;
		m_nSchoolId = nSchoolId;
		m_strToken = strToken;
	}
	
	public String ClassName() { return m_strClassName;} 
	
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		JxTongProto.CreateClassRsp oRsp = JxTongProto.CreateClassRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		// Generated protobuf setters reject null, so every string field must hold a value before
		// this runs.
		JxTongProto.CreateClassReq.Builder oBuilder = JxTongProto.CreateClassReq.newBuilder();
		oBuilder.setStrCity(m_strCity);
		oBuilder.setStrArea(m_strArea);
		oBuilder.setStrSchool(m_strSchool);
		// The school type goes on the wire as its enum number.
		oBuilder.setISchoolType(m_oSchoolType.getNumber());
		oBuilder.setStrGrade(m_strGrade);
		oBuilder.setStrClassName(m_strClassName);
		oBuilder.setISchoolId(m_nSchoolId);
		oBuilder.setStrToken(m_strToken);
		
		JxTongProto.CreateClassReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_CREATE_CLASS;
	}
		
	private String m_strToken;
	
	//学校信息 
	private String m_strCity = null;
	private String m_strArea = null;
	private String m_strSchool = null;
	private JxTongProto.SCHOOL_TYPE m_oSchoolType;
	private String m_strGrade = null;
	private String m_strClassName = null;
	private int m_nSchoolId;	
}
