/*
 * Shows the teacher's home screen: a flat list of the teacher's classes read from a local table,
 * with buttons to create or join a class. onCreateView runs initView, initData and setView in that
 * order, so the adapter exists before setView binds it to the list. Server requests report back
 * through onRefreshView, which re-reads the table and toggles the empty-state layout, or raises
 * activity notices. Event-bus notifications either ask the server again or re-read the table.
 * Comment events are routed through a Handler before the adapter is redrawn.
 */
package com.midero.homeschool.main.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.activity.CreateClassActivity;
import com.midero.homeschool.clazz.activity.TeacherJoinClassActivity;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.clazz.message.activity.TeacherClassMessageActivity;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.fragment.base.BaseFragment;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ActivityInfoData;
import com.midero.homeschool.provider.data.TeacherClassInfoData;
import com.midero.homeschool.user.bean.ActivityBean;
import com.midero.homeschool.user.business.UserBusiness;
import com.midero.homeschool.user.widget.ActivityDialog;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("NewApi")
public class HomeTeacherFragment extends BaseFragment implements
		IBaseRefreshViewListener, EventBusListener {

	private TeacherClassListAdapter mAdapter;
	private TeacherClassInfoData mData;
	private ClassBusiness mBusiness;
	private UserBusiness mUserBusiness;
	private ListView mLvClassList;
	private TextView mUserName;
	private RelativeLayout mLayoutNoClass;

	/**
	 * A Handler built without a Looper binds to the thread that constructs this fragment. Every
	 * message it receives, whatever its what value, only redraws the adapter, so posting to it
	 * moves the redraw onto that thread from whichever thread delivered the event.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mViewParent = inflater.inflate(R.layout.fragment_home_teacher,
				container, false);
		initView();
		initData();
		setView();
		return mViewParent;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeTeacherFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeTeacherFragment");
	}

	@Override
	protected void initView() {
		mLvClassList = (ListView) mViewParent.findViewById(R.id.class_list);
		mLayoutNoClass = (RelativeLayout) mViewParent
				.findViewById(R.id.layout_teacher_no_class);
		mUserName = (TextView) mViewParent.findViewById(R.id.tv_username);
	}

	@Override
	protected void setView() {
		mLvClassList.setAdapter(mAdapter);
		mLvClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ClassItem item = mAdapter.getItem(position);
				if (item != null) {
					// Only the in-memory unread count is zeroed so the badge clears at once. The
					// whole ClassItem, not its position, is passed to the message screen under
					// class_item.
					mAdapter.getItem(position).classMsgState.unread_count = 0;
					mAdapter.notifyDataSetChanged();
					Bundle bd = new Bundle();
					bd.putSerializable("class_item", item);
					ActivityUtil.next(getActivity(),
							TeacherClassMessageActivity.class, bd, 0);
				}
			}
		});

		// The empty-state layout is only hidden here; with an empty list it keeps the visibility
		// set in the layout.
		if (mAdapter.getCount() != 0) {
			mLayoutNoClass.setVisibility(View.GONE);
		}
		mUserName.setText(getString(R.string.hello)
				+ LoginBusiness.getInstance().getLoginUser().userName
				+ getString(R.string.teacher));
		mViewParent.findViewById(R.id.btn_teacher_create_class)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    MobclickAgent.onEvent(getActivity(), "create_class_as_newer");
						ActivityUtil.next(getActivity(),
								CreateClassActivity.class, R.anim.fade_in,
								R.anim.fade_out);
					}
				});
		mViewParent.findViewById(R.id.btn_teacher_join_class)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    MobclickAgent.onEvent(getActivity(), "join_class_as_newer");
						ActivityUtil.next(getActivity(),
								TeacherJoinClassActivity.class, R.anim.fade_in,
								R.anim.fade_out);
					}
				});
	}

	@Override
	protected void initData() {
		mBusiness = new ClassBusiness(getActivity());
		mData = (TeacherClassInfoData) DataBaseHelper.getInstance().getDAO(
				TeacherClassInfoData.class);
		// The adapter starts from the cached table so classes appear before any server reply.
		mAdapter = new TeacherClassListAdapter(getActivity(),
				mData.findClassList());
		// Listeners added here are removed in onDestroy; removeListener must mirror this list
		// entry for entry.
		addListener();
		mUserBusiness = new UserBusiness(getActivity());
		// 启动刷新一次
		if (!PreferenceUtil.getBoolean(getActivity(), "is_refresh_teacher_main_fragment")) {
			mBusiness.teacherGetClassList(this);
			mUserBusiness.getActivityList(this, 1);
			PreferenceUtil.putBoolean(getActivity(), "is_refresh_teacher_main_fragment", true);
		}
	}

	public static HomeTeacherFragment newInstance() {
		return new HomeTeacherFragment();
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
		// Upload-finish is registered here in addition to the events the parent home screen uses,
		// and it is handled by re-reading the table.
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_UPLOAD_FINISH,this);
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
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_UPLOAD_FINISH,this);
	}

	@Override
	public void onRefreshView(int type, Object object) {
		switch (type) {
		// class list refreshed
		case 218:
			// Rebuilds from the table rather than from the passed object. The empty-state layout
			// is toggled both ways because the class count can grow or shrink.
			mAdapter.setData(mData.findClassList());
			if (mAdapter.getCount() == 0) {
				mLayoutNoClass.setVisibility(View.VISIBLE);
			} else {
				mLayoutNoClass.setVisibility(View.GONE);
			}
			break;
		// activity list refreshed
		case 517:
			ActivityInfoData mActivityInfoData = (ActivityInfoData) DataBaseHelper
				.getInstance().getDAO(ActivityInfoData.class);
			List<ActivityBean> activities = mActivityInfoData.getUnReadActivitiesByRole(LoginBusiness.getInstance().getLoginUser().currentRoleType);
			if (activities != null && activities.size() > 0) {
				EventBusManager
						.fireListener(EventBusConst.EVEN_TYPE_MAIN_TITLE_NEW_MSG_NOTICE);
				EventBusManager
						.fireListener(EventBusConst.EVENT_TYPE_NOTIFY_ACTIVITY_RED_DOT);
				// The dialog needs a live Activity as its context, so it is skipped while the
				// fragment is detached. Only the first unread activity is checked for the push
				// flag.
				if (activities.get(0).getIsPushActivity() == 1 && getActivity()!=null) {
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
	public void onEvent(EventBusConst type, Bundle data) {
		// Membership and class-detail changes, and role changes too, request the class list from
		// the server. Message and upload events only re-read the table.
		switch (type) {
		case EVENT_TYPE_KICKOUT_SELF_NOTIFY:
		case EVENT_TYPE_JOIN_CLASS_NOTIFY:
		case EVENT_TYPE_DISMISS_CLASS_NOTIFY:
		case EVENT_TYPE_CLASS_INFO_MODIFY:
		case EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY:
			mBusiness.teacherGetClassList(this);
			break;
		case EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE:
			mAdapter.setData(mData.findClassList());
			break;
		case EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE:
			mAdapter.setData(mData.findClassList());
			break;
		case EVENT_TYPE_ROLE_CONTENT_CHANGE:
			// Unlike the parent screen, which defers this to onResume, a role change here requests
			// the class list right away.
			mBusiness.teacherGetClassList(this);
			break;
		case EVENT_TYPE_MSG_ADD_COMMENT:
			// The redraw goes through mHandler so it runs on the handler's thread instead of the
			// event's thread.
			mHandler.sendEmptyMessage(0);
			break;
		case EVENT_TYPE_UPLOAD_FINISH:
			mAdapter.setData(mData.findClassList());
			break;
		default:
			break;
		}
	}
}
