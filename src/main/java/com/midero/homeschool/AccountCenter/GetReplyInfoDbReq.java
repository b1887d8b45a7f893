/*
 * Loads reply records from SQLite for a list of reply ids and returns them as ReplyInfoData
 * objects. One table holds rows for class 0 and a per-class table holds the rest, and both are
 * keyed by account. DoRequest opens and closes its own readable database. DoWithDbObject uses a
 * database the caller supplies and leaves it open. Both paths go through CarryLogic, which makes
 * sure the table exists, runs a single IN query and fills the result list read by ArrOfReplyInfo.
 */
package com.midero.homeschool.AccountCenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

public class GetReplyInfoDbReq extends BaseDbReq{
	private ArrayList<Integer> m_oArrReplyInfoId;
	private ArrayList<ReplyInfoData> m_oArrReplyInfo;
	private int m_nAccountId;
	private int m_nClassId; //0为咨询信息
	
	public GetReplyInfoDbReq(int nReqId,CommonReq.ICallBack oCallBack,ArrayList<Integer> oArrReplyInfoId,int nClassId,int nAccountId){
		super(nReqId,oCallBack);
		m_oArrReplyInfoId = oArrReplyInfoId;
		m_nClassId = nClassId;
		m_nAccountId = nAccountId;
	}
	
	public ArrayList<ReplyInfoData> ArrOfReplyInfo(){
		return m_oArrReplyInfo;
	}
	
	/**
	 * Runs the lookup on the caller's open database and does not close it. An empty id list
	 * returns false here and does no query, while DoRequest treats the same case as success.
	 */
	public boolean DoWithDbObject(SQLiteDatabase db, DbHelper oHelper) {
		
		int nCnt = m_oArrReplyInfoId.size();
		assert(nCnt > 0);
		if(nCnt <= 0)
			return false;
		
		return CarryLogic(db, oHelper);
	}
	
	@Override
	protected void DoRequest() {
		int nCnt = m_oArrReplyInfoId.size();
		assert(nCnt > 0);
		if(nCnt <= 0){
			m_bSuc = true;
			return;
		}
		
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getReadableDatabase();
		
		m_bSuc = CarryLogic(db, oHelper);
		
		// The database is closed only after CarryLogic has read every row and closed its cursor.
		db.close();
	}
	
	private boolean CarryLogic(SQLiteDatabase db, DbHelper oHelper){
		int nCnt = m_oArrReplyInfoId.size();
		String strTableName = GetTableName(oHelper);
		// PrepareReplyInfoTable runs before the SELECT so that the table is there to query, even
		// for an account or class that has never stored replies.
		oHelper.PrepareReplyInfoTable(strTableName);
		
		// The id list is written straight into the SQL as integers. For example, ids [3, 7] in
		// table T give "SELECT * FROM T WHERE ReplyInfoId IN(3,7)". Because the comma goes only
		// between items, a single id gives "IN(5)".
		String strSql = "SELECT * FROM " + strTableName + " WHERE ReplyInfoId IN(";
		for(int nIndex=0;nIndex<nCnt;nIndex++){
			strSql += String.valueOf(m_oArrReplyInfoId.get(nIndex).intValue());
			if(nIndex < nCnt - 1){
				strSql += ",";
			}
		}
		strSql += ")";
		// Each run starts a fresh list, so results from an earlier run are replaced, never added
		// to. Rows come back in whatever order SQLite returns them, not in the order of the id
		// list.
		m_oArrReplyInfo = new ArrayList<ReplyInfoData>();
		
		Cursor cr = db.rawQuery(strSql, null);
		while(cr.moveToNext()){
			
			int nReplyInfoId = cr.getInt(cr.getColumnIndex("ReplyInfoId"));
			int nMsgId = cr.getInt(cr.getColumnIndex("MsgId"));
			int nDiscussId = cr.getInt(cr.getColumnIndex("ReplyIdToBeReply"));
			String strReplyAuthor = cr.getString(cr.getColumnIndex("ReplyAuthor"));
			int nReplyTime = cr.getInt(cr.getColumnIndex("ReplyTime"));
			String strContent = cr.getString(cr.getColumnIndex("Content"));
			String strPhone = cr.getString(cr.getColumnIndex("Phone"));
			int nReplyAuthorId = cr.getInt(cr.getColumnIndex("ReplyAuthorId"));
			int nReplyAuthorIconId = cr.getInt(cr.getColumnIndex("DefaultIconId"));
			String strAuthorIconUrl = cr.getString(cr.getColumnIndex("CustomIconUrl"));
			String strRoleNameReplyTo = cr.getString(cr.getColumnIndex("RoleNameReplyTo"));
			int root_discussid = cr.getInt(cr.getColumnIndex("RootDiscussid"));
			int sencondLevelReplyCnt = cr.getInt(cr.getColumnIndex("SecondLevelDiscussCnt"));
			int type = cr.getInt(cr.getColumnIndex("ReplyInfoType"));
	
			
			// The class id for each record comes from this request's field, not from the row, so
			// every record carries the class it was asked for.
			ReplyInfoData oReply = new ReplyInfoData(nReplyInfoId,nMsgId,nDiscussId,strReplyAuthor,nReplyTime,strContent,
					strPhone,nReplyAuthorId,nReplyAuthorIconId,strAuthorIconUrl,m_nClassId,strRoleNameReplyTo,root_discussid, sencondLevelReplyCnt, type);
			m_oArrReplyInfo.add(oReply);	
		}
		cr.close();
		return true;
	}
	
	private String GetTableName(DbHelper oHelper){
		// Class id 0 picks the common table for the account. Any other value picks the table for
		// that account and class.
		return m_nClassId == 0 ? oHelper.GetCommonDiscussReplyTableName(m_nAccountId) : oHelper.GetReplyTableName(m_nAccountId, m_nClassId);
	}

}
