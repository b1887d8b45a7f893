/*
 * Base for the class status screens. When the activity is created, it loads the current account.
 * From that account it keeps the roles that have entered a class and the current role. It then
 * registers observers for system notices and replies to the user. Each observer drops null or
 * empty batches and passes the rest to the two abstract receive methods, so subclasses always get
 * at least one message. In onDestroy the observers are removed from the same account that was
 * captured when they were added.
 */
package com.midero.homeschool.leaf.activity.dynamic.status;

import android.os.Bundle;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IReplyToMeMsgObserver;
import com.midero.homeschool.AccountCenter.ISysNotifyMsgObserver;
import com.midero.homeschool.AccountCenter.ReplyToMeInfoData;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.AccountCenter.SysNotifyMsgInfo;
import com.midero.homeschool.base.BaseFragment;

import java.util.ArrayList;

public abstract class FragmentStatusBase extends BaseFragment
{
	protected ArrayList<RoleInfo> mAllReloInfo = new ArrayList<>();
	protected RoleInfo mCurRoleInfo;
	protected Account mAccount;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// This must run before regist_sys_notify, which needs mAccount. Subclasses that call super
		// first can rely on mAccount and mCurRoleInfo after it returns.
		init_data();
		regist_sys_notify();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		remove_sys_notify();
	}
	
	private void init_data()
	{
		mAccount = AccountCenter.GetInstance().GetCurAccount();
		if(mAllReloInfo != null)
			mAllReloInfo.clear();
		// mCurRoleInfo is replaced only when the account has at least one role and a current role.
		// Otherwise it keeps its previous value, which is null on first use.
		if(mAccount != null && mAccount.GetAllRoles() != null && !mAccount.GetAllRoles().isEmpty())
		{
			//已进入班级的角色
			for(RoleInfo oRoleInfo : mAccount.GetAllRoles())
			{
				if( oRoleInfo.HadEnterClass() &&
						mAllReloInfo != null )
				{
					mAllReloInfo.add(oRoleInfo);
				}
			}

			// A null current role leaves the earlier mCurRoleInfo in place rather than clearing
			// it.
			if(mAccount.GetCurRole() != null)
				mCurRoleInfo = mAccount.GetCurRole();
		}
	}
	
	private void regist_sys_notify()
	{
		if(mAccount != null)
		{
			mAccount.AddSysNotifyMsgObserver(mISysNotifyMsgObserver);
			mAccount.AddReplyToMeMsgObserver(mIReplyToMeMsgObserver);
		}
	}

	public void remove_sys_notify()
	{
		if(mAccount != null)
		{
			mAccount.RemoveSysNotifyMsgObserver(mISysNotifyMsgObserver);
			mAccount.RemoveReplyToMeMsgObserver(mIReplyToMeMsgObserver);
		}
	}
	
	public ISysNotifyMsgObserver mISysNotifyMsgObserver = new ISysNotifyMsgObserver() {
		
		@Override
		public void OnGetSysNotifyMsgs(int nClassId,
				ArrayList<SysNotifyMsgInfo> oArrMsg) 
		{
			if(oArrMsg == null || oArrMsg.isEmpty())
				return;
			
			RevicerNewNotify(nClassId, oArrMsg);
		}
	};
	
	private IReplyToMeMsgObserver mIReplyToMeMsgObserver = new IReplyToMeMsgObserver() 
	{
		
		@Override
		public void OnGetReplyToMeMsgs(int nClassId,
				ArrayList<ReplyToMeInfoData> oArrMsg) 
		{
			if(oArrMsg == null || oArrMsg.isEmpty())
				return;
			
			RevicerNewReply(nClassId, oArrMsg);
		}
	};
	
	
	protected abstract void RevicerNewReply(int nClassId, ArrayList<ReplyToMeInfoData> oArrMsg);

	protected abstract void RevicerNewNotify(int nClassId, ArrayList<SysNotifyMsgInfo> oArrMsg);
}
