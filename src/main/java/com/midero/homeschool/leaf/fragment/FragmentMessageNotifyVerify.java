/*
 * Shows the current account's system notifications about joining a class: pending join requests
 * get agree and reject buttons, and other entries show an agreed or refused result. After the
 * activity is created, the fragment loads the account, builds the list, registers an observer, and
 * then makes two chained async queries: one for the tail message id, then one for a page of 24
 * messages ending at that id. The observer reloads the page and stops the pull-to-refresh spinner
 * when new notifications arrive. A pull-to-refresh asks the account for new messages. The agree
 * and reject handlers send the decision, store the new process state, and persist the row as read.
 */
package com.midero.homeschool.leaf.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IProcessJoinResultCallBack;
import com.midero.homeschool.AccountCenter.IQuerySysNotifyMsgCallBack;
import com.midero.homeschool.AccountCenter.ISetSysNotifyMsgProcessStateCallBack;
import com.midero.homeschool.AccountCenter.ISysNotifyMsgObserver;
import com.midero.homeschool.AccountCenter.ISysNotifyMsgSetReadCallBack;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.AccountCenter.SysNotifyMsgInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.define.MsgDefine;
import com.midero.homeschool.leaf.activity.ActivityMessageNotify;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class FragmentMessageNotifyVerify extends Fragment implements PullToRefreshView.OnHeaderRefreshListener{

	private ImageLoader mImageLoader;
	private c_adapter mAdapter;
	private ListView mListview;
	private ArrayList<SysNotifyMsgInfo> mOArrSysNotify;
	private PullToRefreshView refreshView;
	private Account mAccount;
	/**
	 * Holds one more than the id the last query returned, and is used as the tail bound of the
	 * next page query.
	 */
	private int nTailSysNotifyMsgId=-1; //最新的一条消息
	/**
	 * Passed as the count of every page query, so at most this many messages are shown.
	 */
	private final int m_nGetMsgNums = 24;  //要获取的按分页的消息数
	private TextView text_no_message;
	
	/**
	 * Must be set through setShowTipLisener before a non-empty page loads, because the page
	 * callback calls showTip() on it without a null check.
	 */
	private ActivityMessageNotify.ShowNewMsgNotifyTipLis  showTipLisener;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: init_data sets mAccount, which the observer registration and the
		// query both check, and init_view creates mAdapter and text_no_message, which the query
		// callback uses. getView() in init_view is non-null here because onCreateView has already
		// returned the inflated layout.
		init_data();
		init_view();
		regist_msg_obs();
		get_tail_sysnotify_msg_id_from_db();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message_notify, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Every message loaded so far is flagged read and written back when the fragment leaves
		// the foreground, so leaving the screen counts as having seen them.
		updateReadState(mOArrSysNotify);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		remove_msg_obs();
	}
	
	/**
	 * 更新已读状态
	 * @param arrSysNotify
	 */
	public void updateReadState(ArrayList<SysNotifyMsgInfo> arrSysNotify){
		
		// Changes the flags on the given objects in place first, so the adapter's list shows them
		// as read too. A null or empty list skips the database write.
		markRead(arrSysNotify);
		
		if (arrSysNotify != null && arrSysNotify.size() > 0) {
			
			mAccount.Async_UpdateSysNotifyDb(arrSysNotify);
		}
	}
	
	private void markRead(ArrayList<SysNotifyMsgInfo> arrSysNotify) {
		if (arrSysNotify != null && arrSysNotify.size() > 0) {
			for (int i = 0; i < arrSysNotify.size(); i++) {
				arrSysNotify.get(i).setUnRead(false);
			}
		}
	}
	
	public void initAccount(){
		// May leave mAccount null, which regist_msg_obs, remove_msg_obs, onHeaderRefresh and the
		// tail query all check before use.
		mAccount = AccountCenter.GetInstance().GetCurAccount();
	}

	private DisplayImageOptions options;

	private void init_data() {
		initAccount();
		mOArrSysNotify = new ArrayList<SysNotifyMsgInfo>();
		mImageLoader=ImageLoader.getInstance();
		
		// The user-head drawable stands in for empty, failed and still-loading images; the images
		// are not cached in memory or on disk, and RGB_565 halves the bytes per pixel compared
		// with ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_con_user)
		.showImageOnFail(R.drawable.ic_con_user)
		.showImageOnLoading(R.drawable.ic_con_user)
		.cacheInMemory(false)
		.cacheOnDisc(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
	}
	private void init_view() {
		text_no_message = (TextView)getView().findViewById(R.id.text_no_message);
		refreshView = (PullToRefreshView)getView().findViewById(R.id.refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		mListview = (ListView)getView().findViewById(R.id.listview);
		// A header one pixel tall is added before setAdapter, the order ListView requires on older
		// platform versions. The ListView wraps the adapter, so getView positions still index
		// mOArrSysNotify directly.
		TextView text_head = new TextView(getActivity());
		android.widget.AbsListView.LayoutParams lp=new android.widget.AbsListView.LayoutParams(
				android.widget.AbsListView.LayoutParams.MATCH_PARENT, 1);
		text_head.setLayoutParams(lp);
		mListview.addHeaderView(text_head);
		
		mAdapter = new c_adapter();
		mListview.setAdapter(mAdapter);
	}
	
	/**
	 * 获取最新一条系统消息的id，再按此id获取系统消息
	 */
	public void get_tail_sysnotify_msg_id_from_db(){
		if(mAccount != null){
			// Only the tail-id callback does anything here; the other two callback methods are
			// left empty because this request produces no list.
			mAccount.Async_QueryTailSysNotifyMsgId(new  IQuerySysNotifyMsgCallBack() {
														@Override
														public void OnQueryTailSysNotifyMsgIdComplete(int nReqId, int nTailSysNotifyMsgId) {
															// For example, a reported tail id of 57 stores 58,
															// and then asks for up to 24 messages with 58 as the
															// tail bound.
															FragmentMessageNotifyVerify.this.nTailSysNotifyMsgId = nTailSysNotifyMsgId+1;
															get_message_notify_verify_from_db(FragmentMessageNotifyVerify.this.nTailSysNotifyMsgId,m_nGetMsgNums);
														}
														@Override
														public void OnQuerySysNotifyMsgWithTailMsgIdComplete(int nReqId,int nTailMsgId, int nCount, ArrayList<SysNotifyMsgInfo> oArrSysNotify) {}
														@Override
														public void OnQuerySysNotifyMsgComplete(int nReqId, int nReadStateStype, ArrayList<SysNotifyMsgInfo> oArrSysNotify) {
														}
													});
		}
	}
	
	/**
	 * 从本地获取系统消息
	 */
	private void get_message_notify_verify_from_db(int nTailSysNotifyMsgId,int counts) {
		// The message list arrives only in the with-tail callback; the other two callback methods
		// do nothing for this request.
		mAccount.Async_QuerySysNotifyMsgWithTailMsgId(nTailSysNotifyMsgId,counts,new IQuerySysNotifyMsgCallBack() {
							@Override
							public void OnQueryTailSysNotifyMsgIdComplete(int nReqId, int nTailSysNotifyMsgId) {
							}
							@Override
							public void OnQuerySysNotifyMsgWithTailMsgIdComplete(int nReqId,int nTailMsgId, int nCount, ArrayList<SysNotifyMsgInfo> oArrSysNotify) {
								
								// The tail is advanced from the id the query reports, even when
								// the page comes back empty.
								FragmentMessageNotifyVerify.this.nTailSysNotifyMsgId = nTailMsgId+1;
								if(oArrSysNotify!=null && oArrSysNotify.size()>0){
									ArrayList<Integer> oArrMsgId = new ArrayList<Integer>();
									// Gathers the ids of messages whose unread flag is already
									// false and sends them to the account's set-read call, whose
									// completion is ignored.
									for(SysNotifyMsgInfo o : oArrSysNotify){
										if(!o.UnRead()){
											oArrMsgId.add(o.MsgId());
										}
									}
									
									if (oArrMsgId.size() > 0)
										{
											mAccount.Async_SetReadOfSysNotifyMsg(oArrMsgId, new ISysNotifyMsgSetReadCallBack() {
												@Override
												public void OnSetReadOfSysNotifyMsgComplete(int nReqId,ArrayList<Integer> oArrMsgId) {}});
											}
									
									// The returned list replaces the old reference rather than
									// being merged, so the adapter, onPause and getmOArrSysNotify
									// all see the new page.
									mOArrSysNotify = oArrSysNotify;
									showTipLisener.showTip();
									if(text_no_message!=null){
										text_no_message.setVisibility(View.GONE);
									}
									mAdapter.notifyDataSetChanged();
								}else{
									if(text_no_message!=null){
										text_no_message.setVisibility(View.VISIBLE);
									}
								}
							}
							@Override
							public void OnQuerySysNotifyMsgComplete(int nReqId, int nReadStateStype, ArrayList<SysNotifyMsgInfo> oArrSysNotify) {}
						});
	}
	
	public void setShowTipLisener(ActivityMessageNotify.ShowNewMsgNotifyTipLis showTipLisener) {
		this.showTipLisener = showTipLisener;
	}
	
	public ArrayList<SysNotifyMsgInfo> getmOArrSysNotify(){
		return mOArrSysNotify;
	}
	
	private void regist_msg_obs() {
		if (mAccount != null) mAccount.AddSysNotifyMsgObserver(observer);
	}

	private void remove_msg_obs() {
		if (mAccount != null) mAccount.RemoveSysNotifyMsgObserver(observer);
	}
	/**
	 * Any batch of new notifications reloads the page from the tail-id query and ends a pull
	 * refresh. It is registered in onActivityCreated and removed in onDestroy.
	 */
	ISysNotifyMsgObserver observer = new ISysNotifyMsgObserver() {
											@Override
											public void OnGetSysNotifyMsgs(int nClassId,ArrayList<SysNotifyMsgInfo> oArrMsg)  {
												get_tail_sysnotify_msg_id_from_db();
												cancelRefresh();
											}
	};
	public void refreshAllView(){
		if(refreshView!=null)refreshView.headerRefreshing();
	}
	public void cancelRefresh(){
		// The null check lets the observer call this before init_view or after the view is gone
		// without failing.
		if(refreshView!=null)refreshView.onHeaderRefreshComplete();
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (mAccount == null) {
			cancelRefresh();
			return;
		}
		RoleInfo role = mAccount.GetCurRole();
		// Falls back to class id 0 when the account has no current role.
		int classId = 0;
		if(role != null){
			classId = role.ClassId();
		}
		mAccount.Async_GetMyReplyMsg(classId);
	}
	
	private class c_adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns zero rows for a null list, so the ListView stays empty instead of failing.
			return mOArrSysNotify != null ? mOArrSysNotify.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows read mOArrSysNotify directly by position, so getItem and getItemId are not
			// needed by this adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final SysNotifyMsgInfo data = mOArrSysNotify.get(position);
			c_view_holder mholder;
			if (convertView == null) {
				mholder = new c_view_holder();
				// New rows cache their child views in a c_view_holder set as the tag; recycled
				// rows skip the findViewById lookups by reading that tag back.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_msg_verify, null);
				mholder.text_reply_content = (TextView) convertView.findViewById(R.id.text_reply_content);
				mholder.text_content_verify = (TextView) convertView.findViewById(R.id.text_content_verify);
				mholder.text_content_verify_phone = (TextView) convertView.findViewById(R.id.text_content_verify_phone);
				
				mholder.iamge_user_head = (ImageView) convertView.findViewById(R.id.iamge_user_head);
				mholder.image_new_sys_notify = (ImageView) convertView.findViewById(R.id.image_new_sys_notify);
				
				mholder.layout_btn_agree = (LinearLayout) convertView.findViewById(R.id.layout_btn_agree);
				mholder.layout_btn_rejust = (LinearLayout) convertView.findViewById(R.id.layout_btn_rejust);
				mholder.layout_show_agree_rejust = (LinearLayout) convertView.findViewById(R.id.layout_show_agree_rejust);
				mholder.layout_show_result = (LinearLayout) convertView.findViewById(R.id.layout_show_result);
				
				mholder.show_result_iamge = (ImageView) convertView.findViewById(R.id.show_result_iamge);
				mholder.show_result_text = (TextView) convertView.findViewById(R.id.show_result_text);
				
				mholder.text_relpy_time = (TextView) convertView.findViewById(R.id.text_time);
				convertView.setTag(mholder);
			} else {
				mholder = (c_view_holder) convertView.getTag();
			}
			
			fill_view(mholder, data);
			init_event(position, mholder, data);
			return convertView;
		}
		private void fill_view(c_view_holder mholder,SysNotifyMsgInfo data) {
			mholder.text_reply_content.setText(data.Content());
			mholder.text_content_verify.setText("验证消息:" + data.ExtMsg());
			mholder.text_content_verify_phone.setText(data.SenderRole() + "手机号:" + data.SenderPhone());
			mholder.text_relpy_time.setText(c_helper.c_fun.change_chat_time(data.MsgTime()));
			
			// Both panels are hidden first because a recycled row may still show the panel set for
			// its previous message.
			mholder.layout_show_agree_rejust.setVisibility(View.GONE);
			mholder.layout_show_result.setVisibility(View.GONE);
			
			if(data.UnRead()){
				mholder.image_new_sys_notify.setVisibility(View.VISIBLE);
			}else{
				mholder.image_new_sys_notify.setVisibility(View.GONE);
			}
			
			// A join request shows the buttons when its state is 0, the agreed result at 1 and the
			// refused result at 2; any other state leaves both panels hidden. A join-success type
			// always shows the agreed text. Every other type shows the refused text.
			if (data.NotifyType().equals(MsgDefine.enumSysNotifyType.NOTIFY_REQ_JOIN_CLASS)) {
				if(data.StateOfProcessJoin() == 0){//未处理
					mholder.layout_show_agree_rejust.setVisibility(View.VISIBLE);
				}else if(data.StateOfProcessJoin() == 1){//同意
					mholder.layout_show_result.setVisibility(View.VISIBLE);
					mholder.show_result_iamge.setImageResource(R.drawable.ic_news_agree);
					mholder.show_result_text.setText(getString(R.string.sys_verify_result_agree));
				}else if(data.StateOfProcessJoin() == 2){//拒绝
					mholder.layout_show_result.setVisibility(View.VISIBLE);
					mholder.show_result_iamge.setImageResource(R.drawable.ic_news_reject);
					mholder.show_result_text.setText(getString(R.string.sys_verify_result_refuse));
				}
			}else if (data.NotifyType().equals(MsgDefine.enumSysNotifyType.NOTIFY_JOIN_CLASS_SUCC)){
				mholder.layout_show_agree_rejust.setVisibility(View.GONE);
				mholder.layout_show_result.setVisibility(View.VISIBLE);
				mholder.show_result_iamge.setImageResource(R.drawable.ic_news_agree);
				mholder.show_result_text.setText("你的申请已被同意");
			}else{//申请被拒绝
				mholder.layout_show_agree_rejust.setVisibility(View.GONE);
				mholder.layout_show_result.setVisibility(View.VISIBLE);
				mholder.show_result_iamge.setImageResource(R.drawable.ic_news_reject);
				mholder.show_result_text.setText("你的申请已被拒绝");
			}
		}
		private void init_event(int position, c_view_holder mholder,final SysNotifyMsgInfo data) {
			// The position is stored again on every bind, so a button on a recycled row resolves
			// to the message it now shows.
			mholder.layout_btn_agree.setTag(Integer.valueOf(position));
			mholder.layout_btn_rejust.setTag(Integer.valueOf(position));
			mholder.layout_btn_agree.setOnClickListener(agree_onclick_listener);
			// One shared listener per button type serves every row, and each reads its row from
			// the view's tag.
			mholder.layout_btn_rejust.setOnClickListener(rejust_onclick_listener);
		}
		private View.OnClickListener agree_onclick_listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the adapter position set in init_event.
				int position = (Integer)v.getTag();
				if (position >= 0){
					final SysNotifyMsgInfo data = mOArrSysNotify.get(position);
					final ArrayList<SysNotifyMsgInfo> updateReadStateList = new ArrayList<SysNotifyMsgInfo>();
					updateReadStateList.add(data);
					
					// Sends approve=true for the applicant's sender, class and member ids. Only on
					// success is the process state stored as 1. The row's state and read flag
					// change in the completion callback after that, so the buttons stay visible
					// until the database has the new state.
					mAccount.Async_ProcessJoin(data.SenderId(), data.ClassId(), data.MemberId(), true,new  IProcessJoinResultCallBack()
																									{
																										@Override
																										public void OnProcessJoinResult(int nReqId, int nClassId,int nApplyerId, ProcessJoinResult oResult) 
																										{
																											if(oResult == ProcessJoinResult.ProcessJoin_suc)
																											{
																												Toast.makeText(FragmentMessageNotifyVerify.this.getActivity(), "通过验证成功", Toast.LENGTH_SHORT).show();
																												// The row redraws here with its old state, because
																												// SetStateOfProcessJoin only runs in the nested
																												// callback below.
																												c_adapter.this.notifyDataSetChanged();
																												ArrayList<Integer> oArrMsgId = new ArrayList<Integer>();
																												oArrMsgId.add(data.MsgId());
																												ArrayList<Integer> oArrProcessState = new ArrayList<Integer>();
																												oArrProcessState.add(1);//1：加班同意；2：加班拒绝
																												mAccount.Async_SetProcessStateOfSysNotifyMsg(oArrMsgId,oArrProcessState, new  ISetSysNotifyMsgProcessStateCallBack() {
																																										@Override
																																										public void OnSetSysNotifyMsgProcessStateComplete(int nReqId, ArrayList<Integer> oArrMsgId,ArrayList<Integer> oArrState) {
																																											data.SetStateOfProcessJoin(1);
																																											data.setUnRead(false);
																																											// Persists only this row through the one-element
																																											// list, rather than the whole page.
																																											updateReadState(updateReadStateList);
																																											c_adapter.this.notifyDataSetChanged();
																																										}});
																											}
																											else
																											{
																												// On failure the state stays 0, so the agree and
																												// reject buttons remain and the user can try again;
																												// only the read flag changes.
																												Toast.makeText(FragmentMessageNotifyVerify.this.getActivity(), "通过验证失败", Toast.LENGTH_SHORT).show();
																												data.setUnRead(false);
																												updateReadState(updateReadStateList);
																												c_adapter.this.notifyDataSetChanged();
																											}
																										}});
				}
			}
		};
		private View.OnClickListener rejust_onclick_listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the agree handler, but passes approve=false and stores process state 2
				// when the join is refused.
				int position =(Integer)v.getTag();
				if(position >= 0){
					final SysNotifyMsgInfo data = mOArrSysNotify.get(position);
					final ArrayList<SysNotifyMsgInfo> updateReadStateList = new ArrayList<SysNotifyMsgInfo>();
					updateReadStateList.add(data);
					mAccount.Async_ProcessJoin(data.SenderId(), data.ClassId(),data.MemberId(), false,
													new IProcessJoinResultCallBack() {
															@Override
															public void OnProcessJoinResult(int nReqId, int nClassId,int nApplyerId, ProcessJoinResult oResult) {
																if(oResult == ProcessJoinResult.ProcessJoin_suc){
																	Toast.makeText(FragmentMessageNotifyVerify.this.getActivity(), "拒绝验证成功", Toast.LENGTH_SHORT).show();
																	ArrayList<Integer> oArrMsgId = new ArrayList<Integer>();
																	oArrMsgId.add(data.MsgId());
																	ArrayList<Integer> oArrProcessState = new ArrayList<Integer>();
																	oArrProcessState.add(2);  //1：加班同意；2：加班拒绝
																	mAccount.Async_SetProcessStateOfSysNotifyMsg(oArrMsgId,oArrProcessState, 
																										new  ISetSysNotifyMsgProcessStateCallBack() {
																																						@Override
																																						public void OnSetSysNotifyMsgProcessStateComplete(int nReqId, ArrayList<Integer> oArrMsgId,ArrayList<Integer> oArrState) {
																																							// State 2 makes fill_view show the refused result
																																							// for a join request.
																																							data.SetStateOfProcessJoin(2);
																																							data.setUnRead(false);
																																							updateReadState(updateReadStateList);
																																							c_adapter.this.notifyDataSetChanged();
																																						}});
																}
																else
																{
																	// A failed rejection leaves the state at 0, so the
																	// buttons still show and the user can retry.
																	Toast.makeText(FragmentMessageNotifyVerify.this.getActivity(), "拒绝验证失败", Toast.LENGTH_SHORT).show();
																	data.setUnRead(false);
																	updateReadState(updateReadStateList);
																	c_adapter.this.notifyDataSetChanged();
																}
															}});
				}
			}
		};
		/**
		 * Holds the child views looked up once when a row is created, keyed to the row view
		 * through setTag.
		 */
		private class c_view_holder {
			public TextView text_content_verify;
			public TextView text_content_verify_phone;
			public TextView text_reply_content;
			public TextView text_relpy_time;
			public ImageView iamge_user_head;
			public ImageView image_new_sys_notify;
			public LinearLayout layout_btn_agree;
			public LinearLayout layout_btn_rejust;
			public LinearLayout layout_show_agree_rejust;
			public LinearLayout layout_show_result;
			public ImageView show_result_iamge;
			public TextView  show_result_text;
		}
	}
}
