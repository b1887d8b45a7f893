/*
 * Sets the ReadState column of one message row, as opposed to the separate LocalReadState column,
 * to 1 or 0. GetTableName chooses the table: class id 0 means the account's common discussion
 * table, and any other id means the class message table for that account, class and type. The
 * table is prepared through the helper before the update, and the caller's callback gets the
 * result.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

public class UpdateMsgReadStateDbReq extends BaseDbReq{
	private int m_nMsgId = -1;
	private boolean m_bReaded = false;
	private int m_nClassId = 0;
	private int m_nMsgType = 0;
	private int m_nAccountId = 0;
	
	public UpdateMsgReadStateDbReq(int nReqId, CommonReq.ICallBack oCallBack, 
			int nMsgId, 
			boolean bReaded, 
			int nClassId,
			int nMsgType,
			int nAccountId) {
		super(nReqId, oCallBack);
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
		// Preparation runs on the resolved name before any row is written to that table.
		oHelper.PrepareMsgTable(strTable);
		
		SQLiteDatabase db = oHelper.getWritableDatabase();
		ContentValues val = new ContentValues();
		if (m_bReaded) {
			val.put("ReadState", 1);
		} else {
			val.put("ReadState", 0);
		}
		
		
		String strWhereClause = "MsgId = ?";
		String []strWhereArgs = {String.valueOf(m_nMsgId)};
		// Rows are matched by MsgId alone. Success is set whether or not a row matched, because
		// the update count is not checked.
		db.update(strTable, val, strWhereClause, strWhereArgs);
		m_bSuc = true;
		db.close();
	}
	
	private String GetTableName(DbHelper oHelper){
		// The message type is only used for class tables, never for the common discussion table.
		if (m_nClassId == 0) {
			return oHelper.GetCommonDiscussTableName(m_nAccountId);
		} else {
			return oHelper.GetClassMsgTableName(this.m_nAccountId, m_nClassId, this.m_nMsgType);	
		}
	}

}
