/*
 * Stores system notification messages for one account in a per-account table inside one
 * transaction. DoRequest opens the writable database, returns success at once for an empty list,
 * otherwise prepares the table, replaces one row per message, commits only if every replace
 * succeeded, and closes the connection.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

/*
 * replace system notify msg into database, wrap the information to database 
 * operation. Like database connection initilize, transaction and so on.
*/
public class ReplaceSysNotifyMsgDbReq extends BaseDbReq
{
    private ArrayList<SysNotifyMsgInfo> m_oArrMsgInfo;
    
    private int m_nAccountId;
    
    public ReplaceSysNotifyMsgDbReq(int nReqId, CommonReq.ICallBack oCallBack, int nAccountId, ArrayList<SysNotifyMsgInfo> oArrMsgInfo)
    {
        super(nReqId, oCallBack);
        m_oArrMsgInfo = oArrMsgInfo;
        m_nAccountId = nAccountId;
    }
    
    
    public ArrayList<SysNotifyMsgInfo> MsgArr()
    {
        return m_oArrMsgInfo;
    }
    
    @Override
    protected void DoRequest()
    {
        DbHelper oHelper = DbHelper.GetInstance();
        SQLiteDatabase db = oHelper.getWritableDatabase();
                
        int nMsgCnt = m_oArrMsgInfo.size();
        assert(nMsgCnt > 0);
        if (nMsgCnt <= 0)
        {
            m_bSuc = true;
            return;
        }
        db.beginTransaction();
        // Table preparation uses the same connection, after the transaction has begun.
        oHelper.PrepareSysNotifyMsgTable(m_nAccountId, db);
        
        for (int nIndex = 0; nIndex < nMsgCnt; nIndex++)
        {
            SysNotifyMsgInfo oInfo = m_oArrMsgInfo.get(nIndex);
            ContentValues values = new ContentValues();
            values.put("MsgId",oInfo.MsgId());
            values.put("SenderId", oInfo.SenderId());
            values.put("RecverId", oInfo.RecverId());
            // The notification type is stored as the number of its protocol enum value.
            values.put("SysMsgType", oInfo.NotifyTypeInProto().getNumber());
            values.put("MsgTime", oInfo.MsgTime());
            values.put("ClassId", oInfo.ClassId());
            values.put("Content", oInfo.Content());
            values.put("SenderPhone", oInfo.SenderPhone());
            values.put("SenderRole", oInfo.SenderRole());
            values.put("ExtMsg", oInfo.ExtMsg());
            values.put("ProcessJoinState", oInfo.StateOfProcessJoin());
            values.put("MemberId", oInfo.MemberId());
            // ReadState is the inverse of UnRead: an unread message is stored as 0, a read one as
            // 1.
            if (oInfo.UnRead())
            {
                values.put("ReadState", 0);
            }
            else
            {
                values.put("ReadState", 1);
            }
            
            // The table name is derived from the account id for each row; a -1 result marks a
            // failed write and ends the loop.
            long result = db.replace(oHelper.GetSysNotifyMsgTable(m_nAccountId), null, values);
            if (result == -1)
            {
                m_bSuc = false;
                break;
            }
            else
            {
                m_bSuc = true;
            }
        }
        
        // Commit only when every message was written; otherwise endTransaction rolls the batch
        // back.
        if (m_bSuc)
        {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        db.close();
    }
}
