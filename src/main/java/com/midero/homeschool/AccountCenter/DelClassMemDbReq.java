/*
 * A database request that deletes the given members from the ClassMem table inside one
 * transaction, one delete per list item, matched by account id and class id.
 */
package com.midero.homeschool.AccountCenter;

import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

public class DelClassMemDbReq extends BaseDbReq
{
    private ArrayList<ClassMemInfo> m_oArrToDel;

    public DelClassMemDbReq(int nReqId, CommonReq.ICallBack oCallBack,ArrayList<ClassMemInfo> oArr)
    {
        super(nReqId, oCallBack);
        m_oArrToDel = oArr;
    }

    @Override
    protected void DoRequest()
    {
        int nCnt = m_oArrToDel.size();
        assert(nCnt > 0);
        // An empty list counts as success and leaves the database untouched.
        if (nCnt <= 0) {
            m_bSuc = true;
            return;
        }

        DbHelper oHelper = DbHelper.GetInstance();
        SQLiteDatabase db = oHelper.getWritableDatabase();
        String strWhereClause = DBData.ACCOUNT_ID + " =? and " +
                DBData.CLASSID + " =? ";
        db.beginTransaction();

        for (int nIndex = 0;nIndex < nCnt;nIndex++) {
            ClassMemInfo oMemInfo = m_oArrToDel.get(nIndex);

            // Removes every ClassMem row for that account in that class. The table's unique key is
            // (MemberKey, ClassId), not these two columns.
            db.delete(DBData.CLASSMEM_TABLE,
                    strWhereClause,
                    new String[]{
                            String.valueOf(oMemInfo.AccountId()),
                            String.valueOf(oMemInfo.ClassId())
                    });
        }

        // Without this mark, endTransaction rolls back all the deletes made in the loop.
        db.setTransactionSuccessful();
        db.endTransaction();
        m_bSuc = true;
    }
}
