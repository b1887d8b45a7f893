/*
 * Builds a protobuf request that adds one named course to a class, using CMD_ADD_COURSE. It
 * carries the token, class id and course name, and parses the reply as AddCourseRsp.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class AddCourseRequest extends ReqBaseOfJiaXiaoTong {
	
	public AddCourseRequest(int nRequestId,ProtoBufRequest.CallBackWithReqObj oCallBack,String strToken,int nClassId,String strCourse)
	{
		// The third argument is passed as null, as in the other request classes in this package.
		super(ADDCOURSEREQUEST_TAG,nRequestId,null,oCallBack) ;
		m_strToken = strToken ;
		m_nClassId = nClassId ;
		m_strCourse =  strCourse ;
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {

		// Throws InvalidProtocolBufferException on malformed reply bytes.
		JxTongProto.AddCourseRsp oRsp = JxTongProto.AddCourseRsp.parseFrom(byteRspContent) ;
		return oRsp ;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.AddCourseReq.Builder oBuilder = JxTongProto.AddCourseReq.newBuilder() ;
		oBuilder.setStrToken(m_strToken) ;
		oBuilder.setStrCourseName(m_strCourse) ;
		oBuilder.setIClassId(m_nClassId) ;
		JxTongProto.AddCourseReq oReq = oBuilder.build() ;
		return oReq;
	}
	

	@Override
	public JxTongProto.CMD_DEF ReqCmd() { 
		return JxTongProto.CMD_DEF.CMD_ADD_COURSE ;
	}
	
	private String m_strToken ;
	private int m_nClassId ;
	private String m_strCourse  ;
	
	
	private static String ADDCOURSEREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG+".AddCourseRequest"  ;
}
