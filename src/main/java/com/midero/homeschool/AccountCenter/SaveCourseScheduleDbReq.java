/*
 * Overwrites one class's stored course schedule. DoRequest resolves the class's table name,
 * prepares that table, then in one transaction deletes every row and inserts one row per item of
 * each day. The transaction is committed only when m_bSuc is true, so a failed insert also undoes
 * the delete and the earlier rows remain.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

public class SaveCourseScheduleDbReq extends BaseDbReq {
	// <editor-fold defaultstate="collapsed" desc="property">
	private CourseSchedule m_oSchedule;
	// </editor-fold>
	public SaveCourseScheduleDbReq(int nReqId, CommonReq.ICallBack oCallBack
			, CourseSchedule oSchedule) {
		super(nReqId, oCallBack);
		m_oSchedule = oSchedule;
	}
	public CourseSchedule Schedule() { return m_oSchedule; }
	//==========================================================================
	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getWritableDatabase();
		String strTableName = oHelper.GetCourseScheduleTableName(m_oSchedule.ClassId());
		oHelper.PrepareCourseScheduleTable(strTableName);
		
		db.beginTransaction();
		// The delete runs inside the transaction so that a rollback restores the earlier rows.
		db.delete(strTableName, null, null);
		
		ArrayList<CourseScheduleOfDay> oArrDays=m_oSchedule.AllDaysItem();
		int nCntDays = oArrDays.size();
		for(int nIndex=0; nIndex<nCntDays; nIndex++)
		{
			CourseScheduleOfDay oDayItem = oArrDays.get(nIndex);
			// The first day with a failed insert stops the loop. With no days the loop never sets
			// m_bSuc, so the commit depends on its earlier value.
			if(!InsertItemsOfDay(oDayItem, db, strTableName))
			{
				m_bSuc = false;
				break;
			}
			else
			{
				m_bSuc = true;
			}
		}
		
		if(m_bSuc)
		{
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		// The database is closed only after the transaction has ended.
		db.close();
	}
	private boolean InsertItemsOfDay(CourseScheduleOfDay oDayItem,
			SQLiteDatabase db, String strTableName)
	{
		boolean bRet;
		
		ArrayList<CourseScheduleItem> oArrItem = oDayItem.ArrCourseScheduleItem();
		int nCntItems=oArrItem.size();
		for(int nItemIndex=0; nItemIndex<nCntItems; nItemIndex++)
		{
			CourseScheduleItem oItem = oArrItem.get(nItemIndex);
			if(!InsertItem(oItem, db, strTableName))
			{
				bRet = false;
				return bRet;
			}
		}
		bRet = true;
		return bRet;
	}
	private boolean InsertItem(CourseScheduleItem oItem,
			SQLiteDatabase db, String strTableName)
	{
		boolean bRet;
		
		ContentValues val = new ContentValues();
		val.put("WeekDay", oItem.Day());
		val.put("CourseName", oItem.CourseName());
		val.put("CourseIndex", oItem.CourseIndex());
		val.put("StartTime", oItem.StartTime());
		val.put("ConsumeMin", oItem.MinuteConsume());
		// SQLiteDatabase.insert returns -1 on error, which here aborts the whole day and then the
		// schedule.
		long nRet = db.insert(strTableName, null, val);
		if(nRet == -1)
		{
			bRet = false;
		}
		else
		{
			bRet = true;
		}
		return bRet;
	}
}
