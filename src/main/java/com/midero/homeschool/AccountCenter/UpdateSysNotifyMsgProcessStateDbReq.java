/*
 * Writes a per-message ProcessJoinState into the account's system-notification table from two
 * parallel lists: entry i of the state list goes to the row whose MsgId is entry i of the id list.
 * Invalid input makes no database call and reports failure. Valid input updates every row inside
 * one transaction.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

public class UpdateSysNotifyMsgProcessStateDbReq extends BaseDbReq{
	private ArrayList<Integer> m_oArrSysNotifyId;
	private ArrayList<Integer> m_oArrProcessState;
	private int m_nAccountId;
	public UpdateSysNotifyMsgProcessStateDbReq(int nReqId, 
			CommonReq.ICallBack oCallBack, 
			ArrayList<Integer> oArrId,
			ArrayList<Integer> oArrState,
			int nAccountId) {
		super(nReqId, oCallBack);
		// Only checked when assertions are enabled; DoRequest checks the same conditions again at
		// run time.
		assert(oArrId != null && oArrState != null && oArrId.size() == oArrState.size());
		m_oArrSysNotifyId = oArrId;
		m_oArrProcessState = oArrState;
		m_nAccountId = nAccountId;
	}

	@Override
	protected void DoRequest() {
		if (m_oArrSysNotifyId == null
				|| m_oArrSysNotifyId.size() == 0
				|| m_oArrProcessState == null
				|| m_oArrProcessState.size() == 0
				|| m_oArrProcessState.size() != m_oArrSysNotifyId.size()) {
			// Null lists, empty lists or lists of different length all fail here. An empty list is
			// failure in this request but success in the read-state requests.
			m_bSuc = false;
		}else {
			DbHelper oHelper = DbHelper.GetInstance();
			SQLiteDatabase db = oHelper.getWritableDatabase();
			String strTableName = oHelper.GetSysNotifyMsgTable(m_nAccountId);
			// Preparation is keyed by the account id and the open database, not by the table name
			// fetched on the line before.
			oHelper.PrepareSysNotifyMsgTable(m_nAccountId, db);
			int nCnt = m_oArrSysNotifyId.size();
			String strWhereClause = "MsgId = ?";
			db.beginTransaction();
			
			for (int nIndex = 0; nIndex < nCnt; ++nIndex) {
				// A new ContentValues is built for each row because every row gets its own state
				// value.
				ContentValues val = new ContentValues();
				// For ids [7, 8] and states [2, 0], MsgId 7 gets 2 and MsgId 8 gets 0.
				val.put("ProcessJoinState", m_oArrProcessState.get(nIndex));
				String []strWhereArgs = {String.valueOf(m_oArrSysNotifyId.get(nIndex).intValue())};
				db.update(strTableName, val, strWhereClause, strWhereArgs);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			m_bSuc = true;
		}
		
	}

}
