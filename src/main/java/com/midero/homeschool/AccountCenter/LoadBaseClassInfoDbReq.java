/*
 * Reads every row of the local BaseClassInfo table into BaseClassInfo objects, which the caller
 * collects through AllBaseCInfo after the request has run.
 */
package com.midero.homeschool.AccountCenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;
import com.midero.homeschool.classRelated.BaseClassInfo;

import java.util.ArrayList;

public class LoadBaseClassInfoDbReq extends BaseDbReq {
	private ArrayList<BaseClassInfo> m_oArr = new ArrayList<BaseClassInfo>();

	public LoadBaseClassInfoDbReq(int nReqId, CommonReq.ICallBack oCallBack) {
		super(nReqId, oCallBack);
	}
	
	/**
	 * Holds the rows read by DoRequest; it is empty, not null, when the table has no rows or
	 * before the request runs.
	 */
	public ArrayList<BaseClassInfo> AllBaseCInfo()
	{
		return m_oArr;
	}
	

	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getReadableDatabase();
		String strSql = "SELECT * FROM BaseClassInfo";  
		Cursor cr = db.rawQuery(strSql, null);
		while (cr.moveToNext())
		{
			int nClassId = cr.getInt(cr.getColumnIndex("ClassId"));
			String strClassName = cr.getString(cr.getColumnIndex("ClassName"));
			String strCityName = cr.getString(cr.getColumnIndex("CityName"));
			String strAreaName = cr.getString(cr.getColumnIndex("AreaName"));
			String strSchoolName = cr.getString(cr.getColumnIndex("SchoolName"));
			int nSchoolType = cr.getInt(cr.getColumnIndex("SchoolType"));
			
			String strGrade = cr.getString(cr.getColumnIndex("Grade"));
			int nSchoolId = cr.getInt(cr.getColumnIndex("SchoolId"));
			// Columns are looked up by name, so their order in the table does not matter; the last
			// constructor argument is passed as null.
			BaseClassInfo oInfo = new BaseClassInfo(nClassId, strCityName, strAreaName, strSchoolName, nSchoolType, strGrade, nSchoolId, strClassName, null);
			m_oArr.add(oInfo);
		}
		
		// Success is set once the whole table has been read, even when it held no rows.
		m_bSuc = true;
		
		cr.close();
		db.close();
	}

}
