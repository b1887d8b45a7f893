/*
 * Writes a list of RoleInfo rows into the AccountRole table in a single transaction, so either
 * every row is replaced or none are kept.
 */
package com.midero.homeschool.AccountCenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

public class ReplaceAccountRoleDbReq extends BaseDbReq {
	private ArrayList<RoleInfo> m_oArrRoleInfo;
	public ReplaceAccountRoleDbReq(int nReqId,CommonReq.ICallBack oCallBack,ArrayList<RoleInfo> oArr){
		super(nReqId,oCallBack);
		m_oArrRoleInfo = oArr;
	}
	public ArrayList<RoleInfo> ArrOfRoleInfo(){
		return m_oArrRoleInfo;
	}
	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getWritableDatabase();
		
		if(m_oArrRoleInfo != null){
			int     nCnt = m_oArrRoleInfo.size();
			assert nCnt > 0;
			if(nCnt > 0){
				db.beginTransaction();
				int nIndex = 0;
				for(;nIndex < nCnt;++nIndex){
					RoleInfo oInfo = m_oArrRoleInfo.get(nIndex);
					ContentValues values = new ContentValues();
					values.put("AccountId", oInfo.AccountId());
					values.put("ClassId", oInfo.ClassId());
					values.put("RoleName", oInfo.RoleName());
					// The role type is stored as its enum number, and the enter-class flag is
					// stored as 1 or 0.
					values.put("RoleType", oInfo.RoleType().getNumber());
					values.put("MemberId", oInfo.MemberId());
					if(oInfo.HadEnterClass()){
						values.put("EnterClassState", 1);
					}else{
						values.put("EnterClassState", 0);
					}
					// replace returns -1 on error. Breaking here leaves nIndex below nCnt, so for
					// example with 3 roles and a failure on the second, nIndex is 1, m_bSuc is
					// false and endTransaction rolls back the first row too.
					if(db.replace("AccountRole", null, values) == -1){
						break;
					}
				}
				
				// An empty list skips the database entirely and counts as success; a null list
				// leaves m_bSuc as it was.
				if(nIndex < nCnt){
					m_bSuc = false;
				}else{
					m_bSuc = true;
					db.setTransactionSuccessful();
				}
				db.endTransaction();
			}else{
				//没有角色
				m_bSuc = true;
			}
		}
	}

}
