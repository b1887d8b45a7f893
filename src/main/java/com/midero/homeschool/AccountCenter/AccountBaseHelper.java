/*
 * Holds a quit flag for an account; it starts false and only PrepareToQuit sets it, and nothing
 * shown resets it.
 */
package com.midero.homeschool.AccountCenter;

//账户类的基类,用于控制一些账户中相对底层的行为
public class AccountBaseHelper 
{
	//通过它来区分是否处于退出流程
	//默认情况下，是没有准备把当前账户退出的，只有在真正调用退出流程之前，才会使得这个属性变为true
	private boolean m_bPrepareToQuit=false;
	
	//指定当前账户已经准备进入退出流程了
	public void PrepareToQuit()
	{
		m_bPrepareToQuit=true;
	}
	
	//判断当前账户是否处于准备进入退出流程
	public boolean IsPrepareToQuit()
	{
		return m_bPrepareToQuit;
	}
	
	public AccountBaseHelper()
	{
		
	}
}
