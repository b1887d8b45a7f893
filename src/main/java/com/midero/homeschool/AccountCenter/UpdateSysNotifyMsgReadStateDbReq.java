/*
 * Sets ReadState to a single value on a batch of rows in the account's system-notification table,
 * matched by MsgId. A null or empty id list reports success without touching the database.
 * Otherwise the table is prepared and one update per id runs inside a single transaction.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

public class UpdateSysNotifyMsgReadStateDbReq extends BaseDbReq{
	private boolean m_bReaded;
	private ArrayList<Integer> m_oArrMsgId;
	private int m_nAccountId;
	
	public UpdateSysNotifyMsgReadStateDbReq(int nReqId, CommonReq.ICallBack oCallBack, 
			ArrayList<Integer> oArrMsgId, 
			boolean bReaded,
			int nAccountId) {
		super(nReqId, oCallBack);
		this.m_bReaded = bReaded;
		this.m_oArrMsgId = oArrMsgId;
		m_nAccountId = nAccountId;
	}

	@Override
	protected void DoRequest() {
		if (m_oArrMsgId == null
				|| m_oArrMsgId.size() == 0) {
			// Nothing to update counts as success.
			m_bSuc = true;
		}
		else {
			DbHelper oHelper = DbHelper.GetInstance();
			SQLiteDatabase db = oHelper.getWritableDatabase();
			String strTableName = oHelper.GetSysNotifyMsgTable(m_nAccountId);
			oHelper.PrepareSysNotifyMsgTable(m_nAccountId, db);
			// One ContentValues serves every row, since all rows get the same flag.
			ContentValues val = new ContentValues();
			if (m_bReaded) {
				val.put("ReadState", 1);
			} else {
				val.put("ReadState", 0);
			}
			
			int nCnt = m_oArrMsgId.size();
			String strWhereClause = "MsgId = ?";
			db.beginTransaction();
			
			// For ids [3, 4] and bReaded false, ReadState becomes 0 on MsgId 3 and on MsgId 4.
			for (int nIndex = 0; nIndex < nCnt; ++nIndex) {
				String []strWhereArgs = {String.valueOf(m_oArrMsgId.get(nIndex).intValue())};
				db.update(strTableName, val, strWhereClause, strWhereArgs);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			m_bSuc = true;
			db.close();
		}
	}

}
