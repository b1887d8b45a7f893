/*
 * An abstract fragment that shows a pull-to-refresh list of discussion messages for the current
 * account, or a join-class tip when the account has no current role. onActivityCreated loads the
 * account and an empty list, binds the views, then registers two IMsgObserver instances on the
 * account and this fragment on EventBus; onDestroyView undoes both registrations. onResume and
 * role-change events ask the account for the current class's discussion messages. When messages
 * arrive, the observers call the subclass's get_message_from_db, whose query callback fills
 * mMsgInfoList through add_new_message and notify_adapter, and the observers end the refresh
 * animation. Subclasses supply the tip texts, title, class id, load query and pull-refresh
 * request.
 */
package com.midero.homeschool.leaf.activity.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IMsgObserver;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.R;
import com.midero.homeschool.define.MsgDefine;
import com.midero.homeschool.leaf.base.FragmentBase;
import com.midero.homeschool.leaf.bean.c_event_change_relo;
import com.midero.homeschool.leaf.interface_ex.i_discuss_callback;
import com.midero.homeschool.leaf.util.ActivityHelper;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.user.JoinClassActivity;
import com.midero.homeschool.view.PullToRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public abstract class FragmentDiscussBase extends FragmentBase implements PullToRefreshView.OnHeaderRefreshListener{
	/**
	 * Page size that subclasses pass as the message count of their tail-id queries.
	 */
	protected final int m_nGetMsgNums=24;
	private ListView mlistview;
	private c_adapter mAdapter;
	protected Account mAccount;
	/**
	 * Backing list for c_adapter and for the item-click lookup; created in init_data and refilled
	 * by subclasses through clearMsgInfoList and add_new_message.
	 */
	private ArrayList<MsgInfoData>mMsgInfoList;
	private RelativeLayout layout_no_message_tips;
	private TextView text_no_message_tips1,text_no_message_tips2;
	private PullToRefreshView refreshView;
	private View mUnLoginTipLayout;
	
	private i_discuss_callback mCallBack;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init_data();
		init_view();
		init_event();
		regist_msg_obs();
		reigist_event_bus();
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_discuss_class_comm, null);
	}
	@Override
	public void onResume() {
		super.onResume();
		reInitView();
	}
	private void reInitView(){
		// The request is made only for a real class, meaning a current role whose ClassId is not
		// 0; the list and tip are toggled either way.
		if(mAccount != null && mAccount.GetCurRole() != null && mAccount.GetCurRole().ClassId() != 0){
			mAccount.Async_GetClassDiscussMsg(mAccount.GetCurRole().ClassId(), mAccount.GetCurRole().MemberId());//向服务器拿数据
		}
		switchListAndUnLogin();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroyView() {
		un_regist_event_bus();
		remove_msg_obs();
		super.onDestroyView();
	}
	private void switchListAndUnLogin(){
		// A null account takes the else branch, so the list stays visible; only an account with no
		// current role shows the join tip. Each branch swaps visibility only when the wrong view
		// is shown, and in the list branch the adapter is always redrawn.
		if(mAccount != null && mAccount.GetCurRole() == null){
			if(mlistview.getVisibility() != View.GONE){
				mlistview .setVisibility(View.GONE);
				mUnLoginTipLayout.setVisibility(View.VISIBLE);
			}
		}else{
			if(mUnLoginTipLayout.getVisibility() != View.GONE){
				mlistview.setVisibility(View.VISIBLE);
				mUnLoginTipLayout.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	private void reigist_event_bus(){
		EventBus.getDefault().register(this);
	}
	private void un_regist_event_bus(){
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Called by EventBus for each posted c_event_change_relo while registered, and it repeats the
	 * onResume refresh for the new role.
	 */
	public void onEvent(c_event_change_relo bean){
		reInitView();
	}
	public void setCallBack(i_discuss_callback callBack){
		this.mCallBack = callBack;
	}
	public void refreshAccount(){
		// Only replaces the reference; the observers stay registered on whichever account
		// regist_msg_obs saw.
		mAccount=AccountCenter.GetInstance().GetCurAccount();
	}
	private void init_data(){
		mAccount=AccountCenter.GetInstance().GetCurAccount();
		mMsgInfoList=new ArrayList<MsgInfoData>();
	}
	private void init_view(){
		layout_no_message_tips=(RelativeLayout)getView().findViewById(R.id.layout_no_message_tips);
		text_no_message_tips1=(TextView)getView().findViewById(R.id.text_no_message_tips1);
		text_no_message_tips2=(TextView)getView().findViewById(R.id.text_no_message_tips2);
		refreshView=(PullToRefreshView)getView().findViewById(R.id.refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		mlistview=(ListView)getView().findViewById(R.id.listview);
		{
			TextView  text_head=new TextView(getActivity());
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
			text_head.setLayoutParams(lp);
			mlistview.addHeaderView(text_head);
		}
		{
			TextView  text_head1=new TextView(getActivity());
			AbsListView.LayoutParams lp1=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
			text_head1.setLayoutParams(lp1);
			mlistview.addFooterView(text_head1);
		}
		mAdapter=new c_adapter();
		mlistview.setAdapter(mAdapter);
		mUnLoginTipLayout=getView().findViewById(R.id.unlogin_tip_layout);
		mUnLoginTipLayout.findViewById(R.id.join_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),JoinClassActivity.class));
			}
		});
	}
	private void init_event(){
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Converts the list position to a data index; with the single header, tapping row
				// position 1 opens mMsgInfoList.get(0), while taps on the header or footer fall
				// outside 0..size-1 and do nothing.
				position-=mlistview.getHeaderViewsCount();
				if(position>=0 && position<mMsgInfoList.size()){
					ActivityHelper.enter_discuss_detail(getActivity(), false, mMsgInfoList.get(position),getTitile(),getClassId());
				}
			}
		});
	}
	protected void show_no_message_tips() {
		layout_no_message_tips.setVisibility(View.VISIBLE);
		text_no_message_tips1.setVisibility(View.VISIBLE);
		text_no_message_tips1.setText(getNoMessageTips1());
		text_no_message_tips2.setVisibility(View.VISIBLE);
		text_no_message_tips2.setText(getNoMessageTips2());
	}
	protected void hide_no_message_tips() {
		layout_no_message_tips.setVisibility(View.GONE);
	}
	public void add_new_message(ArrayList<MsgInfoData> oArrMsg) {
		// A null or empty batch leaves the current list as it is and shows the no-message tip
		// instead. Otherwise the list is cleared and the batch is inserted at index 0, so a batch
		// of 3 messages leaves exactly those 3 in batch order, and the tip is hidden.
		if(mMsgInfoList != null && oArrMsg != null && oArrMsg.size() > 0){
			clearMsgInfoList();
			// drop self-sent messages at the head before prepending the new ones
			while(mMsgInfoList.size() > 0){
				MsgInfoData first=mMsgInfoList.get(0);
				if(!first.IsSelfSendMsg()){
					break;
				}
				mMsgInfoList.remove(0);
			}
			mMsgInfoList.addAll(0, oArrMsg);
			hide_no_message_tips();
			return;
		}
		show_no_message_tips();
	}
	public void clearMsgInfoList() {
		mMsgInfoList.clear();
	}
	protected abstract String getNoMessageTips1();
	protected abstract String getNoMessageTips2();
	protected void notify_adapter() {
		mAdapter.notifyDataSetChanged();
		// Reports emptiness to the callback, keyed by the concrete subclass, so the host can react
		// per tab; with no callback set only the adapter is refreshed.
		if(mMsgInfoList == null || mMsgInfoList.size() == 0){
			if(mCallBack != null){
				mCallBack.no_data(getClass(), true);
			}
		}else{
			if(mCallBack != null){
				mCallBack.no_data(getClass(), false);
			}
		}
	}
	private void is_show_no_message_tips() {
		if (mMsgInfoList != null && mMsgInfoList.size() > 0) {
			hide_no_message_tips();
		}
		else {
			show_no_message_tips();
		}
	}
	private void regist_msg_obs() {
		if (mAccount != null) {
			mAccount.AddMsgObserver(mIMsgObserver);
			mAccount.AddMsgObserver(mIMsgRefreshObserver);
		}
	}
	private void remove_msg_obs() {
		if (mAccount != null) {
			mAccount.RemoveMsgObserver(mIMsgObserver);
			mAccount.RemoveMsgObserver(mIMsgRefreshObserver);
		}
	}
	/**
	 * The data observer: an empty or null class batch only stops the refresh. Class batches reload
	 * from the database only when they are of the Msg_ClassDiscuss type, while every
	 * common-discuss notification reloads.
	 */
	IMsgObserver mIMsgObserver=new IMsgObserver() {
		@Override
		public void OnRecvClassMsg(int nClassId, enumClassMsgType oMsgType,ArrayList<MsgInfoData> oArrMsg) {
			if (oArrMsg == null || oArrMsg.isEmpty()) {
				cancelRefresh();
				return;
			}
			
			if (oMsgType == enumClassMsgType.Msg_ClassDiscuss) {
				get_message_from_db();
				is_show_no_message_tips();
				cancelRefresh();
			}
		}
		@Override
		public void OnRecvCommonDiscussMsg(ArrayList<MsgInfoData> oArrMsg) {
			get_message_from_db();
			is_show_no_message_tips();
			cancelRefresh();
		}
	};
	/**
	 * Registered next to mIMsgObserver, so both run for the same notification; this one re-syncs
	 * the list and tip views for any class message, even an empty one, and always ends the
	 * refresh.
	 */
	IMsgObserver mIMsgRefreshObserver = new IMsgObserver() {
		
		@Override
		public void OnRecvCommonDiscussMsg(ArrayList<MsgInfoData> oArrMsg) {
			cancelRefresh();
		}
		
		@Override
		public void OnRecvClassMsg(int nClassId, enumClassMsgType oMsgType, ArrayList<MsgInfoData> oArrMsg) {
			switchListAndUnLogin();
			is_show_no_message_tips();
			cancelRefresh();
		}
	};
	public void refreshAllView(){
		if(refreshView != null){
			// Starts the header refresh animation programmatically; it is ended by cancelRefresh
			// when an observer receives messages.
			refreshView.headerRefreshing();
		}
	}
	public void cancelRefresh(){
		if(refreshView != null){
			refreshView.onHeaderRefreshComplete();
		}
	}
	protected class c_adapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Returns 0 before init_data creates the list; header and footer views are not counted
			// here.
			return mMsgInfoList!=null?mMsgInfoList.size():0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			c_view_holder mholder;
			// A view holder is created and tagged only for a newly inflated row, and a recycled
			// row reuses its tagged holder, so findViewById runs once per row view.
			if(convertview==null){
				mholder=new c_view_holder();
				convertview=LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_discuss, null);
				mholder.text_titile=(TextView)convertview.findViewById(R.id.text_titile);
				mholder.text_content=(TextView)convertview.findViewById(R.id.text_content);
				mholder.text_shenfen_name=(TextView)convertview.findViewById(R.id.text_shenfen_name);
				mholder.text_time=(TextView)convertview.findViewById(R.id.text_time);
				mholder.iamge_has_iamge=(ImageView)convertview.findViewById(R.id.iamge_has_iamge);
				mholder.iamge_part_vivible=(ImageView)convertview.findViewById(R.id.iamge_part_vivible);
				convertview.setTag(mholder);
			}
			else{
				mholder=(c_view_holder)convertview.getTag();
			}
			fill_view(mholder,mMsgInfoList.get(position));
			return convertview;
		}
		private void fill_view(c_view_holder mholder, MsgInfoData data) {
			mholder.text_titile.setText(data.Title());
			mholder.text_content.setText(data.Content());
			mholder.text_shenfen_name.setText(data.MsgAuthor());
			
			mholder.text_time.setText(c_helper.c_fun.change_chat_time(data.MsgTime()));
			
			// The attachment icon shows only when the message has at least one file URL; a null
			// list and an empty list both hide it.
			if(data.ArrOfFileUrl()!=null && data.ArrOfFileUrl().size()!=0){
				mholder.iamge_has_iamge.setVisibility(View.VISIBLE);
			}
			else{
				mholder.iamge_has_iamge.setVisibility(View.GONE);
			}
			// The partial-visibility icon is shown for any message that is not visible to
			// everyone.
			if(data.AllPeopleVisible()){
				mholder.iamge_part_vivible.setVisibility(View.GONE);
			}
			else{
				mholder.iamge_part_vivible.setVisibility(View.VISIBLE);
			}
		}
		private class c_view_holder{
			public TextView text_sreply_nums,text_titile,text_content,text_shenfen_name,text_time;
			public ImageView iamge_has_iamge,iamge_part_vivible;
		}
	}
	protected abstract MsgDefine.enumMsgType getMsgType();
	protected abstract void get_message_from_db();
	protected abstract String getTitile();
	public abstract int getClassId(); 
}
