/*
 * Shows one discussion reply with all of its child replies, and lets the user answer that reply.
 * onCreate reads the reply, message and class id from the launch intent, fills a header with the
 * reply's author, time and emoticon-rendered content, and lists the child replies in a ListView.
 * The child list starts as the reply's own child list and is replaced by a full list fetched from
 * the network. Two stacked fragments take turns being visible: tapping the reply button shows the
 * input fragment aimed at this reply, and tapping the middle area shows the other fragment and
 * hides the keyboard. A sent reply comes back through send_replay_message, which publishes it and
 * adds the result to the in-memory lists.
 */
package com.midero.homeschool.leaf.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IGetMoreSecondLevelDiscuss;
import com.midero.homeschool.AccountCenter.IPublishReplyCallBack;
import com.midero.homeschool.AccountCenter.MsgDetailData;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.AccountCenter.ReplyInfoData;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.dynamic.FragmentInput;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.bean.c_bean_discuss_more_reply;
import com.midero.homeschool.leaf.bean.c_bean_go2userinfo;
import com.midero.homeschool.leaf.core.IntentUtil;
import com.midero.homeschool.leaf.fragment.FragmentDiscussMoreReply;
import com.midero.homeschool.leaf.util.c_helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ActivityDiscussMsgDetailReplyMore extends FragmentActivityBase
		implements FragmentInput.IFragmentInputCallBack {
	private MsgDetailData mMsgDetailData;
	private ReplyInfoData mReplyInfo;
	private MsgInfoData mMsgInfoData;
	private int iClassId;
	private Account mAccount;

	private enum EnumState {
		input, cloase
	}

	/**
	 * Rows shown by c_adapter; it first holds the reply's own child list, so the two can be the
	 * same list object until the network result replaces it.
	 */
	private ArrayList<ReplyInfoData> mListReplyInfo;

	private c_view_holder mholder;

	private FragmentInput mFragmentInput;
	private FragmentDiscussMoreReply mFragmentCloseInput;
	/**
	 * Set in fill_view and reused by every adapter row; it stays 0 if get_densityDpi throws.
	 */
	private int mDensityDpi;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	/**
	 * The steps run in this order because init_event and fill_view use the views bound in
	 * init_view, and the network callback notifies the adapter created in fill_view. When
	 * init_data fails, none of them run and the screen stays unfilled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss_msg_detail_replay);
		if (init_data()) {
			init_view();
			init_fragment();
			init_event();
			fill_view();
			GetDiscussDetailReplyListFromNet();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns false unless both the intent bean and a current account exist. mReplyInfo must then
	 * be non-null, because ReplyChildList is called on it at once.
	 */
	private boolean init_data() {
		boolean result = true;
		c_bean_discuss_more_reply bean = (c_bean_discuss_more_reply) IntentUtil
				.getData(getIntent());
		mAccount = AccountCenter.GetInstance().GetCurAccount();
		if (bean != null && mAccount != null) {
			mReplyInfo = bean.mReplyInfo;
			mMsgInfoData = bean.mMsgInfoData;
			mMsgDetailData = bean.mMsgDetailData;
			iClassId = bean.iClassId;

			mListReplyInfo = mReplyInfo.ReplyChildList();
			mImageLoader = ImageLoader.getInstance();
			// The user icon is used as the placeholder for an empty URI, a failed load and a load
			// in progress; rounded corners of 5 and RGB_565 keep the avatar bitmaps small.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_con_user)
					.showImageOnFail(R.drawable.ic_con_user)
					.showImageOnLoading(R.drawable.ic_con_user)
					.displayer(new RoundedBitmapDisplayer(5))
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.build();

		} else {
			result = false;
		}
		return result;
	}

	private void init_view() {
		mholder = new c_view_holder();
		mholder.text_name = (TextView) findViewById(R.id.text_name);
		mholder.text_reply_content = (TextView) findViewById(R.id.text_reply_content);
		mholder.text_time = (TextView) findViewById(R.id.text_time);
		mholder.iamge_head = (ImageView) findViewById(R.id.iamge_head);
		mholder.linear_btn_reply = (LinearLayout) findViewById(R.id.linear_btn_reply);
		mholder.middle_layout = (RelativeLayout) findViewById(R.id.middle_layout);
		mholder.listview = (ListView) findViewById(R.id.listview);
	}

	/**
	 * After the activity is recreated, the fragment manager restores both fragments by tag, so
	 * they are reused rather than added a second time. On a fresh start only the close fragment is
	 * left visible.
	 */
	private void init_fragment() {
		mFragmentInput = (FragmentInput) getSupportFragmentManager().findFragmentByTag("input");
		mFragmentCloseInput = (FragmentDiscussMoreReply) getSupportFragmentManager().findFragmentByTag("close");
		if (mFragmentInput != null && mFragmentCloseInput != null) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		mFragmentInput = new FragmentInput();
		mFragmentCloseInput = new FragmentDiscussMoreReply();

		ft.add(R.id.fragment, mFragmentInput, "input");
		ft.add(R.id.fragment, mFragmentCloseInput, "close");
		ft.hide(mFragmentInput);
		ft.commitAllowingStateLoss();
	}

	private void init_event() {
		mholder.linear_btn_reply
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						switch_state(EnumState.input);
					}
				});
		mholder.middle_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch_state(EnumState.cloase);
			}
		});
	}

	private void fill_view() {
		mImageLoader.displayImage(mReplyInfo.ReplyAuthorCustomIconUrl(),
				mholder.iamge_head, options);
		mholder.iamge_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(
						new c_bean_go2userinfo(mReplyInfo.ReplyAuthorId()));
			}
		});
		mholder.text_name.setText(mReplyInfo.ReplyAuthor());
		mholder.text_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(
						new c_bean_go2userinfo(mReplyInfo.ReplyAuthorId()));
			}
		});
		mholder.text_time.setText(c_helper.c_fun
				.change_chat_time(mReplyInfo.ReplyTime()));
		// The text is cleared first, so if emoticon parsing throws below, the view is left empty
		// rather than showing stale text.
		mholder.text_reply_content.setText("");
		// matches emoticon tokens /:w_0: through /:w_104:
		String zhengze = "/:w_[0-9]{1}:|/:w_[1-9][0-9]:|/:w_10[0-4]:";
		SpannableString spannableString = null;
		try {
			mDensityDpi = c_helper.c_fun
					.get_densityDpi(ActivityDiscussMsgDetailReplyMore.this);
			spannableString = com.midero.homeschool.util.ExpressionUtil
					.getExpressionString(
							ActivityDiscussMsgDetailReplyMore.this,
							mReplyInfo.Content(), zhengze, mDensityDpi);
			mholder.text_reply_content.setText(spannableString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		mholder.mAdapter = new c_adapter();
		mholder.listview.setAdapter(mholder.mAdapter);
	}

	/**
	 * Both fragments are hidden before one is shown, so exactly one is visible once the
	 * transaction commits. Entering input points the input fragment at the header reply; closing
	 * hides the soft keyboard from whatever view has focus.
	 */
	private void switch_state(EnumState state) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(mFragmentInput);
		ft.hide(mFragmentCloseInput);

		if (state == EnumState.input) {
			ft.show(mFragmentInput);
			reply_chat_2_user(mReplyInfo);
		} else if (state == EnumState.cloase) {

			ft.show(mFragmentCloseInput);
			c_helper.c_fun.input_method_hide_ex(
					getApplicationContext(),
					ActivityDiscussMsgDetailReplyMore.this.getCurrentFocus());
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Sends the input fragment the reply being answered, its id, its thread root and its author,
	 * so a later send_replay_message knows the target.
	 */
	public void reply_chat_2_user(ReplyInfoData replyData) {
		int nDiscussId = replyData.ReplyInfoId(); 
		
		int root_discussId = replyData.Root_discussid();

		// a reply without a root belongs to its own thread
		if (root_discussId <= 0) {
			// Example: Root_discussid 0 and ReplyInfoId 42 give a root of 42, the same as
			// nDiscussId.
			root_discussId = replyData.ReplyInfoId();
		}
 
		mFragmentInput.reply_user(replyData, null, root_discussId, nDiscussId,
				replyData.ReplyAuthor(), replyData.ReplyAuthorId());
	}

	/**
	 * Asks the server for this reply's children, passing 0 and Integer.MAX_VALUE as the range
	 * arguments. Each callback returns early if the activity is finishing, so no dialog or adapter
	 * is touched on a screen that is closing.
	 */
	private void GetDiscussDetailReplyListFromNet() {
		show_progress_dialog();
		AccountCenter
				.GetInstance()
				.GetCurAccount()
				.Async_GetDiscussDetailReplyList(mReplyInfo.MsgId(),
						mReplyInfo.ClassId(), mReplyInfo.ReplyInfoId(), 0,
						Integer.MAX_VALUE, new IGetMoreSecondLevelDiscuss() {
							@Override
							public void OnGetSuccess(
									ArrayList<ReplyInfoData> oArr) {
								if (isFinishing()) {
									return;
								}
								hide_progress_dialog();
								// The server list replaces the initial child list, so later sends
								// append to oArr and no longer to the same object as the reply's
								// child list.
								mListReplyInfo = oArr;
								mholder.mAdapter.notifyDataSetChanged();

							}

							@Override
							public void OnGetFailed(int nReqId) {
								if (isFinishing()) {
									return;
								}
								hide_progress_dialog();

							}
						});
	}

	/**
	 * Each row is a single TextView of the form author, reply marker, replied-to name, colon,
	 * content, with emoticons rendered and both names coloured.
	 */
	private class c_adapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mListReplyInfo != null) {
				return mListReplyInfo.size();
			}
			return 0;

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
			if (convertView == null) {
				// The item layout's root must be a TextView because of the cast below; recycled
				// rows are reused as they are.
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.listview_item_discuss_more_reply,
								null);
			}
			TextView textview = (TextView) convertView;
			ReplyInfoData replyInfo = mListReplyInfo.get(position);
			String str_reply = " 回复 ";
			String str_content = replyInfo.ReplyAuthor() + str_reply
					+ replyInfo.RoleNameReplyTo() + " :" + replyInfo.Content();
			try {
				String zhengze = "/:w_[0-9]{1}:|/:w_[1-9][0-9]:|/:w_10[0-4]:";
				SpannableString spannableString = com.midero.homeschool.util.ExpressionUtil
						.getExpressionString(
								ActivityDiscussMsgDetailReplyMore.this,
								str_content, zhengze, mDensityDpi);
				textview.setText(spannableString);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			// highlight the author and the replied-to name
			int length = replyInfo.ReplyAuthor().length() + str_reply.length();
			changeTextColor(textview, 0, replyInfo.ReplyAuthor().length(),
					length,
					length + replyInfo.RoleNameReplyTo().length(),
					getResources().getColor(R.color.color_blue_ex));
			return convertView;

		}

		/**
		 * Rebuilds the current text with two spans of the same colour, one for each character
		 * range; each range uses exclusive-exclusive bounds, so text inserted at its edges is not
		 * coloured.
		 */
		private void changeTextColor(TextView tv, int start, int end,
				int start1, int end1, int color) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					tv.getText());
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			ForegroundColorSpan span1 = new ForegroundColorSpan(color);
			builder.setSpan(span, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(span1, start1, end1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(builder);
		}

		private class ViewHolder {

		}
	}

	/**
	 * Holds the header views and the list adapter for the screen, filled once in init_view and
	 * fill_view.
	 */
	private class c_view_holder {
		public ImageView iamge_head;
		public TextView text_name;
		public TextView text_reply_content;
		public TextView text_time;
		public LinearLayout linear_btn_reply;

		public RelativeLayout middle_layout;

		public ListView listview;

		public c_adapter mAdapter;

	}

	/**
	 * A class id of 0 publishes a common reply, and any other value publishes a class reply under
	 * that id. Both branches handle the result in the same way: a failure shows a toast, and a
	 * success shows a toast, stores the new reply, clears the input and refreshes the list.
	 */
	@Override
	public void send_replay_message(ReplyInfoData ReplyeSrcData,
			ReplyInfoData ReplyeSrcDataParent, String strReplyContent,
			int nDiscussId, int root_discussid, String ReplyAuthodUserName,
			int ReplyAuthodId) {

		if (iClassId == 0) {
			mAccount.Async_PublishCommonReply(mMsgInfoData.MsgId(),
					nDiscussId, strReplyContent, ReplyAuthodUserName,
					root_discussid, mAccount.GetCurRole().MemberId(),
					new IPublishReplyCallBack() {

						@Override
						public void OnPublishFail(int nReqId,
								PublishReplyResult oResult) {
							Toast.makeText(
									ActivityDiscussMsgDetailReplyMore.this,
									"评论失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void OnPublishSuc(int nReqId, ReplyInfoData oReply) {
							Toast.makeText(
									ActivityDiscussMsgDetailReplyMore.this,
									"评论成功", Toast.LENGTH_SHORT).show();
							// Without a source reply, the new reply is a top-level one and goes
							// into the message's reply array; otherwise it is appended to the
							// source's child list, which is created if it is null.
							if (ReplyeSrcData == null) {
								mMsgDetailData.ArrReplyInfoData().add(oReply);
							} else {
								if (null == ReplyeSrcData.ReplyChildList()) {
									ReplyeSrcData
											.SetReplyChildList(new ArrayList<ReplyInfoData>());
								}
								ReplyeSrcData.ReplyChildList().add(oReply);

								// When mListReplyInfo is still the same list object as the
								// source's child list, the add just above already placed the reply
								// in it, so adding again would show it twice.
								if (mListReplyInfo != null && mListReplyInfo != ReplyeSrcData.ReplyChildList()) {
									mListReplyInfo.add(oReply);
								}
							}
							mFragmentInput.reset();
							mholder.mAdapter.notifyDataSetChanged();
						}
					});

		} else {
			mAccount.Async_PublishClassReply(iClassId, mMsgInfoData.MsgId(),
					nDiscussId, strReplyContent, ReplyAuthodUserName,
					root_discussid, mAccount.GetCurRole().MemberId(),
					new IPublishReplyCallBack() {

						@Override
						public void OnPublishFail(int nReqId,
								PublishReplyResult oResult) {
							Toast.makeText(
									ActivityDiscussMsgDetailReplyMore.this,
									"评论失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void OnPublishSuc(int nReqId, ReplyInfoData oReply) {
							Toast.makeText(
									ActivityDiscussMsgDetailReplyMore.this,
									"评论成功", Toast.LENGTH_SHORT).show();
							if (ReplyeSrcData == null) {
								mMsgDetailData.ArrReplyInfoData().add(oReply);
							} else {
								if (null == ReplyeSrcData.ReplyChildList()) {
									ReplyeSrcData
											.SetReplyChildList(new ArrayList<ReplyInfoData>());
								}
								ReplyeSrcData.ReplyChildList().add(oReply);

								// Same identity check as in the common-reply branch, so a reply is
								// never added twice to one list.
								if (mListReplyInfo != null && mListReplyInfo != ReplyeSrcData.ReplyChildList()) {
									mListReplyInfo.add(oReply);
								}
							}
							mFragmentInput.reset();
							mholder.mAdapter.notifyDataSetChanged();
						}
					});
		}
	}

}
