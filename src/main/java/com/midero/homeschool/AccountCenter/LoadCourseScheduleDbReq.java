/*
 * Loads a class's course schedule from its own per-class table and groups the rows by weekday.
 * DoRequest reads each row into a CourseScheduleItem and files it under the CourseScheduleOfDay
 * for its WeekDay. GenCourseSchedule then wraps all day groups into one CourseSchedule, which
 * Schedule returns.
 */
package com.midero.homeschool.AccountCenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoadCourseScheduleDbReq extends BaseDbReq {
	
	private int m_nClassId;
	private CourseSchedule m_oCourseSchedule;
	/**
	 * Maps each weekday string to its day group, with one entry per distinct WeekDay value; rows
	 * Mon, Tue, Mon end as two entries, with Mon holding two items.
	 */
	private HashMap<String, CourseScheduleOfDay> m_oMapCourseScheduleOfDay = new HashMap<String, CourseScheduleOfDay>();
	
	public LoadCourseScheduleDbReq(int nReqId, CommonReq.ICallBack oCallBack, int nClassId) {		
		super(nReqId, oCallBack);
		m_nClassId = nClassId;
	}
	
	/**
	 * Null until DoRequest has run.
	 */
	public CourseSchedule Schedule() {
		return m_oCourseSchedule;
	}


	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getReadableDatabase();
		// The table name is derived from the class id, and PrepareCourseScheduleTable is called
		// with it before the SELECT.
		String strTableName = oHelper.GetCourseScheduleTableName(m_nClassId);
		oHelper.PrepareCourseScheduleTable(strTableName);
		String strSql = "SELECT * FROM "+ strTableName;  
		Cursor cr = db.rawQuery(strSql, null);
		
		while (cr.moveToNext()) {
			CourseScheduleItem oItem = GenCourseScheduleItem(cr);
			CourseScheduleOfDay oDayItem = GetCourseScheduleDay(oItem.Day());
			oDayItem.AddCourseScheduleItem(oItem);
		}

		GenCourseSchedule();
		cr.close();
		
		db.close();
		
		m_bSuc = true;
	}

	/**
	 * HashMap iteration order is unspecified, so day groups reach AddDayItem in no particular
	 * order; with no rows the schedule is created with no days.
	 */
	private void GenCourseSchedule(){
		CourseSchedule oSchedule = new CourseSchedule(m_nClassId);
		Iterator<Map.Entry<String, CourseScheduleOfDay>> it = m_oMapCourseScheduleOfDay.entrySet().iterator();  
		while (it.hasNext()) {
			Map.Entry<String, CourseScheduleOfDay> entry = it.next();
			CourseScheduleOfDay oDayItem = entry.getValue();
			oSchedule.AddDayItem(oDayItem);
		}
		m_oCourseSchedule = oSchedule;
	}
	
	private CourseScheduleOfDay GetCourseScheduleDay(String strWeekDay){
		CourseScheduleOfDay oDayItem = m_oMapCourseScheduleOfDay.get(strWeekDay);
		if (oDayItem != null){								
			return oDayItem;
		}
		else {
			oDayItem = new CourseScheduleOfDay(strWeekDay);
			m_oMapCourseScheduleOfDay.put(strWeekDay, oDayItem);
			return oDayItem;
		}
	}
	
	
	private CourseScheduleItem GenCourseScheduleItem(Cursor cr){
		String strWeekDay = cr.getString(cr.getColumnIndex("WeekDay"));
		String strCourseName = cr.getString(cr.getColumnIndex("CourseName"));
		int nCourseIndex = cr.getInt(cr.getColumnIndex("CourseIndex"));
		String strCourseStartTime = cr.getString(cr.getColumnIndex("StartTime"));
		int nConsumeMin = cr.getInt(cr.getColumnIndex("ConsumeMin"));
		CourseScheduleItem oItem = new CourseScheduleItem(strWeekDay, strCourseStartTime, nConsumeMin, nCourseIndex, strCourseName);
		return oItem;
	}
	
}
