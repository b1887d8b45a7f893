/*
 * Binds one ordinary class message to a card that shows publisher, time, title, content,
 * attachments, view count, confirmation state and comments. MessageCard creates it and sets the
 * attachment type before calling init, and init passes that type to the attachment view. setView
 * then fills the card from mClassMsg and, while hasSendRequest is false, starts data requests
 * whose answers come back through onRefreshView. Those callbacks mark the message as requested,
 * may swap in the returned message, and update the view count, sign button, sign rate or comment
 * list. Clicks are passed on to mListener as view ids.
 */
package com.midero.homeschool.message.list_item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.view.AttachmentShowView;
import com.midero.homeschool.message.view.MessageContentShowView;
import com.midero.homeschool.message.view.SigningRateProgressView;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.widget.FixedListView;

import java.util.List;

/**
 * 普通类型的班级消息
 * 
 */
public class CommonMessageCard extends AMsgItemView implements View.OnClickListener, IBaseRefreshViewListener {
	private TextView mTvPublisher;
	private TextView mTvPublishTime;
	private TextView mTvTitle;
	private TextView mTvLookUserCount;
	private Button mBtnSign;
	private SigningRateProgressView mConfirmRateProgressView;
	private MessageContentShowView mMessageContentView;
	private AttachmentShowView mAttachmentView;
	/**
	 * Attachment kind set by MessageCard: 0 none, 1 single picture, 2 several pictures, 3
	 * homework; init passes it to the attachment view, so it must be set before init runs.
	 */
	private int mAttachmentType;

	public CommonMessageCard(Context context) {
		super(context);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	protected void init() {
		super.init();
		LayoutInflater.from(mContext).inflate(R.layout.layout_common_message_card, this, true);
		mTvPublisher = (TextView) findViewById(R.id.tv_publisher);
		mTvPublishTime = (TextView) findViewById(R.id.tv_publish_time);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvLookUserCount = (TextView) findViewById(R.id.tv_look_user_count);
		mBtnSign = (Button) findViewById(R.id.btn_sign);
		mConfirmRateProgressView = (SigningRateProgressView) findViewById(R.id.confirm_rate_progress);
		mMessageContentView = (MessageContentShowView) findViewById(R.id.message_content_show_view);
		mAttachmentView = (AttachmentShowView) findViewById(R.id.attachment_show_view);
		mAttachmentView.init(mContext, mAttachmentType);
		
		// Fills the inherited send-state, resend and comment fields from this card's layout.
		mPbSendState = (ProgressBar) findViewById(R.id.pb_send_state);
		mIvPublishFail = (ImageView) findViewById(R.id.iv_publish_fail);
		mLayoutReSendMessage = (RelativeLayout) findViewById(R.id.layout_resend_msg);
		mTvRetry = (TextView) findViewById(R.id.tv_retry);

		mCommentBtn = (RelativeLayout) findViewById(R.id.layout_comment_message);
		mCommentView = (LinearLayout) findViewById(R.id.comment_content_view);
		mCommentListview = (FixedListView) findViewById(R.id.msg_comment_list);
		mCommentShowHideBtnView = (LinearLayout) findViewById(R.id.comment_show_or_close_view);
		mAllCommentShowBtn = (LinearLayout) findViewById(R.id.comment_show_or_close_mark);
		mCommentHideImage = (ImageView) findViewById(R.id.comment_show_or_close_image);
		mCommentListTitle = (TextView) findViewById(R.id.comment_show_or_close_title);
	}

	public void setAttachmentType(int attachmentType) {
		mAttachmentType = attachmentType;
	}

	protected void setView() {
		super.setView();
		// 请求浏览次数
		if(!mClassMsg.hasSendRequest){
			mBusiness.getMessageViewStatistic(mClassMsg, this);
		}
		mMessageContentView.setView(mClassMsg);
		mAttachmentView.setView(mClassMsg);
		// 刷新附件
		if(mEnableRefreshCard && mAttachmentType == 3){
			mAttachmentView.setClassMsg(mClassMsg);
			mAttachmentView.showHwAttachments();
		}
		mTvPublisher.setText(mClassMsg.publisher);
		mTvPublisher.setOnClickListener(this);
		mTvPublishTime.setText(DateUtil.getSingleMessageTime(mClassMsg.messageTime));
		// 浏览量
		setLookUserCount();
		mTvLookUserCount.setOnClickListener(this);
		if (TextUtils.isEmpty(mClassMsg.title)) {
			mTvTitle.setVisibility(View.GONE);
		} else {
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText(mClassMsg.title);
		}
		CommonMessageCard.this.findViewById(R.id.message_container).setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				mListener.onLongClick();
				// Returning true consumes the long press, so the click listener below does not
				// also fire when the finger lifts.
				return true;
			}
		});
		CommonMessageCard.this.findViewById(R.id.message_container).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mListener.onClick(R.id.message_container);
			}
		});

		// 确认按钮
		mBtnSign.setOnClickListener(this);
		// Role 25 shows the card from the reader's side: the sign-rate bar is hidden and the
		// reader's own confirmation state is shown instead.
		if (25 == LoginBusiness.getInstance().getCurRole()) {// 收到的消息
			mConfirmRateProgressView.setVisibility(View.GONE);
			// 需要确认
			if(mClassMsg.confirmStatus <= 0){
				mBtnSign.setBackgroundResource(R.drawable.raidius2_blue_btn_selector);
				mBtnSign.setEnabled(true);
				if (mClassMsg.confirmStatus == -1) {// 未知状态
					mBtnSign.setBackgroundResource(R.drawable.gray_shape);
					mBtnSign.setEnabled(false);
				}
				mBtnSign.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_has_sign).setVisibility(View.GONE);
			}else{// 已确认
				mBtnSign.setVisibility(View.GONE);
				findViewById(R.id.layout_has_sign).setVisibility(View.VISIBLE);
				// The confirmed layout is clickable here and in onRefreshView case 58.
				findViewById(R.id.layout_has_sign).setOnClickListener(this);
			}
			if(!mClassMsg.hasSendRequest){
				// 查询此消息儿童是否已经确认、查看
				if (!TextUtils.isEmpty(mChildId)) {
					mBusiness.getParentMessageConfirmInfo(mClassMsg, mChildId, this);
					// 查询此消息是否查看
					if (!mClassMsg.childLookStatus.contains(mChildId)) {
						mBusiness.setMessageLook(mClassMsg, mChildId, this);
					}
				}
			}
		} else {// 发布的消息
			// For other roles the card shows the sign-rate bar, which the sign-rate request later
			// redraws through case 545.
			mConfirmRateProgressView.setVisibility(View.VISIBLE);
			mConfirmRateProgressView.setOnClickListener(this);
			// 签收进度
			mConfirmRateProgressView.setView(mClassMsg.confirmRate, getResources().getString(R.string.feedback_rate));
			if(!mClassMsg.hasSendRequest){// 没有请求过，则请求
				mBusiness.getSignRate(mClassMsg, this);
			}
		}
		// 是否需要反馈 isNeedFeedback
		if(mClassMsg.isNeedFeedback == 1){
			findViewById(R.id.layout_need_feedback).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.layout_need_feedback).setVisibility(View.GONE);
		}
		
		setDiverVisibleStatus();

		// 设置回复
		if (mClassMsg.isRefreshComment) {
			// Comments are fetched only while isRefreshComment is set; case 534 clears it once a
			// list arrives.
			mBusiness.getComments(mClassMsg.messageId, this);
		}
		
		mCommentListview.setAdapter(mAdapter);
		showCommentView();
	}
	
	@Override
	public void onRefreshView(int refreshType, Object obj) {
		// Each case handles the answer to one request started in setView. Most only set
		// hasSendRequest; cases 55, 58 and 545 replace mClassMsg with the returned message and
		// then redraw part of the card, and case 537 sets the flag on the old message before
		// replacing it.
		switch(refreshType){
		case 54:
			mClassMsg.hasSendRequest = true;
			break;
		case 55:
			mClassMsg = (ClassMsg)obj;
			mClassMsg.hasSendRequest = true;
			setLookUserCount();
			break;
		case 57:
			mClassMsg.hasSendRequest = true;
			break;
		case 58:
			mClassMsg = (ClassMsg)obj;
			mClassMsg.hasSendRequest = true;
			if(mClassMsg.confirmStatus <= 0){
				mBtnSign.setBackgroundResource(R.drawable.raidius2_blue_btn_selector);
				mBtnSign.setEnabled(true);
				if (mClassMsg.confirmStatus == -1) {// 未知状态
					mBtnSign.setBackgroundResource(R.drawable.gray_shape);
					mBtnSign.setEnabled(false);
				}
				mBtnSign.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_has_sign).setVisibility(View.GONE);
			}else{
				mBtnSign.setVisibility(View.GONE);
				findViewById(R.id.layout_has_sign).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_has_sign).setOnClickListener(this);
			}
			break;
		case 534:
			// A null result leaves isRefreshComment set, so the next setView fetches comments
			// again.
			if (obj != null) {
				mClassMsg.isRefreshComment = false;
				mClassMsg.mAllCommentList = (List) obj;
				showCommentView();
			}
			break;
		case 536:
			mClassMsg.hasSendRequest = true;
			break;
		case 537:
			mClassMsg.hasSendRequest = true;
			mClassMsg = (ClassMsg)obj;
			break;
		case 544:
			mClassMsg.hasSendRequest = true;
			break;
		case 545:
			mClassMsg.hasSendRequest = true;
			mClassMsg = (ClassMsg)obj;
			mConfirmRateProgressView.setView(mClassMsg.confirmRate, getResources().getString(R.string.feedback_rate));
			break;
		}
	}

	public void setLookUserCount() {
		SpannableStringBuilder spanBuffer = new SpannableStringBuilder();
		spanBuffer.append(String.format(mContext.getString(R.string.someone_has_look), mClassMsg.lookUserCount));
		// The blue span always covers the first two characters of the formatted text, whatever the
		// count's length.
		spanBuffer.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_blue_color)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvLookUserCount.setText(spanBuffer);
	}

	public void setDiverVisibleStatus() {
		// The content divider shows only when there is text and something below it: content with
		// no feedback and attachment type 0 hides it, while the same content with type 2 shows it.
		if (!TextUtils.isEmpty(mClassMsg.content) && (mClassMsg.isNeedFeedback == 1 || mAttachmentType != 0)) {
			findViewById(R.id.content_diver).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.content_diver).setVisibility(View.GONE);
		}

		// The attachment divider needs both a feedback section and an attachment.
		if (mClassMsg.isNeedFeedback == 1 && mAttachmentType != 0) {
			findViewById(R.id.attachment_diver).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.attachment_diver).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mClassMsg.title)) {
			findViewById(R.id.confirm_diver).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.confirm_diver).setVisibility(View.GONE);
		}
		// A publisher equal to the system_message string hides the bottom bar with INVISIBLE,
		// which keeps its space, and disables clicks on the container and the publisher name.
		if (mContext.getString(R.string.system_message).equals(mClassMsg.publisher)) {
			findViewById(R.id.layout_card_bottom).setVisibility(View.INVISIBLE);
			findViewById(R.id.message_container).setEnabled(false);
			mTvPublisher.setEnabled(false);
		} else {
			findViewById(R.id.layout_card_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.message_container).setEnabled(true);
			mTvPublisher.setEnabled(true);
		}
	}
	
	@Override
	protected void refresh(ClassMsg classMsg) {
		super.refresh(classMsg);
		// Only homework attachments are redrawn on refresh, and they use the passed message
		// directly.
		if(mAttachmentType == 3){
			mAttachmentView.setClassMsg(classMsg);
			mAttachmentView.showHwAttachments();
		}
	}
	
	public void onClick(View view){
		// Shared handler for the publisher, view count, sign button, confirmed layout and
		// sign-rate bar; the listener tells them apart by view id.
		mListener.onClick(view.getId());
	}
}
