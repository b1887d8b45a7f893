/*
 * Looks up, for one account, the class id saved in the CurRole table as that account's current
 * role. The id starts as -1, and HasCurRole is true only if a row was found.
 */
package com.midero.homeschool.AccountCenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

public class ReadCurRoleTableDbReq extends BaseDbReq {
	final private int INVALID_CLASS_ID = -1; 
	private int m_nCurRoleClassId; //目前用的是ClassId代表CurRole
	private int m_nAccountId;
	public ReadCurRoleTableDbReq(int nReqId,CommonReq.ICallBack oCallBack,int nAccountId) {
		super(nReqId, oCallBack);
		m_nCurRoleClassId = INVALID_CLASS_ID;
		m_nAccountId = nAccountId;
	}
	
	public boolean HasCurRole(){
		return m_nCurRoleClassId != INVALID_CLASS_ID;
	}
	
	public int CurRoleClassId(){
		return m_nCurRoleClassId;
	}

	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getReadableDatabase();
		String strSql = "SELECT * FROM CurRole WHERE AccountId = ? ";
		Cursor cr = db.rawQuery(strSql, new String[]{String.valueOf(m_nAccountId)});
		// Only the first matching row is read. If there is no row, the id stays -1, yet m_bSuc is
		// still set to true, so success here means the query ran, not that a role exists.
		if(cr.moveToNext()){
			this.m_nCurRoleClassId = cr.getInt(cr.getColumnIndex("ClassId"));
		}
		m_bSuc = true;
		cr.close();
		db.close();
	}
}
