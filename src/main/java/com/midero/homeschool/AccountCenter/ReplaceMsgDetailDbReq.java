/*
 * Stores message detail records (visibility lists, read and unread people, reply ids) together
 * with each message's replies, all inside one transaction. For each detail the replies are written
 * first by a ReplaceReplyInfosDbReq working on the same database object and transaction, then the
 * detail row itself is replaced; any failure stops the loop and leaves the whole batch
 * uncommitted. Class id 0 selects the common-discussion tables.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

/*
 * replace the msg detail data request.
*/
public class ReplaceMsgDetailDbReq extends BaseDbReq
{
    // array of MsgDetailData to be replace into database.
    private ArrayList<MsgDetailData> m_oArrMsgDetailData;
    
    // the target class's id of the msg detail data.
    private int m_nClassId;
    
    // the account id of the owner.
    private int m_nAccountId;
    
    public ReplaceMsgDetailDbReq(int nReqId, CommonReq.ICallBack oCallBack, ArrayList<MsgDetailData> oMsgDetailData, int nClassId, int nAccountId)
    {
        super(nReqId, oCallBack);
        m_oArrMsgDetailData = oMsgDetailData;
        m_nClassId = nClassId;
        m_nAccountId = nAccountId;
        
    }
    
    public ArrayList<MsgDetailData> ArrMsgDetailData()
    {
        return m_oArrMsgDetailData;
    }
    
    @Override
    protected void DoRequest()
    {
        // An empty list is reported as success without opening the database; assertions are
        // normally disabled, so this check does the real work.
        int nMsgCnt = m_oArrMsgDetailData.size();
        assert(nMsgCnt > 0);
        if (nMsgCnt <= 0)
        {
            m_bSuc = true;
            return;
        }
        DbHelper oHelper = DbHelper.GetInstance();
        SQLiteDatabase db = oHelper.getWritableDatabase();
        String strTableName = GetTableName(oHelper);
        
        db.beginTransaction();
        // Table preparation runs on the same connection after the transaction has begun.
        oHelper.PrepareMsgDetailTable(strTableName);
        
        for (int nIndex = 0; nIndex < nMsgCnt; nIndex++)
        {
            // replace all the infos in MsgDetailData into database.
            MsgDetailData oDetailData = m_oArrMsgDetailData.get(nIndex);
            // Only non-empty reply lists are passed on, since DoWithDbObject reports failure for
            // an empty list.
            if (oDetailData.ArrReplyInfoData() != null && oDetailData.ArrReplyInfoData().size() > 0)
            {
                // Built only as a helper with request id 0 and no callback; DoWithDbObject writes
                // on this db without a transaction of its own, so the replies commit or roll back
                // with the detail rows.
                ReplaceReplyInfosDbReq oDbReq = new ReplaceReplyInfosDbReq(0, null, m_nAccountId, m_nClassId, oDetailData.ArrReplyInfoData());
                boolean bRes = oDbReq.DoWithDbObject(db, oHelper);
                if (!bRes)
                {
                    m_bSuc = false;
                    break;
                }
            }
            
            ContentValues val = new ContentValues();
            val.put("MsgId", oDetailData.MsgId());
            if (oDetailData.AllVisible())
            {
                val.put("AllVisible", 1);
            }
            else
            {
                val.put("AllVisible", 0);
            }
            // Each list of people is flattened into one string column.
            val.put("VisiblePeoples", oHelper.GetCombineStringFromStrArray(oDetailData.ArrVisiblePeople()));
            val.put("HadReadPeoples", oHelper.GetCombineStringFromStrArray(oDetailData.ArrHadReadPeople()));
            val.put("NotReadPeoples", oHelper.GetCombineStringFromStrArray(oDetailData.ArrNotReadPeople()));
            // Reply ids are gathered in list order, e.g. replies with ids 11 and 14 give [11, 14],
            // which is combined into one string; a null reply list gives an empty id list.
            ArrayList<Integer> oArrOfReplyId = new ArrayList<Integer>();
            int nCntOfReply = oDetailData.ArrReplyInfoData() == null ? 0 : oDetailData.ArrReplyInfoData().size();
            int nIndexOfReply = 0;
            for (; nIndexOfReply < nCntOfReply; nIndexOfReply++)
            {
                oArrOfReplyId.add(
                        oDetailData.ArrReplyInfoData().get(nIndexOfReply).ReplyInfoId());
            }
            val.put("ReplyInfoIds", oHelper.GetCombineStringFromIntegerArray(oArrOfReplyId));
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
        
        // m_bSuc is set on every pass, so it reflects either the last successful row or the
        // failure that ended the loop.
        if (m_bSuc)
        {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
    }
    
    /**
     * Class id 0 selects the account's common discussion detail table; any other id selects a
     * table keyed by account and class.
     */
    private String GetTableName(DbHelper oHelper)
    {
        return m_nClassId == 0 ? oHelper.GetCommonDiscussMsgDetailTableName(m_nAccountId) : oHelper.GetClassMsgDetailTableName(m_nAccountId, m_nClassId);
    }

}
