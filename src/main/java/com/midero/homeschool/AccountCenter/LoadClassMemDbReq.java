/*
 * Loads all rows of the local ClassMem table into ClassMemInfo objects, which are available from
 * GetClassMem after DoRequest has run.
 */
package com.midero.homeschool.AccountCenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

public class LoadClassMemDbReq extends BaseDbReq {
	
	private ArrayList<ClassMemInfo> m_oArrMem = null;

	public LoadClassMemDbReq(int nReqId, CommonReq.ICallBack oCallBack) {
		super(nReqId, oCallBack);
	}

	
	/**
	 * Returns null, not an empty list, when the table had no rows or the request has not run, so
	 * callers must check for null.
	 */
	public ArrayList<ClassMemInfo> GetClassMem()
	{
		return m_oArrMem;
	}

	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getReadableDatabase();
		String strSql = "SELECT * FROM ClassMem";  
		Cursor cr = db.rawQuery(strSql, null);
		if (cr.getCount() == 0)
		{
			// do nothing
		}
		else
		{
			m_oArrMem = new ArrayList<ClassMemInfo>();
			
			while (cr.moveToNext()) {
				String strPhone = cr.getString(cr
						.getColumnIndex("Phone"));
				int nAccountId = cr.getInt(cr
						.getColumnIndex("AccountId"));

				int nClassId = cr.getInt(cr
						.getColumnIndex("ClassId"));
				String strRoleName = cr.getString(cr
						.getColumnIndex("RoleName"));
				int nRoleType = cr.getInt(cr
						.getColumnIndex("RoleType"));

				int nDefaultIconId = cr.getInt(cr
						.getColumnIndex("DefaultIconId"));
				String strCustomIconUrl = cr.getString(cr
						.getColumnIndex("CustomIconUrl"));
				String strMemKey = cr.getString(cr
						.getColumnIndex("MemberKey"));
				
				// The Course column string is turned into the member's courses array by
				// ClassMemInfo.GetCoursesArrFromCombineStr.
				String strCourse = cr.getString(cr
						.getColumnIndex("Course"));
				
				int nMemberId = cr.getInt(cr
						.getColumnIndex("MemberId"));
				int nConfirmed = cr.getInt(cr
						.getColumnIndex("Confirmed"));
				

				ClassMemInfo oInfo = new ClassMemInfo(strPhone, nAccountId,
						nClassId, strRoleName, nRoleType, nDefaultIconId,
						strCustomIconUrl, 
						ClassMemInfo.GetCoursesArrFromCombineStr(strCourse)	, strMemKey, nMemberId, nConfirmed);
				m_oArrMem.add(oInfo);
			}
		}
		
		
		// Marked successful for both an empty and a filled table, so success alone does not mean
		// any members were found.
		m_bSuc = true;
		
		cr.close();
		db.close();
	}

}
