/*
 * Shows the locally cached comments for one class, or for every class of one child, with no server
 * paging or history loading. onCreate runs initView, initData and setView in order: initData picks
 * the class ids and the title from the intent extras, and setView fills the list from the local
 * comment cache, resets unread counts and installs the tap handler. A tap opens
 * CommentDetailActivity unless the comment id is in mDelCommentIds, which only removeListener
 * clears.
 */
package com.midero.homeschool.clazz.message.comment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.AHeadCommonBaseActivity;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.message.adater.CommentMessageListAdapter;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.clazz.message.comment.bean.CommentMessage;
import com.midero.homeschool.clazz.message.comment.business.CommentBusiness;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.LastCommentMessageData;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class NewCommentListActivity extends AHeadCommonBaseActivity implements EventBusListener{

	private ListView mLvComment;
	
	private CommentMessageListAdapter mAdapter;
	private CommentBusiness mBusiness;
	private ClassItem mClassItem;
	private ChildClassInfo mChildInfo;
	private List<String> mClassIds;
	private LastCommentMessageData mLastCommentMessageData;
	private List<String> mDelCommentIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_comment_list);
		initView();
		initData();
		setView();
	}
	
	@Override
	public void initView() {
		mLvComment = (ListView) findViewById(R.id.comment_listview);
	}
	
	@Override
	public void initData() {
		mBusiness = new CommentBusiness(getContext());
		mAdapter = new CommentMessageListAdapter(getContext());
		mLvComment.setAdapter(mAdapter);
		mClassItem = (ClassItem) getIntent().getSerializableExtra("class_item");
		mChildInfo = (ChildClassInfo) getIntent().getSerializableExtra("child_info");
		mClassIds  = new ArrayList<String>();
		mLastCommentMessageData = (LastCommentMessageData) DataBaseHelper.getInstance().getDAO(LastCommentMessageData.class);
		// For role type 2 a supplied class item takes precedence, and the child's full class list
		// is used only when it is absent. Every other role uses the class item alone.
		if(LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
			if(mClassItem != null){
				mClassIds.add(mClassItem.classInfo.getClassId());
				setTitle(mClassItem.classInfo.getClassName());
			}else{
				for(ClassItem item : mChildInfo.getClassMessageList()){
					mClassIds.add(item.classInfo.getClassId());
				}
				setTitle(mChildInfo.getChildName()+getString(R.string.s_class));
			}
		}else{
			mClassIds.add(mClassItem.classInfo.getClassId());
			setTitle(mClassItem.classInfo.getClassName());
		}
		mDelCommentIds = new ArrayList<String>();
		addListener();
	}
	
	/**
	 * Follows the same role and precedence rule as initData, so the counts cleared match the class
	 * ids whose cached comments were shown.
	 */
	public void clearCommentMsgCount(){
		if(LoginBusiness.getInstance().isLogin()){
			if(LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
				if(mClassItem != null){
					CommentBusiness.clearCommentMsgCount(mClassItem.classInfo.getClassId());
				}else{
					for(ClassItem item : mChildInfo.getClassMessageList()){
						CommentBusiness.clearCommentMsgCount(item.classInfo.getClassId());
					}
				}
			}else{
				CommentBusiness.clearCommentMsgCount(mClassItem.classInfo.getClassId());
			}
		}
	}
	
	@Override
	public void setView() {
		// Cached rows are read and then deleted for each class, so they appear only once. Unlike
		// the paged list, the combined rows are not sorted: they keep class-id order, then the
		// order getCommentMessage returns.
		ArrayList<CommentMessage> messages2 = new ArrayList<CommentMessage>();
		for(String classId : mClassIds){
			messages2.addAll(mLastCommentMessageData.getCommentMessage(classId));
			mLastCommentMessageData.deleteReadMessage(classId);
		}
		mAdapter.setData(messages2);
		clearCommentMsgCount();
		// Taps are handled here through a plain item-click listener; the passed position indexes
		// the adapter directly.
		mLvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommentMessage commentMessage = mAdapter.getItem(position);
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
		});
	}
	
	@Override
	public void release() {
		removeListener();
	}

	public void addListener(){
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT, this);
	}
	
	public void removeListener(){
		// Removes every listener for this event type, not only this activity, and drops the
		// recorded ids.
		EventBusManager.removeTypeListener(EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT);
		mDelCommentIds.clear();
	}
	@Override
	public void onEvent(EventBusConst type, Bundle data) {
		
	}

}
