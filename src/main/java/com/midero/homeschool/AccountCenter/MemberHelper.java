/*
 * Keeps an in-memory cache of class members keyed by class id, and keeps it in step with a server
 * and a local database. PrepareToStart loads every stored member from the database into the cache
 * and marks the helper ready when that load completes. Each public Async_ method builds a network
 * request that carries the account token and the caller's ICMTaskResultCallBack as user data, then
 * returns its request id, or INVALID_REQ_ID if posting fails. Replies reach OnRequestSuc or
 * OnRequestNetworkFail, which dispatch on the request's type. A successful reply is first written
 * to the database, and only when that write succeeds is the cache updated and the caller told.
 */
package com.midero.homeschool.AccountCenter;

import android.util.Log;

import com.midero.ReqRelated.CommonReq;
import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.JxTongProto.ErrType;
import com.midero.homeschool.JxTongProto.GetClassInfoRsp;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.classRelated.GetClassInfoRequest;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberHelper extends AccountBaseHelper implements ProtoBufRequest.CallBackWithReqObj{

    //region members
    private final String MEMBERHELPER_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".MemberHelper";
    /**
     * Told the helper is ready only from LoadClassMemCallBack, after the initial database load has
     * been merged into the cache.
     */
    private AccountReadyStateProxy m_oReadyProxy;
    /**
     * Supplies the token for every network request built here; it is read at send time, so each
     * request carries the token current at that moment.
     */
    private AccountInfo m_oTokenProxy;
    /**
     * Maps a class id to that class's member list. It stays null until first use, so always reach
     * it through GetMapOfClassMemInfos, which creates it on demand.
     */
    private HashMap<Integer, ArrayList<ClassMemInfo>>  m_oMapClassMemInfos;
    //endregion

    //region MemberHelper_Interfaces
    public MemberHelper(AccountInfo oTokenProxy, AccountReadyStateProxy oReadyProxy)
    {
        m_oTokenProxy = oTokenProxy;
        m_oReadyProxy = oReadyProxy;
    }
    //endregion


    //region AccountBaseHelper_Interfaces
    public void PrepareToStart() {
        // Only starts the asynchronous load; the helper becomes ready when LoadClassMemCallBack
        // runs, not when this returns.
        Async_LoadClassMem();
    }
    //endregion



    //region Async_DbRequest
    private void Async_DelClassMemFromDb(ArrayList<ClassMemInfo> oArrMem, DelClassMemRequest oReq)
    {
        // DelClassMemDbCallBack keeps the original network request so that, once the delete
        // finishes, it can remove the member from the cache and notify the right caller.
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        DelClassMemDbReq oDbReq = new DelClassMemDbReq(nReqId, new DelClassMemDbCallBack(oReq), oArrMem);
        boolean bRet = DbReqMgr.GetInstance().PostRequest(oDbReq);
        // The assert only fires when assertions are enabled. The DB callback never runs, so the
        // caller is notified of the failure here.
        assert(bRet);
        if (!bRet)
        {
            Log.e(MEMBERHELPER_TAG, "Post DelClassMemDbReq err");
            // OnRequestNetworkFail picks Del_err_network_fail here because oReq is a
            // DelClassMemRequest.
            OnRequestNetworkFail(oReq);
        }
    }

    /**
     * Serves five request kinds, and ReplaceClassMemDbCallBack later picks the cache update from
     * the type of oReqProto, so the same request object must be passed through unchanged.
     */
    private void Async_RecordClassMem(ArrayList<ClassMemInfo> oArrMem, ProtoBufRequest oReqProto)
    {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        ReplaceClassMemDbReq oDbReq = new ReplaceClassMemDbReq(nReqId, new ReplaceClassMemDbCallBack(oReqProto), oArrMem);
        boolean bRet = DbReqMgr.GetInstance().PostRequest(oDbReq);
        // As with the delete, a failed post means ReplaceClassMemDbCallBack never runs, so the
        // original caller is notified of the failure here.
        assert(bRet);
        if (!bRet)
        {
            Log.e(MEMBERHELPER_TAG, "Post ReplaceClassMemReq err");
            OnRequestNetworkFail(oReqProto);
        }
    }

    /**
     * Returns the load's request id, or INVALID_REQ_ID if the load could not be posted; on that
     * path nothing here signals readiness.
     */
    private int Async_LoadClassMem()
    {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        LoadClassMemDbReq oReq = new LoadClassMemDbReq(nReqId, new LoadClassMemCallBack());
        if (!DbReqMgr.GetInstance().PostRequest(oReq))
        {
            Log.e(MEMBERHELPER_TAG, "Async_LoadClassMem post LoadClassmemDbReq fail");
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }
    //endregion

    //region Send request
    public int Async_AddStudents(int nClassId, String strStudentName, String strParentPhone,
                                 boolean bNeedSendInviteCode, ICMTaskResultCallBack oCallBack)
    {
        // The id is made before the request so the caller gets the same id that RequestId() later
        // hands back in the result callback.
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();

        AddStudentRequest oReq = new AddStudentRequest(nReqId, m_oTokenProxy.Token(), nClassId,
                strStudentName, strParentPhone,
                bNeedSendInviteCode, this);
        // Every Notify method casts UserData() back to ICMTaskResultCallBack and calls it, so
        // oCallBack must be a non-null ICMTaskResultCallBack set before posting.
        oReq.SetUserData(oCallBack);

        // A failed post is reported only through the return value; no callback is invoked from
        // here.
        if (! RequestMgr.GetInstance().PostRequest(oReq))
        {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;

    }


    /**
     * bForceAdd goes to the server and is echoed back in OnAddTeacherResult; a server reply of
     * Err_Exist ends the request with Add_err_exist and no database write.
     */
    public int Async_AddTeacher(int nClassId, String strTeacherName, ArrayList<String> oArrCourses,
                                String strTeacherPhone, boolean bNeedSendInviteCode,
                                boolean bForceAdd, ICMTaskResultCallBack oCallBack)
    {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();

        AddTeacherRequest oReq = new AddTeacherRequest(nReqId, nClassId,
                m_oTokenProxy.Token(), oArrCourses,
                strTeacherName, strTeacherPhone,
                bNeedSendInviteCode, bForceAdd, this);
        oReq.SetUserData(oCallBack);

        if (! RequestMgr.GetInstance().PostRequest(oReq))
        {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * On success the returned members are written to the database and then replace the whole
     * cached list for nClassId.
     */
    public int Async_GetClassMember(int nClassId, ICMTaskResultCallBack oCallBack)
    {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();

        GetClassInfoRequest oReq = new GetClassInfoRequest(nReqId, m_oTokenProxy.Token(), nClassId, this);
        oReq.SetUserData(oCallBack);

        if (! RequestMgr.GetInstance().PostRequest(oReq))
        {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * On success the list from ArrOfInfoToAdd() is written to the database and appended to the
     * cache; nothing from the reply body is stored.
     */
    public int Async_AddClassMembers(int nClassId, ICMTaskResultCallBack oCallBack,
                                     ArrayList<ClassMemInfo> oArr, boolean bNeedSendInviteCode)
    {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();

        AddClassMemRequest oReq = new AddClassMemRequest(nReqId, this, oArr, m_oTokenProxy.Token(),
                nClassId, bNeedSendInviteCode);
        oReq.SetUserData(oCallBack);

        if (! RequestMgr.GetInstance().PostRequest(oReq))
        {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * The member leaves the cache only after both the server delete and the database delete
     * succeed, and the removal matches by KeyName within the member's class.
     */
    public int Async_DelClassMem(ICMTaskResultCallBack oCallBack, ClassMemInfo oMemInfo)
    {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();

        DelClassMemRequest oReq = new DelClassMemRequest(nReqId, this, oMemInfo,
                m_oTokenProxy.Token());
        oReq.SetUserData(oCallBack);

        if (! RequestMgr.GetInstance().PostRequest(oReq))
        {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * oldName and isForceOverWrite only go into the server request; the later cache update matches
     * cached entries by the KeyName of the modified info.
     */
    public int Async_ModifyClassMem(ICMTaskResultCallBack oCallBack, String oldName, ClassMemInfo oNewInfo, int isForceOverWrite)
    {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();


        ModifyClassMemRequest oReq = new ModifyClassMemRequest(nReqId, this , m_oTokenProxy.Token(), oldName, oNewInfo,isForceOverWrite);

        oReq.SetUserData(oCallBack);

        if (! RequestMgr.GetInstance().PostRequest(oReq))
        {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }


    //endregion


    //region MemberHelper_Interfaces
    public ArrayList<ClassMemInfo> GetClassMem(int nClassId) {
        // The map compares keys with equals, so a fresh Integer finds the entry. The cached list
        // itself is returned, not a copy, so changes the caller makes change the cache; null means
        // nothing is cached for the class.
        Integer oClassId=new Integer(nClassId);
        ArrayList<ClassMemInfo > oArr=GetMapOfClassMemInfos().get(oClassId);
        return oArr;
    }
    //endregion


    //region Req_Callback
    public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse)  {
        // Starts true, so while the helper is quitting every reply is reported as handled even
        // though no handler runs and no caller is notified.
        boolean bHandled = true;

        if (! IsPrepareToQuit()) {

            if (oReq instanceof AddStudentRequest) {
                HandleAddStudent((AddStudentRequest) oReq, oResponse);
            } else if (oReq instanceof AddTeacherRequest) {
                HandleAddTeacher((AddTeacherRequest) oReq, oResponse);
            } else if (oReq instanceof GetClassInfoRequest) {
                HandleGetClassMember(oReq, oResponse);
            } else if (oReq instanceof AddClassMemRequest) {
                HandleAddClassMember(oReq, oResponse);
            } else if (oReq instanceof DelClassMemRequest) {
                HandleDelClassMem((DelClassMemRequest) oReq, oResponse);
            } else if (oReq instanceof ModifyClassMemRequest) {
                HandleModifyClassMem((ModifyClassMemRequest) oReq, oResponse);
            } else {
                // Only a request type not listed above reports false.
                bHandled = false;
            }
        }
        return bHandled;
    }

    public boolean OnRequestRspInvalid(ProtoBufRequest oReq)  {
        // Returns false, so the invalid response is reported as not handled; no caller callback is
        // notified from here.
        assert(false);
        return false;
    }

    public boolean OnRequestNetworkFail(ProtoBufRequest oReq)  {
        // Also called directly when a database step fails, from Async_DelClassMemFromDb,
        // Async_RecordClassMem and ReplaceClassMemDbCallBack, so one mapping from request type to
        // its network-fail result covers both network and database failures.
        boolean bHandled = true;

        if (! IsPrepareToQuit()) {
            if (oReq instanceof AddStudentRequest) {
                NotifyAddStudentResult(ICMTaskResultCallBack.AddMemberResult.Add_err_network_fail, oReq);
            } else if (oReq instanceof AddTeacherRequest) {
                NotifyAddTeacherResult(ICMTaskResultCallBack.AddMemberResult.Add_err_network_fail, oReq);
            } else if (oReq instanceof GetClassInfoRequest) {
                NotifyGetClassMemResult((GetClassInfoRequest) oReq, ICMTaskResultCallBack.GetMemberResult.Get_err_network_fail);
            } else if (oReq instanceof AddClassMemRequest) {
                NotifyAddClassMemResult(ICMTaskResultCallBack.AddMemberResult.Add_err_network_fail, oReq);
            } else if (oReq instanceof DelClassMemRequest) {
                NotifyDelClassMemResult(ICMTaskResultCallBack.DelMemResult.Del_err_network_fail, (DelClassMemRequest) oReq);
            } else if (oReq instanceof ModifyClassMemRequest) {
                NotifyModifyClassMemResult(ICMTaskResultCallBack.ModifyMemResult.Modify_err_network_fail, (ModifyClassMemRequest) oReq);
            } else {
                bHandled = false;
            }
        }

        return bHandled;
    }
    //endregion

    //region NotifyTaskResult
    private void NotifyAddStudentResult(ICMTaskResultCallBack.AddMemberResult oResult, ProtoBufRequest oReq)
    {
        // The cast holds because every path that reaches here has already checked, or been given,
        // an AddStudentRequest.
        AddStudentRequest oAddStudentReq = (AddStudentRequest)oReq;
        ICMTaskResultCallBack oCallBack = (ICMTaskResultCallBack)oAddStudentReq.UserData();
        // The class id and student name come from the original request, not from the server reply.
        oCallBack.OnAddStudentResult(oResult, oReq.RequestId(), oAddStudentReq.ClassId(),
                oAddStudentReq.StudentName());
    }

    private void NotifyAddClassMemResult(ICMTaskResultCallBack.AddMemberResult oResult, ProtoBufRequest oReq)
    {
        AddClassMemRequest oAddClassMemReq = (AddClassMemRequest)oReq;
        ICMTaskResultCallBack oCallBack = (ICMTaskResultCallBack)oAddClassMemReq.UserData();
        oCallBack.OnAddClassMemsResult(oResult, oAddClassMemReq.RequestId(), oAddClassMemReq.ClassId(),
                oAddClassMemReq.ArrOfInfoToAdd());
    }

    private void NotifyModifyClassMemResult(ICMTaskResultCallBack.ModifyMemResult oResult, ModifyClassMemRequest oReq)
    {
        ICMTaskResultCallBack oCallBack = (ICMTaskResultCallBack)oReq.UserData();
        oCallBack.OnModifyClassMemResult(oResult, oReq.RequestId(), oReq.InfoOfModify());
    }

    private void NotifyAddTeacherResult(ICMTaskResultCallBack.AddMemberResult oResult, ProtoBufRequest oReq)
    {
        AddTeacherRequest oAddTeacherReq = (AddTeacherRequest)oReq;
        ICMTaskResultCallBack oCallBack = (ICMTaskResultCallBack)oAddTeacherReq.UserData();
        oCallBack.OnAddTeacherResult(oResult, oAddTeacherReq.RequestId(),
                oAddTeacherReq.ClassId(), oAddTeacherReq.Courses(),
                oAddTeacherReq.TeacherName(), oAddTeacherReq.ForceAdd());
    }

    private void NotifyDelClassMemResult(ICMTaskResultCallBack.DelMemResult oResult, DelClassMemRequest oReq)
    {
        ICMTaskResultCallBack oCallBack = (ICMTaskResultCallBack)oReq.UserData();
        oCallBack.OnDelClassMemsResult(oResult, oReq.RequestId(), oReq.ClassMemInfoToDel());
    }
    //endregion

    //region HandleRspOfReq
    private void HandleAddStudent(AddStudentRequest oReq, Object oResponse)
    {
        // Err_OK only starts the database write; the caller hears Add_suc later, from
        // ReplaceClassMemDbCallBack.
        ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
        ErrType oRspErr = oRspInfo.Err();
        if (oRspErr == ErrType.Err_OK)
        {
            // The class id stored in the entry is what AddClassMemInfoToMap later uses as the map
            // key.
            ClassMemInfo oMemInfo = new ClassMemInfo(oReq.ClassId(),
                    oReq.ParentPhone(), oReq.StudentName());

            ArrayList<ClassMemInfo> oArr = new ArrayList<ClassMemInfo>();

            oArr.add(oMemInfo);

            Async_RecordClassMem(oArr, oReq);
        }
        else
        {
            // Any code other than Err_OK, Err_Exist included, is reported as Add_err_network_fail
            // for students.
            assert(false);
            NotifyAddStudentResult(ICMTaskResultCallBack.AddMemberResult.Add_err_network_fail, oReq);
        }

    }

    private void HandleAddTeacher(AddTeacherRequest oReq, Object oResponse)
    {
        ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
        ErrType oRspErr = oRspInfo.Err();
        if (oRspErr == ErrType.Err_OK)
        {
            // Unlike the student entry, the teacher entry also carries the course list.
            ClassMemInfo oMemInfo = new ClassMemInfo(oReq.ClassId(), oReq.TeacherPhone(),
                    oReq.TeacherName(), oReq.Courses());

            ArrayList<ClassMemInfo> oArr = new ArrayList<ClassMemInfo>();
            oArr.add(oMemInfo);

            Async_RecordClassMem(oArr, oReq);
        }
        else if(oRspErr == ErrType.Err_Exist)
        {

            // Err_Exist skips the database and cache and ends the request with Add_err_exist.
            NotifyAddTeacherResult(ICMTaskResultCallBack.AddMemberResult.Add_err_exist, oReq);
        }
        else
        {
            assert(false);
            NotifyAddTeacherResult(ICMTaskResultCallBack.AddMemberResult.Add_err_network_fail, oReq);
        }

    }


    private void HandleGetClassMember(ProtoBufRequest oReq, Object oResponse)
    {
        ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
        ErrType oRspErr = oRspInfo.Err();
        if (oRspErr == ErrType.Err_OK)
        {
            // The reply body is read and cast to GetClassInfoRsp only when the error code is
            // Err_OK.
            GetClassInfoRsp oRsp = (GetClassInfoRsp)oRspInfo.RspContentObject();
            HandleGetClassMemberSuc((GetClassInfoRequest)oReq, oRsp);
        }else if(oRspErr == ErrType.Err_TokenErr)
        {
            // Err_TokenErr becomes Get_err_invalid_token; neither the database nor the cache
            // changes.
            NotifyGetClassMemResult((GetClassInfoRequest)oReq, ICMTaskResultCallBack.GetMemberResult.Get_err_invalid_token);
        }
        else
        {
            // For any error other than the ones handled above, the caller is told the request
            // failed.
            assert(false);
            NotifyGetClassMemResult((GetClassInfoRequest)oReq, ICMTaskResultCallBack.GetMemberResult.Get_err_network_fail);
        }
    }


    private void HandleAddClassMember(ProtoBufRequest oReq, Object oResponse)
    {
        ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
        ErrType oRspErr = oRspInfo.Err();
        if (oRspErr == ErrType.Err_OK)
        {
            AddClassMemRequest oAddClassMemReq = (AddClassMemRequest)oReq;
            Async_RecordClassMem(oAddClassMemReq.ArrOfInfoToAdd(), oReq);
        }
        else
        {
            assert(false);
            NotifyAddClassMemResult(ICMTaskResultCallBack.AddMemberResult.Add_err_network_fail, oReq);
        }
    }








    private void HandleDelClassMem(DelClassMemRequest oReq, Object oResponse)
    {
        ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
        ErrType oRspErr = oRspInfo.Err();
        if (oRspErr == ErrType.Err_OK)
        {
            // The single member is wrapped in a list because the database delete takes a list.
            ArrayList<ClassMemInfo> oArr = new ArrayList<ClassMemInfo>();
            oArr.add(oReq.ClassMemInfoToDel());
            // The cache is untouched here; DelClassMemDbCallBack removes the member after the
            // database delete succeeds.
            Async_DelClassMemFromDb(oArr, oReq);
        }
        else
        {
            assert(false);
            NotifyDelClassMemResult(ICMTaskResultCallBack.DelMemResult.Del_err_network_fail, oReq);
        }
    }


    private void HandleModifyClassMem(ModifyClassMemRequest oReq, Object oResponse)
    {
        ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
        ErrType oRspErr = oRspInfo.Err();
        if (oRspErr == ErrType.Err_OK)
        {
            ArrayList<ClassMemInfo> oArr = new ArrayList<ClassMemInfo>();
            oArr.add(oReq.InfoOfModify());
            // Like the add paths, the cache change waits for the database write; its callback then
            // replaces entries by KeyName.
            Async_RecordClassMem(oArr, oReq);
        }else if(oRspErr == ErrType.Err_Fail)
        {
            // Err_Fail is reported as Modify_err_invalic_token; this branch and Err_Exist below
            // touch neither the database nor the cache.
            NotifyModifyClassMemResult(ICMTaskResultCallBack.ModifyMemResult.Modify_err_invalic_token, (ModifyClassMemRequest)oReq);
        }
        else if(oRspErr == ErrType.Err_Exist)
        {
            NotifyModifyClassMemResult(ICMTaskResultCallBack.ModifyMemResult.Modify_err_exist, (ModifyClassMemRequest)oReq);
        }
        else
        {
            assert(false);
            NotifyModifyClassMemResult(ICMTaskResultCallBack.ModifyMemResult.Modify_err_network_fail, oReq);
        }
    }

    /**
     * Flattens the parser's four groups into one list, ordered joined parents, parents not joined,
     * joined teachers, teachers not joined. It returns null rather than an empty list when every
     * group is null or empty, and HandleGetClassMemberSuc uses that null to skip the database
     * write.
     */
    private ArrayList<ClassMemInfo> GetClassMemFromRsp(GetClassInfoRsp oRsp) {
        ArrayList<ClassMemInfo> oArrClassMem;
        ClassMemParser oParser = new ClassMemParser(oRsp);
        if((oParser.ParentsHadJoinInClass() == null || oParser.ParentsHadJoinInClass().size() == 0)
                && (oParser.ParentsHadNotJoinInClass() == null || oParser.ParentsHadNotJoinInClass().size() == 0)
                && (oParser.TeachersHadJoinInClass() == null || oParser.TeachersHadJoinInClass().size() == 0)
                && (oParser.TeachersHadNotJoinInClass() == null || oParser.TeachersHadNotJoinInClass().size() == 0))
        {
            oArrClassMem = null;
        }
        else
        {// 暂时不专门区分 ParentsHadJoinInClass ,ParentsHadNotJoinInClass,TeachersHadJoinInClass,TeachersHadNotJoinInClass
            oArrClassMem = new ArrayList<ClassMemInfo>();
            oArrClassMem.addAll(oParser.ParentsHadJoinInClass());
            oArrClassMem.addAll(oParser.ParentsHadNotJoinInClass());
            oArrClassMem.addAll(oParser.TeachersHadJoinInClass());
            oArrClassMem.addAll(oParser.TeachersHadNotJoinInClass());
        }
        return oArrClassMem;
    }

    private void HandleGetClassMemberSuc(GetClassInfoRequest oReq, GetClassInfoRsp oRsp)
    {
        ArrayList<ClassMemInfo> oArrMem = GetClassMemFromRsp(oRsp);
        // An empty class reports Get_suc at once; nothing is written to the database, and whatever
        // list the cache already held for this class stays as it was.
        if(oArrMem == null)
        {
            NotifyGetClassMemResult(oReq, ICMTaskResultCallBack.GetMemberResult.Get_suc);
        }
        else{
            // The list for this class is replaced only after the database write succeeds, in
            // ReplaceClassMemDbCallBack.
            Async_RecordClassMem(oArrMem, oReq);
        }
    }
    //endregion

    //region NotifyTaskResult
    private void NotifyGetClassMemResult(GetClassInfoRequest oReq, ICMTaskResultCallBack.GetMemberResult oResult)
    {
        ICMTaskResultCallBack oCallBack = (ICMTaskResultCallBack)oReq.UserData();
        // The reported class id comes from the request, so it is available even when the server
        // returned no members.
        oCallBack.OnGetClassMemberResult(oResult, oReq.RequestId(), oReq.ClassId());
    }
    //endregion

    //region LoadClassMem
    private void ReplaceWholeClassMemInfoArrToMap(ArrayList<ClassMemInfo> oArr)
    {
        // Needs a non-empty list, since the key is read from the first entry. The old list is
        // dropped, so members missing from the new one leave the cache: cached 5 → [A,B,C] and new
        // [A,D] give 5 → [A,D].
        HashMap<Integer, ArrayList<ClassMemInfo> > oMap = GetMapOfClassMemInfos();

        //因为该函数一定是从一次Get请求结果中更新
        //那么oArr的ClassMemInfo一定属于同一个classId
        //而ClassMemInfo又必定保存了ClassId
        Integer oClassId = oArr.get(0).ClassId();
        oMap.put(oClassId, oArr);
    }

    private void ReplaceClassMemInfo(ArrayList<ClassMemInfo> oArr )
    {
        // Updates in place by KeyName. For example, cached [A,B,C] and update [B2, D], where B2
        // has B's KeyName, give [A,B2,C]; D is not added because nothing matches it.
        HashMap<Integer, ArrayList<ClassMemInfo> > oMap = GetMapOfClassMemInfos();
        //oArr的ClassMemInfo一定属于同一个classId
        //而ClassMemInfo又必定保存了ClassId
        Integer oClassId = oArr.get(0).ClassId();

        ArrayList<ClassMemInfo> oDstArrClassMemInfo = oMap.get(oClassId);
        // With no cached list for the class, the update list itself becomes the class's list.
        if(oDstArrClassMemInfo == null)
        {
            oMap.put(oClassId, oArr);
        }
        else
        {
            int nSizeOfModifyArr = oArr.size();
            for(int nIndex = 0; nIndex < nSizeOfModifyArr; ++nIndex )
            {
                int nSizeOfDstArr = oDstArrClassMemInfo.size();
                for(int nIndexDst = 0; nIndexDst < nSizeOfDstArr; ++nIndexDst)
                {
                    ClassMemInfo oModifyInfo = oArr.get(nIndex);
                    // Each cached entry with a matching KeyName is replaced, so several entries
                    // sharing one KeyName all take the new value.
                    if(oDstArrClassMemInfo.get(nIndexDst).KeyName().equals(oModifyInfo.KeyName()))
                    {
                        oDstArrClassMemInfo.set(nIndexDst, oModifyInfo);
                    }
                }
            }
        }
    }

    /**
     * Appends without comparing KeyName, so adding a member that is already cached leaves two
     * entries for it.
     */
    private void AddClassMemInfoToMap(ArrayList<ClassMemInfo> oArr)
    {

        HashMap<Integer, ArrayList<ClassMemInfo> > oMap = GetMapOfClassMemInfos();

        //oArr的ClassMemInfo一定属于同一个classId
        //而ClassMemInfo又必定保存了ClassId
        Integer oClassId = oArr.get(0).ClassId();

        ArrayList<ClassMemInfo> oDstArrClassMemInfo = oMap.get(oClassId);
        if(oDstArrClassMemInfo == null)
        {
            // The passed list becomes the class's list, so later appends for this class change
            // that same list object.
            oMap.put(oClassId, oArr);
        }
        else
        {
            oDstArrClassMemInfo.addAll(oArr);
        }
    }

    private HashMap<Integer, ArrayList<ClassMemInfo> > GetMapOfClassMemInfos()
    {
        // Creates the map on first access; a second call returns the same map.
        if(m_oMapClassMemInfos == null)
        {
            m_oMapClassMemInfos = new HashMap<Integer, ArrayList<ClassMemInfo> >();
        }
        return m_oMapClassMemInfos;
    }

    /**
     * Groups the loaded rows by class id and appends each row to its class's list, creating the
     * list the first time a class appears. Rows for classes 5, 7, 5 give 5 → [first, third] and 7
     * → [second], appended after anything already cached.
     */
    private void UpdateClassMemInfoToMapWithLoadResult(LoadClassMemDbReq oDbReq)
    {
        // 从DB 加载的结果
        ArrayList<ClassMemInfo>oArr = oDbReq.GetClassMem();

        // A null or empty load result leaves the map as it was, and not yet created if it had
        // never been used.
        if(oArr != null)
        {
            int nCntOfClassMem = oArr.size();
            if(nCntOfClassMem != 0)
            {
                // 获取放在容器中的数据
                HashMap<Integer, ArrayList<ClassMemInfo> > oMap = GetMapOfClassMemInfos();
                ArrayList<ClassMemInfo> oArrOfClassId;
                for(int nIndex = 0; nIndex < nCntOfClassMem; ++nIndex)
                {
                    ClassMemInfo oInfo = oArr.get(nIndex);
                    Integer oClassId = oInfo.ClassId();
                    oArrOfClassId = oMap.get(oClassId);
                    if(oArrOfClassId == null)
                    {
                        oArrOfClassId  = new ArrayList<ClassMemInfo>();
                        oMap.put(oClassId, oArrOfClassId);
                    }
                    oArrOfClassId.add(oInfo);
                }
            }
        }

    }
    //endregion

    //region DbCallback
    private class DelClassMemDbCallBack implements CommonReq.ICallBack
    {
        /**
         * The network request that started the delete; it gives both the member to remove from the
         * cache and the caller to notify.
         */
        private DelClassMemRequest m_oDelReq;
        public DelClassMemDbCallBack(DelClassMemRequest oReq)
        {
            m_oDelReq = oReq;
        }

        /**
         * The caller hears Del_suc once the DB delete succeeds and the member is removed from the
         * cache. A failed DB delete is reported as a failure.
         */
        public void OnComplete(CommonReq oReq)
        {
            DelClassMemDbReq oDbReq = (DelClassMemDbReq)oReq;

            // Unlike ReplaceClassMemDbCallBack, this callback does not check IsPrepareToQuit
            // before it updates the cache and notifies.
            assert(oDbReq.IsSuc());
            if (!oDbReq.IsSuc())
            {
                NotifyDelClassMemResult(ICMTaskResultCallBack.DelMemResult.Del_err_network_fail, m_oDelReq);
                return;
            }

            ClassMemInfo oDelInfo = m_oDelReq.ClassMemInfoToDel();
            // GetClassMem returns the cached list itself, so removing from oArrCached changes the
            // cache directly.
            ArrayList<ClassMemInfo> oArrCached = GetClassMem(oDelInfo.ClassId());
            if (oArrCached != null)
            {
                // Walking backwards keeps remove(nIndex) from shifting entries not yet checked,
                // and every entry with the KeyName goes: deleting A from [A,B,A] removes index 2,
                // keeps index 1, removes index 0, leaving [B].
                for (int nIndex = oArrCached.size() - 1; nIndex >= 0; --nIndex)
                {
                    if (oArrCached.get(nIndex).KeyName().equals(oDelInfo.KeyName()))
                    {
                        oArrCached.remove(nIndex);
                    }
                }
            }

            NotifyDelClassMemResult(ICMTaskResultCallBack.DelMemResult.Del_suc, m_oDelReq);
        }
    }

    private class ReplaceClassMemDbCallBack implements CommonReq.ICallBack
    {
        /**
         * The network request whose data was written; its type alone picks the cache update and
         * the notification.
         */
        private ProtoBufRequest m_oReqProto;

        public ReplaceClassMemDbCallBack(ProtoBufRequest oReqProto)
        {
            m_oReqProto = oReqProto;
        }

        /**
         * Nothing runs while quitting. If the DB write fails, the caller is told the request failed.
         * On success, the type of the original network request decides how the cache changes. Get
         * replaces the whole class list, Modify replaces entries by KeyName, and the add requests
         * append.
         */
        public void OnComplete(CommonReq oReq)
        {
            if (! IsPrepareToQuit()) {
                ReplaceClassMemDbReq oDbReq = (ReplaceClassMemDbReq) oReq;

                boolean bSuc = oDbReq.IsSuc();
                assert (bSuc);
                if (!bSuc) {
                    Log.e(MEMBERHELPER_TAG, "ReplaceClassMemDb fail");
                    // OnRequestNetworkFail maps the request type to its network-fail result, so a
                    // failed write reaches the caller as a failed network call.
                    OnRequestNetworkFail(m_oReqProto);
                } else {
                    // Only these five types reach here, because only their reply handlers call
                    // Async_RecordClassMem; deletes go through DelClassMemDbCallBack.
                    if (m_oReqProto instanceof GetClassInfoRequest) {
                        HandleDbCompleteWithGetClassMem(oDbReq);
                    } else if (m_oReqProto instanceof AddClassMemRequest) {
                        HandleDbCompleteWithAddClassMem(oDbReq);
                    } else if (m_oReqProto instanceof ModifyClassMemRequest) {
                        HandleDbCompleteWithModifyClassMem(oDbReq);
                    } else if (m_oReqProto instanceof AddStudentRequest) {
                        HandleDbCompleteWithAddStudent(oDbReq);
                    } else if (m_oReqProto instanceof AddTeacherRequest) {
                        HandleDbCompleteWithAddTeacher(oDbReq);
                    }
                }
            }
        }

        private void HandleDbCompleteWithAddStudent(ReplaceClassMemDbReq oDbReq)
        {
            // The cache changes before the notification, so a caller that reads GetClassMem inside
            // its callback already sees the new member.
            AddClassMemInfoToMap(oDbReq.ArrOfClassMem());
            NotifyAddStudentResult(ICMTaskResultCallBack.AddMemberResult.Add_suc, m_oReqProto);
        }

        private void HandleDbCompleteWithAddTeacher(ReplaceClassMemDbReq oDbReq)
        {
            AddClassMemInfoToMap(oDbReq.ArrOfClassMem());
            NotifyAddTeacherResult(ICMTaskResultCallBack.AddMemberResult.Add_suc, m_oReqProto);
        }

        private void HandleDbCompleteWithGetClassMem(ReplaceClassMemDbReq oDbReq)
        {
            GetClassInfoRequest oGetClassMemReq = (GetClassInfoRequest)m_oReqProto;
            // Replaces instead of merging, so the cached list for the class ends up holding
            // exactly the members in the server's reply.
            ReplaceWholeClassMemInfoArrToMap(oDbReq.ArrOfClassMem());
            NotifyGetClassMemResult(oGetClassMemReq, ICMTaskResultCallBack.GetMemberResult.Get_suc);
        }

        private void HandleDbCompleteWithAddClassMem(ReplaceClassMemDbReq oDbReq)
        {
            AddClassMemInfoToMap(oDbReq.ArrOfClassMem());
            NotifyAddClassMemResult(ICMTaskResultCallBack.AddMemberResult.Add_suc, m_oReqProto);
        }

        private void HandleDbCompleteWithModifyClassMem(ReplaceClassMemDbReq oDbReq)
        {
            // Changes only entries whose KeyName is already cached; an unmatched modified member
            // is written to the database but does not appear in the cache.
            ReplaceClassMemInfo(oDbReq.ArrOfClassMem());
            NotifyModifyClassMemResult(ICMTaskResultCallBack.ModifyMemResult.Modify_suc, (ModifyClassMemRequest)m_oReqProto);
        }
    }

    private class LoadClassMemCallBack implements CommonReq.ICallBack
    {
        public void OnComplete(CommonReq oReq)
        {
            // The load's success is not checked; whatever GetClassMem() returns is merged, and
            // readiness is signalled on every completion.
            LoadClassMemDbReq oDbReq = (LoadClassMemDbReq)oReq;
            UpdateClassMemInfoToMapWithLoadResult(oDbReq);

            // 标志MemberHelper准备好了，因为关联ClassMem的信息都从本地DB读取了
            m_oReadyProxy.SetMemberHelperReady();
        }
    }
    //endregion

}
