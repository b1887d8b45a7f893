/*
 * Lists comment notifications for one class or, for roles 25 and 2, for all of a child's classes.
 * Rows stored in the local database are shown first; the rows and the per-class unread counters
 * are then cleared, and newer comments are fetched from the server. The load-more footer fetches
 * older pages, and results come back through onRefreshView to be appended. Tapping a row opens
 * CommentDetailActivity with that row's message plus this screen's class and child extras.
 */
package com.midero.homeschool.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.adapter.CommentMessageListAdapter;
import com.midero.homeschool.message.bean.CommentMessage;
import com.midero.homeschool.message.business.CommentBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.CommentMessageDataBaseHelper;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.LoadMoreXListView;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends AHeadCommonBaseActivity implements EventBusListener, IBaseRefreshViewListener, LoadMoreXListView.IXListViewListener{
	private LoadMoreXListView mLvComment;
	private CommentMessageListAdapter mAdapter;
	private final String TAG = getClass().getSimpleName();
	private CommentBusiness mBusiness;
	/**
	 * Created in initData next to the listener registration and emptied by removeListener.
	 */
	private List<String> mDelCommentIds;
	private ClassItem mClassItem;
	private Child mChildInfo;
	/**
	 * Class ids whose stored comment rows and unread counters clearCommentMsgCount resets.
	 */
	private List<String> mClassIds;
	private CommentMessageDataBaseHelper mCommentMessageDataBaseHelper;
	private TextView mTvMenu;
	private TextView mTvNoNewComment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		// initView must run first, since initData sets the adapter on the list view; setView then
		// needs the database helper that initData creates.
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
		mTvNoNewComment = (TextView)findViewById(R.id.no_new_comment_view);
		mLvComment = (LoadMoreXListView)findViewById(R.id.comment_listview);
	}

	@Override
	public void initData() {
		mBusiness = new CommentBusiness(getContext());
		mAdapter = new CommentMessageListAdapter(getContext());
		mLvComment.setAdapter(mAdapter);
		mClassItem = (ClassItem) getIntent().getSerializableExtra("class_item");
		mChildInfo = (Child)getIntent().getSerializableExtra("child_info");
		mClassIds = new ArrayList<String>();
		// With neither a class nor a child extra, no helper, ids or listener are set up, and
		// setView skips everything too.
		if(mClassItem != null || mChildInfo != null){
			mCommentMessageDataBaseHelper = (CommentMessageDataBaseHelper) DataBaseHelper
					.getInstance().getDAO(CommentMessageDataBaseHelper.class);
			// Roles 25 and 2 collect every class of the child; other roles use the single class
			// item.
			if(LoginBusiness.getInstance().getLoginUser().currentRoleType == 25 || LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
				for (ClassItem childClassItem : mChildInfo.items) {
					mClassIds.add(childClassItem.classInfo.classId);
				}
				setTitle(mChildInfo.name + getString(R.string.s_class));
			}else {
				mClassIds.add(mClassItem.classInfo.classId);
				setTitle(mClassItem.classInfo.className);
			}
			mDelCommentIds = new ArrayList<String>();
			addListener();

		}		
	}
	
	@Override
	public void setView() {
		if(mClassItem != null || mChildInfo != null){
			mLvComment.setXListViewListener(this);
			mLvComment.setPullLoadEnable(true,getString(R.string.check_history_comment));
			mLvComment.setPullRefreshEnable(false);
			mLvComment.setUpdateFooterHeightEnable(false);
			List<CommentMessage> commentMessages = new ArrayList<CommentMessage>();
			// Roles 75 and 1 read stored rows by class id; any other role reads them by child id.
			if(LoginBusiness.getInstance().getLoginUser().currentRoleType == 75 || LoginBusiness.getInstance().getLoginUser().currentRoleType == 1){
				if (mClassItem != null) {
					commentMessages = mCommentMessageDataBaseHelper.findClassCommentMessages(mClassItem.classInfo.classId);
				}
			}else {
				if(mChildInfo != null){
					commentMessages = mCommentMessageDataBaseHelper.findChildCommentMessages(mChildInfo.id);
				}
			}

			mAdapter.setData(commentMessages);
			// The "no new comment" view shows only when nothing is stored; footer height updates
			// are enabled once rows exist.
			if (mAdapter.getCount() == 0) {
				mTvNoNewComment.setVisibility(View.VISIBLE);
			}else {
				mLvComment.setUpdateFooterHeightEnable(true);
			}
			// Stored rows are deleted right after being put into the adapter, so they show only on
			// this visit.
			clearCommentMsgCount();
			// The last row's comment time goes as endTime with startTime -1; with no rows, 0 is
			// sent.
			long endTime = 0l;
			if(mAdapter.getCount() > 0){
				endTime = mAdapter.getItem(mAdapter.getCount() - 1).comment.commentTime;
			}
			if(LoginBusiness.getInstance().getLoginUser().currentRoleType == 25 || LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
				mBusiness.getMyComments(getChildClassIds(mChildInfo), endTime, -1l, false, this);
			}else {
				mBusiness.getMyComments(mClassItem.classInfo.classId, endTime, -1l, false, this);
			}		
		}
	}
	
	@Override
	public void release() {
		removeListener();
	}
	
	public void addListener() {
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT, this);
	}

	public void removeListener() {
		EventBusManager.removeTypeListener(EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT);
		mDelCommentIds.clear();
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Load-more reverses the pair: the last row's time goes as startTime and endTime is -1,
		// asking for the next page past the oldest shown row.
		long startTime = 0l;
		if(mAdapter.getCount() > 0){
			startTime = mAdapter.getItem(mAdapter.getCount() - 1).comment.commentTime;
		}
		if(LoginBusiness.getInstance().getLoginUser().currentRoleType == 25 || LoginBusiness.getInstance().getLoginUser().currentRoleType == 2){
			mBusiness.getMyComments(getChildClassIds(mChildInfo), -1l, startTime, false, this);
		}else {
			mBusiness.getMyComments(mClassItem.classInfo.classId, -1l, startTime, false, this);
		}		
	}

	@Override
	public void onClickItem(int position) {
		CommentMessage commentMessage = mAdapter.getItem(position);
		// The detail screen receives the same extras this screen was opened with, plus the tapped
		// row's message.
		Bundle bd = new Bundle();
		bd.putSerializable("classMsg", commentMessage.message);
		bd.putSerializable("class_item", mClassItem);
		bd.putSerializable("child_info", mChildInfo);
		ActivityUtil.next(getContext(), CommentDetailActivity.class,bd,0);
	}
	
	@Override
	public void onEvent(EventBusConst type, Bundle data) {

	}

	/**
	 * Joins the child's class ids with commas and no trailing comma, e.g. ids a, b, c give
	 * "a,b,c"; a null child gives "".
	 */
	public String getChildClassIds(Child child){
		String classIds = "";
		if(child != null){
			int i = 0;
			int listsize = child.items.size();
			for (ClassItem classItem : child.items) {
				classIds = classIds + classItem.classInfo.classId;
				if (i + 1 < listsize) {
					classIds = classIds + ",";
				}
				i++;
			}
		}
		return classIds;
	}
	
	@Override
	public void onRefreshView(int type, Object object) {
		List<CommentMessage> messageList = new ArrayList<CommentMessage>();
		switch (type) {
		// Type 551 only stops the footer spinner.
		case 551:
			mLvComment.stopLoadMore();
			break;
		case 552:
			mLvComment.stopLoadMore();
			messageList = (List<CommentMessage>) object;
			// An empty page leaves the adapter and the empty view unchanged.
			if(messageList.size() != 0){
				mAdapter.addMore(messageList);
				if(mAdapter.getCount() > 0){
					mTvNoNewComment.setVisibility(View.GONE);
					mLvComment.setUpdateFooterHeightEnable(true);
				}
			}
			break;
		default:
			break;
		}
	}
	
	public void clearCommentMsgCount(){
		for (String classId : mClassIds) {
			// Removes the stored rows of each class and sets its "new_my_comments_count" + classId
			// preference to 0.
			mCommentMessageDataBaseHelper.deleteClassCommentMessage(classId);
			PreferenceUtil.putInteger(getContext(), "new_my_comments_count" + classId, 0);
		}		
	}
	
}
