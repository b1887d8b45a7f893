/*
 * Shows comments on class messages for one class, or for every class of one child when the
 * logged-in user's role type is 2. onCreate runs initView, initData and setView in that order:
 * initData reads the class item and child info from the intent extras and collects the class ids,
 * and setView shows the locally cached comments for those ids and then asks CommentBusiness for
 * history, passing the time of the oldest row shown. History pages come back through onRefreshView
 * and are appended, and pulling the list footer asks again. Comment ids received in delete-comment
 * events are kept so that tapping such a row shows a notice instead of opening the detail screen.
 */
package com.midero.homeschool.clazz.message.comment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.AHeadCommonBaseActivity;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.message.adater.CommentMessageListAdapter;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.clazz.message.bean.MsgCommentBean;
import com.midero.homeschool.clazz.message.comment.bean.CommentMessage;
import com.midero.homeschool.clazz.message.comment.business.CommentBusiness;
import com.midero.homeschool.clazz.message.parser.MsgCommentParser;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.msg.bean.PushMessage;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.LastCommentMessageData;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.LoadMoreXListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends AHeadCommonBaseActivity implements IBaseRefreshViewListener, EventBusListener,LoadMoreXListView.IXListViewListener{

	private final String TAG = getClass().getSimpleName();
	
	private final static int PAGE_SIZE = 10;
	
	private TextView mTvMenu;
	private LoadMoreXListView mLvComment;
	private TextView mTvNoNewComment;
	
	private CommentMessageListAdapter mAdapter;
	private CommentBusiness mBusiness;
	private ClassItem mClassItem;
	private ChildClassInfo mChildInfo;
	private List<String> mClassIds;
	private LastCommentMessageData mLastCommentMessageData;
	/**
	 * Ids parsed from delete-comment events in onEvent; each item tap checks this list, and
	 * removeListener clears it.
	 */
	private List<String> mDelCommentIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		initView();
		initData();
		setView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
		mTvMenu = (TextView) findViewById(R.id.tv_menu);
		mTvNoNewComment = (TextView) findViewById(R.id.no_new_comment_view);
		mLvComment = (LoadMoreXListView) findViewById(R.id.comment_listview);
	}
	@Override
	public void initData() {
		mBusiness = new CommentBusiness(getContext());
		mAdapter = new CommentMessageListAdapter(getContext());
		mLvComment.setAdapter(mAdapter);
		mClassItem = (ClassItem) getIntent().getSerializableExtra("class_item");
		mChildInfo = (ChildClassInfo) getIntent().getSerializableExtra("child_info");
		mClassIds  = new ArrayList<String>();
			// All setup below runs only when at least one of the two extras was supplied;
			// otherwise setView also does nothing and the list stays empty. Role type 2 collects
			// every class id of the child and titles the screen with the child's name, while other
			// roles use the single class item.
			if(mClassItem != null || mChildInfo != null){
				mLastCommentMessageData = (LastCommentMessageData) DataBaseHelper.getInstance().getDAO(LastCommentMessageData.class);
				if(LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
					for(ClassItem item : mChildInfo.getClassMessageList()){
						mClassIds.add(item.classInfo.getClassId());
					}
					setTitle(mChildInfo.getChildName()+getString(R.string.s_class));
				}else{
					mClassIds.add(mClassItem.classInfo.getClassId());
					setTitle(mClassItem.classInfo.getClassName());
				}
				mDelCommentIds = new ArrayList<String>();
				addListener();
			}
	}
	@Override
	public void setView() {
		if(mClassItem != null || mChildInfo != null){
			mLvComment.setXListViewListener(this);
			// Older comments are loaded only from the footer; pull-to-refresh is off, which is why
			// onRefresh has no body.
			mLvComment.setPullLoadEnable(true,getString(R.string.check_history_comment));
			mLvComment.setPullRefreshEnable(false);
			mLvComment.setUpdateFooterHeightEnable(false);
			ArrayList<CommentMessage> messages2 = new ArrayList<CommentMessage>();
			// Each class's cached comments are read and then deleted, so they appear only on this
			// first load. The combined rows are sorted newest first, so the last row is the oldest.
			for(String classId : mClassIds){
				messages2.addAll(mLastCommentMessageData.getCommentMessage(classId));
				mLastCommentMessageData.deleteReadMessage(classId);
			}
			// The comparator puts the larger messageTime first, so times 300, 100, 200 become 300,
			// 200, 100. Comparing with a ternary rather than subtracting avoids narrowing a long
			// difference to an int.
			Collections.sort(messages2, new Comparator<CommentMessage>() {
				@Override
				public int compare(CommentMessage a, CommentMessage b) {
					return a.messageTime > b.messageTime ? -1 : (a.messageTime < b.messageTime ? 1 : 0);
				}
			});
			mAdapter.setData(messages2);
			
			// With nothing cached, the no-new-comment text appears and footer height updating
			// stays off until a history page adds rows.
			if(mAdapter.getCount() == 0){
				mTvNoNewComment.setVisibility(View.VISIBLE);
			}else{
				mLvComment.setUpdateFooterHeightEnable(true);
			}
			clearCommentMsgCount();
			// lastDate stays 0 when nothing was cached; otherwise it is the time of the last,
			// oldest row, so rows at 300, 200, 100 give 100. Passing this as the listener makes
			// the result arrive in onRefreshView.
			long lastDate = 0;
			if(mAdapter.getCount() > 0){
				CommentMessage msg = mAdapter.getItem(mAdapter.getCount() - 1);
				lastDate = msg.messageTime;
			}
			if(LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
				mBusiness.getChildHisMsgComments(mChildInfo.getChildId(), lastDate,this);
			}else{
				mBusiness.getHisMsgComments(mClassItem.classInfo.getClassId(), lastDate,this);
			}
		}
	}
	
	@Override
	public void release() {
		removeListener();
	}
	
	public void addListener(){
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT, this);
	}
	
	/**
	 * Listeners are removed by event type rather than by this instance, and the recorded delete
	 * ids are dropped at the same time.
	 */
	public void removeListener(){
		EventBusManager.removeTypeListener(EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT);
		mDelCommentIds.clear();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The same cursor rule as setView, but read from the current last adapter row, so after a
		// history page has been appended the time comes from that page.
		long lastDate = 0;
		if(mAdapter.getCount() > 0){
			CommentMessage msg = mAdapter.getItem(mAdapter.getCount() - 1);
			lastDate = msg.messageTime;
		}
		if(LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
			mBusiness.getChildHisMsgComments(mChildInfo.getChildId(), lastDate,this);
		}else{
			mBusiness.getHisMsgComments(mClassItem.classInfo.getClassId(), lastDate,this);
		}
	}

	@Override
	public void onClickItem(int position) {
		CommentMessage commentMessage = mAdapter.getItem(position);
		// A comment whose id arrived in a delete event only shows a toast. Otherwise both extras
		// are passed on unchanged, so the detail screen gets the same class or child context along
		// with the message and its ids.
		if(mDelCommentIds.contains(commentMessage.commentId)){
			showToastMsg(getString(R.string.comment_has_delete));
		}else{
			Bundle bd = new Bundle();
			bd.putSerializable("message", commentMessage.messageConent);
			bd.putString("message_id", commentMessage.messageId);
			bd.putString("classId", commentMessage.classId);
			bd.putSerializable("class_item", mClassItem);
			bd.putSerializable("child_info", mChildInfo);
			bd.putString("comment_id", commentMessage.commentId);
			ActivityUtil.next(getContext(), CommentDetailActivity.class, bd, 0);
		}
	}
	@Override
	public void onRefreshView(int type, Object object) {
		List<CommentMessage> messages = new ArrayList<CommentMessage>();
		switch(type){
		// loading history comments failed
		case 604:
			mLvComment.stopLoadMore();
			break;
		// history comments loaded
		case 605:
			mLvComment.stopLoadMore();
			messages = (List<CommentMessage>) object;
			// An empty page shows a no-more toast and leaves the list alone. A non-empty page is
			// appended and hides the no-new-comment text that setView may have shown. Types other
			// than 604 and 605 are ignored.
			if(messages.size() == 0){
				showToastMsg(getString(R.string.no_more));
			}else{
				mAdapter.addMore(messages);
				if(mAdapter.getCount() > 0){
					mTvNoNewComment.setVisibility(View.GONE);
					mLvComment.setUpdateFooterHeightEnable(true);
				}
			}
			break;
		}
	}
	
	/**
	 * Unread counts are reset only while logged in, using the same role split as initData: every
	 * class of the child for role type 2, else the one class item.
	 */
	public void clearCommentMsgCount(){
		if(LoginBusiness.getInstance().isLogin()){
			if(LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
				for(ClassItem item : mChildInfo.getClassMessageList()){
					CommentBusiness.clearCommentMsgCount(item.classInfo.getClassId());
				}
			}else{
				CommentBusiness.clearCommentMsgCount(mClassItem.classInfo.getClassId());
			}
		}
	}
	@Override
	public void onEvent(EventBusConst type, Bundle data) {
		// The push message under "msg_comment" carries a JSON string, which is parsed into a
		// MsgCommentBean whose id is recorded. A missing message or a parse failure records
		// nothing; the failure is only printed.
		PushMessage pushMessage=(PushMessage) data.getSerializable("msg_comment");
		if(pushMessage!=null){
			JSONObject json;
			try {
				json = new JSONObject(pushMessage.data);
				MsgCommentBean bean =  (MsgCommentBean) MsgCommentParser.parser(json);
				mDelCommentIds.add(bean.getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
