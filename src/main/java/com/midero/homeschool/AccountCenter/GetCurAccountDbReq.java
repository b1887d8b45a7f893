/*
 * Reads the account marked as current from the local Accounts table. DoRequest opens a readable
 * database and maps the first row with IsCurAccount equal to 1 into m_oAccountInfo, including its
 * token, then sets m_bSuc. GetAccountInfo afterwards returns that object, or null when nothing
 * matched.
 */
package com.midero.homeschool.AccountCenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.midero.ReqRelated.CommonReq.ICallBack;

public class GetCurAccountDbReq extends BaseDbReq {

	public GetCurAccountDbReq(int nReqId, ICallBack oCallBack) {
		super(nReqId, oCallBack);
	}

	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db;
		try {
			db = oHelper.getReadableDatabase();
		} catch (SQLiteException ex) {
			Log.e("GetCurAccountDbReq", "SQLiteException");
			m_bSuc = false;
			return;
		}
		String strSql = "SELECT * FROM Accounts WHERE IsCurAccount = 1";
		Cursor cr = db.rawQuery(strSql, null);
		// Only the first matching row is used: the break below stops the loop after it, so any
		// further rows marked current are ignored.
		while (cr.moveToNext()) {
			String strPhone = cr.getString(cr.getColumnIndex("Phone"));
			String strToken = cr.getString(cr.getColumnIndex("TK"));
			int nAccountId = cr.getInt(cr.getColumnIndex("AccountId"));
			String strRealName = cr.getString(cr
					.getColumnIndex("AccountRealName"));
			int nDefaultIconId = cr
					.getInt(cr.getColumnIndex("DefaultIconId"));
			String strCustomIconUrl = cr.getString(cr
					.getColumnIndex("CustomIconFileName"));
			int nGender = cr.getInt(cr.getColumnIndex("Gender"));
			AccountInfo.enumGenderType oGender;
			// A stored 1 maps to male; any other value, including 0, maps to female.
			if (nGender == 1) {
				oGender = AccountInfo.enumGenderType.type_male;
			} else {
				oGender = AccountInfo.enumGenderType.type_female;
			}
			m_oAccountInfo = new AccountInfo(strPhone, nAccountId,
					strRealName, oGender,
					nDefaultIconId, strCustomIconUrl);
			m_oAccountInfo.SetToken(strToken);
			break;
		}
		cr.close();
		// Success is set even when no row matched, so callers must check GetAccountInfo for null.
		m_bSuc = true;
	}

	public AccountInfo GetAccountInfo() {
		return m_oAccountInfo;
	}

	private AccountInfo m_oAccountInfo = null;
}
