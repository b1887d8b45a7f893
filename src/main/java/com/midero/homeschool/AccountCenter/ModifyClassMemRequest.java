/*
 * Builds the request that changes one class member's details and parses the server's reply into a
 * ModifyClassNumberRsp. The constructor stores the token, the old name, the overwrite flag and the
 * new ClassMemInfo, and works out a parent flag from the new info's role type. GenMsgContent then
 * fills both the outer request and the nested ClassStudentAndTeacher record from that state.
 * ReqCmd returns the command value that goes with this message.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class ModifyClassMemRequest extends ReqBaseOfJiaXiaoTong
{
	private static String MODIFYCLASSMEMREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".ModifyClassMemRequest";
	
	private String m_oldName = null;
	private ClassMemInfo m_oNewInfo = null;
	private String m_strToken = null;
	/**
	 * An int, despite the b prefix, passed unchanged to setForceOverwrite.
	 */
	private int m_bIsForceOverWrite;
	private boolean m_bIsParent;
	
	public ModifyClassMemRequest(int nRequestId, ProtoBufRequest.CallBackWithReqObj oCallBack,
			String strToken,String oldName , ClassMemInfo oNewInfo, int isForceOverWrite)
	{
		// oNewInfo must not be null, because its RoleType is read straight after this call.
		super(MODIFYCLASSMEMREQUEST_TAG, nRequestId, null, oCallBack);
		
		m_oldName = oldName;
		m_oNewInfo = oNewInfo;
		m_strToken = strToken;
		m_bIsForceOverWrite = isForceOverWrite;
		// role type 0 marks a parent
		if(m_oNewInfo.RoleType() == 0)
		{
			m_bIsParent = true;
		}
		else
		{ 
			m_bIsParent = false;
		}
	}
	
	public ClassMemInfo InfoOfModify()
	{
		return m_oNewInfo;
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException 
	{
		JxTongProto.ModifyClassNumberRsp oRsp = JxTongProto.ModifyClassNumberRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() 
	{
		JxTongProto.ModifyClassNumberReq.Builder oBuilder = JxTongProto.ModifyClassNumberReq.newBuilder();
		
		oBuilder.setBOldStudent(m_bIsParent);
		oBuilder.setStrOldName(m_oldName);
		oBuilder.setStrToken(m_strToken);
		oBuilder.setIClassId(m_oNewInfo.ClassId());
		oBuilder.setMemberid(m_oNewInfo.MemberId());
		oBuilder.setForceOverwrite(m_bIsForceOverWrite);
		
		//填充数据
		JxTongProto.ClassStudentAndTeacher.Builder oModifyInfoBuilder = JxTongProto.ClassStudentAndTeacher.newBuilder();
		oModifyInfoBuilder.setBStudent(m_bIsParent);
		oModifyInfoBuilder.setStrName(m_oNewInfo.KeyName());
		oModifyInfoBuilder.setStrPhone(m_oNewInfo.Phone());
		// Courses are combined and sent only for non-parents. A null result is sent as "" because
		// protobuf-java setters throw on null.
		if(false == m_bIsParent)
		{
			String strCourses = ClassMemInfo.GetCombineStrFromCoursesArr(m_oNewInfo.ArrCourses());
			oModifyInfoBuilder.setStrstrCouseName(strCourses == null ? "" : strCourses);
		}
		JxTongProto.ClassStudentAndTeacher oModifyInfo = oModifyInfoBuilder.build();
		oBuilder.setONewInfo(oModifyInfo);
		
		JxTongProto.ModifyClassNumberReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd()
	{
		return JxTongProto.CMD_DEF.CMD_MODIFY_CLASSNUMBER;
	}

}
