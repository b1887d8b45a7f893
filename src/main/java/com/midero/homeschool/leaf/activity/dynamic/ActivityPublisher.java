/*
 * Shows the current role's class notices in a pull-to-refresh list and keeps the list in step with
 * the account's message store. onCreate registers an observer with the account and reads the
 * class's tail notice id. After that, each resume and each non-empty notice batch delivered to the
 * observer runs an asynchronous query from one past that id for up to 24 notices. The query
 * callback then replaces the backing list and redraws it. A pull-down asks the account for the
 * class notices. Tapping a row marks it read locally and on the server, then opens the notice
 * detail.
 */
package com.midero.homeschool.leaf.activity.dynamic;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IMsgObserver;
import com.midero.homeschool.AccountCenter.IMsgReadCallBack;
import com.midero.homeschool.AccountCenter.ISendReadCallBack;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.R;
import com.midero.homeschool.define.MsgDefine;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.util.ActivityHelper;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.view.PullToRefreshView;

import java.util.ArrayList;

public class ActivityPublisher extends FragmentActivityBase implements PullToRefreshView.OnHeaderRefreshListener {
	private Account mAccount;

	private ListView mListview;
	private c_my_adapter mAdapter;
	private ArrayList<MsgInfoData> mArrayListMsgInfoNotify;
	private PullToRefreshView refreshView;
	/**
	 * Tail notice id of the current class, and -1 until onCreate reads it from the account. Each
	 * use pre-increments it, so a query starts one past the stored value, and every onResume
	 * increments it again.
	 */
	private int nTailOrderNotify = -1;
	private final int m_nGetMsgNums = 24;//一次性取出的条数
	private TextView text_no_message_tips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_publisher);
		
		init_data();
		init_view();
		init_event();
		regist_msg_obs();
		// Needs mAccount from init_data. onResume, which runs after onCreate, uses this value for
		// the first query.
		nTailOrderNotify = mAccount.GetTailMsgIdOfNotifyMsg(mAccount.GetCurRole().ClassId());
	}
	@Override
	protected void onResume(){
		super.onResume();
		// With a stored tail of 10, the query starts at id 11 for 24 notices, and the field is 11
		// afterwards.
		get_notify_data_from_db(++nTailOrderNotify, m_nGetMsgNums);
	}
	@Override 
	protected void onDestroy(){
		super.onDestroy();
		// The observer is a non-static inner object holding this activity, so it is removed here,
		// pairing with regist_msg_obs in onCreate.
		remove_msg_obs();
	}
	
	/**
	 * The list is created before the account lookup, so getCount can read it. If the lookup
	 * throws, the exception is only printed and mAccount stays null.
	 */
	private void init_data(){ 
		try{
			mArrayListMsgInfoNotify= new ArrayList<MsgInfoData>();
			mAccount = AccountCenter.GetInstance().GetCurAccount();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void init_view(){
		((TextView)findViewById(R.id.tab_setting_titile)).setText(R.string.publish_notify);
		this.text_no_message_tips = (TextView)findViewById(R.id.text_no_message_tips);
		this.refreshView = (PullToRefreshView)findViewById(R.id.refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
        mListview = (ListView)findViewById(R.id.listview);
        
        // A one-pixel header and a one-pixel footer wrap the rows and add one position at each
        // end, which the click handler subtracts out. Both are added before setAdapter, which
        // older Android versions require.
        TextView text_head = new TextView(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        text_head.setLayoutParams(lp);
        mListview.addHeaderView(text_head);
        TextView text_head1 = new TextView(this);
        AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        text_head1.setLayoutParams(lp1);
        mListview.addFooterView(text_head1);
        
        mAdapter = new c_my_adapter();
        mListview.setAdapter(mAdapter);
        
	}
	
	private void init_event(){
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // Positions count the header row: with one header, tapping the first notice gives
                // position 1 and index 0. A tap on the header (index -1) or the footer (index
                // equal to size) fails the range check.
                final int mPosition = position - mListview.getHeaderViewsCount();
                if(mPosition<0 || mPosition>=mArrayListMsgInfoNotify.size()) return;
                final MsgInfoData msgInfoData = mArrayListMsgInfoNotify.get(mPosition);
                // LocalReaded drives the bold style and new-dot in fill_view, while HadReaded
                // tracks the server read receipt. Each update is sent only while its own flag is
                // unset.
                if(!msgInfoData.LocalReaded()){
                	mAccount.Async_UpdateClassMsgLocalReadState(mAccount.GetCurRole().ClassId(), msgInfoData.MsgId(),msgInfoData.GetMsgType());
                }
                if(!msgInfoData.HadReaded()){
                	 mAccount.Async_SendHadReadOfMsg(mAccount.GetCurRole().ClassId(), msgInfoData.MsgId(),msgInfoData.GetMsgType(), new ISendReadCallBack() {
						
						@Override
						public void OnSendReadResult(int nReqId, int nClassId, int nMsgId,
								MsgDefine.enumMsgType oMsgType, enumSendReadResult oResult) {
							// Marks the notice captured at click time, wherever the list has
							// moved it since.
							msgInfoData.SetReaded();
							mAdapter.notifyDataSetChanged();
						}
					}, mAccount.GetCurRole().MemberId());
                }
				// Opens the detail with a fixed caption without waiting for either read update to
				// finish.
				ActivityHelper.enter_dynamic_detail(ActivityPublisher.this, false,mArrayListMsgInfoNotify.get(mPosition),	"公告");
			}
		});
	}

	/**
	 * An empty or null batch of any type only ends the refresh indicator. A notice batch re-reads
	 * the tail id and re-queries. Non-empty batches of other types change nothing.
	 */
	IMsgObserver mIMsgObserver = new IMsgObserver() {
		@Override
		public void OnRecvCommonDiscussMsg(ArrayList<MsgInfoData> oArrMsg) {
		}
		@Override
		public void OnRecvClassMsg(int nClassId,enumClassMsgType oMsgType,
				ArrayList<MsgInfoData> oArrMsg) {
			if(oArrMsg == null|| oArrMsg.isEmpty()){
				//未收到数据
				cancelRefresh();
				return;
			}
			if(oMsgType == enumClassMsgType.Msg_Notify){
				nTailOrderNotify = mAccount.GetTailMsgIdOfNotifyMsg(mAccount.GetCurRole().ClassId());
				get_notify_data_from_db(++nTailOrderNotify, m_nGetMsgNums);
				// This runs on the list as it stands, before the new query's callback replaces it;
				// that callback updates the tips again.
				is_show_no_message_tips();
				cancelRefresh();
			}
		}
	};
	/**
	 * 根据起始ID来取count条数据
	 * @param nTailMsgId  起始消息id
	 * @param count   一次取出的数量
	 */
	private void get_notify_data_from_db(int nTailMsgId,int count){
		mAccount.Async_QueryNotifyMsgWithTailMsgId(nTailMsgId,count, mAccount.GetCurRole().ClassId(), new IMsgReadCallBack() {
			
			@Override
			public void OnQueryTailMsgIdComplete(int nReqId, int nTailMsgId,
					int nClassId, MsgTypeOfQuery oMsgType, int nAccountId) {
				
			}
			@Override
			public void OnQueryMsgWithTimeComplete(int nReqId, int nStartTime,
					int nEndTime, int nClassId, MsgTypeOfQuery oMsgType,
					int nAccountId, ArrayList<MsgInfoData> oArr) {
			}
			@Override
			public void OnQueryMsgWithTailMsgIdComplete(int nReqId,
					int nTailMsgId, int nCount, int nClassId,
					MsgTypeOfQuery oMsgType, int nAccountId,
					ArrayList<MsgInfoData> oArr) {
				// Each result replaces the whole list instead of appending to it. An empty or null
				// result leaves the list cleared and only refreshes the tips.
				mArrayListMsgInfoNotify.clear();
				if(oArr!=null&&oArr.size()>0){
					mArrayListMsgInfoNotify.addAll(oArr);
					mAdapter.notifyDataSetChanged();
				}
				is_show_no_message_tips();
			}
		});
	}
	/**
	 * 如果没有消息，显示无消息提示
	 */
	private void is_show_no_message_tips(){
		if(mArrayListMsgInfoNotify!=null&&mArrayListMsgInfoNotify.size()>0)
			this.text_no_message_tips.setVisibility(View.GONE);
		else
			this.text_no_message_tips.setVisibility(View.VISIBLE);
	}
	private void regist_msg_obs(){
		mAccount.AddMsgObserver(mIMsgObserver);
	}
	private void remove_msg_obs(){
		mAccount.RemoveMsgObserver(mIMsgObserver);
	}
	/**
	 * 处理刷新
	 */
	public void refreshAllView(){
		if(this.refreshView!=null)
			this.refreshView.headerRefreshing();
	}
	public void cancelRefresh() {
		if(this.refreshView!=null)
			this.refreshView.onHeaderRefreshComplete();
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Uses the current role's class and member ids. The refresh indicator is ended in the
		// observer when a class message batch arrives.
		this.mAccount.Async_GetClassNotifyMsg(mAccount.GetCurRole().ClassId(), mAccount.GetCurRole().MemberId());
	}
	
	
	/**
	 * Reads mArrayListMsgInfoNotify directly instead of keeping a copy, so each change to that
	 * list needs notifyDataSetChanged. getItem and getItemId return fixed values, and the click
	 * handler indexes the list itself.
	 */
	private class c_my_adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mArrayListMsgInfoNotify!=null?mArrayListMsgInfoNotify.size():0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			c_view_holder mholder = null;
			// A row is inflated and its children looked up once, then the holder is kept in the
			// view's tag for recycled rows. The position here already excludes the header.
			if(convertView ==null){
				mholder = new c_view_holder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_item_publisher_notify, null);
				mholder.image_new_msg = (ImageView)convertView.findViewById(R.id.iamge_new_point);
				
				mholder.text_publish_title = (TextView) convertView.findViewById(R.id.text_publish_title);
				mholder.text_content = (TextView) convertView.findViewById(R.id.text_content);
				mholder.text_name = (TextView) convertView.findViewById(R.id.text_name);
				mholder.text_time = (TextView) convertView.findViewById(R.id.text_time);
				mholder.iamge_is_has_pic = (ImageView)convertView.findViewById(R.id.iamge_is_has_pic);
				mholder.iamge_is_part_visible = (ImageView)convertView.findViewById(R.id.iamge_part_vivible);
				mholder.relate_audio = (FrameLayout)convertView.findViewById(R.id.relate_audio);
				mholder.text_auido_time = (TextView)mholder.relate_audio.findViewById(R.id.auido_time);
				convertView.setTag(mholder);
			}else{
				mholder =(c_view_holder) convertView.getTag();
			}
			MsgInfoData msg = mArrayListMsgInfoNotify.get(position);
			fill_view(mholder,msg);
			return convertView;
		}
		/**
		 * Each check sets visibility both ways because a recycled row still carries the previous
		 * notice's state.
		 */
		private void fill_view(c_view_holder mholder,MsgInfoData msg){
			mholder.text_publish_title.setText(msg.Title());
			mholder.text_name.setText(msg.MsgAuthor());
			mholder.text_time.setText(c_helper.c_fun.change_chat_time(msg.MsgTime()));
			if(msg.LocalReaded()){   //已经阅读
				setTextNormal(mholder);
				mholder.image_new_msg.setVisibility(View.GONE);
			}else{
				setTextBold(mholder);
				mholder.image_new_msg.setVisibility(View.VISIBLE);
			}
			//是否有图片
			if(msg.ArrOfFileUrl() == null||msg.ArrOfFileUrl().size() == 0){
				//无图片
				mholder.iamge_is_has_pic.setVisibility(View.GONE);
			}else{
				mholder.iamge_is_has_pic.setVisibility(View.VISIBLE);
			}
			//是否有语音
			if(msg.Voice()==null||msg.Voice().Dur() == 0||msg.Voice().VoiceUrl().isEmpty()){
				//没有语音
				mholder.relate_audio.setVisibility(View.GONE);
				
				if(msg.Content().isEmpty()){
					mholder.text_content.setVisibility(View.GONE);
				}else{
					mholder.text_content.setVisibility(View.VISIBLE);
					mholder.text_content.setText(msg.Content());
				}
			}else{
				//有语音
				mholder.relate_audio.setVisibility(View.VISIBLE);
				mholder.text_auido_time.setText(String.valueOf(msg.Voice().Dur()));
				mholder.text_content.setVisibility(View.GONE);
			}
			//是否部分可见
			if(msg.AllPeopleVisible()){
				//全班可见
				mholder.iamge_is_part_visible.setVisibility(View.GONE);
			}else{
				//部分可见
				mholder.iamge_is_part_visible.setVisibility(View.VISIBLE);
			}
		}
		private class c_view_holder{
			public TextView  	text_publish_title,text_time,text_name,text_auido_time;
			public TextView 	text_content;
			public ImageView   	iamge_is_has_pic,iamge_is_part_visible,image_new_msg;
			public FrameLayout relate_audio;
		}
		/**
		 * Bolds title, name and time and changes only the content's color; setTextNormal also
		 * resets the content typeface.
		 */
		private void setTextBold(c_view_holder mholder){
			mholder.text_publish_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			mholder.text_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			mholder.text_time.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			mholder.text_content.setTextColor(getResources().getColor(R.color.black));
		}
		private void setTextNormal(c_view_holder mholder){
			mholder.text_publish_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mholder.text_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mholder.text_time.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mholder.text_content.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mholder.text_content.setTextColor(getResources().getColor(R.color.color_777777));
		}
	}
	
}
