/*
 * Builds the protobuf request that sends a class's whole course schedule to the server, and
 * decodes the server's reply. GenMsgContent sets the class id and token, then GenCourseList walks
 * the schedule's days in list order. For each day, GenCourseListDayItem walks that day's items
 * through GenCourseListItem. One day builder and one item builder are created per call and shared
 * down the chain, each cleared before it is filled again. ReqCmd supplies the command code for the
 * base class, and GetMsgContentFromBytes turns response bytes into the matching reply message.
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

public class UpdateCourseListRequest extends ReqBaseOfJiaXiaoTong{
	/**
	 * Log tag made from the shared home-school tag; it is passed to the base constructor and used
	 * when the schedule text is logged.
	 */
	private static String UPDATECOURSELISTREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".UpdateCourseListRequest";
	private String m_strToken;
	private int m_nClassId;
	/**
	 * Read only when GenMsgContent runs, so the schedule's contents at that moment are what gets
	 * sent, not its contents at construction.
	 */
	private CourseSchedule m_oCourseSchedule;
	
	public UpdateCourseListRequest(int nRequestId, 
			ProtoBufRequest.CallBackWithReqObj oCallBack, 
			int nClassId, 
			String strToken, 
			CourseSchedule oCourseSchedule) {
		super(UPDATECOURSELISTREQUEST_TAG, nRequestId, null, oCallBack);
		m_nClassId = nClassId;
		m_strToken = strToken;
		this.m_oCourseSchedule = oCourseSchedule;
	}
	
	/**
	 * Returns the class id given to the constructor, the same value written into the request.
	 */
	public int ClassId(){
		return m_nClassId;
	}
	
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
		JxTongProto.UpdateCourseListRsp oRsp = JxTongProto.UpdateCourseListRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.UpdateCourseListReq.Builder oBuilder = JxTongProto.UpdateCourseListReq.newBuilder();
		// Class id and token go on the top-level request, beside the nested course list rather
		// than inside it.
		oBuilder.setIClassId(m_nClassId);
		oBuilder.setStrToken(m_strToken);
		JxTongProto.CourseList oCourseList = GenCourseList();
		oBuilder.setOCourseList(oCourseList);
		oCourseList.toString();
		JxTongProto.UpdateCourseListReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_UPDATE_COURSE_LIST;
	}
	
	private JxTongProto.CourseList  GenCourseList(){
		// The whole schedule is logged as text at info level before any message is built.
		String strCourseSchedule = m_oCourseSchedule.InfoToString();
		Log.i(UPDATECOURSELISTREQUEST_TAG,strCourseSchedule );
		JxTongProto.CourseList.Builder oCourseListBuilder = 
				JxTongProto.CourseList.newBuilder();
		JxTongProto.CourseListDayItem.Builder oDayBuilder = 
				JxTongProto.CourseListDayItem.newBuilder();
		JxTongProto.CourseListItem.Builder oItemBuilder = 
				JxTongProto.CourseListItem.newBuilder();
		
		ArrayList<CourseScheduleOfDay> oArrAllDaysItem = m_oCourseSchedule.AllDaysItem();
		int nCntDays = oArrAllDaysItem.size();
		// With assertions disabled, an empty schedule skips the loop and produces a CourseList
		// with no days.
		assert(nCntDays > 0);
		for (int nIndexOfDays = 0; nIndexOfDays < nCntDays; nIndexOfDays++) {
			CourseScheduleOfDay oCourseScheduleOfDay = oArrAllDaysItem.get(nIndexOfDays);
			// Both builders are passed in so every day and every item reuses the same two objects
			// instead of allocating new ones per loop.
			JxTongProto.CourseListDayItem oDayItem = GenCourseListDayItem(oCourseScheduleOfDay, oDayBuilder, oItemBuilder);
			oCourseListBuilder.addODays(oDayItem);
		}
		JxTongProto.CourseList oCourseList = oCourseListBuilder.build();
		return oCourseList;
	}
	
	
	private JxTongProto.CourseListDayItem  GenCourseListDayItem(CourseScheduleOfDay oCourseScheduleOfDay,
			JxTongProto.CourseListDayItem.Builder oDayItemBuilder,
			JxTongProto.CourseListItem.Builder oItemBuilder){
		// Clearing is required because this builder still holds the previous day's courses;
		// without it, day two would also carry all of day one's entries.
		oDayItemBuilder.clear();
		ArrayList<CourseScheduleItem> oArrItem = oCourseScheduleOfDay.ArrCourseScheduleItem();
		int nItemCnt = oArrItem.size();
		for (int nIndex = 0; nIndex < nItemCnt; nIndex++) {
			CourseScheduleItem oScheduleItem = oArrItem.get(nIndex);
			JxTongProto.CourseListItem oItem = GenCourseListItem(oScheduleItem, oItemBuilder);
			oDayItemBuilder.addOCourse(oItem);
		}
		// The day label is set after the courses are added; the order does not matter, because
		// build() reads all fields at once.
		oDayItemBuilder.setStrDay(oCourseScheduleOfDay.Day());
		JxTongProto.CourseListDayItem oDayItem = oDayItemBuilder.build();
		return oDayItem;
	}

	private JxTongProto.CourseListItem  GenCourseListItem(CourseScheduleItem oScheduleItem,
			JxTongProto.CourseListItem.Builder oBuilder){
		// Resets the shared item builder so each item starts empty. Course number, name, start
		// time and minute length are then copied one to one.
		oBuilder.clear();
		oBuilder.setICourseNum(oScheduleItem.CourseIndex());
		oBuilder.setStrCourseName(oScheduleItem.CourseName());
		oBuilder.setStrTime(oScheduleItem.StartTime());
		oBuilder.setICourseTimeLong(oScheduleItem.MinuteConsume());
		JxTongProto.CourseListItem oItem =  oBuilder.build();
		return oItem;
	}
}
