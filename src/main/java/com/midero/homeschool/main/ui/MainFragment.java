/*
 * Hosts the main screen: a title bar whose plus icon slides down a join-or-create-class window, a
 * list of unhandled push notifications, a connection notice, and a container that takes a parent
 * or teacher home fragment. onCreateView finds the views, builds an empty notification list and
 * its adapter, then wires them together. onActivityCreated registers the fragment on the event bus
 * for fourteen event types, and onDestroy removes the same fourteen. Bus events add, replace or
 * remove entries in mNotifyList and then call refreshNotifyView to show or hide the list. The
 * isShowMenu flag is shared by the click and touch handlers, which animate the role's window and
 * call switchMenuImg so the icon matches the flag.
 */
package com.midero.homeschool.main.ui;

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
import android.widget.ListView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.activity.CreateClassActivity;
import com.midero.homeschool.clazz.activity.FindClassActivity;
import com.midero.homeschool.clazz.activity.TeacherJoinClassActivity;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.fragment.base.BaseFragment;
import com.midero.homeschool.invite.bean.InviteMsg;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.business.MainBusiness;
import com.midero.homeschool.main.widget.ConnectionNoticeWindow;
import com.midero.homeschool.main.widget.ParentJoinClassWindow;
import com.midero.homeschool.main.widget.TeacherJoinOrCreateClassWindow;
import com.midero.homeschool.msg.bean.PushMessage;
import com.midero.homeschool.msg.business.NotifyBusiness;
import com.midero.homeschool.util.net.NetworkUtil;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.notificaton.adapter.UntreatNotifyAdapter;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.MessageInfoData;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for its title views, as IBaseRefreshViewListener for request results,
 * and as EventBusListener for bus events, all handled on this one instance.
 */
@SuppressLint("NewApi")
public class MainFragment extends BaseFragment implements
		View.OnClickListener, IBaseRefreshViewListener, EventBusListener {

	/**
	 * Taken from the runtime class, so a subclass logs under its own simple name.
	 */
	private final String TAG = getClass().getSimpleName();

	private ListView mNotifyListview = null;
	private UntreatNotifyAdapter mNotifyAdapter = null;
	/**
	 * Backing list for mNotifyAdapter, newest first; a GET_UNTREAT_NOTIFY event can replace the
	 * whole object.
	 */
	private List<PushMessage> mNotifyList = null;
	private ConnectionNoticeWindow mConnectionNoticeWindow = null;
	private ImageView mIvTilteAdd;
	/**
	 * True while a drop-down class window is slid down; the handlers read it to choose show or
	 * hide, and switchMenuImg reads it to choose the icon.
	 */
	private boolean isShowMenu = false;
	private TeacherJoinOrCreateClassWindow mCreateClassWindow;
	private ParentJoinClassWindow mJoinClassWindow;
	private LinearLayout mMenuTitle;
	/**
	 * Optional callback run at the end of the title menu click; null means none.
	 */
	private OnClickTitleMenuListener mListener;
	/**
	 * Hold the instance most recently created by the matching show method.
	 */
	private HomeParentFragment mHomeParentFragment;
	private HomeTeacherFragment mHomeTeacherFragment;
	private InviteMsg mInviteMsg;
	private View mRedDot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView()");
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		mViewParent = inflater.inflate(R.layout.fragment_main, container, false);
		// Order matters: setView uses the views found by initView and the adapter built by
		// initData.
		this.initView();
		this.initData();
		this.setView();
		return mViewParent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		// Listeners are added first so that this fragment is registered for the disconnect event
		// fired just below.
		this.addListener();
		if (!NetworkUtil.isNetworkAvailable(getActivity()))
			EventBusManager.fireListener(EventBusConst.EVENT_TYPE_NET_DISCONNECT);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 重置老师端和家长端首页的刷新标识
		PreferenceUtil.putBoolean(getActivity(), "is_refresh_teacher_main_fragment", false);
		PreferenceUtil.putBoolean(getActivity(), "is_refresh_parent_main_fragment", false);
	}

	/**
	 * 点击标题菜单时的回调接口
	 */
	public interface OnClickTitleMenuListener {
		public void onClick();
	}

	/**
	 * Replaces any earlier listener; passing null turns the callback off.
	 */
	public void setOnClickTitleMenuListener(OnClickTitleMenuListener listener) {
		mListener = listener;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		mJoinClassWindow = (ParentJoinClassWindow) mViewParent.findViewById(R.id.parent_join_window);
		mCreateClassWindow = (TeacherJoinOrCreateClassWindow) mViewParent.findViewById(R.id.teacher_join_window);
		LogUtil.d(TAG, "initView()");
		mNotifyListview = (ListView) mViewParent.findViewById(R.id.message_notify_listview);
		// Starts hidden; refreshNotifyView shows it once mNotifyList has an entry.
		mNotifyListview.setVisibility(View.GONE);
		mConnectionNoticeWindow = (ConnectionNoticeWindow) mViewParent.findViewById(R.id.connection_notice_window);
		mIvTilteAdd = (ImageView) mViewParent.findViewById(R.id.iv_title_add);
		mMenuTitle = (LinearLayout) mViewParent.findViewById(R.id.layout_title_menu);
		mRedDot = mViewParent.findViewById(R.id.view_new_msg_notice);
	}

	@Override
	protected void setView() {
		mCreateClassWindow.initUI(getActivity(), this, this);
		mJoinClassWindow.initUI(getActivity(), this);
		LogUtil.d(TAG, "setView()");

		// mNotifyAdapter must already exist here, which is why initData runs before setView.
		mNotifyListview.setAdapter(mNotifyAdapter);
		mIvTilteAdd.setOnClickListener(this);
		mMenuTitle.setOnClickListener(this);

		// A touch on layout_touch closes any open drop-down window.
		mViewParent.findViewById(R.id.layout_touch).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Role type 2 closes the parent window, while any other role or no login
						// closes the teacher window, the same split as the title menu click.
						if (LoginBusiness.getInstance().isLogin()
								&& LoginBusiness.getInstance().getLoginUser().currentRoleType == 2) {
							if (isShowMenu) {
								hideParentJoinClassWindow();
								// Inside the isShowMenu check this flip always leaves it false.
								isShowMenu = isShowMenu ? false : true;
								switchMenuImg();
							}
						} else {
							if (isShowMenu) {
								hideTeacherJoinClassWindow();
								isShowMenu = isShowMenu ? false : true;
								switchMenuImg();
							}
						}
						// Runs on every touch event, whether or not a menu was open.
						mViewParent.findViewById(R.id.view_shadow).setVisibility(
								View.VISIBLE);
						// Returning false leaves the event unconsumed, so views beneath still
						// receive it.
						return false;
					}
				});
		// The dot uses INVISIBLE rather than GONE, so it keeps its place in the layout.
		if (MainBusiness.isShowRedDot()) {
			mRedDot.setVisibility(View.VISIBLE);
		} else {
			mRedDot.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initData() {
		LogUtil.d(TAG, "initData()");
		// 获取未处理完的消息
		NotifyBusiness.getInstance().getAllUntreatMsg();
		// 初始化adapter
		mNotifyList = new ArrayList<PushMessage>();
		// The adapter gets the application context, not the activity, and shares the same list
		// object as mNotifyList.
		mNotifyAdapter = new UntreatNotifyAdapter(getActivity()
				.getApplicationContext(), mNotifyList);
	}

	/**
	 * Every type added here is also listed in removeListener; keep both lists in step when adding
	 * an event.
	 */
	public void addListener() {
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_RECEIVE_INVITE_MSG,
				this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_INVITE_BY_WEB, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_NET_DISCONNECT,
				this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_NET_RECONNECT, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_GET_UNTREAT_NOTIFY,
				this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE,
				this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY,
				this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_KICKOUT_SELF_NOTIFY,
				this);
		EventBusManager.addListener(
				EventBusConst.EVEN_TYPE_MAIN_TITLE_NEW_MSG_NOTICE, this);
		EventBusManager.addListener(
				EventBusConst.EVENT_TYPE_VERITY_JOIN_CLASS_NOTIFY, this);
		EventBusManager
				.addListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_ACTIVITY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_SWITCH_ROLE, this);
		EventBusManager.addListener(
				EventBusConst.EVENT_TYPE_REFUSE_JOIN_CLASS_NOTIFY, this);
		EventBusManager.addListener(
				EventBusConst.EVENT_TYPE_ACCEPT_JOIN_CLASS_NOTIFY, this);
	}

	public void removeListener() {
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_RECEIVE_INVITE_MSG, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_INVITE_BY_WEB,
				this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_NET_DISCONNECT,
				this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_NET_RECONNECT,
				this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_GET_UNTREAT_NOTIFY, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_KICKOUT_SELF_NOTIFY, this);
		EventBusManager.removeListener(
				EventBusConst.EVEN_TYPE_MAIN_TITLE_NEW_MSG_NOTICE, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_VERITY_JOIN_CLASS_NOTIFY, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_RECEIVE_NEW_ACTIVITY, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_SWITCH_ROLE, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_REFUSE_JOIN_CLASS_NOTIFY, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_ACCEPT_JOIN_CLASS_NOTIFY, this);
	}

	@SuppressLint("NewApi")
	public void showHomeParentFragment() {
		LogUtil.i(TAG, "showHomeParentFragment()");
		// A new instance is built on each call, even when no fragment manager is available and
		// nothing is shown.
		mHomeParentFragment = HomeParentFragment.newInstance();
		// getFragmentManager returns null while the fragment is not attached, so the swap is
		// skipped then.
		if (getFragmentManager() != null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.layout_container,
					mHomeParentFragment);
			// commitAllowingStateLoss lets the replace run after the activity has saved its state,
			// where commit would throw; the swap may then be lost on restore.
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
		// Unregisters all types added in onActivityCreated.
		this.removeListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics library times each visit to this page.
		MobclickAgent.onPageStart("MainFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainFragment");
	}

	@Override
	public void onEvent(EventBusConst type, Bundle data) {
		switch (type) {
		case EVENT_TYPE_ACCEPT_JOIN_CLASS_NOTIFY:
		case EVENT_TYPE_KICKOUT_SELF_NOTIFY:
		case EVENT_TYPE_DISMISS_CLASS_NOTIFY:
		case EVENT_TYPE_RECEIVE_INVITE_MSG:
		case EVENT_TYPE_REFUSE_JOIN_CLASS_NOTIFY:
		case EVENT_TYPE_VERITY_JOIN_CLASS_NOTIFY:
			// All six class notifications carry a PushMessage under "class_info_message"; if it is
			// missing, nothing changes. Inserting at index 0 puts it on top, so [B] with new A
			// becomes [A, B].
			PushMessage msg = (PushMessage) data
					.getSerializable("class_info_message");
			if (msg != null) {
				mNotifyList.add(0, msg);
				mNotifyAdapter.refreshData(mNotifyList);
				refreshNotifyView();
			}
			break;
		case EVENT_TYPE_INVITE_BY_WEB:
			// Role 2 gets the parent home and role 1 the teacher home; other roles or no login
			// leave the container as it is.
			if (LoginBusiness.getInstance().isLogin()
					&& LoginBusiness.getInstance().getLoginUser().currentRoleType == 2) {
				this.showHomeParentFragment();
			} else if (LoginBusiness.getInstance().isLogin()
					&& LoginBusiness.getInstance().getLoginUser().currentRoleType == 1) {
				this.showHomeTeacherFragment();
			}
			break;
		case EVENT_TYPE_NET_RECONNECT:
			if (mConnectionNoticeWindow.getVisibility() == View.VISIBLE) {
				mConnectionNoticeWindow.setVisibility(View.GONE);
			}
			break;
		case EVENT_TYPE_NET_DISCONNECT:
			if (mConnectionNoticeWindow.getVisibility() == View.GONE) {
				mConnectionNoticeWindow.setVisibility(View.VISIBLE);
			}
			break;
		case EVENT_TYPE_GET_UNTREAT_NOTIFY:
			List<PushMessage> list = (List<PushMessage>) data
					.getSerializable(NotifyBusiness.UNTREAT_NOTIFY_DATA);
			// A null or empty list keeps the current notifications rather than clearing them.
			if (list != null && list.size() > 0) {
				// The list from the bus becomes mNotifyList itself, so later adds and removes
				// change that object.
				mNotifyList = list;
				mNotifyAdapter.refreshData(mNotifyList);
				refreshNotifyView();
			}
			break;
		case EVENT_TYPE_CHANGE_NOTIFY_STATE:
			PushMessage message = (PushMessage) data
					.getSerializable("message");
			if (null != message) {
				// The new state is stored in the database before the message leaves the screen.
				MessageInfoData messageInfoData = (MessageInfoData) DataBaseHelper.getInstance()
						.getDAO(MessageInfoData.class);
				messageInfoData.updateData(message);
				// Matches on pushTime and data rather than identity, so a copy from the bus finds
				// its entry, and every match is removed. After a removal i-- stops the next item
				// from being skipped: with matches at 0 and 1, removing index 0 moves the second
				// to 0, i drops to -1, and the loop checks index 0 again.
				for (int i = 0; i < mNotifyList.size(); i++) {
					PushMessage tempMsg = mNotifyList.get(i);
					if (tempMsg.pushTime == message.pushTime
							&& tempMsg.data.equals(message.data)) {
						mNotifyList.remove(tempMsg);
						i--;
					}
				}
				mNotifyAdapter.refreshData(mNotifyList);
				refreshNotifyView();
			}
			break;
		case EVEN_TYPE_MAIN_TITLE_NEW_MSG_NOTICE:
			// Re-reads the red-dot state, which setView only checked once at creation.
			notifyMainTitleRedDot();
			break;
		}
	}

	@Override
	public void onRefreshView(int type, Object object) {
		switch (type) {
		// Types 21 and 217 both toast the message for the Response status; other types are
		// ignored.
		case 21:
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) object).getStatus()));
			break;
		case 217:
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) object).getStatus()));
			break;
		}
	}

	/**
	 * 刷新消息列表的显示状态。<br>
	 * 若列表无元素，则隐藏该列表；若列表有元素，则显示该列表。
	 */
	private void refreshNotifyView() {
		// Null and empty lists are treated alike and hide the list.
		if (mNotifyList != null && mNotifyList.size() > 0) {
			if (mNotifyListview.getVisibility() == View.GONE) {
				mNotifyListview.setVisibility(View.VISIBLE);
			}
		} else {
			if (mNotifyListview.getVisibility() == View.VISIBLE) {
				mNotifyListview.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 家长端弹出对框
	 */
	public void showParentJoinClassWindow() {
		// 设置下移动画
		ObjectAnimator.ofFloat(mJoinClassWindow, "translationY", 0,
				ScreenUtil.dip2px(87.5f)).setDuration(100).start();
		// Showing a window sets view_shadow to GONE; the hide methods make it visible again.
		mViewParent.findViewById(R.id.view_shadow).setVisibility(View.GONE);
	}

	/**
	 * 家长端隐藏对框
	 */
	public void hideParentJoinClassWindow() {
		// 设置上移动画
		ObjectAnimator.ofFloat(mJoinClassWindow, "translationY",
				ScreenUtil.dip2px(87.5f), 0).setDuration(100).start();
		// Runs the 87.5 dp slide in reverse, back to translation 0, in 100 ms.
		mViewParent.findViewById(R.id.view_shadow).setVisibility(View.VISIBLE);
	}

	/**
	 * 显示老师端对框
	 */
	public void showTeacherJoinClassWindow() {
		// Slides the teacher window down 137 dp in 100 ms, further than the parent window's 87.5
		// dp; the hide method runs the same range back to 0.
		ObjectAnimator.ofFloat(mCreateClassWindow, "translationY", 0,
				ScreenUtil.dip2px(137.0F)).setDuration(100).start();
		mViewParent.findViewById(R.id.view_shadow).setVisibility(View.GONE);
	}

	/**
	 * 隐藏老师端对框
	 */
	public void hideTeacherJoinClassWindow() {
		// 设置上移动画
		ObjectAnimator.ofFloat(mCreateClassWindow, "translationY",
				ScreenUtil.dip2px(137.0F), 0).setDuration(100).start();
		mViewParent.findViewById(R.id.view_shadow).setVisibility(View.VISIBLE);
	}

	// 控制 menu 的显示
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_title_menu:
			// This branch only closes a menu, never opens one; the listener is called even when
			// nothing was open.
			if (LoginBusiness.getInstance().isLogin()
					&& LoginBusiness.getInstance().getLoginUser().currentRoleType == 2) {
				if (isShowMenu) {
					hideParentJoinClassWindow();
					isShowMenu = isShowMenu ? false : true;
					switchMenuImg();
				}
			} else {
				if (isShowMenu) {
					hideTeacherJoinClassWindow();
					isShowMenu = isShowMenu ? false : true;
					switchMenuImg();
				}
			}
			if (mListener != null) {
				mListener.onClick();
			}
			break;
		case R.id.iv_title_add:
			// Role type 1, or no login, gets the teacher window and any other role gets the parent
			// window. This differs from the title-menu branch, which checks for 2.
			isShowMenu = isShowMenu ? false : true;
			// The flip above has already run, so isShowMenu holds the new state: closed to open
			// shows the window, open to closed hides it.
			if (!LoginBusiness.getInstance().isLogin()
					|| LoginBusiness.getInstance().getLoginUser().currentRoleType == 1) {
				if (isShowMenu) {
					showTeacherJoinClassWindow();
				} else {
					hideTeacherJoinClassWindow();
				}
			} else {
				if (isShowMenu) {
					showParentJoinClassWindow();
				} else {
					hideParentJoinClassWindow();
				}
			}

			// The icon is updated after either branch so it matches the new flag.
			switchMenuImg();
			break;
		case R.id.layout_parent_join_class:
			// Each row closes its window, flips the flag, updates the icon and opens the target
			// activity with fade animations.
			MobclickAgent.onEvent(getActivity(), "join_class_via_plus_parent");
			hideParentJoinClassWindow();
			isShowMenu = isShowMenu ? false : true;
			switchMenuImg();
			ActivityUtil.next(getActivity(), FindClassActivity.class,
					R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.layout_teacher_join_class:
			hideTeacherJoinClassWindow();
			isShowMenu = isShowMenu ? false : true;
			switchMenuImg();
			MobclickAgent.onEvent(getActivity(), "join_class_via_plus_teacher");
			ActivityUtil.next(getActivity(), TeacherJoinClassActivity.class,
					R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.layout_teacher_create_class:
			hideTeacherJoinClassWindow();
			isShowMenu = isShowMenu ? false : true;
			switchMenuImg();
			MobclickAgent.onEvent(getActivity(), "create_class_via_plus");
			ActivityUtil.next(getActivity(), CreateClassActivity.class,
					R.anim.fade_in, R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 更换 加号 和 减号 图标
	 */
	public void switchMenuImg() {
		int resId;
		// An open menu shows the minus icon, a closed one the plus icon.
		if (isShowMenu) {
			resId = R.drawable.ic_main_title_sub;
		} else {
			resId = R.drawable.ic_main_title_add;
		}
		mIvTilteAdd.setImageResource(resId);
	}

	/**
	 * 通知title加号是否显示红点
	 */
	public void notifyMainTitleRedDot() {
		// Same check as in setView, run when the title notice event arrives.
		if (MainBusiness.isShowRedDot()) {
			mRedDot.setVisibility(View.VISIBLE);
		} else {
			mRedDot.setVisibility(View.INVISIBLE);
		}
	}
}
