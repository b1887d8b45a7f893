/*
 * Publishes, fetches, stores and queries class messages, common-discussion messages and replies
 * for the signed-in account. Each public call makes a request id, posts a network request to
 * RequestMgr or a database request to DbReqMgr, and returns that id, or INVALID_REQ_ID if posting
 * failed. Results arrive later, either through this class's own CallBackWithReqObj methods or
 * through inner CommonReq.ICallBack classes, which then call the caller's callback. In-memory maps
 * hold the last message time and tail message id per class for each type, plus two ints for common
 * discussion; PrepareToStart loads them from the database, and stored messages move them forward.
 * Once every load has finished, NotifyReadyIfReady tells the ready-state proxy, and messages
 * fetched from the server are written to the database before IMsgObserver instances hear of them.
 */
package com.midero.homeschool.AccountCenter;

import android.util.Log;

import com.midero.ReqRelated.CommonReq;
import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.homeschool.define.MsgDefine;
import com.midero.network.common.ProtoBufRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 作为与账户相关的一个helper类 1. 班级消息的发布与查询
 */
public class MsgHelper extends AccountBaseHelper implements
		ProtoBufRequest.CallBackWithReqObj {

	/**
	 * 标签
	 */
	private static String MSGHELPER_TAG = GlobalDefine.HOME_SCHOOL_TAG
			+ ".MsgHelper";
	// ////////////////owner private data////////////////////
	private AccountInfo m_oAccountInfo;
	/**
	 * Supplies the roles whose class ids drive the preparation queries, and the current role whose
	 * name is stamped on every published message and reply.
	 */
	private RoleMgr m_oRoleMgr;
	/**
	 * Receives SetMsgHelperReady once the last-time and tail-id loads required by
	 * NotifyReadyIfReady have all completed.
	 */
	private AccountReadyStateProxy m_oReadyStateProxy;

	// ///////////////////////////function////////////////////////
	public MsgHelper(AccountInfo oAccountInfo, RoleMgr oRoleMgr,
			AccountReadyStateProxy oReadyStateProxy) {
		// Only stores collaborators; no request is posted until PrepareToStart or another call
		// runs.
		m_oAccountInfo = oAccountInfo;
		m_oRoleMgr = oRoleMgr;
		m_oReadyStateProxy = oReadyStateProxy;
	}

	/**
	 * Fires both batches of database reads without waiting for them. Until their callbacks finish,
	 * class lookups such as GetTailMsgIdOfHwMsg return -1 and the common-discussion values keep
	 * their field default of 0.
	 */
	public void PrepareToStart() {
		/**
		 * 获取每个角色的每个班级中的每个类型的消息的上次消息时间
		 */
		Async_GetLastMsgTimeForAllType();
		/**
		 * 获取每个角色的每个班级中的每个类型的尾消息编号
		 */
		Async_GetTailOrderOfMsgForAllType();
	}

	/**
	 * Class discussion uses type code 2, which GetMsgTypeOfQuery maps to CLASS_DISCUSS_MSG.
	 * Returns the request id, or INVALID_REQ_ID when RequestMgr refuses the post.
	 */
	public int Async_PublisClassDiscussMsg(int nClassId, String strTitle,
			boolean bNeedResponse, String strContent, int nVisibleType,
			ArrayList<Integer> arVisiblePeople,
			ArrayList<Integer> arVisibleMemberIds,
			ArrayList<String> arVisibleStudentOfNotJoined,
			ArrayList<String> arVisibleTeacherOfNotJoined,
			ArrayList<String> oArrFileUrl, VoiceInfo oVoice,
			int nMemberId,
			IPublishMsgCallBack oCallBack) {
		return Async_PublishMsgWithType(nClassId, strTitle,
				2, bNeedResponse, strContent,
				nVisibleType, arVisiblePeople, arVisibleMemberIds, arVisibleStudentOfNotJoined,
				arVisibleTeacherOfNotJoined, oArrFileUrl, oVoice,
				nMemberId,
				oCallBack);
	}

	/**
	 * Homework uses type code 8, mapped to HOME_WORK_MSG in GetMsgTypeOfQuery; the result reaches
	 * oCallBack through HandlePublishMsg.
	 */
	public int Async_PublishClassHomeWorkMsg(int nClassId, String strTitle,
			boolean bNeedResponse, String strContent, int nVisibleType,
			ArrayList<Integer> arVisiblePeople,
			ArrayList<Integer> arVisibleMemberIds,
			ArrayList<String> arVisibleStudentOfNotJoined,
			ArrayList<String> arVisibleTeacherOfNotJoined,
			ArrayList<String> oArrFileUrl, VoiceInfo oVoice,
			int nMemberId,
			IPublishMsgCallBack oCallBack) {
		return Async_PublishMsgWithType(nClassId, strTitle,
				8, bNeedResponse, strContent,
				nVisibleType, arVisiblePeople, arVisibleMemberIds, arVisibleStudentOfNotJoined,
				arVisibleTeacherOfNotJoined, oArrFileUrl, oVoice,
				nMemberId,
				oCallBack);
	}

	/**
	 * Common discussion is sent as class id 0 and type code 4, with no response flag,
	 * VISIBLE_TYPE_ALL and null visibility lists, so every visibility argument is fixed here.
	 */
	public int Async_PublishCommonDiscussMsg(String strTitle,
			String strContent, ArrayList<String> oArrFileUrl, VoiceInfo oVoice,
			int nMemberId,
			IPublishMsgCallBack oCallBack) {
		return Async_PublishMsgWithType(0, strTitle,
				4, false, strContent,
				MsgDefine.VISIBLE_TYPE_ALL, null, null, null, null, oArrFileUrl,
				oVoice,
				nMemberId,
				oCallBack);
	}

	/**
	 * Notify messages use type code 1, mapped to NOTIFY_MSG in GetMsgTypeOfQuery.
	 */
	public int Async_PublishClassNotifyMsg(int nClassId, String strTitle,
			boolean bNeedResponse, String strContent, int nVisibleType,
			ArrayList<Integer> arVisiblePeople,
			ArrayList<Integer> arVisibleMemberIds,
			ArrayList<String> arVisibleStudentOfNotJoined,
			ArrayList<String> arVisibleTeacherOfNotJoined,
			ArrayList<String> oArrFileUrl, VoiceInfo oVoice,
			int nMemberId,
			IPublishMsgCallBack oCallBack) {
		return Async_PublishMsgWithType(nClassId, strTitle,
				1, bNeedResponse, strContent,
				nVisibleType, arVisiblePeople, arVisibleMemberIds, arVisibleStudentOfNotJoined,
				arVisibleTeacherOfNotJoined, oArrFileUrl, oVoice,nMemberId,oCallBack);
	}
	
	/**
	 * Thin wrapper that keeps the class id; Async_PublishReply stamps the current role's name as
	 * the author.
	 */
	public int Async_PublishClassReply(int nClassId, int nMsgId, int nDiscussId,
			String strReplyContent, String strRoleNameReplyTo,int nRoot_discussid, int nMemberId,
			IPublishReplyCallBack oCallBack) {
		return Async_PublishReply(nClassId, nMsgId,nDiscussId, strReplyContent,
				strRoleNameReplyTo, nRoot_discussid,nMemberId, oCallBack);
	}
	
	/**
	 * Common-discussion replies go through the same path with class id 0, which the stored
	 * ReplyInfoData carries into the database request.
	 */
	public int Async_PublishCommonReply(int nMsgId, int nDiscussId,
			String strReplyContent, String strNameReplyTo,int nRoot_discussid, int nMemberId,
			IPublishReplyCallBack oCallBack) {
		return Async_PublishReply(0, nMsgId,nDiscussId, strReplyContent,
				strNameReplyTo,nRoot_discussid, nMemberId,oCallBack);
	}
	
	/**
	 * An observer already in the set is not added again, so each registered observer is called
	 * once per event. Call order follows HashSet iteration and is not registration order.
	 */
	public void AddMsgObserver(IMsgObserver oObserver) {
		HashSet<IMsgObserver> oSet = GetSetOfIMsgObserver();
		if (oSet.contains(oObserver) == false)
			oSet.add(oObserver);
	}

	/**
	 * Removing an observer that was never added leaves the set unchanged.
	 */
	public void RemoveMsgObserver(IMsgObserver oObserver) {
		HashSet<IMsgObserver> oSet = GetSetOfIMsgObserver();
		oSet.remove(oObserver);
	}

	/**
	 * Reads the cached tail id for the class. It is -1 when the class has no entry, for example
	 * before PrepareToStart's reads finish.
	 */
	public int GetTailMsgIdOfHwMsg(int nClassId) {
		HashMap<Integer, Integer> oMap = GetMapOfTailMsgIdOfHw();
		return GetTailMsgIdFromMap(nClassId, oMap);
	}

	public int GetTailMsgIdOfNotifyMsg(int nClassId) {
		HashMap<Integer, Integer> oMap = GetMapOfTailMsgIdOfNotify();
		return GetTailMsgIdFromMap(nClassId, oMap);
	}

	public int GetTailMsgIdOfClassDiscuss(int nClassId) {
		HashMap<Integer, Integer> oMap = GetMapOfTailMsgIdOfClassDiscuss();
		return GetTailMsgIdFromMap(nClassId, oMap);
	}

	/**
	 * Common discussion has no class key, so it is a single int that starts at 0 and only grows in
	 * UpdateTailMsgIdOfCommonDiscussMsg or is set by the tail-id load.
	 */
	public int GetTailMsgIdOfCommonDiscuss() {
		return m_nCommonDiscussTailMsgId;
	}

	/**
	 * Reads only the local database, not the server. The rows reach oCallBack through
	 * QueryMsgCallBack as OnQueryMsgWithTailMsgIdComplete.
	 */
	public int Async_QueryHwMsgWithTailMsgId(int nTailMsgId, int nQueryCnt,
			int nClassId, IMsgReadCallBack oCallBack) {
		return Async_QueryMsgWithTailMsgIdAndType(nTailMsgId, nQueryCnt,
				nClassId, 8, oCallBack);
	}

	public int Async_QueryNotifyMsgWithTailMsgId(int nTailMsgId, int nQueryCnt,
			int nClassId, IMsgReadCallBack oCallBack) {
		return Async_QueryMsgWithTailMsgIdAndType(nTailMsgId, nQueryCnt,
				nClassId, 1, oCallBack);
	}

	public int Async_QueryClassDiscussMsgWithTailMsgId(int nTailMsgId,
			int nQueryCnt, int nClassId, IMsgReadCallBack oCallBack) {
		return Async_QueryMsgWithTailMsgIdAndType(nTailMsgId, nQueryCnt,
				nClassId, 2, oCallBack);
	}

	/**
	 * Common discussion is queried as class id 0 with type code 4.
	 */
	public int Async_QueryCommonDiscussMsgWithTailMsgId(int nTailMsgId,
			int nQueryCnt, IMsgReadCallBack oCallBack) {
		return Async_QueryMsgWithTailMsgIdAndType(nTailMsgId, nQueryCnt, 0,
				4, oCallBack);
	}

	/**
	 * nMsgType should be 8, 1, 2 or 4, because QueryMsgCallBack maps it back through
	 * GetMsgTypeOfQuery before reporting.
	 */
	public int Async_QueryClassMsgWithTailMsgId(int nTailMsgId, int nClassId,
			int nMsgType, int nQueryCnt, IMsgReadCallBack oCallBack) {
		return Async_QueryMsgWithTailMsgIdAndType(nTailMsgId, nQueryCnt,
				nClassId, nMsgType, oCallBack);
	}

	/**
	 * The Get variants ask the server and store the detail in the database before reporting; the
	 * Query variants below only read the database.
	 */
	public int Async_GetMsgDetail(int nClassId, int nMsgId,
			IGetMsgDetailCallBack oCallBack) {
		return Async_GetMsgDetailBase(nClassId, nMsgId, oCallBack);
	}

	public int Async_GetCommonDiscussMsgDetail(int nMsgId,
			IGetMsgDetailCallBack oCallBack) {
		// Class id 0 makes GetMsgDetailCallBack report through OnGetCommonDiscussMsgDetailResult
		// instead of OnGetMsgDetailResult.
		return Async_GetMsgDetailBase(0, nMsgId, oCallBack);
	}

	public int Async_QueryMsgDetail(int nClassId, int nMsgId,
			IQueryMsgDetailCallBack oCallBack) {
		return Async_QueryMsgDetailBase(nClassId, nMsgId, oCallBack);
	}

	public int Async_QueryCommonDiscussMsgDetail(int nMsgId,
			IQueryMsgDetailCallBack oCallBack) {
		// Class id 0 makes QueryMsgDetailCallBack report through OnQueryFromCommonDiscussComplete.
		return Async_QueryMsgDetailBase(0, nMsgId, oCallBack);
	}

	/**
	 * One GetMsgDetailCallBack instance serves as both the network callback and the later database
	 * callback. It carries this request id, message id and class id, so the final result is
	 * reported under the id returned here.
	 */
	private int Async_GetMsgDetailBase(int nClassId, int nMsgId,
			IGetMsgDetailCallBack oCallBack) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		GetMsgDetailRequest oReq = new GetMsgDetailRequest(nReqId,
				new GetMsgDetailCallBack(oCallBack, nReqId, nMsgId, nClassId),
				nClassId, nMsgId, m_oAccountInfo.Token());
		// If posting fails, no callback will ever fire, so the caller only learns of it through
		// INVALID_REQ_ID.
		if (RequestMgr.GetInstance().PostRequest(oReq) == false) {
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}

	/**
	 * Reads the stored detail by account, class and message id; QueryMsgDetailCallBack passes
	 * whatever the database request returns, including its MsgDetail value, straight to the
	 * caller.
	 */
	private int Async_QueryMsgDetailBase(int nClassId, int nMsgId,
			IQueryMsgDetailCallBack oCallBack) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		GetMsgDetailDbReq oReq = new GetMsgDetailDbReq(nReqId,
				new QueryMsgDetailCallBack(oCallBack), nClassId,
				m_oAccountInfo.AccountId(), nMsgId);
		if (DbReqMgr.GetInstance().PostRequest(oReq) == false) {
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}

	/**
	 * Builds a tail-id read, which passes the tail id and the count to query to the database; the
	 * request keeps those inputs so QueryMsgCallBack can echo them back.
	 */
	private int Async_QueryMsgWithTailMsgIdAndType(int nTailMsgId,
			int nQueryCnt, int nClassId, int nMsgType,
			IMsgReadCallBack oCallBack) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		GetMsgDbReq oDbReq = GetMsgDbReq.CreateGetMsgWithTailMsgId(nReqId,
				new QueryMsgCallBack(oCallBack), nTailMsgId, nQueryCnt,
				nClassId, nMsgType, m_oAccountInfo.AccountId());
		if (DbReqMgr.GetInstance().PostRequest(oDbReq) == false) {
			Log.e(MSGHELPER_TAG,
					"Async_QueryMsgWithTailOrderAndType, DbReqMgr post request fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}

	/**
	 * Turns a protocol type code into the enum used by read callbacks, for example 8 to
	 * HOME_WORK_MSG and 2 to CLASS_DISCUSS_MSG. An unknown code trips the assert only when
	 * assertions are enabled, and otherwise falls back to COMMON_DISCUSS_MSG.
	 */
	public IMsgReadCallBack.MsgTypeOfQuery GetMsgTypeOfQuery(int nMsgType) {
		IMsgReadCallBack.MsgTypeOfQuery oType;
		switch (nMsgType) {
		case 8:
			oType = IMsgReadCallBack.MsgTypeOfQuery.HOME_WORK_MSG;
			break;
		case 1:
			oType = IMsgReadCallBack.MsgTypeOfQuery.NOTIFY_MSG;
			break;
		case 2:
			oType = IMsgReadCallBack.MsgTypeOfQuery.CLASS_DISCUSS_MSG;
			break;
		case 4:
			oType = IMsgReadCallBack.MsgTypeOfQuery.COMMON_DISCUSS_MSG;
			break;
		default:
			assert (false);
			oType = IMsgReadCallBack.MsgTypeOfQuery.COMMON_DISCUSS_MSG;
			break;
		}
		return oType;
	}

	/**
	 * -1 is the sentinel for a class with no cached value; a stored value is returned unchanged.
	 */
	private int GetTailMsgIdFromMap(int nClassId,
			HashMap<Integer, Integer> oMap) {
		Integer oClassId = Integer.valueOf(nClassId);
		Integer oTailMsgId = oMap.get(oClassId);
		if (oTailMsgId == null)
			return -1;
		else
			return oTailMsgId.intValue();
	}

	/**
	 * The reply starts with INVALID_REPLY_INFO_ID and time 0; RecordReplyAndCallBackSuc later
	 * overwrites both with the server's values. A current role must exist, since its name is read
	 * here. The caller's callback rides on the request as user data, while this helper is the
	 * network callback.
	 */
	private int Async_PublishReply(int nClassId, int nMsgId, int nDiscussId,
			String strReplyContent, String strRoleNameReplyTo,int nRoot_discussid,  int nMemberId,
			IPublishReplyCallBack oCallBack) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		int nReplyTime = 0;
		ReplyInfoData oReply = new ReplyInfoData(
				MsgDefine.INVALID_REPLY_INFO_ID, nMsgId, nDiscussId, m_oRoleMgr
						.GetCurRole().RoleName(), nReplyTime, strReplyContent,
				m_oAccountInfo.AccountPhone(), m_oAccountInfo.AccountId(),
				m_oAccountInfo.DefaultIconId(),
				m_oAccountInfo.CustomIconFileUrl(), nClassId,
				strRoleNameReplyTo,nRoot_discussid, 0,-1);
		PublishReplyRequest oReq = new PublishReplyRequest(nReqId, this,
				m_oAccountInfo.Token(), nMemberId, oReply);
		// NotifyPublishReplyFailResult and RecordSelfSendReplyCallBack both cast this user data
		// back to IPublishReplyCallBack, so it must be set before posting.
		oReq.SetUserData(oCallBack);
		if (RequestMgr.GetInstance().PostRequest(oReq) == false) {
			Log.e(MSGHELPER_TAG, "RequestMgr post PublishReplyRequest fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}

	/**
	 * Shared by all four publish wrappers. The message is built with INVALID_MSG_ID and time 0,
	 * which RecordMsgAndCallBackSuc replaces with the server's id and time once the publish
	 * succeeds.
	 */
	private int Async_PublishMsgWithType(int nClassId, String strTitle,
			int nMsgType, boolean bNeedResponse, String strContent,
			int nVisibleType, ArrayList<Integer> arVisiblePeople,
			ArrayList<Integer> arVisibleMemberIds,
			ArrayList<String> arVisibleStudentOfNotJoined,
			ArrayList<String> arVisibleTeacherOfNotJoined,
			ArrayList<String> oArrFileUrl, VoiceInfo oVoice,
			int nMemberId,
			IPublishMsgCallBack oCallBack) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		boolean bAllPeopleVisible;
		// Only VISIBLE_TYPE_ALL counts as visible to everyone; every other visibility type leaves
		// the flag false and relies on the visibility lists.
		if (nVisibleType == MsgDefine.VISIBLE_TYPE_ALL)
			bAllPeopleVisible = true;
		else
			bAllPeopleVisible = false;
		int nMsgTime = 0;
		MsgInfoData oMsg = new MsgInfoData(nClassId,
				MsgDefine.INVALID_MSG_ID, strTitle, nMsgTime, nMsgType,
				m_oRoleMgr.GetCurRole().RoleName(),
				m_oAccountInfo.AccountId(), bNeedResponse, 0, strContent,
				oArrFileUrl, oVoice,
				m_oAccountInfo.DefaultIconId(),
				m_oAccountInfo.CustomIconFileUrl(), true, false, true,
				bAllPeopleVisible, nVisibleType, nMemberId,
				arVisiblePeople, arVisibleMemberIds, arVisibleStudentOfNotJoined,
				arVisibleTeacherOfNotJoined);
		PublishMsgRequest oReq = new PublishMsgRequest(nReqId, this,
				m_oAccountInfo.Token(), oMsg);
		// The caller's callback is kept on the request, so HandlePublishMsg, OnRequestNetworkFail
		// and RecordSelfSendMsgCallBack can all find it later.
		oReq.SetUserData(oCallBack);
		if (RequestMgr.GetInstance().PostRequest(oReq) == false) {
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}

	/**
	 * Fetches homework newer than the cached last time for this class; the reply is stored and
	 * then broadcast to observers.
	 */
	public int Async_GetClassHomeWorkMsg(int nClassId, int nMemberId) {
		return Async_GetMsg(nClassId, 8, nMemberId);
	}

	/**
	 * Returns the cached last homework time, or -1 when the class has no entry.
	 */
	public int GetClassHomeWorkMsgLastTime(int nClassId) {
		return GetLastMsgTime(nClassId, 8);
	}

	public int Async_GetClassNotifyMsg(int nClassId, int nMemberId) {
		return Async_GetMsg(nClassId, 1, nMemberId);
	}

	public int GetClassNotifyMsgLastTime(int nClassId) {
		return GetLastMsgTime(nClassId, 1);
	}

	public int Async_GetClassDiscussMsg(int nClassId, int nMemberId) {
		return Async_GetMsg(nClassId, 2, nMemberId);
	}

	public int GetClassDiscussMsgLastTime(int nClassId) {
		return GetLastMsgTime(nClassId, 2);
	}

	/**
	 * Common discussion is fetched as class id 0, type code 4 and member id -1.
	 */
	public int Async_GetCommonDiscussMsg() {
		return Async_GetMsg(0, 4, -1);
	}

	public int GetCommonDiscussMsgLastTime() {
		return GetLastMsgTime(0, 4);
	}

	/**
	 * SendHadReadCallBack handles the server reply and then the database update of the read state;
	 * the caller hears success only after both finish.
	 */
	public int Async_SendHadReadOfMsg(int nClassId, int nMsgId,
			MsgDefine.enumMsgType oMsgType, ISendReadCallBack oCallBack,
			int nMemberId) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		SendReadRequest oReq = new SendReadRequest(nReqId,
				new SendHadReadCallBack(oMsgType, oCallBack), nClassId, nMsgId,
				m_oAccountInfo.Token(), nMemberId);
		if (RequestMgr.GetInstance().PostRequest(oReq) == false) {
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}

	/**
	 * Fetches only messages newer than the cached last time, up to Integer.MAX_VALUE. For example,
	 * a last time of 1000 asks from 1001, while an unknown class (-1) asks from 0. The start time
	 * is remembered for homework and notify only.
	 */
	private int Async_GetMsg(int nClassId, int nMsgType, int nMemberId) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		int nGetTimeFrom = GetLastMsgTime(nClassId, nMsgType) + 1;
		if (nMsgType == 8) {
			mGetHomeWorkTimeFrom = nGetTimeFrom;
		} else if (nMsgType == 1) {
			mGetNotifyTimeFrom = nGetTimeFrom;
		}
		GetClassMsgRequest oReq = new GetClassMsgRequest(nReqId, this,
				m_oAccountInfo.Token(), nClassId, nMsgType, nGetTimeFrom,
				Integer.MAX_VALUE, nMemberId);
		if (RequestMgr.GetInstance().PostRequest(oReq) == false) {
			Log.e(MSGHELPER_TAG, "RequestMgr Post GetClassMsgRequest fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}

	/**
	 * Start times of the latest incremental homework and notify fetches made by Async_GetMsg; both
	 * stay 0 until such a fetch runs.
	 */
	private int mGetHomeWorkTimeFrom = 0;
	private int mGetNotifyTimeFrom = 0;

	public int getHomeWorkTimeFrom() {
		return mGetHomeWorkTimeFrom;
	}

	public int getNotifyTimeFrom() {
		return mGetNotifyTimeFrom;
	}

	/**
	 * Fetches an explicit time window and leaves the remembered start times alone. The reply still
	 * goes through OnRequestSuc, so it is stored and observers are notified as with Async_GetMsg.
	 */
	public int Async_GetMsg_Page(int nMsgType, int iGetTimeFrom,
			int iGetTimeTo, int nClassId, int nMemberId) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		GetClassMsgRequest oReq = new GetClassMsgRequest(nReqId, this,
				m_oAccountInfo.Token(), nClassId, nMsgType, iGetTimeFrom,
				iGetTimeTo, nMemberId);
		if (RequestMgr.GetInstance().PostRequest(oReq) == false) {
			Log.e(MSGHELPER_TAG, "RequestMgr Post GetClassMsgRequest fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}

	/**
	 * Posts 3 reads per role plus one for common discussion, all sharing one callback whose
	 * per-type counters start at the role count. For example, with 2 roles, 7 reads go out and the
	 * homework counter must drop from 2 to 0 before its flag is set.
	 */
	public void Async_GetLastMsgTimeForAllType() {
		ArrayList<RoleInfo> oArr = m_oRoleMgr.GetAllRoles();
		int nCntOfRole = oArr.size();
		GetLastTimeMsgWithTypeCallBack oCallBack = new GetLastTimeMsgWithTypeCallBack(
				nCntOfRole);
		for (int nIndex = 0; nIndex < nCntOfRole; nIndex++) {
			RoleInfo oRole = oArr.get(nIndex);
			Async_GetLastMsgTimeWithType(oRole.ClassId(),
					8, oCallBack);
			Async_GetLastMsgTimeWithType(oRole.ClassId(),
					1, oCallBack);
			Async_GetLastMsgTimeWithType(oRole.ClassId(),
					2, oCallBack);
		}
		Async_GetLastMsgTimeWithType(0, 4,
				oCallBack);
	}

	/**
	 * Same fan-out as the last-time batch, but reads tail ids into a
	 * GetTailMsgIdWithMsgTypeCallBack with its own counters.
	 */
	private void Async_GetTailOrderOfMsgForAllType() {
		ArrayList<RoleInfo> oArr = m_oRoleMgr.GetAllRoles();
		int nCntOfRole = oArr.size();
		GetTailMsgIdWithMsgTypeCallBack oCallBack = new GetTailMsgIdWithMsgTypeCallBack(
				nCntOfRole);
		for (int nIndex = 0; nIndex < nCntOfRole; nIndex++) {
			RoleInfo oRole = oArr.get(nIndex);
			Async_GetTailOrderOfMsgWithType(oRole.ClassId(),
					8, oCallBack);
			Async_GetTailOrderOfMsgWithType(oRole.ClassId(),
					1, oCallBack);
			Async_GetTailOrderOfMsgWithType(oRole.ClassId(),
					2, oCallBack);
		}
		Async_GetTailOrderOfMsgWithType(0, 4,
				oCallBack);
	}

	/**
	 * Wraps the server's detail in a one-element list for ReplaceMsgDetailDbReq.
	 * GetMsgDetailCallBack.OnComplete relies on that single element at index 0.
	 */
	private int Async_RecordMsgDetail(JxTongProto.MsgDetail oMsgDetail,
			int nClassId, CommonReq.ICallBack oCallBack) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		MsgDetailData oInfoData = new MsgDetailData(oMsgDetail, nClassId);
		ArrayList<MsgDetailData> oArr = new ArrayList<MsgDetailData>();
		oArr.add(oInfoData);
		ReplaceMsgDetailDbReq oReq = new ReplaceMsgDetailDbReq(nReqId,
				oCallBack, oArr, nClassId, m_oAccountInfo.AccountId());
		if (DbReqMgr.GetInstance().PostRequest(oReq) == false) {
			Log.e(MSGHELPER_TAG, "Async_RecordMsgDetail post fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}

	/**
	 * 声明msghelper是否已准备好工作。 以下条件满足，则说明准备就绪： 1. 获取对应各类型的消息最后更新时间 2. 获取对应各类型的尾消息编号
	 **/
	private void NotifyReadyIfReady() {
		/**
		 * 没有当前角色时，只需获取公共讨论的上次消息时间
		 */
		RoleInfo oRole = m_oRoleMgr.GetCurRole();
		// Without a current role, only the common-discussion last time must be loaded before the
		// helper is ready.
		if (oRole == null) {
            if (m_bHadPrepareLCommonDiscussTimeOfCR) {
				m_oReadyStateProxy.SetMsgHelperReady();
            }
		} else {

			// With a role, all eight flags must be set. Every completion after that calls
			// SetMsgHelperReady again, since this check runs after each successful read.
			if (m_bHadPrepareLHWTimeOfCR && m_bHadPrepareLNTimeOfCR
					&& m_bHadPrepareLClassDiscussTimeOfCR
					&& m_bHadPrepareLCommonDiscussTimeOfCR
					&& m_bHadPrepareHwToOfCR && m_bHadPrepareNToOfCR
					&& m_bHadPrepareClassDiscussToOfCR
					&& m_bHadPrepareCommonDiscussToOfCR) {
				m_oReadyStateProxy.SetMsgHelperReady();
			}
		}
	}

	/**
	 * Fire-and-forget: a failed post is only logged, and no callback arrives for that type and
	 * class.
	 */
	private void Async_GetLastMsgTimeWithType(int nClassId, int nMsgType,
			CommonReq.ICallBack oCallBack) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		GetMsgDbReq oDbReq = GetMsgDbReq.CreateGetLastMsgTimeReq(nReqId,
				oCallBack, nClassId, nMsgType, m_oAccountInfo.AccountId());
		if (DbReqMgr.GetInstance().PostRequest(oDbReq) == false) {
			Log.e(MSGHELPER_TAG,
					"Async_GetLastMsgTimeWithType, Post GetMsgDbReq fail, type is "
							+ nMsgType);
		}
	}

	/**
	 * Same fire-and-forget pattern for the tail id read.
	 */
	private void Async_GetTailOrderOfMsgWithType(int nClassId, int nMsgType,
			CommonReq.ICallBack oCallBack) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		GetMsgDbReq oDbReq = GetMsgDbReq.CreateGetTailMsgIdReq(nReqId,
				oCallBack, nClassId, nMsgType, m_oAccountInfo.AccountId());
		if (DbReqMgr.GetInstance().PostRequest(oDbReq) == false) {
			Log.e(MSGHELPER_TAG,
					"Async_GetTailOrderOfMsgWithType, Post GetMsgDbReq fail, type is "
							+ nMsgType);
		}
	}

	/**
	 * While quitting, every reply is swallowed as handled. Only publish, reply and class-message
	 * fetch requests are recognised; anything else returns false.
	 */
	@Override
	public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
		boolean bHandle = false;
		if (IsPrepareToQuit())
			bHandle = true;
		else if (oReq instanceof PublishMsgRequest) {
			bHandle = true;
			HandlePublishMsg((PublishMsgRequest) oReq, oResponse);
		} else if (oReq instanceof PublishReplyRequest) {
			bHandle = true;
			HandlePublishReply((PublishReplyRequest) oReq, oResponse);
		} else if (oReq instanceof GetClassMsgRequest) {
			bHandle = true;
			HandleGetMsgResponse((GetClassMsgRequest) oReq, oResponse);
		} else
			bHandle = false;
		return bHandle;
	}

	/**
	 * Always claims the invalid response as handled; outside quitting it only logs, so no caller
	 * callback fires.
	 */
	@Override
	public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
		if (IsPrepareToQuit() == false) {
			// rsp invalid, server must have some err
			assert (false);
			Log.e(MSGHELPER_TAG, "OnRequestRspInvalid, server must have some err");
		}
		return true;
	}

	/**
	 * Only publish and reply requests produce a failure callback here; a network failure on a
	 * class-message fetch reaches no caller or observer.
	 */
	@Override
	public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
		if (IsPrepareToQuit() == false) {
			if (oReq instanceof PublishMsgRequest) {
				NotifyPublishMsgFailResult(
						(PublishMsgRequest) oReq,
						IPublishMsgCallBack.PublishMsgResult.Publish_err_network_fail);
			} else if (oReq instanceof PublishReplyRequest) {
				NotifyPublishReplyFailResult(
						(PublishReplyRequest) oReq,
						IPublishReplyCallBack.PublishReplyResult.Publish_err_network_fail);
			}
		}
		return true;
	}

	/**
	 * Token and access errors, plus any other non-OK error, become failure callbacks at once.
	 * Err_OK first stores the message and calls back only after the database write completes.
	 */
	private void HandlePublishMsg(PublishMsgRequest oReq, Object oResponse) {
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		if (oRspErr == JxTongProto.ErrType.Err_TokenErr) {
			NotifyPublishMsgFailResult(
					oReq,
					IPublishMsgCallBack.PublishMsgResult.Publish_err_invalid_token);
		} else if (oRspErr == JxTongProto.ErrType.Err_AccessDefined) {
			NotifyPublishMsgFailResult(
					oReq,
					IPublishMsgCallBack.PublishMsgResult.Publish_err_access_denied);
		} else if (oRspErr == JxTongProto.ErrType.Err_OK) {
			RecordMsgAndCallBackSuc(oReq,
					(JxTongProto.PublishMsgRsp) oRspInfo.RspContentObject());
		} else {
			Log.e("HandlePublishMsg", oRspErr.toString());
			NotifyPublishMsgFailResult(
					oReq,
					IPublishMsgCallBack.PublishMsgResult.Publish_err_other);
		}
	}

	/**
	 * Same mapping as HandlePublishMsg, with Err_NotFound reported as Publish_err_dst_not_found.
	 */
	private void HandlePublishReply(PublishReplyRequest oReq, Object oResponse) {
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		if (oRspErr == JxTongProto.ErrType.Err_TokenErr) {
			NotifyPublishReplyFailResult(
					oReq,
					IPublishReplyCallBack.PublishReplyResult.Publish_err_invalid_token);
		} else if (oRspErr == JxTongProto.ErrType.Err_AccessDefined) {
			NotifyPublishReplyFailResult(
					oReq,
					IPublishReplyCallBack.PublishReplyResult.Publish_err_access_denied);
		} else if (oRspErr == JxTongProto.ErrType.Err_OK) {
			RecordReplyAndCallBackSuc(oReq,
					(JxTongProto.PublishReplyRsp) oRspInfo.RspContentObject());
		} else if (oRspErr == JxTongProto.ErrType.Err_NotFound) {
			NotifyPublishReplyFailResult(oReq,
					IPublishReplyCallBack.PublishReplyResult.Publish_err_dst_not_found);
		} else {
			NotifyPublishReplyFailResult(oReq,
					IPublishReplyCallBack.PublishReplyResult.Publish_err_other);
		}
	}

	/**
	 * Only Err_OK continues to storing and notifying. Token and other errors are logged after the
	 * assert, and observers are not called.
	 */
	private void HandleGetMsgResponse(GetClassMsgRequest oReq,
			Object oResponse) {
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		if (oRspErr == JxTongProto.ErrType.Err_TokenErr) {
            assert (false);
            Log.e(MSGHELPER_TAG, "GetClassMsgRequest token err");
        }
        else if (oRspErr == JxTongProto.ErrType.Err_OK) {
            HandleRecvMsg(oReq, (JxTongProto.GetClassMsgRsp) oRspInfo.RspContentObject());
        }
        else {
            assert (false);
            Log.e(MSGHELPER_TAG, "GetClassMsgRequest Rsp err invalid");
        }
	}

	private void HandleRecvMsg(GetClassMsgRequest oReq, JxTongProto.GetClassMsgRsp oRsp) {
		RecordRecvMsg(oReq, oRsp);
	}

	/**
	 * With zero messages, each observer is still called with class id -1 and a null list, so an
	 * empty fetch is reported too. An unknown type returns at the first observer, skipping the
	 * rest.
	 */
	private void RecordRecvMsg(GetClassMsgRequest oReq,
			JxTongProto.GetClassMsgRsp oRsp) {
		int nCntMsg = oRsp.getOMsgCount();
		if (nCntMsg == 0) {
			// 没有数据，直接通知
			Iterator<IMsgObserver>it = GetSetOfIMsgObserver().iterator();
			while (it.hasNext()) {
				IMsgObserver oObserver = it.next();
				IMsgObserver.enumClassMsgType oMsgType;
				if (oReq.MsgType() == 8)
					oMsgType = IMsgObserver.enumClassMsgType.Msg_HomeWork;
				else if (oReq.MsgType() == 1)
					oMsgType = IMsgObserver.enumClassMsgType.Msg_Notify;
				else if (oReq.MsgType() == 2)
					oMsgType = IMsgObserver.enumClassMsgType.Msg_ClassDiscuss;
				else if (oReq.MsgType() == 4)
					oMsgType = IMsgObserver.enumClassMsgType.Msg_CommonDiscuss;
				else {
					assert (false);
					Log.e(MSGHELPER_TAG,
							"NotifyRecvClassMsg, invalid msgType");
					return;
				}
				oObserver.OnRecvClassMsg(-1, oMsgType, null);
			}
		} else {
			// Each message is flagged as self-sent when its author is this account, and as read
			// when older than the first login time. The batch is then replaced in the database,
			// asking for the max id and time. The fetch request goes along as user data so
			// RecordRecvMsgCallBack can recover its class and type.
			int nReqId = ReqIdGenerator.GetInstance().GenReqId();
			ArrayList<MsgInfoData> oArrMsg = new ArrayList<MsgInfoData>();
			for (int nIndex = 0; nIndex < nCntMsg; nIndex++) {
				JxTongProto.MsgInfo oMsg = oRsp.getOMsg(nIndex);
				MsgInfoData oInfo = new MsgInfoData(oMsg);
				if (oMsg.getIAuthorId() == m_oAccountInfo.AccountId()) {
					oInfo.setSelfSendMsg();
				}
				if (isSetReaded(oInfo.MsgTime())) {
					oInfo.SetHadReaded();
				}
				oArrMsg.add(oInfo);
			}
			ReplaceMsgDbReq oDbReq = new ReplaceMsgDbReq(nReqId,
					new RecordRecvMsgCallBack(), oReq.MsgType(), oArrMsg,
					oReq.ClassId(), m_oAccountInfo.AccountId());
			oDbReq.SetNeedGetMaxMsgIdAndMsgTime();
			oDbReq.SetUserData(oReq);
			if (DbReqMgr.GetInstance().PostRequest(oDbReq) == false) {
				Log.e(MSGHELPER_TAG, "DbReqMgr post ReplaceMsgDbReq fail");
			}
		}
	}

	/**
	 * A message counts as already read when its time is before the account's first login time. For
	 * example, with first login 5000, time 4999 is read and time 5000 is not.
	 */
	private boolean isSetReaded(int msgTime) {
		System.out.println("isSetReaded " + msgTime + " "
				+ HomeSchoolApplication.getFirstLoginTime(m_oAccountInfo));
		return msgTime < HomeSchoolApplication
				.getFirstLoginTime(m_oAccountInfo);
	}

	/**
	 * Returns the largest MsgTime in the list, for example 50 for times 30, 50 and 40. An empty
	 * list gives -1 when assertions are off.
	 */
	private int GetLastTimeOfMsgInArr(ArrayList<MsgInfoData> oArr) {
		assert (oArr.size() > 0);
		int nCntOfMsg = oArr.size();
		int nLastTimeOfMsg = -1;
		for (int nIndex = 0; nIndex < nCntOfMsg; nIndex++) {
			MsgInfoData oMsg = oArr.get(nIndex);
			if (oMsg.MsgTime() > nLastTimeOfMsg) {
				nLastTimeOfMsg = oMsg.MsgTime();
			}
		}
		return nLastTimeOfMsg;
	}

	/**
	 * Only moves the common-discussion last time forward; a batch older than the cached value
	 * leaves it unchanged.
	 */
	private void UpdateLastTimeOfCommonDiscussMsg(ArrayList<MsgInfoData> oArr) {
		int nLastTimeOfMsg = GetLastTimeOfMsgInArr(oArr);
		if (nLastTimeOfMsg > m_nLastCommonDiscussTime) {
			m_nLastCommonDiscussTime = nLastTimeOfMsg;
		}
	}

	private void UpdateTailMsgIdOfCommonDiscussMsg(int nMaxMsgIdOfMsgHadPutToDb) {
		if (nMaxMsgIdOfMsgHadPutToDb > m_nCommonDiscussTailMsgId) {
			m_nCommonDiscussTailMsgId = nMaxMsgIdOfMsgHadPutToDb;
		}
	}

	/**
	 * Picks the map by type code 8, 1 or 2 and keeps the later of the cached time and the batch
	 * maximum. For example, a cached 100 and a batch maximum of 90 keep 100.
	 */
	private void UpdateLastTimeOfClassMsg(ArrayList<MsgInfoData> oArr,
			int nMsgType, int nClassId) {
		int nLastTimeOfMsg = GetLastTimeOfMsgInArr(oArr);
		HashMap<Integer, Integer> oMapOfLastTime = null;
		switch (nMsgType) {
		case 8:
			oMapOfLastTime = GetMapOfLastHomeworkTime();
			break;
		case 1:
			oMapOfLastTime = GetMapOfLastClassNotifyMsgTime();
			break;
		case 2:
			oMapOfLastTime = GetMapOfLastClassDiscussTime();
			break;
		default:
			// 不应该走到这里
			break;
		}
		assert (oMapOfLastTime != null);
		Integer oClassId = Integer.valueOf(nClassId);
		Integer oLastTimeInMap = oMapOfLastTime.get(oClassId);
		if (oLastTimeInMap == null
				|| nLastTimeOfMsg > oLastTimeInMap.intValue()) {
			// 如果在map中找不到信息或者得到的时间比原本的时间要晚，则更新时间
			oMapOfLastTime.put(oClassId, nLastTimeOfMsg);
		}
	}

	/**
	 * Same forward-only rule for tail ids: a missing entry or a larger id replaces the cached
	 * value, otherwise it stays.
	 */
	private void UpdateTailMsgId(int nMaxMsgIdOfMsgHadPutToDb, int nMsgType,
			int nClassId) {
		HashMap<Integer, Integer> oMapOfTailMsgId = null;
		switch (nMsgType) {
		case 8:
			oMapOfTailMsgId = GetMapOfTailMsgIdOfHw();
			break;
		case 1:
			oMapOfTailMsgId = GetMapOfTailMsgIdOfNotify();
			break;
		case 2:
			oMapOfTailMsgId = GetMapOfTailMsgIdOfClassDiscuss();
			break;
		default:
			// 不应该走到这里
			break;
		}
		assert (oMapOfTailMsgId != null);
		Integer oClassId = Integer.valueOf(nClassId);
		Integer oTailMsgIdInMap = oMapOfTailMsgId.get(oClassId);
		if (oTailMsgIdInMap == null
				|| nMaxMsgIdOfMsgHadPutToDb > oTailMsgIdInMap.intValue()) {
			oMapOfTailMsgId.put(oClassId, nMaxMsgIdOfMsgHadPutToDb);
		}

	}

	/**
	 * Marks the message read in the database only, with no callback, so the returned id is the
	 * only result. The enum type is converted to the protocol code before the request is built.
	 */
	public int UpdateMsgLocalReadStateToDb(int nClassId, int nMsgId,
			MsgDefine.enumMsgType oMsgType) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
        int nMsgType = MsgDefine.ConvertToMsgTypeOfProtocol(oMsgType);
		UpdateMsgLocalReadStateDbReq oDbReq = new UpdateMsgLocalReadStateDbReq(
				nReqId, nMsgId, true, nClassId, nMsgType,
				m_oAccountInfo.AccountId());
		if (DbReqMgr.GetInstance().PostRequest(oDbReq) == false) {
			assert (false);
			Log.e(MSGHELPER_TAG,
					"UpdateMsgLocalReadStateToDb post dbreq fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}

	/**
	 * Reads the IPublishMsgCallBack stored by Async_PublishMsgWithType and hands back the unsent
	 * message along with the reason.
	 */
	private void NotifyPublishMsgFailResult(PublishMsgRequest oReq,
			IPublishMsgCallBack.PublishMsgResult oResult) {
		IPublishMsgCallBack oCallBack = (IPublishMsgCallBack) oReq.UserData();
		MsgInfoData oMsg = oReq.TheMsgInfoData();
		oCallBack.OnPublishFail(oReq.RequestId(), oMsg, oResult);
	}

	private void NotifyPublishReplyFailResult(PublishReplyRequest oReq,
			IPublishReplyCallBack.PublishReplyResult oResult) {
		IPublishReplyCallBack oCallBack = (IPublishReplyCallBack) oReq
				.UserData();
		oCallBack.OnPublishFail(oReq.RequestId(), oResult);
	}

	/**
	 * Copies the server's discuss id and reply time into the same ReplyInfoData object carried by
	 * the request, then stores it. RecordSelfSendReplyCallBack continues with the detail update
	 * and the final callback.
	 */
	private void RecordReplyAndCallBackSuc(PublishReplyRequest oReq,
			JxTongProto.PublishReplyRsp oRsp) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		ArrayList<ReplyInfoData> oArrReply = new ArrayList<ReplyInfoData>();
		int nReplyTime = oRsp.getIReplyTime();
		ReplyInfoData oReply = oReq.TheReplyInfoData();
		oReply.SetReplyInfoId(oRsp.getIDiscussId());
		oReply.SetReplyTime(nReplyTime);
		oArrReply.add(oReply);
		ReplaceReplyInfosDbReq oDbReq = new ReplaceReplyInfosDbReq(nReqId,
				new RecordSelfSendReplyCallBack(oReq),
				m_oAccountInfo.AccountId(), oReply.ClassId(), oArrReply);
		if (DbReqMgr.GetInstance().PostRequest(oDbReq) == false) {
			Log.e(MSGHELPER_TAG, "DbReqMgr post ReplaceMsgDbReq fail");
		}
	}

	/**
	 * Copies the server's id and time into the request's own MsgInfoData before storing it under
	 * the author's id. The response is kept in the callback so its notify lists can be reported on
	 * success.
	 */
	private void RecordMsgAndCallBackSuc(PublishMsgRequest oReq,
			JxTongProto.PublishMsgRsp oRsp) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		int nMsgTime = oRsp.getIMsgTime();
		ArrayList<MsgInfoData> oArrMsg = new ArrayList<MsgInfoData>();
		MsgInfoData oMsg = oReq.TheMsgInfoData();
		oMsg.SetMsgId(oRsp.getIMsgId());
		oMsg.SetMsgTime(nMsgTime);
		oArrMsg.add(oMsg);
		ReplaceMsgDbReq oDbReq = new ReplaceMsgDbReq(nReqId,
				new RecordSelfSendMsgCallBack(oRsp), oMsg.MsgTypeVal(),
				oArrMsg, oMsg.ClassId(), oMsg.AuthorId());
		oDbReq.SetUserData(oReq);
		if (DbReqMgr.GetInstance().PostRequest(oDbReq) == false) {
			Log.e(MSGHELPER_TAG, "DbReqMgr post ReplaceMsgDbReq fail");
		}
	}

	/**
	 * This and the four helpers below copy one repeated field of the publish response into a list,
	 * returning null rather than an empty list when the count is 0.
	 */
	private ArrayList<String> GetUlianNotifyFromPublishMsgRsp(
			JxTongProto.PublishMsgRsp oRsp) {
		ArrayList<String> oArr;
		int nCnt = oRsp.getUlianNotifyUsersCount();
		if (nCnt == 0) {
			oArr = null;
		} else {
			oArr = new ArrayList<String>();
			for (int nIndex = 0; nIndex < nCnt; nIndex++) {
				oArr.add(oRsp.getUlianNotifyUsers(nIndex));
			}
		}
		return oArr;
	}

	/**
	 * Copies the SMS-notified student list.
	 */
	private ArrayList<String> GetStuNotifyFromPublishMsgRsp(
			JxTongProto.PublishMsgRsp oRsp) {
		ArrayList<String> oArr;
		int nCnt = oRsp.getStrSMSNotifyStuCount();
		if (nCnt == 0) {
			oArr = null;
		} else {
			oArr = new ArrayList<String>();
			for (int nIndex = 0; nIndex < nCnt; nIndex++) {
				oArr.add(oRsp.getStrSMSNotifyStu(nIndex));
			}
		}
		return oArr;
	}

	/**
	 * Copies the not-notified student list.
	 */
	private ArrayList<String> GetStuNotNotifyFromPublishMsgRsp(
			JxTongProto.PublishMsgRsp oRsp) {
		ArrayList<String> oArr;
		int nCnt = oRsp.getStrNNotifyStuCount();
		if (nCnt == 0) {
			oArr = null;
		} else {
			oArr = new ArrayList<String>();
			for (int nIndex = 0; nIndex < nCnt; nIndex++) {
				oArr.add(oRsp.getStrNNotifyStu(nIndex));
			}
		}
		return oArr;
	}

	/**
	 * Copies the SMS-notified teacher list.
	 */
	private ArrayList<String> GetTeaNotifyFromPublishMsgRsp(
			JxTongProto.PublishMsgRsp oRsp) {
		ArrayList<String> oArr;
		int nCnt = oRsp.getStrSMSNotifyTeaCount();
		if (nCnt == 0) {
			oArr = null;
		} else {
			oArr = new ArrayList<String>();
			for (int nIndex = 0; nIndex < nCnt; nIndex++) {
				oArr.add(oRsp.getStrSMSNotifyTea(nIndex));
			}
		}
		return oArr;
	}

	/**
	 * Copies the not-notified teacher list.
	 */
	private ArrayList<String> GetTeaNotNotifyFromPublishMsgRsp(
			JxTongProto.PublishMsgRsp oRsp) {
		ArrayList<String> oArr;
		int nCnt = oRsp.getStrNNotifyTeaCount();
		if (nCnt == 0) {
			oArr = null;
		} else {
			oArr = new ArrayList<String>();
			for (int nIndex = 0; nIndex < nCnt; nIndex++) {
				oArr.add(oRsp.getStrNNotifyTea(nIndex));
			}
		}
		return oArr;
	}

	/**
	 * Lazily creates the observer set, so callers never see null.
	 */
	private HashSet<IMsgObserver> GetSetOfIMsgObserver() {
		if (m_oSetMsgObserver == null) {
			m_oSetMsgObserver = new HashSet<IMsgObserver>();
		}
		return m_oSetMsgObserver;
	}

	/**
	 * This and the following map getters create their map on first use; lookups before any load
	 * therefore see an empty map instead of null.
	 */
	private HashMap<Integer, Integer> GetMapOfTailMsgIdOfHw() {
		if (m_oMapTailMsgIdOfHw == null) {
			m_oMapTailMsgIdOfHw = new HashMap<Integer, Integer>();
		}
		return m_oMapTailMsgIdOfHw;
	}

	private HashMap<Integer, Integer> GetMapOfTailMsgIdOfNotify() {
		if (m_oMapTailMsgIdOfNotify == null) {
			m_oMapTailMsgIdOfNotify = new HashMap<Integer, Integer>();
		}
		return m_oMapTailMsgIdOfNotify;
	}

	private HashMap<Integer, Integer> GetMapOfTailMsgIdOfClassDiscuss() {
		if (m_oMapTailMsgIdOfClassDiscuss == null) {
			m_oMapTailMsgIdOfClassDiscuss = new HashMap<Integer, Integer>();
		}
		return m_oMapTailMsgIdOfClassDiscuss;
	}

	private HashMap<Integer, Integer> GetMapOfLastHomeworkTime() {
		if (m_oMapLastHomeWorkMsgTime == null) {
			m_oMapLastHomeWorkMsgTime = new HashMap<Integer, Integer>();
		}
		return m_oMapLastHomeWorkMsgTime;
	}

	private HashMap<Integer, Integer> GetMapOfLastClassNotifyMsgTime() {
		if (m_oMapLastNotifyMsgTime == null) {
			m_oMapLastNotifyMsgTime = new HashMap<Integer, Integer>();
		}
		return m_oMapLastNotifyMsgTime;
	}

	private HashMap<Integer, Integer> GetMapOfLastClassDiscussTime() {
		if (m_oMapLastClassDiscussMsgTime == null) {
			m_oMapLastClassDiscussMsgTime = new HashMap<Integer, Integer>();
		}
		return m_oMapLastClassDiscussMsgTime;
	}

	/**
	 * Type 4 reads the single common-discussion int. Types 2, 8 and 1 look up their per-class map
	 * and give -1 for a missing class; for example, class 7 with a stored homework time of 1200
	 * gives 1200.
	 */
	private int GetLastMsgTime(int nClassId, int nMsgType) {
		int nLastMsgTime;
		if (nMsgType == 4) {
			nLastMsgTime = m_nLastCommonDiscussTime;
		} else {
			HashMap<Integer, Integer> oMapOfLastTime = null;
			if (nMsgType == 2) {
				oMapOfLastTime = GetMapOfLastClassDiscussTime();
			} else if (nMsgType == 8) {
				oMapOfLastTime = GetMapOfLastHomeworkTime();
			} else if (nMsgType == 1) {
				oMapOfLastTime = GetMapOfLastClassNotifyMsgTime();
			} else {
				assert (false);
			}
			Integer oLastMsgTime = oMapOfLastTime.get(nClassId);
			nLastMsgTime = oLastMsgTime == null ? -1 : oLastMsgTime.intValue();
		}
		return nLastMsgTime;
	}

	/**
	 * Before notifying, restarts the full last-time load from the database with a fresh callback
	 * and counters, then sends type 4 to common-discussion observers and every other type to class
	 * observers.
	 */
	private void NotifyRecvMsg(GetClassMsgRequest oMsgReq, ReplaceMsgDbReq oDbReq) {
		Async_GetLastMsgTimeForAllType();
		if (oMsgReq.MsgType() == 4) {
			NotifyRecvCommonClassDiscussMsg(oDbReq.ArrMsg());
		} else {
			NotifyRecvClassMsg(oMsgReq.ClassId(), oMsgReq.MsgType(), oDbReq.ArrMsg());
		}
	}

	/**
	 * Hands the same stored list to every registered observer in set iteration order.
	 */
	private void NotifyRecvCommonClassDiscussMsg(ArrayList<MsgInfoData> oArrMsg) {
		Iterator<IMsgObserver> it = GetSetOfIMsgObserver().iterator();
		while (it.hasNext()) {
			IMsgObserver oObserver = it.next();
			oObserver.OnRecvCommonDiscussMsg(oArrMsg);
		}
	}

	/**
	 * Converts the type code to the observer enum; any code other than 8, 1 or 2 logs and returns
	 * before any observer is called.
	 */
	private void NotifyRecvClassMsg(int nClassId, int nMsgType,
			ArrayList<MsgInfoData> oArrMsg) {
		IMsgObserver.enumClassMsgType oMsgType;
		if (nMsgType == 8)
			oMsgType = IMsgObserver.enumClassMsgType.Msg_HomeWork;
		else if (nMsgType == 1)
			oMsgType = IMsgObserver.enumClassMsgType.Msg_Notify;
		else if (nMsgType == 2)
			oMsgType = IMsgObserver.enumClassMsgType.Msg_ClassDiscuss;
		else {
			assert (false);
			Log.e(MSGHELPER_TAG, "NotifyRecvClassMsg, invalid msgType");
			return;
		}
		Iterator<IMsgObserver> it = GetSetOfIMsgObserver().iterator();
		while (it.hasNext()) {
			IMsgObserver oObserver = it.next();
			oObserver.OnRecvClassMsg(nClassId, oMsgType, oArrMsg);
		}
	}

	/**
	 * Runs after a fetched batch is stored. It moves the cached last time and tail id forward
	 * before notifying, so observers that read GetTailMsgId or the last-time getters see the new
	 * values. A failed database write is only logged and no observer is called.
	 */
	private class RecordRecvMsgCallBack implements CommonReq.ICallBack {
		public void OnComplete(CommonReq oReq) {
			ReplaceMsgDbReq oDbReq = (ReplaceMsgDbReq) oReq;
			if (oDbReq.IsSuc() == false) {
				Log.e(MSGHELPER_TAG, "ReplaceMsgDbReq  fail");
			} else {
				if (oDbReq.MsgType() == 4) {
					UpdateLastTimeOfCommonDiscussMsg(oDbReq.ArrMsg());
					UpdateTailMsgIdOfCommonDiscussMsg(oDbReq.MaxMsgId());
				} else {

					UpdateLastTimeOfClassMsg(oDbReq.ArrMsg(),
							oDbReq.MsgType(), oDbReq.ClassId());
					UpdateTailMsgId(oDbReq.MaxMsgId(), oDbReq.MsgType(),
							oDbReq.ClassId());
				}
				GetClassMsgRequest oMsgReq = (GetClassMsgRequest) oDbReq
						.UserData();
				NotifyRecvMsg(oMsgReq, oDbReq);
			}
		}
	}

	/**
	 * Fills the tail-id maps and common tail int from the preparation reads, setting each type's
	 * readiness flag once its per-class counter reaches zero.
	 */
	private class GetTailMsgIdWithMsgTypeCallBack extends
			QueryWithTypeCallBack {
		Integer m_oTailMsgId;

		public GetTailMsgIdWithMsgTypeCallBack(int nClassCount) {
			super(nClassCount, "GetTailOrderWithMsgTypeCallBack");
		}

		/**
		 * Handlers take no arguments, so the value read from the database request is stashed in a
		 * field first; the base class calls this right before the matching handler.
		 */
		@Override
		protected void PrepareParamBeforeHandleComplete(GetMsgDbReq oDbReq) {
			m_oTailMsgId = oDbReq.TailMsgIdQueryFromDb();
		}

		@Override
		protected void HandleOnCompleteOfHw() {
			HashMap<Integer, Integer> oMap = GetMapOfTailMsgIdOfHw();
			oMap.put(m_oClassId, m_oTailMsgId);
			if (HadFinishAllClassOfHw())
				m_bHadPrepareHwToOfCR = true;
		}

		@Override
		protected void HandleOnCompleteOfNotify() {
			HashMap<Integer, Integer> oMap = GetMapOfTailMsgIdOfNotify();
			oMap.put(m_oClassId, m_oTailMsgId);
			if (HadFinishAllClassOfNotify())
				m_bHadPrepareNToOfCR = true;
		}

		@Override
		protected void HandleOnCompleteOfClassDiscuss() {
			HashMap<Integer, Integer> oMap = GetMapOfTailMsgIdOfClassDiscuss();
			oMap.put(m_oClassId, m_oTailMsgId);
			if (HadFinishAllClassOfClassDiscuss())
				m_bHadPrepareClassDiscussToOfCR = true;
		}

		/**
		 * Common discussion has no counter, so its single read sets the flag at once.
		 */
		@Override
		protected void HandleOnCompleteOfCommonDiscuss() {
			m_nCommonDiscussTailMsgId = m_oTailMsgId;
			m_bHadPrepareCommonDiscussToOfCR = true;
		}
	}

	/**
	 * Same shape as the tail-id callback, filling the last-time maps and the common-discussion
	 * last time instead.
	 */
	private class GetLastTimeMsgWithTypeCallBack extends QueryWithTypeCallBack {
		Integer m_oLastTime;

		public GetLastTimeMsgWithTypeCallBack(int nClassCnt) {
			super(nClassCnt, "GetLastTimeMsgWithTypeCallBack");
		}

		@Override
		protected void PrepareParamBeforeHandleComplete(GetMsgDbReq oDbReq) {
			m_oLastTime = oDbReq.LastMsgTime();
		}

		@Override
		protected void HandleOnCompleteOfHw() {
			HashMap<Integer, Integer> oMapLastTime = GetMapOfLastHomeworkTime();
			oMapLastTime.put(m_oClassId, m_oLastTime);
			if (HadFinishAllClassOfHw())
				m_bHadPrepareLHWTimeOfCR = true;
		}

		@Override
		protected void HandleOnCompleteOfNotify() {
			HashMap<Integer, Integer> oMapLastTime = GetMapOfLastClassNotifyMsgTime();
			oMapLastTime.put(m_oClassId, m_oLastTime);
			if (HadFinishAllClassOfNotify())
				m_bHadPrepareLNTimeOfCR = true;
		}

		@Override
		protected void HandleOnCompleteOfClassDiscuss() {
			HashMap<Integer, Integer> oMapLastTime = GetMapOfLastClassDiscussTime();
			oMapLastTime.put(m_oClassId, m_oLastTime);
			if (HadFinishAllClassOfClassDiscuss())
				m_bHadPrepareLClassDiscussTimeOfCR = true;
		}

		@Override
		protected void HandleOnCompleteOfCommonDiscuss() {
			m_nLastCommonDiscussTime = m_oLastTime;
			m_bHadPrepareLCommonDiscussTimeOfCR = true;
		}
	}

	/**
	 * Shared by all reads of one batch. For each success it records the class id, lets the
	 * subclass read its value, decrements the counter for that type, runs the type's handler, and
	 * then checks readiness. A failed read is logged and decrements nothing.
	 */
	private abstract class QueryWithTypeCallBack implements CommonReq.ICallBack {
		protected Integer m_oClassId;
		private int m_nLCntToGetOfHW;
		private int m_nLCntToGetOfNotify;
		private int m_nLCntToGetOfClassDiscuss;
		private String m_strSubClassName;

		public QueryWithTypeCallBack(int nClassCount, String strSubClassName) {
			m_nLCntToGetOfHW = nClassCount;
			m_nLCntToGetOfNotify = nClassCount;
			m_nLCntToGetOfClassDiscuss = nClassCount;
			m_strSubClassName = strSubClassName;
		}

		/**
		 * Completions during quitting are ignored entirely, so neither the counters nor the flags
		 * change.
		 */
		public void OnComplete(CommonReq oReq) {
			if (IsPrepareToQuit() == false) {
				GetMsgDbReq oDbReq = (GetMsgDbReq) oReq;
				if (oDbReq.IsSuc() == false) {
					Log.e(MSGHELPER_TAG, m_strSubClassName
							+ " GetMsgDbReq fail");
				} else {
					m_oClassId = oDbReq.ClassId();
					PrepareParamBeforeHandleComplete(oDbReq);
					switch (oDbReq.MsgType()) {
					case 8:
						--m_nLCntToGetOfHW;
						HandleOnCompleteOfHw();
						break;
					case 1:
						--m_nLCntToGetOfNotify;
						HandleOnCompleteOfNotify();
						break;
					case 2:
						--m_nLCntToGetOfClassDiscuss;
						HandleOnCompleteOfClassDiscuss();
						break;
					case 4:
						HandleOnCompleteOfCommonDiscuss();
						break;
					// Unknown type codes update nothing, but NotifyReadyIfReady still runs after
					// them.
					default:
						break;
					}
					NotifyReadyIfReady();
				}
			}
		}

		protected abstract void HandleOnCompleteOfHw();

		protected abstract void HandleOnCompleteOfNotify();

		protected abstract void HandleOnCompleteOfClassDiscuss();

		protected abstract void HandleOnCompleteOfCommonDiscuss();

		/**
		 * Uses <= 0 rather than == 0, so extra completions for a type keep it finished instead of
		 * unsetting it.
		 */
		protected boolean HadFinishAllClassOfHw() {
			return m_nLCntToGetOfHW <= 0;
		}

		protected boolean HadFinishAllClassOfNotify() {
			return m_nLCntToGetOfNotify <= 0;
		}

		protected boolean HadFinishAllClassOfClassDiscuss() {
			return m_nLCntToGetOfClassDiscuss <= 0;
		}

		protected abstract void PrepareParamBeforeHandleComplete(
				GetMsgDbReq oDbReq);

	}

	/**
	 * A two-step chain: the same instance is the callback for the reply replace and then for the
	 * detail update. m_oReply is set in the first step and read in the second, so the steps must
	 * run in that order.
	 */
	private class RecordSelfSendReplyCallBack implements CommonReq.ICallBack {
		private PublishReplyRequest m_oPublishReq;
		private ReplyInfoData m_oReply;

		public RecordSelfSendReplyCallBack(PublishReplyRequest oReq) {
			m_oPublishReq = oReq;
		}

		@Override
		public void OnComplete(CommonReq oReq) {
			if (IsPrepareToQuit() == false) {
				if (oReq instanceof ReplaceReplyInfosDbReq) {
					HandleRecordSelfReplyComplete((ReplaceReplyInfosDbReq) oReq);
				} else if (oReq instanceof AddReplyIdToMsgDetailDbReq) {
					HandleAddReplyIdToMsgDetailComplete();
				}
			}
		}

		/**
		 * Expects exactly one reply, the one built in RecordReplyAndCallBackSuc, now holding the
		 * server's discuss id.
		 */
		private void HandleRecordSelfReplyComplete(ReplaceReplyInfosDbReq oDbReq) {
			ArrayList<ReplyInfoData> oArrReply = oDbReq.ArrOfReplyInfo();
			assert (oArrReply.size() == 1);
			m_oReply = oArrReply.get(0);
			AddReplyIdToMsgDetail(m_oReply.MsgId(), m_oReply.ReplyInfoId(),
					m_oReply.ClassId(), m_oAccountInfo.AccountId());
		}

		/**
		 * Reports success to the caller's IPublishReplyCallBack under the original publish request
		 * id, only after both database writes have completed.
		 */
		private void HandleAddReplyIdToMsgDetailComplete() {
			IPublishReplyCallBack oCallBack = (IPublishReplyCallBack) m_oPublishReq
					.UserData();
			oCallBack.OnPublishSuc(m_oPublishReq.RequestId(), m_oReply);
		}

		private void AddReplyIdToMsgDetail(int nMsgId, int nReplyId,
				int nClassId, int nAccountId) {
			int nReqId = ReqIdGenerator.GetInstance().GenReqId();
			AddReplyIdToMsgDetailDbReq oDbReq = new AddReplyIdToMsgDetailDbReq(
					nReqId, this, nMsgId, nReplyId, nClassId, nAccountId);
			if (DbReqMgr.GetInstance().PostRequest(oDbReq) == false) {
				Log.e(MSGHELPER_TAG, "Post AddReplyIdToMsgDetailDbReq fail");
			}
		}
	}

	/**
	 * Runs after the sent message is stored. It moves the tail id forward to the new message's id,
	 * then reports success with the server's notify lists.
	 */
	private class RecordSelfSendMsgCallBack implements CommonReq.ICallBack {
		private JxTongProto.PublishMsgRsp m_oPublishMsgRsp;

		public RecordSelfSendMsgCallBack(
				JxTongProto.PublishMsgRsp oRsp) {
			m_oPublishMsgRsp = oRsp;
		}

		@Override
		public void OnComplete(CommonReq oReq) {
			if (IsPrepareToQuit() == false) {
				ReplaceMsgDbReq oDbReq = (ReplaceMsgDbReq) oReq;
				PublishMsgRequest oPublishReq = (PublishMsgRequest) oDbReq
						.UserData();
				IPublishMsgCallBack oCallBack = (IPublishMsgCallBack) oPublishReq
						.UserData();
				ArrayList<MsgInfoData> oArr = oDbReq.ArrMsg();
				assert (oArr.size() == 1);
				MsgInfoData oMsg = oArr.get(0);

				// Type 4 updates the common tail int; other types update the per-class map for the
				// message's class.
				if (oDbReq.MsgType() == 4)
					UpdateTailMsgIdOfCommonDiscussMsg(oMsg.MsgId());
				else
					UpdateTailMsgId(oMsg.MsgId(), oDbReq.MsgType(),
							oDbReq.ClassId());
				oCallBack.OnPublishSuc(oPublishReq.RequestId(), oMsg,
						GetUlianNotifyFromPublishMsgRsp(m_oPublishMsgRsp),
						GetStuNotifyFromPublishMsgRsp(m_oPublishMsgRsp),
						GetStuNotNotifyFromPublishMsgRsp(m_oPublishMsgRsp),
						GetTeaNotifyFromPublishMsgRsp(m_oPublishMsgRsp),
						GetTeaNotNotifyFromPublishMsgRsp(m_oPublishMsgRsp));
			}
		}

	}

	/**
	 * Serves first as the network callback for SendReadRequest and then as the callback for the
	 * database read-state update. The ids are copied from the request into fields so the final
	 * success report can use them.
	 */
	private class SendHadReadCallBack implements
			ProtoBufRequest.CallBackWithReqObj, CommonReq.ICallBack {
		private ISendReadCallBack m_oCallBack;
		private int m_nReqId;
		private int m_nMsgId;
		private int m_nClassId;
		private MsgDefine.enumMsgType m_oMsgType;

		public SendHadReadCallBack(MsgDefine.enumMsgType oMsgType,
				ISendReadCallBack oCallBack) {
			m_oCallBack = oCallBack;
			m_oMsgType = oMsgType;
		}

		@Override
		public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
			if (IsPrepareToQuit() == false) {
				ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oResponse;
				JxTongProto.ErrType oRspErr = oRspInfo.Err();
				// On Err_OK the read state is written to the database with this object as
				// callback; the caller hears success only in OnComplete.
				if (oRspErr == JxTongProto.ErrType.Err_OK) {
					SendReadRequest oSendReadReq = (SendReadRequest) oReq;
					m_nMsgId = oSendReadReq.MsgId();
					m_nClassId = oSendReadReq.ClassId();
					m_nReqId = oSendReadReq.RequestId();
					UpdateMsgReadStateToDb(oSendReadReq.ClassId(),
							oSendReadReq.MsgId(), m_oMsgType, this);
				} else if (oRspErr == JxTongProto.ErrType.Err_TokenErr) {
					SendReadRequest oSendReadReq = (SendReadRequest) oReq;
					NotifySendReadResult(
							ISendReadCallBack.enumSendReadResult.SendRead_fail_with_invalidtoken,
							oSendReadReq);
				} else {
					// Server errors other than OK and token produce no callback to the caller.
					assert (false);
				}
			}
			return true;
		}

		/**
		 * Returns false without calling the caller.
		 */
		@Override
		public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
			assert (false);
			return false;
		}

		@Override
		public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
			if (IsPrepareToQuit() == false) {
				SendReadRequest oSendReadReq = (SendReadRequest) oReq;
				NotifySendReadResult(
						ISendReadCallBack.enumSendReadResult.SendRead_fail_with_network,
						oSendReadReq);
			}
			return true;
		}

		/**
		 * Failure results use the request's own ids, while success uses the ids copied into
		 * fields.
		 */
		void NotifySendReadResult(ISendReadCallBack.enumSendReadResult oResult,
				SendReadRequest oSendReadReq) {
			ISendReadCallBack oCallBack = m_oCallBack;
			oCallBack.OnSendReadResult(oSendReadReq.RequestId(),
					oSendReadReq.ClassId(), oSendReadReq.MsgId(), m_oMsgType,
					oResult);
		}

		/**
		 * Converts the enum type to the protocol code and marks the message read for this account;
		 * a failed post is logged and no completion follows.
		 */
		private void UpdateMsgReadStateToDb(int nClassId, int nMsgId,
				MsgDefine.enumMsgType oMsgType, CommonReq.ICallBack oDbCallBack) {
			int nReqId = ReqIdGenerator.GetInstance().GenReqId();
			int nMsgType = MsgDefine.ConvertToMsgTypeOfProtocol(oMsgType);
			UpdateMsgReadStateDbReq oDbReq = new UpdateMsgReadStateDbReq(nReqId,
					oDbCallBack, nMsgId, true, nClassId,
					nMsgType, m_oAccountInfo.AccountId());
			if (DbReqMgr.GetInstance().PostRequest(oDbReq) == false) {
				assert (false);
				Log.e(MSGHELPER_TAG,
						"UpdateMsgReadStateToDb post dbreq fail");
			}
		}

		/**
		 * Reports SendRead_suc whenever the database request completes; its IsSuc result is not
		 * checked.
		 */
		@Override
		public void OnComplete(CommonReq oReq) {
			if (IsPrepareToQuit() == false) {
				m_oCallBack.OnSendReadResult(m_nReqId, m_nClassId, m_nMsgId,
						m_oMsgType,
						ISendReadCallBack.enumSendReadResult.SendRead_suc);
			}
		}
	}

	/**
	 * Chains a server detail fetch into a database store. On Err_OK it stores the detail and
	 * reports GET_SUC in OnComplete, while other errors and network failures report at once with
	 * null data.
	 */
	private class GetMsgDetailCallBack implements
			ProtoBufRequest.CallBackWithReqObj, CommonReq.ICallBack {
		private IGetMsgDetailCallBack m_oCallBack;
		int m_nGetReqId;
		int m_nMsgId;
		int m_nClassId;

		public GetMsgDetailCallBack(IGetMsgDetailCallBack oCallBack,
				int nGetReqId, int nMsgId, int nClassId) {
			m_oCallBack = oCallBack;
			m_nGetReqId = nGetReqId;
			m_nMsgId = nMsgId;
			m_nClassId = nClassId;
		}

		@Override
		public boolean OnRequestSuc(ProtoBufRequest oReq, Object oResponse) {
			if (IsPrepareToQuit() == false) {
				ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oResponse;
				JxTongProto.ErrType oRspErr = oRspInfo.Err();
				GetMsgDetailRequest oGetMsgDetailReq = (GetMsgDetailRequest) oReq;
				if (oRspErr == JxTongProto.ErrType.Err_OK) {
					JxTongProto.GetMsgDetailRsp oRsp = (JxTongProto.GetMsgDetailRsp) oRspInfo
							.RspContentObject();
					Async_RecordMsgDetail(oRsp.getODetail(),
							oGetMsgDetailReq.ClassId(), this);
				} else if (oRspErr == JxTongProto.ErrType.Err_NotFound) {
					NotifyGetMsgDetailResult(
							IGetMsgDetailCallBack.enumGetMsgDetailResult.GET_FAIL_WITH_NOTFOUND,
							null);
				} else if (oRspErr == JxTongProto.ErrType.Err_TokenErr) {
					NotifyGetMsgDetailResult(
							IGetMsgDetailCallBack.enumGetMsgDetailResult.GET_FAIL_WITH_INVALIDTOKEN,
							null);
				} else {
					Log.e(MSGHELPER_TAG, "Get MsgDetail, invalid rsp err "
							+ oRspErr);
					assert (false);
					NotifyGetMsgDetailResult(
							IGetMsgDetailCallBack.enumGetMsgDetailResult.GET_FAIL_WITH_OTHER,
							null);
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
			if (IsPrepareToQuit() == false) {
				NotifyGetMsgDetailResult(
						IGetMsgDetailCallBack.enumGetMsgDetailResult.GET_FAIL_WITH_NETWORK,
						null);
			}
			return true;
		}

		private void NotifyGetMsgDetailResult(
				IGetMsgDetailCallBack.enumGetMsgDetailResult oResult,
				MsgDetailData oMsgDetailData) {
			// Class id 0 identifies common discussion, which uses its own callback method without
			// a class id.
			if (m_nClassId == 0) {
				m_oCallBack.OnGetCommonDiscussMsgDetailResult(m_nGetReqId,
						m_nMsgId, oResult, oMsgDetailData);
			} else {
				m_oCallBack.OnGetMsgDetailResult(m_nGetReqId, m_nMsgId,
						m_nClassId, oResult, oMsgDetailData);
			}
		}

		/**
		 * Takes the first element of the stored list, which is the single detail added in
		 * Async_RecordMsgDetail.
		 */
		@Override
		public void OnComplete(CommonReq oReq) {
			if (IsPrepareToQuit() == false) {
				ReplaceMsgDetailDbReq oDbReq = (ReplaceMsgDetailDbReq) oReq;
				MsgDetailData oMsgDetailData = (MsgDetailData) oDbReq.ArrMsgDetailData().get(0);
				NotifyGetMsgDetailResult(
						IGetMsgDetailCallBack.enumGetMsgDetailResult.GET_SUC,
						oMsgDetailData);
			}
		}
	}

	/**
	 * Dispatches by the command the database request was built with, echoing its inputs and the
	 * rows read back to the caller; success of the read is only asserted.
	 */
	private class QueryMsgCallBack implements CommonReq.ICallBack {
		private IMsgReadCallBack m_oCallBack;

		public QueryMsgCallBack(IMsgReadCallBack oCallBack) {
			m_oCallBack = oCallBack;
		}

		public void OnComplete(CommonReq oReq) {
			if (IsPrepareToQuit() == false) {
				GetMsgDbReq oDbReq = (GetMsgDbReq) oReq;
				assert oDbReq.IsSuc();
				if (oDbReq.ReqCommand() == GetMsgDbReq.enumCommand.COMMAND_GET_MSG_WITH_TAILMSGID) {
					m_oCallBack.OnQueryMsgWithTailMsgIdComplete(
							oDbReq.ReqId(),
							oDbReq.TailMsgIdOfInput(),
							oDbReq.CntToQueryFromTailOrderOfInput(),
							oDbReq.ClassId(),
							GetMsgTypeOfQuery(oDbReq.MsgType()),
							oDbReq.AccountId(), 
							oDbReq.GetMsgArr());
				} else if (oDbReq.ReqCommand() == GetMsgDbReq.enumCommand.COMMAND_GET_MSG_WIHT_TIME) {
					m_oCallBack.OnQueryMsgWithTimeComplete(
							oDbReq.ReqId(),
							oDbReq.MsgTimeStartOfInput(),
							oDbReq.MsgTimeEndOfInput(),
							oDbReq.ClassId(), 
							GetMsgTypeOfQuery(oDbReq.MsgType()), 
							oDbReq.AccountId(), 
							oDbReq.GetMsgArr());
				} else
					assert (false);
			}
		}
	}

	/**
	 * Unlike the other callbacks, this one does not check IsPrepareToQuit, so it reports even
	 * while quitting. A non-zero class id goes to OnQueryComplete, and 0 to the common-discussion
	 * method.
	 */
	private class QueryMsgDetailCallBack implements CommonReq.ICallBack {
		private IQueryMsgDetailCallBack m_oCallBack;

		public QueryMsgDetailCallBack(IQueryMsgDetailCallBack oCallBack) {
			m_oCallBack = oCallBack;
		}

		@Override
		public void OnComplete(CommonReq oReq) {
			GetMsgDetailDbReq oDbReq = (GetMsgDetailDbReq) oReq;
			if (oDbReq.ClassId() != 0) {
				m_oCallBack.OnQueryComplete(oDbReq.ReqId(), oDbReq.ClassId(),
						oDbReq.MsgId(), oDbReq.MsgDetail());
			} else {
				m_oCallBack.OnQueryFromCommonDiscussComplete(oDbReq.ReqId(),
						oDbReq.MsgId(), oDbReq.MsgDetail());
			}

		}
	}

	/**
	 * Created lazily by GetSetOfIMsgObserver, so read it only through that getter.
	 */
	private HashSet<IMsgObserver> m_oSetMsgObserver;
	// 各个班级各类型消息的尾部消息编号（可查询到的最新的消息）
	private HashMap<Integer, Integer> m_oMapTailMsgIdOfHw;
	private HashMap<Integer, Integer> m_oMapTailMsgIdOfNotify;
	private HashMap<Integer, Integer> m_oMapTailMsgIdOfClassDiscuss;
	/**
	 * Starts at 0, unlike the per-class maps, which report -1 for a missing class.
	 */
	private int m_nCommonDiscussTailMsgId;

	// 各个班级各类型消息的上次消息时间
	private HashMap<Integer, Integer> m_oMapLastHomeWorkMsgTime;
	private HashMap<Integer, Integer> m_oMapLastNotifyMsgTime;
	private HashMap<Integer, Integer> m_oMapLastClassDiscussMsgTime;
	/**
	 * Starts at 0 and is read directly by GetLastMsgTime for type 4, so an incremental fetch
	 * before loading asks from time 1.
	 */
	private int m_nLastCommonDiscussTime;

	// 表示初始化时各类型的上次消息时间以及尾部消息编号是否已获取
	private boolean m_bHadPrepareLHWTimeOfCR = false;
	private boolean m_bHadPrepareLNTimeOfCR = false;
	private boolean m_bHadPrepareLClassDiscussTimeOfCR = false;
	private boolean m_bHadPrepareLCommonDiscussTimeOfCR = false;
	private boolean m_bHadPrepareHwToOfCR = false;
	private boolean m_bHadPrepareNToOfCR = false;
	private boolean m_bHadPrepareClassDiscussToOfCR = false;
	private boolean m_bHadPrepareCommonDiscussToOfCR = false;

	private final int MAX_MSG_TIME = Integer.MAX_VALUE;

	/**
	 * Fetches second-level replies under a root discussion within a time window. The UI callback
	 * travels on the request and is reached from the anonymous network callback, so this helper
	 * keeps no state for it.
	 */
	public int Async_GetDiscussDetailReplyList(int nMsgid, int nClassId,
			int nRoot_discussid, int nFrom_time, int nTo_time,
			final IGetMoreSecondLevelDiscuss oCallBack) {
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		GetDiscussDetailReplyList oReq = new GetDiscussDetailReplyList(
				nReqId,
				new ProtoBufRequest.CallBackWithReqObj() {

					@Override
					public boolean OnRequestSuc(ProtoBufRequest oReq,
							Object oResponse) {

						GetDiscussDetailReplyList m_oReq = (GetDiscussDetailReplyList) oReq;
						ReqBaseOfJiaXiaoTong.RspInfoOfMsg m_oRsp = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oResponse;

						if (JxTongProto.ErrType.Err_OK == m_oRsp.Err()) {
							JxTongProto.GetMoreSecondLevelDiscussRsp oRsp = (JxTongProto.GetMoreSecondLevelDiscussRsp) m_oRsp
									.RspContentObject();
							ArrayList<ReplyInfoData> oArr = null;
							// The protobuf getter for a repeated field returns a list, so an empty
							// reply list gives OnGetSuccess an empty ArrayList.
							if(oRsp.getDiscussListList() != null)
							{
								oArr = new ArrayList<ReplyInfoData>();
								for (JxTongProto.ReplyInfo info : oRsp.getDiscussListList()) {
									ReplyInfoData data = new ReplyInfoData(info);
									oArr.add(data);
								}
							}

							m_oReq.GetUiCallBack().OnGetSuccess(oArr);
							return true;
						}
						// A non-OK server error returns false without calling the UI callback.
						return false;
					}

					@Override
					public boolean OnRequestRspInvalid(ProtoBufRequest oReq) {
						GetDiscussDetailReplyList m_oReq = (GetDiscussDetailReplyList) oReq;
						// Invalid responses and network failures both report OnGetFailed with the
						// request id, and both return false.
						m_oReq.GetUiCallBack().OnGetFailed(m_oReq.RequestId());
						return false;
					}

					@Override
					public boolean OnRequestNetworkFail(ProtoBufRequest oReq) {
						GetDiscussDetailReplyList m_oReq = (GetDiscussDetailReplyList) oReq;
						m_oReq.GetUiCallBack().OnGetFailed(m_oReq.RequestId());
						return false;
					}
				}, m_oAccountInfo.Token(), nMsgid, nClassId, nRoot_discussid,
				nFrom_time, nTo_time, oCallBack);
		if (RequestMgr.GetInstance().PostRequest(oReq) == false) {
			Log.e(MSGHELPER_TAG, "RequestMgr Post GetDiscussDetailReplyList fail");
			nReqId = ReqIdGenerator.INVALID_REQ_ID;
		}
		return nReqId;
	}
}
