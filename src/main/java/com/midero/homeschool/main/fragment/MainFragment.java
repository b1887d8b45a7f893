/*
 * Hosts the app's main screen: a title bar with a plus button that slides down a join/create class
 * menu, a system-notice list, a connection notice and a new-message red dot, plus a container that
 * shows either the parent or the teacher home fragment. The views are found in initView and wired
 * in setView, and onActivityCreated then subscribes to event-bus types that onDestroy
 * unsubscribes. The isShowMenu flag is shared by the touch handler, title clicks and menu-row
 * clicks; every open or close flips it and then calls switchMenuImg so the plus/minus icon
 * matches. The logged-in user's role number picks which of the two menu windows is moved.
 */
package com.midero.homeschool.main.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.activity.CreateClassActivity;
import com.midero.homeschool.clazz.activity.FindClassActivity;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.activity.InputUsernameActivity;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.business.MainBusiness;
import com.midero.homeschool.main.ui.HomeParentFragment;
import com.midero.homeschool.main.widget.ConnectionNoticeWindow;
import com.midero.homeschool.main.widget.ParentJoinClassWindow;
import com.midero.homeschool.main.widget.TeacherJoinOrCreateClassWindow;
import com.midero.homeschool.util.net.NetworkUtil;
import com.midero.homeschool.system_notices.view.SysNoticeListView;
import com.midero.homeschool.ui_base.BaseFragment;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("NewApi")
public class MainFragment extends BaseFragment implements View.OnClickListener,EventBusListener,IBaseRefreshViewListener{
	/**
	 * Built from the runtime class, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	private HomeParentFragment mHomeParentFragment;
	private HomeTeacherFragment mHomeTeacherFragment;
	private TeacherJoinOrCreateClassWindow mCreateClassWindow;
	private ParentJoinClassWindow mJoinClassWindow;
	private ConnectionNoticeWindow mConnectionNoticeWindow;
	private ImageView mIvTilteAdd;
	private LinearLayout mMenuTitle;
	private SysNoticeListView mSysNoticeListview;
	/**
	 * True while the role's menu window is slid down. Every path that moves a window flips this
	 * flag and then calls switchMenuImg.
	 */
	private boolean isShowMenu = false;
	private View mRedDot;

	/**
	 * Optional callback for title-bar taps. It may stay null, so callers check it first.
	 */
	private OnClickTitleMenuListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView()");
		// initView must run before setView, because setView dereferences the views that initView
		// looks up.
		mViewParent = inflater.inflate(R.layout.fragment_main, container, false);
		initView();
		initData();
		setView();
		return mViewParent;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		// The network check comes after registration so that a disconnect fired at startup also
		// reaches this fragment's own onEvent, which then shows the connection notice.
		addListener();
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			EventBusManager.fireListener(EventBusConst.EVENT_TYPE_NET_DISCONNECT);
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	/**
	 * Replaces any earlier listener. Passing null turns off the title-tap callback.
	 */
	public void setOnClickTitleMenuListener(OnClickTitleMenuListener listener){
		mListener = listener;
	}

	@Override
	@SuppressLint("NewApi")
	protected void initView() {
		// Each cast assumes fragment_main holds a view of that exact class under the id. A
		// mismatch fails with ClassCastException during onCreateView.
		mJoinClassWindow = (ParentJoinClassWindow) mViewParent.findViewById(R.id.parent_join_window);
		mCreateClassWindow = (TeacherJoinOrCreateClassWindow) mViewParent.findViewById(R.id.teacher_join_window);
		LogUtil.d(TAG, "initView()");
		mSysNoticeListview = (SysNoticeListView) mViewParent.findViewById(R.id.sysnotice_listview);
		mConnectionNoticeWindow=(ConnectionNoticeWindow) mViewParent.findViewById(R.id.connection_notice_window);
		mIvTilteAdd = (ImageView) mViewParent.findViewById(R.id.iv_title_add);
		mMenuTitle = (LinearLayout) mViewParent.findViewById(R.id.layout_title_menu);
		mRedDot = mViewParent.findViewById(R.id.view_new_msg_notice);
	}


	@Override
	protected void setView() {
		// The create window receives this fragment twice, both as click listener and as refresh
		// listener, while the join window receives it once.
		mCreateClassWindow.initUI(getActivity(), this,this);
		mJoinClassWindow.initUI(getActivity(), this);
		LogUtil.d(TAG, "setView()");
		mIvTilteAdd.setOnClickListener(this);
		mMenuTitle.setOnClickListener(this);
		mSysNoticeListview.init(getActivity());
		// Touching the content area collapses an open join/create menu
		mViewParent.findViewById(R.id.layout_touch).setOnTouchListener(new View.OnTouchListener() {
			
			// Returning false leaves the touch unconsumed, so views under layout_touch still get
			// it. The shadow view is set visible on every touch, whether or not a menu was open.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// role type 25: parent
				if(LoginBusiness.getInstance().isLogin()&&LoginBusiness.getInstance().getLoginUser().currentRoleType==25){
					if(isShowMenu){
						hideParentJoinClassWindow();
						isShowMenu =!isShowMenu;
						switchMenuImg();
					}
				}else{
					if(isShowMenu){
						hideTeacherJoinClassWindow();
						isShowMenu =!isShowMenu;
						switchMenuImg();
					}
				}
				mViewParent.findViewById(R.id.view_shadow).setVisibility(View.VISIBLE);
				return false;
			}
		});
		// Sets the dot's starting state; later updates go through notifyMainTitleRedDot. INVISIBLE
		// rather than GONE keeps the dot's space in the title layout.
		if(MainBusiness.isShowRedDot()){
			mRedDot.setVisibility(View.VISIBLE);
		}else {
			mRedDot.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initData() {
		LogUtil.d(TAG, "initData()");
	}
	/**
	 * Registers this fragment for 15 event types, but onEvent acts on only five of them. Every
	 * type added here needs a matching removal in removeListener, or the bus keeps a reference
	 * after onDestroy.
	 */
	public void addListener(){
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_RECEIVE_INVITE_MSG,this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_INVITE_BY_WEB,this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_NET_DISCONNECT, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_NET_RECONNECT, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_GET_UNTREAT_NOTIFY,this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_KICKOUT_SELF_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVEN_TYPE_MAIN_TITLE_NEW_MSG_NOTICE,this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_VERITY_JOIN_CLASS_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_ACTIVITY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_SWITCH_ROLE, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_REFUSE_JOIN_CLASS_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_ACCEPT_JOIN_CLASS_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_SYS_NOTICE, this);
	}
	
	/**
	 * Mirrors addListener type for type. It is called from onDestroy, so events stop once the
	 * fragment is destroyed.
	 */
	public void removeListener() {
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_RECEIVE_INVITE_MSG,this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_INVITE_BY_WEB,this);
		  EventBusManager.removeListener(EventBusConst.EVENT_TYPE_NET_DISCONNECT, this);
			EventBusManager.removeListener(EventBusConst.EVENT_TYPE_NET_RECONNECT, this);
			EventBusManager.removeListener(EventBusConst.EVENT_TYPE_GET_UNTREAT_NOTIFY,this);
			EventBusManager.removeListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, this);
			EventBusManager.removeListener(EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY, this);
			EventBusManager.removeListener(EventBusConst.EVENT_TYPE_KICKOUT_SELF_NOTIFY, this);
			EventBusManager.removeListener(EventBusConst.EVEN_TYPE_MAIN_TITLE_NEW_MSG_NOTICE,this);
			EventBusManager.removeListener(EventBusConst.EVENT_TYPE_VERITY_JOIN_CLASS_NOTIFY, this);
			EventBusManager.removeListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_ACTIVITY, this);
			EventBusManager.removeListener(EventBusConst.EVENT_TYPE_SWITCH_ROLE, this);
			EventBusManager.removeListener(EventBusConst.EVENT_TYPE_REFUSE_JOIN_CLASS_NOTIFY, this);
			EventBusManager.removeListener(EventBusConst.EVENT_TYPE_ACCEPT_JOIN_CLASS_NOTIFY, this);
			EventBusManager.removeListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_SYS_NOTICE, this);

	}
	@SuppressLint("NewApi")
	public void showHomeParentFragment() {
		LogUtil.i(TAG, "showHomeParentFragment()");
		mHomeParentFragment = HomeParentFragment.newInstance();
		if (getFragmentManager() != null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.layout_container,
					mHomeParentFragment);
			fragmentTransaction.commitAllowingStateLoss();

		}
	}

	@SuppressLint("NewApi")
	public void showHomeTeacherFragment() {
		LogUtil.i(TAG, "showHomeTeacherFragment()");
		mHomeTeacherFragment = HomeTeacherFragment.newInstance();
		if (getFragmentManager() != null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.layout_container,
					mHomeTeacherFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so analytics can time each
		// visit.
		MobclickAgent.onPageStart("MainFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainFragment");
	}

	@Override
	public void onEvent(EventBusConst type, Bundle data) {
		switch(type){
		case EVENT_TYPE_RECEIVE_NEW_SYS_NOTICE:
			// Unchecked cast. It expects data to be non-null and to hold a serializable List under
			// "sys_notices".
			mSysNoticeListview.addNoticeList( (List)data.getSerializable("sys_notices"));
			break;
		case EVENT_TYPE_SWITCH_ROLE:
			mSysNoticeListview.refreshData();
			break;
		case EVEN_TYPE_MAIN_TITLE_NEW_MSG_NOTICE:
			notifyMainTitleRedDot();
			break;
		case EVENT_TYPE_NET_RECONNECT:
			// The visibility checks make repeated reconnect or disconnect events harmless.
			if(mConnectionNoticeWindow.getVisibility()==View.VISIBLE)
				mConnectionNoticeWindow.setVisibility(View.GONE);
			break;
		case EVENT_TYPE_NET_DISCONNECT:
			if(mConnectionNoticeWindow.getVisibility()==View.GONE)
				mConnectionNoticeWindow.setVisibility(View.VISIBLE);
			break;
		}
		
	}

	@Override
	public void onRefreshView(int refreshtype, Object data) {
	}
	public void showParentJoinClassWindow(){
		// Slides the parent menu from its resting offset of 0 down by 87.5 dip over 100 ms and
		// hides the shadow. It does not change isShowMenu; callers flip the flag themselves.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mJoinClassWindow, "translationY", 0,
				ScreenUtil.dip2px(87.5f));
		animator.setDuration(100).start();
		mViewParent.findViewById(R.id.view_shadow).setVisibility(View.GONE);
	}
	public void hideParentJoinClassWindow(){
		// The reverse of showParentJoinClassWindow: it animates from 87.5 dip back to 0 and shows
		// the shadow again. Calling it while the window is already at 0 makes it jump down and
		// slide back up.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mJoinClassWindow, "translationY", ScreenUtil.dip2px(87.5f),
				0);
		animator.setDuration(100).start();
		mViewParent.findViewById(R.id.view_shadow).setVisibility(View.VISIBLE);
	}
	public void showTeacherJoinClassWindow(){
		// Same as the parent version, but the slide distance is 137 dip, and it moves
		// mCreateClassWindow.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mCreateClassWindow, "translationY", 0,
				ScreenUtil.dip2px(137.0f));
		animator.setDuration(100).start();
		mViewParent.findViewById(R.id.view_shadow).setVisibility(View.GONE);
	}
	public void hideTeacherJoinClassWindow(){
		ObjectAnimator animator = ObjectAnimator.ofFloat(mCreateClassWindow, "translationY", ScreenUtil.dip2px(137.0f),
				0);
		animator.setDuration(100).start();
		mViewParent.findViewById(R.id.view_shadow).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_title_menu:
			// role type 25: parent
			if(LoginBusiness.getInstance().isLogin()&&LoginBusiness.getInstance().getLoginUser().currentRoleType==25){
				// A title tap closes an open menu before notifying mListener. A closed menu stays
				// closed.
				if(isShowMenu){
					hideParentJoinClassWindow();
					isShowMenu =!isShowMenu;
					switchMenuImg();
				}
			}else{
				if(isShowMenu){
					hideTeacherJoinClassWindow();
					isShowMenu =!isShowMenu;
					switchMenuImg();
				}
			}
			if(mListener!=null)
				mListener.onClick();
			break;
		case R.id.iv_title_add:
			// The flag flips before the role check, so the same tap both decides open-versus-close
			// and picks the window. For example, false becomes true, and a role-75 user sees the
			// teacher window slide down 137 dip. A logged-out user also gets the teacher window.
			isShowMenu =!isShowMenu;
			// role type 75: teacher
			if(!LoginBusiness.getInstance().isLogin()||LoginBusiness.getInstance().getLoginUser().currentRoleType == 75){
				if(isShowMenu){
					showTeacherJoinClassWindow();
				}else{
					hideTeacherJoinClassWindow();
				}
			}else{
				if(isShowMenu){
					showParentJoinClassWindow();
				}else{
					hideParentJoinClassWindow();
				}
			}
			switchMenuImg();
			break;
		case R.id.layout_parent_join_class:
			// The hide and flip steps assume the menu was open, so isShowMenu becomes false and
			// the icon returns to the plus image.
			MobclickAgent.onEvent(getActivity(), "join_class_via_plus_parent");
			hideParentJoinClassWindow();
			isShowMenu =!isShowMenu;
			switchMenuImg();
			ActivityUtil.next(getActivity(), FindClassActivity.class, R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.layout_teacher_join_class:
			hideTeacherJoinClassWindow();
			isShowMenu =!isShowMenu;
			switchMenuImg();
			MobclickAgent.onEvent(getActivity(), "join_class_via_plus_teacher");
			// A user without a username is sent to InputUsernameActivity instead. The "next_step"
			// extra records which menu action was picked.
			if(LoginBusiness.getInstance().hasInputUserName()){
				ActivityUtil.next(getActivity(), FindClassActivity.class, R.anim.fade_in, R.anim.fade_out);
			}else{
				Bundle bundle =new Bundle();
				bundle.putString("next_step", "joinClass");
				ActivityUtil.next(getActivity(), InputUsernameActivity.class,bundle, 0, R.anim.fade_in, R.anim.fade_out);
			}
			break;
		case R.id.layout_teacher_create_class:
			hideTeacherJoinClassWindow();
			isShowMenu =!isShowMenu;
			switchMenuImg();
			MobclickAgent.onEvent(getActivity(), "create_class_via_plus");
			// Same branching as the join row, with "createClass" as the next_step value.
			if(LoginBusiness.getInstance().hasInputUserName()){
				ActivityUtil.next(getActivity(), CreateClassActivity.class, R.anim.fade_in, R.anim.fade_out);
			}else{
				Bundle bundle =new Bundle();
				bundle.putString("next_step", "createClass");
				ActivityUtil.next(getActivity(), InputUsernameActivity.class,bundle, 0, R.anim.fade_in, R.anim.fade_out);
			}
			break;
		}
	}
	public void switchMenuImg(){
		// The icon reads only the flag, so it must be called after the flag flips, never before.
		int imageRes = isShowMenu ? R.drawable.ic_main_title_sub:R.drawable.ic_main_title_add;
		mIvTilteAdd.setImageResource(imageRes );
	}
	/**
	 * Single-method callback that the title-bar click invokes. It carries no arguments about the
	 * click.
	 */
	public interface OnClickTitleMenuListener{
		void onClick();
	}
	public void notifyMainTitleRedDot(){
		// Rereads MainBusiness each time, so the dot follows its latest state whenever
		// EVEN_TYPE_MAIN_TITLE_NEW_MSG_NOTICE arrives.
		if(MainBusiness.isShowRedDot()){
			mRedDot.setVisibility(View.VISIBLE);
		}else {
			mRedDot.setVisibility(View.INVISIBLE);
		}
	}
}
