/*
 * Keeps a per-class record of the newest message time and uses it to fetch, store and announce two
 * kinds of server messages: system notifications and replies to the account. PrepareToStart loads
 * the newest stored notification time for every role's class from the local database, and the
 * ready proxy is told once all of those loads have answered. Async_GetMyReplyMsg then asks the
 * server for one class, and the response is split into its two lists. Each list is sorted by time
 * and written to the database, and the write callbacks move the stored time forward and notify the
 * registered observers. Two flags block a new fetch until both halves of the previous one have
 * finished or failed, while the other Async_ methods read or update stored messages through
 * database requests whose inner callbacks forward results to the caller.
 */
package com.midero.homeschool.AccountCenter;

import android.util.Log;

import com.midero.ReqRelated.CommonReq;
import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Serves as the network callback for its own GetMyReplyMsgRequest, so OnRequestSuc,
 * OnRequestRspInvalid and OnRequestNetworkFail receive the outcome of Async_GetMyReplyMsg.
 */
public class MyReplyMsgHelper
        extends AccountBaseHelper
        implements ProtoBufRequest.CallBackWithReqObj{

    //member functions
    public MyReplyMsgHelper(AccountInfo oTokenProxy,
                            AccountReadyStateProxy oReadyProxy,
                            RoleMgr oRoleMgr,
                            MemberHelper oMemHelper) {
        // Only stores the collaborators; nothing is loaded or sent until PrepareToStart is called.
        m_oTokenProxy = oTokenProxy;
        m_oReadyProxy = oReadyProxy;
        m_oRoleMgr = oRoleMgr;
        m_oMemberHelper = oMemHelper;
    }

    /**
     * Starts the database reads of the newest notification time per class; readiness is reported
     * later, from HanldeGetLastSysNotifyMsgTime, after every read has answered.
     */
    public void PrepareToStart() {
        Async_GetLastSysNotifyMsgTime();
    }

    /**
     * Returns the request id of the server fetch, or INVALID_REQ_ID when a fetch is still running
     * or the post fails. Completion arrives through OnRequestSuc and the two database write
     * callbacks, not through the returned id.
     */
    public int Async_GetMyReplyMsg(int nClassId){
        int nReqId = ReqIdGenerator.INVALID_REQ_ID;
        // Both flags must be clear: a fetch stays busy until its notification half and its reply
        // half have each been stored or abandoned.
        if (m_bIsGettingSysNotify || m_bIsGettingReply){
            return nReqId;
        }
        Integer oClassId = nClassId;
        HashMap<Integer, Integer> oMap = GetMapOfLastRecvReplyMsgTime();
        int nLastTime = 0;
        // The request asks from one past the newest known time. If the map holds 500 for the
        // class, 501 is sent; a class with no entry sends 0, and a class whose entry is 0 sends 1,
        // which HandleRecvSysNotifyMsg treats as a batch to store as read.
        if (oMap.containsKey(oClassId)){
            nLastTime = oMap.get(oClassId) + 1;
        }
        nReqId = ReqIdGenerator.GetInstance().GenReqId();
        GetMyReplyMsgRequest oReq = new GetMyReplyMsgRequest(nReqId,
                m_oTokenProxy.Token(), nClassId, nLastTime, this);
        boolean bRet;
        bRet = RequestMgr.GetInstance().PostRequest(oReq);
        // Flags are raised only for a posted request. They are lowered by HandleRecvMyReplyMsg
        // when a half has nothing to write, by the database write callbacks, or by the error
        // handlers.
        if (bRet){
            m_bIsGettingSysNotify = true;
            m_bIsGettingReply = true;
        }else{
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * The result reaches the caller through LoadSysNotifyMsgCallBack, which forwards it only while
     * the helper is not preparing to quit; otherwise the caller's callback is never invoked.
     */
    public int Async_QuerySysNotifyMsg(int nReadStateType,
                                       IQuerySysNotifyMsgCallBack oCallBack){
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        GetSysNotifyMsgDbReq oReq = GetSysNotifyMsgDbReq.CreateGetMsgWithReadStateType(nReqId,
                new LoadSysNotifyMsgCallBack(),
                nReadStateType,
                m_oTokenProxy.AccountId());
        // The inner callback casts UserData back to IQuerySysNotifyMsgCallBack, so the caller's
        // callback has to be attached before the request is posted.
        oReq.SetUserData(oCallBack);
        if (!DbReqMgr.GetInstance().PostRequest(oReq)){
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * Looks up the id of the last stored notification. GetTailSysNotifyMsgIdCallBack hands the
     * result to the caller's callback from UserData.
     */
    public int Async_QueryTailSysNotifyMsgId(IQuerySysNotifyMsgCallBack oCallBack) {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        GetSysNotifyMsgDbReq oReq = GetSysNotifyMsgDbReq.CreateGetTailMsgId(nReqId,
                new GetTailSysNotifyMsgIdCallBack(),
                m_oTokenProxy.AccountId());
        oReq.SetUserData(oCallBack);
        if (!DbReqMgr.GetInstance().PostRequest(oReq)) {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * Reads up to nCount stored notifications relative to nTailMsgId. The reply echoes the tail id
     * and the count, so the caller can match it to its page request.
     */
    public int Async_QuerySysNotifyMsgWithTailMsgId(int nTailMsgId,
                                                    int nCount,
                                                    IQuerySysNotifyMsgCallBack oCallBack){
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        GetSysNotifyMsgDbReq oReq = GetSysNotifyMsgDbReq.CreateGetMsgWithTailMsgId(
                nReqId,
                new GetSysNotifyMsgWithTailMsgIdCallBack(),
                nTailMsgId, nCount,
                m_oTokenProxy.AccountId());
        oReq.SetUserData(oCallBack);
        if (!DbReqMgr.GetInstance().PostRequest(oReq)){
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * Marks the given notifications as read in the database. Here the caller's callback and the id
     * list travel inside the inner callback instead of UserData, and the same list object is
     * handed back on completion.
     */
    public int Async_SetReadOfSysNotifyMsg(ArrayList<Integer> oArrMsgId,
                                           ISysNotifyMsgSetReadCallBack oCallBack){
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        UpdateSysNotifyMsgReadStateDbReq oReq = new UpdateSysNotifyMsgReadStateDbReq(
                nReqId,
                new SetReadOfSysNotifyMsgCallBack(oArrMsgId, oCallBack),
                oArrMsgId,
                true,
                m_oTokenProxy.AccountId()
        );
        if (!DbReqMgr.GetInstance().PostRequest(oReq)){
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * The id list and the state list are passed side by side to the database request. The inner
     * callback returns both lists unchanged, together with the request id.
     */
    public int Async_SetProcessStateOfSysNotifyMsg(ArrayList<Integer> oArrMsgId,
                                                   ArrayList<Integer> oArrProcessState,
                                                   ISetSysNotifyMsgProcessStateCallBack oCallBack){
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        UpdateSysNotifyMsgProcessStateDbReq oReq = new UpdateSysNotifyMsgProcessStateDbReq(
                nReqId,
                new SetSysNotifyProcessStateCallBack(oArrMsgId, oArrProcessState, oCallBack),
                oArrMsgId,
                oArrProcessState,
                m_oTokenProxy.AccountId());
        if (!DbReqMgr.GetInstance().PostRequest(oReq)){
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * Same shape as the notification tail query, but for stored replies; the answer goes to
     * OnQueryTailReplyToMeIdComplete.
     */
    public int Async_QueryTailReplyToMeMsgId(IQueryReplyToMeCallBack oCallBack){
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        GetReplyToMeDbReq oDbReq = GetReplyToMeDbReq.CreateGetTailMsgIdReq(
                nReqId,
                new GetTailReplyToMeMsgIdCallBack(),
                m_oTokenProxy.AccountId());
        oDbReq.SetUserData(oCallBack);
        if (!DbReqMgr.GetInstance().PostRequest(oDbReq)){
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * Pages through stored replies from a tail id. GetReplyToMeMsgWithTailIdCallBack returns the
     * tail id, the count and the loaded replies.
     */
    public int Async_QueryReplyToMeWithTailId(int nTailReplyToMeId, int nCount,
                                              IQueryReplyToMeCallBack oCallBack){
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        GetReplyToMeDbReq oDbReq = GetReplyToMeDbReq.CreateGetMsgWithTailMsgIdReq(
                nReqId, new GetReplyToMeMsgWithTailIdCallBack(),
                m_oTokenProxy.AccountId(),
                nTailReplyToMeId,
                nCount);
        oDbReq.SetUserData(oCallBack);
        if (!DbReqMgr.GetInstance().PostRequest(oDbReq)){
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * Sets the read flag of the listed replies to true; the caller gets the same id list back in
     * OnSetReadOfReplyToMeComplete.
     */
    public int Async_SetReadOfReplyToMeMsg(ArrayList<Integer> oArrReplyInfoId,
                                           IReplyToMeMsgSetReadCallBack oCallBack){
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        UpdateReplyToMeReadStateDbReq oDbReq = new UpdateReplyToMeReadStateDbReq(
                nReqId,
                new SetReadOfReplyToMeCallBack(oArrReplyInfoId, oCallBack),
                true,
                oArrReplyInfoId,
                m_oTokenProxy.AccountId()
                );
        if (!DbReqMgr.GetInstance().PostRequest(oDbReq)){
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }


    /**
     * Each observer may be registered once. A second add is rejected, and the assertion fires only
     * when assertions are enabled. The LinkedHashSet keeps notification order equal to
     * registration order.
     */
    public void AddSysNotifyMsgObserver(ISysNotifyMsgObserver oObserver){
        if (GetSetOfSysNotifyMsgObserver().contains(oObserver)){
            assert false;
        }else{
            GetSetOfSysNotifyMsgObserver().add(oObserver);
        }
    }

    public void AddReplyToMeMsgObserver(IReplyToMeMsgObserver oObserver) {
        if (GetSetOfReplyToMeObserver().contains(oObserver)) {
            assert false;
        } else {
            GetSetOfReplyToMeObserver().add(oObserver);
        }
    }

    /**
     * Removing an observer that was never added leaves the set unchanged.
     */
    public void RemoveSysNotifyMsgObserver(ISysNotifyMsgObserver oObserver){
        GetSetOfSysNotifyMsgObserver().remove(oObserver);
    }

    public void RemoveReplyToMeMsgObserver(IReplyToMeMsgObserver oObserver) {
        GetSetOfReplyToMeObserver().remove(oObserver);
    }

    /**
     * When the helper is preparing to quit, the response is dropped but both flags are still
     * lowered, so a later fetch is not blocked.
     */
    public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
        if (IsPrepareToQuit()){
            m_bIsGettingReply = false;
            m_bIsGettingSysNotify = false;
            return true;
        }
        ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspObj;
        oRspObj = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oResponse;
        ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo;
        oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oRspObj;
        JxTongProto.ErrType oRspErr;
        oRspErr = oRspInfo.Err();
        // Only Err_OK goes on to parse and store the messages. Every other error ends the fetch
        // with both flags lowered and returns false.
        if (oRspErr == JxTongProto.ErrType.Err_OK) {
            JxTongProto.GetMyReplyMsgRsp oRsp;
            oRsp = (JxTongProto.GetMyReplyMsgRsp) oRspInfo.RspContentObject();
            ProtoBufRequest oReqBase = (GetMyReplyMsgRequest)oReq;
            GetMyReplyMsgRequest oGetMyReplyMsgRReq;
            oGetMyReplyMsgRReq = (GetMyReplyMsgRequest) oReqBase;
            HandleRecvMyReplyMsg(oGetMyReplyMsgRReq, oRsp);
            return true;
        } else if (oRspErr == JxTongProto.ErrType.Err_TokenErr) {
            assert false;
            m_bIsGettingReply = false;
            m_bIsGettingSysNotify = false;
            return false;
        } else {
            assert false;
            m_bIsGettingReply = false;
            m_bIsGettingSysNotify = false;
            return false;
        }
    }

    /**
     * A response that could not be read ends the fetch the same way as a server error.
     */
    public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
        assert false;
        m_bIsGettingReply = false;
        m_bIsGettingSysNotify = false;
        return false;
    }

    /**
     * Both flags are lowered before the quit check, and true is returned whether or not the helper
     * is quitting.
     */
    public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
        m_bIsGettingReply = false;
        m_bIsGettingSysNotify = false;
        if (IsPrepareToQuit()){
            return true;
        }
        return true;
    }

    //member functions
    private void HandleRecvMyReplyMsg(GetMyReplyMsgRequest oGetMyReplyMsgRReq,
                                        JxTongProto.GetMyReplyMsgRsp oRsp){
        // Each handler returns true only when it posted a database write. That keeps the matching
        // flag raised until the write callback lowers it; a half with no messages or a failed post
        // releases its flag at once.
        m_bIsGettingSysNotify = HandleRecvSysNotifyMsg(oGetMyReplyMsgRReq, oRsp);
        m_bIsGettingReply = HandleReplyInfo(oGetMyReplyMsgRReq.ClassId(), oRsp);
    }

    /**
     * The newest times are reloaded from the database before the observers run. The read-state
     * test treats a null or empty list as unread, so such a list is passed on unchanged.
     */
    private void NotifyGetSysNotiyMsgs(ArrayList<SysNotifyMsgInfo> oArr,
                                       int nClassId){
        Async_GetLastSysNotifyMsgTime();
        // Every message in one batch shares the same read state, so the first element stands for
        // the batch. A batch stored as read still answers the observers, which wait for every
        // fetch, but with no list (as a fetch with no messages), so it causes no notification.
        boolean bUnRead = oArr == null || oArr.size() <= 0 || oArr.get(0).UnRead();
        for (ISysNotifyMsgObserver oObserver : GetSetOfSysNotifyMsgObserver()){
            System.out.println("ISysNotifyMsgObserver");
            oObserver.OnGetSysNotifyMsgs(nClassId, bUnRead ? oArr : null);
        }
    }

    /**
     * Keeps at most one GetMyClassLogicUtil in flight: false is returned while one exists, and the
     * field is cleared on a failed start so a later call can try again. HandleGetMyClassCallBack
     * clears it when the lookup finishes.
     */
    private boolean Async_GetMyClassAndRole(HandleGetMyClassCallBack oCallBack){
        boolean bRet = false;
        if (m_oGetMyClassLogicUtil != null){
            return bRet;
        }
        m_oGetMyClassLogicUtil = new GetMyClassLogicUtil(m_oTokenProxy, oCallBack, m_oRoleMgr);
        bRet = m_oGetMyClassLogicUtil.Async_GetMyClassAndRole();
        if (!bRet){
            m_oGetMyClassLogicUtil = null;
        }
        return bRet;
    }

    /**
     * Public so HandleGetMyClassCallBack can reuse it after fetching members. A true result means
     * InsertSysNotifyMsgCallBack will run and lower m_bIsGettingSysNotify.
     */
    public boolean Async_UpdateSysNotifyDb(ArrayList<SysNotifyMsgInfo> oArr){
        int nDbReqId = ReqIdGenerator.GetInstance().GenReqId();
        ReplaceSysNotifyMsgDbReq oDbReq = new ReplaceSysNotifyMsgDbReq(nDbReqId,
                new MyReplyMsgHelper.InsertSysNotifyMsgCallBack(),
                m_oTokenProxy.AccountId(),
                oArr
                );
        boolean bRet;
        bRet = DbReqMgr.GetInstance().PostRequest(oDbReq);
        assert bRet;
        if(!bRet){
            Log.e(GlobalDefine.MYREPLYMSGHELPER_TAG, "post InsertSysNotifyMsgDbReq fail");
        }
        return bRet;
    }

    /**
     * The stored time only moves forward. With 300 stored, a new time of 250 leaves 300, and 400
     * replaces it. The map is shared by notification times and reply times.
     */
    private void UpdateLastRecvMsgTime(int nClassId, int nLastTime){
        HashMap<Integer, Integer> oMap = GetMapOfLastRecvReplyMsgTime();
        Integer oClassId = nClassId;
        Integer oLastTimeInMap = oMap.get(oClassId);
        if (oLastTimeInMap == null || oLastTimeInMap < nLastTime){
            oMap.put(oClassId, nLastTime);
        }
    }

    /**
     * Returns true only when a database write was posted; this becomes m_bIsGettingSysNotify.
     */
    private boolean HandleRecvSysNotifyMsg(GetMyReplyMsgRequest oGetMyReplyMsgRReq,
                                                JxTongProto.GetMyReplyMsgRsp oRsp){
        int nSysMsgCnt = oRsp.getOSysMsgCount();
        boolean bRet = false;
        // An empty list still answers every observer, with class id -1 and no list, so observers
        // waiting on a fetch are not left hanging.
        if (nSysMsgCnt == 0){
            for(ISysNotifyMsgObserver oObserver:GetSetOfSysNotifyMsgObserver()){
                System.out.println("ISysNotifyMsgObserver  null");
                oObserver.OnGetSysNotifyMsgs(-1, null);
            }
        }else{
            boolean bUnRead = true;
            // A value of 1 is sent when the map held 0 for the class. That batch is built with the
            // unread flag false, and NotifyGetSysNotiyMsgs then passes observers no list for it.
            if (oGetMyReplyMsgRReq.LastReplyTime() == 1){
                bUnRead = false;
            }
            int nIndex;
            JxTongProto.SysNotifyMsg oMsg;
            SysNotifyMsgInfo oNotifyMsgInfo;
            ArrayList<SysNotifyMsgInfo> oArr = new ArrayList<SysNotifyMsgInfo>();
            for(nIndex = 0; nIndex < nSysMsgCnt; ++nIndex){
                oMsg = oRsp.getOSysMsg(nIndex);
                oNotifyMsgInfo = new SysNotifyMsgInfo(
                        oMsg.getIMsgId(),
                        oMsg.getISenderId(),
                        oMsg.getIRecverid(),
                        JxTongProto.SYS_NOTIFY_TYPE.valueOf(oMsg.getISysMsgType()),
                        oMsg.getIMsgTime(),
                        oMsg.getIClassId(),
                        oMsg.getStrContent(),
                        oMsg.getStrSenderRole(),
                        oMsg.getStrSenderPhone(),
                        oMsg.getStrExtMsg(),
                        bUnRead,
                        oMsg.getState(),
                        oMsg.getMemberid());
                oArr.add(oNotifyMsgInfo);
            }
            // Ascending by time, so the last element is the newest. InsertSysNotifyMsgCallBack
            // reads that element as the new last time: times 300, 100, 200 become 100, 200, 300,
            // and 300 is stored.
            Collections.sort(oArr, new Comparator<SysNotifyMsgInfo>() {
                @Override
                public int compare(SysNotifyMsgInfo lhs, SysNotifyMsgInfo rhs) {
                    return lhs.MsgTime() - rhs.MsgTime();
                }
            });
            bRet = Async_UpdateSysNotifyDb(oArr);
        }
        return bRet;
    }

    /**
     * Mirrors the notification path for replies. It returns true only when the replace request was
     * posted, which keeps m_bIsGettingReply raised until ReplaceReplyToMeCallBack runs.
     */
    private boolean HandleReplyInfo(int nClassId, JxTongProto.GetMyReplyMsgRsp oRsp) {
        boolean bRet = false;
        int nIndex;
        int nReplyToMeCnt = oRsp.getOReplysCount();
        // With no replies, observers get the requested class id and a null list, and the reply
        // half ends at once.
        if (nReplyToMeCnt <= 0) {
            for (IReplyToMeMsgObserver oObserver: GetSetOfReplyToMeObserver()){
                oObserver.OnGetReplyToMeMsgs(nClassId, null);
            }
            return bRet;
        }
        JxTongProto.ReplyInfo oReplyInfo;
        ReplyToMeInfoData oReplyToMe;
        ArrayList<ReplyToMeInfoData> oArr = new ArrayList<ReplyToMeInfoData>();
        for(nIndex = 0; nIndex < nReplyToMeCnt; ++nIndex){
            oReplyInfo = oRsp.getOReplys(nIndex);
            oReplyToMe = new ReplyToMeInfoData(oReplyInfo, false);
            oArr.add(oReplyToMe);
        }
        // Oldest first, so ReplaceReplyToMeCallBack can take the last element as the newest reply
        // time.
        Collections.sort(oArr, new Comparator<ReplyToMeInfoData>() {
            @Override
            public int compare(ReplyToMeInfoData lhs, ReplyToMeInfoData rhs) {
                return lhs.ReplyTime() - rhs.ReplyTime();
            }
        });

        int nDbReqId = ReqIdGenerator.GetInstance().GenReqId();
        ReplaceReplyToMeDbReq oDbReq = new ReplaceReplyToMeDbReq(nDbReqId,
                new MyReplyMsgHelper.ReplaceReplyToMeCallBack(),
                m_oTokenProxy.AccountId(),
                oArr);
        bRet = DbReqMgr.GetInstance().PostRequest(oDbReq);
        assert bRet;
        if(!bRet){
            Log.e(GlobalDefine.MYREPLYMSGHELPER_TAG, "post ReplaceReplyToMeDbReq fail");
        }
        return bRet;
    }

    /**
     * Created on first use, so adding, removing and notifying all work before any observer has
     * been registered.
     */
    private LinkedHashSet<ISysNotifyMsgObserver> GetSetOfSysNotifyMsgObserver(){
        if (m_oSetOfSysNotifyMsgObserver == null){
            m_oSetOfSysNotifyMsgObserver = new LinkedHashSet<ISysNotifyMsgObserver>();
        }
        return m_oSetOfSysNotifyMsgObserver;
    }

    private LinkedHashSet<IReplyToMeMsgObserver> GetSetOfReplyToMeObserver() {
        if (m_oSetOfReplyToMeObserver == null) {
            m_oSetOfReplyToMeObserver = new LinkedHashSet<IReplyToMeMsgObserver>();
        }
        return m_oSetOfReplyToMeObserver;
    }

    /**
     * Sends one database read of the newest notification time for each role's class, or a single
     * read for class id 0 when there are no roles. The ids of the posted reads form the waiting
     * set that HanldeGetLastSysNotifyMsgTime empties.
     */
    private void Async_GetLastSysNotifyMsgTime(){
        ArrayList<RoleInfo> oArr = m_oRoleMgr.GetAllRoles();
        int nCnt = oArr.size();
        if (m_oSetOfClassIdToGetLastMsgTime == null){
            m_oSetOfClassIdToGetLastMsgTime = new HashSet<Integer>();
        }
        // Cleared on every call, so a reload triggered after a write starts a fresh round of
        // waiting instead of adding to an old one.
        m_oSetOfClassIdToGetLastMsgTime.clear();
        int nReqId, nIndex;
        if(nCnt == 0){
            nReqId = ReqIdGenerator.GetInstance().GenReqId();
            GetSysNotifyMsgDbReq oReq = GetSysNotifyMsgDbReq.CreateGetLastMsgTimeReq(
                    nReqId,
                    new LoadSysNotifyMsgCallBack(),
                    0,
                    m_oTokenProxy.AccountId());
            boolean bRet;
            bRet = DbReqMgr.GetInstance().PostRequest(oReq);
            // Only reads that were actually posted are awaited; a failed post never answers and
            // would otherwise keep the set non-empty.
            if (bRet){
                m_oSetOfClassIdToGetLastMsgTime.add(0);
            }
        }else {
            RoleInfo oInfo;
            for (nIndex = 0; nIndex < nCnt; ++nIndex) {
                oInfo = oArr.get(nIndex);
                nReqId = ReqIdGenerator.GetInstance().GenReqId();
                GetSysNotifyMsgDbReq oReq = GetSysNotifyMsgDbReq.CreateGetLastMsgTimeReq(
                        nReqId,
                        new LoadSysNotifyMsgCallBack(),
                        oInfo.ClassId(),
                        m_oTokenProxy.AccountId());
                boolean bRet;
                bRet = DbReqMgr.GetInstance().PostRequest(oReq);
                if (bRet) {
                    m_oSetOfClassIdToGetLastMsgTime.add(oInfo.ClassId());
                }
            }
        }
    }

    /**
     * Merges the database time into the per-class map, keeping the larger value, then crosses the
     * class off the waiting set. When the set is empty, the ready proxy is told; this happens
     * again after each later reload.
     */
    private void HanldeGetLastSysNotifyMsgTime(GetSysNotifyMsgDbReq oDbReq){
        HashMap<Integer, Integer> oMapOfLastRecvReplyMsgTime = GetMapOfLastRecvReplyMsgTime();
        int nLastMsgTime = oDbReq.LastMsgTime();
        Integer oClassId = Integer.valueOf(oDbReq.ClassId());
        // Stored 500 and a database time of 450 keeps 500; a database time of 600 replaces it.
        if (oMapOfLastRecvReplyMsgTime.containsKey(oClassId)){
            int nLastRecvReplyMsgTime = oMapOfLastRecvReplyMsgTime.get(oClassId);
            if (nLastMsgTime > nLastRecvReplyMsgTime){
                oMapOfLastRecvReplyMsgTime.put(oClassId, nLastMsgTime);
            }
        }else{
            oMapOfLastRecvReplyMsgTime.put(oClassId, nLastMsgTime);
        }
        UpdateLastRecvMsgTime(oClassId, nLastMsgTime);
        if (m_oSetOfClassIdToGetLastMsgTime.contains(oClassId)){
            m_oSetOfClassIdToGetLastMsgTime.remove(oClassId);
        }
        // Each answered read removes its class, so the ready call is made on the answer that
        // empties the set.
        if (m_oSetOfClassIdToGetLastMsgTime.size() == 0){
            m_oReadyProxy.SetMyReplyMsgHelperReady();
        }
    }

    /**
     * Lazily created; keyed by class id, with the newest message time seen for that class as the
     * value.
     */
    private HashMap<Integer, Integer> GetMapOfLastRecvReplyMsgTime() {
        if (m_oMapOfLastRecvReplyMsgTime == null) {
            m_oMapOfLastRecvReplyMsgTime = new HashMap<Integer, Integer>();
        }
        return m_oMapOfLastRecvReplyMsgTime;
    }

    //member variables
    private AccountInfo m_oTokenProxy;
    private RoleMgr m_oRoleMgr;
    /**
     * Observers of stored notification batches, kept in registration order.
     */
    private LinkedHashSet<ISysNotifyMsgObserver> m_oSetOfSysNotifyMsgObserver;
    private LinkedHashSet<IReplyToMeMsgObserver> m_oSetOfReplyToMeObserver;
    private MemberHelper m_oMemberHelper;
    private AccountReadyStateProxy m_oReadyProxy;
    private GetMyClassLogicUtil m_oGetMyClassLogicUtil = null;
    /**
     * Newest message time per class, filled from the database at start and moved forward after
     * each write.
     */
    private HashMap<Integer, Integer> m_oMapOfLastRecvReplyMsgTime;
    /**
     * Classes whose last-time read is still outstanding; readiness is reported once it is empty.
     */
    private HashSet<Integer> m_oSetOfClassIdToGetLastMsgTime;
    /**
     * Busy flags for the two halves of one server fetch; Async_GetMyReplyMsg refuses to start
     * while either is set.
     */
    boolean m_bIsGettingSysNotify = false;
    boolean m_bIsGettingReply = false;

    //inner class
    private class LoadSysNotifyMsgCallBack implements CommonReq.ICallBack{
        /**
         * Shared by the last-time reads and the read-state queries, so it dispatches on the
         * request's command. Both are dropped while the helper is preparing to quit.
         */
        public void OnComplete(CommonReq oReq) {
            if(IsPrepareToQuit()){
                return;
            }
            GetSysNotifyMsgDbReq oDbReq;
            oDbReq = (GetSysNotifyMsgDbReq)oReq;
            if (oDbReq.Command() == GetSysNotifyMsgDbReq.enumCommand.COMMAND_GET_LASTMSGTIME){
                HanldeGetLastSysNotifyMsgTime(oDbReq);
            }else if (oDbReq.Command() == GetSysNotifyMsgDbReq.enumCommand.COMMAND_GET_MSG_WITH_READSTATETYPE){
                IQuerySysNotifyMsgCallBack oCallBack;
                oCallBack = (IQuerySysNotifyMsgCallBack)oDbReq.UserData();
                oCallBack.OnQuerySysNotifyMsgComplete(
                        oDbReq.ReqId(),
                        oDbReq.ReadStateType(),
                        oDbReq.ArrOfMsg());
            }
        }
    }

    /**
     * Forwards the tail id from the database to the callback stored in UserData, with no quit
     * check.
     */
    private class GetTailSysNotifyMsgIdCallBack implements CommonReq.ICallBack {
        public void OnComplete(CommonReq oReq) {
            GetSysNotifyMsgDbReq oDbReq;
            oDbReq = (GetSysNotifyMsgDbReq) oReq;
            IQuerySysNotifyMsgCallBack oCallBack;
            oCallBack = (IQuerySysNotifyMsgCallBack) oDbReq.UserData();
            oCallBack.OnQueryTailSysNotifyMsgIdComplete(oDbReq.ReqId(), oDbReq.TailMsgIdFromDb());
        }
    }

    /**
     * Same forwarding as the notification tail lookup, but for stored replies.
     */
    private class GetTailReplyToMeMsgIdCallBack implements CommonReq.ICallBack {
        public void OnComplete(CommonReq oReq) {
            GetReplyToMeDbReq oDbReq = (GetReplyToMeDbReq) oReq;
            IQueryReplyToMeCallBack oCallBack;
            oCallBack = (IQueryReplyToMeCallBack) oDbReq.UserData();
            oCallBack.OnQueryTailReplyToMeIdComplete(oDbReq.ReqId(), oDbReq.TailMsgIdFromDb());
        }
    }

    /**
     * Returns the request's own tail id and count along with the loaded replies, so the caller can
     * pair the answer with its query.
     */
    private class GetReplyToMeMsgWithTailIdCallBack implements CommonReq.ICallBack {
        public void OnComplete(CommonReq oReq) {
            GetReplyToMeDbReq oDbReq = (GetReplyToMeDbReq) oReq;
            IQueryReplyToMeCallBack oCallBack;
            oCallBack = (IQueryReplyToMeCallBack) oDbReq.UserData();
            oCallBack.OnQueryReplyToMeWithTailIdComplete(
                    oDbReq.ReqId(),
                    oDbReq.TailMsgId(),
                    oDbReq.CountToGet(),
                    oDbReq.ReplysToMe());
        }
    }

    /**
     * Forwards the paged notifications together with the tail id and count that were requested.
     */
    private class GetSysNotifyMsgWithTailMsgIdCallBack implements CommonReq.ICallBack{
        public void OnComplete(CommonReq oReq) {
            GetSysNotifyMsgDbReq oDbReq;
            oDbReq = (GetSysNotifyMsgDbReq) oReq;
            IQuerySysNotifyMsgCallBack oCallBack;
            oCallBack = (IQuerySysNotifyMsgCallBack) oDbReq.UserData();
            oCallBack.OnQuerySysNotifyMsgWithTailMsgIdComplete(
                    oDbReq.ReqId(),
                    oDbReq.TailMsgId(),
                    oDbReq.CountFromTailMsgId(),
                    oDbReq.ArrOfMsg());
        }
    }

    /**
     * Holds the caller's id list and callback until the database update completes, then returns
     * both with the request id.
     */
    private class SetReadOfSysNotifyMsgCallBack implements CommonReq.ICallBack{
        private ArrayList<Integer> m_oArrMsgId;
        private ISysNotifyMsgSetReadCallBack m_oCallBack;

        public SetReadOfSysNotifyMsgCallBack(ArrayList<Integer> oArrMsgId,
                                             ISysNotifyMsgSetReadCallBack oCallBack){
            m_oArrMsgId = oArrMsgId;
            m_oCallBack = oCallBack;
        }


        public void OnComplete(CommonReq oReq) {
            m_oCallBack.OnSetReadOfSysNotifyMsgComplete(oReq.ReqId(), m_oArrMsgId);
        }
    }

    /**
     * Works like SetReadOfSysNotifyMsgCallBack, for reply ids.
     */
    private class SetReadOfReplyToMeCallBack implements CommonReq.ICallBack{
        private ArrayList<Integer> m_oArrReplyToMeId;
        private IReplyToMeMsgSetReadCallBack m_oCallBack;

        public SetReadOfReplyToMeCallBack(ArrayList<Integer> oArrReplyToMeId,
                                          IReplyToMeMsgSetReadCallBack oCallBack){
            m_oArrReplyToMeId = oArrReplyToMeId;
            m_oCallBack = oCallBack;
        }


        public void OnComplete(CommonReq oReq) {
            m_oCallBack.OnSetReadOfReplyToMeComplete(oReq.ReqId(), m_oArrReplyToMeId);
        }
    }

    /**
     * Keeps both parallel lists so the caller gets back exactly the ids and states it submitted.
     */
    private class SetSysNotifyProcessStateCallBack implements CommonReq.ICallBack{
        private ArrayList<Integer> m_oArrMsgId;
        private ArrayList<Integer> m_oArrState;
        private ISetSysNotifyMsgProcessStateCallBack m_oCallBack;

        public SetSysNotifyProcessStateCallBack(ArrayList<Integer> oArrMsgId,
                                                ArrayList<Integer> oArrState,
                                                ISetSysNotifyMsgProcessStateCallBack oCallBack){
            m_oArrMsgId = oArrMsgId;
            m_oArrState = oArrState;
            m_oCallBack = oCallBack;
        }


        public void OnComplete(CommonReq oReq) {
            m_oCallBack.OnSetSysNotifyMsgProcessStateComplete(
                    oReq.ReqId(),
                    m_oArrMsgId,
                    m_oArrState);
        }
    }

    /**
     * Chains a class lookup, then a member fetch for the joined class, then the database write of
     * the held notifications. m_bIsGettingSysNotify stays raised only while a further step is
     * pending.
     */
    private class HandleGetMyClassCallBack implements
        GetMyClassLogicUtil.IHandleGetMyClassCallBack,
        ICMTaskResultCallBack {
        private ArrayList<SysNotifyMsgInfo> m_oArr;
        private int m_nNewJoinedClassId;

        public HandleGetMyClassCallBack(ArrayList<SysNotifyMsgInfo> oArr,
                                        int nNewJoinedClassId){
            m_oArr = oArr;
            m_nNewJoinedClassId = nNewJoinedClassId;
        }
        public void OnComplete(enumHandleResult oResult) {
            if (oResult == enumHandleResult.suc){
                // The flag reflects whether the member fetch was posted; an invalid request id
                // ends the notification half here.
                m_bIsGettingSysNotify =
                        m_oMemberHelper.Async_GetClassMember(m_nNewJoinedClassId, this)
                        == ReqIdGenerator.INVALID_REQ_ID?false:true;
            }else if (oResult == enumHandleResult.fail_with_network) {
                Log.e(GlobalDefine.MYREPLYMSGHELPER_TAG,
                        "MyReplyMsgHelper fail to get MyClass with network");
                m_bIsGettingSysNotify = false;
            }else if (oResult == enumHandleResult.fail_with_other) {
                Log.e(GlobalDefine.MYREPLYMSGHELPER_TAG,
                        "MyReplyMsgHelper fail to get MyClass with other resason");
                m_bIsGettingSysNotify = false;
            }
            // Cleared on every result so Async_GetMyClassAndRole can start a new lookup.
            m_oGetMyClassLogicUtil = null;
        }

        /**
         * Only the class-member result is expected from this callback; the other member results
         * trip an assertion when assertions are enabled.
         */
        public void OnAddStudentResult(AddMemberResult result,
                                       int nReqId,
                                       int nStudentId,
                                       String strStudentName) {
            assert false;
        }

        public void OnAddTeacherResult(AddMemberResult result,
                                       int nReqId,
                                       int nTeacherId,
                                       ArrayList<String> oArrCourses,
                                       String strRole,
                                       boolean bIsRefAccount) {
            assert false;
        }

        /**
         * On success the held notifications are written, and the flag then follows whether that
         * write was posted.
         */
        public void OnGetClassMemberResult(GetMemberResult result,
                                           int nReqId,
                                           int nClassId){
            if (result == GetMemberResult.Get_suc){
                m_bIsGettingSysNotify = Async_UpdateSysNotifyDb(m_oArr);
            }else {
                m_bIsGettingSysNotify = false;
            }
        }
        public void OnAddClassMemsResult(AddMemberResult result,
                                         int nReqId,
                                         int nStudentId,
                                         ArrayList<ClassMemInfo> oArr){
            assert false;
        }
        public void OnDelClassMemsResult(DelMemResult result,
                                         int nReqId,
                                         ClassMemInfo oMemInfo){
            assert false;
        }

        public void OnModifyClassMemResult(ModifyMemResult result,
                                           int nReqId,
                                           ClassMemInfo oMemInfo){
            assert false;
        }
    }

    /**
     * Completes the notification half of a fetch: it advances the class's last time to the newest
     * message and notifies the observers.
     */
    private class InsertSysNotifyMsgCallBack implements CommonReq.ICallBack{
        @Override
        public void OnComplete(CommonReq oReq) {
            // Lowered before the quit check, so a fetch that ends during shutdown does not leave
            // the helper busy.
            m_bIsGettingSysNotify = false;
            if (IsPrepareToQuit()){
                return;
            }
            ReplaceSysNotifyMsgDbReq oDbReq = (ReplaceSysNotifyMsgDbReq) oReq;
            ArrayList<SysNotifyMsgInfo> oArr = oDbReq.MsgArr();
            assert oArr.size() > 0;
            // The list was sorted oldest first, so the last element supplies both the newest time
            // and the class id used for the update and the notification.
            SysNotifyMsgInfo oInfo = oArr.get(oArr.size() - 1);
            int nLastTime = oInfo.MsgTime();
            int nClassId = oInfo.ClassId();
            UpdateLastRecvMsgTime(nClassId, nLastTime);
            NotifyGetSysNotiyMsgs(oArr, nClassId);
        }
    }

    /**
     * Completes the reply half of a fetch, in the same way as InsertSysNotifyMsgCallBack.
     */
    private class ReplaceReplyToMeCallBack implements CommonReq.ICallBack{
        @Override
        public void OnComplete(CommonReq oReq) {
            // Lowered first, for the same reason as in InsertSysNotifyMsgCallBack.
            m_bIsGettingReply = false;
            if (IsPrepareToQuit()){
                return;
            }
            ReplaceReplyToMeDbReq oDbReq = (ReplaceReplyToMeDbReq) oReq;
            ArrayList<ReplyToMeInfoData> oArr = oDbReq.ReplyInfosToMe();
            assert oArr.size() > 0;
            // Newest reply, given the ascending sort in HandleReplyInfo; its time and class id
            // advance the shared per-class map.
            ReplyToMeInfoData oReplyToMe = oArr.get(oArr.size() - 1);
            int nLastTime = oReplyToMe.ReplyTime();
            int nClassId = oReplyToMe.ClassId();
            UpdateLastRecvMsgTime(nClassId, nLastTime);
            //更新最后一条SysMsg通知
            Async_GetLastSysNotifyMsgTime();
            //如果有成员存在,应该有事件通知上层
            for(IReplyToMeMsgObserver oObserver:GetSetOfReplyToMeObserver()){
                // Observers receive the whole stored batch, oldest first, under the class id of
                // the newest reply.
                oObserver.OnGetReplyToMeMsgs(nClassId, oArr);
            }
        }
    }
}
