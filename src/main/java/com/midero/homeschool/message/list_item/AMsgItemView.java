/*
 * Base view for one class-message list item that adds a collapsible comment list and a send-status
 * area with a retry action. setView creates the adapter, hides the comment area and, for the four
 * right-hand common message types, shows progress, failure or nothing according to sendStatus.
 * showCommentView fills the comment list from the message, showing only the last four when
 * collapsed. It also records on the message which list is on screen, so the comment click
 * listeners can map a row position to the right comment.
 */
package com.midero.homeschool.message.list_item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.message.adapter.CommentListAdapter;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.MsgCommentBean;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.FixedListView;

import java.util.ArrayList;
import java.util.List;

public class AMsgItemView extends BaseMessageContent {
	protected LinearLayout mCommentView;
	/** 评论回复按钮 */
	protected RelativeLayout mCommentBtn;

	/** 评论列表 */
	protected FixedListView mCommentListview;
	/** 评论隐藏显示按钮 */
	protected LinearLayout mCommentShowHideBtnView;
	/** 评论隐藏显示提示文字 */
	protected TextView mCommentListTitle;
	protected ImageView mCommentHideImage;

	protected RelativeLayout mLayoutReSendMessage;
	protected ProgressBar mPbSendState;
	protected ImageView mIvPublishFail;
	protected TextView mTvRetry;

	protected String mChildId;

	/**
	 * Comment count above which the toggle appears and the collapsed list is cut to its last
	 * entries.
	 */
	private final int MAX_SHOW_SIZE = 4;
	protected ClassMessageBusiness mBusiness = null;
	protected CommentListAdapter mAdapter = null;
	protected List<MsgCommentBean> mShowCommentList = null;

	protected OnItemClickListener mListener;

	protected LinearLayout mAllCommentShowBtn;

	/**
	 * Starts true, so a message with more than MAX_SHOW_SIZE comments first shows collapsed; the
	 * toggle button flips it.
	 */
	protected boolean isHideComment = true;

	public AMsgItemView(Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public AMsgItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public boolean isHideComment() {
		return isHideComment;
	}

	public void setHideComment(boolean isHideComment) {
		this.isHideComment = isHideComment;
	}

	/**
	 * The business object is rebuilt on each call, while the adapter is created once and reused
	 * across rebinds.
	 */
	public void initData() {
		mBusiness = new ClassMessageBusiness(mContext);
		if (mAdapter == null) {
			mAdapter = new CommentListAdapter(mContext);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void init() {

	}

	public View getCommentBtnView() {
		return mCommentBtn;
	}

	public ListView getCommentListview() {
		return mCommentListview;
	}

	public void setChilId(String chilId) {
		this.mChildId = chilId;
	}

	@Override
	protected void setView() {
		// The comment, toggle and send-status views must already be assigned, since they are used
		// here without null checks. Comments stay hidden until showCommentView is called.
		initData();
		mCommentView.setVisibility(View.GONE);
		mCommentListview.setVisibility(View.GONE);
		mCommentShowHideBtnView.setVisibility(View.GONE);
		mCommentShowHideBtnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isHideComment = !isHideComment;
				showCommentView();
			}
		});

		if(mMessageType == MessageType.COMMON_RIGHT_WITH_HWATTACHMENTS
				|| mMessageType == MessageType.COMMON_RIGHT_WITH_SINGLEPICATTACHMENT
				|| mMessageType == MessageType.COMMON_RIGHT_WITH_PICATTACHMENTS
				|| mMessageType == MessageType.COMMON_RIGHT_WITH_NOATTACHMENT){
			// A sendStatus of 1 hides all status views and 0 shows only the progress bar. A value
			// of -1 shows the failure icon and retry text and makes the area clickable to request
			// a resend. Any other value leaves the views as they were.
			if (mClassMsg.sendStatus == 1) {
				mPbSendState.setVisibility(View.GONE);
				mLayoutReSendMessage.setClickable(false);
				mIvPublishFail.setVisibility(View.GONE);
				mTvRetry.setVisibility(View.GONE);
			} else if (mClassMsg.sendStatus == 0) {
				mPbSendState.setVisibility(View.VISIBLE);
				mLayoutReSendMessage.setClickable(false);
				mIvPublishFail.setVisibility(View.GONE);
				mTvRetry.setVisibility(View.GONE);
			} else if (mClassMsg.sendStatus == -1) {
				mPbSendState.setVisibility(View.GONE);
				mLayoutReSendMessage.setClickable(true);
				mIvPublishFail.setVisibility(View.VISIBLE);
				mTvRetry.setVisibility(View.VISIBLE);
				mLayoutReSendMessage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClickReSend();
						}
					}
				});
			}
		}else{
			// Message types other than the four right-hand common ones never show send state.
			mPbSendState.setVisibility(View.GONE);
			mLayoutReSendMessage.setClickable(false);
			mIvPublishFail.setVisibility(View.GONE);
			mTvRetry.setVisibility(View.GONE);
		}	
	}

	protected void showCommentView() {
		List<MsgCommentBean> mCommentList = mClassMsg.mAllCommentList;
		if (mCommentList != null && mCommentList.size() > 0) {
			if (mCommentList.size() > 0) {
				mCommentView.setVisibility(View.VISIBLE);
			} else {
				mCommentView.setVisibility(View.GONE);
			}
			if (mShowCommentList == null) {
				mShowCommentList = new ArrayList<MsgCommentBean>();
			}
			mShowCommentList.clear();
			// Example with 7 comments: expanded shows all 7, and collapsed shows subList(3, 7),
			// the last 4. With 4 or fewer the toggle is hidden and the list gets a 12dp top
			// padding instead.
			int CommentSize = mCommentList.size();
			if (CommentSize > MAX_SHOW_SIZE) {
				mCommentListview.setPadding(0, 0, 0, 0);
				mCommentShowHideBtnView.setVisibility(View.VISIBLE);
				if (!isHideComment) {
					mCommentListTitle.setText(mContext.getResources().getString(R.string.comment_hide_or_show, CommentSize));
					mCommentHideImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down_icon));
					mShowCommentList.addAll(mCommentList);

					mClassMsg.isHidePartComment = false;
				} else {
					mCommentListTitle.setText(mContext.getResources().getString(R.string.comment_hide_or_show, CommentSize));
					mCommentHideImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up_icon));
					mShowCommentList.addAll(mCommentList.subList(CommentSize - MAX_SHOW_SIZE, mCommentList.size()));

					mClassMsg.isHidePartComment = true;
				}

			} else {
				mClassMsg.isHidePartComment = false;
				mCommentListview.setPadding(0, ScreenUtil.dip2px(12), 0, 0);
				mShowCommentList.addAll(mCommentList);
				mCommentShowHideBtnView.setVisibility(View.GONE);
			}
			// Stored on the message so the comment click and long-click listeners resolve a row
			// position against the same list the adapter shows.
			mClassMsg.mShowCommentList = mShowCommentList;
			refreshCommentListview(mShowCommentList);
		} else {
			mCommentView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Collects the heights of comment rows currently attached as child views, in order. Indexes
	 * with no child view are skipped, so the result can be shorter than the adapter count. It
	 * needs initData to have created the adapter.
	 */
	public List<Integer> getListViewItemHeight(){
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if(mCommentListview.getChildAt(i) != null){
				list.add(mCommentListview.getChildAt(i).getHeight());
			}
		}
		return list;
	}

	@Override
	protected void refresh(ClassMsg clsMsg) {
	}

	/**
	 * The list view height is recomputed from its children after the data is set, so it matches
	 * the new rows.
	 */
	private void refreshCommentListview(List<MsgCommentBean> list) {
		if (list != null && list.size() > 0) {
			mAdapter.setData(list);
			ScreenUtil.setListViewHeightBasedOnChildren(mCommentListview);
			mCommentListview.setVisibility(View.VISIBLE);
		} else {
			mCommentListview.setVisibility(View.GONE);
		}
	}

	/**
	 * Callbacks a host sets to receive item actions; this class raises only onClickReSend, from
	 * the failed-send area.
	 */
	public interface OnItemClickListener {
		public void onClick(int commentPosition);

		public void onLongClick();
		public void onClickReSend();
	}
	
}
