/*
 * Shows the details of one class and lets the user leave it. The ClassInfo passed under the
 * "classInfo" extra fills the text views at once in setView. ClassBusiness.getClassInfo then
 * reports back through onRefreshView, and a ClassDetailInfo result overwrites the same views.
 * onCreate must call initView, initData and setView in that order: setView reads the views found
 * by initView and the mClassInfo set by initData. Confirming the exit dialog calls
 * removeClassMember, and the matching callback returns to MainActivity.
 */
package com.midero.homeschool.clazz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassDetailInfo;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.ui.MainActivity;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 班级详情页面。显示班级基本信息，可退出班级
 */
public class ClassInfoActivity extends AHeadCommonBaseActivity implements IBaseRefreshViewListener {
	/**
	 * Class data from the launching intent; setView and the exit dialog read it, and the dialog
	 * takes classId, roleType and childId from it.
	 */
	private ClassInfo mClassInfo;

	private ConfirmDialog mConfirmDialog;

	private TextView mTvClassName;

	private TextView mTvClassNum;

	private TextView mTvSchoolName;

	private TextView mTvCreatorName;

	private TextView mTvCreateTime;

	private TextView mTvClassMemberCount;

	/**
	 * Latest server result from getClassInfo; it only replaces what the views show and is not used
	 * by the exit flow.
	 */
	private ClassDetailInfo mClassDetailInfo;

	private ClassBusiness mBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_class_info);
		setTitle(getString(R.string.class_info));
		initView();
		initData();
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
		mTvClassName = (TextView) findViewById(R.id.tv_class_name);
		mTvClassNum = (TextView) findViewById(R.id.tv_class_num);
		mTvSchoolName = (TextView) findViewById(R.id.tv_school_name);
		mTvCreatorName = (TextView) findViewById(R.id.tv_creator_name);
		mTvClassMemberCount = (TextView) findViewById(R.id.tv_class_member_count);
		mTvCreateTime = (TextView) findViewById(R.id.tv_class_age);
	}

	@Override
	public void initData() {
		mBusiness = new ClassBusiness(this);
		// The false flag is passed through to ClassBusiness as given; this activity is registered
		// as the listener for the result.
		if(getIntent()!=null){
			mClassInfo = (ClassInfo) getIntent().getSerializableExtra("classInfo");
			mBusiness.getClassInfo(mClassInfo.classId, false, this);
		}
	}

	@Override
	public void setView() {
		// The intent data is shown first so the page has content before the server result arrives;
		// values are turned into text by concatenating with an empty string.
		mTvClassName.setText(mClassInfo.className);
		mTvClassNum.setText(mClassInfo.classNum + "");
		if (!StringUtil.isNullOrEmpty(mClassInfo.schoolName)) {
			mTvSchoolName.setText(mClassInfo.schoolName);
		} else {
			// The school row is hidden when the name is null or empty; onRefreshView sets it
			// visible again, since this call may already have hidden it.
			mTvSchoolName.setVisibility(View.GONE);
		}
		
		mTvCreatorName.setText(mClassInfo.creator);
		// createTime is read as epoch milliseconds. A result of 0 shows the "not until one day"
		// string; a result of 3 shows "3" followed by the day string.
		int joinDays = DateUtil.daysBetween(new Date(mClassInfo.createTime), new Date());
		if (joinDays == 0) {
			mTvCreateTime.setText(getString(R.string.not_until_one_day));
		} else {
			mTvCreateTime.setText(joinDays + getString(R.string.day));
		}
		mTvClassMemberCount.setText(mClassInfo.memberCount+"");
		mConfirmDialog = new ConfirmDialog(this, getString(R.string.exit_class), getString(R.string.exit_class_notice), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				// Only a logged-in user can leave. If the class's roleType is 75, the user is
				// removed with an empty child id. Otherwise, if the user's current role is 25 or
				// 2, the class's childId is sent. For any other role, nothing is sent.
				if (LoginBusiness.getInstance().isLogin()) {
					// 75、25 为角色类型
					if (mClassInfo.roleType == 75) {
						mBusiness.removeClassMember(mClassInfo.classId,LoginBusiness.getInstance().getLoginUser().userId,"",ClassInfoActivity.this);
					} else if (LoginBusiness.getInstance().getLoginUser().currentRoleType == 25 || LoginBusiness.getInstance().getLoginUser().currentRoleType == 2) {
						mBusiness.removeClassMember(mClassInfo.classId,LoginBusiness.getInstance().getLoginUser().userId,mClassInfo.childId,ClassInfoActivity.this);
					}
				}
			}
		});
		
		findViewById(R.id.tv_exit_class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ClassInfoActivity.this, "quit_class");
					mConfirmDialog.show();
			}
		});
		
		findViewById(R.id.layout_class_member).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards the member-list launch against a missing ClassInfo.
				if(mClassInfo!=null){
					ClassMemberListActivity.launch(ClassInfoActivity.this,mClassInfo);
				}
			}
		});
	}

	@Override
	public void release() {

	}

	@Override
	public void onRefreshView(int type, Object object) {
		switch (type) {
			case 213:
				showLoading();
				break;
			case 214:
				stopLoading();
				break;
			case 215:
				stopLoading();
				mClassDetailInfo = (ClassDetailInfo) object;
				// Mirrors setView field by field, but reads from the detail's info object instead
				// of the intent copy.
				mTvClassName.setText(mClassDetailInfo.info.className);
				mTvClassNum.setText(mClassDetailInfo.info.classNum + "");
				if (!StringUtil.isNullOrEmpty(mClassDetailInfo.info.schoolName)) {
					mTvSchoolName.setVisibility(View.VISIBLE);
					mTvSchoolName.setText(mClassDetailInfo.info.schoolName);
				} else {
					mTvSchoolName.setVisibility(View.GONE);
				}
				mTvCreatorName.setText(mClassDetailInfo.info.creator);
				
				int joinDays = DateUtil.daysBetween(new Date(mClassDetailInfo.info.createTime), new Date());
				if (joinDays == 0) {
					mTvCreateTime.setText(getString(R.string.not_until_one_day));
				} else {
					mTvCreateTime.setText(joinDays + getString(R.string.day));
				}
				mTvClassMemberCount.setText(mClassDetailInfo.info.memberCount+"");
				break;
			case 234:
				showLoading();
				break;
			case 235:
				stopLoading();
				// The error text shown comes straight from Response.getError.
				Response resp = (Response) object;
				showToastMsg(resp.getError());
				break;
			case 236:
				stopLoading();
				// A member-removal result opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so
				// activities above it on the stack, including this page, are cleared.
				ActivityUtil.next(this.getContext(), MainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP, R.anim.in_from_left, R.anim.out_to_right);
				break;
		default:
			break;
		}

	}

}
