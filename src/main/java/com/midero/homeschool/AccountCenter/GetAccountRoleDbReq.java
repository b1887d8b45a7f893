/*
 * Reads one account's locally stored roles from the AccountRole table and, when asked, its current
 * role from the CurRole table. DoRequest runs both queries on one readable database. It fills
 * m_oArrRoleInfo through UpdateArrRoleFromCursor, records the current member id through
 * RecordCurRoleParam, then sets m_bSuc. Results are read afterwards through ArrOfRoleInfo,
 * HasCurRole and CurRoleMemberId. CurRoleMemberId only carries a read value when HasCurRole is
 * true.
 */
package com.midero.homeschool.AccountCenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.ReqRelated.CommonReq;
import com.midero.homeschool.JxTongProto;

import java.util.ArrayList;

/**
 * 用于从表AccountRole中取出角色表信息
 *
 */
public class GetAccountRoleDbReq extends BaseDbReq {

	public GetAccountRoleDbReq(int nReqId, CommonReq.ICallBack oCallBack, int nAccountId, boolean bAlsoGetCurRole) {
		super(nReqId, oCallBack);

		m_nAccountId = nAccountId;
		m_bAlsoGetCurRole = bAlsoGetCurRole;
	}
	
	public ArrayList<RoleInfo> ArrOfRoleInfo(){
		return m_oArrRoleInfo;
	}

	public boolean HasCurRole(){
		return m_bHasCurRole;
	}

	public int CurRoleMemberId(){
		return this.m_nCurRoleMemberId;
	}

	@Override
	protected void DoRequest() {
		DbHelper oHelper = DbHelper.GetInstance();
		SQLiteDatabase db = oHelper.getReadableDatabase();

		String strSql = "SELECT * FROM AccountRole WHERE AccountId = ?";
		Cursor cr = db.rawQuery(strSql, new String[]{String.valueOf(m_nAccountId)});
		UpdateArrRoleFromCursor(cr);
		cr.close();

		if (m_bAlsoGetCurRole){
			String strSqlGetCurRoleClassId = "SELECT * FROM CurRole WHERE AccountId = ?";
			Cursor crGetCurRoleClassId = db.rawQuery(strSqlGetCurRoleClassId, new String[]{String.valueOf(m_nAccountId)});
			RecordCurRoleParam(crGetCurRoleClassId);
			crGetCurRoleClassId.close();
		}

		db.close();
		m_bSuc = true;
	}

	private void RecordCurRoleParam(Cursor cr){
		// Each matching row overwrites the previous one, so if there are several CurRole rows the
		// last one read wins. With no rows, m_bHasCurRole stays false.
		while (cr.moveToNext()){
			this.m_bHasCurRole = true;
			this.m_nCurRoleMemberId = cr.getInt(cr.getColumnIndex("MemberId"));
		}
	}
	
	private void UpdateArrRoleFromCursor(Cursor cr){
		// The list is reused and cleared if DoRequest runs again, so rows never pile up across
		// runs. With no matching rows the result is an empty list, not null.
		if(m_oArrRoleInfo == null){
			m_oArrRoleInfo = new ArrayList<RoleInfo>();
		}else{
			m_oArrRoleInfo.clear();
		}

		while(cr.moveToNext()) {
			int nAccountId = cr.getInt(cr.getColumnIndex("AccountId"));
			int nClassId = cr.getInt(cr.getColumnIndex("ClassId"));
			String strRoleName = cr.getString(cr.getColumnIndex("RoleName"));
			int nRoleType = cr.getInt(cr.getColumnIndex("RoleType"));
			int nHadEnterClass = cr.getInt(cr.getColumnIndex("EnterClassState"));
			int nMemberId = cr.getInt(cr.getColumnIndex("MemberId"));

			// RoleType is stored as its integer number and converted back into the enum here.
			JxTongProto.RoleType oRoleType = JxTongProto.RoleType.valueOf(nRoleType);

			boolean bHadEnterClass;
			// EnterClassState counts as entered only when it equals 1; any other stored value
			// reads as not entered.
			if(nHadEnterClass == 1){
				bHadEnterClass = true;
			}else{
				bHadEnterClass = false;
			}

			RoleInfo oInfo = new RoleInfo(nAccountId, strRoleName, oRoleType, nClassId, nMemberId, bHadEnterClass);
			m_oArrRoleInfo.add(oInfo);
		}
	}

	private int m_nAccountId;
	private boolean m_bAlsoGetCurRole = false;
	
	private ArrayList<RoleInfo> m_oArrRoleInfo = null;

	private boolean m_bHasCurRole = false;
	private int m_nCurRoleMemberId;

}
