/*
 * Sets the LocalReadState flag of one message row to 1 or 0. GetTableName picks the per-account
 * table first: a class id of 0 selects the common discussion table, and any other id selects a
 * class message table keyed by account, class and message type. The helper prepares that table
 * before the write.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class UpdateMsgLocalReadStateDbReq extends BaseDbReq{
	private int m_nMsgId = -1;
	private boolean m_bReaded = false;
	private int m_nClassId = 0;
	private int m_nMsgType = 0;
	private int m_nAccountId = 0;
	
	public UpdateMsgLocalReadStateDbReq(int nReqId, 
			int nMsgId, 
			boolean bReaded, 
			int nClassId,
			int nMsgType,
			int nAccountId) {
		// No callback is passed to the base, so completion is reported to no listener.
		super(nReqId, null);
		this.m_nMsgId = nMsgId;
		this.m_bReaded = bReaded;
		this.m_nClassId = nClassId;
		this.m_nMsgType = nMsgType;
		m_nAccountId = nAccountId;
	}

	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		String strTable = GetTableName(oHelper);
		oHelper.PrepareMsgTable(strTable);
		
		SQLiteDatabase db = oHelper.getWritableDatabase();
		ContentValues val = new ContentValues();
		if (m_bReaded) {
			val.put("LocalReadState", 1);
		} else {
			val.put("LocalReadState", 0);
		}
		
		
		String strWhereClause = "MsgId = ?";
		String []strWhereArgs = {String.valueOf(m_nMsgId)};
		// Matches on MsgId only. If no row has that id, nothing changes, yet m_bSuc is still set
		// to true.
		db.update(strTable, val, strWhereClause, strWhereArgs);
		m_bSuc = true;
		db.close();
	}
	
	private String GetTableName(DbHelper oHelper){
		// When the class id is 0, the message type plays no part in choosing the table.
		if (m_nClassId == 0) {
			return oHelper.GetCommonDiscussTableName(m_nAccountId);
		} else {
			return oHelper.GetClassMsgTableName(m_nAccountId, m_nClassId, this.m_nMsgType);	
		}
	}

}
