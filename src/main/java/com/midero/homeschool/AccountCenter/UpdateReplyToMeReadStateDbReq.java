/*
 * Sets ReadState to one shared value on a batch of reply-to-me rows in the account's table. A null
 * or empty id list returns success without opening the database. Otherwise one update per id runs
 * inside a single transaction, so all the rows commit together.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

public class UpdateReplyToMeReadStateDbReq extends BaseDbReq{
	private boolean m_bReaded;
	private ArrayList<Integer> m_oArrReplyToMeId;
	private int m_nAccountId;
	
	public UpdateReplyToMeReadStateDbReq(int nReqId, CommonReq.ICallBack oCallBack,boolean bReaded, 
			ArrayList<Integer> oArrReplyToMeId, int nAccountId) {
		super(nReqId, oCallBack);
		this.m_bReaded = bReaded;
		this.m_oArrReplyToMeId = oArrReplyToMeId;
		m_nAccountId = nAccountId;
	}

	@Override
	protected void DoRequest() {
		// An empty batch counts as success, which is unlike the process-state request, where it
		// counts as failure.
		if (m_oArrReplyToMeId == null || m_oArrReplyToMeId.size() == 0) {
			m_bSuc = true;
		}else {
			DbHelper oHelper = DbHelper.GetInstance();
			SQLiteDatabase db = oHelper.getWritableDatabase();
			String strTableName = oHelper.GetReplyToMeTable(m_nAccountId);
			// Preparation is given the open database and runs before the transaction begins.
			oHelper.PrepareReplyToMeTable(strTableName, db);
			// A single ContentValues is reused for every row, because each row gets the same
			// value.
			ContentValues val = new ContentValues();
			if (m_bReaded) {
				val.put("ReadState", 1);
			} else {
				val.put("ReadState", 0);
			}
			
			int nCnt = m_oArrReplyToMeId.size();
			String strWhereClause = "ReplyInfoId = ?";
			db.beginTransaction();
			// For ids [5, 9] with bReaded true, two updates set ReadState 1 where ReplyInfoId is 5
			// and where it is 9.
			for (int nIndex = 0; nIndex < nCnt; ++nIndex) {
				String []strWhereArgs = {String.valueOf(m_oArrReplyToMeId.get(nIndex).intValue())};
				db.update(strTableName, val, strWhereClause, strWhereArgs);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			m_bSuc = true;
			db.close();
		}
	}

}
