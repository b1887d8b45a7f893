/*
 * Stores a batch of messages for one class, or for the common discussion when the class id is 0,
 * into a per-account message table within one transaction. DoRequest picks the table name, asks
 * DbHelper to prepare that table, then turns each message into a row and replaces it; a message
 * from another class or a failed replace stops the loop and rolls back the batch. If
 * SetNeedGetMaxMsgIdAndMsgTime is called before the request runs, the highest message id and time
 * seen are tracked and can be read afterwards through MaxMsgId and MaxMsgTime.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.midero.ReqRelated.CommonReq;
import com.midero.homeschool.define.GlobalDefine;

import java.util.ArrayList;

/*
 * insert msg table request.
*/
public class ReplaceMsgDbReq extends BaseDbReq
{
    private final String INSERTMSGDBREQ_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".InsertMsgDbReq";
    
    private int m_nAccountId;
    
    
    private int m_nClassId;
    
    private int m_nMsgType;
    
    
    /**
     * Messages to store; each one must carry the same class id as m_nClassId.
     */
    private ArrayList<MsgInfoData> m_oArrMsg = null;
    
    
    // max msg id of field ArrMsg.
    private int m_nMaxMsgId;
    
    // max msg time of field ArrMsg.
    private int m_nMaxMsgTime;
    
    // indicate is need to compute the max msg id and msg time or not.
    private boolean m_bNeedGetMaxMsgIdAndTime = false;
    
    
    public ReplaceMsgDbReq(int nReqId, CommonReq.ICallBack oCallBack, int nMsgType, 
            ArrayList<MsgInfoData> oArrMsg, int nClassId, int nAccountId)
    {
        super(nReqId, oCallBack);
        m_oArrMsg = oArrMsg;
        m_nClassId = nClassId;
        m_nMsgType = nMsgType;
        m_nAccountId = nAccountId;
    }
    
    /**
     * Call before DoRequest; both maxima reset to -1 so any id or time of 0 or above replaces
     * them, e.g. ids 5, 9, 7 leave MaxMsgId at 9. If never called, the maxima stay at 0 and are
     * not updated.
     */
    public void SetNeedGetMaxMsgIdAndMsgTime()
    {
        m_bNeedGetMaxMsgIdAndTime = true;
        m_nMaxMsgTime = -1;
        m_nMaxMsgId = -1;
    }
    
    public ArrayList<MsgInfoData> ArrMsg()
    {
        return m_oArrMsg;
    }
    
    public int MsgType()
    {
        return m_nMsgType;
    }
    
    public int ClassId()
    {
        return m_nClassId;        
    }
    
    /**
     * Meaningful only after DoRequest when SetNeedGetMaxMsgIdAndMsgTime was called first.
     */
    public int MaxMsgId()
    {
        return m_nMaxMsgId;
    }
    
    public int MaxMsgTime()
    {
        return m_nMaxMsgTime;
    }
    
    @Override
    protected void DoRequest()
    {
        // get database helper instance.
        DbHelper oHelper = DbHelper.GetInstance();
        
        int nMsgCnt = m_oArrMsg.size();
        // Assertions are normally off at run time, so the check below is what makes an empty list
        // a success without opening the database.
        assert(nMsgCnt > 0);
        if (nMsgCnt <= 0)
        {
            m_bSuc = true;
            return;
        }
        // The table depends on class id, account id and message type, as chosen in GetTableName.
        String strTableName = this.GetTableName(oHelper);
        
        // prepare the table constructure.
        oHelper.PrepareMsgTable(strTableName);
        // Set true before the loop; each failure path sets it false before breaking, so the commit
        // check after the loop sees true only when every row was written.
        m_bSuc = true;
        SQLiteDatabase db = oHelper.getWritableDatabase();
        // all the replace is taken as one transaction.
        db.beginTransaction();
         
        for (int nIndex = 0; nIndex < nMsgCnt; nIndex++)
        {
            MsgInfoData oMsg = m_oArrMsg.get(nIndex);
            if (m_bNeedGetMaxMsgIdAndTime)
            {
                ComputeMaxMsgIdAndTime(oMsg);
            }
            // A message whose class id differs from the request's stops the whole batch, and
            // because m_bSuc is false the transaction is rolled back.
            if (oMsg.ClassId() != m_nClassId)
            {
                m_bSuc = false;
                Log.e(INSERTMSGDBREQ_TAG,
                        "There is msg not belong to class " + m_nClassId);
                break;
            }
           
            ContentValues values = new ContentValues();
            values.put("MsgId",oMsg.MsgId());
            values.put("Title", oMsg.Title());
            values.put("MsgTime", oMsg.MsgTime());
            values.put("MsgType", oMsg.MsgTypeVal());
            values.put("MsgAuthor", oMsg.MsgAuthor());
            values.put("AuthorId", oMsg.AuthorId());
            // SQLite has no boolean type, so this flag and ReadState, LocalReadState, SelfSendMsg
            // and AllVisible are stored as 1 or 0.
            if (oMsg.NeedReadSponse())
            {
                values.put("NeedReadSponse", 1);
            }
            else
            {
                values.put("NeedReadSponse", 0);
            }
            values.put("ReplyCount", oMsg.ReplyCnt());
            values.put("Content", oMsg.Content());    
            // The file URL list is flattened to one string and the voice list to XML built by
            // MsgInfoData, each kept in a single text column.
            values.put("FileUrl", oHelper.GetCombineStringFromStrArray(oMsg.ArrOfFileUrl()));
            values.put("VoiceUrl", MsgInfoData.GenXmlFromArrOfVoiceInfo(oMsg.Voice()));
            values.put("AuthorIconId", oMsg.AuthorIconId());
            values.put("AuthorIconUrl", oMsg.AuthorIconUrl());
            if (oMsg.HadReaded())
            {
                values.put("ReadState", 1);
            }
            else
            {
                values.put("ReadState", 0);
            }
            
            if (oMsg.LocalReaded())
            {
                values.put("LocalReadState", 1);
            }
            else
            {
                values.put("LocalReadState", 0);
            }
            
            if (oMsg.IsSelfSendMsg())
            {
                values.put("SelfSendMsg", 1);
            }
            else
            {
                values.put("SelfSendMsg", 0);
            }
            
            if (oMsg.m_bAllPeopleVisible)
            {
                values.put("AllVisible", 1);
            }
            else
            {
                values.put("AllVisible", 0);
            }
            
            values.put("VisibleType", oMsg.VisibleType());
            values.put("MemberId", oMsg.MemberId());
            // The visible-people columns are put only for non-empty lists; otherwise they are
            // absent from values and the replaced row takes the column default.
            if (oMsg.ArrOfVisiblePeoples() != null && oMsg.ArrOfVisiblePeoples().size() != 0)
            {
                values.put("VisiblePeoplesIds", oHelper.GetCombineStringFromIntegerArray(oMsg.ArrOfVisiblePeoples()));
            }
            if (oMsg.ArrOfVisiblePeopleMemberId() != null && oMsg.ArrOfVisiblePeopleMemberId().size() != 0)
            {
                values.put("VisiblePeopleMemberIds", oHelper.GetCombineStringFromIntegerArray(oMsg.ArrOfVisiblePeopleMemberId()));
            }
          
            
            // replace inserts the row or replaces one that collides on a unique key, and returns
            // -1 on error.
            long result = db.replace(strTableName, null, values);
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
      
        // Committing only when every row succeeded keeps the batch all-or-nothing; endTransaction
        // alone rolls back.
        if (m_bSuc)
        {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        db.close();
    }
    
    /**
     * Class id 0 selects the account's common discussion table, which ignores the message type;
     * any other class id selects a table keyed by account, class and message type.
     */
    private String GetTableName(DbHelper oHelper)
    {
        return m_nClassId == 0 ? oHelper.GetCommonDiscussTableName(m_nAccountId) : oHelper.GetClassMsgTableName(m_nAccountId, m_nClassId, m_nMsgType);
    }
 
    
    /**
     * Keeps running maxima across the messages reached by the loop, each updated independently of
     * the other.
     */
    private void ComputeMaxMsgIdAndTime(MsgInfoData oInfoData)
    {
        if (m_nMaxMsgId < oInfoData.MsgId())
        {
            m_nMaxMsgId = oInfoData.MsgId();
        }
        
        if (m_nMaxMsgTime < oInfoData.MsgTime())
        {
            m_nMaxMsgTime = oInfoData.MsgTime();
        }
    }
}
