/*
 * Writes a list of reply records into a per-account reply table, either as a standalone request
 * with its own transaction or as a helper on a database and transaction owned by a caller. Both
 * entry points check the list and then share CarryLogic, which prepares the table and replaces one
 * row per reply, stopping at the first failure. Class id 0 selects the common-discussion reply
 * table.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

/*
 * replace the reply info into database.
 */
public class ReplaceReplyInfosDbReq extends BaseDbReq
{
    // array of reply info data.
    private ArrayList<ReplyInfoData> m_oArrOfReplyInfo;
    
    // class id
    private int m_nClassId;
    
    // owner's account id.
    private int m_nAccountId;
    
    public ReplaceReplyInfosDbReq(int nReqId, CommonReq.ICallBack oCallBack, int nAccountId, 
            int nClassId, ArrayList<ReplyInfoData> oArr)
    {
        super(nReqId, oCallBack);
        m_oArrOfReplyInfo = oArr;
        m_nClassId = nClassId;
        m_nAccountId = nAccountId;
    }
    
    
    public ArrayList<ReplyInfoData> ArrOfReplyInfo()
    {
        return m_oArrOfReplyInfo;
    }
    
    /**
     * For callers that already hold db and an open transaction: it neither begins, commits nor
     * closes anything, and the caller decides from the result whether to commit. Unlike DoRequest,
     * an empty list yields false here.
     */
    public boolean DoWithDbObject(SQLiteDatabase db, DbHelper oHelper)
    {
        int nCnt = m_oArrOfReplyInfo.size();
        assert(nCnt > 0);
        if (nCnt <= 0)
        {
            return false;
        }
        return CarryLogic(db, oHelper);
    }
    
    @Override
    protected void DoRequest()
    {
        int nCnt = m_oArrOfReplyInfo.size();
        assert(nCnt > 0);
        if (nCnt <= 0)
        {
            m_bSuc = true;
            return;
        }
        
        DbHelper oHelper = DbHelper.GetInstance();
        SQLiteDatabase db = oHelper.getWritableDatabase();
        // Standalone path: this request owns the transaction and closes the connection once it
        // ends.
        db.beginTransaction();
        
        boolean bRes = CarryLogic(db, oHelper);
        m_bSuc = bRes;
        if (bRes)
        {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        db.close();
    }
    
    /**
     * Returns false at the first failed replace, leaving earlier rows in the open transaction for
     * the owner to roll back; returns true after all rows are written.
     */
    private boolean CarryLogic(SQLiteDatabase db, DbHelper oHelper)
    {
        int nCnt = m_oArrOfReplyInfo.size();
        String strTableName = GetTableName(oHelper);
        
        oHelper.PrepareReplyInfoTable(strTableName);
        ContentValues val;
        for (int nIndex = 0; nIndex < nCnt; nIndex++)
        {
            ReplyInfoData oInfoData = m_oArrOfReplyInfo.get(nIndex);
            val = new ContentValues();
            val.put("ReplyInfoId", oInfoData.ReplyInfoId());
            val.put("MsgId", oInfoData.MsgId());
            // The reply's DiscussId goes into the ReplyIdToBeReply column, and its MsgType below
            // into ReplyInfoType.
            val.put("ReplyIdToBeReply", oInfoData.DiscussId());
            val.put("ReplyAuthor", oInfoData.ReplyAuthor());
            val.put("ReplyTime", oInfoData.ReplyTime());
            val.put("Phone", oInfoData.ReplyAuthorPhone());
            val.put("ReplyAuthorId", oInfoData.ReplyAuthorId());
            val.put("DefaultIconId", oInfoData.ReplyAuthorIconId());
            val.put("CustomIconUrl", oInfoData.ReplyAuthorCustomIconUrl());
            val.put("Content", oInfoData.Content());
            val.put("RoleNameReplyTo", oInfoData.RoleNameReplyTo());
            val.put("RootDiscussid", oInfoData.Root_discussid());
            val.put("SecondLevelDiscussCnt", oInfoData.SecondLevelReplyCnt());
            val.put("ReplyInfoType", oInfoData.MsgType());
            
            long result = db.replace(strTableName, null, val);
            if (result == -1)
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Class id 0 selects the account's common discussion reply table; any other id selects a table
     * keyed by account and class.
     */
    private String GetTableName(DbHelper oHelper)
    {
        return m_nClassId == 0 ? oHelper.GetCommonDiscussReplyTableName(m_nAccountId) : oHelper.GetReplyTableName(m_nAccountId, m_nClassId);
    }

}
