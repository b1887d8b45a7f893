/*
 * Shows a list of replies addressed to the current account, read from the account's local store,
 * and lets the user open the message each reply belongs to. On activity creation the fragment
 * loads the account and the class member list, builds the list view and registers a reply
 * observer. It then starts an asynchronous chain: query the largest stored reply id, load up to 24
 * replies below it, mark the unread ones as read and swap them into mOArrReplyToMe for the
 * adapter. A pull-down refresh asks the account to fetch replies, and the observer reacts to their
 * arrival by rerunning the local load and closing the refresh header. The observer is removed in
 * onDestroy.
 */
package com.midero.homeschool.leaf.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.ICMTaskResultCallBack;
import com.midero.homeschool.AccountCenter.IMsgReadCallBack;
import com.midero.homeschool.AccountCenter.IQueryReplyToMeCallBack;
import com.midero.homeschool.AccountCenter.IReplyToMeMsgObserver;
import com.midero.homeschool.AccountCenter.IReplyToMeMsgSetReadCallBack;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.AccountCenter.ReplyToMeInfoData;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.classtab.callback.ClassMemberCallBack;
import com.midero.homeschool.leaf.bean.c_bean_go2userinfo;
import com.midero.homeschool.leaf.util.ActivityHelper;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.util.ExpressionUtil;
import com.midero.homeschool.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 消息
 */

public class FragmentMessageNotify extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

	private final int REQUEST_CODE_MEMBER_INFO = 100;

	private PullToRefreshView refreshView;
	private ListView mListview;
	private TextView text_no_message;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	/**
	 * Holds one past the tail reply id. It is set before each local query and again from each
	 * query result.
	 */
	private int nTailSysNotifyMsgId = -1;
	/**
	 * Page size for the local reply query.
	 */
	private final int m_nGetMsgNums = 24;

	/**
	 * getMemberListFromCache never leaves this null, because it falls back to an empty list.
	 */
	private ArrayList<ClassMemInfo> mMemberList = null;
	private Account mAccount;
	// 回复我的信息列表
	private ArrayList<ReplyToMeInfoData> mOArrReplyToMe;

	private c_adapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init_data must run first so mAccount is set before the view, observer and query steps
		// check it. init_view must run before the query because the query callback touches
		// text_no_message and mAdapter.
		init_data();
		init_view();
		regist_msg_obs();
		get_tail_sysnotify_msg_id_from_db();
		initEvent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout's XML params are not resolved against a
		// container.
		return inflater.inflate(R.layout.fragment_message_notify, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with regist_msg_obs so the account stops calling back into this fragment after it
		// is destroyed.
		remove_msg_obs();
	}

	// 初始化数据
	private void init_data() {
		mAccount = AccountCenter.GetInstance().GetCurAccount();
		mOArrReplyToMe = new ArrayList<ReplyToMeInfoData>();

		mImageLoader = ImageLoader.getInstance();

		// Uses the placeholder icon for empty, failed and loading avatars and rounds corners with
		// radius 5. RGB_565 uses half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_con_user)
				.showImageOnFail(R.drawable.ic_con_user)
				.showImageOnLoading(R.drawable.ic_con_user)
				.displayer(new RoundedBitmapDisplayer(5))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		
		// Cached members fill the list immediately, and the network request may replace them
		// later.
		getMemberListFromCache();
		getMemberListFormNet();
	}

	// 初始化控件
	private void init_view() {
		text_no_message = (TextView) getView().findViewById(R.id.text_no_message);

		refreshView = (PullToRefreshView) getView().findViewById(R.id.refresh_view);
		refreshView.setOnHeaderRefreshListener(this);

		mListview = (ListView) getView().findViewById(R.id.listview);
		// 添加一个头部的布局
		TextView text_head = new TextView(getActivity());
		// Adds a 1 px header row, which makes every list position one greater than its index in
		// mOArrReplyToMe; the click handler undoes this offset.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 1);
		text_head.setLayoutParams(lp);
		mListview.addHeaderView(text_head);

		mAdapter = new c_adapter();
		mListview.setAdapter(mAdapter);
	}

	// 从数据库获取回复我的消息的最大值的主键
	private void get_tail_sysnotify_msg_id_from_db() {
		// Without an account or role nothing is loaded and the list stays as it is.
		if (mAccount == null || mAccount.GetCurRole() == null)
			return;

		// 获取回复我的消息的最大值的主键
		mAccount.Async_QueryTailReplyToMeMsgId(new IQueryReplyToMeCallBack() {

					@Override
					public void OnQueryTailReplyToMeIdComplete(int nReqId, int nTailReplyToMeId) {
						// Example: a largest stored id of 57 makes the next query start from 58,
						// one past the tail, with a count of 24.
						nTailSysNotifyMsgId = nTailReplyToMeId + 1;
						// 获取数据库中的数据
						get_message_notify_verify_from_db(nTailSysNotifyMsgId, m_nGetMsgNums);
					}

					@Override
					public void OnQueryReplyToMeWithTailIdComplete(int nReqId, int nTailMsgId, int nCount, ArrayList<ReplyToMeInfoData> oArrReplyToMe) {
					}
				});
	}

	// 从数据库获取回复我的消息
	private void get_message_notify_verify_from_db(int nTailSysNotifyMsgId, int counts) {
		mAccount.Async_QueryReplyToMeWithTailId(nTailSysNotifyMsgId, counts, new IQueryReplyToMeCallBack() {

				@Override
				public void OnQueryTailReplyToMeIdComplete(int nReqId, int nTailReplyToMeId) {
				}

				@Override
				public void OnQueryReplyToMeWithTailIdComplete(int nReqId, int nTailMsgId, int nCount, ArrayList<ReplyToMeInfoData> oArrReplyToMe) {
					// Remembers one past the tail id that the query reports.
					FragmentMessageNotify.this.nTailSysNotifyMsgId = nTailMsgId + 1;
					// 可能存在已经读取到尾部
					if (oArrReplyToMe == null || oArrReplyToMe.size() <= 0) {
						// An empty result shows the empty-state text and leaves the current list
						// and adapter untouched.
						text_no_message.setVisibility(View.VISIBLE);
						return;
					}

					// 将所有未读的，设为已读
					ArrayList<Integer> oArrMsgId = new ArrayList<Integer>();
					// Only unread ids are collected, so a page that is all read sends no set-read
					// request.
					for (ReplyToMeInfoData o : oArrReplyToMe) {
						if (!o.HadReaded())
							oArrMsgId.add(o.MsgId());
					}
				
					if (oArrMsgId.size() > 0) {
						mAccount.Async_SetReadOfReplyToMeMsg(oArrMsgId, new IReplyToMeMsgSetReadCallBack() {
							
							@Override
							public void OnSetReadOfReplyToMeComplete(int nReqId, ArrayList<Integer> oArrReplyInfoId) {
							}
						});	
					}
					
					// Replaces the list instead of appending, so each load shows only the latest
					// page.
					mOArrReplyToMe.clear();
					mOArrReplyToMe.addAll(oArrReplyToMe);
					text_no_message.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}
				
		});
	}
	
	/**
	 * Searches linearly by account id and returns null when no member matches. Assumes mMemberList
	 * is non-null.
	 */
	private ClassMemInfo getClassMemInfoFromMemList(int accountId){
		ClassMemInfo classMemInfo = null;
		for(int i=0;i<mMemberList.size();i++){
			ClassMemInfo memInfo = mMemberList.get(i);
			if(memInfo.AccountId()==accountId){
				classMemInfo = memInfo;
				break;
			}
		}
		
		return classMemInfo;
	}
	
	protected int getCurrClassId(){
		// Falls back to 0 when there is no account or no current role.
		int classId = 0;
		if(mAccount!=null){
			RoleInfo roleInfo = mAccount.GetCurRole();
			if(roleInfo!=null)classId = roleInfo.ClassId();
		}
		return classId;
	}
	
	private void getMemberListFromCache(){
		// Reads the account's cached members for the current class.
		mMemberList = mAccount != null ? mAccount.GetClassMem(getCurrClassId()) : null;
		if(mMemberList==null){
			mMemberList =  new ArrayList<ClassMemInfo>();
		}
	}

	public void getMemberListFormNet(){
		 if (mAccount == null) return;
		 mAccount.Async_GetClassMember(getCurrClassId(), new ClassMemberCallBack() {
				
				@Override
				public void OnGetClassMemberResult(ICMTaskResultCallBack.GetMemberResult oResult, int reqId,int classId) {
					if(oResult==ICMTaskResultCallBack.GetMemberResult.Get_suc){
						// The callback may arrive after the fragment's activity is gone, and the
						// reload is skipped in that case.
						if(getActivity()==null||getActivity().isFinishing())return;
						// On success the account's cache is read again rather than taking a list
						// from the callback.
						mMemberList = mAccount.GetClassMem(getCurrClassId());
					}
				}
			});
		
	}

	// 初始化事件
	private void initEvent() {
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// -1是为了去掉头部
						if (position - 1 < 0) {
							return;
						}

						// The query id is one past the discussion id. If that gives -1 or 0 (a
						// discussion id of -2 or -1), the reply's own message id plus one is used
						// instead. Example: DiscussId -1 gives 0, so MsgId 40 is used and gives
						// 41.
						int discussId = mOArrReplyToMe.get(position-1).DiscussId() + 1;
						if( discussId== -1||discussId==0) {
							discussId = mOArrReplyToMe.get(position-1).MsgId() + 1;
						}
						int classId = mOArrReplyToMe.get(position-1).ClassId();
						final int msgType=mOArrReplyToMe.get(position-1).MsgType();
						// Asks for a single message, and only the first result is used to open the
						// detail screen.
						mAccount.Async_QueryClassMsgWithTailMsgId(discussId, classId, msgType,1, new IMsgReadCallBack() {
							
							@Override
							public void OnQueryMsgWithTimeComplete(int nReqId, int nStartTime, int nEndTime, int nClassId, MsgTypeOfQuery oMsgType, int nAccountId, ArrayList<MsgInfoData> oArr) {
							}
								
								@Override
								public void OnQueryMsgWithTailMsgIdComplete(int nReqId, int nTailMsg, int nCount, int nClassId, MsgTypeOfQuery oMsgType, int nAccountId, ArrayList<MsgInfoData> oArr) {
									
									if(oArr==null||oArr.isEmpty()) return;
									if(getActivity()==null) return;
									// Type 2 opens the discussion detail with the class id, while
									// types 8 and 1 open the dynamic detail with their own titles.
									// Any other type shows a not-found toast.
									if(msgType==2){
										ActivityHelper.enter_discuss_detail(
												getActivity(), false,
												oArr.get(0), "班级讨论",
												oArr.get(0).ClassId());
									}else if(msgType==8){
										ActivityHelper.enter_dynamic_detail(
												getActivity(), false,
												oArr.get(0), "作业");
									}else if(msgType==1){
										ActivityHelper.enter_dynamic_detail(
												getActivity(), false,
												oArr.get(0), "公告");
										
									}else{
										Toast.makeText(getActivity(), "没有找到相关内容", Toast.LENGTH_LONG).show();
									}
									
								}
							

							@Override
							public void OnQueryTailMsgIdComplete(int nReqId, int nTailMsgId, int nClassId, MsgTypeOfQuery oMsgType, int nAccountId) {
							}
						});

					}
				});

	}
	
	private void regist_msg_obs(){
		if (mAccount != null) mAccount.AddReplyToMeMsgObserver(observer);
	}
	private void remove_msg_obs(){
		if (mAccount != null) mAccount.RemoveReplyToMeMsgObserver(observer);
	}
	/**
	 * Created with the fragment, so the same instance is both added and removed.
	 */
	private IReplyToMeMsgObserver observer = new IReplyToMeMsgObserver() {
		
		@Override
		public void OnGetReplyToMeMsgs(int nClassId, ArrayList<ReplyToMeInfoData> oArrMsg) {
			// The new replies are not used directly. The list is reloaded from the local store
			// starting at the tail id, then the refresh header is closed.
			get_tail_sysnotify_msg_id_from_db();
			cancelRefresh();
		}
	};
	
	// 手动刷新界面
	public void refreshAllView() {
		if (refreshView != null) {
			// Puts the header into its refreshing state.
			refreshView.headerRefreshing();
		}
	}

	// 取消刷新
	public void cancelRefresh() {
		if (refreshView != null) {
			refreshView.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Without an account no reply can arrive, so the header is closed at once. Otherwise it
		// stays open until the observer calls cancelRefresh.
		if (mAccount == null) {
			cancelRefresh();
			return;
		}
		int classId = 0;
		RoleInfo role = mAccount.GetCurRole();
		if(role!=null) classId =role.ClassId();
		// Sends class id 0 when there is no current role.
		mAccount.Async_GetMyReplyMsg(classId);
		
	}

	private class c_adapter extends BaseAdapter  {

		@Override
		public int getCount() {
			// The count is null-safe. getItem and getItemId below return placeholders, so callers
			// read mOArrReplyToMe directly.
			return mOArrReplyToMe != null ? mOArrReplyToMe.size() : 0;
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
			ReplyToMeInfoData data = mOArrReplyToMe.get(position);
			c_view_holder mholder;

			// Rows are recycled. A new row inflates the layout and caches its views in a holder
			// stored as the tag, and a reused row gets the holder back from the tag.
			if (convertView == null) {
				mholder = new c_view_holder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.listview_item_msg_notify, null);
				mholder.text_reply_content = (TextView) convertView
						.findViewById(R.id.text_reply_content);
				mholder.text_content = (TextView) convertView
						.findViewById(R.id.text_content);
				mholder.iamge_user_head = (ImageView) convertView
						.findViewById(R.id.iamge_user_head);
				mholder.text_user_name = (TextView) convertView
						.findViewById(R.id.text_user_name);
				mholder.text_time = (TextView) convertView
						.findViewById(R.id.text_time);

				convertView.setTag(mholder);

			} else {
				mholder = (c_view_holder) convertView.getTag();
			}

			fill_view(mholder, data);
			// Listeners are rebound on every call so a recycled row acts on the data it now shows.
			init_event(position, mholder, data);
			return convertView;
		}

		private void fill_view(c_view_holder mholder, ReplyToMeInfoData data) {

			// Cleared first so a recycled row does not keep its old reply if the conversion below
			// throws.
			mholder.text_reply_content.setText("");
			// Matches tokens "/:w_N:" with N from 0 to 104, written as one digit, 10 to 99, or 100
			// to 104. Example: "/:w_7:" and "/:w_104:" match, but "/:w_105:" does not.
			String zhengze = "/:w_[0-9]{1}:|/:w_[1-9][0-9]:|/:w_10[0-4]:";
			try {
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(getActivity(), data.Content(),
								zhengze, c_helper.c_fun.get_densityDpi(getActivity()));
				mholder.text_reply_content.setText(spannableString);

			} catch (NumberFormatException e) {
				// Conversion failures are logged, and the row keeps its empty text.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			// Loads the avatar with the shared options, so a missing or failed url shows the
			// placeholder icon.
			mImageLoader
					.displayImage(data.ReplyAuthorCustomIconUrl(),
							mholder.iamge_user_head, options);
			mholder.text_user_name.setText(data.ReplyAuthor());
			// ReplyTime is formatted by c_helper for display.
			mholder.text_time.setText(c_helper.c_fun.change_chat_time(data.ReplyTime()));

		}

		private void init_event(int position, c_view_holder mholder,
				final ReplyToMeInfoData data) {

			// Both the avatar and the name post a c_bean_go2userinfo carrying the reply author's
			// id on the default EventBus.
			mholder.iamge_user_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(
							new c_bean_go2userinfo(data.ReplyAuthorId()));

				}
			});

			mholder.text_user_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(
							new c_bean_go2userinfo(data.ReplyAuthorId()));
				}
			});
		}
		/**
		 * Caches the row's child views so findViewById runs once per inflated row.
		 */
		private class c_view_holder {

			public TextView text_reply_content;
			public TextView text_content;
			public ImageView iamge_user_head;
			public TextView text_user_name;
			public TextView text_time;
		}
	}
	
	
}
