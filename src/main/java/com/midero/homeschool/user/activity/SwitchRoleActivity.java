/*
 * Lets the user pick between the parent and teacher roles, or a student entry that just closes the
 * screen. setView marks the current role and puts the count from the
 * "other_role_new_message_count" preference on the other role's badge. Choosing the other role
 * zeroes both stored counts, switches the login user's role through LoginBusiness and fires a
 * role-switch event. Choosing either role then fires a close-drawer event, finishes and shows the
 * success toast, even when no switch took place. initData is empty and is not called.
 */
package com.midero.homeschool.user.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.ui_base.ABaseActivity;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

public class SwitchRoleActivity extends ABaseActivity {
	private TextView	mTvParentNewMsgCount;
	private TextView	mTvTeacherNewMsgCount;
	private TextView mTvTeacherName;
	private TextView mTvParentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_role);
		// Full width, but only as tall as its content needs.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		initView();
		setView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initView() {
		mTvTeacherNewMsgCount = (TextView) findViewById(R.id.tv_teacher_new_msg_count);
		mTvParentNewMsgCount = (TextView) findViewById(R.id.tv_parent_new_msg_count);
		mTvTeacherName = (TextView) findViewById(R.id.tv_teacher);
		mTvParentName = (TextView) findViewById(R.id.tv_parent);
	}

	@Override
	public void initData() {

	}

	@Override
	public void setView() {
		int newMsgCount = PreferenceUtil.getInteger(this,"other_role_new_message_count",0);
		// role type 25: parent, 75: teacher
		if (LoginBusiness.getInstance().getLoginUser().currentRoleType == 25) {
			// With a count of 0 the badge is not touched here.
			if (newMsgCount != 0) {
				mTvTeacherNewMsgCount.setVisibility(View.VISIBLE);
				mTvTeacherNewMsgCount.setText(String.valueOf(newMsgCount));
			}
			// The active role's label gets the "current" text appended after the role name.
			mTvParentName.setText(getString(R.string.parent)+getString(R.string.current));
		} else {
			if (newMsgCount != 0) {
				mTvParentNewMsgCount.setVisibility(View.VISIBLE);
				mTvParentNewMsgCount.setText(String.valueOf(newMsgCount));
			}
			mTvTeacherName.setText(getString(R.string.teacher)+getString(R.string.current));
		}
		findViewById(R.id.layout_teacher_role).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginBusiness.getInstance().getLoginUser().currentRoleType == 25) {
					MobclickAgent.onEvent(SwitchRoleActivity.this, "select_teacher","SwitchRoleActivty");
					// Both counts describe the role that is about to become current, so they are
					// zeroed before switchRole is called.
					PreferenceUtil.putInteger(getContext(),"other_role_new_message_count", 0);
					PreferenceUtil.putInteger(getContext(),"other_role_new_comment_count", 0);
					LoginBusiness.getInstance().switchRole(75, getContext());
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_SWITCH_ROLE);
				} 
				// Runs whether or not a switch happened, so tapping the current role only closes
				// the drawer and this screen.
				EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CLOSE_DRAWER);
				finish();
				showToastMsg(getString(R.string.switch_role_success));
			}
		});
		findViewById(R.id.layout_parent_role).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginBusiness.getInstance().getLoginUser().currentRoleType == 75) {
					PreferenceUtil.putInteger(getContext(),"other_role_new_message_count", 0);
					PreferenceUtil.putInteger(getContext(),"other_role_new_comment_count", 0);
					LoginBusiness.getInstance().switchRole(25,getContext());
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_SWITCH_ROLE);
					MobclickAgent.onEvent(SwitchRoleActivity.this,"select_parents", "SwitchRoleActivty");
				} 
				EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CLOSE_DRAWER);
				finish();
				showToastMsg(getString(R.string.switch_role_success));
			}
		});
		// The student entry changes nothing and only closes this screen.
		findViewById(R.id.layout_student).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void release() {

	}
}
