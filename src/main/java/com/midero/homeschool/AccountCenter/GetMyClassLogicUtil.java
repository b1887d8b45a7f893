/*
 * Fetches the user's classes and roles from the server, updates local storage to match, and
 * reports one outcome through IHandleGetMyClassCallBack. Async_GetMyClassAndRole posts a
 * GetMyClassRequest. Its callback either reports a failure or passes the reply to
 * HandleGetMyClassSuc, which stores the classes and then either deletes stale local roles or adds
 * the new ones. RolesRelatedCallBack then picks a current role before reporting success. The two
 * static flags are shared by every instance; callers read them and reset them with the setters.
 */
package com.midero.homeschool.AccountCenter;

import android.util.Log;

import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.JxTongProto.ErrType;
import com.midero.homeschool.JxTongProto.GetMyClassRsp;
import com.midero.homeschool.JxTongProto.RoleType;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.classRelated.BaseClassInfo;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;
import com.midero.network.common.ProtoBufRequest.CallBackWithReqObj;

import java.util.ArrayList;

public class GetMyClassLogicUtil {
    private static String GETMYCLASSLOGICUTIL_TAG = GlobalDefine.HOME_SCHOOL_TAG+".GetMyClassLogicUtil";
    
    public interface IHandleGetMyClassCallBack {
        enum enumHandleResult {
            suc,
            fail_with_network,
            fail_with_other;
        };

        public void OnComplete(enumHandleResult emResult);
    }
    /**
     * Set when no current role existed and the first loaded role was made current; stays true
     * until setFirstNewRoleFalse is called.
     */
    private static boolean isFirstNewRole = false;
    /**
     * Set whenever the handler starts deleting local roles; cleared only by setDeleteRoleFalse.
     */
    private static boolean isDeleteRole = false;
    
    public boolean isFirstNewRole(){
    	return isFirstNewRole;
    }
    
    public boolean isDeleteRole(){
    	return isDeleteRole;
    }
    
    public void setFirstNewRoleFalse(){
    	 isFirstNewRole = false;
    }
    
    public void setDeleteRoleFalse(){
    	 isDeleteRole = false;
    }
    
    public GetMyClassLogicUtil(AccountInfo oAccountInfo, 
        IHandleGetMyClassCallBack oCallBack,RoleMgr oRoleMgr) {
        m_oAccountInfo = oAccountInfo;
        m_oCallBack = oCallBack;
        m_oRoleMgr = oRoleMgr;
    }
    
    /**
     * 
     * @return 是否需要向网络请求班级角色列表
     */
    public boolean Async_GetMyClassAndRole() {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        GetMyClassRequest oReq = new GetMyClassRequest(
            nReqId, new GetMyClassAndRoleCallBack(), m_oAccountInfo.Token());
        // Returns only what PostRequest reports for queuing; the real outcome arrives later
        // through m_oCallBack.
        return RequestMgr.GetInstance().PostRequest(oReq);
    }
    
    private void HandleGetMyClassSuc(GetMyClassRsp oRsp) {
        int nCntMyClass = oRsp.getOMyClassCount();
        int nCntRole = oRsp.getStrRoleNamesCount();
        int nCntRoleType = oRsp.getIRoleTypeCount();
        // The repeated fields are read in parallel by index, so their counts must agree. The if
        // below rejects a mismatch even when Java assertions are disabled, which is their default.
        assert(nCntMyClass == nCntRole && nCntRole == nCntRoleType);
        if ((nCntMyClass != nCntRole || nCntRole != nCntRoleType )) {
            Log.e(GETMYCLASSLOGICUTIL_TAG, "GetMyClass err rsp, myclass cnt not equal role");
            m_oCallBack.OnComplete(IHandleGetMyClassCallBack.enumHandleResult.fail_with_other);
            return ;
        }
        
        // An empty class list means the server reports no roles for this account.
        if (nCntMyClass == 0) {
        	//如果网络请求，没有数据返回，并且本地数据库也存在本地的角色,应该先删除本地的班级角色
        	if(m_oRoleMgr.GetAllRoles() != null && !m_oRoleMgr.GetAllRoles().isEmpty()){
        		isDeleteRole = true;
        		// m_oCallBack is passed to DeleteRoleFromDb; this method does not call it on this
        		// path.
        		m_oRoleMgr.DeleteRoleFromDb(m_oRoleMgr.GetAllRoles(), m_oCallBack);
        	}else{
        		m_oCallBack.OnComplete(IHandleGetMyClassCallBack.enumHandleResult.suc);
        	}
            return ;
        }
        
        ArrayList<BaseClassInfo> oArrClass = new ArrayList<BaseClassInfo>();
        ArrayList<RoleInfo> oArrRole = new ArrayList<RoleInfo>();
        // Index i across classes, role names, role types and member ids describes one role. For
        // example, a reply with two classes yields two BaseClassInfo and two RoleInfo entries in
        // the same order.
        for(int nIndex = 0; nIndex < nCntMyClass; ++nIndex) {
            BaseClassInfo oClassInfo = new BaseClassInfo(oRsp.getOMyClass(nIndex));
            oArrClass.add(oClassInfo);
            String strRoleName = oRsp.getStrRoleNames(nIndex);
            int nRoleType = oRsp.getIRoleType(nIndex);
            int nMemberId = oRsp.getMemberid(nIndex);
            RoleInfo oRoleInfo = new RoleInfo(m_oAccountInfo.AccountId(), 
                strRoleName, RoleType.valueOf(nRoleType), oClassInfo.ClassId(), nMemberId, true);
            oArrRole.add(oRoleInfo);
        }
        // Class storage runs separately; its completion callback only logs and does not hold up
        // the role handling below.
        BaseClassInfoHelper.GetInstance().Async_AddBaseClassInfos(
            oArrClass,new AddBaseClassInfoCallBack());
        //比对获取到的班级角色信息与本地班级角色信息
        ArrayList<Integer> nArrDeleteMemberId =m_oRoleMgr.GetDeleteMemberIdArr(oArrRole);
        RolesRelatedCallBack oRolesRelatedCallBack =new RolesRelatedCallBack();
        if(nArrDeleteMemberId == null || nArrDeleteMemberId.isEmpty())
        {
        	//如果角色列表没有需要删除的角色，讲首先获取到本地的所有角色，更新角色信息
        	m_oRoleMgr.Async_LoadRole();        	
        	m_oRoleMgr.Async_AddRoles(oArrRole, oRolesRelatedCallBack);
        }else{
        	//存在要删除的角色，先删除本地数据，再由该类执行插入数据库操作
        	isDeleteRole = true;
        	// RolesRelatedCallBack is registered before the deletion starts, so it is already in
        	// place when later role steps complete.
        	m_oRoleMgr.setCallBack(oRolesRelatedCallBack);
        	m_oRoleMgr.DeleteRoleFromDb(oArrRole, m_oCallBack);        	
        }
        
    }

    private class GetMyClassAndRoleCallBack implements CallBackWithReqObj {

        @Override
        public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
            ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oResponse;
            ErrType oRspErr = oRspInfo.Err();
            // Only Err_OK reaches HandleGetMyClassSuc; any other server code ends as
            // fail_with_other.
            if (oRspErr == ErrType.Err_OK) {
                GetMyClassRsp oRsp = 
                    (GetMyClassRsp) oRspInfo.RspContentObject();
                HandleGetMyClassSuc(oRsp);
            } else {
                Log.e(GETMYCLASSLOGICUTIL_TAG, "GetMyClass err rsp code " + oRspErr);
                m_oCallBack.OnComplete(IHandleGetMyClassCallBack.
                    enumHandleResult.fail_with_other);
            }
            return true;
        }

        @Override
        public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
            Log.e(GETMYCLASSLOGICUTIL_TAG, "OnRequestRspInvalid" + oReq.toString());
            m_oCallBack.OnComplete(IHandleGetMyClassCallBack.
                enumHandleResult.fail_with_other);
            return false;
        }

        @Override
        public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
            Log.e(GETMYCLASSLOGICUTIL_TAG, "OnRequestNetworkFail" + oReq.toString());
            m_oCallBack.OnComplete(IHandleGetMyClassCallBack.
                enumHandleResult.fail_with_network);
            return true;
        }
        
    }
    
    private class AddBaseClassInfoCallBack implements BaseClassInfoHelper.IAsyncAddBaseClassInfoCallBack {

        @Override
        public void onAddBaseClassInfoComplete(int nReqId) {
            Log.d(GETMYCLASSLOGICUTIL_TAG, "onAddBaseClassInfoComplete");
        }
    }
    
    public class RolesRelatedCallBack implements IRoleAsyncTaskCallBack{
    	@Override
    	public void OnAddRoleComplete(int nReqId) {
    		// 插入班级角色以后，要设置一个班级为当前班级，如果之前已经有当前班级则直接设置之前的班级
            ArrayList<RoleInfo> oArr = m_oRoleMgr.GetAllRoles();
            if (oArr != null && oArr.size() > 0) {
                RoleInfo oRole = m_oRoleMgr.GetCurRole();
                if (oRole == null) {
                    oRole = oArr.get(0);
                    isFirstNewRole = true;
                }
                // Passing this as the callback makes OnSetCurRoleComplete the step that reports
                // success on this path.
                m_oRoleMgr.Async_SetCurRole(oRole, this);
            }else{
            	// With no roles loaded there is no role to make current, so success is reported at
            	// once.
            	m_oCallBack.OnComplete(IHandleGetMyClassCallBack.
                        enumHandleResult.suc);
            }    		
    	}
    	@Override
    	public void OnSetCurRoleComplete(int nReqId) {
    		m_oCallBack.OnComplete(IHandleGetMyClassCallBack.
                enumHandleResult.suc);
    	}
    }

    private AccountInfo m_oAccountInfo;
    private IHandleGetMyClassCallBack m_oCallBack;
    private RoleMgr m_oRoleMgr;
}
