/*
 * Shows a teacher's class list on the home screen, loading it from the local class database and
 * fetching it from the server only until one fetch has succeeded. onCreateView builds the fragment
 * in a fixed order: find views, create the business object, adapter and database helper, then wire
 * the list, buttons and event-bus listeners. Server results come back through onRefreshView, and
 * event-bus notifications come through onEvent; both reload the adapter from the database and
 * toggle the empty-state layout. Create and join buttons send a user without a username to a
 * name-entry screen first, carrying which flow to resume.
 */
package com.midero.homeschool.main.fragment;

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
import com.midero.homeschool.clazz.activity.CreateClassActivity;
import com.midero.homeschool.clazz.activity.FindClassActivity;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.activity.InputUsernameActivity;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.adapter.TeacherClassListAdapter;
import com.midero.homeschool.message.activity.TeacherClassMsgActivity;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.ui_base.BaseFragment;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class HomeTeacherFragment extends BaseFragment implements EventBusListener, IBaseRefreshViewListener {

	private ListView mLvClassList;
	private TeacherClassListAdapter mAdapter;
	private ClassInfoDataBaseHelper mDataBaseHelper;
	/**
	 * When a message arrives, it reloads the list from the database and shows the no-class layout
	 * only when the adapter is empty; it relies on mAdapter and mDataBaseHelper already being set
	 * by initData.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mAdapter.setGroup(mDataBaseHelper.findTeacherClazzs());
			if(mAdapter.getCount() != 0){
				mLayoutNoClass.setVisibility(View.GONE);
			}else{
				mLayoutNoClass.setVisibility(View.VISIBLE);
			}
		}
	};
	private RelativeLayout mLayoutNoClass;
	private ClassBusiness mBusiness;
	private TextView mUserName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// The three calls below must keep this order: setView uses the views found by initView and
		// the adapter created by initData.
		mViewParent = inflater.inflate(R.layout.fragment_home_teacher, container, false);
		initView();
		initData();
		setView();
		return mViewParent;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so the analytics page duration covers only the time
		// this fragment is visible.
		MobclickAgent.onPageEnd("HomeTeacherFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeTeacherFragment");
		// Rereads the database on every resume, so changes made in activities opened from this
		// screen appear on return; an empty result shows the no-class layout.
		mAdapter.setGroup(mDataBaseHelper.findTeacherClazzs());
		if(mAdapter.getCount() != 0){
			mLayoutNoClass.setVisibility(View.GONE);
		}else{
			mLayoutNoClass.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void initView() {
		mLvClassList = (ListView) mViewParent.findViewById(R.id.class_list);
		mLayoutNoClass = (RelativeLayout)mViewParent.findViewById(R.id.layout_teacher_no_class);
		mUserName = (TextView) mViewParent.findViewById(R.id.tv_username);
	}

	@Override
	protected void setView() {
		mLvClassList.setAdapter(mAdapter);
		mLvClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's ClassItem is passed as a serializable extra under "class_item", with
				// request code 0, so the message screen knows which class was tapped.
				ClassItem classItem = (ClassItem) mAdapter.getItem(position);
				Bundle bd = new Bundle();
				bd.putSerializable("class_item", classItem);
				ActivityUtil.next(getActivity(), TeacherClassMsgActivity.class, bd, 0);
			}
		});
		
		mViewParent.findViewById(R.id.btn_teacher_create_class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The analytics event is logged on every tap, before the username check.
				MobclickAgent.onEvent(getActivity(), "create_class_as_newer");
				// 判断是否完善资料
				if (LoginBusiness.getInstance().hasInputUserName()) {
					ActivityUtil.next(getActivity(), CreateClassActivity.class, R.anim.fade_in, R.anim.fade_out);
				} else {
					Bundle bd = new Bundle();
					// "next_step" tells the name-entry screen which flow to continue once a
					// username is saved; the join button passes "joinClass" instead.
					bd.putString("next_step", "createClass");
					ActivityUtil.next(getActivity(), InputUsernameActivity.class, bd, 0, R.anim.fade_in, R.anim.fade_out);
				}
			}
		});
		mViewParent.findViewById(R.id.btn_teacher_join_class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "join_class_as_newer");
				// 判断是否完善资料
				if (LoginBusiness.getInstance().hasInputUserName()) {
					ActivityUtil.next(getActivity(), FindClassActivity.class, R.anim.fade_in, R.anim.fade_out);
				} else {
					Bundle bd = new Bundle();
					bd.putString("next_step", "joinClass");
					ActivityUtil.next(getActivity(), InputUsernameActivity.class, bd, 0, R.anim.fade_in, R.anim.fade_out);
				}
			}
		});
		// The greeting is the hello string, the login user's name and the teacher string joined
		// with no separators; onEvent rebuilds it the same way.
		mUserName.setText(getString(R.string.hello) + LoginBusiness.getInstance().getLoginUser().userName + getString(R.string.teacher));
		// Listeners are added here on each view creation and removed only in onDestroy.
		addListener();
	}

	@Override
	protected void initData() {
		mBusiness = new ClassBusiness(getContext());
		// The flag is set only after a successful load (case 218), so once one fetch has succeeded
		// later creations read only the local database until the flag is cleared.
		if(!PreferenceUtil.getBoolean(getActivity(), "is_refresh_teacher_main_fragment")){
			// The result is delivered asynchronously to onRefreshView with this fragment as the
			// listener.
			mBusiness.getTeacherClassList(this);
		}
		mAdapter = new TeacherClassListAdapter(getContext());
		mDataBaseHelper = (ClassInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
	}
	
	/**
	 * Creates the fragment with no argument bundle, so all state comes from preferences, the login
	 * user and the database.
	 */
	public static HomeTeacherFragment newInstance() {
		HomeTeacherFragment homeFragment = new HomeTeacherFragment();
		return homeFragment;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters every type added in addListener so the bus stops calling this destroyed
		// fragment.
		removeListener();
	}
	
	private void addListener(){
		// Thirteen event types are registered, but onEvent acts on only four of them; the rest
		// fall through to its default branch.
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_ROLE_CONTENT_CHANGE, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_KICKOUT_SELF_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_JOIN_CLASS_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_ADD_COMMENT, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_CLASS_INFO_MODIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_UPLOAD_FINISH, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_POLLING_NEW_COMMENTS, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_REFRESH_CLASS_LIST, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_HAS_ACTIVITED, this);
	}

	private void removeListener(){
		// This list must mirror addListener exactly, or a type left out stays registered after
		// destroy.
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_ROLE_CONTENT_CHANGE, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_KICKOUT_SELF_NOTIFY, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_JOIN_CLASS_NOTIFY, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_MSG_ADD_COMMENT, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_CLASS_INFO_MODIFY, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_UPLOAD_FINISH, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_POLLING_NEW_COMMENTS, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_REFRESH_CLASS_LIST, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_HAS_ACTIVITED, this);
	}
	
	@Override
	public void onRefreshView(int refreshEvent, Object object) {
		switch (refreshEvent) {
		// teacher class list: start
		case 216:
			showLoading();
			break;
		// teacher class list: failed
		case 217:
			stopLoading();
			// On failure the payload is expected to be a Response, whose error text is shown as a
			// toast.
			Response response  =  (Response) object;
			showToastMsg(response.getError());
			break;
		// teacher class list: loaded
		case 218:
			stopLoading();
			// Marks the fetch as done so initData skips the network on later creations.
			PreferenceUtil.putBoolean(getActivity(), "is_refresh_teacher_main_fragment", true);
			// The server result is read back from the database, so the fetch is assumed to have
			// written its classes there before this code is sent.
			mAdapter.setGroup(mDataBaseHelper.findTeacherClazzs());
			if(mAdapter.getCount() != 0){
				mLayoutNoClass.setVisibility(View.GONE);
			}else{
				mLayoutNoClass.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onEvent(EventBusConst eventBusConst, Bundle bundle) {
		switch (eventBusConst) {
		case EVENT_TYPE_ROLE_CONTENT_CHANGE:
			// A role change can alter which classes belong to the teacher, so the whole list is
			// reread and the empty-state layout toggled again.
			mAdapter.setGroup(mDataBaseHelper.findTeacherClazzs());
			if(mAdapter.getCount() != 0){
				mLayoutNoClass.setVisibility(View.GONE);
			}else{
				mLayoutNoClass.setVisibility(View.VISIBLE);
			}
			break;
		case EVENT_TYPE_POLLING_NEW_COMMENTS:
			// Only redraws the current rows without rereading the database, so the adapter must
			// derive the new comment state itself.
			mAdapter.notifyDataSetChanged();
			break;
		case EVENT_TYPE_REFRESH_CLASS_LIST:
			// Forces a server fetch even when the preference flag is set; progress and results
			// arrive through onRefreshView.
			mBusiness.getTeacherClassList(this);
			break;
		case EVENT_TYPE_HAS_ACTIVITED:
			// Rebuilds the greeting because the user's name may have changed after activation.
			mUserName.setText(getString(R.string.hello) + LoginBusiness.getInstance().getLoginUser().userName + getString(R.string.teacher));
			break;
		default:
			break;
		}
	}
}
