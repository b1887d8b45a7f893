/*
 * Shows one of three child status fragments, picked by the current account's role: no role,
 * teacher, or father. init_fragment maps each state to a fragment class, and switch_status reuses
 * a child found by tag or builds one by reflection, hiding the previous one. An EventBus
 * role-change event rebuilds the view by removing the current child, re-reading the account and
 * showing again. A deleted-role event instead opens a confirm dialog whose cancel action logs out,
 * stops the notify service, opens LoginActivity and clears notifications.
 */
package com.midero.homeschool.leaf.activity.dynamic;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.leaf.activity.dynamic.status.FragmentStatusBase;
import com.midero.homeschool.leaf.activity.dynamic.status.FragmentStatusFather;
import com.midero.homeschool.leaf.activity.dynamic.status.FragmentStatusNoRelo;
import com.midero.homeschool.leaf.activity.dynamic.status.FragmentStatusTeacher;
import com.midero.homeschool.leaf.bean.c_event_change_relo;
import com.midero.homeschool.leaf.dialog.DialogCommConfirm;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.service.ServiceMessageNotify;
import com.midero.homeschool.user.LoginActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentTabDynamic extends BaseFragment
{
	/**
	 * Classes are instantiated with newInstance, so each needs an accessible no-argument
	 * constructor.
	 */
	private HashMap<c_enum_status, Class<? extends FragmentStatusBase>> mStatusHashmap;
	private FragmentStatusBase mCureentStatus;
	private enum c_enum_status
	{
		no_relo, had_relo_teacher, had_relo_father
	}

	private ArrayList<RoleInfo> mAllReloInfo;
	private RoleInfo mCurRoleInfo;
	private Account mAccount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_dynamic_status, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		create();

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rebuilds only when no child is current, for example after switch_status failed to
		// instantiate one.
		if (mCureentStatus==null)
		{
			create();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		un_regist_event_bus();

	}

	private void reigist_event_bus()
	{
		EventBus.getDefault().register(this);
	}

	private void un_regist_event_bus()
	{
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called by EventBus through its onEvent naming rule for c_event_change_relo posts, after
	 * create has registered this fragment.
	 */
	public void onEvent(c_event_change_relo bean)
	{
		if (bean.isDeleteRole())
		{
			Logout();
		}
		else
		{
			init_show();
		}

	}

	private void Logout()
	{
		// Only the cancel callback acts: it dismisses the dialog and starts the logout; ok does
		// nothing.
		new DialogCommConfirm(getActivity(), "提示", "您的一个身份已经被删除", new DialogCommConfirm.IDialogCommConfirmCB()
		{

			@Override
			public void ok(Dialog dialog)
			{
				 
			}

			@Override
			public void cancel(Dialog dialog)
			{
				dialog.dismiss();
				AccountCenter.GetInstance().Async_LogoutCurAccount(new LogoutHandler());
			}
		}, true).show();
	}

	private class LogoutHandler implements AccountCenter.ILogoutCallBack
	{

		@Override
		public void OnLogOutComplete()
		{
			// Runs once the asynchronous logout finishes, then stops the service and clears
			// notifications.
			AccountCenter.GetInstance().QuitAccount();
			stopService();
			cancelNotification();
		}

	}

	private void create()
	{
		// Registration comes first so role events are received; the class map must exist before
		// init_show calls switch_status.
		reigist_event_bus();
		init_fragment();
		init_show();
	}

	private void init_show()
	{
		init_data();
		show_status();
	}

	private void init_data()
	{
		// Removes the old child so the new role's fragment is built fresh rather than found by
		// tag.
		if (mCureentStatus!=null)
		{
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.remove(mCureentStatus);
			ft.commitAllowingStateLoss();
			// Done at once, so that switch_status does not find the removed fragment by its tag.
			getActivity().getSupportFragmentManager().executePendingTransactions();
			mCureentStatus = null;
		}
	
		mAccount = AccountCenter.GetInstance().GetCurAccount();
		// Without an account the role fields keep their old values, but show_status still picks
		// no_relo because it checks mAccount.
		if (mAccount != null)
		{
			mAllReloInfo = mAccount.GetAllRoles();
			mCurRoleInfo = mAccount.GetCurRole();
		}
	}

	private void init_fragment()
	{
		mStatusHashmap = new HashMap<c_enum_status, Class<? extends FragmentStatusBase>>();
		mStatusHashmap.put(c_enum_status.no_relo, FragmentStatusNoRelo.class);
		mStatusHashmap.put(c_enum_status.had_relo_teacher, FragmentStatusTeacher.class);
		mStatusHashmap.put(c_enum_status.had_relo_father, FragmentStatusFather.class);
	}

	private void show_status()
	{
		if (mAccount != null && mCurRoleInfo != null)
		{
			// Every role other than father gets the teacher view.
			if (mCurRoleInfo.RoleType() == JxTongProto.RoleType.ROLETYPE_FATHER)
			{
				switch_status(c_enum_status.had_relo_father);
			}
			else
			{
				switch_status(c_enum_status.had_relo_teacher);
			}
		}
		else
		{
			switch_status(c_enum_status.no_relo);
		}
	}

	private void switch_status(c_enum_status enumstatus)
	{
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		// Children are tagged with the enum name, so an earlier child of the same state is shown
		// again instead of recreated.
		FragmentStatusBase fragment = (FragmentStatusBase) getActivity().getSupportFragmentManager().findFragmentByTag(
				enumstatus.name());

		if (mCureentStatus != null)
		{
			ft.hide(mCureentStatus);
		}
		if (fragment == null)
		{
			try
			{
				Class<? extends FragmentStatusBase> class_x = mStatusHashmap.get(enumstatus);
				// If instantiation throws, fragment stays null and mCureentStatus becomes null,
				// which lets onResume retry.
				fragment = class_x.newInstance();
				if (enumstatus == c_enum_status.no_relo)
				{
				}
				else if (enumstatus == c_enum_status.had_relo_teacher)
				{

				}
				else if (enumstatus == c_enum_status.had_relo_father)
				{

				}

				ft.add(R.id.fragment, fragment, enumstatus.name());
			}
			catch (java.lang.InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}

		}
		else
		{
			ft.show(fragment);
		}
		mCureentStatus = fragment;
		// Allows the commit even after the activity's state has been saved.
		ft.commitAllowingStateLoss();
	}

	private void stopService()
	{
		// The static flag is set before the service is stopped; LoginActivity is then opened
		// through c_helper.
		ServiceMessageNotify.STOP_SERVICE = true;
		getActivity().stopService(new Intent(getActivity(), ServiceMessageNotify.class));
		c_helper.c_window.show_activity(getActivity(), true, LoginActivity.class);
	}

	private void cancelNotification()
	{
		NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted.
		notificationManager.cancelAll();
	}
}
