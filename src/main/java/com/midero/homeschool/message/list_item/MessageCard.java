/*
 * Builds and styles one message row. init inflates the row layout and creates the content view for
 * the given MessageType, which is either a tips view or a CommonMessageCard with an attachment
 * type. It then places the content as a left, right or centered card by hiding avatars and
 * dividers and setting side margins. setView binds the current message and styles the row from its
 * neighbors: the previous message decides the date header, the top dividers and the first-row
 * marker, and the next one decides the bottom line. refreshCard and setRefreshEnable pass straight
 * to the content view, so init must run before them and before setView.
 */
package com.midero.homeschool.message.list_item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.Date;

public class MessageCard extends com.midero.homeschool.clazz.message.view.MessageCard {
	private Context mContext;
	private ImageView mIvAvatarLeft;// 左边头像
	private ImageView mIvAvatarRight;// 右边头像
	private TextView mTvTime;// 时间
	private LinearLayout mLayoutContent;// 消息内容
	private View mTipsDividerTop;// 中间展示两边线条（最顶部）
	private View mViewDividerTop;// 左右两边线条（最顶部）（中间展示）
	private View mViewDividerBottom;// 左右两边线条（最底部）
	private View mViewPos1;// 左右两边线条（第一条消息）
	private BaseMessageContent mContent;// card内容
	private ClassMsg mMessageBef;// 前一条消息
	private ClassMsg mMessageCur;// 当前消息
	public static enum CardStyleType{
		LEFT_CARD, RIGHT_CARD, CENTER_CARD;
	}
	private  CardStyleType mCardType;
	
	public MessageCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageCard(Context context) {
		super(context);
	}

	public void init(Context context, MessageType messageType) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_message_card, this, true);
		mLayoutContent = (LinearLayout) findViewById(R.id.layout_message_content);
		// 初始化消息内容content
		mContent = getMessageContentWithMessageType(messageType, context);
		mContent.setMessageType(messageType);
		mContent.init();
		// Created before the switch so each card type can set its margins before the content is
		// added at the end.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 初始化左右两边消息加头像card
		mTvTime = (TextView) findViewById(R.id.tv_class_message_time);
		mIvAvatarLeft = (ImageView) findViewById(R.id.iv_avator_left);
		mIvAvatarRight = (ImageView) findViewById(R.id.iv_avator_right);
		mViewDividerTop = findViewById(R.id.divider_top);
		mViewDividerBottom = findViewById(R.id.divider_bottom);
		mViewPos1 = (View) findViewById(R.id.view_pos1);
		mTipsDividerTop = findViewById(R.id.divider_tips_top);

		mCardType = getCardTypeWithMessageType(messageType);
		switch(mCardType){
		case CENTER_CARD:
			mIvAvatarLeft.setVisibility(View.GONE);
			mIvAvatarRight.setVisibility(View.GONE);
			mViewDividerBottom.setVisibility(View.GONE);
			break;
		case RIGHT_CARD:
			mIvAvatarLeft.setVisibility(View.GONE);
			mTipsDividerTop.setVisibility(View.GONE);
			// Each margin goes on the side whose avatar is hidden: 21.5dp on the left for right
			// cards, 21dp on the right for left cards.
			layoutParams.setMargins(ScreenUtil.dip2px(21.5f), 0, 0, 0);
			break;
		case LEFT_CARD:
			mIvAvatarRight.setVisibility(View.GONE);
			mTipsDividerTop.setVisibility(View.GONE);
			layoutParams.setMargins(0, 0, ScreenUtil.dip2px(21f), 0);
			break;
		}
		mLayoutContent.addView(mContent, layoutParams);
	}

	public void setRefreshEnable(boolean enable){
		mContent.setRefreshEnable(enable);
	}
	
	/**
	 * 设置各种样式
	 * @param messageCur
	 * @param messageBef
	 * @param messageNext
	 */
	public void setView(ClassMsg messageCur, ClassMsg messageBef, ClassMsg messageNext) {
		mMessageCur = messageCur;
		mMessageBef = messageBef;
		mContent.setClassMsg(mMessageCur);
		mContent.setView();
		// The bottom line marks where older messages meet today's: it shows for the last row when
		// that row is not from today and has a time, or when the next row is from today and this
		// one is not. A message from yesterday followed by one from today shows it; two messages
		// from today do not.
		if (messageNext == null && !"今天".equals(DateUtil.getTopTime(mMessageCur.messageTime, true)) && mMessageCur.messageTime != 0) {
			findViewById(R.id.view_bottom_line).setVisibility(View.VISIBLE);
		} else if (messageNext != null && "今天".equals(DateUtil.getTopTime(messageNext.messageTime, true)) && !"今天".equals(DateUtil.getTopTime(mMessageCur.messageTime, true))) {
			findViewById(R.id.view_bottom_line).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.view_bottom_line).setVisibility(View.GONE);
		}
		// 根据日期判断 背景颜色
		if (!"今天".equals(DateUtil.getTopTime(mMessageCur.messageTime, true)) && mMessageCur.messageTime != 0) {
			findViewById(R.id.layout_message).setBackgroundColor(mContext.getResources().getColor(R.color.old_message_bg));
		} else {
			findViewById(R.id.layout_message).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}
		if(mCardType == CardStyleType.CENTER_CARD){// tips
			// With no previous message the comparison uses the epoch, so the first row shows its
			// date header unless its own time falls on the epoch day, as a time of 0 does.
			if (DateUtil.areSameDay(new Date(mMessageCur.messageTime), mMessageBef == null ? new Date(0) : new Date(mMessageBef.messageTime))) {// 同一天
				mTvTime.setVisibility(View.GONE);
				mViewDividerTop.setVisibility(View.GONE);
				// Between two tips from the same day, the tips top divider appears only when the
				// previous message's type is not 0.
				if(mMessageBef != null && mMessageBef.type != 0){
					mTipsDividerTop.setVisibility(View.VISIBLE);
				}else{
					mTipsDividerTop.setVisibility(View.GONE);
				}
			}else{ // 不同天
				mTvTime.setVisibility(View.VISIBLE);
				if(mMessageBef != null){
					mViewDividerTop.setVisibility(View.VISIBLE);
				}else{
					mViewDividerTop.setVisibility(View.GONE);
				}
				mTipsDividerTop.setVisibility(View.GONE);
				mTvTime.setText(DateUtil.getTopTime(mMessageCur.messageTime, true));
			}
			
			if(mMessageBef == null){
				mViewPos1.setVisibility(View.VISIBLE);;
			}else{
				mViewPos1.setVisibility(View.GONE);
			}
		}else{// 相同样式和不相同样式
			if (DateUtil.areSameDay(new Date(mMessageCur.messageTime), mMessageBef == null ? new Date(0) : new Date(mMessageBef.messageTime))) {// 同一天
				mTvTime.setVisibility(View.GONE);
				mViewDividerTop.setVisibility(View.GONE);
			}else{ // 不同天
				mTvTime.setVisibility(View.VISIBLE);
				mTvTime.setText(DateUtil.getTopTime(mMessageCur.messageTime, true));
				if(mMessageBef != null){
					mViewDividerTop.setVisibility(View.VISIBLE);
				}else{
					mViewDividerTop.setVisibility(View.GONE);
				}
			}
			// A missing previous message counts as type -1. The bottom divider hides only when the
			// style matches and no date header is shown; two type 0 messages from one day show no
			// divider between them.
			if (isSameStyleMessage(mMessageCur.type, mMessageBef == null ? -1 : mMessageBef.type)) {// 同一样式
				if (mTvTime.getVisibility() == View.GONE) {
					mViewDividerBottom.setVisibility(View.GONE);
				} else {
					mViewDividerBottom.setVisibility(View.VISIBLE);
				}
			} else {// 不同样式
				mViewDividerBottom.setVisibility(View.VISIBLE);
			}
			
			if(mMessageBef == null){
				mViewPos1.setVisibility(View.VISIBLE);;
			}else{
				mViewPos1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 与上一条消息是否在一边
	 * @param TypeCur
	 * @param TypeBef
	 * @return
	 */
	public boolean isSameStyleMessage(int TypeCur, int TypeBef) {
		// Only type 0 forms its own side: the pair differs only when exactly one type is 0, so
		// (0,0) and (2,5) match while (0,3) and (0,-1) do not.
		if (TypeCur == 0 || TypeBef == 0) {
			if (TypeCur != TypeBef) {
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	public LinearLayout getMessageContent() {
		// A card the other generation's list set up (the base class's init) holds the base class's content.
		return mContent != null ? mContent : super.getMessageContent();
	}

	/**
	 * 根据MessageType获取card类型
	 * @param messageType
	 * @return
	 */
	public CardStyleType getCardTypeWithMessageType(MessageType messageType) {
		// Starts as LEFT_CARD, which is also the result for any type not listed below.
		CardStyleType messageStyleType = CardStyleType.LEFT_CARD;
		switch (messageType) {
		case TIPS:
			messageStyleType = CardStyleType.CENTER_CARD;
			break;
		case COMMON_LEFT_WITH_HWATTACHMENTS:
		case COMMON_LEFT_WITH_NOATTACHMENT:
		case COMMON_LEFT_WITH_PICATTACHMENTS:
		case COMMON_LEFT_WITH_SINGLEPICATTACHMENT:
			messageStyleType = CardStyleType.LEFT_CARD;
			break;
		case COMMON_RIGHT_WITH_HWATTACHMENTS:
		case COMMON_RIGHT_WITH_NOATTACHMENT:
		case COMMON_RIGHT_WITH_PICATTACHMENTS:
		case COMMON_RIGHT_WITH_SINGLEPICATTACHMENT:
			messageStyleType = CardStyleType.RIGHT_CARD;
			break;
		}
		return messageStyleType;
	}

	/**
	 * 刷新
	 * @param classMsg
	 */
	public void refreshCard(ClassMsg classMsg){
		// Delegates to the content view; a tips content ignores refresh.
		mContent.refresh(classMsg);
	}
	
	/**
	 * 根据MessageType获取BaseMessageContent
	 * @param messageType
	 * @param context
	 * @return
	 */
	public BaseMessageContent getMessageContentWithMessageType(MessageType messageType, Context context) {
		BaseMessageContent baseMessageContent;
		// TIPS gets a plain text content; every other type gets a CommonMessageCard.
		if (messageType == MessageType.TIPS) {
			baseMessageContent = new MessageContentTips(context);
		} else {
			baseMessageContent = new CommonMessageCard(context);
			// Left and right variants share an attachment type (3 homework, 0 none, 2 several
			// pictures, 1 single picture); the side comes from getCardTypeWithMessageType instead.
			switch (messageType) {
			case COMMON_LEFT_WITH_HWATTACHMENTS:
			case COMMON_RIGHT_WITH_HWATTACHMENTS:
				((CommonMessageCard) baseMessageContent).setAttachmentType(3);
				break;
			case COMMON_LEFT_WITH_NOATTACHMENT:
			case COMMON_RIGHT_WITH_NOATTACHMENT:
				((CommonMessageCard) baseMessageContent).setAttachmentType(0);
				break;
			case COMMON_LEFT_WITH_PICATTACHMENTS:
			case COMMON_RIGHT_WITH_PICATTACHMENTS:
				((CommonMessageCard) baseMessageContent).setAttachmentType(2);
				break;
			case COMMON_LEFT_WITH_SINGLEPICATTACHMENT:
			case COMMON_RIGHT_WITH_SINGLEPICATTACHMENT:
				((CommonMessageCard) baseMessageContent).setAttachmentType(1);
				break;
			}
		}
		return baseMessageContent;
	}
}
