/*
 * Runs one of four read-only queries against the per-account "reply to me" table. A static factory
 * picks the query by fixing the command and the inputs it needs. DoRequest gets the table name,
 * makes sure the table exists and dispatches on the command. Each handler writes its result into a
 * field (the latest reply time, the highest reply id, or a list of ReplyToMeInfoData), sets m_bSuc
 * and closes the database. The caller then reads the field that belongs to the command, from the
 * callback given at creation.
 */
package com.midero.homeschool.AccountCenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;
import com.midero.homeschool.define.MsgDefine;

import java.util.ArrayList;

public class GetReplyToMeDbReq extends BaseDbReq{
	
	/**
	 * Each value picks one query: the latest ReplyTime, the rows in a time range, the highest
	 * ReplyInfoId, or a page of rows below a given id.
	 */
	public enum enumCommand {COMMAND_GET_LASTMSGTIME,COMMAND_GET_MSG_WIHT_TIME,COMMAND_GET_TAILMSGID,COMMAND_GET_MSG_WITH_TAILMSGID};
	
	private enumCommand m_oCommand;
	private int m_nAccountId;
	/**
	 * Starts at -1 in the constructor and is replaced by the result of the MAX(ReplyTime) query.
	 */
	private int m_nLastMsgTime;
	private int m_nStartTime;
	private int m_nEndTime;
	/**
	 * Starts at MsgDefine.INVALID_REPLY_INFO_ID and is replaced only if the MAX(ReplyInfoId) query
	 * returns a row.
	 */
	private int m_nTailReplyIdFromDb;
	private int m_nCountToGet;
	private int m_nTailReplyId;
	private ArrayList<ReplyToMeInfoData> m_oArrReplyToMe;
	
	public int LastMsgTime(){
		return m_nLastMsgTime;
	}
	
	public int TailMsgIdFromDb(){
		return m_nTailReplyIdFromDb;
	}
	
	public int TailMsgId(){
		return m_nTailReplyId;
	}
	
	public int CountToGet(){
		return m_nCountToGet;
	}
	
	public ArrayList<ReplyToMeInfoData> ReplysToMe(){
		return m_oArrReplyToMe;
	}
	
	public int StartTime(){
		return m_nStartTime;
	}
	
	public int EndTime(){
		return m_nEndTime;
	}
	
	public enumCommand Command(){
		return m_oCommand;
	}
	
	/**
	 * Private, so every instance comes from a factory below. The constructor sets only the two
	 * result defaults. Each factory then assigns the command and m_nAccountId itself.
	 */
	private GetReplyToMeDbReq(int nReqId,CommonReq.ICallBack oCallBack,int nAccountId){ 
		super(nReqId,oCallBack);
		m_nLastMsgTime = -1;
		m_nTailReplyIdFromDb = MsgDefine.INVALID_REPLY_INFO_ID;
	}
	
	public static GetReplyToMeDbReq CreateGetLastMsgTimeReq(int nReqId,CommonReq.ICallBack oCallBack,int nClassId,int nAccountId){
		GetReplyToMeDbReq oReq = new GetReplyToMeDbReq(nReqId,oCallBack,nAccountId);
		oReq.m_oCommand = enumCommand.COMMAND_GET_LASTMSGTIME;
		oReq.m_nAccountId = nAccountId;
		return oReq;
	}
	
	public static GetReplyToMeDbReq CreateGetMsgWithTime(int nReqId,CommonReq.ICallBack oCallBack,int nStartTime,int nEndTime,int nAccountId){
		GetReplyToMeDbReq oReq = new GetReplyToMeDbReq(nReqId,oCallBack,nAccountId);
		oReq.m_oCommand = enumCommand.COMMAND_GET_MSG_WIHT_TIME;
		oReq.m_nAccountId = nAccountId;
		oReq.m_nStartTime = nStartTime;
		oReq.m_nEndTime = nEndTime;
		return oReq;
	}
	
	public static GetReplyToMeDbReq CreateGetTailMsgIdReq(int nReqId,CommonReq.ICallBack oCallBack,int nAccountId){
		GetReplyToMeDbReq oReq = new GetReplyToMeDbReq(nReqId,oCallBack,nAccountId);
		oReq.m_oCommand = enumCommand.COMMAND_GET_TAILMSGID;
		oReq.m_nAccountId = nAccountId;
		return oReq;
	}
	
	public static GetReplyToMeDbReq CreateGetMsgWithTailMsgIdReq(int nReqId,CommonReq.ICallBack oCallBack,int nAccountId,int nTailReplyId,int nCountToGet){
		GetReplyToMeDbReq oReq = new GetReplyToMeDbReq(nReqId,oCallBack,nAccountId);
		oReq.m_oCommand = enumCommand.COMMAND_GET_MSG_WITH_TAILMSGID;
		oReq.m_nAccountId = nAccountId;
		oReq.m_nTailReplyId = nTailReplyId;
		oReq.m_nCountToGet = nCountToGet;
		return oReq;
	}
	
	/**
	 * The table is made ready once here. The time-based handlers reuse the helper, reopen a
	 * readable database and prepare the table again. The id-based handlers reuse the database
	 * opened here. If the command matches none of the branches, no query runs and m_bSuc is not
	 * set.
	 */
	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		
		String strReplyToMeTable = oHelper.GetReplyToMeTable(m_nAccountId);
		SQLiteDatabase db = oHelper.getReadableDatabase();
		
		oHelper.PrepareReplyToMeTable(strReplyToMeTable, db);
		
		if(m_oCommand == enumCommand.COMMAND_GET_LASTMSGTIME)
			GetLastMsgTime(oHelper);
		else if(m_oCommand == enumCommand.COMMAND_GET_MSG_WIHT_TIME)
			GetMsgWithTime(oHelper);
		else if(m_oCommand == enumCommand.COMMAND_GET_TAILMSGID)
			GetTailMsgId(db,strReplyToMeTable);
		else if(m_oCommand == enumCommand.COMMAND_GET_MSG_WITH_TAILMSGID)
			GetReplyToMeWithTailMsgId(db,strReplyToMeTable);
		
	}
	
	private void GetLastMsgTime(DbHelper oHelper){
		SQLiteDatabase db = oHelper.getReadableDatabase();
		String strTableName = oHelper.GetReplyToMeTable(m_nAccountId);
		oHelper.PrepareReplyToMeTable(strTableName, db);
		// MAX is an aggregate, so it always returns exactly one row and the loop runs once,
		// replacing the -1 default.
		String strSql = "SELECT MAX(ReplyTime) FROM " + strTableName;
		Cursor cr = db.rawQuery(strSql, null);
		while(cr.moveToNext()){
			m_nLastMsgTime = cr.getInt(0);
		}
		
		m_bSuc = true;
		
		cr.close();
		db.close();
	}
	
	private void GetMsgWithTime(DbHelper oHelper){
		SQLiteDatabase db = oHelper.getReadableDatabase();
		String strTableName = oHelper.GetReplyToMeTable(m_nAccountId);
		oHelper.PrepareReplyToMeTable(strTableName, db);
		// The lower bound is exclusive and the upper bound is inclusive. With start 100 and end
		// 200, a reply at 200 is returned and a reply at 100 is not. This lets consecutive windows
		// (100, 200] and (200, 300] follow each other without overlap.
		String strSql = "SELECT * FROM " + strTableName + " WHERE ReplyTime > ? AND ReplyTime <= ?";
		Cursor cr = db.rawQuery(strSql,new String[]{String.valueOf(m_nStartTime),String.valueOf(m_nEndTime)});
		
		UpdateArrSysMsgFromCr(cr);
		
		m_bSuc = true;
		
		cr.close();
		db.close();		
	}
	
	private void GetTailMsgId(SQLiteDatabase db,String strReplyToMeTable){
		// The highest stored ReplyInfoId marks the newest end of the local table, so the caller
		// can compare it with ids it already knows.
		String strSql = "SELECT MAX(ReplyInfoId) FROM " + strReplyToMeTable;
		Cursor cr = db.rawQuery(strSql, null);
		if(cr.moveToNext()){
			m_nTailReplyIdFromDb = cr.getInt(0);
		}
		m_bSuc = true;
		
		cr.close();
		db.close();	
	}
	
	private void GetReplyToMeWithTailMsgId(SQLiteDatabase db,String strReplyToMeTable){
		m_oArrReplyToMe = new ArrayList<ReplyToMeInfoData>();
		// Fetches one page that goes backward from a known id. With tail id 50 and count 20, it
		// returns up to 20 rows with ids below 50, newest first, so 49, 48 and so on. Passing the
		// smallest id of that page as the next tail fetches the page after it.
		String strSql = "SELECT * FROM " + strReplyToMeTable + " WHERE " + "ReplyInfoId" + " < ? ORDER BY " + "ReplyInfoId" + " DESC limit 0,?";
		Cursor cr = db.rawQuery(strSql,new String[]{String.valueOf(m_nTailReplyId),String.valueOf(m_nCountToGet)});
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
			int nClassId = cr.getInt(cr.getColumnIndex("ClassId"));
			
			int nReadState = cr.getInt(cr.getColumnIndex("ReadState"));
			boolean bReaded = false;
			// Only a stored ReadState of exactly 1 counts as read. Any other value, including 0,
			// is treated as unread.
			if(nReadState == 1){
				bReaded = true;
			}
			
			String strRoleNameReplyTo = cr.getString(cr.getColumnIndex("RoleNameReplyTo"));
			int root_discussid = cr.getInt(cr.getColumnIndex("RootDiscussid"));
			int sencondLevelReplyCnt = cr.getInt(cr.getColumnIndex("SecondLevelDiscussCnt"));
			int type = cr.getInt(cr.getColumnIndex("ReplyInfoType"));
		
			ReplyToMeInfoData oReply = new ReplyToMeInfoData(nReplyInfoId,nMsgId,nDiscussId,strReplyAuthor,nReplyTime,strContent,
					strPhone,nReplyAuthorId,nReplyAuthorIconId,strAuthorIconUrl,nClassId,bReaded, strRoleNameReplyTo, root_discussid, sencondLevelReplyCnt, type);
			m_oArrReplyToMe.add(oReply);
		}
		
		m_bSuc = true;
		
		cr.close();
		db.close();
	}
	
	/**
	 * Turns every remaining row of the cursor into a ReplyToMeInfoData in a fresh list, reading
	 * the same columns as the tail-id handler. The caller still owns the cursor and must close it
	 * after this returns.
	 */
	private void UpdateArrSysMsgFromCr(Cursor cr){
		m_oArrReplyToMe = new ArrayList<ReplyToMeInfoData>();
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
			int nClassId = cr.getInt(cr.getColumnIndex("ClassId"));
			
			int nReadState = cr.getInt(cr.getColumnIndex("ReadState"));
			boolean bReaded = false;
			// Maps ReadState in the same way as the paged query, so both paths report the same
			// read flag for the same row.
			if(nReadState == 1){
				bReaded = true;
			}
			
			String strRoleNameReplyTo = cr.getString(cr.getColumnIndex("RoleNameReplyTo"));
			int root_discussid = cr.getInt(cr.getColumnIndex("RootDiscussid"));
			int sencondLevelReplyCnt = cr.getInt(cr.getColumnIndex("SecondLevelDiscussCnt"));
			int type = cr.getInt(cr.getColumnIndex("ReplyInfoType"));
		
			ReplyToMeInfoData oReply = new ReplyToMeInfoData(nReplyInfoId,nMsgId,nDiscussId,strReplyAuthor,nReplyTime,strContent,
					strPhone,nReplyAuthorId,nReplyAuthorIconId,strAuthorIconUrl,nClassId,bReaded, strRoleNameReplyTo, root_discussid, sencondLevelReplyCnt, type);
			
			m_oArrReplyToMe.add(oReply);
		}
	}
}
