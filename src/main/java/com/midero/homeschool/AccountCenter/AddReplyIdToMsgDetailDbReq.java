/*
 * Appends a reply id to the ReplyInfoIds column of the local message-detail row that has the given
 * MsgId. When the class id is 0, the common-discussion table is used; otherwise the per-account
 * class table is used. DoRequest prepares that table, reads the row, merges the id through
 * DbHelper.AddIntegerToCombineString, and writes the result back.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

public class AddReplyIdToMsgDetailDbReq extends BaseDbReq {

	public AddReplyIdToMsgDetailDbReq(int nReqId,CommonReq.ICallBack oCallBack,int nMsgId,int nReplyId,int nClassId,int nAccountId)
	{
		super(nReqId,oCallBack) ;
		m_nReplyId = nReplyId ;
		m_nMsgId = nMsgId ;
		m_nClassId = nClassId ;
		m_nAccountId = nAccountId ;
	}
	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getWritableDatabase() ;
		String strTableName =  GetTableName(oHelper) ;
		// Run before the query so the SELECT does not fail on a missing table.
		oHelper.PrepareMsgDetailTable(strTableName);
		String strSql = "SELECT * FROM "+strTableName+" WHERE MsgId =?" ;
		Cursor cr = db.rawQuery(strSql, new String[]{String.valueOf(m_nMsgId)}) ;
		// Only the first matching row is read. If no row exists, nothing is written but the
		// request still counts as successful.
		if(cr.moveToNext())
		{
			String strReplyIds = cr.getString(cr.getColumnIndex("ReplyInfoIds")) ;
			String strNewReplyIds = oHelper.AddIntegerToCombineString(m_nReplyId, strReplyIds) ;
			ContentValues vals = new ContentValues() ;
			vals.put("ReplyInfoIds", strNewReplyIds) ;
			// The update uses the same MsgId filter as the SELECT, so every row with that MsgId
			// gets the merged string from the first row.
			int nUpdateRow = db.update(strTableName, vals, "MsgId = ? ", new String[]{String.valueOf(m_nMsgId)}) ;
			assert(nUpdateRow == 1) ;
		}
		m_bSuc = true ;
		cr.close() ;
		db.close() ; 
	}
	
	//班级ID为0时使用公共讨论的消息详情表
	private String GetTableName(DbHelper oHelper)
	{
		return m_nClassId==0?oHelper.GetCommonDiscussMsgDetailTableName(m_nAccountId):oHelper.GetClassMsgDetailTableName(m_nAccountId, m_nClassId) ;
	}
	
	private int m_nReplyId,m_nMsgId ,m_nClassId,m_nAccountId;
}
