/*
 * Top-left popup that lists the user's roles and lets them switch the current role or open role
 * management. The caller hands in the role list and current role through set_all_roleinfo before
 * showing. init_view builds the adapter from them, and init_event adds a footer, sets the adapter
 * and handles clicks. Picking a different role shows a progress dialog and calls Async_SetCurRole
 * on the current account. Its completion callback hides the progress, posts a c_event_change_relo
 * on the default EventBus, dismisses and shows a toast.
 */
package com.midero.homeschool.leaf.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IRoleAsyncTaskCallBack;
import com.midero.homeschool.AccountCenter.ISysNotifyMsgObserver;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.dynamic.ActivityShenfenMan;
import com.midero.homeschool.leaf.adapter.AdapterDynamicReloinfo;
import com.midero.homeschool.leaf.bean.c_event_change_relo;
import com.midero.homeschool.leaf.util.c_helper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DialogDynamicShenfenMan extends DialogFragment{
	private ArrayList<RoleInfo> mAllReloInfo;
	private RoleInfo mCurrentRoleInfo;
	private ListView mListview;
	private Dialog mDialog;
	private AdapterDynamicReloinfo mAdapter;
	private ProgressDialog mProgressdailog;
	private ISysNotifyMsgObserver mISysNotifyMsgObserver;
	/**
	 * Starts at -10 so that no real row index equals it before the first click.
	 */
	private int mCurrentIndex = -10;//记录当前选中的index
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init_view();
		init_event();
		// Dismisses any progress dialog still held by this instance; on a fresh instance the field
		// is null and nothing happens.
		hide_progress_dialog();
	}
	
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mDialog = new Dialog(getActivity(), R.style.DialogTheme_fadein_fadeout_no_dim);
		mDialog.setContentView(R.layout.dialog_dynamic_reloinfo);
		mDialog.getWindow().setGravity(Gravity.LEFT| Gravity.TOP);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) mDialog.getWindow().getAttributes();
		int px = c_helper.c_fun.screen_dp_2_px(getActivity(), 5);
		int py = c_helper.c_fun.screen_dp_2_px(getActivity(), 48);
		lp.x =px;
		lp.y =py;
		mDialog.getWindow().setAttributes(lp);
		return mDialog;
	}
	private void show_progress_dialog()
	{
		// Hiding first keeps at most one progress dialog referenced, so a repeated call does not
		// leave an earlier one showing.
		hide_progress_dialog();
		mProgressdailog = new ProgressDialog(getActivity());
		mProgressdailog.show();
		// The custom layout is set after show(), replacing the progress dialog's default content.
		mProgressdailog.setContentView(R.layout.comm_progress_dialog);
	}
	private void hide_progress_dialog()
	{
		if(mProgressdailog!=null)
		{
			mProgressdailog.dismiss();
			mProgressdailog = null;
		}
	}
	public void setObserver(ISysNotifyMsgObserver obser)
	{
		mISysNotifyMsgObserver = obser;
	}
	/**
	 * Must be called before the dialog is shown, because init_view passes these references
	 * straight to the adapter.
	 */
	public void set_all_roleinfo(ArrayList<RoleInfo> all,RoleInfo currentRoleinfo)
	{
		mAllReloInfo = all;
		mCurrentRoleInfo =currentRoleinfo;
	}
	private void init_view()
	{
		mListview = (ListView)mDialog.findViewById(R.id.listview);
		mAdapter = new AdapterDynamicReloinfo(getActivity(), mAllReloInfo, mCurrentRoleInfo);
	}
	private void init_event()
	{
		
		View view_foot = (View)LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_dialog_shenfen_foot,null);
		// The footer is added before setAdapter, which older ListView versions require for
		// footers.
		mListview.addFooterView(view_foot);
		
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mAllReloInfo!=null && !mAllReloInfo.isEmpty())
				{
					int index = position - mListview.getHeaderViewsCount();
					// The footer row sits right after the last role. With three roles and no
					// headers, positions 0 to 2 are roles and position 3 gives index 3, equal to
					// size, so the click is ignored here and the footer's own title handles it.
					if(index == mAllReloInfo.size())
					{
						return;
					}
					if(index<0)
					{
						mCurrentIndex = index;
						return;
					}
					// A repeat click on the row handled last does nothing.
					if(index== mCurrentIndex)
						return ;
					final RoleInfo oRole = mAllReloInfo.get(index);
					// Only a role whose MemberId differs from the current role's triggers a
					// switch; otherwise the row is just recorded below.
					if (mCurrentRoleInfo.MemberId()!= oRole.MemberId())
					{
						show_progress_dialog();
						AccountCenter.GetInstance().GetCurAccount().Async_SetCurRole(oRole, new IRoleAsyncTaskCallBack() { 
							@Override
							public void OnSetCurRoleComplete(int nResultCode) {
								hide_progress_dialog();
								EventBus.getDefault().post(new c_event_change_relo(oRole));// 切换身份完成 
								DialogDynamicShenfenMan.this.dismiss();
								
								Toast.makeText(getActivity(), "切换身份成功", Toast.LENGTH_SHORT).show();
								mListview.setClickable(true);
							} 
							@Override
							public void OnAddRoleComplete(
									int nResultCode) {
								
							}
						});
					}
					// Recorded even when no switch was started, so the same row is ignored on the
					// next click.
					mCurrentIndex = index;
				}
			}
		});
		view_foot.findViewById(R.id.texttitile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_helper.c_window.show_activity(getActivity(), false, ActivityShenfenMan.class);
				DialogDynamicShenfenMan.this.dismiss();
			}
		});
		
	}
}
