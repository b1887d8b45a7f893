/*
 * Builds one row of the class message list: a card frame that wraps a content view chosen by
 * message type. `init` must run once before `setView`. `init` inflates the frame and creates the
 * content view for the given MessageType. It also picks a left, right or center style, hides the
 * unused avatars and sets the margins. `setView` binds a message to the content view. It then
 * decides the date header, the dividers, the bottom line and the background by comparing the
 * current message's time and type with the previous and next messages. `mCardType` and `mContent`
 * are set in `init` and read by `setView`.
 */
package com.midero.homeschool.clazz.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.Date;

public class MessageCard extends LinearLayout {
	private Context mContext;
	private LinearLayout mLayoutContent;
	private TextView mTvTime;
	private ImageView mIvAvatarLeft;
	private ImageView mIvAvatarRight;
	private View mViewDividerTop;
	private View mViewDividerBottom;
	private View mTipsDividerTop;
	private View mViewPos1;
	/**
	 * Set once in `init`. It picks which of the two layout branches `setView` follows.
	 */
	private CardStyleType mCardType;
	private ClassMsg mMessageCur;
	/**
	 * The previous message in the list, or null when this card is the first one. Several
	 * visibility rules in `setView` depend on this null.
	 */
	private ClassMsg mMessageBef;
	private BaseMessageContent mContent;
	public MessageCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MessageCard(Context context) {
		super(context);
	}	
	/**
	 * Must be called before `setView`, because `setView` dereferences `mContent` and `mCardType`,
	 * which are only assigned here.
	 */
	public void init(Context context,final MessageType type){
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_message_card, this, true);
		mLayoutContent = (LinearLayout) findViewById(R.id.layout_message_content);
		// The content view is created, initialised and given its type before it is attached at the
		// end of this method.
		mContent = getMessageContentWithMessageType(type,context);
		mContent.init();		
		mContent.setMessageType(type);
		// One params object is shared by all styles: left cards get a 21dp right margin, right
		// cards a 21.5dp left margin, and center cards keep zero margins.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mTvTime = (TextView) findViewById(R.id.tv_class_message_time);
		mIvAvatarLeft = (ImageView) findViewById(R.id.iv_avator_left);
		mIvAvatarRight = (ImageView) findViewById(R.id.iv_avator_right);
		mViewDividerTop = findViewById(R.id.divider_top);
		mViewDividerBottom = findViewById(R.id.divider_bottom);
		mViewPos1 = findViewById(R.id.view_pos1);
		mTipsDividerTop = findViewById(R.id.divider_tips_top);
		mCardType = getCardTypeWithMessageType(type);
		// The switch covers all three CardStyleType values, so no default is needed.
		switch (mCardType) {
			case LEFT_CARD:
				mIvAvatarRight.setVisibility(GONE);
				mTipsDividerTop.setVisibility(GONE);
				params.setMargins(0, 0, ScreenUtil.dip2px(21.0F), 0);
				break;
			case RIGHT_CARD:
				mIvAvatarLeft.setVisibility(GONE);
				mTipsDividerTop.setVisibility(GONE);
				params.setMargins(ScreenUtil.dip2px(21.5F), 0, 0, 0);
				break;
			// Center cards show no avatar and no bottom divider, whatever the neighbouring
			// messages are.
			case CENTER_CARD:
				mIvAvatarLeft.setVisibility(GONE);
				mIvAvatarRight.setVisibility(GONE);
				mViewDividerBottom.setVisibility(GONE);
		}
		// Added only after the switch, so the margins chosen above are the ones applied.
		mLayoutContent.addView(mContent,params);
	}
	/**
	 * `msg_next` is used only to decide the bottom line. `msg_bef` is kept in `mMessageBef` for
	 * the header and divider rules.
	 */
	public void setView(ClassMsg msg_cur,ClassMsg msg_bef,ClassMsg msg_next){
		mMessageCur = msg_cur;
		mMessageBef = msg_bef;
		mContent.setClassMsg(mMessageCur);
		mContent.setView();
		// The bottom line marks where older messages end. It shows when this is the last card and
		// not from today (time nonzero), or when the next card is from today and this one is not.
		// Otherwise it is hidden. "今天" is the literal compared against the `getTopTime` label.
		if (msg_next == null && !"今天".equals(DateUtil.getTopTime(mMessageCur.getMsgTime(), true))  && mMessageCur.getMsgTime() != 0) {
			findViewById(R.id.view_bottom_line).setVisibility(VISIBLE);
		}else if (msg_next != null && "今天".equals(DateUtil.getTopTime(msg_next.getMsgTime(), true)) && !"今天".equals(DateUtil.getTopTime(mMessageCur.getMsgTime(), true))){
			findViewById(R.id.view_bottom_line).setVisibility(VISIBLE);
		}else {
			findViewById(R.id.view_bottom_line).setVisibility(GONE);
		}
		// Messages not labelled 今天 that have a nonzero time get the old-message background.
		// Today's messages and zero times stay transparent.
		if (!"今天".equals(DateUtil.getTopTime(mMessageCur.getMsgTime(), true)) && mMessageCur.getMsgTime() != 0) {
			findViewById(R.id.layout_message).setBackgroundColor(mContext.getResources().getColor(R.color.old_message_bg));
		}else {
			findViewById(R.id.layout_message).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}
		if (mCardType == CardStyleType.CENTER_CARD){
			// With no previous message the comparison is against Date(0), so the first card
			// normally shows its date header. Its top divider stays hidden because there is
			// nothing above it.
			if (!DateUtil.areSameDay(new Date(mMessageCur.getMsgTime()), mMessageBef == null ? new Date(0): new Date(mMessageBef.getMsgTime()))) {
				//与上一个消息不在同一天，需要显示日期   
				mTvTime.setVisibility(VISIBLE);
				if (mMessageBef!=null){
					mViewDividerTop.setVisibility(VISIBLE);
				}else{
					mViewDividerTop.setVisibility(GONE);
				}
				mTipsDividerTop.setVisibility(GONE);       
				mTvTime.setText(DateUtil.getTopTime(mMessageCur.getMsgTime(), true));
			}else{
				mTvTime.setVisibility(GONE);
				mViewDividerTop.setVisibility(GONE);
				// A thin tips divider appears only between same-day center cards whose previous
				// message has a nonzero type.
				if (mMessageBef != null && mMessageBef.getMsgType()!=0) {
					mTipsDividerTop.setVisibility(VISIBLE);
				}else{
					mTipsDividerTop.setVisibility(GONE);
				}
			}
			// `mViewPos1` is shown only on the first card of the list.
			if (mMessageBef == null) {
				mViewPos1.setVisibility(VISIBLE);
			}else{
				mViewPos1.setVisibility(GONE);
			}
		}else {
			if (!DateUtil.areSameDay(new Date(mMessageCur.getMsgTime()), mMessageBef == null ? new Date(0): new Date(mMessageBef.getMsgTime()))) {
				//与上一个消息不在同一天，需要显示日期     
				mTvTime.setVisibility(VISIBLE);
				mTvTime.setText(DateUtil.getTopTime(mMessageCur.getMsgTime(), true));
				if (mMessageBef!=null){
					mViewDividerTop.setVisibility(VISIBLE);
				}else{
					mViewDividerTop.setVisibility(GONE);
				}
			}else{
				mTvTime.setVisibility(GONE);
				mViewDividerTop.setVisibility(GONE);
			}
			// A missing previous message is passed as -1, which is nonzero. So, for example, type
			// 2 with no previous counts as the same style, while type 0 with no previous does not.
			if (isSameStyleMessage(mMessageCur.getMsgType(), mMessageBef == null ? -1 : mMessageBef.getMsgType())) {
				//同一类型消息之间，Topic间填充黑色细分隔线  
				if (mTvTime.getVisibility() == GONE) {
					mViewDividerBottom.setVisibility(GONE);
				}else {
					mViewDividerBottom.setVisibility(VISIBLE);
				}
			}else{
				mViewDividerBottom.setVisibility(VISIBLE);
			}
			if (mMessageBef == null) {
				mViewPos1.setVisibility(VISIBLE);
			}else{
				mViewPos1.setVisibility(GONE);
			}
		}
	}
	/**
	 * 是否是同一样式的消息Type
	 * @return true：同一样式的，topic间显示细分隔线
	 * 		false：不是同一样式的，topic间显示粗分隔线
	 */
	public boolean isSameStyleMessage(int type1,int type2){
		//两者都不是0类型时为同一样式，否则只有类型相同才是同一样式
		return type1 != 0 && type2 != 0 || type1 == type2;
   }
	/**
	 * Horizontal placement of a card: avatar on the left, avatar on the right, or centered with no
	 * avatar.
	 */
	public enum CardStyleType{
		LEFT_CARD , RIGHT_CARD , CENTER_CARD;
	}
	/**
	 * Returns null until `init` has run.
	 */
	public LinearLayout getMessageContent(){
		return mContent;
	}
	/**
	 * Any type not listed falls back to LEFT_CARD. TIPS is the only type mapped to CENTER_CARD.
	 */
	public CardStyleType getCardTypeWithMessageType(final MessageType type){
		CardStyleType cardtype = CardStyleType.LEFT_CARD;
		switch (type) {
		case HW_PARENT:	cardtype = CardStyleType.LEFT_CARD;break;
		case HW_TEACHER_LEFT:	cardtype = CardStyleType.LEFT_CARD;break;
		case HW_TEACHER_RIGHT:	cardtype = CardStyleType.RIGHT_CARD;break;
		case NOTE_PARENT:	cardtype = CardStyleType.LEFT_CARD;break;
		case NOTE_TEACHER_LEFT:	cardtype = CardStyleType.LEFT_CARD;break;
		case NOTE_TEACHER_RIGHT:	cardtype = CardStyleType.RIGHT_CARD;break;
		case TIPS:	cardtype = CardStyleType.CENTER_CARD;break;
		case PICTURE_PARENT:	cardtype = CardStyleType.LEFT_CARD;break;
		case PICTURE_TEACHER_LEFT:	cardtype = CardStyleType.LEFT_CARD;break;
		case PICTURE_TEACHER_RIGHT:	cardtype = CardStyleType.RIGHT_CARD;break;
		case NOTIFY_PARENT:	cardtype = CardStyleType.LEFT_CARD;break;
		case NOTIFY_TEACHER_LEFT:	cardtype = CardStyleType.LEFT_CARD;break;
		case NOTIFY_TEACHER_RIGHT:	cardtype = CardStyleType.RIGHT_CARD;break;
		}
		return cardtype;
	}
	/**
	 * Parent, left-teacher and right-teacher variants share one content class per kind. Any type
	 * not listed leaves the result null.
	 */
	public BaseMessageContent getMessageContentWithMessageType(final MessageType type,final Context context){
		BaseMessageContent messageContent = null;
		switch (type) {
		case HW_PARENT:		messageContent = new MessageContentHw(context); break;
		case HW_TEACHER_LEFT:	messageContent = new MessageContentHw(context); break;
		case HW_TEACHER_RIGHT:	messageContent = new MessageContentHw(context); break;
		case NOTE_PARENT:	messageContent = new MessageContentNote(context); break;
		case NOTE_TEACHER_LEFT:	messageContent = new MessageContentNote(context); break;
		case NOTE_TEACHER_RIGHT:	messageContent = new MessageContentNote(context); break;
		case TIPS:		messageContent = new MessageContentTips(context); break;
		case PICTURE_PARENT:	messageContent = new MessageContentPicture(context); break;
		case PICTURE_TEACHER_LEFT:	messageContent = new MessageContentPicture(context); break;
		case PICTURE_TEACHER_RIGHT:	messageContent = new MessageContentPicture(context); break;
		case NOTIFY_PARENT:	messageContent = new MessageContentNotify(context); break;
		case NOTIFY_TEACHER_LEFT:	messageContent = new MessageContentNotify(context); break;
		case NOTIFY_TEACHER_RIGHT:	messageContent = new MessageContentNotify(context); break;
		}
		return messageContent;
	}
}
