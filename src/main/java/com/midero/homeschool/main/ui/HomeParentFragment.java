/*
 * Shows the parent's home screen: an expandable list with one group per child and that child's
 * classes as rows, built from local database tables. Event-bus notifications and server refresh
 * callbacks keep the list current. onCreateView runs initView, initData and setView in that order,
 * so the views and the adapter exist before setView wires them together. Server calls made through
 * ClassBusiness and UserBusiness report back through onRefreshView, which re-reads the database
 * and updates the list or raises activity notices. Events arriving in onEvent do one of three
 * things: reload from the database directly, ask the server again, or defer a reload to the next
 * onResume through a static flag.
 */
package com.midero.homeschool.main.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.activity.FindClassActivity;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.clazz.message.activity.ParentClassMessageActivity;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.fragment.base.BaseFragment;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ActivityInfoData;
import com.midero.homeschool.provider.data.ChildInfoData;
import com.midero.homeschool.provider.data.ParentClassInfoData;
import com.midero.homeschool.provider.data.ParentClassMessageStateInfoData;
import com.midero.homeschool.user.bean.ActivityBean;
import com.midero.homeschool.user.business.UserBusiness;
import com.midero.homeschool.user.widget.ActivityDialog;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeParentFragment extends BaseFragment implements
		IBaseRefreshViewListener, EventBusListener {

	/**
	 * Static, so it is shared by every instance of this fragment: onEvent sets it on a role
	 * change, the next onResume re-requests the child list when it is true, and onPause resets it
	 * to false.
	 */
	private static boolean mIsRoleContentChange = false;
	private ChildClassListAdapter mAdapter;
	private ChildInfoData mChildInfoData;
	private ParentClassInfoData mClassInfoData;
	private ClassBusiness mBusiness;
	private UserBusiness mUserBusiness;
	private TextView mUserName;

	private ExpandableListView mLvChildClassList;
	private RelativeLayout mLayoutNoClass;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView, initData and setView all read mViewParent, and setView also reads the adapter
		// that initData creates, so swapping the order of these calls would fail with a
		// NullPointerException.
		mViewParent = inflater.inflate(R.layout.fragment_home_parent,
				container, false);
		initView();
		initData();
		setView();
		return mViewParent;
	}

	@Override
	protected void initView() {
		mLvChildClassList = (ExpandableListView) mViewParent
				.findViewById(R.id.child_class_list);
		mLayoutNoClass = (RelativeLayout) mViewParent
				.findViewById(R.id.layout_parent_no_class);
		mUserName = (TextView) mViewParent.findViewById(R.id.tv_username);
	}

	@Override
	protected void setView() {
		// Starts empty so that a logged-out user still gets the greeting, with nothing between the
		// two resource strings.
		String name = "";
		if (LoginBusiness.getInstance().isLogin()) {
			name = LoginBusiness.getInstance().getLoginUser().userName;
		}
		mUserName.setText(getString(R.string.hello) + name
				+ getString(R.string.parent));
		mViewParent.findViewById(R.id.btn_join_class).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    MobclickAgent.onEvent(getActivity(), "Join_class_as_newer");
						ActivityUtil.next(getActivity(),
								FindClassActivity.class, R.anim.fade_in,
								R.anim.fade_in);
					}
				});

		// The footer is added before setAdapter because older Android versions throw when
		// addFooterView is called after an adapter is set.
		mLvChildClassList.addFooterView(LayoutInflater.from(getActivity())
				.inflate(R.layout.layout_bottom_line, null));
		mLvChildClassList.setAdapter(mAdapter);
		// Every group is expanded so each child's classes are visible without tapping. The
		// empty-state layout is only hidden here; with zero groups it keeps the visibility set in
		// the layout.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mLvChildClassList.expandGroup(i);
		}
		if (mAdapter.getGroupCount() != 0) {
			mLayoutNoClass.setVisibility(View.GONE);
		}
		mAdapter.setOnChildItemClickListener(new ChildClassListAdapter.OnChildItemClickListener() {
			@Override
			public void onClick(int groupPosition, int childPosition) {
				ClassItem item = mAdapter
						.getChild(groupPosition, childPosition);
				if (item != null) {
					// The class is first marked read in the database. Then the unread count on the
					// same adapter item is zeroed so the badge clears at once, without re-reading
					// the tables.
					ParentClassMessageStateInfoData classMessageStateInfoData = (ParentClassMessageStateInfoData) DataBaseHelper
							.getInstance().getDAO(
									ParentClassMessageStateInfoData.class);
					classMessageStateInfoData.setClassMessageRead(
							item.classInfo.getClassId(),
							item.classInfo.getMemberId());
					mAdapter.getChild(groupPosition, childPosition).classMsgState.unread_count = 0;
					mAdapter.notifyDataSetChanged();
					Bundle bd = new Bundle();
					// The tapped row's position and the whole child group go to the message screen
					// as extras keyed position and child_info.
					bd.putInt("position", childPosition);
					bd.putSerializable("child_info",
							mAdapter.getGroup(groupPosition));
					ActivityUtil.next(getActivity(),
							ParentClassMessageActivity.class, bd, 0);
				}
			}
		});
		mAdapter.setOnParentItemClickListener(new ChildClassListAdapter.OnParentItemClickListener() {
			@Override
			public void onClick(int groupPosition) {
				Bundle bd = new Bundle();
				// A position of -1 tells the message screen that the group header was tapped
				// rather than a class row. The fired event is also one this fragment listens to,
				// so onEvent then reloads the list from the database.
				bd.putInt("position", -1);
				bd.putSerializable("child_info", mAdapter.getGroup(groupPosition));
				ActivityUtil.next(getActivity(),
						ParentClassMessageActivity.class, bd, 0);
				EventBusManager
						.fireListener(EventBusConst.EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE);
			}
		});
	}

	@Override
	protected void initData() {
		mChildInfoData = (ChildInfoData) DataBaseHelper.getInstance().getDAO(
				ChildInfoData.class);
		mClassInfoData = (ParentClassInfoData) DataBaseHelper.getInstance()
				.getDAO(ParentClassInfoData.class);
		mBusiness = new ClassBusiness(getActivity());
		// The adapter is filled from the local tables before any server reply, so cached children
		// and classes show immediately.
		mAdapter = new ChildClassListAdapter(getActivity(),
				getChildListFromDb());
		// Listeners registered here are removed in onDestroy; the two lists must stay identical.
		addListener();
		mUserBusiness = new UserBusiness(getActivity());
		// 启动刷新一次
		if (!PreferenceUtil.getBoolean(getActivity(),
				"is_refresh_parent_main_fragment")) {
			mBusiness.getChildList(this);
			mUserBusiness.getActivityList(this, 2);
			PreferenceUtil.putBoolean(getActivity(),
					"is_refresh_parent_main_fragment", true);
		}
	}

	public static HomeParentFragment newInstance() {
		return new HomeParentFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeListener();
	}

	private void addListener() {
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_ROLE_CONTENT_CHANGE, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE,this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE,this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_KICKOUT_SELF_NOTIFY,this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY,this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_JOIN_CLASS_NOTIFY,this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_ADD_COMMENT,this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_CLASS_INFO_MODIFY,this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY,this);
	}

	private void removeListener() {
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_ROLE_CONTENT_CHANGE, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE,this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE,this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_KICKOUT_SELF_NOTIFY,this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY,this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_JOIN_CLASS_NOTIFY,this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_MSG_ADD_COMMENT,this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_CLASS_INFO_MODIFY,this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY,this);
	}

	// 从数据库中获取数据
	public ArrayList<ChildClassInfo> getChildListFromDb() {
		// Children with no classes are left out. A child becomes a group only when findClassList
		// returns at least one item, so three stored children, one with zero classes, yield two
		// groups. The class list is attached to the child object itself before the child is added.
		ArrayList<ChildClassInfo> real_child_infos = new ArrayList<ChildClassInfo>();
		ArrayList<ChildClassInfo> child_infos = (ArrayList<ChildClassInfo>) mChildInfoData.findAllData();
		for (ChildClassInfo child_info : child_infos) {
			ArrayList<ClassItem> class_infos = (ArrayList<ClassItem>) mClassInfoData.findClassList(child_info.getChildId());
			if (class_infos.size() > 0) {
				child_info.setClassMessageList(class_infos);
				real_child_infos.add(child_info);
			}
		}
		return real_child_infos;
	}

	@Override
	public void onRefreshView(int type, Object object) {
		switch (type) {
		// child list refreshed
		case 22:
			// Rebuilds from the database rather than from the passed object. The empty-state
			// layout is toggled both ways here because the group count can rise or fall, and
			// groups are expanded again since setData may bring new ones.
			mAdapter.setData(getChildListFromDb());
			if (mAdapter.getGroupCount() == 0) {
				mLayoutNoClass.setVisibility(View.VISIBLE);
			} else {
				mLayoutNoClass.setVisibility(View.GONE);
			}
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mLvChildClassList.expandGroup(i);
			}
			break;
		// activity list refreshed
		case 517:
			ActivityInfoData mActivityInfoData = (ActivityInfoData) DataBaseHelper
				.getInstance().getDAO(ActivityInfoData.class);
			// Any unread activity for the current role fires both notice events, but only the
			// first one in the list is checked for the push flag that opens a dialog.
			List<ActivityBean> activities = mActivityInfoData.getUnReadActivitiesByRole(LoginBusiness.getInstance().getLoginUser().currentRoleType);
			if (activities != null && activities.size() > 0) {
				EventBusManager
						.fireListener(EventBusConst.EVEN_TYPE_MAIN_TITLE_NEW_MSG_NOTICE);
				EventBusManager
						.fireListener(EventBusConst.EVENT_TYPE_NOTIFY_ACTIVITY_RED_DOT);
				if (activities.get(0).getIsPushActivity() == 1) {
					// push activities, show a dialog
					ActivityDialog mActivityDialog = new ActivityDialog(
							getActivity(), activities.get(0));
					mActivityDialog.show();
				}
			}
			break;
		}
	}

	@Override
	public void onResume() {
		// A role change received while this screen was not resumed triggers one server reload of
		// the child list here.
		if (mIsRoleContentChange) {
			mBusiness.getChildList(this);
		}
		super.onResume();
		MobclickAgent.onPageStart("HomeParentFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Resetting on pause means only a role-change event arriving after this point can trigger
		// the next reload in onResume.
		mIsRoleContentChange = false;
		MobclickAgent.onPageEnd("HomeParentFragment");
	}

	@Override
	public void onEvent(EventBusConst type, Bundle data) {
		switch (type) {
		// Membership or class-detail changes go back to the server. Message changes only re-read
		// the database, and a new comment only redraws rows from data the adapter already holds. A
		// role change is deferred to onResume.
		case EVENT_TYPE_KICKOUT_SELF_NOTIFY:
		case EVENT_TYPE_JOIN_CLASS_NOTIFY:
		case EVENT_TYPE_DISMISS_CLASS_NOTIFY:
		case EVENT_TYPE_CLASS_INFO_MODIFY:
		case EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY:
			mBusiness.getChildList(this);
			break;
		case EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE:
			mAdapter.setData(getChildListFromDb());
			break;
		case EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE:
			mAdapter.setData(getChildListFromDb());
			break;
		case EVENT_TYPE_ROLE_CONTENT_CHANGE:
			mIsRoleContentChange = true;
			break;
		case EVENT_TYPE_MSG_ADD_COMMENT:
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
