/*
 * Stores replies addressed to the account's user into that account's reply-to-me table in one
 * transaction, one row per reply including its class id and read state. DoRequest prepares the
 * table with the open database before beginning the transaction, then replaces each row, commits
 * only if all succeed, and closes the connection. An empty list is reported as success without
 * touching the database.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

/*
 * replace reply to me infos request. 
 */
public class ReplaceReplyToMeDbReq extends BaseDbReq
{
    private int m_nAccountId;
    
    /**
     * Records to store; ReplyInfosToMe hands this list back for the callback.
     */
    private ArrayList<ReplyToMeInfoData> m_oArrReplyInfo;
    
    public ReplaceReplyToMeDbReq(int nReqId, CommonReq.ICallBack oCallBack, int nAccountId, ArrayList<ReplyToMeInfoData> oArr)
    {
        super(nReqId, oCallBack);
        m_nAccountId = nAccountId;
        m_oArrReplyInfo = oArr;  
    }
    
    
    public ArrayList<ReplyToMeInfoData> ReplyInfosToMe()
    {
        return m_oArrReplyInfo;
    }
    
    @Override
    protected void DoRequest()
    {
        int nCnt = m_oArrReplyInfo.size();
        assert(nCnt > 0);
        if (nCnt <= 0)
        {
            m_bSuc = true;
            return;
        }
        
        DbHelper oHelper = DbHelper.GetInstance();
        SQLiteDatabase db = oHelper.getWritableDatabase();
        String strTableName = oHelper.GetReplyToMeTable(m_nAccountId);
        
        // Preparation runs before beginTransaction, so it is not part of the rollback if a row
        // write fails.
        oHelper.PrepareReplyToMeTable(strTableName, db);
        db.beginTransaction();
        for (int nIndex = 0; nIndex < nCnt; nIndex++)
        {
            ReplyToMeInfoData oInfoData = m_oArrReplyInfo.get(nIndex);
            ContentValues val = new ContentValues();
            val.put("ReplyInfoId", oInfoData.ReplyInfoId());
            val.put("MsgId", oInfoData.MsgId());
            // DiscussId is stored in the ReplyIdToBeReply column, and MsgType below in
            // ReplyInfoType.
            val.put("ReplyIdToBeReply", oInfoData.DiscussId());
            val.put("ReplyAuthor", oInfoData.ReplyAuthor());
            val.put("ReplyTime", oInfoData.ReplyTime());
            val.put("Phone", oInfoData.ReplyAuthorPhone());
            val.put("ReplyAuthorId", oInfoData.ReplyAuthorId());
            val.put("DefaultIconId", oInfoData.ReplyAuthorIconId());
            val.put("CustomIconUrl", oInfoData.ReplyAuthorCustomIconUrl());
            val.put("Content", oInfoData.Content());
            val.put("ClassId", oInfoData.ClassId());
            val.put("RoleNameReplyTo", oInfoData.RoleNameReplyTo());
            val.put("RootDiscussid", oInfoData.Root_discussid());
            val.put("SecondLevelDiscussCnt", oInfoData.SecondLevelReplyCnt());
            val.put("ReplyInfoType", oInfoData.MsgType());
           
            // The read flag is stored as 1 or 0.
            if (oInfoData.HadReaded())
            {
                val.put("ReadState", 1);
            }
            else
            {
                val.put("ReadState", 0);
            }
            
            // replace returns -1 on error, which ends the loop with m_bSuc false.
            long result = db.replace(strTableName, null, val);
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
        // Commit only when every row succeeded; otherwise endTransaction rolls the batch back.
        if (m_bSuc)
        {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        db.close();
    }

}
