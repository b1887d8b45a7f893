/*
 * Base list item for a class message that shows its comments and, for four teacher message types,
 * a send-state indicator with retry. setView wires the widgets from mClassMsg and mMessageType.
 * Comment data arrives through onRefreshView, which stores the list on mClassMsg and calls
 * showCommentView to pick the visible rows and resize the list. On each message, mPollingHandler
 * either stops polling when HomeSchool.IS_STOP_POLLING is set or requests all comments, with this
 * view as the callback.
 */
package com.midero.homeschool.clazz.message.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.message.adater.CommentListAdapter;
import com.midero.homeschool.clazz.message.bean.MsgCommentBean;
import com.midero.homeschool.clazz.message.bean.Picture;
import com.midero.homeschool.clazz.message.business.ClassMessageBusiness;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.FixedListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AMsgItemView extends BaseMessageContent implements IBaseRefreshViewListener{
	protected OnItemClickListener mListener;
	
	protected ClassMessageBusiness mBusiness = null;
	protected CommentListAdapter mAdapter = null;
	/**
	 * Full comment list from the latest response; mShowCommentList holds the subset bound to the
	 * adapter and is reused across calls.
	 */
	protected List<MsgCommentBean> mCommentList = null;
	protected List<MsgCommentBean> mShowCommentList = null;
	protected FixedListView mCommentListview;
	protected LinearLayout mCommentView,mCommentBtn;
	protected LinearLayout mAllCommentShowBtn;
	protected LinearLayout mCommentShowHideBtnView;
	protected TextView mCommentListTitle;
	protected ImageView mCommentHideImage;
	protected boolean isHideComment = true;
	
	protected TextView mTvRetry;
	protected RelativeLayout mLayoutReSendMessage;
	protected ImageView mIvPublishFail;// 发送失败标志
	protected ProgressBar  mPbSendState; // 发送状态指示。
	
	protected Timer mPollingTimer;
	protected TimerTask mPollingTimerTask;
	
	/**
	 * Largest comment count shown without the show/hide bar; longer lists are cut to their last
	 * entries while hidden.
	 */
	private final int MAX_SHOW_SIZE = 4;
	
	
	public AMsgItemView(Context context) {
		super(context);
	}
	
	public AMsgItemView(Context context, AttributeSet attri) {
		super(context, attri);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels any polling timer so it does not keep firing for a view that is no longer
		// attached.
		stopPolling();
	}
	
	public boolean isHideComment() {
		return isHideComment;
	}

	public void setHideComment(boolean isHideComment) {
		this.isHideComment = isHideComment;
	}

	/**
	 * Creates a new business object on every call but reuses an existing adapter.
	 */
	public void initData() {
		this.mBusiness = new ClassMessageBusiness(mContext);
		if (null == mAdapter) {
			mAdapter = new CommentListAdapter(mContext);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}
	
	public View getCommentBtnView() {
		return mCommentBtn;
	}
	
	public ListView getCommentListview() {
		return mCommentListview;
	}
	
	/**
	 * Chooses which comments to show and updates the toggle bar and mClassMsg to match. With
	 * MAX_SHOW_SIZE 4 and 6 comments, hidden mode shows subList(2, 6), the last four, and records
	 * that sublist on mClassMsg; expanded mode shows all 6. With 4 or fewer, all are shown, the
	 * bar is hidden and the list gets 12dp top padding.
	 */
	protected void showCommentView() {
		if(null != mCommentList && mCommentList.size() > 0) {
			if(mCommentList.size() > 0) {
				mCommentView.setVisibility(View.VISIBLE);
			}else {
				mCommentView.setVisibility(View.GONE);
			}
			if (null == mShowCommentList) {
				mShowCommentList = new ArrayList<MsgCommentBean>();
			}
			mShowCommentList.clear();
			int CommentSize = mCommentList.size();
			if(CommentSize > MAX_SHOW_SIZE) {
				mCommentListview.setPadding(0, 0, 0, 0);
				mCommentShowHideBtnView.setVisibility(View.VISIBLE);
				if(!isHideComment) {
					mCommentListTitle.setText(mContext.getResources().getString(R.string.comment_hide_or_show,CommentSize));
					mCommentHideImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down_icon));
					mShowCommentList.addAll(mCommentList);
					// The flag on mClassMsg tells CommentItemClickListener whether row positions
					// index the show list or the full list.
					mClassMsg.setHidePartComment(false);
				}else {
					mCommentListTitle.setText(mContext.getResources().getString(R.string.comment_hide_or_show,CommentSize));
					mCommentHideImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up_icon));
					mShowCommentList.addAll(mCommentList.subList(CommentSize - MAX_SHOW_SIZE, mCommentList.size()));
					mClassMsg.setShowCommentList(mShowCommentList);
					mClassMsg.setHidePartComment(true);
				}
			}else {
				mClassMsg.setHidePartComment(false);
				mCommentListview.setPadding(0, ScreenUtil.dip2px(12), 0, 0);
				mShowCommentList.addAll(mCommentList);
				mCommentShowHideBtnView.setVisibility(View.GONE);
			}
			
			refreshCommentListview(mShowCommentList);
		} else {
			mCommentView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds the list, then recomputes the list view's height from its children so the height fits
	 * the new rows; a null or empty list hides the view instead.
	 */
	private void refreshCommentListview(List<MsgCommentBean> list) {
		if(null != list && list.size() > 0) {
			mAdapter.setData(list);
			ScreenUtil.setListViewHeightBasedOnChildren(mCommentListview);
			mCommentListview.setVisibility(View.VISIBLE);
		}else {
			mCommentListview.setVisibility(View.GONE);
		}
			
	}
	
	/**
	 * Adds heights only for rows that currently have a child view, so the result can be shorter
	 * than the adapter count.
	 */
	public List<Integer> getListViewItemHeight() {
		List<Integer> itemHeights = new ArrayList<Integer>();
		for(int i = 0; i < mAdapter.getCount(); i++) {
			if(mCommentListview.getChildAt(i) != null)
				itemHeights.add(mCommentListview.getChildAt(i).getHeight());
		}
		return itemHeights;
	}
	
	@Override
	protected void init() {

	}

	@Override
	protected void setView() {
		// initData runs first so the adapter and business object exist. The view fields, mClassMsg
		// and mMessageType must already be set, because they are dereferenced here.
		initData();
		mCommentView.setVisibility(View.GONE);
		mCommentListview.setVisibility(View.GONE);
		mCommentShowHideBtnView.setVisibility(View.GONE);
		mCommentShowHideBtnView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isHideComment = !isHideComment;
				showCommentView();
			}
		});
		
		// A send state other than 1, 0 or -1 leaves these widgets as they were.
		if(mMessageType == MessageType.NOTE_TEACHER_RIGHT || mMessageType == MessageType.HW_TEACHER_RIGHT ||
				mMessageType == MessageType.PICTURE_TEACHER_RIGHT || mMessageType == MessageType.NOTIFY_TEACHER_RIGHT) {
			if (mClassMsg.getMsgSendState() == 1) {
				/**
				 * 消息状态为发送成功
				 */
				mPbSendState.setVisibility(View.GONE);
				mLayoutReSendMessage.setClickable(false);
				mIvPublishFail.setVisibility(View.GONE);
				mTvRetry.setVisibility(View.GONE);
			} else if (mClassMsg.getMsgSendState() == 0) {
				/**
				 * 消息状态为发送中
				 */
				mPbSendState.setVisibility(View.VISIBLE);
				mLayoutReSendMessage.setClickable(false);
				mIvPublishFail.setVisibility(View.GONE);
				mTvRetry.setVisibility(View.GONE);

			} else if (mClassMsg.getMsgSendState() == -1) {
				/**
				 * 消息发送失败
				 */
				mPbSendState.setVisibility(View.GONE);
				mLayoutReSendMessage.setClickable(true);
				mIvPublishFail.setVisibility(View.VISIBLE);
				mTvRetry.setVisibility(View.VISIBLE);
				// The retry listener is attached only in the failed state and forwards to
				// mListener.onClickReSend.
				mLayoutReSendMessage.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != mListener) {
							mListener.onClickReSend();
						}
					}
				});
			}
		}else {
			/**
			 * 其他状态下不显示
			 */
			mPbSendState.setVisibility(View.GONE);
			mLayoutReSendMessage.setClickable(false);
			mIvPublishFail.setVisibility(View.GONE);
			mTvRetry.setVisibility(View.GONE);
		}
	}

	public void startPolling() {
	}
	
	/**
	 * Cancels and clears both the timer and the task, so a second call does nothing.
	 */
	public void stopPolling() {
		if(mPollingTimer != null) {
			mPollingTimer.cancel();
			mPollingTimer = null;
		}
		if(mPollingTimerTask != null) {
			mPollingTimerTask.cancel();
			mPollingTimerTask = null;
		}
	}
	
	/*Handler*/
	protected Handler mPollingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On this branch the response comes back through onRefreshView on this view.
			if(HomeSchool.IS_STOP_POLLING) {
				stopPolling();
			} else {
				ClassMessageBusiness.getAllCommentByMsgId(mContext, mClassMsg.getMessageId(), mClassMsg.getMsgTime(),AMsgItemView.this);
			}
		}
	};

	public interface OnItemClickListener {
		public void onLongClick();

		public void onClick(int position);
		
		public void onClickReSend();
		
		public void onClickItemPicture(List<Picture> items,int position);
	}
	
	/**
	 * Wraps the first of exactly two space-separated parts in a coloured font tag. "a b" gives the
	 * coloured "a" followed by " b"; "a b c" is returned unchanged; null or empty input gives an
	 * empty string.
	 */
	public String getPublishTimeShowTextHtml(String origin) {
		String showTime = "";
		if(!TextUtils.isEmpty(origin)) {
			String[] subShowTime = origin.split(" ");
			if(null == subShowTime || subShowTime.length != 2) {
				return origin;
			}
			showTime = "<font color = '#2FABF7'>" + subShowTime[0] + "</font> " + subShowTime[1];
		}
		return showTime;
	}
	
	@Override
	public void onRefreshView(int responseCode, Object responseObj) {
		switch (responseCode) {
		// response of the "all comments of a message" request
		case 534:
			if(null != responseObj) {
				// Replaces the whole list and stores it on mClassMsg so the comment click
				// listeners read the same data; a null response keeps the previous list.
				mCommentList = (List<MsgCommentBean>)responseObj;
				mClassMsg.setAllCommentList(mCommentList);
				showCommentView();
			}
			break;
		default:
			break;
		}
	}

}
