/*
 * Lists every role of the current account, with a footer row that opens the registration-success
 * screen. The role list is read once in onCreate and handed to AdapterShenfengman together with
 * the current edit status. The top-right button, hidden at start, toggles that status: it relabels
 * the button, shows or hides part of the footer, and pushes the status into the adapter. A
 * RESULT_OK from the opened screen closes this one.
 */
package com.midero.homeschool.leaf.activity.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.leaf.adapter.AdapterShenfengman;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.user.RegisterSuccessActivity;

import java.util.ArrayList;

public class ActivityShenfenMan extends BaseActivity {
	private TextView mBtn_status;
	
	private ArrayList<RoleInfo> mAllReloInfo;
	private enum_status mEnum_status = enum_status.none;
	
	private ListView mListview;
	private AdapterShenfengman mAdapter;
	
	private View view_foot;
	private RelativeLayout shenfen_foot_chile_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shenfen_man);
		init_data();
		init_view();
		init_event();
		init_listview_event();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	@Override
	public void onBackPressed(){
		exit();
	}
	private void exit(){
		c_helper.c_window.finish(this);
	}
	/**
	 * 初始化所有角色数据
	 */
	private void init_data(){
		this.mAllReloInfo = AccountCenter.GetInstance().GetCurAccount().GetAllRoles();
	}
	private void init_view(){
		((TextView)findViewById(R.id.tab_setting_titile)).setText(R.string.shenfengman);
		this.mListview = (ListView)findViewById(R.id.listview);
		
		mBtn_status = (TextView)findViewById(R.id.text_right);
		mBtn_status.setVisibility(View.GONE);
	}
	private void init_event(){
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		mBtn_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mEnum_status == enum_status.none)
					switch_status(enum_status.edit);
				else
					switch_status(enum_status.none);
			}
		});
	}
	/**
	 * Must run after init_view, which sets mListview. The footer is added before setAdapter, which
	 * older Android versions require.
	 */
	private void init_listview_event(){
		view_foot = LayoutInflater.from(this).inflate(R.layout.listview_item_shenfen_foot, null);
		shenfen_foot_chile_layout = (RelativeLayout) view_foot.findViewById(R.id.shenfen_foot_chile_layout);
 		view_foot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), RegisterSuccessActivity.class);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
			}
		});
		mListview.addFooterView(view_foot);
		mAdapter = new AdapterShenfengman(this, this.mAllReloInfo, mEnum_status);
		mListview.setAdapter(mAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so RESULT_OK from any started activity finishes this
		// screen; request code 100 is never compared.
		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;
		}
	}
	public enum enum_status{
		 /*默认*/
		none,
		/*编辑状态*/
		edit;
	}
	/**
	 * The footer's child layout is visible only in the none state. The adapter gets the new status
	 * and is redrawn so its rows reflect it.
	 */
	private void switch_status(enum_status e){
		if(e == enum_status.none){
			mBtn_status.setText(getString(R.string.edit));
			shenfen_foot_chile_layout.setVisibility(View.VISIBLE);
		}else{
			mBtn_status.setText(getString(R.string.finish));
			shenfen_foot_chile_layout.setVisibility(View.GONE);
		}
		this.mEnum_status = e;
		this.mAdapter.set_status(this.mEnum_status);
		mAdapter.notifyDataSetChanged();
	}
	
}
