/*
 * Runs one read against a message table on the DbReqMgr worker. The table comes from the account,
 * class and type. The command picks one of four queries: newest MsgTime, highest MsgId, a page
 * below a MsgId, or a MsgTime range. The factories fix the command and its inputs, DoRequest fills
 * the output fields, and the callback then reads them through the getters.
 */
package com.midero.homeschool.AccountCenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

/**
 * Reads the message table of one class and type (class 0: the common discussion table). One request
 * type serves the commands, each chosen by a factory.
 */
public class GetMsgDbReq extends BaseDbReq {

    /**
     * DoRequest tests the other three commands by name and serves COMMAND_GET_MSG_WIHT_TIME in its
     * final else branch, the MsgTime range query.
     */
    public enum enumCommand {COMMAND_GET_LASTMSGTIME, COMMAND_GET_MSG_WIHT_TIME, COMMAND_GET_TAILMSGID, COMMAND_GET_MSG_WITH_TAILMSGID};

    private enumCommand m_oCommand;
    private int m_nAccountId;
    private int m_nClassId;
    private int m_nMsgType;
    /**
     * -1 means no value was found: MAX over an empty table gives one NULL row, which the isNull
     * test skips; m_nTailMsgIdFromDb keeps the same rule for MAX(MsgId).
     */
    private int m_nLastMsgTime = -1;
    private int m_nMsgTimeStart;
    private int m_nMsgTimeEnd;
    /**
     * Inputs of the tail command, with m_nCntToQuery; only CreateGetMsgWithTailMsgId sets them, so
     * other commands leave both at 0.
     */
    private int m_nTailMsgId;
    private int m_nCntToQuery;
    private int m_nTailMsgIdFromDb = -1;
    /**
     * Null until one of the two list commands runs; then a new list, empty when no row matched.
     */
    private ArrayList<MsgInfoData> m_oArrMsg;

    private GetMsgDbReq(int nReqId, CommonReq.ICallBack oCallBack, enumCommand oCommand, int nClassId, int nMsgType, int nAccountId) {
        super(nReqId, oCallBack);
        m_oCommand = oCommand;
        m_nClassId = nClassId;
        m_nMsgType = nMsgType;
        m_nAccountId = nAccountId;
    }

    public static GetMsgDbReq CreateGetLastMsgTimeReq(int nReqId, CommonReq.ICallBack oCallBack, int nClassId, int nMsgType, int nAccountId) {
        return new GetMsgDbReq(nReqId, oCallBack, enumCommand.COMMAND_GET_LASTMSGTIME, nClassId, nMsgType, nAccountId);
    }

    public static GetMsgDbReq CreateGetTailMsgIdReq(int nReqId, CommonReq.ICallBack oCallBack, int nClassId, int nMsgType, int nAccountId) {
        return new GetMsgDbReq(nReqId, oCallBack, enumCommand.COMMAND_GET_TAILMSGID, nClassId, nMsgType, nAccountId);
    }

    public static GetMsgDbReq CreateGetMsgWithTailMsgId(int nReqId, CommonReq.ICallBack oCallBack, int nTailMsgId, int nQueryCnt,
            int nClassId, int nMsgType, int nAccountId) {
        GetMsgDbReq oReq = new GetMsgDbReq(nReqId, oCallBack, enumCommand.COMMAND_GET_MSG_WITH_TAILMSGID, nClassId, nMsgType, nAccountId);
        oReq.m_nTailMsgId = nTailMsgId;
        oReq.m_nCntToQuery = nQueryCnt;
        return oReq;
    }

    /**
     * The "OfInput" getters give back what the request was built with, so a callback can pair its
     * result with the query that made it.
     */
    public enumCommand ReqCommand() { return m_oCommand; }
    public int ClassId() { return m_nClassId; }
    public int MsgType() { return m_nMsgType; }
    public int AccountId() { return m_nAccountId; }
    public int LastMsgTime() { return m_nLastMsgTime; }
    public int TailMsgIdQueryFromDb() { return m_nTailMsgIdFromDb; }
    public int TailMsgIdOfInput() { return m_nTailMsgId; }
    public int CntToQueryFromTailOrderOfInput() { return m_nCntToQuery; }
    public int MsgTimeStartOfInput() { return m_nMsgTimeStart; }
    public int MsgTimeEndOfInput() { return m_nMsgTimeEnd; }
    public ArrayList<MsgInfoData> GetMsgArr() { return m_oArrMsg; }

    @Override
    protected void DoRequest() {
        DbHelper oHelper = DbHelper.GetInstance();
        // The common discussion table is named from the account alone, so class and type play no
        // part in choosing it.
        String strTable = m_nClassId == 0 ? oHelper.GetCommonDiscussTableName(m_nAccountId)
                : oHelper.GetClassMsgTableName(m_nAccountId, m_nClassId, m_nMsgType);
        oHelper.PrepareMsgTable(strTable);
        SQLiteDatabase db = oHelper.getReadableDatabase();
        Cursor cr;
        if (m_oCommand == enumCommand.COMMAND_GET_LASTMSGTIME) {
            cr = db.rawQuery("SELECT MAX(MsgTime) FROM " + strTable, null);
            if (cr.moveToNext() && !cr.isNull(0)) {
                m_nLastMsgTime = cr.getInt(0);
            }
        } else if (m_oCommand == enumCommand.COMMAND_GET_TAILMSGID) {
            cr = db.rawQuery("SELECT MAX(MsgId) FROM " + strTable, null);
            if (cr.moveToNext() && !cr.isNull(0)) {
                m_nTailMsgIdFromDb = cr.getInt(0);
            }
        } else if (m_oCommand == enumCommand.COMMAND_GET_MSG_WITH_TAILMSGID) {
            // Pages backward from the tail: rows with MsgId below it, newest first, at most
            // m_nCntToQuery. E.g. tail 100 and count 20 give ids 99 downward, 20 rows at most; the
            // tail row is left out, so the last id of one page can serve as the tail of the next.
            cr = db.rawQuery("SELECT * FROM " + strTable + " WHERE MsgId < ? ORDER BY MsgId DESC limit 0,?",
                    new String[]{String.valueOf(m_nTailMsgId), String.valueOf(m_nCntToQuery)});
            m_oArrMsg = new ArrayList<MsgInfoData>();
            while (cr.moveToNext()) {
                m_oArrMsg.add(MsgFromCursor(oHelper, cr));
            }
        } else {
            // Start is excluded and end included: start 10 and end 20 take times 11 through 20, in
            // no set order since there is no ORDER BY.
            cr = db.rawQuery("SELECT * FROM " + strTable + " WHERE MsgTime > ? AND MsgTime <= ?",
                    new String[]{String.valueOf(m_nMsgTimeStart), String.valueOf(m_nMsgTimeEnd)});
            m_oArrMsg = new ArrayList<MsgInfoData>();
            while (cr.moveToNext()) {
                m_oArrMsg.add(MsgFromCursor(oHelper, cr));
            }
        }
        // Set once any branch has queried, whether or not rows came back, so an empty result is
        // still a success.
        m_bSuc = true;
        cr.close();
        db.close();
    }

    private MsgInfoData MsgFromCursor(DbHelper oHelper, Cursor cr) {
        // The class id comes from the request, not a column. Flag columns read true only for 1.
        // FileUrl and the two visible-people columns are split from combined strings, VoiceUrl is
        // parsed as XML, and the last two arguments are null. A column name missing from the table
        // makes getColumnIndex return -1 and the read fail.
        return new MsgInfoData(m_nClassId,
                cr.getInt(cr.getColumnIndex("MsgId")),
                cr.getString(cr.getColumnIndex("Title")),
                cr.getInt(cr.getColumnIndex("MsgTime")),
                cr.getInt(cr.getColumnIndex("MsgType")),
                cr.getString(cr.getColumnIndex("MsgAuthor")),
                cr.getInt(cr.getColumnIndex("AuthorId")),
                cr.getInt(cr.getColumnIndex("NeedReadSponse")) == 1,
                cr.getInt(cr.getColumnIndex("ReplyCount")),
                cr.getString(cr.getColumnIndex("Content")),
                oHelper.GetStrArrayFromCombineStr(cr.getString(cr.getColumnIndex("FileUrl"))),
                MsgInfoData.GenVoiceInfoFromXml(cr.getString(cr.getColumnIndex("VoiceUrl"))),
                cr.getInt(cr.getColumnIndex("AuthorIconId")),
                cr.getString(cr.getColumnIndex("AuthorIconUrl")),
                cr.getInt(cr.getColumnIndex("ReadState")) == 1,
                cr.getInt(cr.getColumnIndex("LocalReadState")) == 1,
                cr.getInt(cr.getColumnIndex("SelfSendMsg")) == 1,
                cr.getInt(cr.getColumnIndex("AllVisible")) == 1,
                cr.getInt(cr.getColumnIndex("VisibleType")),
                cr.getInt(cr.getColumnIndex("MemberId")),
                oHelper.GetIntegerArrayFromCombineStr(cr.getString(cr.getColumnIndex("VisiblePeoplesIds"))),
                oHelper.GetIntegerArrayFromCombineStr(cr.getString(cr.getColumnIndex("VisiblePeopleMemberIds"))),
                null, null);
    }
}
