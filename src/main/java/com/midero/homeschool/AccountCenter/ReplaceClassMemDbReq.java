/*
 * Writes a list of class member records into the ClassMem table in one SQLite transaction,
 * replacing any existing row that collides on a unique key. The constructor keeps the list,
 * DoRequest runs the writes and sets m_bSuc, and ArrOfClassMem hands the same list back so a
 * callback can read what was stored. An empty list counts as success and writes nothing.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

public class ReplaceClassMemDbReq extends BaseDbReq
{
    // the array of class member info to be replaced.
    private ArrayList<ClassMemInfo> m_oArrMemInfo = null;
    
    public ReplaceClassMemDbReq(int nReqId, CommonReq.ICallBack oCallBack, ArrayList<ClassMemInfo> oArr)
    {
        super(nReqId, oCallBack);
        m_oArrMemInfo = oArr;
    }
    
    public ArrayList<ClassMemInfo> ArrOfClassMem()
    {
        return m_oArrMemInfo;
    }
    
    @Override
    protected void DoRequest()
    {
        DbHelper oHelper = DbHelper.GetInstance();
        SQLiteDatabase db = oHelper.getWritableDatabase();
        int nCnt = m_oArrMemInfo.size();
        // Java assertions are normally disabled at run time, so the following check is what
        // actually handles an empty list.
        assert(nCnt > 0);
        if (nCnt == 0)
        {
            m_bSuc = true;
            return;
        }
        db.beginTransaction();
        int nIndex = 0;
        ClassMemInfo oInfo;
        ContentValues values;
        // nIndex is declared outside the loop so its final value shows whether the loop stopped
        // early; it reaches nCnt only when every replace succeeded.
        for (; nIndex < nCnt; nIndex++)
        {
            oInfo = m_oArrMemInfo.get(nIndex);
            values = new ContentValues();
            values.put("MemberKey", oInfo.KeyName());
            // The member's course list is stored as one combined string column.
            values.put("Course", ClassMemInfo.GetCombineStrFromCoursesArr(oInfo.ArrCourses()));
            values.put("AccountId", oInfo.AccountId());
            values.put("Phone", oInfo.Phone());      
            values.put("RoleType", oInfo.RoleType());
            values.put("RoleName", oInfo.RoleName());
            values.put("ClassId", oInfo.ClassId());
            values.put("DefaultIconId", oInfo.DefaultIconId());
            values.put("CustomIconUrl", oInfo.CustomIconUrl());
            values.put("MemberId", oInfo.MemberId());
            values.put("Confirmed", oInfo.Confirmed());  
            // replace returns the new row id, or -1 on error; the first failure ends the loop.
            long nResult = db.replace("ClassMem", null, values);
            if (nResult == -1)
            {
                break;
            } 
        }
        if (nIndex < nCnt)
        {
            // not all the success.
            m_bSuc = false;            
        }
        else
        {
            // Only this call lets endTransaction commit the batch; after an early break the
            // transaction rolls back, so a partial list is never stored.
            db.setTransactionSuccessful();
            m_bSuc = true;
        }
        db.endTransaction();
    }
}
