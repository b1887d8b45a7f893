/*
 * Backs a list of pending push messages, choosing a one-button or two-button row per message type
 * and binding its title, time, content and actions. getItemViewType maps the message's type code
 * to a view type, and getView uses it to inflate or recycle the row through a holder kept in the
 * view tag, then fills it. Every button click marks the message handled with state 1 and fires
 * EVENT_TYPE_CHANGE_NOTIFY_STATE with the message under "message", the key
 * JoinClassNotification.onEvent reads to cancel the matching system notification. Some buttons
 * also call InviteBusiness or open the invite screen, and refreshData swaps in a new list.
 */
package com.midero.homeschool.notificaton.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.invite.activity.InviteByAppActivity;
import com.midero.homeschool.invite.bean.InviteMsg;
import com.midero.homeschool.invite.business.InviteBusiness;
import com.midero.homeschool.invite.parser.InviteMsgParser;
import com.midero.homeschool.msg.bean.PushMessage;
import com.midero.homeschool.util.log.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UntreatNotifyAdapter extends BaseAdapter {
	/**
	 * View type codes returned by getItemViewType; the list view requires each to lie from 0 up to
	 * one below getViewTypeCount.
	 */
	private final int NOTIFY_DISMISS_TYPE = 0;
	private final int NOTIFY_KICKOUT_TYPE = 1;
	private final int NOTIFY_INVITE_TYPE = 2;
	private final int NOTIFY_VERIFY_TYPE = 3;
	private final int NOTIFY_ACCEPT_JOIN_TYPE = 4;
	private final int NOTIFY_REFUSE_JOIN_TYPE = 5;
	/**
	 * Returned by getViewTypeCount, so it must stay above every code used, here 0 to 5.
	 */
	private final int NOTIFY_TYPE_COUNT = 7;

	private final String TAG = this.getClass().getSimpleName();

	private LayoutInflater mInflater = null;

	/**
	 * Holder for the one-button layout, stored in the row's tag so recycled rows skip
	 * findViewById.
	 */
	private class OneBtnNotifyHolder {
		TextView notifyName;
		TextView notifyTime;
		TextView notifyContent;
		TextView btn;
	}

	/**
	 * Holder for the two-button layout, stored the same way.
	 */
	private class TwoBtnNotifyHolder {
		TextView notifyName;
		TextView notifyTime;
		TextView notifyContent;
		TextView leftBtn;
		TextView rightBtn;
	}

	private Context mContext = null;
	private List<PushMessage> messageList = null;

	public UntreatNotifyAdapter(Context context, List<PushMessage> list) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is kept by reference, so the caller's changes appear once
		// notifyDataSetChanged runs.
		messageList = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return messageList == null ? 0 : messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList == null ? null : messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow a message when refreshData changes the list.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Codes not listed keep the initial 0 and are drawn as dismiss rows. For example, 10011
		// gives NOTIFY_VERIFY_TYPE, 3, a two-button row, and 10013 gives 4, a one-button row.
		PushMessage message = messageList.get(position);
		int type = 0;
		switch (message.type) {
		case 10005:
			type = NOTIFY_DISMISS_TYPE;
			break;
		case 10006:
			type = NOTIFY_KICKOUT_TYPE;
			break;
		case 10000:
			type = NOTIFY_INVITE_TYPE;
			break;
		case 10011:
			type = NOTIFY_VERIFY_TYPE;
			break;
		case 10013:
			type = NOTIFY_ACCEPT_JOIN_TYPE;
			break;
		case 10012:
			type = NOTIFY_REFUSE_JOIN_TYPE;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return NOTIFY_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.i(TAG, "getView()::position = " + position);
		OneBtnNotifyHolder oneBtnHolder = null;
		TwoBtnNotifyHolder twoBtnHolder = null;
		int type = getItemViewType(position);
		// The list recycles views only within one view type, so a non-null convertView here was
		// built for the same layout and its tag holds the matching holder class.
		switch (type) {
		case NOTIFY_DISMISS_TYPE:
		case NOTIFY_KICKOUT_TYPE:
		case NOTIFY_ACCEPT_JOIN_TYPE:
		case NOTIFY_REFUSE_JOIN_TYPE:
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_notify_one_btn_item, null);
				oneBtnHolder = new OneBtnNotifyHolder();
				oneBtnHolder.notifyName = (TextView) convertView.findViewById(R.id.message_type_name);
				oneBtnHolder.notifyTime = (TextView) convertView.findViewById(R.id.message_push_time);
				oneBtnHolder.notifyContent = (TextView) convertView.findViewById(R.id.message_content);
				oneBtnHolder.btn = (TextView) convertView.findViewById(R.id.message_notify_know_btn);
				convertView.setTag(oneBtnHolder);
			}else {
				oneBtnHolder = (OneBtnNotifyHolder)convertView.getTag();
			}
			break;
		case NOTIFY_INVITE_TYPE:
		case NOTIFY_VERIFY_TYPE:
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_notify_two_btn_item, null);
				twoBtnHolder = new TwoBtnNotifyHolder();
				twoBtnHolder.notifyName = (TextView) convertView.findViewById(R.id.message_type_name);
				twoBtnHolder.notifyTime = (TextView) convertView.findViewById(R.id.message_push_time);
				twoBtnHolder.notifyContent = (TextView) convertView.findViewById(R.id.message_content);
				twoBtnHolder.leftBtn = (TextView) convertView.findViewById(R.id.message_notify_left_btn);
				twoBtnHolder.rightBtn = (TextView) convertView.findViewById(R.id.message_notify_right_btn);
				convertView.setTag(twoBtnHolder);
			}else {
				twoBtnHolder = (TwoBtnNotifyHolder)convertView.getTag();
			}
			break;
		}		
		
		// Listeners are set on every call, not only at inflation, because a recycled row would
		// otherwise act on the message it showed before; message is final so each listener keeps
		// its own row's message.
		final PushMessage message = (PushMessage) getItem(position);
		if (message != null) {
			switch (type) {
			case NOTIFY_DISMISS_TYPE:// 解散班级
				oneBtnHolder.notifyName.setText(mContext.getString(R.string.notification_dismiss_class));
				oneBtnHolder.notifyTime.setText(message.showTime);
				oneBtnHolder.notifyContent.setText(InviteMsgParser.getClassTipContent(message.data));
				oneBtnHolder.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						// State is changed on the shared PushMessage object itself before it is
						// sent, so receivers of the event get it already marked handled.
						message.state = 1;
						data.putSerializable("message", message);
						EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, data);
					}
				});
				break;
			case NOTIFY_KICKOUT_TYPE:// 踢出班级
				oneBtnHolder.notifyName.setText(mContext.getString(R.string.notification_class_info));
				oneBtnHolder.notifyTime.setText(message.showTime);
				oneBtnHolder.notifyContent.setText(InviteMsgParser.getClassTipContent(message.data));
				oneBtnHolder.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						message.state = 1;
						data.putSerializable("message", message);
						EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, data);
					}
				});
				break;
			case NOTIFY_INVITE_TYPE:// 班级邀请提醒
				twoBtnHolder.notifyName.setText(mContext.getString(R.string.notification_invite_class));
				twoBtnHolder.notifyTime.setText(message.showTime);
				// The content is built by getJoinNotifyContent from the parsed invite.
				twoBtnHolder.notifyContent.setText(getJoinNotifyContent(message.data));
				twoBtnHolder.leftBtn.setText(mContext.getString(R.string.notification_refused_join));
				twoBtnHolder.rightBtn.setText(mContext.getString(R.string.notification_agree_join));
				// Refusing an invite only records an analytics event and fires the state change;
				// no InviteBusiness call is made.
				twoBtnHolder.leftBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						message.state = 1;
						data.putSerializable("message", message);
						MobclickAgent.onEvent(mContext, "msg_join_no");
						EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, data);
					}
				});
				
				// Accepting fires the state change first, then opens InviteByAppActivity with the
				// parsed invite; CLEAR_TOP drops screens above an existing copy of that screen.
				twoBtnHolder.rightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						message.state = 1;
						data.putSerializable("message", message);
						EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, data);
						
						Intent intent = new Intent(v.getContext(), InviteByAppActivity.class);
						intent.putExtra("invite_msg", new InviteMsgParser().parser(message.data));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						MobclickAgent.onEvent(mContext, "msg_join_now");
						v.getContext().startActivity(intent);
					}
				});
				break;
			case NOTIFY_VERIFY_TYPE:// 请求加入班级验证
				twoBtnHolder.notifyName.setText(mContext.getString(R.string.notification_verify_join_class));
				twoBtnHolder.notifyTime.setText(message.showTime);
				// The request text is shown as received; message.id identifies the request in the
				// InviteBusiness calls below.
				twoBtnHolder.notifyContent.setText(message.data);
				twoBtnHolder.leftBtn.setText(mContext.getString(R.string.notification_refuse_join_class));
				twoBtnHolder.rightBtn.setText(mContext.getString(R.string.notification_agree_join_class));
				twoBtnHolder.leftBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						message.state = 1;
						data.putSerializable("message", message);
						// The refusal is passed to InviteBusiness with the request id before the
						// message is marked handled on the bus.
						InviteBusiness.refuseJoinClass(mContext, message.id);
						MobclickAgent.onEvent(mContext, "msg_join_agress");
						EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, data);
					}
				});
				twoBtnHolder.rightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						message.state = 1;
						data.putSerializable("message", message);
						// Acceptance follows the same order as refusal, with acceptJoinClass in
						// place of refuseJoinClass.
						InviteBusiness.acceptJoinClass(mContext, message.id);
						MobclickAgent.onEvent(mContext, "msg_join_refuse");
						EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, data);
					}
				});
				break;
			case NOTIFY_ACCEPT_JOIN_TYPE:// 同意用户加入班级
				// Accept and refuse results show their text raw with a single acknowledge button.
				oneBtnHolder.notifyName.setText(mContext.getString(R.string.notification_accept_verify));
				oneBtnHolder.notifyTime.setText(message.showTime);
				oneBtnHolder.notifyContent.setText(message.data);
				oneBtnHolder.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						message.state = 1;
						data.putSerializable("message", message);
						EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, data);
					}
				});
				break;
			case NOTIFY_REFUSE_JOIN_TYPE:// 拒绝用户加入班级
				oneBtnHolder.notifyName.setText(mContext.getString(R.string.notification_refuse_verify));
				oneBtnHolder.notifyTime.setText(message.showTime);
				oneBtnHolder.notifyContent.setText(message.data);
				oneBtnHolder.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						message.state = 1;
						data.putSerializable("message", message);
						EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, data);
					}
				});
				break;
			}
		}
		return convertView;
	}
	
	/**
	 * Replaces the list reference rather than its contents and redraws; a null list shows zero
	 * rows.
	 */
	public void refreshData(List<PushMessage> list) {
		messageList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Builds the same text as the invite notification: the formatted invite string plus the class
	 * name in angle brackets, so a class named Math gives text ending in "<Math>".
	 */
	private String getJoinNotifyContent(String data) {
		InviteMsgParser parser = new InviteMsgParser();
		InviteMsg inviteMsg = parser.parser(data);
		StringBuilder builder = new StringBuilder();
		builder.append(mContext.getString(R.string.notification_invite_you_join_class,
				inviteMsg.inviteName));
		builder.append("<");
		builder.append(inviteMsg.className);
		builder.append(">");
		return builder.toString();
	}
}
