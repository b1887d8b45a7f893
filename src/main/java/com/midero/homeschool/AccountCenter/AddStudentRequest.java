/*
 * Builds a protobuf request that adds one student to a class, keyed by the parent's phone number,
 * using CMD_ADD_STUDENT. It can also ask for an invite code to be sent, and parses the reply as
 * AddStudentNumberRsp. Accessors expose the class, student name and phone that were sent.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

public class AddStudentRequest extends ReqBaseOfJiaXiaoTong {

		/**
		 * The callback comes last in this constructor, unlike in AddCourseRequest where it comes
		 * second.
		 */
		public AddStudentRequest(int nReqId,String strToken,int nClassId,String strStudentName,String strParentPhone,boolean bNeedSendInviteCode,ProtoBufRequest.CallBackWithReqObj oCallBack)
	{
		super(ADDSTUDENTREQUEST_TAG,nReqId,null,oCallBack) ;
		m_strToken = strToken ;
		m_nClassId = nClassId ;
		m_strStudentName = strStudentName ;
		m_bNeedSendICode = bNeedSendInviteCode ;
		m_strParentPhone = strParentPhone ;
	}
	
	public int ClassId()
	{
		return m_nClassId ;
	}
	
	public String StudentName()
	{
		return m_strStudentName ;
	}
	
	public String ParentPhone()
	{
		return m_strParentPhone ;
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		
		JxTongProto.AddStudentNumberRsp oRsp = JxTongProto.AddStudentNumberRsp.parseFrom(byteRspContent) ;
		return oRsp ;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.AddStudentNumberReq.Builder oBuilder = JxTongProto.AddStudentNumberReq.newBuilder() ;
		oBuilder.setStrToken(m_strToken) ;
		oBuilder.setIClassId(m_nClassId) ;
		// The parent phone goes into the father-phone field of the request.
		oBuilder.setStrFatherPhone(m_strParentPhone) ;
		oBuilder.setBNeedSendInviteCode(m_bNeedSendICode);
		oBuilder.setStrStudentName(m_strStudentName) ;
		JxTongProto.AddStudentNumberReq oReq = oBuilder.build() ;
		return oReq ;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_ADD_STUDENT ;
	}
	
	private String m_strToken ;
	private int m_nClassId ;
	private boolean m_bNeedSendICode ;
	private String m_strStudentName ;
	private String m_strParentPhone ;
	
	/**
	 * The log tag is the bare class name, without the GlobalDefine.HOME_SCHOOL_TAG prefix.
	 */
	private static String ADDSTUDENTREQUEST_TAG = "AddStudentRequest"  ;

}
