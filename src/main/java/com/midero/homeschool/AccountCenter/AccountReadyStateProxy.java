/*
 * Holds one readiness flag per account helper. Each flag is switched on by its own setter and is
 * never cleared, and AccountReady reports true only after all four setters have been called.
 */
package com.midero.homeschool.AccountCenter;

public class AccountReadyStateProxy  {
	
	public void SetMyReplyMsgHelperReady()
	{
		m_bMyReplyMsgHelperReady = true ;
	}
	
	public void SetMsgHelperReady()
	{
		m_bMsgHelperReady = true ;
	}
	
	public void SetRoleMgrReady()
	{
		m_bRoleMgrReady = true ;
	}
	
	public void SetMemberHelperReady()
	{
		m_bMemberHelperReady = true ;
	}
	
	//所有helper都就绪时账号才算就绪
	public boolean AccountReady()
	{
		return m_bMyReplyMsgHelperReady&&m_bMsgHelperReady&&m_bRoleMgrReady&&m_bMemberHelperReady ;
	}
	
	/**
	 * All four flags start false, so AccountReady is false until every helper reports in.
	 */
	private boolean				m_bMyReplyMsgHelperReady		= false ;
	private boolean				m_bMsgHelperReady				= false ;
	private boolean				m_bRoleMgrReady					= false ;
	private boolean 			m_bMemberHelperReady			= false ;
	
}
