/*
 * Builds a protobuf request that adds a batch of students and teachers to one class in a single
 * call, using the CMD_ADD_CLASSNUMBERS command. GenMsgContent turns each ClassMemInfo into a
 * ClassStudentAndTeacher entry, and GetMsgContentFromBytes parses the AddClassNumbersRsp reply.
 * ClassId and ArrOfInfoToAdd expose what was sent.
 */
package com.midero.homeschool.AccountCenter;

import android.util.Log;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

import java.util.ArrayList;

public class AddClassMemRequest extends ReqBaseOfJiaXiaoTong {

		public AddClassMemRequest(int nRequestId,ProtoBufRequest.CallBackWithReqObj oCallBack,ArrayList<ClassMemInfo> oArr,String strToken,int nClassId,boolean bNeedSendInviteCode)
	{
		super(ADDCLASSMEMREQUEST_TAG,nRequestId,null,oCallBack) ;
		// Java assertions are usually off at runtime, so an empty list is also logged. The request
		// is still built with no members.
		assert(oArr.size() != 0) ;
		if(oArr.size() == 0 )
		{
			Log.e(ADDCLASSMEMREQUEST_TAG, "no ClassMem in arr") ;
		}
		m_oArrOfInfoToAdd = oArr;
		m_strToken = strToken ;
		m_nClassId = nClassId ;
		m_bNeedSendInviteCode = bNeedSendInviteCode ;
	}
	
	public int ClassId()
	{
		return m_nClassId ;
	}
	
	public ArrayList<ClassMemInfo> ArrOfInfoToAdd()
	{
		return m_oArrOfInfoToAdd ;
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		// Throws InvalidProtocolBufferException when the bytes are not a valid AddClassNumbersRsp.
		JxTongProto.AddClassNumbersRsp oRsp = JxTongProto.AddClassNumbersRsp.parseFrom(byteRspContent) ;
		return oRsp ;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.AddClassNumbersReq.Builder oBuilder = JxTongProto.AddClassNumbersReq.newBuilder() ;
		oBuilder.setStrToken(m_strToken) ;
		oBuilder.setBNeedSendInviteCode(m_bNeedSendInviteCode);
		oBuilder.setIClassId(m_nClassId) ;
		// Members are added in list order.
		int nCnt = m_oArrOfInfoToAdd.size() ;
		for(int nIndex = 0 ; nIndex < nCnt;++nIndex)
		{
			ClassMemInfo oInfoForAdd = m_oArrOfInfoToAdd.get(nIndex) ;
			JxTongProto.ClassStudentAndTeacher.Builder oInfoBuilder = JxTongProto.ClassStudentAndTeacher.newBuilder() ;
			//角色类型：0为学生，1为老师（老师需附带课程）
			if(oInfoForAdd.RoleType() == 0)
			{
				oInfoBuilder.setBStudent(true);
			}
			else if(oInfoForAdd.RoleType() == 1)
			{
				oInfoBuilder.setBStudent(false) ;
				String strCourses = ClassMemInfo.GetCombineStrFromCoursesArr(oInfoForAdd.ArrCourses()) ;
				// A null combined course string is sent as "" because protobuf setters reject
				// null.
				oInfoBuilder.setStrstrCouseName(strCourses == null ? "" : strCourses) ;
			}
			else
			{
				// Any other role type leaves the student flag and courses unset; the entry still
				// gets phone and name.
				assert(false) ;
			}
			oInfoBuilder.setStrPhone(oInfoForAdd.Phone()) ;
			oInfoBuilder.setStrName(oInfoForAdd.KeyName()) ;
			JxTongProto.ClassStudentAndTeacher oClassStudentAndTeacher = oInfoBuilder.build() ;
			oBuilder.addONumbers(oClassStudentAndTeacher);
		}
		JxTongProto.AddClassNumbersReq oReq = oBuilder.build() ;
		return oReq ;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_ADD_CLASSNUMBERS ;
	}
	
	private ArrayList<ClassMemInfo> m_oArrOfInfoToAdd ;
	private String m_strToken ;
	private int m_nClassId ;
	private boolean m_bNeedSendInviteCode  ;
	
	private static String ADDCLASSMEMREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG+".AddClassMemRequest"  ;
}
