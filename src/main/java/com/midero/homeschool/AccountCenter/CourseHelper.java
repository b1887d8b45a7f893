/*
 * Sends the current account's course requests and keeps an in-memory copy of each class's course
 * schedule. The requests fetch or update a class's schedule, add, delete or list single courses,
 * and load a saved schedule from local storage. Each public Async_ method makes a request id,
 * posts a network request to RequestMgr or a database request to DbReqMgr with an inner callback
 * object, and returns that id, or INVALID_REQ_ID when posting is rejected. Schedule fetches and
 * updates take two steps: a good server reply starts a database save, and only the save's
 * OnComplete updates the cached list and calls the caller back. Course add, delete and list
 * replies go straight to the caller and leave the cache alone.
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

// 课程表Helper
public class CourseHelper extends AccountBaseHelper {
    private static final String COURSEHELPER_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".CourseHelper";
    /**
     * Account whose Token() is sent with every network request this helper builds.
     */
    private AccountInfo m_oCurAccountInfo;
    /**
     * Cache shared by all callbacks; it is written only through UpdateCourseScheduleToArr, so it
     * holds at most one schedule per class id.
     */
    private ArrayList<CourseSchedule> m_oArrCourseSchedule;
    public CourseHelper(AccountInfo oAccountInfo) {
        m_oCurAccountInfo = oAccountInfo;
        m_oArrCourseSchedule = new ArrayList<>();
    }

    /**
     * Fetches the schedule of class nClassId from the server. The returned id is stored in the
     * callback, and the same id is reported to oCallBack on success or on a server error code.
     */
    public int Async_GetCourseScheduleList(int nClassId, ICourseListCallBack oCallBack) {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        GetCourseListRequest oReq = new GetCourseListRequest(nReqId,
                new GetCourseListCallBack(oCallBack, nReqId),
                nClassId,
                m_oCurAccountInfo.Token());
        // A rejected post turns the id into INVALID_REQ_ID, which callers compare against to know
        // the request was not accepted.
        if (!RequestMgr.GetInstance().PostRequest(oReq)) {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * Sends the whole oCourseSchedule for its own ClassId(). The same object is saved locally and
     * placed in the cache, but only after the server answers Err_OK.
     */
    public int Async_UpdateCourseScheduleList(CourseSchedule oCourseSchedule, ICourseListCallBack oCallBack) {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        UpdateCourseListRequest oReq = new UpdateCourseListRequest(nReqId,
                new UpdateCourseListCallBack(oCallBack, nReqId, oCourseSchedule),
                oCourseSchedule.ClassId(),
                m_oCurAccountInfo.Token(),
                oCourseSchedule);
        if (!RequestMgr.GetInstance().PostRequest(oReq)) {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * Adding and deleting share AddOrDelCourseCallBack, which tells the two apart by the request's
     * runtime type.
     */
    public int Async_AddCourse(int nClassId, String strCourse, ICourseCallBack oCallBack){
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        AddCourseRequest oReq = new AddCourseRequest(
                nReqId,
                new AddOrDelCourseCallBack(nClassId, strCourse,oCallBack),
                m_oCurAccountInfo.Token(),
                nClassId,
                strCourse);
        if (!RequestMgr.GetInstance().PostRequest(oReq)) {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return  nReqId;
    }

    public int Async_DelCourse(int nClassId, String strCourse, ICourseCallBack oCallBack){
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        DelCourseRequest oReq = new DelCourseRequest(
                nReqId,
                new AddOrDelCourseCallBack(nClassId,strCourse,oCallBack),
                m_oCurAccountInfo.Token(),
                nClassId,
                strCourse);
        if (!RequestMgr.GetInstance().PostRequest(oReq)) {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * Lists the courses of a class filtered by oCourseType; the result comes back through
     * ICourseCallBack.OnGetCourseResult and is not cached.
     */
    public int Async_GetClassCourse(int nClassId, enumCourseType oCourseType, ICourseCallBack oCallBack){
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        JxTongProto.GetCourseReq.COURSE_TYPE emCourseType = JxTongProto.GetCourseReq.COURSE_TYPE.CT_CONFIRMED;
        // Each enumCourseType maps to the proto COURSE_TYPE of the same meaning, and both the
        // initial value and the default branch fall back to CT_CONFIRMED. A null oCourseType makes
        // the switch throw NullPointerException.
        switch(oCourseType) {
            case COURSE_ALL:
                emCourseType = JxTongProto.GetCourseReq.COURSE_TYPE.CT_ALL;
                break;
            case COURSE_CONFIRMED:
                emCourseType = JxTongProto.GetCourseReq.COURSE_TYPE.CT_CONFIRMED;
                break;
            case COURSE_FREE:
                emCourseType = JxTongProto.GetCourseReq.COURSE_TYPE.CT_FREE;
                break;
            default:
                emCourseType = JxTongProto.GetCourseReq.COURSE_TYPE.CT_CONFIRMED;
                break;

        }
        GetCourseRequest oReq = new GetCourseRequest(
                nReqId,
                new GetClassCourseCallBack(nClassId,oCallBack),
                m_oCurAccountInfo.Token(),
                nClassId,
                emCourseType);
        if (!RequestMgr.GetInstance().PostRequest(oReq)) {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }
        return nReqId;
    }

    /**
     * Reads the stored schedule of nClassId through DbReqMgr instead of the network; on completion
     * the loaded schedule also replaces or joins the cache.
     */
    public int Async_QueryCourseScheduleFromLocal(int nClassId, ICourseListCallBack oCallBack) {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        LoadCourseScheduleDbReq oDbReq = new LoadCourseScheduleDbReq(nReqId,
                new LoadCourseScheduleCallBack(oCallBack),
                nClassId);
        if (!DbReqMgr.GetInstance().PostRequest(oDbReq)) {
            nReqId = ReqIdGenerator.INVALID_REQ_ID;
        }

        return nReqId;
    }

    /**
     * Linear search of the cache; returns null until a fetch, update or local load has stored this
     * class.
     */
    public CourseSchedule GetCourseSchedule(int nClassId) {
        if (m_oArrCourseSchedule != null) {
            int nCnt = m_oArrCourseSchedule.size();
            for (int nIndex = 0; nIndex < nCnt; ++nIndex) {
                CourseSchedule schedule = m_oArrCourseSchedule.get(nIndex);
                if (schedule.ClassId() == nClassId) {
                    return schedule;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the entry with the same class id in place, or appends when none matches. For
     * example, with cached classes [3, 7], a schedule for class 7 overwrites index 1 while one for
     * class 9 becomes index 2.
     */
    private void UpdateCourseScheduleToArr(CourseSchedule oSchedule) {
        int nCnt = m_oArrCourseSchedule.size();
        for (int nIndex = 0; nIndex < nCnt; ++nIndex) {
            CourseSchedule oScheduleInArr = m_oArrCourseSchedule.get(nIndex);
            if (oSchedule.ClassId() == oScheduleInArr.ClassId()) {
                m_oArrCourseSchedule.set(nIndex, oSchedule);
                return;
            }
        }

        m_oArrCourseSchedule.add(oSchedule);
    }

    /**
     * The save result arrives at oCallBack.OnComplete. When the post is rejected, this method only
     * logs and notifies no one itself.
     */
    private void Async_SaveCourseList(CourseSchedule oSchedule, CommonReq.ICallBack oCallBack) {
        int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        SaveCourseScheduleDbReq oDbReq = new SaveCourseScheduleDbReq(nReqId, oCallBack, oSchedule);
        if (!DbReqMgr.GetInstance().PostRequest(oDbReq)) {
            Log.e(COURSEHELPER_TAG, "Async_SaveCourseList post dbReq fail");
        }
    }

    // server通知获取课程表，本地保存好课程表后再回调
    private class GetCourseListCallBack implements ProtoBufRequest.CallBackWithReqObj, CommonReq.ICallBack {
        private ICourseListCallBack m_oCourseListCallBack;
        private int m_nProtoReqId;
        public GetCourseListCallBack(ICourseListCallBack oCallBack, int nProtoReqId) {
            m_oCourseListCallBack = oCallBack;
            m_nProtoReqId = nProtoReqId;
        }

        @Override
        public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
            // When IsPrepareToQuit() is true the reply is dropped: nothing is saved and the caller
            // is not notified.
            if (!IsPrepareToQuit()) {
                ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oResponse;
                JxTongProto.ErrType oRspErr = oRspInfo.Err();
                // Both Err_OK and Err_NotFound produce a schedule that is saved before the caller
                // hears of it. Err_NotFound gets the default five empty days from
                // CourseSchedule(int).
                if (JxTongProto.ErrType.Err_OK == oRspErr) {
                    GetCourseListRequest oReq1 = (GetCourseListRequest) oReq;
                    JxTongProto.GetCourseListRsp oRsp = (JxTongProto.GetCourseListRsp) oRspInfo.RspContentObject();
                    CourseSchedule oSchedule = new CourseSchedule(oReq1.ClassId(), oRsp.getOCourseList());
                    Async_SaveCourseList(oSchedule, this);
                } else if (JxTongProto.ErrType.Err_NotFound == oRspErr) {
                    // 服务器返回无数据，自己构造课程表，本地保存后再回调
                    GetCourseListRequest oReq1 = (GetCourseListRequest) oReq;
                    CourseSchedule oSchedule = new CourseSchedule(oReq1.ClassId());
                    Async_SaveCourseList(oSchedule, this);
                } else {
                    // Any other error code is reported as a network failure with a null schedule.
                    m_oCourseListCallBack.OnGetCourseListResult(m_nProtoReqId, ICourseListCallBack.enumGetResult.GET_FAIL_WITH_NETWORK, null);
                    // Assert statements run only when Java assertions are enabled; then this
                    // throws AssertionError after the caller has already been notified.
                    assert (false);
                }
            }
            return true;
        }

        @Override
        public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
            assert (false);
            return false;
        }

        @Override
        public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
            if (!IsPrepareToQuit()) {
                m_oCourseListCallBack.OnGetCourseListResult(oReq.RequestId(), ICourseListCallBack.enumGetResult.GET_FAIL_WITH_NETWORK, null);
            }
            return true;
        }

        /**
         * Runs after the database save. It caches the saved schedule and reports GET_SUC with the
         * id returned by Async_GetCourseScheduleList, not the database request's id.
         */
        @Override
        public void OnComplete(CommonReq oReq) {
            SaveCourseScheduleDbReq oDbReq = (SaveCourseScheduleDbReq) oReq;
            assert (oDbReq.IsSuc());
            UpdateCourseScheduleToArr(oDbReq.Schedule());
            m_oCourseListCallBack.OnGetCourseListResult(m_nProtoReqId, ICourseListCallBack.enumGetResult.GET_SUC, oDbReq.Schedule());
        }
    }

    // 更新课程表需要把课程表存到本地，保存完再回调
    private class UpdateCourseListCallBack implements ProtoBufRequest.CallBackWithReqObj, CommonReq.ICallBack {
        private ICourseListCallBack m_oCallBack;
        private int m_nProtoReqId;
        private CourseSchedule m_oSchedule;
        public UpdateCourseListCallBack(ICourseListCallBack oCallBack, int nProtoReqId, CourseSchedule oSchedule) {
            m_oCallBack = oCallBack;
            m_nProtoReqId = nProtoReqId;
            m_oSchedule = oSchedule;
        }

        @Override
        public void OnComplete(CommonReq oReq) {
            SaveCourseScheduleDbReq oDbReq = (SaveCourseScheduleDbReq) oReq;
            assert (oDbReq.IsSuc());
            // Caches m_oSchedule itself, so later changes the caller makes to that object are seen
            // through GetCourseSchedule.
            UpdateCourseScheduleToArr(m_oSchedule);
            m_oCallBack.OnUpdateCourseListResult(m_nProtoReqId, ICourseListCallBack.enumUpdateResult.UPDATE_SUC);
        }

        @Override
        public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
            if (!IsPrepareToQuit()) {
                ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oResponse;
                JxTongProto.ErrType oRspErr = oRspInfo.Err();
                if (JxTongProto.ErrType.Err_OK == oRspErr) {
                    // Saving starts only on Err_OK; UPDATE_SUC is sent later from OnComplete.
                    Async_SaveCourseList(m_oSchedule, this);
                } else {
                    m_oCallBack.OnUpdateCourseListResult(m_nProtoReqId, ICourseListCallBack.enumUpdateResult.UPDATE_FAIL_WITH_NETWORK);
                    assert (false);
                }
            }
            return true;
        }

        @Override
        public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
            assert (false);
            return false;
        }

        @Override
        public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
            // Unlike OnRequestSuc, this reports the failure without checking IsPrepareToQuit().
            m_oCallBack.OnUpdateCourseListResult(m_nProtoReqId, ICourseListCallBack.enumUpdateResult.UPDATE_FAIL_WITH_NETWORK);
            return true;
        }
    }

    /**
     * Completes Async_QueryCourseScheduleFromLocal by caching the loaded schedule and passing it
     * to OnQueryCourseListFromLocalComplete.
     */
    private class LoadCourseScheduleCallBack implements CommonReq.ICallBack {
        private ICourseListCallBack m_oCallBack;
        public LoadCourseScheduleCallBack(ICourseListCallBack oCallBack) {
            m_oCallBack = oCallBack;
        }

        @Override
        public void OnComplete(CommonReq oReq) {
            LoadCourseScheduleDbReq oDbReq = (LoadCourseScheduleDbReq) oReq;
            assert (oDbReq.IsSuc());
            UpdateCourseScheduleToArr(oDbReq.Schedule());
            m_oCallBack.OnQueryCourseListFromLocalComplete(oDbReq.ReqId(), oDbReq.Schedule());
        }
    }

    public enum enumCourseType {
        COURSE_ALL,             // 所有课程
        COURSE_CONFIRMED,       // 已报课程
        COURSE_FREE             // 空课
    }

    /**
     * Reports a class's course names straight from the server reply; nothing is stored locally.
     */
    private class GetClassCourseCallBack implements ProtoBufRequest.CallBackWithReqObj {
        private int m_nClassId;
        private ICourseCallBack m_oCallBack;
        public GetClassCourseCallBack(int nClassId, ICourseCallBack oCallBack) {
            m_nClassId = nClassId;
            m_oCallBack = oCallBack;
        }
        @Override
        public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
            ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo=(ReqBaseOfJiaXiaoTong.RspInfoOfMsg)oResponse;
            JxTongProto.ErrType oRspErr = oRspInfo.Err();
            if(oRspErr==JxTongProto.ErrType.Err_OK){
                JxTongProto.GetCourseRsp oRsp=(JxTongProto.GetCourseRsp)oRspInfo.RspContentObject();
                ArrayList<String> oArrCourse = GetArrOfCourseFromRsp(oRsp);
                m_oCallBack.OnGetCourseResult(ICourseCallBack.CourseReqResult.SUC, m_nClassId, oArrCourse);
            }else {
                m_oCallBack.OnGetCourseResult(ICourseCallBack.CourseReqResult.FAIL_WITH_NETWORK, m_nClassId, null);
                assert (false);
                Log.e(COURSEHELPER_TAG, "GetClassCourse Rsp code err");
            }
            return false;
        }

        @Override
        public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
            assert (false);
            Log.e(COURSEHELPER_TAG, "GetClassCourse Rsp invalid");
            return true;
        }

        @Override
        public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
            m_oCallBack.OnGetCourseResult(ICourseCallBack.CourseReqResult.FAIL_WITH_NETWORK, m_nClassId, null);
            return true;
        }

        /**
         * Copies the repeated course-name field into a new list in reply order; a reply with no
         * courses gives an empty list, not null.
         */
        private ArrayList<String> GetArrOfCourseFromRsp(JxTongProto.GetCourseRsp oRsp){
            ArrayList<String> oArr = new ArrayList<String>();
            int nCourseCnt = oRsp.getStrCoursesCount();
            for(int nIndex=0; nIndex<nCourseCnt; ++nIndex){
                oArr.add(oRsp.getStrCourses(nIndex));
            }
            return  oArr;
        }

    }

    /**
     * Keeps the class id and course name so both can be echoed back to the caller, because the
     * reply itself is not read for them.
     */
    private class AddOrDelCourseCallBack implements ProtoBufRequest.CallBackWithReqObj{
        private int m_nClassId;
        private String m_strCourse;
        private ICourseCallBack m_oCallBack;
        public AddOrDelCourseCallBack(int nClassId, String strCourse, ICourseCallBack oCallBack) {
            m_nClassId = nClassId;
            m_strCourse = strCourse;
            m_oCallBack = oCallBack;
        }

        @Override
        public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
            ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oResponse;
            JxTongProto.ErrType oRspErr = oRspInfo.Err();
            if (oRspErr == JxTongProto.ErrType.Err_OK) {
                NotifySuc(oReq);
            } else {
                // A server error code goes through OnRequestNetworkFail, so the caller sees
                // FAIL_WITH_NETWORK for both transport and server errors.
                LogErrInfo(oReq);
                OnRequestNetworkFail(oReq);
                assert false;
            }

            return true;
        }

        @Override
        public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
            assert (false);
            Log.e(COURSEHELPER_TAG, "Course Rsp invalid, server err");
            return true;
        }

        @Override
        public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
            // A request that is neither AddCourseRequest nor DelCourseRequest gets no callback.
            if (oReq instanceof AddCourseRequest) {
                m_oCallBack.OnAddCourseResult(ICourseCallBack.CourseReqResult.FAIL_WITH_NETWORK, m_nClassId, m_strCourse);
            } else if(oReq instanceof DelCourseRequest) {
                m_oCallBack.OnDelCourseResult(ICourseCallBack.CourseReqResult.FAIL_WITH_NETWORK, m_nClassId, m_strCourse);
            }
            return true;
        }

        private void NotifySuc(ProtoBufRequest oReq) {
            if (oReq instanceof AddCourseRequest) {
                m_oCallBack.OnAddCourseResult(ICourseCallBack.CourseReqResult.SUC, m_nClassId, m_strCourse);
            } else if(oReq instanceof DelCourseRequest) {
                m_oCallBack.OnDelCourseResult(ICourseCallBack.CourseReqResult.SUC, m_nClassId, m_strCourse);
            }
        }

        private void LogErrInfo(ProtoBufRequest oReq) {
            String strErrInfo = "Req ";
            if (oReq instanceof  AddCourseRequest) {
                strErrInfo += "AddCourse ";
            } else if (oReq instanceof DelCourseRequest) {
                strErrInfo += "DelCourse ";
            }
            // Both pieces add a space, so an add failure logs "Req AddCourse  Rsp Code Err" with
            // two spaces.
            strErrInfo += " Rsp Code Err";

            Log.e(COURSEHELPER_TAG, strErrInfo);
        }
    }


}
