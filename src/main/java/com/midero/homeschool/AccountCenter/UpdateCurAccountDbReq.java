/*
 * Marks which stored account is the current one in the local Accounts table. With bLogout set,
 * every row whose IsCurAccount is 1 is reset to 0 and the account info is not touched. Otherwise
 * the account's phone, token, id, icon fields, name and gender are written with IsCurAccount 1
 * through a replace. m_bSuc carries the outcome back to the base request.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

public class UpdateCurAccountDbReq extends BaseDbReq{
	private AccountInfo m_oAccountInfo;
	/**
	 * True selects the logout path, which never reads m_oAccountInfo.
	 */
	private boolean m_bLogout=false;
	public UpdateCurAccountDbReq(int nReqId, CommonReq.ICallBack oCallBack,AccountInfo oInfo,boolean bLogout) {
		super(nReqId, oCallBack);
		m_oAccountInfo=oInfo;
		m_bLogout=bLogout;
	}

	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		
		SQLiteDatabase db = oHelper.getWritableDatabase();
		if (m_bLogout) {
			ContentValues valueIsCurAccount=new  ContentValues();
			valueIsCurAccount.put("IsCurAccount", 0);
			String strWhereClause="IsCurAccount = ? "; 
			db.update("Accounts", valueIsCurAccount, strWhereClause, new String[]{String.valueOf(1)});
			// Counted as success even when no row had IsCurAccount set.
			m_bSuc=true;
		}else {
			ContentValues values = new ContentValues();
			values.put("Phone", m_oAccountInfo.AccountPhone());
			values.put("TK", m_oAccountInfo.Token());
			values.put("AccountId", m_oAccountInfo.AccountId());
			values.put("CustomIconFileName", m_oAccountInfo.CustomIconFileUrl());
			values.put("AccountRealName", m_oAccountInfo.RealName());
			values.put("DefaultIconId", m_oAccountInfo.DefaultIconId());
			// Stored as 1 only for type_male; any other gender value is stored as 0.
			if (m_oAccountInfo.Gender() == AccountInfo.enumGenderType.type_male) {
				values.put("Gender", 1);
			}else {
				values.put("Gender", 0);
			}
			values.put("IsCurAccount", 1);
			
			// replace returns -1 on failure, which is the only case reported as unsuccessful.
			if (db.replace("Accounts", null, values)==-1) {
				m_bSuc=false;
			}
			else {
				m_bSuc=true;
			}
		}
		
		db.close();
	}

}
