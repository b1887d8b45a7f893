/*
 * Gives one logged-in account a single entry point to city, area, school and class lookups, class
 * membership, courses, messages, replies, system notices, profile, password and feedback, by
 * handing each call to a helper object. Each helper is created on first use and kept, and they
 * share one AccountInfo, one AccountReadyStateProxy, one RoleMgr and one MemberHelper, so state
 * set through one helper is seen by the others through these shared objects. PreapreToStart starts
 * a background Timer whose ticks are posted to this object's Handler. handleMessage then, once the
 * init helper reports ready, re-inits the account and, on counted ticks, fetches reply and class
 * messages for the roles. Quit raises a flag and cancels the timer, and a later StartPollTimer can
 * resume polling.
 */
package com.midero.homeschool.AccountCenter;

import android.os.Handler;
import android.os.Message;

import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.classRelated.AreaSearcher;
import com.midero.homeschool.classRelated.BaseClassInfo;
import com.midero.homeschool.classRelated.CitySearcher;
import com.midero.homeschool.classRelated.ClassInfo;
import com.midero.homeschool.classRelated.ClassInfoHelper;
import com.midero.homeschool.classRelated.ClassSearcher;
import com.midero.homeschool.classRelated.IAreaSearcherAsnycCallBack;
import com.midero.homeschool.classRelated.ICitySearcherAsyncCallBack;
import com.midero.homeschool.classRelated.IClassInfoHelperAsnycCallBack;
import com.midero.homeschool.classRelated.IClassSearcheAsyncCallBack;
import com.midero.homeschool.classRelated.ISchoolSearcherAsnycCallBack;
import com.midero.homeschool.classRelated.MultiLangStringUnit;
import com.midero.homeschool.classRelated.School;
import com.midero.homeschool.classRelated.SchoolSearcher;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.homeschool.define.MsgDefine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Account implements Handler.Callback
{
	/**
	 * Ten seconds in milliseconds; StartPollTimer does not read it.
	 */
	private final long SHORT_TIMER_INTERVAL = 10 * 1000;
	/**
	 * Two minutes in milliseconds (2 * 60 * 1000 = 120000), the period StartPollTimer gives the
	 * poll timer.
	 */
	private final long LONG_TIMER_INTERVAL =2*60*1000;
	/**
	 * Holds the poll period in milliseconds; 0 until StartPollTimer copies LONG_TIMER_INTERVAL
	 * into it.
	 */
	private long TIMER_INTERVAL=0;
	/**
	 * The Message.what code that the timer task posts and handleMessage switches on.
	 */
	private final int MSG_POLL_TIMER = 1;
	/**
	 * Number of counted poll ticks between fetches of reply-to-me and system notice messages;
	 * m_nLeftNumOfTimeToPollMyReplyMsg is reset to it after each fetch.
	 */
	private final int NUM_OF_TIME_TO_POLL_MYREPLYMSG = 2;
	/**
	 * Number of counted poll ticks between fetches of class homework, notify and discuss messages
	 * and common discussions; m_nLeftNumOfTimeToPollMsg is reset to it after each fetch.
	 */
	private final int NUM_OF_TIME_TO_POOL_MSG = 4;
	private final String ACCOUNT_TAG = GlobalDefine.HOME_SCHOOL_TAG
			+ ".Account";
	
	/**
	 * The account's identity and token; every helper gets this same instance, so SetToken updates
	 * what all of them see.
	 */
	private AccountInfo m_oAccountInfo = null;
	private CitySearcher m_oCitySearcher = null;
	private AreaSearcher m_oAreaSearcher = null;
	private SchoolSearcher m_oSchoolSearcher = null;
	private ClassSearcher m_oClassSearcher = null;
	private ClassInfoHelper m_oClassHelper = null;
	private JoinClassHelper m_oJoinClassHelper = null;
	private MyReplyMsgHelper m_oMyReplyMsgHelper = null;
	private CreateClassHelper m_oCreateClassHelper = null;
	private ProcessJoinReqHelper m_oProcessJoinReqHelper = null;
	private MemberHelper m_oMemberHelper = null;
	private AccountReadyStateProxy m_oReadyProxy = null;
	private RoleMgr m_oRoleMgr = null;
	private MsgHelper m_oMsgHelper = null;
	private UserInfoHelper m_oUserInfoHelper = null;
	private PwdHelper m_oPwdHelper = null;
	private FeedBackHelper m_oFeedBackHelper = null;
	private CourseHelper m_oCourseHelper = null;
	/**
	 * Non-null only while polling is running; StartPollTimer uses it to avoid scheduling a second
	 * timer, and StopTimer nulls it.
	 */
	private Timer m_oTimerOfPoll = null;
	/**
	 * Bound to this object as its Handler.Callback, so the timer's posted messages are handled in
	 * handleMessage on the handler's thread instead of on the Timer thread.
	 */
	private Handler m_oHandler = null;
	/**
	 * Counted ticks left before the next reply message fetch. It starts at 2 to match
	 * NUM_OF_TIME_TO_POLL_MYREPLYMSG and is not reset by StartPollTimer, so a count in progress
	 * carries over a Quit and restart.
	 */
	private int m_nLeftNumOfTimeToPollMyReplyMsg = 2;
	/**
	 * Counted ticks left before the next class message fetch. It starts at 4 to match
	 * NUM_OF_TIME_TO_POOL_MSG and carries over a restart in the same way.
	 */
	private int m_nLeftNumOfTimeToPollMsg = 4;
	/**
	 * Set by Quit and checked first in HandlePollTimerTimeOut, because a tick message already
	 * posted to the handler before the timer was cancelled would otherwise still run a poll.
	 */
	private boolean m_bPrepareToQuit = false;
	/**
	 * Passed to AccountInitHelper when GetAccountInitHelper first builds it. CreateAccountByLogin
	 * sets it before returning the account, so the helper is built with the right value.
	 */
	private boolean m_bCreatedByLogin = false;
	private AccountInitHelper m_oInitHelper = null;
	
	/**
	 * new Handler(this) binds to the Looper of the thread running this constructor, so the account
	 * must be created on a thread that has one, and every poll tick is handled on that thread.
	 */
	private Account(AccountInfo oInfo)
	{
		m_oAccountInfo = oInfo;
		m_oHandler = new Handler(this);
	}

	/**
	 * Builds a fresh AccountInfo from phone and id with no name, male gender, NO_ICON_ID and a
	 * null last argument, then stores the token in it.
	 */
	private Account(String strPhone, String strToken, int nAccountId)
	{
		m_oAccountInfo = new AccountInfo(strPhone, nAccountId, null,
				AccountInfo.enumGenderType.type_male,
				AccountInfo.NO_ICON_ID, null);
		m_oAccountInfo.SetToken(strToken);
		m_oHandler = new Handler(this);
	}

	/**
	 * Sets m_bCreatedByLogin right after construction, before any helper exists, so the later
	 * AccountInitHelper is created knowing the account came from a login.
	 */
	public static Account CreateAccountByLogin(AccountInfo oInfo)
	{	
		Account oAccount = new Account(oInfo);
		oAccount.m_bCreatedByLogin=true;
		return oAccount;
	}

	/**
	 * Leaves m_bCreatedByLogin false, which AccountInitHelper receives when it is built.
	 */
	public static Account CreateAccountByLoadFromDb(AccountInfo oInfo)
	{
		Account oAccount = new Account(oInfo);
		return oAccount;
	}

	public AccountInfo AccountInfo()
	{
		return m_oAccountInfo;
	}
	
	/**
	 * Writes through to the shared AccountInfo and always reports true.
	 */
	public boolean SetToken(String strToken)
	{
		m_oAccountInfo.SetToken(strToken);
		return true;
	}

	public String Token()
	{
		return m_oAccountInfo.Token();
	}

	public String PhoneNum()
	{
		return m_oAccountInfo.AccountPhone();
	}

	public int AccountId()
	{
		return m_oAccountInfo.AccountId();
	}

	/**
	 * Schedules the timer with zero delay, then starts initialisation. When called on the
	 * handler's own thread, the first posted tick cannot be handled until this method returns, so
	 * InitAccount runs first. Ticks that arrive before the init helper reports ready are dropped
	 * without touching the counters.
	 */
	public void PreapreToStart()
	{
		StartPollTimer();
		GetAccountInitHelper().InitAccount();
	}
	
	/**
	 * Only stops polling. The helpers and their state stay in place, and StartPollTimer clears the
	 * flag again.
	 */
	public void Quit()
	{
		m_bPrepareToQuit = true;
		StopTimer();
	}
	
	/**
	 * Calling this before PreapreToStart still builds the init helper and, through it, the reply,
	 * message, role and member helpers and the ready proxy.
	 */
	public boolean IsReady()
	{	
		return GetAccountInitHelper().IsReady();
	}
	
	// City -----------------------------------------
	public boolean Async_GetCitys()
	{
		CitySearcher oCitySearcher = GetCitySearcher();
		return oCitySearcher.Async_GetCitys();
	}

	public void SetCitySearchAsnycCallBack(ICitySearcherAsyncCallBack oCallBack)
	{
		CitySearcher oCitySearcher = GetCitySearcher();
		oCitySearcher.SetAsnycCallBack(oCallBack);
	}
	
	/**
	 * Returns whatever the shared CitySearcher's GetCitys gives for this account.
	 */
	public ArrayList<MultiLangStringUnit> GetCitys()
	{
		CitySearcher oCitySearcher = GetCitySearcher();
		return oCitySearcher.GetCitys();
	}
	
	// Area -------------------------------------------------------
	public boolean Async_GetAreasOfCity(String strCity)
	{
		AreaSearcher oSearcher = GetAreaSearcher();
		return oSearcher.Async_GetAreasOfCity(strCity);
	}
	
	public void SetAreaSearchAsnycCallBack(IAreaSearcherAsnycCallBack oCallBack)
	{
		AreaSearcher oSearcher = GetAreaSearcher();
		oSearcher.SetAsnycCallBack(oCallBack);
	}
	
	public ArrayList<MultiLangStringUnit> GetAreasOfCity(String strCity)
	{
		AreaSearcher oSearcher = GetAreaSearcher();
		return oSearcher.GetAreasOfCity(strCity);
	}
	
	// School -----------------------------------------------------
	public boolean Async_GetSchools(String strCity, String strArea)
	{
		SchoolSearcher oSearcher = GetSchoolSearcher();
		return oSearcher.Async_GetSchools(strCity, strArea);
	}
	
	public void SetSchoolSearchAsnycCallBack(ISchoolSearcherAsnycCallBack oCallBack)
	{
		SchoolSearcher oSearcher = GetSchoolSearcher();
		oSearcher.SetAsnycCallBack(oCallBack);
	}
	
	public ArrayList<School> GetSchools(String strCity, String strArea)
	{
		SchoolSearcher oSearcher = GetSchoolSearcher();
		return oSearcher.GetSchools(strCity, strArea);
	}
	
	// Class--------------------------------------------------------
	public boolean Async_FindClass(int nSchoolId, String strGrade)
	{
		ClassSearcher oSearcher = GetClassSearcher();
		return oSearcher.Async_FindClass(nSchoolId, strGrade);
	}
	
	public void SetClassSearchAsyncCallback(IClassSearcheAsyncCallBack oCallBack)
	{
		ClassSearcher oSearcher = GetClassSearcher();
		oSearcher.SetAsyncCallback(oCallBack);
	}
	
	public ArrayList<BaseClassInfo> GetBaseClassInfo(int nSchoolId, String strGrade)
	{
		ClassSearcher oSearcher = GetClassSearcher();
		return oSearcher.GetBaseClassInfo(nSchoolId, strGrade);
	}
	
	/**
	 * The invite-code and class-id lookups both go through one ClassInfoHelper, so the callback
	 * set with SetClassInfoHelperAsyncCallBack covers both.
	 */
	public boolean Async_GetClassInfoWithICode(String strInviteCode)
	{
		ClassInfoHelper oHelper = GetClassInfoHelper();
		return oHelper.Async_GetClassInfoWithICode(strInviteCode);
	}
	
	public boolean Async_GetClassInfoWithCid(int nCid)
	{
		ClassInfoHelper oHelper = GetClassInfoHelper();
		return oHelper.Async_GetClassInfoWithCid(nCid);
	}
	
	public void SetClassInfoHelperAsyncCallBack(IClassInfoHelperAsnycCallBack oCallBack)
	{
		ClassInfoHelper oHelper = GetClassInfoHelper();
		oHelper.SetAsyncCallBack(oCallBack);
	}
	
	public ClassInfo GetClassInfoWithICode(String strInviteCode)
	{
		ClassInfoHelper oHelper = GetClassInfoHelper();
		return oHelper.GetClassInfoWithICode(strInviteCode);
	}
	
	public ClassInfo GetClassInfoWithCid(int nCid)
	{
		ClassInfoHelper oHelper = GetClassInfoHelper();
		return oHelper.GetClassInfoWithCid(nCid);
	}
	
	// 为了让后代使用者清楚知道，加入可选择既可以作为parent有以为teacher角色加入
	// 所以提供两个接口
	public int Async_JoinClassAsParents(int nClassId, String strMyIs, String strStudent, IJoinClassResultCallBack oCallBack)
	{
		JoinClassHelper oHelper = GetJoinClassHelper();
		return oHelper.Async_JoinClassAsParents(nClassId, strMyIs, strStudent, oCallBack);
	}
	
	public int Async_JoinClassAsTeacher(int nClassId, String strMyIs, String strSubject,String realName, IJoinClassResultCallBack oCallBack)
	{
		JoinClassHelper oHelper = GetJoinClassHelper();
		return oHelper.Async_JoinClassAsTeacher(nClassId, strMyIs, strSubject, realName, oCallBack);
	}
	
	/**
	 * Passes the arguments on in the same order. Creating the helper on first use also builds
	 * RoleMgr and MemberHelper if they are missing, so class creation works against the same role
	 * and member state as the rest of the account.
	 */
	public int Async_CreateClass( String strCity, String strArea, String strSchool, JxTongProto.SCHOOL_TYPE oSchoolType, String strGrade, String strClassName,  int nSchoolId,
			ICreateClassResultCallBack oCallBack){
		CreateClassHelper oHelper = GetCreateClassHelper();
		return oHelper.Async_CreateClass(strCity, strArea, strSchool, oSchoolType, strGrade, strClassName, nSchoolId, oCallBack);
	}
	
	// MyReplyMsg -------------------------------------------
	public int Async_GetMyReplyMsg(int nClassId){
		MyReplyMsgHelper oHelper = GetMyReplyMsgHelper();
		return oHelper.Async_GetMyReplyMsg(nClassId);
	}
	public boolean Async_UpdateSysNotifyDb(ArrayList<SysNotifyMsgInfo> oArr){
		MyReplyMsgHelper oHelper = GetMyReplyMsgHelper();
		return oHelper.Async_UpdateSysNotifyDb(oArr);
	}
	/**
	 * The poll handler calls this, and the notify and discuss fetches below, with the current
	 * role's class and member ids.
	 */
	public int Async_GetClassHomeWorkMsg(int nClassId, int nMemberId){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_GetClassHomeWorkMsg(nClassId, nMemberId);
	}
	
	public int GetHomeWorkTimeFrom(){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.getHomeWorkTimeFrom();
	}
	
	public int GetNotifyTimeFrom(){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.getNotifyTimeFrom();
	}
	
	public int Async_GetClassNotifyMsg(int nClassId, int nMemberId){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_GetClassNotifyMsg(nClassId, nMemberId);
	}
	public int Async_GetClassDiscussMsg(int nClassId, int nMemberId){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_GetClassDiscussMsg(nClassId, nMemberId);
	}
	public int Async_GetCommonDiscussMsg(){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_GetCommonDiscussMsg();
	}
	/**
	 * Despite the Async_ prefix, this forwards to the helper's UpdateMsgLocalReadStateToDb and
	 * returns its result.
	 */
	public int Async_UpdateClassMsgLocalReadState(int nClassId, int nMsgId, MsgDefine.enumMsgType oMsgType)
	{
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.UpdateMsgLocalReadStateToDb(nClassId, nMsgId, oMsgType);
	}
	
	// 针对班级消息才有效
	public int Async_SendHadReadOfMsg(int nClassId,int nMsgId, MsgDefine.enumMsgType oMsgType,ISendReadCallBack oCallBack, int nMemberId)
	{
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_SendHadReadOfMsg(nClassId, nMsgId, oMsgType, oCallBack, nMemberId);
	}
	/**
	 * Observer registration goes to the single MyReplyMsgHelper, the same helper the poll handler
	 * uses for its reply fetches.
	 */
	public void AddReplyToMeMsgObserver(IReplyToMeMsgObserver oObserver){
		MyReplyMsgHelper oHelper=GetMyReplyMsgHelper();
		oHelper.AddReplyToMeMsgObserver(oObserver);
	}
	public void RemoveReplyToMeMsgObserver(IReplyToMeMsgObserver oObserver){
		MyReplyMsgHelper oHelper=GetMyReplyMsgHelper();
		oHelper.RemoveReplyToMeMsgObserver(oObserver);
	}
	public void AddSysNotifyMsgObserver(ISysNotifyMsgObserver oObserver){
		MyReplyMsgHelper oHelper=GetMyReplyMsgHelper();
		oHelper.AddSysNotifyMsgObserver(oObserver);
	}
	public void RemoveSysNotifyMsgObserver(ISysNotifyMsgObserver oObserver){
		MyReplyMsgHelper oHelper=GetMyReplyMsgHelper();
		oHelper.RemoveSysNotifyMsgObserver(oObserver);
	}
	// ProcessJoin
	public int Async_ProcessJoin(int nJoinApplyerId, int nClassId, int nMemberId, boolean bAllowJoin, IProcessJoinResultCallBack oCallBack){
		ProcessJoinReqHelper oHelper = GetProcessJoinReqHelper();
		return oHelper.Async_ProcessJoin(nJoinApplyerId, nClassId, nMemberId, bAllowJoin, oCallBack);
	}
	/**
	 * Every member operation goes through the one MemberHelper that is also shared with the reply,
	 * create-class and init helpers.
	 */
	public int Async_AddStudents(int nClassId, String strStudentName, String strParentPhone, boolean bNeedSendInviteCode, ICMTaskResultCallBack oCallBack){
		MemberHelper oHelper = GetMemberHelper();
		return oHelper.Async_AddStudents(nClassId, strStudentName, strParentPhone, bNeedSendInviteCode, oCallBack);
	}
	public int Async_AddTeacher(int nClassId, String strTeacherName, ArrayList<String> oArrCourses, String strTeacherPhone, boolean bNeedSendInviteCode, boolean bForceAdd, ICMTaskResultCallBack oCallBack){
		MemberHelper oHelper = GetMemberHelper();
		return oHelper.Async_AddTeacher(nClassId, strTeacherName, oArrCourses, strTeacherPhone, bNeedSendInviteCode, bForceAdd, oCallBack);
	}
	
	public int Async_AddClassMembers(int nClassId,ICMTaskResultCallBack oCallBack, ArrayList<ClassMemInfo> oArr, boolean bNeedSendInviteCode){
		MemberHelper oHelper = GetMemberHelper();
		return oHelper.Async_AddClassMembers(nClassId, oCallBack, oArr, bNeedSendInviteCode);
	}
	
	public int Async_DelClassMem(ICMTaskResultCallBack oCallBack,ClassMemInfo oMemInfo){
		MemberHelper oHelper = GetMemberHelper();
		return oHelper.Async_DelClassMem(oCallBack, oMemInfo);
	}
	public int Async_ModifyClassMem(ICMTaskResultCallBack oCallBack,String oldName,ClassMemInfo oNewInfo,int isForceOverWrite){
		MemberHelper oHelper = GetMemberHelper();
		return oHelper.Async_ModifyClassMem(oCallBack, oldName, oNewInfo, isForceOverWrite);
	}
	
	/**
	 * 获取课程表
	 * */
	public int Async_GetCourseScheduleList(int nClassId, ICourseListCallBack oCallBack){
		CourseHelper oHelper = GetCourseHelper();
		return oHelper.Async_GetCourseScheduleList(nClassId, oCallBack);
	}
	/**
	 * 提交课程表
	 * */
	public int Async_UpdateCourseScheduleList(CourseSchedule oCourseSchedule, ICourseListCallBack oCallBack){
		CourseHelper oHelper = GetCourseHelper();
		return oHelper.Async_UpdateCourseScheduleList(oCourseSchedule, oCallBack);
	}
	/**
	 * 从数据库加载课程表
	 * */
	public int Async_QueryCourseScheduleFromLocal(int nClassId, ICourseListCallBack oCallBack){
		CourseHelper oHelper = GetCourseHelper();
		return oHelper.Async_QueryCourseScheduleFromLocal(nClassId, oCallBack);
	}
	/**
	 * 增加课程
	 * */
	public int Async_AddCourse(int nClassId, String strCourse, ICourseCallBack oCallBack){
		CourseHelper oHelper = GetCourseHelper();
		return oHelper.Async_AddCourse(nClassId, strCourse, oCallBack);
	}
	/**
	 * 删除课程
	 * */
	public int Async_DelCourse(int nClassId, String strCourse, ICourseCallBack oCallBack){
		CourseHelper oHelper = GetCourseHelper();
		return oHelper.Async_DelCourse(nClassId, strCourse, oCallBack);
	}
	
	/**
	 * Shorthand for the overload below with CourseHelper.enumCourseType.COURSE_CONFIRMED as the
	 * course type.
	 */
	public int Async_GetClassCourse(int nClassId, ICourseCallBack oCallBack){
		return Async_GetClassCourse(nClassId, CourseHelper.enumCourseType.COURSE_CONFIRMED, oCallBack);
	}
	public int Async_GetClassCourse(int nClassId, CourseHelper.enumCourseType oCourseType, ICourseCallBack oCallBack){
		CourseHelper oHelper = GetCourseHelper();
		return oHelper.Async_GetClassCourse(nClassId, oCourseType, oCallBack);
	}
	/**
	 * 直接返回课程表
	 * */
	public CourseSchedule GetCourseSchedule(int nClassId)
	{
		CourseHelper oHelper = GetCourseHelper();
		return oHelper.GetCourseSchedule(nClassId);		
	}
	
	/**
	 * The poll handler treats a null result here as having no current role and then skips class
	 * message polling.
	 */
	public RoleInfo GetCurRole(){
		RoleMgr oRoleMgr = GetRoleMgr();
		return oRoleMgr.GetCurRole();
	}
	
	/**
	 * The poll handler calls size() on this result directly, so it relies on an empty list rather
	 * than null when there are no roles.
	 */
	public ArrayList<RoleInfo> GetAllRoles(){
		RoleMgr oRoleMgr = GetRoleMgr();
		return oRoleMgr.GetAllRoles();
	}
	
	public RoleInfo GetRoleWithClassId(int nClassId){
		RoleMgr oRoleMgr = GetRoleMgr();
		return oRoleMgr.GetRoleWithClassId(nClassId);
	}
	
	/**
	 * Role changes go through the shared RoleMgr, so the next class message poll uses the role set
	 * here.
	 */
	public int Async_SetCurRole(RoleInfo oRole, IRoleAsyncTaskCallBack oCallBack){
		RoleMgr oRoleMgr = GetRoleMgr();
		return oRoleMgr.Async_SetCurRole(oRole, oCallBack);
	}
	
	public int Async_GetClassMember(int nClassId, ICMTaskResultCallBack oCallBack){
		MemberHelper oHelper = GetMemberHelper();
		return oHelper.Async_GetClassMember(nClassId, oCallBack);
	}
	
	public ArrayList<ClassMemInfo> GetClassMem(int nClassId){
		MemberHelper oHelper = GetMemberHelper();
		return oHelper.GetClassMem(nClassId);
	}
	
	// 发布消息相关的接口
	public int Async_PublisClassDiscussMsg(int nClassId, String strTitle, boolean bNeedResponse, String strContent, int nVisibleType, int nMemberId, 
			ArrayList<Integer> arVisiblePeople, ArrayList<Integer> arVisibleMemberIds, ArrayList<String> arVisibleStudentOfNotJoined, 
			ArrayList<String> arVisibleTeacherOfNotJoined, ArrayList<String> oArrFileUrl, VoiceInfo oVoleUrl, IPublishMsgCallBack oCallBack)
	{
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_PublisClassDiscussMsg(nClassId, strTitle, bNeedResponse, strContent, nVisibleType, arVisiblePeople, arVisibleMemberIds,
				arVisibleStudentOfNotJoined, arVisibleTeacherOfNotJoined, oArrFileUrl, oVoleUrl,nMemberId, oCallBack);
	}
	
	/**
	 * Unlike the discuss publish above, this signature already puts nMemberId after the voice
	 * info, matching the helper.
	 */
	public int Async_PublishClassHomeWorkMsg(int nClassId, String strTitle, boolean bNeedReadStateStatics, String strContent, int nVisibleType, ArrayList<Integer> arVisiblePeople, ArrayList<Integer> arVisibleMemberIds, 
			ArrayList<String> arVisibleStudentOfNotJoined, ArrayList<String> arVisibleTeacherOfNotJoined, ArrayList<String> oArrFileUrl, VoiceInfo oVoleUrl, int nMemberId, IPublishMsgCallBack oCallBack)
	{
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_PublishClassHomeWorkMsg(nClassId, strTitle, bNeedReadStateStatics, strContent, nVisibleType, arVisiblePeople, arVisibleMemberIds, 
				arVisibleStudentOfNotJoined, arVisibleTeacherOfNotJoined, oArrFileUrl, oVoleUrl, nMemberId, oCallBack);
	}
	public int Async_PublishClassNotifyMsg(int nClassId, String strTitle, boolean bNeedReadStateStatics, String strContent, int nVisibleType, ArrayList<Integer> arVisiblePeople, ArrayList<Integer> arVisibleMemberIds, 
			ArrayList<String> arVisibleStudentOfNotJoined, ArrayList<String> arVisibleTeacherOfNotJoined, ArrayList<String> oArrFileUrl, VoiceInfo oVoleUrl, int nMemberId, IPublishMsgCallBack oCallBack)
	{
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_PublishClassNotifyMsg(nClassId, strTitle, bNeedReadStateStatics, strContent, nVisibleType, arVisiblePeople, arVisibleMemberIds, 
				arVisibleStudentOfNotJoined, arVisibleTeacherOfNotJoined, oArrFileUrl, oVoleUrl, nMemberId, oCallBack);
	}
	/**
	 * Common discussions take no class id. The poll handler fetches them only when a current role
	 * exists.
	 */
	public int Async_PublishCommonDiscussMsg(String strTitle,String strContent,ArrayList<String> oArrFileUrl, VoiceInfo oVoleUrl, int nMemberId, IPublishMsgCallBack oCallBack)
	{
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_PublishCommonDiscussMsg(strTitle, strContent, oArrFileUrl, oVoleUrl, nMemberId, oCallBack);
	}
	
	// 如果是回复主贴，nDiscussId==-1;否则为讨论的id
	public int Async_PublishClassReply(int nClassId,int nMsgId,int nDiscussId, String strReplyContent, String strRoleNameReplyTo, int nRoot_discussid, int nMemberId, IPublishReplyCallBack oCallBack)
	{
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_PublishClassReply(nClassId, nMsgId, nDiscussId, strReplyContent, strRoleNameReplyTo,nRoot_discussid, nMemberId, oCallBack);
	}
	/**
	 * Same as the class reply above without a class id, forwarded unchanged to the helper.
	 */
	public int Async_PublishCommonReply(int nMsgId,int nDiscussId,String strReplyContent,String strNameReplyTo,int nRoot_discussid,int nMemberId,IPublishReplyCallBack oCallBack){
		MsgHelper oHelper = GetMsgHelper();
		return oHelper.Async_PublishCommonReply(nMsgId, nDiscussId, strReplyContent, strNameReplyTo, nRoot_discussid, nMemberId, oCallBack);
	}
	
	/**
	 * Profile, phone-change and SMS-code calls share one UserInfoHelper built from the account
	 * info.
	 */
	public int Async_UpdateUserInfo(int nDefaultIconId, String strRealName, JxTongProto.GENDER oGender, String strCustomIconUrl,IUpdateUserInfoCallBack oCallBack){
		UserInfoHelper oHelper = GetUserInfoHelper();
		return oHelper.Async_UpdateUserInfo(nDefaultIconId, strRealName, oGender, strCustomIconUrl, oCallBack);
	}
	public int Async_GetChangPhoneSmsCode(IUpdateUserInfoCallBack oCallBack){
		UserInfoHelper oHelper = GetUserInfoHelper();
		return oHelper.Async_GetChangPhoneSmsCode(oCallBack);
	}
	public int Async_ChangePhone(String strPwd,String strSmsCode,String strNewPhone,IUpdateUserInfoCallBack oCallBack){
		UserInfoHelper oHelper = GetUserInfoHelper();
		return oHelper.Async_ChangePhone(strPwd, strSmsCode, strNewPhone, oCallBack);
	}
	
	/**
	 * Password change and verify share one PwdHelper. Verify takes its account id as an argument
	 * instead of reading it from this account.
	 */
	public int Async_ModifyPwd(String strOldPwd,String strNewPwd,IPwdCallBack oCallBack){
		PwdHelper oHelper = GetPwdHelper();
		return oHelper.Async_ModifyPwd(strOldPwd, strNewPwd, oCallBack);
	}
	
	public int Async_VerifyPwd(int accountId,String password,IPwdCallBack oCallBack){
		PwdHelper oHelper = GetPwdHelper();
		return oHelper.Async_VerifyPwd(accountId, password, oCallBack);
	}

	public int Async_GetMsgDetail(int nClassId,int nMsgId,IGetMsgDetailCallBack oCallBack){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_GetMsgDetail(nClassId, nMsgId, oCallBack);
	}
	public int Async_GetCommonDiscussMsgDetail(int nMsgId,IGetMsgDetailCallBack oCallBack){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_GetCommonDiscussMsgDetail(nMsgId, oCallBack);
	}
	public int Async_QueryHwMsgWithTailMsgId(int nTailMsgId,int nQueryCnt,int nClassId,IMsgReadCallBack oCallBack){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_QueryHwMsgWithTailMsgId(nTailMsgId, nQueryCnt, nClassId,oCallBack);
	}
	public int Async_QueryNotifyMsgWithTailMsgId(int nTailMsgId,int nQueryCnt,int nClassId,IMsgReadCallBack oCallBack){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_QueryNotifyMsgWithTailMsgId(nTailMsgId, nQueryCnt, nClassId,oCallBack);
	}
	public int Async_QueryClassDiscussMsgWithTailMsgId(int nTailMsgId,int nQueryCnt,int nClassId,IMsgReadCallBack oCallBack){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_QueryClassDiscussMsgWithTailMsgId(nTailMsgId, nQueryCnt, nClassId,oCallBack);
	}
	public int Async_QueryCommonDiscussMsgWithTailMsgId(int nTailMsgId,int nQueryCnt,IMsgReadCallBack oCallBack){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_QueryCommonDiscussMsgWithTailMsgId(nTailMsgId, nQueryCnt, oCallBack);
	}
	
	/**
	 * Generic form of the per-type tail-id queries above, with the message type passed as an int.
	 */
	public int Async_QueryClassMsgWithTailMsgId(int nTailMsgId, int nCalssId, int nMsgType, int nQueryCnt,IMsgReadCallBack oCallBack) {
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_QueryClassMsgWithTailMsgId(nTailMsgId,nCalssId, nMsgType,nQueryCnt,oCallBack);
	}
	public int Async_QueryMsgDetail(int nClassId,int nMsgId,IQueryMsgDetailCallBack oCallBack){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_QueryMsgDetail(nClassId, nMsgId, oCallBack);
	}
	public int Async_QueryCommonDiscussMsgDetail(int nMsgId,IQueryMsgDetailCallBack oCallBack){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.Async_QueryCommonDiscussMsgDetail(nMsgId, oCallBack);
	}
	
	/**
	 * System notice queries and read or process-state updates all go through the shared
	 * MyReplyMsgHelper.
	 */
	public int Async_QuerySysNotifyMsg(int nReadStateType,IQuerySysNotifyMsgCallBack oCallBack){
		MyReplyMsgHelper oHelper=GetMyReplyMsgHelper();
		return oHelper.Async_QuerySysNotifyMsg(nReadStateType, oCallBack);
	}
	public int Async_QueryTailSysNotifyMsgId(IQuerySysNotifyMsgCallBack oCallBack){
		MyReplyMsgHelper oHelper=GetMyReplyMsgHelper();
		return oHelper.Async_QueryTailSysNotifyMsgId(oCallBack);
	}
	public int Async_QuerySysNotifyMsgWithTailMsgId(int nTailMsgId,int nCount,IQuerySysNotifyMsgCallBack oCallBack){
		MyReplyMsgHelper oHelper=GetMyReplyMsgHelper();
		return oHelper.Async_QuerySysNotifyMsgWithTailMsgId(nTailMsgId, nCount, oCallBack);
	}
	public int Async_QueryTailReplyToMeMsgId(IQueryReplyToMeCallBack oCallBack){
		MyReplyMsgHelper oHelper=GetMyReplyMsgHelper();
		return oHelper.Async_QueryTailReplyToMeMsgId(oCallBack);
	}
	public int Async_QueryReplyToMeWithTailId(int nTailReplyToMeId,int nCount,IQueryReplyToMeCallBack oCallBack){
		MyReplyMsgHelper oHelper=GetMyReplyMsgHelper();
		return oHelper.Async_QueryReplyToMeWithTailId(nTailReplyToMeId, nCount, oCallBack);
	}
	public int Async_SetReadOfReplyToMeMsg(ArrayList<Integer> oArrReplyInfoId,IReplyToMeMsgSetReadCallBack oCallBack){
		MyReplyMsgHelper oHelper=GetMyReplyMsgHelper();
		return oHelper.Async_SetReadOfReplyToMeMsg(oArrReplyInfoId, oCallBack);
	}
	public int Async_SetReadOfSysNotifyMsg(ArrayList<Integer> oArrMsgId,ISysNotifyMsgSetReadCallBack oCallBack){
		MyReplyMsgHelper oHelper=GetMyReplyMsgHelper();
		return oHelper.Async_SetReadOfSysNotifyMsg(oArrMsgId, oCallBack);
	}
	
	/**
	 * The two lists are passed on together unchanged.
	 */
	public int Async_SetProcessStateOfSysNotifyMsg(ArrayList<Integer> oArrMsgId, ArrayList<Integer> oArrProcessState, ISetSysNotifyMsgProcessStateCallBack oCallBack) {
		MyReplyMsgHelper oHelper=GetMyReplyMsgHelper();
		return oHelper.Async_SetProcessStateOfSysNotifyMsg(oArrMsgId, oArrProcessState, oCallBack);
	}
	
	public int Async_CommitFeedBack(String strFeedBackContent, String strContact, IFeedBackCallBack oCallBack){
		FeedBackHelper oHelper = GetFeedBackHelper();
		return oHelper.Async_CommitFeedBack(strFeedBackContent, strContact, oCallBack);
	}
	
	/**
	 * Registers on the single MsgHelper that the poll handler's class message fetches also use.
	 */
	public void AddMsgObserver(IMsgObserver oObserver){
		MsgHelper oHelper=GetMsgHelper();
		oHelper.AddMsgObserver(oObserver);
	}
	public void RemoveMsgObserver(IMsgObserver oObserver){
		MsgHelper oHelper=GetMsgHelper();
		oHelper.RemoveMsgObserver(oObserver);
	}
	
	public int GetTailMsgIdOfHwMsg(int nClassId){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.GetTailMsgIdOfHwMsg(nClassId);
	}
	public int GetTailMsgIdOfNotifyMsg(int nClassId){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.GetTailMsgIdOfNotifyMsg(nClassId);
	}
	public int GetTailMsgIdOfClassDiscuss(int nClassId){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.GetTailMsgIdOfClassDiscuss(nClassId);
	}
	public int GetTailMsgIdOfCommonDiscuss(){
		MsgHelper oHelper=GetMsgHelper();
		return oHelper.GetTailMsgIdOfCommonDiscuss();
	}
	//-----------------------------------------------------------
	
	private CitySearcher GetCitySearcher()
	{
		if (m_oCitySearcher == null)
		{
			m_oCitySearcher = new CitySearcher(m_oAccountInfo);
		}
		return m_oCitySearcher;
	}

	private AreaSearcher GetAreaSearcher()
	{
		if (m_oAreaSearcher == null)
		{
			m_oAreaSearcher = new AreaSearcher(m_oAccountInfo);
		}
		return m_oAreaSearcher;
	}
	
	private SchoolSearcher GetSchoolSearcher()
	{
		if (m_oSchoolSearcher == null)
		{
			m_oSchoolSearcher = new SchoolSearcher(m_oAccountInfo);
		}
		return m_oSchoolSearcher;
	}
	
	private ClassSearcher GetClassSearcher()
	{
		if (m_oClassSearcher == null)
		{
			m_oClassSearcher = new ClassSearcher(m_oAccountInfo);
		}
		return m_oClassSearcher;
	}
	
	private ClassInfoHelper GetClassInfoHelper()
	{
		if (m_oClassHelper == null)
		{
			m_oClassHelper = new ClassInfoHelper(m_oAccountInfo);
		}
		return m_oClassHelper;
	}
	
	private JoinClassHelper GetJoinClassHelper()
	{
		// Calling GetRoleMgr here creates the shared RoleMgr if needed, so joining and role
		// lookups see the same role list.
		if (m_oJoinClassHelper == null)
		{
			m_oJoinClassHelper = new JoinClassHelper(m_oAccountInfo, GetRoleMgr());
		}
		return m_oJoinClassHelper;
	}
	
	// MyReplyMsg 是按照class来获取的,那么接口必须有一个classId作为参数
	private MyReplyMsgHelper GetMyReplyMsgHelper(){
		// Java evaluates the arguments left to right: GetReadyStateProxy runs first, then
		// GetRoleMgr, which reuses that proxy, then GetMemberHelper, which also reuses it. All
		// three end up sharing one ready proxy.
		if(m_oMyReplyMsgHelper==null){
			m_oMyReplyMsgHelper = new MyReplyMsgHelper(m_oAccountInfo, GetReadyStateProxy(), GetRoleMgr(), GetMemberHelper());
		}
		return m_oMyReplyMsgHelper;
	}
	
	private CreateClassHelper GetCreateClassHelper()
	{
		if (m_oCreateClassHelper == null)
		{
			m_oCreateClassHelper = new CreateClassHelper(m_oAccountInfo, GetRoleMgr(), GetMemberHelper());
		}
		return m_oCreateClassHelper;
	}
	
	private ProcessJoinReqHelper GetProcessJoinReqHelper(){
		if(m_oProcessJoinReqHelper==null){
			m_oProcessJoinReqHelper = new ProcessJoinReqHelper(m_oAccountInfo);
		}
		return m_oProcessJoinReqHelper;
	}

	private MemberHelper GetMemberHelper(){
		if(m_oMemberHelper==null){
			m_oMemberHelper = new MemberHelper(m_oAccountInfo,GetReadyStateProxy());
		}
		return m_oMemberHelper;
	}
	
	private UserInfoHelper GetUserInfoHelper(){
		if(m_oUserInfoHelper==null){
			m_oUserInfoHelper = new UserInfoHelper(m_oAccountInfo);
		}
		return m_oUserInfoHelper;
	}
	
	private PwdHelper GetPwdHelper(){
		if(m_oPwdHelper==null){
			m_oPwdHelper = new PwdHelper(m_oAccountInfo);
		}
		return m_oPwdHelper;
	}
	
	/**
	 * The single ready-state object handed to RoleMgr, MemberHelper, MsgHelper, MyReplyMsgHelper
	 * and AccountInitHelper, so they all report into one shared state.
	 */
	private AccountReadyStateProxy GetReadyStateProxy(){
		if(m_oReadyProxy==null){
			m_oReadyProxy = new AccountReadyStateProxy();
		}
		return m_oReadyProxy;
	}
	private RoleMgr GetRoleMgr(){
		if(m_oRoleMgr==null){
			m_oRoleMgr = new RoleMgr(m_oAccountInfo, GetReadyStateProxy());
		}
		return m_oRoleMgr;
	}
	/**
	 * Built with the shared RoleMgr and ready proxy, creating them first if needed.
	 */
	private MsgHelper GetMsgHelper(){
		if(m_oMsgHelper==null){
			m_oMsgHelper=new MsgHelper(m_oAccountInfo, GetRoleMgr(),GetReadyStateProxy());
		}
		return m_oMsgHelper;
	}
	
	/**
	 * These last-time getters call GetMsgHelper() inline, which has the same effect as the local
	 * variable used in the other message wrappers.
	 */
	public int GetClassHomeWorkMsgLastTime(int classId){
		return GetMsgHelper().GetClassHomeWorkMsgLastTime(classId);
	}
	public int GetClassNotifyMsgLastTime(int classId){
		return GetMsgHelper().GetClassNotifyMsgLastTime(classId);
	}
	public int GetClassDiscussMsgLastTime(int classId){
		return GetMsgHelper().GetClassDiscussMsgLastTime(classId);
	}
	public int GetCommDiscussMsgLastTime(){
		return GetMsgHelper().GetCommonDiscussMsgLastTime();
	}
	
	/**
	 * Building the init helper creates, if not yet present, the reply, message, role and member
	 * helpers and the ready proxy, and passes m_bCreatedByLogin as it stands at that moment.
	 */
	private AccountInitHelper GetAccountInitHelper(){
		if(m_oInitHelper==null){
			m_oInitHelper = new AccountInitHelper(m_oAccountInfo,m_bCreatedByLogin, GetMyReplyMsgHelper(), GetMsgHelper(), GetRoleMgr(),GetMemberHelper(),GetReadyStateProxy());
		}
		return m_oInitHelper;
	}
	
	private FeedBackHelper GetFeedBackHelper(){
		if(m_oFeedBackHelper==null){
			m_oFeedBackHelper = new FeedBackHelper(m_oAccountInfo);
		}
		return m_oFeedBackHelper;
	}
	
	private CourseHelper GetCourseHelper(){
		if(m_oCourseHelper==null){
			m_oCourseHelper = new CourseHelper(m_oAccountInfo);
		}
		return m_oCourseHelper;
	}
	// 开启轮询定时器
	public void StartPollTimer(){
		if(m_oTimerOfPoll==null){
			m_bPrepareToQuit=false;
			m_oTimerOfPoll=new Timer();
			TIMER_INTERVAL=LONG_TIMER_INTERVAL;
			m_oTimerOfPoll.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Message message =new Message();
					message.what=MSG_POLL_TIMER;
					m_oHandler.sendMessage(message);
				}
			}, 0, TIMER_INTERVAL);
		}
	}
	/**
	 * Cancel stops future runs but leaves any tick already sent in the handler's queue, which
	 * m_bPrepareToQuit covers. Nulling the field lets StartPollTimer build a new Timer, since a
	 * cancelled java.util.Timer cannot be scheduled again.
	 */
	private void StopTimer(){
		if(m_oTimerOfPoll!=null){
			m_oTimerOfPoll.cancel();
			m_oTimerOfPoll=null;
		}
	}
	/**
	 * Returning true for every message marks it as handled, so the Handler does not pass it on to
	 * its own handleMessage. Codes other than MSG_POLL_TIMER are dropped.
	 */
	@Override
	public boolean handleMessage(Message oMsg) {
		switch (oMsg.what) {
		case MSG_POLL_TIMER://轮询定时器超时
			HandlePollTimerTimeOut();
			break;
		default:
			break;
		}
		return true;				
	}
	
	/**
	 * Only ticks that get past both early returns count. With 2-minute ticks, the reply counter
	 * goes 2, 1, 0, so it fetches on every second counted tick (about 4 minutes). The class
	 * counter goes 4, 3, 2, 1, 0, so it fetches on every fourth (about 8 minutes). Both fire
	 * together on ticks 4, 8, and so on.
	 */
	private void HandlePollTimerTimeOut(){
		if(m_bPrepareToQuit==true){
			return ;
		}	
		
		// While the account is not ready, the tick returns here before any counter is decremented,
		// so the waiting time does not shorten the next fetch interval.
		if(GetAccountInitHelper().IsReady()==false){
			return ;
		}
		
		// Runs on every counted tick, before either counter is checked.
		GetAccountInitHelper().reInitAccount();
		
		m_nLeftNumOfTimeToPollMyReplyMsg--;
		if(m_nLeftNumOfTimeToPollMyReplyMsg == 0){
			// Fetches once per role, using that role's class id.
			ArrayList<RoleInfo> oArr=GetRoleMgr().GetAllRoles();
			int nCnt=oArr.size();
			for(int nIndex=0;nIndex<nCnt;nIndex++){ 
				RoleInfo oInfo=oArr.get(nIndex);
				Async_GetMyReplyMsg(oInfo.ClassId());
			}
			// With no roles, a single fetch with class id 0 is still made.
			if(nCnt<=0){
				Async_GetMyReplyMsg(0);
			}
			// Reset only after a fetch, so the counter cycles 2, 1, 0, then back to 2.
			m_nLeftNumOfTimeToPollMyReplyMsg= NUM_OF_TIME_TO_POLL_MYREPLYMSG;
		}
		
		m_nLeftNumOfTimeToPollMsg--;
		if(m_nLeftNumOfTimeToPollMsg == 0 ){
			// The counter is reset in both branches, so an account with no current role waits a
			// full four counted ticks before checking again.
			RoleInfo oRole=GetRoleMgr().GetCurRole();
			if(oRole==null){ // 若是没有角色，那么不需要轮询班级消息(作业，讨论和通知)
				m_nLeftNumOfTimeToPollMsg=NUM_OF_TIME_TO_POOL_MSG;
			}else{
				// Homework, notify and discuss fetches all use the current role's class and member
				// ids. The common discussion fetch takes neither.
				Async_GetClassHomeWorkMsg(oRole.ClassId(),oRole.MemberId());
				Async_GetClassNotifyMsg(oRole.ClassId(),oRole.MemberId());
				Async_GetClassDiscussMsg(oRole.ClassId(),oRole.MemberId());
				Async_GetCommonDiscussMsg();
				m_nLeftNumOfTimeToPollMsg=NUM_OF_TIME_TO_POOL_MSG;
			}
		}
	}
	
	/**
	 * Forwards the message type, time range, class and member ids to the helper's
	 * Async_GetMsg_Page and returns nothing to the caller.
	 */
	public void Async_GetPageMessage(int nMsgType, int iGetTimeFrom,int iGetTimeTo, int nClassId, int nMemberId, IGetMessagePageCallBack oCallBack){
		MsgHelper oHelper=GetMsgHelper();
		oHelper.Async_GetMsg_Page(nMsgType, iGetTimeFrom, iGetTimeTo, nClassId,nMemberId);
	}
	
	/**
	 * Passes every argument, including the callback, straight to the helper and returns nothing.
	 */
	public void Async_GetDiscussDetailReplyList(int nMsgid, int nClassId,int nRoot_discussid,int nFrom_time, int nTo_time,IGetMoreSecondLevelDiscuss oCallBack){
		MsgHelper oHelper=GetMsgHelper();
		oHelper.Async_GetDiscussDetailReplyList(nMsgid, nClassId,nRoot_discussid, nFrom_time,nTo_time, oCallBack);
	}
	
}
