/*
 * Reads system notification messages for one account from the local SQLite database as an
 * asynchronous request. Each of the five static factories builds a request and fixes its command
 * and parameters. DoRequest, run by the base request, dispatches on that command to one query
 * handler. The handler stores its result in a field and sets m_bSuc. Callers then read the result
 * through the getters, which also hand back the original parameters. The class id is kept only for
 * ClassId(); no query filters by it.
 */
package com.midero.homeschool.AccountCenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.define.MsgDefine;

import java.util.ArrayList;

/**
 * 从DB中获取系统通知消息
 */
public class GetSysNotifyMsgDbReq extends  BaseDbReq
{

    /**
     * Builds a request for the newest timestamp across the account's notify table and its
     * reply-to-me table; the result is read through LastMsgTime().
     */
    public  static GetSysNotifyMsgDbReq CreateGetLastMsgTimeReq(int nReqId,CommonReq.ICallBack callBack,int nClassId,int nAccountId){
        GetSysNotifyMsgDbReq req=new GetSysNotifyMsgDbReq(nReqId,callBack,nClassId,nAccountId);
        req.m_oCommand=enumCommand.COMMAND_GET_LASTMSGTIME;
        return req;
    }

    /**
     * Builds a request for messages whose MsgTime lies in the half-open window (nStartTime,
     * nEndTime]; the rows are read through ArrOfMsg().
     */
    public static GetSysNotifyMsgDbReq CreateGetMsgWithTime(int nReqId,CommonReq.ICallBack callBack,int nStartTime,int nEndTime,int nClassId,int nAccountId){
        GetSysNotifyMsgDbReq req=new GetSysNotifyMsgDbReq(nReqId,callBack,nClassId,nAccountId);
        req.m_oCommand=enumCommand.COMMAND_GET_MSG_WIHT_TIME;
        req.m_nStartTime=nStartTime;
        req.m_nEndTime=nEndTime;
        return  req;
    }

    /**
     * Class id -1 is passed because the tail-id query reads the whole account table; the result is
     * read through TailMsgIdFromDb().
     */
    public static GetSysNotifyMsgDbReq CreateGetTailMsgId(int nReqId,CommonReq.ICallBack callBack,int nAccountId){
        GetSysNotifyMsgDbReq req=new GetSysNotifyMsgDbReq(nReqId,callBack,-1,nAccountId);
        req.m_oCommand=enumCommand.COMMAND_GET_TAILMSGID;
        return req;
    }

    /**
     * Builds a backward page: up to nCount messages with MsgId below nTailMsgId, newest first.
     */
    public static  GetSysNotifyMsgDbReq CreateGetMsgWithTailMsgId(int nReqId,CommonReq.ICallBack callBack,int nTailMsgId,int nCount,int nAccountId)
    {
        GetSysNotifyMsgDbReq req=new GetSysNotifyMsgDbReq(nReqId,callBack,-1,nAccountId);
        req.m_oCommand=enumCommand.COMMAND_GET_MSG_WITH_TAILMSGID;
        req.m_nTailMsgId=nTailMsgId;
        req.m_nCnt=nCount;
        return req;
    }

    /**
     * nReadStateType is compared with MsgDefine.READED and MsgDefine.UNREAD; any other value
     * returns every message.
     */
    public static  GetSysNotifyMsgDbReq CreateGetMsgWithReadStateType(int nReqId,CommonReq.ICallBack callBack,int nReadStateType,int nAccountId)
    {
        GetSysNotifyMsgDbReq req=new GetSysNotifyMsgDbReq(nReqId,callBack,-1,nAccountId);
        req.m_oCommand= enumCommand.COMMAND_GET_MSG_WITH_READSTATETYPE;
        req.m_nReadStateType=nReadStateType;
        return req;
    }

    /**
     * Stays -1 unless the last-message-time command has run.
     */
    public int LastMsgTime(){
        return m_nLastMsgTime;

    }

    /**
     * Null until one of the three list commands has run, since only UpdateArrSysMsgFromCr assigns
     * the list.
     */
    public ArrayList<SysNotifyMsgInfo> ArrOfMsg(){
        return m_oArrMsg;
    }

    /**
     * Returns the bound the caller passed in, not a value read from the database; the read value
     * is TailMsgIdFromDb().
     */
    public int TailMsgId(){
        return  m_nTailMsgId;
    }

    /**
     * Returns the requested page size; the returned list may be shorter.
     */
    public int CountFromTailMsgId(){
        return  m_nCnt;
    }

    public int StartTime(){
        return m_nStartTime;
    }

    public int Endtime(){
        return m_nEndTime;
    }

    public int ReadStateType()
    {
        return m_nReadStateType;
    }

    public enumCommand Command(){
        return m_oCommand;
    }

    public int ClassId(){
        return m_nClassId;
    }

    /**
     * Holds MsgDefine.INVALID_MSG_ID until the tail-id command reads MAX(MsgId).
     */
    public int TailMsgIdFromDb(){
        return m_nTailMsgIdFromDb;
    }


    public enum enumCommand{
        COMMAND_GET_LASTMSGTIME,
        COMMAND_GET_MSG_WIHT_TIME,
        COMMAND_GET_MSG_WITH_TAILMSGID,
        COMMAND_GET_TAILMSGID,
        COMMAND_GET_MSG_WITH_READSTATETYPE
    }



    /**
     * private constructor; instances are made by the static factory methods
     *
     * @param nReqId
     * @param OnReuestCallBack
     */
    private GetSysNotifyMsgDbReq(int nReqId, CommonReq.ICallBack OnReuestCallBack,int nClassId,int nAccountId) {
        super(nReqId, OnReuestCallBack);
        m_nClassId=nClassId;
        m_nAccountId=nAccountId;
    }




    /**
     * Set by every factory and the constructor is private, so DoRequest always matches one branch.
     */
    private enumCommand m_oCommand;
    private int m_nCnt;
    private int m_nClassId;
    private int m_nTailMsgId;
    private  ArrayList<SysNotifyMsgInfo> m_oArrMsg;
    private  int m_nStartTime;
    private int m_nEndTime;
    private int m_nAccountId;
    private int m_nTailMsgIdFromDb=MsgDefine.INVALID_MSG_ID;
    private int m_nReadStateType;
    /**
     * be called to run in asyncRequest
     */
    @Override
    protected void DoRequest() {
        // Each handler below opens its own readable database and closes it before returning.
        DbHelper dbHelper=DbHelper.GetInstance();
        if(m_oCommand==enumCommand.COMMAND_GET_LASTMSGTIME){
            GetLastMsgTime(dbHelper);
        }else if(m_oCommand==enumCommand.COMMAND_GET_MSG_WIHT_TIME){
            GetMsgWithTime(dbHelper);
        }else if(m_oCommand==enumCommand.COMMAND_GET_MSG_WITH_TAILMSGID){
            GetMsgWithTailMsgId(dbHelper);
        }else if(m_oCommand==enumCommand.COMMAND_GET_MSG_WITH_READSTATETYPE){
            GetMsgWithReadStateType(dbHelper);
        }else if(m_oCommand==enumCommand.COMMAND_GET_TAILMSGID){
            GetTailMsgId(dbHelper);
        }
    }

    private void GetTailMsgId(DbHelper dbHelper) {
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // Each handler prepares the account's notify table before it builds a query on that
        // table's name.
        dbHelper.PrepareSysNotifyMsgTable(m_nAccountId,db);
        String strSysNotifyTableName=dbHelper.GetSysNotifyMsgTable(m_nAccountId);
        // MAX without GROUP BY yields exactly one row, so the if body runs once and overwrites the
        // default.
        String strSql="SELECT MAX(MsgId) FROM "+strSysNotifyTableName;
        Cursor cr=db.rawQuery(strSql,null);
        if(cr.moveToNext()){
            m_nTailMsgIdFromDb=cr.getInt(0);
        }
        m_bSuc=true;
        cr.close();
        db.close();
    }

    private void GetLastMsgTime(DbHelper dbHelper) {
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        dbHelper.PrepareSysNotifyMsgTable(m_nAccountId,db);
        String strSystNotifyMsgTable=dbHelper.GetSysNotifyMsgTable(m_nAccountId);
        String strSql="SELECT MAX(MsgTime) FROM "+strSystNotifyMsgTable;
        Cursor cr=db.rawQuery(strSql,null);
        // MAX returns a single row, so this loop assigns once, replacing the -1 default.
        while(cr.moveToNext()){
            m_nLastMsgTime=cr.getInt(0);
        }

        //与我回复
        String strReplyTable=dbHelper.GetReplyToMeTable(m_nAccountId);
        // The reply table is read only when the helper reports that it exists. The newer of the
        // two maxima wins: MsgTime 100 and ReplyTime 150 give 150.
        if(dbHelper.IsTableExistInSet(strReplyTable)){
            strSql="SELECT MAX(ReplyTime) FROM "+strReplyTable;
            // The first cursor is closed before the variable is reassigned; otherwise it could no
            // longer be closed.
            cr.close();
            cr=db.rawQuery(strSql,null);
            while (cr.moveToNext()){
                int tempTime=cr.getInt(0);
                if(tempTime>m_nLastMsgTime){
                    m_nLastMsgTime=tempTime;
                }
            }
        }
        m_bSuc=true;
        cr.close();
        db.close();
    }



    private void GetMsgWithTime(DbHelper dbHelper) {
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        dbHelper.PrepareSysNotifyMsgTable(m_nAccountId,db);
        // The lower bound is exclusive and the upper bound inclusive. With start 100 and end 200,
        // a message at 100 is skipped and one at 200 is kept, so windows that share an endpoint do
        // not overlap.
        String strSql="SELECT * FROM "+dbHelper.GetSysNotifyMsgTable(m_nAccountId)+" WHERE MsgTime > ? AND MsgTime <= ?";
        Cursor cr=db.rawQuery(strSql,new String[]{String.valueOf(m_nStartTime),String.valueOf(m_nEndTime)});
        UpdateArrSysMsgFromCr(cr);
        m_bSuc=true;
        cr.close();
        db.close();
    }


    private void GetMsgWithTailMsgId(DbHelper dbHelper) {
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        dbHelper.PrepareSysNotifyMsgTable(m_nAccountId,db);
        // LIMIT 0,? means offset 0 and at most m_nCnt rows. With tail 50 and count 10, ids 49 down
        // to 40 come back when all of them exist.
        String strSql="SELECT * FROM "+dbHelper.GetSysNotifyMsgTable(m_nAccountId)+" WHERE MsgId < ? "+" ORDER BY MsgId DESC LIMIT 0,?";
        Cursor cr=db.rawQuery(strSql,new String[]{String.valueOf(m_nTailMsgId),String.valueOf(m_nCnt)});
        UpdateArrSysMsgFromCr(cr);
        m_bSuc=true;
        cr.close();
        db.close();
    }

    private void GetMsgWithReadStateType(DbHelper dbHelper) {
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        dbHelper.PrepareSysNotifyMsgTable(m_nAccountId,db);
        String strSql="SELECT * FROM "+dbHelper.GetSysNotifyMsgTable(m_nAccountId);
        // The literals 1 and 0 are the stored ReadState values; UpdateArrSysMsgFromCr treats 0 as
        // unread.
        if(m_nReadStateType==MsgDefine.READED){
            strSql+=" WHERE ReadState = "+String.valueOf(1);
        }else if(m_nReadStateType==MsgDefine.UNREAD){
            strSql+=" WHERE ReadState = "+String.valueOf(0);
        }
        // The ordering is appended after the optional filter, so the SQL stays valid with or
        // without a WHERE clause.
        strSql+=" ORDER BY MsgId DESC";
        Cursor cr=db.rawQuery(strSql,null);
        UpdateArrSysMsgFromCr(cr);
        m_bSuc=true;
        cr.close();
        db.close();
    }

    /**
     * Replaces m_oArrMsg with a fresh list on each call and appends one SysNotifyMsgInfo per row
     * in cursor order, so each query's ORDER BY decides the list order.
     */
    private void UpdateArrSysMsgFromCr(Cursor cr) {
        SysNotifyMsgInfo oInfo=null;
        int nMsgId;
        int nSenderId;
        int nRecverid;
        JxTongProto.SYS_NOTIFY_TYPE oSysMsgType;
        int nMsgTime;
        int nClassId;
        String strContent;
        String strSenderRole;
        String strSenderPhone;
        String strExtMsg;
        int nReadState;
        boolean bUnRead;
        int nStateOfProcessJoin;
        int nMemberId;

        m_oArrMsg=new ArrayList<SysNotifyMsgInfo>();
        while (cr.moveToNext()){
            nMsgId=cr.getInt(cr.getColumnIndex("MsgId"));
            nSenderId=cr.getInt(cr.getColumnIndex("SenderId"));
            nRecverid=cr.getInt(cr.getColumnIndex("RecverId"));
            // The stored integer is mapped back to the protocol enum.
            oSysMsgType= JxTongProto.SYS_NOTIFY_TYPE.valueOf(cr.getInt(cr.getColumnIndex("SysMsgType")));
            nMsgTime=cr.getInt(cr.getColumnIndex("MsgTime"));
            nClassId=cr.getInt(cr.getColumnIndex("ClassId"));
            strContent=cr.getString(cr.getColumnIndex("Content"));
            strSenderRole=cr.getString(cr.getColumnIndex("SenderRole"));
            strSenderPhone=cr.getString(cr.getColumnIndex("SenderPhone"));
            strExtMsg=cr.getString(cr.getColumnIndex("ExtMsg"));
            nReadState=cr.getInt(cr.getColumnIndex("ReadState"));
            // Both the raw ReadState and this flag are passed on; only 0 counts as unread.
            bUnRead=(nReadState==0)?true:false;
            nStateOfProcessJoin=cr.getInt(cr.getColumnIndex("ProcessJoinState"));
            nMemberId=cr.getInt(cr.getColumnIndex("MemberId"));

            oInfo=new SysNotifyMsgInfo(nMsgId,nSenderId,nRecverid,oSysMsgType,nMsgTime,nClassId,strContent,strSenderRole,strSenderPhone,strExtMsg,bUnRead,nReadState,nMemberId);
            // The join-processing state is not a constructor argument, so it is set afterwards.
            oInfo.SetStateOfProcessJoin(nStateOfProcessJoin);
            m_oArrMsg.add(oInfo);
        }
    }

    /**
     * Holds -1 until GetLastMsgTime assigns it.
     */
    private int m_nLastMsgTime=-1;
}
