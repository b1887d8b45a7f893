/*
 * A screen that lists members of the user's other classes so they can be invited into the class
 * passed in the intent. Setup reads the ClassSummaryInfo, builds the adapter with an invite
 * callback, and requests the other classes' members using class ids from the parent or the teacher
 * class table, depending on the role. Results arrive in onRefreshView, which keeps the full list
 * and shows it filtered by "all". SwitchClassView re-filters that kept list by class id. The
 * AssortView letter bar jumps to a group and pops up the touched letter, and touches on the list
 * or the title strip collapse the class switcher.
 */
package com.midero.homeschool.invite.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.AHeadCommonBaseActivity;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.bean.ClassSummaryInfo;
import com.midero.homeschool.widget.AssortView;
import com.midero.homeschool.invite.adapter.OtherClassMemberListAdapter;
import com.midero.homeschool.invite.bean.ClassMember;
import com.midero.homeschool.invite.business.InviteBusiness;
import com.midero.homeschool.invite.wiget.SwitchClassView;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ParentClassInfoData;
import com.midero.homeschool.provider.data.TeacherClassInfoData;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OtherClassMemberListActicity extends AHeadCommonBaseActivity implements View.OnTouchListener,
		IBaseRefreshViewListener {

	/** 班级成员列表 */
	private ExpandableListView mLvMemberList;
	/** 成员列表适配器 */
	private OtherClassMemberListAdapter mAdapter;
	/** 班级信息 */
	private ClassSummaryInfo mClassInfo;
	/** 业务处理 */
	private InviteBusiness mBusiness;
	/** 分类表 */
	private AssortView mAssortView;
	/** 班级信息 */
	private SwitchClassView mSwitchClassView;
	/** 班级成员列表 */
	private List<ClassMember> mMembers;

	/** 家长班级相关数据操作类 */
	private ParentClassInfoData mParentClassInfoData;
	/** 老师班级相关操作 */
	private TeacherClassInfoData mTeacherClassInfoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_class_member);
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
		// 班级信息
		mSwitchClassView = (SwitchClassView) findViewById(R.id.switch_view);
		// 成员列表
		mLvMemberList = (ExpandableListView) findViewById(R.id.list_class_member);
		// 分类表
		mAssortView = (AssortView) findViewById(R.id.assort);
	}

	@Override
	public void initData() {
		if (getIntent() != null) {
			mClassInfo = (ClassSummaryInfo) getIntent().getSerializableExtra(
					"classInfo");
		}
		// 初始化班级成员列表
		mMembers = new ArrayList<ClassMember>();
		// mMembers starts empty, so switching class before the load finishes filters an empty
		// list.
		mBusiness = new InviteBusiness(this);
		mAdapter = new OtherClassMemberListAdapter(this);
		mAdapter.setOnInviteClickListener(new OtherClassMemberListAdapter.OnInviteClickListener() {
			@Override
			public void onClick(String userid) {
				// Invites the chosen user into the intent's class, using its member id; progress
				// and the result come back to onRefreshView as 36–38.
				mBusiness.inviteByApp(mClassInfo.getClassId(), userid,
						mClassInfo.getMemberId(),
						OtherClassMemberListActicity.this);
			}
		});
		mParentClassInfoData = (ParentClassInfoData) DataBaseHelper
				.getInstance().getDAO(ParentClassInfoData.class);
		mTeacherClassInfoData = (TeacherClassInfoData) DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class);
		
		// Role 2 reads the other class ids from the parent table and role 1 from the teacher
		// table. Any other role, or a logged-out user, sends no request, and the list stays empty.
		if(LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
			mBusiness.getOtherClassMember(mClassInfo.getClassId(), mParentClassInfoData.getOhterClassIds(mClassInfo.getClassId()),
					this);
		}
		else if(LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 1){
			mBusiness.getOtherClassMember(mClassInfo.getClassId(), mTeacherClassInfoData.getOhterClassIds(mClassInfo.getClassId()), this);
		}
	}

	@Override
	public void setView() {
		// 设置头部
		setTitle(getString(R.string.add_to) + mClassInfo.getClassName());
		// Hides the invite icon of the shared layout on this screen.
		findViewById(R.id.iv_invite).setVisibility(View.GONE);
		// 设置事件
		findViewById(R.id.layout_class_member_title).setOnTouchListener(this);
		// Both the title strip and the list collapse the switcher on touch; onTouch returns false,
		// so scrolling and clicks still reach the views.
		mLvMemberList.setOnTouchListener(this);
		mLvMemberList.setAdapter(mAdapter);
		// The switcher starts on the current class id.
		mSwitchClassView.init(this, mClassInfo.getClassId());
		// 切换班级
		mSwitchClassView
				.setOnSwitchClassListener(new SwitchClassView.OnSwitchClassListener() {
					@Override
					public void onSwitch(String classId) {
						List<ClassMember> members = mBusiness
								.filterMemberById(classId, mMembers);
						// Filtering always starts from the full kept list, so switching back and
						// forth needs no new request.
						mAdapter.setData(members);
						// Every group is expanded after each data change, so all members show
						// without tapping headers.
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							mLvMemberList.expandGroup(i);
						}
					}
				});
		// 分类监听
		mAssortView
				.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
					// The tip view is inflated once for this listener and reused; only the
					// PopupWindow is created and discarded for each gesture.
					View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_sort_tip, null);
					TextView text = (TextView) layoutView.findViewById(R.id.tv_sort_name);
					PopupWindow popupWindow;

					@Override
					public void onTouchAssortListener(String letter) {
						// indexOfKey gives the group position for the letter; -1 means no group is
						// under it, and the list stays where it is.
						int index = mAdapter.getAssort().getHashList()
								.indexOfKey(letter);
						if (index != -1) {
							mLvMemberList.setSelectedGroup(index);
						}
						// The first letter of a gesture creates the 80 by 80 popup, sized through
						// dip2px and centred on the window; later letters only change its text.
						if(popupWindow != null){
							text.setText(letter);
						}
						else{
							
							popupWindow = new PopupWindow(layoutView, ScreenUtil.dip2px(80), ScreenUtil.dip2px(80), false);
							popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						}
						text.setText(letter);
					}

					@Override
					public void onTouchAssortUP() {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						// Reset to null so that the next touch creates a new popup.
						popupWindow = null;
					}
				});
	}

	@Override
	public void release() {
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mSwitchClassView.collapse();
		// Returning false leaves the event for the touched view's own handling.
		return false;
	}

	@Override
	public void onRefreshView(int event, Object result) {
		switch (event) {
		// 33 and 36 only show the loading indicator; 34 and 37 toast the message mapped from the
		// status of result, which must be a Response.
		case 33:
			showLoading();
			break;
		case 34:
			stopLoading();
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) result).getStatus()));
			break;
		case 35:
			stopLoading();
			// The unchecked cast keeps the raw list in mMembers so that class switching can
			// re-filter it later.
			mMembers = (List<ClassMember>) result;
			mAdapter.setData(mBusiness.filterMemberById("all", mMembers));
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mLvMemberList.expandGroup(i);
			}
			break;
		case 36:
			showLoading();
			break;
		case 37:
			stopLoading();
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) result).getStatus()));
			break;
		case 38:
			stopLoading();
			showToastMsg(getString(R.string.invite_success));
			// Runs only after a successful invite, after the success toast.
			mAdapter.setInviteMember();
			break;
		default:
			break;
		}
	}

}
