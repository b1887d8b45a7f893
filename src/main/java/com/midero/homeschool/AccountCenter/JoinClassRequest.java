/*
 * Describes one join-class call to the server: which class, which role, and either the student for
 * a parent join or the course for a teacher join. The private constructor is reached only through
 * the two factory methods, which fix the role type and set the teacher flag. GenMsgContent then
 * serializes the fields into a JoinClassReq under CMD_JOIN_CLASS, and replies are parsed as
 * JoinClassRsp. The getters let the helper recover a request's context when its response arrives.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto.CMD_DEF;
import com.midero.homeschool.JxTongProto.JoinClassReq;
import com.midero.homeschool.JxTongProto.JoinClassRsp;
import com.midero.homeschool.JxTongProto.RoleType;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.network.common.ProtoBufRequest.CallBackWithReqObj;

public class JoinClassRequest extends ReqBaseOfJiaXiaoTong {
	private static String JOINCLASSREQUEST_TAG = "JoinClassRequest";
	
	private String m_strToken;
	private RoleType m_oRoleType;
	/**
	 * Chooses whether the student or the subject is sent; set only by SetStudentRelated or
	 * SetSubject.
	 */
	private boolean m_bIsTeacherJoin = false;
	private int m_nClassId;
	private String m_strStudent;
	private String m_strSubject;
	private String m_strMyIs;
	private String m_strRealName;
		
	private JoinClassRequest(int nRequestId, String strToken, RoleType oRoleType, int nClassId, String strMyIs, String strRealName, 
			CallBackWithReqObj oCallBack) {
		super(JOINCLASSREQUEST_TAG, nRequestId, null, oCallBack);
		
		m_strToken = strToken;
		m_oRoleType = oRoleType;
		m_nClassId = nClassId;
		m_strMyIs = strMyIs;
		m_strRealName = strRealName;
	}
	
	/**
	 * Parent joins always use ROLETYPE_FATHER as the role type.
	 */
	public static JoinClassRequest CreateJoinClassInfoAsParent(int nRequestId, 
																								String strStudent, String strToken, int nClassId, String strMyIs, String strRealName,
																								CallBackWithReqObj oCallBack) {
		JoinClassRequest oReq = new JoinClassRequest(nRequestId, strToken, RoleType.ROLETYPE_FATHER, nClassId, strMyIs, strRealName, oCallBack);
		oReq.SetStudentRelated(strStudent);
		return oReq;
	}
	
	public static JoinClassRequest CreateJoinClassInfoAsTeacher(int nRequestId, 
			String strSubject, String strToken, int nClassId, String strMyIs, String strRealName,
			CallBackWithReqObj oCallBack) {
		JoinClassRequest oReq = new JoinClassRequest(nRequestId, strToken, RoleType.ROLETYPE_TEACHER, nClassId, strMyIs, strRealName, oCallBack);
		oReq.SetSubject(strSubject);
		return oReq;
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
		JoinClassRsp oRsp = JoinClassRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JoinClassReq.Builder oBuilder = JoinClassReq.newBuilder();
		oBuilder.setStrToken(m_strToken);
		oBuilder.setIClassId(m_nClassId);
		// The role enum travels as its numeric protocol value.
		oBuilder.setIRoleType(m_oRoleType.getNumber());
		oBuilder.setStrMyIs(m_strMyIs);
		oBuilder.setStrRealName(m_strRealName);
		// Only one of course or student is set, matching the teacher flag; the other field is left
		// unset in the message.
		if (m_bIsTeacherJoin) {
			oBuilder.setStrCourse(m_strSubject);
		}
		else {
			oBuilder.setStrStudent(m_strStudent);
		}
		JoinClassReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public CMD_DEF ReqCmd() {
		return CMD_DEF.CMD_JOIN_CLASS;
	}
	
	public int ClassId() {
		return m_nClassId;
	}
	
	public boolean IsJoinClassAsTeacher() {
		return m_bIsTeacherJoin;
	}
	
	public RoleType RoleType() {
		return m_oRoleType;
	}
	
	public String Subject() {
		return m_strSubject;
	}
	
	public String Strudent() {
		return m_strStudent;
	}

	private void SetStudentRelated(String strStudent){
		m_bIsTeacherJoin = false;
		m_strStudent = strStudent;
	}
	
	private void SetSubject(String strSubject){
		m_bIsTeacherJoin = true;
		m_strSubject = strSubject;
	}	
	
}
