/*
 * Loads one message's detail row from a per-account local table, together with the reply records
 * it points to, into a MsgDetailData. DoRequest picks the table by class id and calls
 * PrepareMsgDetailTable on it, then queries by MsgId. On a hit it splits the stored combined
 * strings into people lists and reply ids, and reads those replies through a nested
 * GetReplyInfoDbReq on the same open database.
 */
package com.midero.homeschool.AccountCenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq.ICallBack;

import java.util.ArrayList;

public class GetMsgDetailDbReq extends BaseDbReq {
	public GetMsgDetailDbReq(int nReqId, ICallBack oCallBack, int nClassId,
			int nAccountId, int nMsgId) {
		super(nReqId, oCallBack);
		m_nClassId = nClassId;
		m_nAccountId = nAccountId;
		m_nMsgId = nMsgId;
	}

	public int ClassId() {
		return m_nClassId;
	}

	public int MsgId() {
		return m_nMsgId;
	}

	public MsgDetailData MsgDetail() {
		return m_oMsgDetailData;
	}

	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getReadableDatabase();
		String strTableName = GetTableName(oHelper);
		oHelper.PrepareMsgDetailTable(strTableName);
		String strSql = "SELECT * FROM " + strTableName + " WHERE MsgId =?";
		Cursor cr = db.rawQuery(strSql,
				new String[] { String.valueOf(m_nMsgId) });
		// At most one row is read; with no match m_oMsgDetailData stays null but m_bSuc is still
		// set to true.
		if (cr.moveToNext()) {
			int nClassId = m_nClassId;
			int nMsgId = cr.getInt(cr.getColumnIndex("MsgId"));
			int nAllVisible = cr.getInt(cr.getColumnIndex("AllVisible"));
			boolean bAllVisible = false;
			// Only a stored 1 means visible to all; 0 or any other value gives false.
			if (nAllVisible == 1) {
				bAllVisible = true;
			}
			String strCombineStr = cr.getString(cr
					.getColumnIndex("VisiblePeoples"));
			ArrayList<String> oArrVisiblePeople = oHelper
					.GetStrArrayFromCombineStr(strCombineStr);
			strCombineStr = cr.getString(cr.getColumnIndex("HadReadPeoples"));
			ArrayList<String> oArrHadReadPeople = oHelper
					.GetStrArrayFromCombineStr(strCombineStr);
			strCombineStr = cr.getString(cr.getColumnIndex("NotReadPeoples"));
			ArrayList<String> oArrNotReadPeople = oHelper
					.GetStrArrayFromCombineStr(strCombineStr);
			strCombineStr = cr.getString(cr.getColumnIndex("ReplyInfoIds"));
			ArrayList<Integer> oArrReplyInfoIds = oHelper
					.GetIntegerArrayFromCombineStr(strCombineStr);
			ArrayList<ReplyInfoData> oArrReplyInfo = GetReplyInfos(db, oHelper,
					oArrReplyInfoIds);
			m_oMsgDetailData = new MsgDetailData(nClassId, nMsgId,
					bAllVisible, oArrVisiblePeople, oArrHadReadPeople,
					oArrNotReadPeople, oArrReplyInfo);
		}
		m_bSuc = true;
		cr.close();
		db.close();
	}

	private ArrayList<ReplyInfoData> GetReplyInfos(SQLiteDatabase db,
			DbHelper oHelper, ArrayList<Integer> oArrReplyInfoIds) {
		ArrayList<ReplyInfoData> list = null;
		// With no reply ids the list stays null, and a failed nested read also leaves it null
		// rather than empty.
		if (oArrReplyInfoIds != null) {
			// The nested request gets id 0 and no callback because it runs directly through
			// DoWithDbObject on this request's open database.
			GetReplyInfoDbReq oReq = new GetReplyInfoDbReq(0, null,
					oArrReplyInfoIds, m_nClassId, m_nAccountId);
			if (oReq.DoWithDbObject(db, oHelper)) {
				list = oReq.ArrOfReplyInfo();
			}
		}
		return list;
	}

	private String GetTableName(DbHelper oHelper) {
		// Class id 0 selects the account's common discussion table; any other id selects that
		// class's table, for example class 7 uses the table for account and class 7.
		return m_nClassId == 0 ? oHelper.GetCommonDiscussMsgDetailTableName(m_nAccountId) : oHelper
				.GetClassMsgDetailTableName(m_nAccountId, m_nClassId);
	}

	private int m_nClassId;
	private int m_nAccountId;
	private int m_nMsgId;
	private MsgDetailData m_oMsgDetailData = null;
}
