/*
 * Deletes local role records from the AccountRole table by member id, all inside one SQLite
 * transaction. Callers pass the member ids. setRoleArr and ArrRole only keep a role list next to
 * the request and are not read by DoRequest.
 */
package com.midero.homeschool.AccountCenter;

import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;

import java.util.ArrayList;

/**
 * 数据库请求用于删除角色信息
 *
 */
public class DeleteAccountRoleDbReq extends BaseDbReq {

	public DeleteAccountRoleDbReq(int nReqId, ArrayList<Integer> nArrRoleMemberId, CommonReq.ICallBack oCallBack) {
		super(nReqId, oCallBack);
		
		m_nArrRoleMemberId = nArrRoleMemberId;
	}
	
	public ArrayList<Integer> ArrRoleMemberId(){
		return m_nArrRoleMemberId;
	}
	
	public ArrayList<RoleInfo> ArrRole(){
		return m_oArrRole;
	}
	
	public void setRoleArr(ArrayList<RoleInfo> oArrRole){
		m_oArrRole = oArrRole;
	}
	
	@Override
	protected void DoRequest() {
		super.DoRequest();
		
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getWritableDatabase();
		
		// The deletions only take effect if setTransactionSuccessful runs before endTransaction,
		// so they commit together.
		db.beginTransaction();
		
		int nCnt = m_nArrRoleMemberId.size();
		assert  nCnt > 0;
		// An empty id list still reports success. The transaction is ended without being marked
		// successful, so nothing is committed.
		if(nCnt <= 0) {
			m_bSuc = true;
			db.endTransaction();
			db.close();
			return;
		}
				
		int nIndex = 0;
		for(; nIndex < nCnt; ++nIndex) {
			db.delete("AccountRole", "MemberId = ?" ,new String[]{String.valueOf(m_nArrRoleMemberId.get(nIndex))});
		}
		
		if(nIndex < nCnt) {
			m_bSuc = false;
		} else {
			m_bSuc = true;
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		db.close();
	}
		
	private ArrayList<Integer> m_nArrRoleMemberId;
	private ArrayList<RoleInfo> m_oArrRole;
}
