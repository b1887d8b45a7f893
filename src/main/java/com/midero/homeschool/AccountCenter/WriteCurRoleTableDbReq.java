/*
 * Database request that sets the current role member for one account. It deletes the account's
 * CurRole rows and inserts the new one inside a single transaction.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

public class WriteCurRoleTableDbReq extends BaseDbReq
{
	/**
	 * This is the only way to create the request, so every instance carries Command_replace.
	 */
	public static WriteCurRoleTableDbReq CreateReplaceCurRoleReq(int nReqId, CommonReq.ICallBack oCallBack, int nAccountId, int nCurRoleMemberId)
	{
		WriteCurRoleTableDbReq oReq = new WriteCurRoleTableDbReq(nReqId, oCallBack, nAccountId);
		oReq.m_nCurRoleMemberId = nCurRoleMemberId;
		oReq.m_oCommand = enumCommand.Command_replace;
		return oReq;
	}

	@Override
	protected void DoRequest()
	{
		if (m_oCommand == enumCommand.Command_replace)
		{
			ReplaceCurRole();
		}
		else
		{
			// Command_del has no factory, so this branch is reached only if the command is left
			// null.
			assert (false);
		}
	}

	private void ReplaceCurRole()
	{
		// Gets the data repository in write mode
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("AccountId", m_nAccountId);
		values.put("MemberId", m_nCurRoleMemberId);

		// Delete and insert commit together, so after this write the account has exactly one
		// CurRole row from this path.
		db.beginTransaction();

		// delete first
		db.delete("CurRole", "AccountId = ?", new String[] { String.valueOf(m_nAccountId) });
		// insert new one then
		db.insert("CurRole", null, values);

		db.setTransactionSuccessful();
		db.endTransaction();
		// Set only after the commit, once the transaction has ended.
		m_bSuc = true;
		db.close();
	}

	private WriteCurRoleTableDbReq(int nReqId, CommonReq.ICallBack oCallBack, int nAccountId)
	{
		super(nReqId, oCallBack);
		m_nAccountId = nAccountId;
	}

	private enum enumCommand
	{
		Command_replace,
		Command_del
	};

	private enumCommand m_oCommand;
	private int m_nAccountId;
	private int m_nCurRoleMemberId;

}
