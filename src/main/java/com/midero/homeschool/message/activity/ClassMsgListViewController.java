/*
 * Drives a class-message list screen: it binds a RefreshXListView to a ClassMessageAdapter1 filled
 * from ClassMsgDataBaseHelper in pages of ten, either for one class (mClassItem set) or for every
 * class of a child (mClassItem null). Build it with the four-argument constructor and call init(),
 * or use the no-argument constructor with initCommentDetail for a read-only comment view. A
 * pull-down runs dealRefresh, which takes the next local page or, when the database has nothing
 * more, asks ClassMessageBusiness for server history that comes back through onRefreshView; both
 * paths end in updateRefreshData on the main thread. Event-bus events edit the adapter in place,
 * and release() undoes the registrations made by initEvent.
 */
package com.midero.homeschool.message.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.homework.activity.HomeworkDetailActivity;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.adapter.ClassMessageAdapter1;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.MsgCommentBean;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.message.list_item.IMsgCommentListener;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.ui_base.ABaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.RefreshXListView;

import java.util.List;
import java.util.UUID;

/**
 * Acts as the footer button listener, event-bus listener, server-result listener and
 * pull-to-refresh listener all at once, so every callback shares the same adapter, list view and
 * class/child state.
 */
public class ClassMsgListViewController implements View.OnClickListener, EventBusListener, IBaseRefreshViewListener, RefreshXListView.IXListViewListener {

	/**
	 * Handled by mHandler; the worker thread in dealRefresh sends this with the loaded page in
	 * obj.
	 */
	public static final int KEY_UPDATE_DATA = 17;//刷新班级数据
	/**
	 * Not handled here: getInputViewPosition sends it to the handler its caller passes in.
	 */
	public static final int KEY_INPUT_VIEW = 18;//输入框的位置
	public static final int KEY_INIT_SCROLL = 19;//界面初始化滚动
	/**
	 * Handled by mHandler; init schedules it so the list scrolls to the newest message once laid
	 * out.
	 */
	public static final int KEY_SCROLL_BOTTOM = 20;//滚动到底部
	private RefreshXListView mLvMessage;
	private ClassMessageAdapter1 mAdapter;
	private ClassMsgDataBaseHelper mDataBaseHelper;
	private ClassItem mClassItem;
	private Child mChild;
	private int mRole;
	private ABaseActivity mActivity;
	private ClassMessageBusiness mBusiness;
	/**
	 * Screen y of the input view, written from the background thread in getInputViewPosition.
	 */
	public int inputViewY = 0;//输入框的位置
	public int ListviewY = 0;
	/**
	 * Set only at the end of init; initCommentDetail leaves it false.
	 */
	private boolean isInit = false;
	private ListViewOperationCallBack mListViewOperationCallBack;
	private View mFootView = null;
	private View mFootContentViewTop = null;
	private View mFootContentViewBottom = null;
	private Button mBtnUnReadCommentMsg;

	/**
	 * A Handler built without a Looper uses the looper of the thread creating the controller, so
	 * construction must happen on the main thread for the list updates below to run there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case KEY_UPDATE_DATA:
				// Unchecked cast; the sender in dealRefresh always puts a List<ClassMsg> here.
				List<ClassMsg> group = (List<ClassMsg>)msg.obj;
				updateRefreshData(group);
				break;
			case KEY_SCROLL_BOTTOM:
				showNewPulishMessage();
				break;
			}
		}
	};

	/**
	 * Leaves every field null; initCommentDetail must run before any other method touches the list
	 * or adapter.
	 */
	public  ClassMsgListViewController() {
	}
	/**
	 * Looks the list view up by id, so the activity's content view must already be set when this
	 * runs.
	 */
	public  ClassMsgListViewController(ABaseActivity activity,ClassItem mClassItem,Child child, int role) {
		this.mActivity = activity;
		mLvMessage = (RefreshXListView) mActivity.findViewById(R.id.class_message_list);
		mDataBaseHelper = (ClassMsgDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);;
		this.mClassItem = mClassItem;
		this.mChild = child;
		this.mRole = role;
		mBusiness = new ClassMessageBusiness(activity);
	}

	/**
	 * Must run once after the four-argument constructor; calling it again would add a second
	 * footer and register the event listeners twice.
	 */
	public void init() {
		//添加foot
		mFootView = LayoutInflater.from(mActivity)
				.inflate(R.layout.layout_class_msg_listview_footer, null);
		mFootContentViewBottom = mFootView.findViewById(R.id.listview_foot_content_view_bottom);
		mBtnUnReadCommentMsg = (Button)mFootView.findViewById(R.id.btn_unread_comment_msg);
		mBtnUnReadCommentMsg.setOnClickListener(this);
		mFootContentViewTop = mFootView.findViewById(R.id.listview_foot_content_view_top);
		mLvMessage.addFooterView(mFootView);
		mLvMessage.setXListViewListener(this);
		// Runs before the first page is read so a newly inserted system message is part of that
		// page.
		systemPublishMessage();
		// Child mode: mChild must be non-null here or mChild.id throws a NullPointerException.
		if(mClassItem == null){
			mAdapter = new ClassMessageAdapter1(mActivity,mDataBaseHelper.getChildMessage(0, 10, mChild.id),mRole);
		} else {
			mAdapter = new ClassMessageAdapter1(mActivity,mDataBaseHelper.getClassMessages(0, 10, mClassItem.classInfo.classId),mRole);
			if(mAdapter.getCount()> 0) {
				// Merges join-class tips into the time span covered by the first and last loaded
				// messages.
				mDataBaseHelper.mergeJoinClassTips(mClassItem.classInfo, mAdapter.getItem(0).messageTime, mAdapter.getItem(mAdapter.getCount() - 1).messageTime);
			}
		}
		if(mChild!=null)
			mAdapter.setChildId(mChild.id);
		mLvMessage.setAdapter(mAdapter);
		// Selecting index getCount() jumps to the end of the list, where the newest messages are.
		mLvMessage.setSelection(mAdapter.getCount());
		// Old-message header colour applies only when the first item has a non-zero time whose
		// label is not "今天"; an empty list, a zero time or a message from today gives a
		// transparent header.
		if(mAdapter.getCount() > 0 && !"今天".equals(DateUtil.getTopTime(mAdapter.getItem(0).messageTime, true)) && 0L != mAdapter.getItem(0).messageTime) {
			mLvMessage.setHeaderBg(mActivity.getResources().getColor(R.color.old_message_bg));
		} else {
			mLvMessage.setHeaderBg(mActivity.getResources().getColor(R.color.transparent));
		}
		initNewCommentNotice();
		initEvent();
		isInit = true;
		// The scroll fires about 600 ms after init: 100 ms here plus the 500 ms delay inside
		// showNewPulishMessage.
		mHandler.sendEmptyMessageDelayed(ClassMsgListViewController.KEY_SCROLL_BOTTOM, 100);
	}

	/**
	 * ** 系统消息 **
	 */
	public void systemPublishMessage() {
		// Only the creator of a class that has one member gets the welcome message.
		if(mClassItem!=null) {
			if (mClassItem.classInfo.isCreator == 1 && mClassItem.classInfo.memberCount == 1) {
				// The preference key carries the logged-in user's id, so the message is inserted
				// at most once per account, and the flag is written just after the insert.
				if (!PreferenceUtil.getBoolean(mActivity, String.format("system_has_publish_message_in_account%s", LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().userId : ""))) {
					ClassMsg classMsg = new ClassMsg();
					// Both the message id and publisher id are random UUIDs, so the row never
					// collides with a server message.
					classMsg.messageId = UUID.randomUUID().toString();
					classMsg.attachmentType = 0;
					classMsg.attachmentContent = "";
					classMsg.isNeedFeedback = 0;
					classMsg.publisher = mActivity.getString(R.string.system_message) ;
					classMsg.classId = mClassItem.classInfo.classId;
					classMsg.content = String.format(mActivity.getString(R.string.system_publish_message_content), LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().userName : "");
					classMsg.publisherId = UUID.randomUUID().toString();
					classMsg.messageTime = System.currentTimeMillis();
					classMsg.sendStatus = 1;
					classMsg.type = 1;
					mDataBaseHelper.addData(classMsg);
					PreferenceUtil.putBoolean(mActivity, String.format("system_has_publish_message_in_account%s", LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().userId : ""), true);
				}
			}
		}
	}

	/**
	 * 班级是否初始化
	 *
	 * @return
	 */
	public boolean hasInit() {
		return isInit;
	}

	/**
	 * 初始化评论详情
	 * @param activity
	 * @param mClassMsgs
	 * @param child
	 */
	public void initCommentDetail(ABaseActivity activity,List<ClassMsg> mClassMsgs,Child child,int role) {
		this.mActivity = activity;
		mLvMessage = (RefreshXListView) mActivity.findViewById(R.id.class_message_list);
		mDataBaseHelper = (ClassMsgDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);;
		this.mRole = role;
		this.mChild = child;
		mBusiness = new ClassMessageBusiness(activity);
		//添加foot
		mFootView = LayoutInflater.from(activity)
				.inflate(R.layout.layout_class_msg_listview_footer, null);
		mFootContentViewBottom = mFootView.findViewById(R.id.listview_foot_content_view_bottom);
		mBtnUnReadCommentMsg = (Button)mFootView.findViewById(R.id.btn_unread_comment_msg);
		mBtnUnReadCommentMsg.setOnClickListener(this);
		mFootContentViewTop = mFootView.findViewById(R.id.listview_foot_content_view_top);
		// The unread-reply button stays hidden in this view because initNewCommentNotice is never
		// called here.
		mBtnUnReadCommentMsg.setVisibility(View.GONE);
		mLvMessage.addFooterView(mFootView);
		mLvMessage.setPullRefreshEnable(false);
		// After the no-argument constructor mClassItem is still null, so the passed list is shown;
		// only a class set earlier through resetAdapter loads from the database instead.
		if(mClassItem==null)
			mAdapter = new ClassMessageAdapter1(activity,mClassMsgs,role);
		else
			mAdapter = new ClassMessageAdapter1(activity,mDataBaseHelper.getClassMessages(0, 10, mClassItem.classInfo.classId),role);
		if(mChild!=null)
			mAdapter.setChildId(mChild.id);
		mLvMessage.setAdapter(mAdapter);
		mLvMessage.setSelection(mAdapter.getCount());
		if(mAdapter.getCount() > 0 && !"今天".equals(DateUtil.getTopTime(mAdapter.getItem(0).messageTime, true)) && 0L != mAdapter.getItem(0).messageTime) {
			mLvMessage.setHeaderBg(activity.getResources().getColor(R.color.old_message_bg));
		} else {
			mLvMessage.setHeaderBg(activity.getResources().getColor(R.color.transparent));
		}
	}

	/**
	 * 获取adapter
	 * @return
	 */
	public ClassMessageAdapter1 getAdapter(){
		return this.mAdapter;
	}
	/**
	 * 获取ClassMessageBusiness
	 * @return
	 */
	public ClassMessageBusiness getBusiness(){
		return this.mBusiness;
	}
	/**
	 * 获取mLvMessage
	 * @return
	 */
	public RefreshXListView getListView(){
		return this.mLvMessage;
	}
	/**
	 *事件初始化
	 */
	public void initEvent() {
		// Returning false lets the list keep handling the touch for scrolling; the callback only
		// hears that a touch happened.
		mLvMessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mListViewOperationCallBack != null) {
					mListViewOperationCallBack.onTouch();
				}
				return false;
			}
		});
		// Every adapter callback below is forwarded to mListViewOperationCallBack after a null
		// check, so the callback can be set before or after init.
		mAdapter.setOnItemLongClickListener(new ClassMessageAdapter1.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(int position,ClassMsg msg,boolean isSelfClick) {
				if(mListViewOperationCallBack!=null){
					mListViewOperationCallBack.onItemLongClick(position, msg,isSelfClick);
				}
			}
		});
		mAdapter.setMsgCommentListener(new IMsgCommentListener() {
			@Override
			public void onCommentByMsg(View view,ClassMsg msg,int msgPosition) {
				if(mListViewOperationCallBack!=null){
					mListViewOperationCallBack.onCommentByMsg(view,msg,msgPosition);
				}
			}
			@Override
			public void onCommentByComment(View parentView, View childView, int position,ClassMsg msg,MsgCommentBean bean,int msgPosition) {
				if(mListViewOperationCallBack!=null){
					mListViewOperationCallBack.onCommentByComment(parentView, childView, position,msg,bean,msgPosition);
				}
			}
			@Override
			public void onLongClickComment(ClassMsg msg,MsgCommentBean bean,View view,int msgPosition) {
				if(mListViewOperationCallBack!=null){
					mListViewOperationCallBack.onLongClickComment(msg,bean,view,msgPosition);
				}
			}
		});

		mAdapter.setOnItemReSendClickListener(new ClassMessageAdapter1.OnItemReSendClickListener() {
			@Override
			public void onClick(int position) {
				if(mListViewOperationCallBack!=null)
					mListViewOperationCallBack.onClickReSend(position);
			}
		});

		// Nine event types are registered; release removes exactly the same nine.
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_PUBLISH_NEW_MESSAGE, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_POLLING_NEW_COMMENTS, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_CLASS_NOT_EXIST, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_PUBLISH_COMMENT, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_CLICK_HW_ATTACHMENT, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE_PUBLISH_SUCCESS, this);
	}
	/**
	 * ListView滚动事件接口
	 * @param
	 */
	public void setListViewOperationCallBack(ListViewOperationCallBack listViewOperationCallBack) {
		this.mListViewOperationCallBack = listViewOperationCallBack;
	}

	@Override
	public void onRefresh() {
		dealRefresh();
	}

	@Override
	public void onClickItem(int position) {

	}

	@Override
	public void onRefreshView(int type, Object object) {
		switch(type){
		case 530:
			mLvMessage.stopRefresh();
			mActivity.showToastMsg(((Response)object).getError());
			break;
		case 531:
			mLvMessage.stopRefresh();
			Group group=(Group)object;
			// The Group is passed where a List<ClassMsg> is expected and goes through the same
			// merge as a local page.
			updateRefreshData(group);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case  R.id.btn_unread_comment_msg:
				Bundle bd = new Bundle();
				// Role 75 opens the reply list for the current class; any other role opens it for
				// the child.
				if(mRole == 75){
					bd.putSerializable("class_item", mClassItem);
				} else {
					bd.putSerializable("child_info", mChild);
				}
				ActivityUtil.next(mActivity, NewCommentListActivity.class, bd, 0);//我的消息
				break;
		}
	}
	/**
	 * ListViewOperationCallBack事件回调接口
	 */
	public static interface ListViewOperationCallBack {
		public void onItemLongClick(int position,ClassMsg msg,boolean isSelfClick);

		public void onCommentByMsg(View view,ClassMsg msg,int msgPosition);
		public void onClickReSend(int position);
		public void onTouch();
		public void onItemPictureClick(List<PictureAttachment> data,int index);
		public void onCommentByComment(View parentView,View childView,int position,ClassMsg msg,MsgCommentBean bean,int msgPosition);
		public void onLongClickComment(ClassMsg msg,MsgCommentBean bean,View view,int msgPosition);
	}
	/**
	 * 释放空间
	 */
	public void release() {
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_PUBLISH_NEW_MESSAGE, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_POLLING_NEW_COMMENTS, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_CLASS_NOT_EXIST, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_MSG_PUBLISH_COMMENT, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_CLICK_HW_ATTACHMENT, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE_PUBLISH_SUCCESS, this);
	}
	/**
	 * 发消息后显示最新消息
	 */
	public void showNewPulishMessage() {
		// A fresh Handler posts on the calling thread, so this must be called from the main
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Below API level 11 the list jumps with no animation; from 11 up it scrolls
				// smoothly.
				if(TelephoneUtil.getApiLevel() < 11){
					// The target is one past the adapter count, aiming at the end of the list
					// rather than at a single message.
					mLvMessage.setSelection(mAdapter.getCount() + 1);
				} else{
					mLvMessage.smoothScrollToPosition(mAdapter.getCount() + 1);
				}
			}
		}, 500);
	}

	/**
	 * 处理拖拉动作
	 */
	public void dealRefresh() {
		// The adapter count is the offset of the next page: with 10 messages shown this asks for
		// rows 10 to 19.
		List<ClassMsg> list;
		if(mClassItem!=null) {
			list = mDataBaseHelper.getClassMessages(mAdapter.getCount(), 10, mClassItem.classInfo.classId);
		} else {
			list = mDataBaseHelper.getChildMessage(mAdapter.getCount(), 10, mChild.id);
		}
		// Only when the database is exhausted and something is already shown does it go to the
		// server, asking for history older than the first item's time; the reply arrives in
		// onRefreshView.
		if(list.size() == 0 && mAdapter.getCount() > 0){
			long lastDate = mAdapter.getItem(0).messageTime;
			if(mClassItem!=null)
				mBusiness.getHisClassMessages(mClassItem.classInfo.classId, "",lastDate,this);
			else
				mBusiness.getHisClassMessages(this.getChildClassIds(), mChild.id,lastDate,this);
		} else {
			// The 600 ms pause on a worker thread keeps the refresh spinner visible before the
			// page is handed to mHandler; an empty page still goes through and makes
			// updateRefreshData report no more.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(600);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message message = new Message();
					message.what = KEY_UPDATE_DATA;
					message.obj = list;
					mHandler.sendMessage(message);
				}
			}).start();
		}
	}
	/**
	 * 获取评论框位置
	 * @param view
	 * @param height
	 * @param inputview
	 * @param handler
	 */
	public void getInputViewPosition(final View view,final int height,final View inputview, final Handler handler){
		// Waits 800 ms on a background thread, stores the input view's screen y in inputViewY,
		// then sends KEY_INPUT_VIEW to the caller's handler with view in obj.
		new Thread(){
			public void run() {
				try {
					sleep(800);
					int[] location=new int[2];
					inputview.getLocationOnScreen(location);
					inputViewY=location[1];
					Message msg=new Message();
					msg.what=KEY_INPUT_VIEW;
					msg.obj=view;
					int viewheight = view.getHeight();
					// A negative height sends the view's full height; otherwise the difference,
					// e.g. view height 300 and height 120 give arg1 180.
					if(height<0)
						msg.arg1=viewheight;
					else
						msg.arg1=viewheight-height;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * 拼接孩子所在班级的ID，以逗号分隔
	 * @return
	 */
	public String getChildClassIds(){
		// Example: classes 5 and 8 give "5,8"; the index counter keeps a comma off the end, and a
		// null child gives an empty string.
		String classIds = "";
		if(mChild != null){
			int index = 0;
			int count = mChild.items.size();
			for (ClassItem item : mChild.items) {
				classIds += item.classInfo.classId;
				index ++;
				if(index < count){
					classIds += ",";
				}
			}

		}
		return classIds;
	}
	/**
	 * 更新refresh数据
	 * @param group
	 */
	public void updateRefreshData(List<ClassMsg> group){
		// When old messages are shown, tips are merged from the new page's first time up to the
		// first time already shown; otherwise over the new page's own span.
		if(group.size() > 0 && mClassItem!=null) {
			if (mAdapter.getCount() > 0) {//存在旧消息
				mDataBaseHelper.mergeJoinClassTips(mClassItem.classInfo, group.get(0).messageTime, mAdapter.getItem(0).messageTime);
			} else {
				mDataBaseHelper.mergeJoinClassTips(mClassItem.classInfo, group.get(0).messageTime, group.get(group.size() - 1).messageTime);
			}
		}
		mLvMessage.stopRefresh();
		// The count before addMore; if it does not grow, nothing was added, so "no more" is shown
		// and pull-to-refresh is turned off until resetAdapter turns it back on.
		int selection_position = mAdapter.getCount();
		mAdapter.addMore(group);
		if(mAdapter.getCount() == selection_position){
			mActivity.showToastMsg(mActivity.getString(R.string.no_more));
			mLvMessage.setPullRefreshEnable(false);
		} else if(mRole == 75){
			// For role 75 the divider view is hidden once older messages have been added.
			mActivity.findViewById(R.id.divider).setVisibility(View.GONE);
		}
		// Keeps the previously top message in view: with 10 items before and 20 after, the list
		// selects index 11 and places it 70 dp from the top.
		mLvMessage.setSelectionFromTop(mAdapter.getCount() - selection_position + 1, ScreenUtil.dip2px(70.0F));

		//新旧消息分割线
		mLvMessage.setHeaderBg(mAdapter.getDivisionPosition() >= 0 ? mActivity.getResources().getColor(R.color.old_message_bg) : mActivity.getResources().getColor(R.color.transparent));
		// The date of the first item, by the same rule as init, sets the header colour that stays
		// after this method.
		if(mAdapter.getCount() > 0 && !"今天".equals(DateUtil.getTopTime(mAdapter.getItem(0).messageTime, true)) && 0L != mAdapter.getItem(0).messageTime) {
			mLvMessage.setHeaderBg(mActivity.getResources().getColor(R.color.old_message_bg));
		} else {
			mLvMessage.setHeaderBg(mActivity.getResources().getColor(R.color.transparent));
		}
	}

	/**
	 * 设置列表底部留白的高度
	 * @param height 高度(dp)
	 */
	public void initCommentStatus(int height) {
		// The height argument is in dp and is turned into pixels before being applied to the
		// footer's bottom spacer.
		ViewGroup.LayoutParams parmas = mFootContentViewBottom.getLayoutParams();
		parmas.height = ScreenUtil.dip2px(height);
		mFootContentViewBottom.setLayoutParams(parmas);
	}

	/**
	 * 切换班级后重新加载消息
	 * @param group
	 */
	public void resetAdapter(ClassItem group,int role){
		// Reuses the same adapter and listeners; only the data, role and target class change.
		this.mClassItem = group;
		this.mRole = role;
		if(mClassItem==null)
			mAdapter.setDataList(mDataBaseHelper.getChildMessage(0, 10, mChild.id));
		else
			mAdapter.setDataList(mDataBaseHelper.getClassMessages(0, 10, mClassItem.classInfo.classId));
		mLvMessage.setSelection(mAdapter.getCount());
		// Re-enabled because an earlier "no more" result in updateRefreshData may have turned it
		// off.
		mLvMessage.setPullRefreshEnable(true);
	}

	/**
	 * 根据未读回复数显示新回复提示
	 */
	public void initNewCommentNotice(){
		int newCommentCount = 0;
		// Role 75 reads one counter for the current class, so mClassItem must be non-null; other
		// roles add up the counters of all the child's classes, e.g. 2 and 3 show "5条新回复...".
		if(mRole == 75){
			newCommentCount = PreferenceUtil.getInteger(mActivity, "new_my_comments_count" + mClassItem.classInfo.classId, 0);
		} else {
			for (ClassItem classItem : mChild.items) {
				newCommentCount = newCommentCount + PreferenceUtil.getInteger(mActivity, "new_my_comments_count" + classItem.classInfo.classId, 0);
			}
		}
		// A zero count hides both the spacer above the button and the button itself.
		if(newCommentCount==0){
			mFootContentViewTop.setVisibility(View.GONE);
			mBtnUnReadCommentMsg.setVisibility(View.GONE);
		}
		else {
			mFootContentViewTop.setVisibility(View.VISIBLE);
			mBtnUnReadCommentMsg.setVisibility(View.VISIBLE);
			mBtnUnReadCommentMsg.setText(newCommentCount + "条新回复...");
		}
	}

	@Override
	public void onEvent(EventBusConst type, Bundle data) {
		switch(type){
			// A newly published message is appended, then the list scrolls to the end.
			case EVENT_TYPE_PUBLISH_NEW_MESSAGE:
				ClassMsg classMsg = (ClassMsg)data.getSerializable("classMsg");
				mAdapter.addData(classMsg);
				showNewPulishMessage();
				break;
			case EVENT_TYPE_REFRESH_MESSAGE:
				ClassMsg classMsg3 = (ClassMsg)data.getSerializable("classMsg");
				// The message is found in the adapter and replaced only if its position is within
				// range; unknown messages are ignored.
				int position3 = mAdapter.getDataPosition(classMsg3);
				if(position3 >= 0 && position3 < mAdapter.getCount()){
					mAdapter.setData(position3, classMsg3);
				}
				break;
			case EVENT_TYPE_REFRESH_MESSAGE_PUBLISH_SUCCESS:
				// The sender supplies the row position directly; a missing position gives -1 and
				// nothing is replaced.
				int position4 = data.getInt("position", -1);
				if(position4 >= 0 && position4 < mAdapter.getCount()){
					ClassMsg classMsg4 = (ClassMsg)data.getSerializable("classMsg");
					mAdapter.setData(position4, classMsg4);
				}
				break;
			case EVENT_TYPE_POLLING_NEW_COMMENTS:
				// The reply counters in preferences may have changed, so the footer badge is
				// rebuilt.
				initNewCommentNotice();
				break;
			case EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE:
				List<ClassMsg> classMessages = (List<ClassMsg>)data.getSerializable("classMessages");
				mAdapter.addList(classMessages);
				break;
			case EVENT_TYPE_MSG_HAS_REVOKED:
				ClassMsg classMsg2 = (ClassMsg)data.getSerializable("classMsg");
				// Revoked messages are replaced in place when found, so the row redraws in its
				// revoked state.
				int msgPosition = mAdapter.getDataPosition(classMsg2);
				if(msgPosition >= 0){
					mAdapter.setData(msgPosition, classMsg2);
				}
				break;
			case EVENT_TYPE_CLASS_NOT_EXIST:
				// The class no longer exists, so the screen is closed.
				ActivityUtil.goBack(mActivity);
				break;
				case EVENT_TYPE_MSG_PUBLISH_COMMENT:
					String messageId = data.getString("message_id");
					ClassMsg msg = mAdapter.getDataByMsgId(messageId);
					// Flags the message so its comments are redrawn; an id not in the adapter is
					// ignored.
					if (msg != null){
						msg.isRefreshComment = true; mAdapter.notifyDataSetChanged();
					}
					break;
				case EVENT_TYPE_CLICK_HW_ATTACHMENT:
					if(mChild != null){
						// Adds the child's id to the event's own bundle before it is passed on to
						// the homework detail screen.
						data.putString("child_id", mChild.id);
					}
					ActivityUtil.next(mActivity, HomeworkDetailActivity.class, data, 0);
					break;
		}
	}
}
