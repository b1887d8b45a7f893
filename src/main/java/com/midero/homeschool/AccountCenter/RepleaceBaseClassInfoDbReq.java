/*
 * Writes a batch of class records into the local SQLite table BaseClassInfo inside one transaction
 * and reports the outcome through the inherited m_bSuc flag. The constructor only stores the list,
 * and the DoRequest override does all database work.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;
import com.midero.homeschool.classRelated.BaseClassInfo;

import java.util.ArrayList;

public class RepleaceBaseClassInfoDbReq extends BaseDbReq
{
	private ArrayList<BaseClassInfo> m_oArrBaseClassInfo;
	public RepleaceBaseClassInfoDbReq(int nReqId, CommonReq.ICallBack oCallBack, ArrayList<BaseClassInfo> oArrBaseClassInfo)
	{
		super(nReqId, oCallBack);
		m_oArrBaseClassInfo = oArrBaseClassInfo;
	}
	
	public ArrayList<BaseClassInfo> ArrBaseClassInfo()
	{
		return m_oArrBaseClassInfo;
	}

	@Override
	protected void DoRequest()
	{
		// The helper is a shared instance, and the database is opened writable because rows are
		// inserted or replaced.
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getWritableDatabase();
		int nMsgCnt = m_oArrBaseClassInfo.size();
		assert(nMsgCnt > 0);
		if (nMsgCnt > 0)
		{
			// All rows go into one transaction, so either the whole batch is committed or none of
			// it is.
			db.beginTransaction();
			for (int nIndex = 0; nIndex < nMsgCnt; ++nIndex)
			{
				BaseClassInfo oInfo = m_oArrBaseClassInfo.get(nIndex);
				ContentValues values = new ContentValues();
				values.put("ClassId", oInfo.ClassId());
				values.put("ClassName", oInfo.ClassName());
				values.put("CityName", oInfo.City());
				values.put("AreaName", oInfo.Area());
				values.put("SchoolName", oInfo.SchoolName());
				values.put("SchoolType", oInfo.SchoolType().getNumber());
				values.put("Grade", oInfo.GradeName());
                values.put("SchoolId", oInfo.SchoolId());
				// replace inserts the row, or deletes a row that clashes on a unique key and
				// inserts this one, and returns -1 on error.
				long rid = db.replace("BaseClassInfo", null, values);
				// The first failed row stops the loop with m_bSuc false, so the transaction is
				// never marked successful and endTransaction rolls back earlier rows of this
				// batch.
				if (rid == -1)
				{
					m_bSuc = false;
					break;
				}
				m_bSuc = true;
			}
			if (m_bSuc)
			{
				db.setTransactionSuccessful();
			}
			db.endTransaction();
			db.close();
		}
		else
		{
			// An empty list counts as success and never touches the database.
			m_bSuc = true;
		}
	}

}
