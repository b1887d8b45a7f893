/*
 * Shows the current role's class messages in a pull-to-refresh list, with a header row for one
 * notify message and a footer progress bar that signals loading of more items. onActivityCreated
 * creates the backing list, finds the views, then looks up the current account; only when one
 * exists does it build the header, footer, adapter, scroll listener and click handlers. Outside
 * code pushes rows through addMsgHomeWork and the header message through addMsgNotify, then calls
 * notify_adapter or reflush_adapter to redraw. Scrolling to the footer asks the i_get_message_data
 * listener for more data, and pulling the header asks the account for homework and notify
 * messages.
 */
package com.midero.homeschool.leaf.activity.dynamic;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ISendReadCallBack;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.define.MsgDefine;
import com.midero.homeschool.leaf.bean.MyMsgInfoData;
import com.midero.homeschool.leaf.interface_ex.i_get_message_data;
import com.midero.homeschool.leaf.util.ActivityHelper;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows, the header notify and the account are all held as fields, so every public method
 * assumes onActivityCreated has already run.
 */
public class FragmentDynamicContent extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener{
	private ListView mListview;
	private c_adapter mAdapter;
	/**
	 * This one list instance is read by the adapter and the click handler and handed out by
	 * getArrayListOfMsgInfo, so changes made through that reference appear after the next notify.
	 */
	private ArrayList<MyMsgInfoData> mArrayListMsgInfo;
	/**
	 * May stay null; the scroll listener then never asks for more data.
	 */
	private i_get_message_data mListenerGetData;
	private ProgressBar listview_foot_progress;
	private RelativeLayout layout_no_message_tips;
	private TextView text_no_message_tips;
	/**
	 * Null means no notify message, and the header shows its no-notify layout.
	 */
	private MsgInfoData mMsgInfoNotify;
	/**
	 * Set only in fill_has_role_view, so fill_head_notify and addMsgNotify need that method to
	 * have run first.
	 */
	private c_view_head_notify mHeadViewHolder;
	private Account mAccount;
	private PullToRefreshView refreshView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// init_data must run before init_role_data, because the adapter built there reads
		// mArrayListMsgInfo, and init_view must run before it, because it uses mListview.
		init_data();
		init_view();
		init_role_data();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		// Passes false so the fragment machinery, not the inflater, attaches the view to the
		// container.
		return inflater.inflate(R.layout.fragment_dynamic_content, container, false);
	}
	public void setLoadDataListener(i_get_message_data listener){
		mListenerGetData = listener;
	}
	
	private void init_data(){
		mArrayListMsgInfo = new ArrayList<MyMsgInfoData>();
	}
	
	private void init_view(){
		text_no_message_tips = (TextView) getView().findViewById(R.id.text_no_message_tips);
		layout_no_message_tips = (RelativeLayout) getView().findViewById(R.id.layout_no_message_tips);
		refreshView = (PullToRefreshView) getView().findViewById(R.id.refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		mListview = (ListView) getView().findViewById(R.id.listview_content);
	}
	
	private void fill_has_role_view(){
		mListview.setVisibility(View.VISIBLE);
		//head view
		View view_head = LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_dynamic_notify, mListview,false);
		mHeadViewHolder = new c_view_head_notify();
		mHeadViewHolder.layout_no_notify = (LinearLayout) view_head.findViewById(R.id.layout_no_notify);
		mHeadViewHolder.layout_has_notify = (LinearLayout) view_head.findViewById(R.id.layout_has_notify);
		mHeadViewHolder.text_has_notify_content = (TextView) view_head.findViewById(R.id.text_has_notify_content);
		mHeadViewHolder.voice_notify_content = (TextView) view_head.findViewById(R.id.voice_notify_content);
		mHeadViewHolder.text_has_notify_titile = (TextView) view_head.findViewById(R.id.text_has_notify_titile);
		mHeadViewHolder.image_has_notify_icon = (ImageView) view_head.findViewById(R.id.image_has_notify_icon);
		mListview.addHeaderView(view_head);
		//foot view
		View foot_view = LayoutInflater.from(getActivity()).inflate(R.layout.c_feed_loading_info_progressbar, mListview, false);
		listview_foot_progress = (ProgressBar) foot_view.findViewById(R.id.pull_to_refresh_progress);
		mListview.addFooterView(foot_view);
	
		
		//fill head view
		fill_head_notify();
		
		//init event
		init_head_notify_event();
		
		//fill data
		mAdapter = new c_adapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load only once scrolling stops, not on every scroll frame.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					int last_position = view.getLastVisiblePosition();//get last visible item position
					//total item count without the footer views
					int counts = view.getCount();
					// ListView positions count the header and footers. For example, 1 header, 10
					// rows and 1 footer give counts 12 and counts_ex 11, which is the footer's
					// position, so the check passes only when the footer is the last visible item.
					int counts_ex = counts - mListview.getFooterViewsCount();
					if(last_position == counts_ex){
						// A visible progress bar means a load is already running; this blocks
						// repeat requests until hide_listview_foot hides it again.
						if(listview_foot_progress.getVisibility() == View.GONE){
							if(mListenerGetData != null && mListenerGetData.is_can_get_data()){
								// Jumps to the end so the footer with its spinner comes into view.
								mListview.setSelection(counts);
								show_listview_foot();
								mListenerGetData.startGetMessageData();
							}
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * A read notify is shown like no notify at all. An unread one shows its title plus either its
	 * text, or the voice placeholder when the content is null or empty.
	 */
	public void fill_head_notify(){
		if(mMsgInfoNotify != null){
			if(mMsgInfoNotify.LocalReaded()){
				mHeadViewHolder.layout_no_notify.setVisibility(View.VISIBLE);
				mHeadViewHolder.layout_has_notify.setVisibility(View.GONE);
			}else{
				mHeadViewHolder.layout_no_notify.setVisibility(View.GONE);
				mHeadViewHolder.layout_has_notify.setVisibility(View.VISIBLE);
				mHeadViewHolder.text_has_notify_titile.setText(mMsgInfoNotify.Title());
				if(mMsgInfoNotify.Content() != null && !mMsgInfoNotify.Content().isEmpty()){
					mHeadViewHolder.text_has_notify_content.setText(mMsgInfoNotify.Content());
					mHeadViewHolder.voice_notify_content.setVisibility(View.GONE);
					mHeadViewHolder.text_has_notify_content.setVisibility(View.VISIBLE);
				}else{
					mHeadViewHolder.voice_notify_content.setVisibility(View.VISIBLE);
					mHeadViewHolder.text_has_notify_content.setVisibility(View.GONE);
				}
			}
		}else{
			mHeadViewHolder.layout_no_notify.setVisibility(View.VISIBLE);
			mHeadViewHolder.layout_has_notify.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * Caches the header's subviews, filled once in fill_has_role_view.
	 */
	private class c_view_head_notify{
		public LinearLayout layout_no_notify;
		public LinearLayout layout_has_notify;
		public TextView text_has_notify_content;
		public TextView text_has_notify_titile;
		public ImageView image_has_notify_icon;
		public TextView voice_notify_content;
	};
	
	private void init_head_notify_event(){
		mHeadViewHolder.layout_has_notify.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				goToPublisherActivity();
			}		
		});
	}
	
	/**
	 * Caches a row's subviews in the row's tag, so recycled rows skip findViewById.
	 */
	private class c_view_holder{
		public ImageView image_new_msg;
		public RelativeLayout layout_time_titile;
		public TextView text_top_time;
		public TextView text_kemu;
		public TextView text_time;
		public TextView text_content;
		public Button btn_audio;
		public ImageView iamge_is_has_pic;
		public ImageView iamge_is_lock;
	}

	
	private class c_adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mArrayListMsgInfo != null ? mArrayListMsgInfo.size() : 0 ;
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
			// ListView hands this adapter positions that already exclude the header. The previous
			// row is kept only to decide whether to show a time title.
			MyMsgInfoData data_pre = null;
			if(position - 1 >= 0){
				data_pre = mArrayListMsgInfo.get(position - 1);
			}
			MyMsgInfoData data = mArrayListMsgInfo.get(position);
			c_view_holder mholder;
			if(convertView == null){
				mholder = new c_view_holder();
				// A null parent means the row's root layout params are not taken from the
				// ListView.
				View view =  LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_msginfo,null);
				mholder.image_new_msg =  (ImageView) view.findViewById(R.id.iamge_new_point);
				mholder.layout_time_titile = (RelativeLayout) view.findViewById(R.id.layout_time_titile);
				mholder.text_top_time = (TextView) view.findViewById(R.id.text_top_time);
				mholder.text_kemu =  (TextView) view.findViewById(R.id.text_kemu);
				mholder.text_time =  (TextView) view.findViewById(R.id.text_time);
				mholder.text_content = (TextView) view.findViewById(R.id.text_content);
				mholder.btn_audio = (Button) view.findViewById(R.id.btn_audio);
				mholder.iamge_is_has_pic = (ImageView) view.findViewById(R.id.iamge_is_has_pic);
				mholder.iamge_is_lock = (ImageView) view.findViewById(R.id.iamge_is_lock);
				view.setTag(mholder);
				convertView = view;
			}else{
				mholder = (c_view_holder) convertView.getTag();
			}
			fill_view(mholder,data_pre,position);
			init_event(mholder,data);
			return convertView;
		}
		
		private void fill_view(c_view_holder mholder,MyMsgInfoData data_pre,int position){
			MyMsgInfoData data = mArrayListMsgInfo.get(position);
			MsgInfoData msg =  data.getMsgInfoData();
			mholder.text_kemu.setText(msg.Title());
			mholder.text_time.setText(c_helper.c_fun.change_chat_time_ex(msg.MsgTime()));
			// Content priority is a voice clip with a nonzero duration and a non-empty URL, then
			// non-empty text, then nothing. A 12-second clip shows the label 12". Because rows are
			// recycled, every branch sets both views' visibility.
			if(msg.Voice() != null && msg.Voice().Dur() != 0 && !msg.Voice().VoiceUrl().isEmpty()){
				mholder.text_content.setVisibility(View.GONE);
				mholder.btn_audio.setVisibility(View.VISIBLE);
				int times = msg.Voice().Dur();
				mholder.btn_audio.setText(String.valueOf(times) +"\"");
 			}else if(!msg.Content().isEmpty()){
				mholder.text_content.setText(msg.Content());
				mholder.text_content.setVisibility(View.VISIBLE);
				mholder.btn_audio.setVisibility(View.GONE);
			}else{
				mholder.text_content.setVisibility(View.GONE);
				mholder.btn_audio.setVisibility(View.GONE);
			}
			if(msg.LocalReaded()){
				setTextNormal(mholder);
				mholder.image_new_msg.setVisibility(View.GONE);
			}else{
				//判断如果是需要回复的
				if(msg.NeedReadSponse()){
					mholder.btn_audio.setVisibility(View.GONE);
					mholder.text_content.setText(getString(R.string.msg_need_response));
					mholder.text_content.setVisibility(View.VISIBLE);
				}
				setTextBold(mholder);
				mholder.image_new_msg.setVisibility(View.VISIBLE);
			}
			if(msg.ArrOfFileUrl() == null || msg.ArrOfFileUrl().size() == 0){
				mholder.iamge_is_has_pic.setVisibility(View.GONE);
			}else{
				mholder.iamge_is_has_pic.setVisibility(View.VISIBLE);
			}
			if(!msg.AllPeopleVisible()){
				mholder.iamge_is_lock.setVisibility(View.VISIBLE);
			}else{
				mholder.iamge_is_lock.setVisibility(View.GONE);
			}
			// The first row always gets a time title. Later rows show one only when both time
			// strings are non-null and differ from the previous row's, so equal or missing values
			// merge the row into the group above.
			if(data_pre == null){
				mholder.text_top_time.setText(data.getTimeTop());
				mholder.layout_time_titile.setVisibility(View.VISIBLE);
			}else if(data.getTimeTop() == null || data_pre.getTimeTop() == null || data.getTimeTop().equals(data_pre.getTimeTop())){
				mholder.layout_time_titile.setVisibility(View.GONE);
			}else {
				mholder.text_top_time.setText(data.getTimeTop());
				mholder.layout_time_titile.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Unread style: bold title and time with black content text.
		 */
		private void setTextBold(c_view_holder mholder){
			mholder.text_kemu.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			mholder.text_time.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			mholder.text_content.setTextColor(getResources().getColor(R.color.black));
		}
		
		/**
		 * Read style; it also resets the content typeface, which a recycled row may carry over.
		 */
		private void setTextNormal(c_view_holder mholder){
			mholder.text_kemu.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mholder.text_time.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mholder.text_content.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mholder.text_content.setTextColor(getResources().getColor(R.color.color_777777));
		}
		
		private void init_event(c_view_holder mholder,MyMsgInfoData data){
		}
	}
	
	private void init_has_role_event(){
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int index, long id) {	
				// The click index counts header views. With 1 header, tapping index 3 gives row 2,
				// while a header tap (-1) or a footer tap (equal to the size) is rejected by the
				// range check.
				final int position = index - mListview.getHeaderViewsCount();
				if(position >= 0 && position < mArrayListMsgInfo.size()){
					final MyMsgInfoData MsgData = mArrayListMsgInfo.get(position);	
					if(MsgData != null){
						if(!MsgData.getMsgInfoData().LocalReaded() || MsgData.getMsgInfoData().NeedReadSponse()){//set to readed
							mAccount.Async_UpdateClassMsgLocalReadState(mAccount.GetCurRole().ClassId(), MsgData.getMsgInfoData().MsgId(),(MsgData.getMsgInfoData().GetMsgType()));
						}
						// Messages that need a reply are reported again even if already read. The
						// callback runs later, after the detail screen has been opened below.
						if(!MsgData.getMsgInfoData().HadReaded() || MsgData.getMsgInfoData().NeedReadSponse()){
							mAccount.Async_SendHadReadOfMsg(mAccount.GetCurRole().ClassId(), MsgData.getMsgInfoData().MsgId(), MsgData.getMsgInfoData().GetMsgType(),new ISendReadCallBack(){
								@Override
								public void OnSendReadResult(int nReqId, int nClassId, int nMsgId,MsgDefine.enumMsgType oMsgType, ISendReadCallBack.enumSendReadResult oResult) {
									// Marks the message captured at click time, whatever
									// oResult reports.
									MsgData.getMsgInfoData().SetHadReaded();
									mAdapter.notifyDataSetChanged();
								}
							},mAccount.GetCurRole().MemberId());
						}						
						// Opens the detail screen right away, without waiting for either async
						// update.
						ActivityHelper.enter_dynamic_detail(getActivity(),false,MsgData.getMsgInfoData(),"作业");
					}
				}
			}
		});
		// Both header states, with and without a notify, lead to the publisher screen.
		mHeadViewHolder.layout_no_notify.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				goToPublisherActivity();
			}
		});
	}
	
	private void goToPublisherActivity(){
		Intent intent = new Intent(getActivity(),ActivityPublisher.class);
		c_helper.c_window.show_activity(getActivity(), false, intent);
	}
	
	/**
	 * For insertion at the front, the loop walks backwards so the batch keeps its order. For
	 * example, [a,b,c] is inserted as c, then b, then a, giving a,b,c before the old rows. The
	 * method never notifies the adapter, so callers must redraw afterwards.
	 */
	public void addMsgHomeWork(ArrayList<MsgInfoData> list,boolean isAddBefore){
		if(list != null && list.size() > 0){
			if(isAddBefore){
				for (int i = list.size() - 1; i >= 0; i--) {
					MsgInfoData msg = list.get(i);
					// Each row wraps the message together with two time strings built from its
					// MsgTime.
					mArrayListMsgInfo.add(0,new MyMsgInfoData(msg,c_helper.c_fun.change_chat_time_ex(msg.MsgTime()),c_helper.c_fun.change_chat_time(msg.MsgTime())));
				}				
			}else{
				for (int i = 0; i < list.size(); i++) {
					MsgInfoData msg = list.get(i);
					mArrayListMsgInfo.add(new MyMsgInfoData(msg,c_helper.c_fun.change_chat_time_ex(msg.MsgTime()),c_helper.c_fun.change_chat_time(msg.MsgTime())));
				}				
			}
		}
	}
	
	public List<MyMsgInfoData> getArrayListOfMsgInfo(){
		return mArrayListMsgInfo;
	}
	
	/**
	 * A null argument is ignored, so the previous notify stays in the header.
	 */
	public void addMsgNotify(MsgInfoData mMsgNotify){
		if(mMsgNotify != null){
			mMsgInfoNotify = mMsgNotify;
			fill_head_notify();
		}
	}
	public void hide_no_message_tips(){
		layout_no_message_tips.setVisibility(View.GONE);
	}
	/**
	 * Father roles get their own tip text, with the arrow INVISIBLE so it still takes its space.
	 * Other roles get the teacher text and a visible arrow. Without an account or role, only the
	 * layout is shown and the text is left unchanged.
	 */
	public void show_no_message_tips(){
		layout_no_message_tips.setVisibility(View.VISIBLE);
		if(mAccount != null && mAccount.GetCurRole() != null){
			if(mAccount.GetCurRole().RoleType() == JxTongProto.RoleType.ROLETYPE_FATHER){
				text_no_message_tips.setText(getString(R.string.father_notify_tab_verify));
				getView().findViewById(R.id.no_message_iamge_arrow).setVisibility(View.INVISIBLE);
			}else{
				text_no_message_tips.setText(getString(R.string.teacher_notify_tab_verify));
				getView().findViewById(R.id.no_message_iamge_arrow).setVisibility(View.VISIBLE);
			} 
			text_no_message_tips.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Null-guarded because mAdapter exists only after a role view was built.
	 */
	public void notify_adapter(){
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public int get_list_size(){
		return mArrayListMsgInfo != null ? mArrayListMsgInfo.size() : 0;
	}
	
	public void show_listview_foot(){
		if(listview_foot_progress != null)
			listview_foot_progress.setVisibility(View.VISIBLE);
	}
	
	public void hide_listview_foot(){
		if(listview_foot_progress != null)
			listview_foot_progress.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike notify_adapter, this has no guard and needs mAdapter to be built.
	 */
	public void reflush_adapter(){
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * With no current account, no list decorations, adapter or handlers are built, and a pull
	 * refresh cancels itself.
	 */
	private void init_role_data(){
		mAccount = AccountCenter.GetInstance().GetCurAccount();
		if(mAccount != null)
			change_current_role_view(mAccount.GetCurRole());
	}
	
	/**
	 * Adds the header and footer, sets a new adapter and installs the click handlers;
	 * init_role_data calls it once.
	 */
	public void change_current_role_view(RoleInfo mCurRoleInfo){
		fill_has_role_view();
		init_has_role_event();
	}
	
	/**
	 * Starts the header refresh from code, not from a pull gesture.
	 */
	public void refreshAllView(){
		if(refreshView != null){
			refreshView.headerRefreshing();
		}
	}
	
	public void cancelRefresh(){
		if(refreshView != null){
			refreshView.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// With no account or role there is nothing to load, so the spinner is stopped immediately.
		if(mAccount == null || mAccount.GetCurRole() == null){
			cancelRefresh();
			return;
		}
		// Both requests are asynchronous and nothing here ends the refresh when they succeed, so
		// whoever receives the results must call cancelRefresh.
		mAccount.Async_GetClassHomeWorkMsg(mAccount.GetCurRole().ClassId(), mAccount.GetCurRole().MemberId());
		mAccount.Async_GetClassNotifyMsg(mAccount.GetCurRole().ClassId(), mAccount.GetCurRole().MemberId());
	}
}
