/*
 * Shows a chat-style feedback thread, lets the user send new feedback and loads more entries on
 * swipe-to-refresh. initData reads the source and class id from the intent, loads stored items
 * from FeedBackDataBaseHelper into the adapter and appends an automatic notice chosen by the
 * source. setView then attaches header, footer and adapter and scrolls to the end. The send button
 * in FeedBackInputFragment routes to onClick, which posts through UserBusiness and shows the text
 * at once, while UserBusiness reports list results back through onRefreshView. initData must run
 * before setView, which reads the adapter count.
 */
package com.midero.homeschool.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.midero.homeschool.R;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.FeedBackDataBaseHelper;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.user.adapter.FeedBackListAdapter;
import com.midero.homeschool.user.bean.FeedbackItem;
import com.midero.homeschool.user.business.UserBusiness;
import com.midero.homeschool.user.widget.FeedBackInputFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

/**<p>描述：意见反馈界面</p>
 * <p>功能：意见反馈界面</p>
 */
public class FeedBackActivity extends AHeadCommonBaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,IBaseRefreshViewListener{
   private UserBusiness mBusiness;
   private SwipeRefreshLayout mRefreshView;
   /**
    * Stays 0 when the intent has no from extra, and addAutoNotice then matches none of its
    * sources.
    */
   private int mFrom;
   private ListView mLvFeedback;
   private FeedBackListAdapter mAdapter;
   private View mFootView;
   private String mClassId;
   private FeedBackDataBaseHelper mFeedBackDataBaseHelper;
   private FeedBackInputFragment mInputFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitle(getString(R.string.feedback_with_suggestion));
		initView();
		initData();
		setView();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void initView() {
		mLvFeedback = (ListView) findViewById(R.id.feedback_list);
		mRefreshView=(SwipeRefreshLayout) findViewById(R.id.refresh_view);
		initFragment();
	}
	@Override
	public void initData() {
		mBusiness=new UserBusiness(this);
		mAdapter=new FeedBackListAdapter(this);
		Intent intent=getIntent();
		if(intent!=null){
			if(intent.hasExtra("from")){
				mFrom=intent.getIntExtra("from", 10);
			}
			if(intent.hasExtra("classId")){
				mClassId=intent.getStringExtra("classId");
			}
		}
		mFeedBackDataBaseHelper=(FeedBackDataBaseHelper) DataBaseHelper.getInstance().getDAO(FeedBackDataBaseHelper.class);
		mAdapter.setData(mFeedBackDataBaseHelper.findAllData());
		addAutoNotice(mFrom);
	}
	@Override
	public void setView() {
		mFootView=LayoutInflater.from(this).inflate(R.layout.layout_class_msg_listview_footer, null);
		mLvFeedback.addFooterView(mFootView);
		mLvFeedback.addHeaderView(LayoutInflater.from(this).inflate(R.layout.layout_classmsg_listview_header, null));
		mFootView.findViewById(R.id.listview_foot_content_view_top).setVisibility(View.GONE);
		mFootView.findViewById(R.id.btn_unread_comment_msg).setVisibility(View.GONE);
		mLvFeedback.setAdapter(mAdapter);
		mRefreshView.setOnRefreshListener(this);
		// Moving the selection to the adapter count scrolls the list to its end, where the newest
		// entries, including the notice just added, appear.
		mLvFeedback.setSelection(mAdapter.getCount());
	}
	@Override
	public void release() {
	}
	public void initFragment(){
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		mInputFragment=new FeedBackInputFragment();
		ft.replace(R.id.fragme_input, mInputFragment);
		ft.commit();
		// The listener is set on the fragment object right after commit; taps on its send view
		// reach onClick as R.id.layout_send.
		mInputFragment.setOnClickListener(this);
	}
	@Override
	public void onRefreshView(int refreshType,
	                          Object dataObj) {
		switch (refreshType) {
		case 57:
			mRefreshView.setRefreshing(false);
			break;
		case 58:
			mRefreshView.setRefreshing(false);
			// A page of fewer than 15 items gives the no-more toast, for example 7 returned items.
			// The toast is skipped while the adapter is still empty, and the items are added
			// either way.
			if(((List<FeedbackItem>)dataObj).size()<15&&mAdapter.getCount()>0){
				showToastMsg(getString(R.string.no_more));
			}
			mAdapter.addMore((List<FeedbackItem>)dataObj);
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_send:
			// Input of only whitespace is rejected, but the untrimmed text is what gets sent and
			// shown.
			if(TextUtils.isEmpty(mInputFragment.getInputContent().trim())){
				showToastMsg(getString(R.string.input_null));
			}else{
				mBusiness.commitFeedback(mInputFragment.getInputContent(), mFrom, this);
				// Added locally as type 0 at once, without waiting for the server, and not written
				// to the database; in this class only the auto notice is stored.
				FeedbackItem f=new FeedbackItem();
				f.setContent(mInputFragment.getInputContent());
				f.setTime(new Date().getTime());
				f.setType(0);
				mAdapter.addData(f);
				mInputFragment.getEditText().setText("");
				mInputFragment.hideSoftInput();
			}

			break;

		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
			// The time of the first adapter item is passed as the reference point for the next
			// page. initData has already added a notice through addData before any refresh can
			// start.
			mBusiness.getFeedBackList(mAdapter.getItem(0).getTime(), this);
	}
	/**
	 * 添加一条自动回复内容
	 * @param from 反馈来源
	 */
	public void addAutoNotice(int from){
		// Sources 10, 20 and 40 each pick a notice text. Any other value leaves the text empty,
		// yet the item is still stored and shown. Each call stores a new type 1 row, so every
		// opening of this screen adds one more notice to the database.
		String notice="";
		if(from==10){
			notice=getString(R.string.miss_book_fb_notice);
		}else if(from==20){
			notice=getString(R.string.mine_fb_notice);
		}else if(from==40){
			notice=getString(R.string.topic_statistics_fb_notice);
		}
		FeedbackItem f=new FeedbackItem();
		f.setContent(notice);
		f.setType(1);
		f.setTime(new Date().getTime());
		f.setName(getString(R.string.auto_customer_notice));
		mFeedBackDataBaseHelper.addData(f);
		mAdapter.addData(f);
	}
}
