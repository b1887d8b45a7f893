/*
 * Hosts the discussion tab: two buttons switch between a class list, held in a child
 * FragmentDiscussClass, and a common tab that only hides that list, while a write button opens the
 * publish screen for whichever tab is current. onActivityCreated runs setup in a fixed order: it
 * reads the account, registers on the EventBus, finds and fills views, wires clicks, attaches the
 * child and loads it. EventBus handlers reload the class list when a class discussion is published
 * and react to role changes. Deleting the current role leads to a confirm dialog and an
 * asynchronous logout that ends on the login screen.
 */
package com.midero.homeschool.leaf.activity.discuss;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.define.MsgDefine;
import com.midero.homeschool.leaf.bean.c_bean_send_public_discuss_comm_and_class;
import com.midero.homeschool.leaf.bean.c_event_change_relo;
import com.midero.homeschool.leaf.dialog.DialogCommConfirm;
import com.midero.homeschool.leaf.interface_ex.i_discuss_callback;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.service.ServiceMessageNotify;
import com.midero.homeschool.user.LoginActivity;

import de.greenrobot.event.EventBus;

public class FragmentTabDiscuss extends BaseFragment implements i_discuss_callback{
	/**
	 * Which tab is active; only tap_class has a fragment behind it.
	 */
	public  enum enum_tap{tap_class, tap_common}
	
	/**
	 * Null until init_fragment runs; refreshData checks for null, but switch_tab_discuss and the
	 * class-discussion event handler use it directly.
	 */
	private FragmentDiscussClass mFragmentDiscussClass;
	
	//tab
	private Button mBtn_class_discuss;
	private Button mBtn_public_discuss;
	/**
	 * Starts on the class tab, matching init_fragment, which shows the class list.
	 */
	private enum_tap mEnum_tap = enum_tap.tap_class;
	
	private Account mAccount;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The account must be read before fill_view, and views found before init_event, because
		// those steps use mAccount and the button fields.
		init_data();
		regist_msg_obs();
		
		init_view();
		fill_view();
		init_event();
		init_fragment();
		refreshData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_discuss_fragment, container, false);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with regist_msg_obs in onActivityCreated; without it the bus would keep calling
		// handlers that touch this fragment's views and child.
		remove_msg_obs();
	}
		
	public void refreshData(){
		// Only the class tab is reloaded, since the common tab shows no list here.
		if(mFragmentDiscussClass!=null && mEnum_tap==enum_tap.tap_class){
			mFragmentDiscussClass.refreshAccount();
			mFragmentDiscussClass.get_message_from_db();
		}
	}

	private void init_data(){
		mAccount = AccountCenter.GetInstance().GetCurAccount();
	}
	
	private void init_fragment(){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// A list restored with the activity is taken again, so no second one is stacked over it.
		mFragmentDiscussClass = (FragmentDiscussClass) getFragmentManager().findFragmentById(R.id.fragment_class);
		if(mFragmentDiscussClass == null){
			mFragmentDiscussClass = new FragmentDiscussClass();
			ft.add(R.id.fragment_class, mFragmentDiscussClass);
		}
		// Set on both new and reused children, so a restored list reports to this instance.
		mFragmentDiscussClass.setCallBack(this);
		ft.show(mFragmentDiscussClass);
		// Allows the commit even after the host's state is saved, at the cost of the change
		// possibly being lost on restore.
		ft.commitAllowingStateLoss();
	}
	private void init_view() {
		mBtn_class_discuss = (Button) getView().findViewById(R.id.btn_class_discuss);
		mBtn_public_discuss = (Button) getView().findViewById(R.id.btn_public_discuss);
	}
	
	private void fill_view(){
		if(mAccount != null) {
			// The write button is hidden when the account has no current role; with no account its
			// visibility is left as the layout sets it.
			if(mAccount.GetCurRole() == null) {
				getView().findViewById(R.id.btn_write_discuss).setVisibility(View.GONE);
			} else {
				getView().findViewById(R.id.btn_write_discuss).setVisibility(View.VISIBLE);
			}
		}
	}

	private void init_event(){
		mBtn_class_discuss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch_tab_discuss(enum_tap.tap_class);
			}
		});
		
		mBtn_public_discuss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch_tab_discuss(enum_tap.tap_common);
			}
		});
		getView().findViewById(R.id.btn_write_discuss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The publish screen follows the current tab: common opens
				// ActivityDiscussCommPublish, class opens ActivityDiscussClassPublish.
				if(mEnum_tap == enum_tap.tap_common){
					c_helper.c_window.show_activity(getActivity(), false, ActivityDiscussCommPublish.class);
				}else{
					c_helper.c_window.show_activity(getActivity(), false, ActivityDiscussClassPublish.class);
				}
			}
		});
	}
	
	private void switch_tab_discuss(enum_tap type){
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
		if(type == enum_tap.tap_class){

			mBtn_class_discuss.setBackgroundResource(R.drawable.control_l_passed);
			mBtn_public_discuss.setBackgroundResource(R.drawable.control_r_nomal);
			// The list is emptied before reloading from the database, so it is rebuilt from
			// scratch each time the class tab is chosen.
			mFragmentDiscussClass.clearMsgInfoList();
			mFragmentDiscussClass.get_message_from_db();
			ft.show(mFragmentDiscussClass);
		}else if(type == enum_tap.tap_common){
			
			mBtn_class_discuss.setBackgroundResource(R.drawable.control_l_noma);
			mBtn_public_discuss.setBackgroundResource(R.drawable.control_r_passed);
			ft.hide(mFragmentDiscussClass);
		}
		ft.commitAllowingStateLoss();
		// Stored after the commit; refreshData and the write button read it.
		mEnum_tap = type;
	}
	
   /**
    * 注册消息
    */
	private void regist_msg_obs(){
		EventBus.getDefault().register(this);
	}
	
	/**
	 * 解除消息
	 */
	private void remove_msg_obs(){
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus picks the onEvent method by parameter type; a published class discussion reloads
	 * the class list from the database.
	 */
	public void onEvent(c_bean_send_public_discuss_comm_and_class bean){
		if(bean.data.GetMsgType()==MsgDefine.enumMsgType.MSG_CLASS_DISCUSS){
			mFragmentDiscussClass.get_message_from_db();
		}else if(bean.data.GetMsgType()==MsgDefine.enumMsgType.MSG_COMMON_DISCUSS){
			
		}
	}
	
	public void onEvent(c_event_change_relo bean){
		// Removing the current role forces a logout prompt; any other role change only
		// re-evaluates the write button's visibility.
		if(bean.isDeleteRole()) {
			//当前角色被删除
			Logout();
		} else {
			fill_view();
		}
	}

	@Override
	public void dipatch_event() {
	}

	@Override
	public void no_data(Class<?> name, boolean b) {
	}
	
	private void Logout(){
		// The logout runs from the dialog's cancel callback, which dismisses the dialog before
		// starting the asynchronous logout.
		new DialogCommConfirm(getActivity(), "提示", "班级身份被删除，需重新登录", new DialogCommConfirm.IDialogCommConfirmCB() {
			
			@Override
			public void ok(Dialog dialog) {
				
			}
			
			@Override
			public void cancel(Dialog dialog) {
				dialog.dismiss();
				AccountCenter.GetInstance().Async_LogoutCurAccount(new LogoutHandler());
			}
		}, true).show();
	}
	
	
	/**
	 * Runs once logout completes: it drops the account, stops the notify service, opens the login
	 * screen and clears notifications, in that order.
	 */
	private class LogoutHandler implements AccountCenter.ILogoutCallBack {

		@Override
		public void OnLogOutComplete() {
			AccountCenter.GetInstance().QuitAccount();
			stopService();
			cancelNotification();
		}

	}
	
	private void stopService(){
		// The static flag is set before the stop request is sent.
		ServiceMessageNotify.STOP_SERVICE = true;
		getActivity().stopService(new Intent(getActivity(), ServiceMessageNotify.class));
		
		c_helper.c_window.show_activity(getActivity(), true, LoginActivity.class);
	}
	
	private void cancelNotification(){
		NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted.
		notificationManager.cancelAll();
	}

}
