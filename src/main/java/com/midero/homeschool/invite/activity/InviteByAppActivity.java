/*
 * A screen on which a user accepts a class invitation either as a parent or as a teacher. Setup
 * reads an InviteMsg from the intent, picks the title depending on whether the invite carries an
 * inviteName, and wires two buttons. When no role is set yet (role type -1), a button first saves
 * the chosen role locally, fires an event and registers the role with the server. The parent
 * button then opens ChooseChildActivity, while the teacher button asks ClassBusiness to join the
 * class, and its outcome arrives in onRefreshView. The first back press is swallowed so the user
 * has to pick a button.
 */
package com.midero.homeschool.invite.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.ABaseActivity;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.activity.ChooseChildActivity;
import com.midero.homeschool.clazz.bean.ClassInfoById;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.invite.bean.InviteMsg;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

public class InviteByAppActivity extends ABaseActivity implements  IBaseRefreshViewListener {

	/** 头部 */
	private TextView mTvTitleName,mTvTitleClassName;
	/** 邀请信息 */
	private InviteMsg mInviteMsg;
	/** 业务 */
	private ClassBusiness mBusiness;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_by_app);
		initView();
		initData();
		setView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume so the analytics SDK can track the session on this page.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void initView() {
		mTvTitleName = (TextView)findViewById(R.id.tv_title_invite);
		mTvTitleClassName = (TextView)findViewById(R.id.tv_title_class_name);
	}

	@Override
	public void initData() {
		if(getIntent() != null){
			// A null message or an empty inviteName selects the "enter" title, and a non-empty
			// inviteName selects the "join" title.
			mInviteMsg = (InviteMsg)getIntent().getSerializableExtra("invite_msg");
			//是否加入过班级
			if(mInviteMsg != null && !StringUtil.isNullOrEmpty(mInviteMsg.inviteName)){
				mTvTitleName.setText(getString(R.string.choose_a_role_join));
			}
			else{
				mTvTitleName.setText(getString(R.string.choose_a_role_enter));
			}
		}
		// Created whether or not an intent was present.
		mBusiness = new ClassBusiness(this);
	}

	@Override
	public void setView() {
		//设置班级名称
		mTvTitleClassName.setText(mInviteMsg.className);
		//作为家长加入
		findViewById(R.id.layout_join_by_parent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//已经登录 但是没有加入过班级也没有选择过角色
				if(LoginBusiness.getInstance().isLogin() && StringUtil.isNullOrEmpty(mInviteMsg.inviteName) && LoginBusiness.getInstance().getLoginUser().currentRoleType == -1){
					// Role 2 is saved locally before the event and the server call, so both
					// already see the new role.
					LoginBusiness.getInstance().getLoginUser().currentRoleType = 2;
					LoginBusiness.getInstance().saveLoginUser(LoginBusiness.getInstance().getLoginUser());
					
					//通知
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_INVITE_BY_WEB);
					
					//到服务器上注册
					RegisterBusiness business = new RegisterBusiness(getContext());
					// This activity is passed as the callback, so the server reply is delivered to
					// onRefreshView.
					business.chooseRole(LoginBusiness.getInstance().getLoginUser().currentRoleType, InviteByAppActivity.this);
				}
				//跳转到选择孩子界面
				Bundle bd = new Bundle();
				// The parent path always goes on to ChooseChildActivity, whether or not a role was
				// just set.
				ClassInfoById classInfo = new ClassInfoById();
				classInfo.setClassId(mInviteMsg.classId);
				classInfo.setClassName(mInviteMsg.className);
				bd.putSerializable("classInfo", classInfo);
				//添加参数，当用户同意添加班级时需要切换角色
				if(LoginBusiness.getInstance().getLoginUser().currentRoleType  == 1){
					bd.putBoolean("is_need_switch_role", true);
				}
				MobclickAgent.onEvent(InviteByAppActivity.this, "agreed_join_as_parents");
				bd.putString("from", "InviteByAppActivity");
				ActivityUtil.next(getContext(), ChooseChildActivity.class, bd, 0, R.anim.fade_in, R.anim.fade_out);
				// Finishes right after launching, so going back does not return to this screen.
				finish();
			}
		});
		//作为老师加入
		findViewById(R.id.layout_join_by_teacher).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果没有加入过班级，同时之前没有角色类型，则表示首次进入，选择角色后发起服务器注册
				if(StringUtil.isNullOrEmpty(mInviteMsg.inviteName) && LoginBusiness.getInstance().getLoginUser().currentRoleType == -1){
					// Under the same no-inviteName, no-role condition, role 1 is stored and
					// registered.
					LoginBusiness.getInstance().getLoginUser().currentRoleType = 1;
					LoginBusiness.getInstance().saveLoginUser(LoginBusiness.getInstance().getLoginUser());
					
					//通知
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_INVITE_BY_WEB);
					//到服务器上注册
					RegisterBusiness business = new RegisterBusiness(getContext());
					business.chooseRole(LoginBusiness.getInstance().getLoginUser().currentRoleType, InviteByAppActivity.this);
				}
				
				// The activity stays open here and finishes only when onRefreshView receives the
				// join result.
				MobclickAgent.onEvent(InviteByAppActivity.this, "agreed_join_as_teacher");
				//加入班级
				mBusiness.teacherJoinClassWithId(mInviteMsg.classId, InviteByAppActivity.this);
				
			}
		});
	}

	@Override
	public void release() {
	}

	@Override
	public void onRefreshView(int event, Object result) {
		Bundle data =  new Bundle();
		switch (event) {
		// 240 only shows the loading indicator; any code other than 240–242 is ignored.
		case 240:
			showLoading();
			break;
		case 241:
			stopLoading();
			data =  new Bundle();
			// On 241, the class id travels with the fail event, and the toast text is mapped from
			// the status of result, which must be a Response.
			data.putSerializable("classId",mInviteMsg.classId);
			EventBusManager.fireListener(EventBusConst.EVENT_TYPE_ROLE_JOIN_CLASS_FAIL, data);
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) result).getStatus()));
			finish();
			break;
		case 242:
			stopLoading();
			// A user already in role 2 gets the other-role toast, and the success event carries an
			// empty Bundle. Every other user gets the classId in the Bundle and a
			// role-content-change event first.
			if(LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
				//如果已经选择孩子班级，然后又加入另外一个班级
				Toast.makeText(getContext(), R.string.join_class_success_with_other_role, Toast.LENGTH_LONG).show();
			}
			else{
				data.putSerializable("classId",mInviteMsg.classId);
				EventBusManager.fireListener(EventBusConst.EVENT_TYPE_ROLE_CONTENT_CHANGE);
				showToastMsg(getString(R.string.join_class_success));
			}
			EventBusManager.fireListener(EventBusConst.EVENT_TYPE_ROLE_JOIN_CLASS_SUCCESS, data);
			// Both branches finish the activity once the join has succeeded.
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽掉返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Only the first press is consumed; repeated events from a held key fall through to
			// the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
