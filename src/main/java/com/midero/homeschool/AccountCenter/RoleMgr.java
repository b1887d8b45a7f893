/*
 * Keeps an account's roles in a list, tracks which entry is current, and loads and saves both
 * through database requests posted to DbReqMgr. PrepareToStart posts two reads. The first fills
 * m_oArrRole and may pick the current index by member id. The second picks the index by class id,
 * reads m_oArrRole, and only then marks the manager ready and tells the ready proxy. Writes (add,
 * set current, delete) each post a request and return its id, or INVALID_REQ_ID when posting
 * fails. Their inner callbacks change m_oArrRole or m_nCurRoleIndex and then report to the
 * caller's callback, and most of them do nothing once IsPrepareToQuit reports true.
 */
package com.midero.homeschool.AccountCenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.midero.ReqRelated.CommonReq;
import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.define.GlobalDefine;

import java.util.ArrayList;

public class RoleMgr extends AccountBaseHelper{
	// <editor-fold defaultstate="collapsed" desc="static">
	private static String ROLEMGR_TAG = GlobalDefine.HOME_SCHOOL_TAG+".RoleMgr";
	/**
	 * Marks that no role is current; while m_nCurRoleIndex holds it, GetCurRole returns null.
	 */
	private static int INVALID_INDEX = -1;
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="property">
	private ArrayList<RoleInfo> m_oArrRole = null;
	/**
	 * Position in m_oArrRole, not a member or class id. It is set by the load callback, the
	 * current-role-table callback and ModifyCurRoleTableCallBack, and is not reset when the list
	 * object is replaced.
	 */
	private int m_nCurRoleIndex = INVALID_INDEX;
	/**
	 * Becomes true only in GetCurRoleClassIdCallBack, and nothing here sets it back to false.
	 */
	private boolean m_bReady = false;
	private AccountReadyStateProxy m_oReadyProxy;
	private AccountInfo m_oAccountInfo;
	// </editor-fold>
    private GetMyClassLogicUtil.RolesRelatedCallBack oRolesRelatedCallBack;
	// <editor-fold defaultstate="collapsed" desc="function">
	public RoleMgr(AccountInfo oAccountInfo, AccountReadyStateProxy oReadyProxy)
	{
		m_oReadyProxy = oReadyProxy;
		m_oAccountInfo = oAccountInfo;
	}
	/**
	 * The load is posted first because the current-role callback indexes into m_oArrRole, which
	 * the load callback fills.
	 */
	public void PrepareToStart()
	{
		Async_LoadRole();
		Async_GetCurRoleClassId();
	}
	public boolean IsReady()
	{
		return m_bReady;
	}
	/**
	 * The stored callback is what DeleteRoleCallBack hands to Async_AddRoles when it re-records
	 * roles, so it must be set before DeleteRoleFromDb completes.
	 */
	public void setCallBack(GetMyClassLogicUtil.RolesRelatedCallBack oCallBack) {
		oRolesRelatedCallBack = oCallBack;
	}

	/**
	 * set a class of a member to current member and record its class id and member id
	 * 
	 * @param oRole the RoleInfo of current member
	 * @param oCallBack asynchronous callback
	 * @return a reqID of current request
	 */
	public int Async_SetCurRole(RoleInfo oRole, IRoleAsyncTaskCallBack oCallBack) {
		int nRet = ReqIdGenerator.INVALID_REQ_ID;
		// m_oArrRole is read directly rather than through GetRoleArr, so roles must already be
		// loaded; a member id not in the list posts nothing and returns INVALID_REQ_ID.
		int nCnt = m_oArrRole.size();
		for(int nIndex=0; nIndex<nCnt; nIndex++)
		{
			RoleInfo oRoleTmp = m_oArrRole.get(nIndex);
			if(oRole.MemberId()==oRoleTmp.MemberId())
			{
				// Preferences are written at once, while m_nCurRoleIndex changes only when the
				// table write's callback runs.
				RecordClassId(oRole);

				// The list position travels with the request so the callback can apply it after
				// the write succeeds.
				nRet = RecordCurRoleToCurRoleTable(oRole.MemberId(), nIndex, oCallBack);
				break;
			}
		}
		return nRet;
	}
	/**
	 * get a class of current member
	 * @return a class of a member to current member
	 */
	public RoleInfo GetCurRole() {
		RoleInfo oRole = null;
		if(m_nCurRoleIndex != INVALID_INDEX) {
			int nCntRole = m_oArrRole.size();
			// Guards an index left over from a shorter list: with index 2 and two roles it logs
			// and returns null.
			if(nCntRole<=m_nCurRoleIndex) {
				assert false;
				Log.e(ROLEMGR_TAG, "GetCurRole, m_nCurRoleIndex not less than Role count");
			} else {
				oRole = m_oArrRole.get(m_nCurRoleIndex);
			}
		}
		return oRole;
	}
	/**
	 * add classes to child by asynchronous callback
	 * @param oInfo RoleInfo to record
	 * @param oCallBack asynchronous callback
	 * @return a reqID of current request
	 */
	public int Async_AddRole(RoleInfo oInfo, IRoleAsyncTaskCallBack oCallBack) {
		return RecordRoleToDb(oInfo, oCallBack);
	}
	/**
	 * add classes to child by asynchronous callback
	 * @param oArr RoleInfos to record
	 * @param oCallBack asynchronous callback
	 * @return a reqID of current request
	 */
	public int Async_AddRoles(ArrayList<RoleInfo> oArr, IRoleAsyncTaskCallBack oCallBack) {
		return RecordRolesToDb(oArr, oCallBack);
	}
	/**
	 * get All RoleInfo of all members
	 * @return All RoleInfo of all members
	 */
	public ArrayList<RoleInfo> GetAllRoles() {
		return GetRoleArr();
	}
	public RoleInfo GetRoleWithClassId(int nClassId)
	{
		// Goes through GetRoleArr, so before roles load it scans an empty list and returns null;
		// the first role with the class id wins.
		ArrayList<RoleInfo> oArr = GetRoleArr();
		int nCnt = oArr.size();
		for (int nIndex=0;nIndex<nCnt;nIndex++)
		{
			RoleInfo oRole = oArr.get(nIndex);
			if(nClassId == oRole.ClassId())
			{
				return oRole;
			}
		}
		return null;
	}
	// </editor-fold>
	public ArrayList<Integer> GetDeleteMemberIdArr(ArrayList<RoleInfo> oArrRole) {
		ArrayList<Integer> nArrDeleteMemberId = new ArrayList<Integer>();
        ArrayList<RoleInfo> oArrOld = GetRoleArr();
        // Returns null, not an empty list, when there are no stored roles, so callers must handle
        // both.
        if (oArrOld == null || oArrOld.isEmpty()) {
            nArrDeleteMemberId = null;
        } else if (oArrRole == null || oArrRole.isEmpty()) {
            for (int i = 0; i < oArrOld.size(); i++) {
                nArrDeleteMemberId.add(oArrOld.get(i).MemberId());
            }
        } else {
            // Keeps old member ids absent from the new list: old members 5, 7, 9 against new 7
            // give [5, 9]. Only member ids are compared.
            for (int i = 0; i < oArrOld.size(); i++) {
                boolean isExist = false;
                for (int j = 0; j < oArrRole.size(); j++) {
                    if (oArrRole.get(j).MemberId() == oArrOld.get(i).MemberId()) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    nArrDeleteMemberId.add(oArrOld.get(i).MemberId());
                }
            }
        }
		return nArrDeleteMemberId;
	}
    /**
     * delete invalid classes in database and add new classes
     */
    public int DeleteRoleFromDb(ArrayList<RoleInfo> oArr, GetMyClassLogicUtil.IHandleGetMyClassCallBack oCallBack) {
        // Both the computed member ids and the full new list go into one request, so its callback
        // can re-record the new roles after the delete.
        ArrayList<Integer> nArrDeleteMemberId = GetDeleteMemberIdArr(oArr);
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        DeleteAccountRoleDbReq oDbReq = new DeleteAccountRoleDbReq(nReqId, nArrDeleteMemberId, new DeleteRoleCallBack(oCallBack));
        oDbReq.setRoleArr(oArr);
        boolean bRet = DbReqMgr.GetInstance().PostRequest(oDbReq);
        // On a failed post the caller's callback is never invoked.
        if (!bRet) {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
            assert false;
        }
        return nReqId;
    }
	// <editor-fold defaultstate="collapsed" desc="private func">
	/**
	 * LoadRole from Database
	 * @return whether the request was posted
	 */
	public boolean Async_LoadRole() {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        GetAccountRoleDbReq oDbReq = new GetAccountRoleDbReq(nReqId, new GetAccountRoleCallBack(), m_oAccountInfo.AccountId(), true);
        
		return DbReqMgr.GetInstance().PostRequest(oDbReq);
	}
	private boolean Async_GetCurRoleClassId() {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        ReadCurRoleTableDbReq oDbReq = new ReadCurRoleTableDbReq(nReqId, new GetCurRoleClassIdCallBack(), m_oAccountInfo.AccountId());
        
		return DbReqMgr.GetInstance().PostRequest(oDbReq);
	}
	private int RecordCurRoleToCurRoleTable(int nCurRoleMemberId, int nIndexOfCurRole,
			IRoleAsyncTaskCallBack oCallBack) {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        WriteCurRoleTableDbReq oDbReq = WriteCurRoleTableDbReq.CreateReplaceCurRoleReq(nReqId, new ModifyCurRoleTableCallBack(oCallBack, nIndexOfCurRole), m_oAccountInfo.AccountId(), nCurRoleMemberId);
        
		boolean bRet = DbReqMgr.GetInstance().PostRequest(oDbReq);
		if(!bRet)
		{
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="subclass">
	private class GetAccountRoleCallBack implements CommonReq.ICallBack
	{
		@Override
		public void OnComplete(CommonReq oReq) {
			if(!IsPrepareToQuit())
			{
				// The cast holds because this callback is attached only to the GetAccountRoleDbReq
				// built in Async_LoadRole.
				GetAccountRoleDbReq oDbReq = (GetAccountRoleDbReq)oReq;
				assert oDbReq.IsSuc();
				// Replaces the list object outright, so a list got earlier from GetAllRoles no
				// longer reflects the manager.
				m_oArrRole = oDbReq.ArrOfRoleInfo();
				int nCntRole = m_oArrRole.size();
				if(oDbReq.HasCurRole())
				{
					int nCurRoleMemberId=oDbReq.CurRoleMemberId();
					// There is no break, so the last role with the member id wins; with no match
					// the index keeps its old value.
					for(int nIndex=0; nIndex<nCntRole; nIndex++)
					{
						RoleInfo oInfo = m_oArrRole.get(nIndex);
						if(oInfo.MemberId() == nCurRoleMemberId)
						{
							m_nCurRoleIndex = nIndex;
						}
					}
				}
			}
		}
	}

    private class DeleteRoleCallBack implements CommonReq.ICallBack {

        private GetMyClassLogicUtil.IHandleGetMyClassCallBack m_oCallBack;

        public DeleteRoleCallBack(GetMyClassLogicUtil.IHandleGetMyClassCallBack oCallBack) {
            m_oCallBack = oCallBack;
        }

        @Override
        public void OnComplete(CommonReq oReq) {
            if (!IsPrepareToQuit()) {
                DeleteAccountRoleDbReq oDbReq = (DeleteAccountRoleDbReq) oReq;
                // When the request's member-id list is null or empty the caller hears success at
                // once; otherwise the roles are reloaded and re-recorded, and success reaches only
                // oRolesRelatedCallBack, not m_oCallBack.
                if (oDbReq.ArrRoleMemberId() == null || oDbReq.ArrRoleMemberId().isEmpty()) {
                    m_oCallBack.OnComplete(GetMyClassLogicUtil.IHandleGetMyClassCallBack.enumHandleResult.suc);
                } else {
                    Async_LoadRole();
                    Async_AddRoles(oDbReq.ArrRole(), oRolesRelatedCallBack);
                }
            }
        }
    }

	private class GetCurRoleClassIdCallBack implements CommonReq.ICallBack {
		@Override
		public void OnComplete(CommonReq oReq) {
			// Unlike the other handlers it does not check IsPrepareToQuit, so readiness is still
			// signalled.
			ReadCurRoleTableDbReq oDbReq = (ReadCurRoleTableDbReq)oReq;
			assert oDbReq.IsSuc();
			// Here the current role is found by class id and the first match stops the scan,
			// whereas the load callback matches by member id.
			if(oDbReq.HasCurRole())
			{
				int nCurRoleClassId = oDbReq.CurRoleClassId();
				int nRoleCnt = m_oArrRole.size();
				for(int nIndex=0; nIndex<nRoleCnt; nIndex++)
				{
					RoleInfo oInfo = m_oArrRole.get(nIndex);
					if(nCurRoleClassId == oInfo.ClassId())
					{
						m_nCurRoleIndex = nIndex;
						break;
					}
				}
			}
			else
			{
				// No stored current role is expected only when the account has no roles.
				assert m_oArrRole.size()==0;
			}
			// The proxy is told before m_bReady turns true, so a query from inside SetRoleMgrReady
			// still sees IsReady false.
			m_oReadyProxy.SetRoleMgrReady();
			m_bReady = true;
		}
	}
	
	private class ModifyCurRoleTableCallBack implements CommonReq.ICallBack {
		private IRoleAsyncTaskCallBack m_oCallBack;
		/**
		 * The position is captured when the request is built and applied only on completion.
		 */
		private int m_nCurRoleIndexToBe;
		public ModifyCurRoleTableCallBack(IRoleAsyncTaskCallBack oCallBack
				, int nCurRoleIndex) {
			m_oCallBack = oCallBack;
			m_nCurRoleIndexToBe = nCurRoleIndex;
		}
		@Override
		public void OnComplete(CommonReq oReq) {
			if(!IsPrepareToQuit())
			{
				WriteCurRoleTableDbReq oDbReq = (WriteCurRoleTableDbReq)oReq;
				assert oDbReq.IsSuc();
				m_nCurRoleIndex = m_nCurRoleIndexToBe;
				m_oCallBack.OnSetCurRoleComplete(oDbReq.ReqId());
			}
		}
	}
	private class ReplaceAccountRoleCallBack implements CommonReq.ICallBack {
		private IRoleAsyncTaskCallBack m_oCallBack;
		public ReplaceAccountRoleCallBack(IRoleAsyncTaskCallBack oCallBack)
		{
			m_oCallBack = oCallBack;
		}
		@Override
		public void OnComplete(CommonReq oReq) {
			if(!IsPrepareToQuit())
			{
				ReplaceAccountRoleDbReq oDbReq = (ReplaceAccountRoleDbReq)oReq;
				ArrayList<RoleInfo> oArr = oDbReq.ArrOfRoleInfo();
				// Merges the written roles into the held list instead of replacing it.
				UpdateRoleArr(oArr);
				m_oCallBack.OnAddRoleComplete(oReq.ReqId());
			}
		}
	}

	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="helper">
	private ArrayList<RoleInfo> GetRoleArr() {
		// Created lazily so callers of GetRoleArr never get null.
		if(m_oArrRole==null)
		{
			m_oArrRole = new ArrayList<RoleInfo>();
		}
		return m_oArrRole;
	}
	/**
	 * Merges in place only when the member ids differ: a role whose member id is listed replaces
	 * it where it stands, the others are added at the end, as the table keeps them. This keeps the
	 * same list object that callers may hold, and the current index on its role.
	 */
	private void UpdateRoleArr(ArrayList<RoleInfo> oArr) {
		ArrayList<RoleInfo> oArrOld = GetRoleArr();
		if(!isSameRoles(oArrOld, oArr))
		{
			InsertRoleInfoToRoleArr(oArr);
		}
	}

	/**
	 * Equal only when both lists have the same size and the same member ids in the same order; a
	 * null or empty new list counts as different. For example, old [3, 4] and new [4, 3] differ.
	 */
	private boolean isSameRoles(ArrayList<RoleInfo> oldArr, ArrayList<RoleInfo> oNewArr) {
		boolean bSame = false;
		if (oNewArr != null && !oNewArr.isEmpty()) {
			int oldRolesSize = oldArr.size();
			int newRolesSize = oNewArr.size();
			if (oldRolesSize == newRolesSize) {
				for (int i = 0; i < newRolesSize; i++) {
					if (oldArr.get(i).MemberId() != oNewArr.get(i).MemberId()) {
						return false;
					}
				}
				bSame = true;
			}
		}
		return bSame;
	}
	private void InsertRoleInfoToRoleArr(ArrayList<RoleInfo> oArr) {
		ArrayList<RoleInfo> oArrOld = GetRoleArr();
		int nCnt = oArr.size();
		for(int nIndex=0; nIndex<nCnt; nIndex++)
		{
			RoleInfo oInfo = oArr.get(nIndex);
			// Scans from the end, so with duplicate member ids the last one is replaced. For
			// example, old [3, 4] merged with new [4, 6] becomes [3, new 4, 6].
			int nOld = oArrOld.size() - 1;
			while(nOld >= 0 && oArrOld.get(nOld).MemberId() != oInfo.MemberId()) nOld--;
			if(nOld >= 0) oArrOld.set(nOld, oInfo); else oArrOld.add(oInfo);
		}
	}
	private int RecordRoleToDb(RoleInfo oInfo,
			IRoleAsyncTaskCallBack oCallBack) {
		ArrayList<RoleInfo> oArr = new ArrayList<>();
		// A single role goes through the same list path as a batch.
		oArr.add(oInfo);
		return RecordRolesToDb(oArr, oCallBack);
	}

	private int RecordRolesToDb(ArrayList<RoleInfo> oArr,
			IRoleAsyncTaskCallBack oCallBack) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		ReplaceAccountRoleDbReq oDbReq = new ReplaceAccountRoleDbReq(nReqId,
				new ReplaceAccountRoleCallBack(oCallBack), oArr);
		
		// A failed post returns INVALID_REQ_ID and the callback never runs.
		boolean bRet = DbReqMgr.GetInstance().PostRequest(oDbReq);
		if(!bRet)
		{
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
			assert false;
		}
		return nReqId;
	}
	/**
	 * record current classID and memberID to shared preferences
	 * @param oRole
	 */
	private void RecordClassId(RoleInfo oRole) {
		// commit() writes it synchronously.
		SharedPreferences classIdPreferences = HomeSchoolApplication.mContext.getSharedPreferences("classId", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor classIdEditor = classIdPreferences.edit();
		// Both values go to the private preferences file named "classId", under the keys "classId"
		// and "memberId".
		classIdEditor.putInt("classId",oRole.ClassId());
		classIdEditor.putInt("memberId",oRole.MemberId());
		classIdEditor.commit();
	}
	// </editor-fold>
}
