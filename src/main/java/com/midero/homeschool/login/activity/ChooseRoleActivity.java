/*
 * Lets a logged-in user pick the teacher or parent role, then opens MainActivity. onCreate runs
 * initData before initView and setView; initData builds the user-info database helper the click
 * handlers need and checks for an app update. Each role tap writes the role code into the cached
 * login user, saves that user through the helper, reports the choice with chooseRole, starts
 * MainActivity and logs a Umeng event.
 */
package com.midero.homeschool.login.activity;

import android.os.Bundle;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.app.AppUpdateBusiness;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.UserInfoDataBaseHelper;
import com.midero.homeschool.register.activity.AHeadRegisterBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.widget.SingleButtonDialog;
import com.umeng.analytics.MobclickAgent;

public class ChooseRoleActivity extends AHeadRegisterBaseActivity implements
		IBaseRefreshViewListener {

	private SingleButtonDialog mDialog;

	private UserInfoDataBaseHelper mUserInfoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_role);

		initData();
		initView();
		setView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so Umeng can measure the time spent on this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initView() {
		// The dialog's only button just dismisses it; its message starts empty.
		mDialog = new SingleButtonDialog(this, getString(R.string.sorry), "",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
	}

	@Override
	public void initData() {

		mUserInfoData = new UserInfoDataBaseHelper(DataBaseHelper.getInstance());

		// 检测app是否需要是需要更新
		AppUpdateBusiness.showAppUpdateDialog(this);

	}

	@Override
	public void setView() {

		findViewById(R.id.layout_teacher_role).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// 75: 教师角色
						LoginBusiness.getInstance().getLoginUser().currentRoleType = 75;
						// Saved locally before chooseRole runs, so the stored user already carries
						// the new role when MainActivity opens.
						mUserInfoData.updateUser(LoginBusiness.getInstance().getLoginUser());
						LoginBusiness.getInstance().chooseRole(ChooseRoleActivity.this, 75);
						startActivity(MainActivity.class);
						MobclickAgent.onEvent(ChooseRoleActivity.this, "select_teacher", "ChooseRoleActiivty");
					}
				});

		findViewById(R.id.layout_parent_role).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// 25: 家长角色
						LoginBusiness.getInstance().getLoginUser().currentRoleType = 25;
						mUserInfoData.updateUser(LoginBusiness.getInstance().getLoginUser());
						LoginBusiness.getInstance().chooseRole(ChooseRoleActivity.this, 25);
						startActivity(MainActivity.class);
						MobclickAgent.onEvent(ChooseRoleActivity.this, "select_parents", "ChooseRoleActivty");
					}
				});

	}

	@Override
	public void onRefreshView(int refreshType, Object data) {

	}

	@Override
	public void release() {

	}

}
