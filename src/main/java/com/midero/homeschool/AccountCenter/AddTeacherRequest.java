/*
 * Builds a protobuf request that adds one teacher to a class, using CMD_ADD_TEACHER. The courses
 * are joined into a single string, and a force flag asks the server to overwrite an existing
 * entry. The reply is parsed as AddTeacherNumberRsp, and accessors expose every value that was
 * sent.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest;

import java.util.ArrayList;

public class AddTeacherRequest extends ReqBaseOfJiaXiaoTong {
	
	/**
	 * The class id comes before the token here, which is the reverse of the other request
	 * constructors.
	 */
	public AddTeacherRequest(int nReqId,int nClassId,String strToken, ArrayList<String> oArrCourses,String strName,String strPhone,boolean bNeedSendICode, boolean bForceAdd,ProtoBufRequest.CallBackWithReqObj oCallBack)
	{
		super(ADDTEACHERREQUEST_TAG,nReqId,null,oCallBack) ;
		m_nClassId = nClassId ;
		m_strToken = strToken ;
		m_strTeacherName = strName ;
		m_strPhone = strPhone ;
		m_bNeedSendICode = bNeedSendICode ;
		m_oArrCourses = oArrCourses ;
		m_bForceAdd = bForceAdd ;
	}

	public int ClassId()
	{
		return m_nClassId ;
	}
	
	public ArrayList<String> Courses()
	{
		return m_oArrCourses ;
	}
	
	public String TeacherName()
	{
		return m_strTeacherName ;
	}
	public String TeacherPhone()
	{
		return m_strPhone ;
	}
	
	/**
	 * True when the request sets forceOverwrite, so the server overwrites an existing entry
	 * instead of keeping it.
	 */
	public boolean ForceAdd()
	{
		return m_bForceAdd ;
	}
	
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		JxTongProto.AddTeacherNumberRsp oRsp = JxTongProto.AddTeacherNumberRsp.parseFrom(byteRspContent) ;
		return oRsp ;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.AddTeacherNumberReq.Builder oBuilder = JxTongProto.AddTeacherNumberReq.newBuilder() ;
		oBuilder.setStrToken(m_strToken) ;
		oBuilder.setIClassId(m_nClassId) ;
		// ClassMemInfo joins the course list into one string. A null result is sent as "".
		String strCourses = ClassMemInfo.GetCombineStrFromCoursesArr(m_oArrCourses) ;
		oBuilder.setStrCouseName(strCourses == null ? "" : strCourses) ;
		oBuilder.setStrTeacherName(m_strTeacherName) ;
		oBuilder.setStrPhone(m_strPhone) ;
		oBuilder.setBNeedSendInviteCode(m_bNeedSendICode) ;
		// The force flag is sent in the forceOverwrite field.
		oBuilder.setForceOverwrite(m_bForceAdd) ;
		JxTongProto.AddTeacherNumberReq oReq = oBuilder.build() ;
		return oReq  ;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_ADD_TEACHER ;
	}

	
	private String m_strToken ;
	private int m_nClassId ;
	private boolean m_bNeedSendICode ;
	private String m_strTeacherName ;
	private String m_strPhone ;
	private ArrayList<String> m_oArrCourses ;
	private  boolean m_bForceAdd ;
	
	private static String ADDTEACHERREQUEST_TAG = "AddTeacherRequest";
}
