/*
 * Runs the extra setup an account needs after login, such as loading the user's classes and roles;
 * it does not set up AccountCenter itself. InitAccount starts RoleMgr and then polls every 500 ms:
 * a Timer task posts the check held in m_nCurCheckMsg to a Handler, and handleMessage either
 * schedules the next poll or moves to the next stage. Once RoleMgr is ready, the helper either
 * fetches class and role through GetMyClassLogicUtil and polls until its callback sets m_bReady,
 * or sets m_bReady at once. Either way it then stops the timer and starts MsgHelper and
 * MyReplyMsgHelper. IsReady reports true only when m_bReady is set and AccountReadyStateProxy
 * reports every helper ready.
 */
package com.midero.homeschool.AccountCenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.midero.homeschool.define.GlobalDefine;
import com.midero.homeschool.leaf.bean.c_event_change_relo;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 帮助AccountInfo完成登陆之后一些必要的辅助初始化工作/逻辑，譬如获取学生、获取班级信息等。
 * 再强调一遍这个不是用来初始化AccountCenter自身的。
 * */

public class AccountInitHelper extends AccountBaseHelper implements Handler.Callback{

	/**
	 * When true, the class and role fetch runs after RoleMgr is ready; when false, the helper is
	 * marked ready without fetching.
	 */
	boolean m_bInitWithAfterLogin = false ;
	MyReplyMsgHelper m_oMyReplyMsgHelper = null ;
	MsgHelper m_oMsgHelper = null ;
	RoleMgr m_oRoleMgr = null ;
	MemberHelper m_oMemberHelper = null ;
	AccountInfo m_oAccountInfo = null ;
	
	public AccountInitHelper(AccountInfo oInfo,boolean bInitWithAfterLogin,MyReplyMsgHelper oMyReplyMsgHelper,MsgHelper oMsgHelper,RoleMgr oRoleMgr,MemberHelper oMemberHelper,AccountReadyStateProxy oReadyProxy)
	{
		m_oAccountInfo = oInfo ;
		m_bInitWithAfterLogin = bInitWithAfterLogin ;
		this.m_oMyReplyMsgHelper = oMyReplyMsgHelper ;
		this.m_oMsgHelper = oMsgHelper ;
		m_oRoleMgr = oRoleMgr ;
		m_oMemberHelper = oMemberHelper ;
		m_oReadyStateProxy = oReadyProxy ;
		
		// Handler(Callback) binds to the looper of the constructing thread, so each check runs
		// there instead of on the Timer's thread.
		m_oHandler = new Handler(this);
		m_oTimer = new Timer();
	}
	
	
	/**
	 * Set by the fetch callback or by the no-fetch branch; IsReady also needs the proxy's flags.
	 */
	boolean m_bReady = false ;
	public boolean IsReady()
	{
		return m_oReadyStateProxy.AccountReady()&&m_bReady ;
	}
	
	public void InitAccount()
	{
		m_oRoleMgr.PrepareToStart() ;
		// The timer task reads this value when it fires, so changing it redirects the next poll.
		m_nCurCheckMsg = MSG_CHECK_ROLE_MGR_READY ;
		TrigerCheck();
		
		m_oMyReplyMsgHelper.PrepareToStart();
		m_oMemberHelper.PrepareToStart();
	}
	
	public void reInitAccount()
	{
		Async_GetMyClassAndRole();
	}
	
	private GetMyClassLogicUtil m_oGetMyClassLogicUtil = null ;
	/**
	 * Returns false without starting anything while a fetch is in progress, which is shown by a
	 * non-null util. If the util fails to start, it is cleared so a later call can retry.
	 */
	private boolean Async_GetMyClassAndRole()
	{
		boolean bRet = false ;
		if(m_oGetMyClassLogicUtil != null)
		{
			bRet = false ;
		}
		else
		{
			m_oGetMyClassLogicUtil = new GetMyClassLogicUtil(m_oAccountInfo,new HandleGetMyClassCallBack(),m_oRoleMgr);
			bRet = m_oGetMyClassLogicUtil.Async_GetMyClassAndRole() ;
			if(!bRet)
			{
				m_oGetMyClassLogicUtil = null ;
			}
		}
		return bRet ;
	}
	
	private class HandleGetMyClassCallBack implements GetMyClassLogicUtil.IHandleGetMyClassCallBack
	{

		@Override
		public void OnComplete(enumHandleResult oResult) {
			// Set on every result, including failures, so the MSG_CHECK_GETMYCLASSANDROLE_COMPLETE
			// polling ends even when the fetch fails.
			m_bReady = true ;

			if(oResult == enumHandleResult.suc)
			{
				if(m_oGetMyClassLogicUtil.isFirstNewRole())
				{
					EventBus.getDefault().post(new c_event_change_relo(null));
					m_oGetMyClassLogicUtil.setFirstNewRoleFalse();
					
				}
				if(m_oGetMyClassLogicUtil.isDeleteRole())
				{
					c_event_change_relo bean = new c_event_change_relo(null); 
					bean.setDeleteRole();
					EventBus.getDefault().post(bean);
					m_oGetMyClassLogicUtil.setDeleteRoleFalse();
				}
			}
			else if (oResult == enumHandleResult.fail_with_network) {
				Log.e(ACCOUNTINITHELPER_TAG,"AccountInitHelper fail to get MyClass with network");
			}
			else if(oResult == enumHandleResult.fail_with_other)
			{
				Log.e(ACCOUNTINITHELPER_TAG,"AccountInitHelper fail to get MyClass with other resason");
			}
			// Clearing the util lets reInitAccount start a new fetch.
			m_oGetMyClassLogicUtil = null ;
		}
		
	}
	
	private final long TIMER_INTERVAL = 500 ;
	private final int MSG_CHECK_ROLE_MGR_READY = 1 ;
	private final int MSG_CHECK_GETMYCLASSANDROLE_COMPLETE = 2 ;
	private int m_nCurCheckMsg ;

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what)
		{
		case MSG_CHECK_ROLE_MGR_READY:
			if(!m_oRoleMgr.IsReady())
			{
				TrigerCheck() ;
			}
			else
			{
				CheckNextWhenRoleMgrReady() ;
			}
			break ;
		case MSG_CHECK_GETMYCLASSANDROLE_COMPLETE:
			if(!m_bReady)
			{
				TrigerCheck() ;
			}
			else
			{
				// A cancelled java.util.Timer cannot schedule again, so it is dropped and
				// TrigerCheck creates a new one if one is needed.
				m_oTimer.cancel();
				m_oTimer = null ;
				m_oMsgHelper.PrepareToStart();
				m_oMyReplyMsgHelper.PrepareToStart() ;
			}
			break ;
		default:
			break ;
		}
		return true;
	}
	
	
	private void CheckNextWhenRoleMgrReady()
	{
		//RoleMgr就绪后，继续后续的初始化
		if(this.m_bInitWithAfterLogin)
		{
			// If no new fetch starts here because one is already running, polling still waits for
			// that fetch's callback to set m_bReady.
			Async_GetMyClassAndRole();
			m_nCurCheckMsg = MSG_CHECK_GETMYCLASSANDROLE_COMPLETE ;
			TrigerCheck() ;
		}
		else
		{
			m_bReady = true ;
			m_oTimer.cancel();
			m_oTimer = null ;
			m_oMsgHelper.PrepareToStart();
			m_oMyReplyMsgHelper.PrepareToStart();
		}
		
	}
	
	/**
	 * Schedules a single check 500 ms ahead. Each unready check calls this again, which produces
	 * the polling loop.
	 */
	private void TrigerCheck()
	{
		if(m_oTimer == null)
		{
			m_oTimer = new Timer();
		}
		m_oTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				Message oMsg = new Message() ;
				oMsg.what = m_nCurCheckMsg ;
				m_oHandler.sendMessage(oMsg) ;
			}
		}, TIMER_INTERVAL) ;
	}
	
	
	
	
	private Handler 	m_oHandler ;
	private Timer		m_oTimer;
	AccountReadyStateProxy m_oReadyStateProxy ;
	
	
	
	private final String ACCOUNTINITHELPER_TAG = GlobalDefine.HOME_SCHOOL_TAG+".AccountInitHelper" ;
	

}
