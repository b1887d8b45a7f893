/*
 * Binds a list of ClassMsg objects to MessageCard rows and sends taps on those rows to the
 * feedback, contacts, read-count and sign pages. Each message is mapped to an integer view type
 * from its type, its attachment kind and count, and, when the role type is 75, whether the
 * logged-in user published it. getRealItemType turns that integer into the MessageType used to
 * build the card. The mutators change the held list in place and call notifyDataSetChanged. While
 * rows are drawn, getView also records where the date label changes, which is read back through
 * getDivisionPosition.
 */
package com.midero.homeschool.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midero.homeschool.R;
import com.midero.homeschool.feedback.activity.ContactsActivity;
import com.midero.homeschool.feedback.activity.MsgCheckedDetailActivity;
import com.midero.homeschool.feedback.activity.MsgFeedbackActivity;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.activity.SignConfirmActivity;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.list_item.AMsgItemView;
import com.midero.homeschool.message.list_item.CommentBtnClickListener;
import com.midero.homeschool.message.list_item.CommentItemClickListener;
import com.midero.homeschool.message.list_item.CommentItemLongClickListener;
import com.midero.homeschool.message.list_item.IMsgCommentListener;
import com.midero.homeschool.message.list_item.MessageCard;
import com.midero.homeschool.message.list_item.MessageType;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.util.List;

public class ClassMessageAdapter extends BaseAdapter {

	/**
	 * Number of view types reported to the list: 10 for role type 75, which uses types 0 to 8, and
	 * 6 otherwise, which uses 0 to 4.
	 */
	private int mItemTypeCount;
	private List<ClassMsg> mClassMsgs;
	private Context mContext;
	private int mRoleType;
	/**
	 * Id of the logged-in user, or empty when no one is logged in; under role 75 a message whose
	 * publisherId equals it gets a right-side type.
	 */
	private String mPublisherId;
	/**
	 * Holder of the row currently being bound; reassigned on every getView call.
	 */
	private ViewHolder mHolder;
	private String mChildId;
	private IMsgCommentListener mCommentListener;
	private OnItemLongClickListener mLongClickListener;
	private OnItemReSendClickListener mItemReSendClickListener;
	
	/**
	 * Stays -1 until getView finds a row that lacks the fixed date label while the next row has
	 * it; then it keeps the last such position found.
	 */
	private int mDivisionPosition = -1;

	public ClassMessageAdapter(Context context, List<ClassMsg> list,int roleType) {
		mContext = context;
		mClassMsgs = list;
		mRoleType = roleType;
		if (75 == mRoleType) {
			mItemTypeCount = 10;
		} else {
			mItemTypeCount = 6;
		}
		mPublisherId = LoginBusiness.getInstance().isLogin() ? LoginBusiness
				.getInstance().getLoginUser().userId : "";
	}
	
	public void setChildId(String childId) {
		mChildId = childId;
	}

	public void setMsgCommentListener(IMsgCommentListener listener) {
		mCommentListener = listener;
	}
	
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mLongClickListener = listener;
	}
	
	public void setOnItemReSendClickListener(OnItemReSendClickListener listener) {
		mItemReSendClickListener = listener;
	}

	/**
	 * Stores the caller's list reference itself, so later add and remove calls change that same
	 * list.
	 */
	public void setDataList(List<ClassMsg> data) {
		mClassMsgs = data;
		this.notifyDataSetChanged();
	}
	
	/**
	 * The scan continues after a match, so with duplicate ids the last match is returned; the
	 * result is null when nothing matches, when msgId is null, or when the list is null.
	 */
	public ClassMsg getDataByMsgId(String msgId) {
		ClassMsg bean = null;
		if (mClassMsgs != null) {
			for (ClassMsg msg : mClassMsgs) {
				if (null != msg.messageId && msg.messageId.equals(msgId)) {
					bean = msg;
				}
			}
		}
		return bean;
	}

	public void addList(List<ClassMsg> data) {
		mClassMsgs.addAll(data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Inserts the batch at index 0 in its own order, ahead of the existing rows; addList appends
	 * instead.
	 */
	public void addMore(List<ClassMsg> data) {
		mClassMsgs.addAll(0, data);
		this.notifyDataSetChanged();
	}

	public void addData(ClassMsg data) {
		mClassMsgs.add(data);
		this.notifyDataSetChanged();
	}
	
	public void addData(int id, ClassMsg data) {
		mClassMsgs.add(id, data);
		this.notifyDataSetChanged();
	}

	public void deleteData(ClassMsg data) {
		mClassMsgs.remove(data);
		this.notifyDataSetChanged();
	}

	/**
	 * Removes by index through List.remove(int); the ClassMsg overload removes the first element
	 * equal to its argument instead.
	 */
	public void deleteData(int id) {
		mClassMsgs.remove(id);
		this.notifyDataSetChanged();
	}
	
	public void setData(int id, ClassMsg data) {
		mClassMsgs.set(id, data);
		this.notifyDataSetChanged();
	}

	public int getDataPosition(ClassMsg data) {
		// Returns -1 when the list is null or the message is not in it.
		return mClassMsgs != null ? mClassMsgs.indexOf(data) : -1;
	}
	
	public ClassMsg getLastData() {
		return getCount() > 0 ? mClassMsgs.get(getCount() - 1) : null;
	}

	public void clear() {
		mClassMsgs.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Message type 1 maps to 1 for a single picture (attachmentType 2, one item), 2 for several
	 * pictures, 3 for attachmentType 1 and 4 otherwise. Type 0 and any other message type give 0.
	 * Under role 75 the logged-in user's own messages get 5 to 8 instead. Example: a type-1
	 * message by that user with attachmentType 2 and three attachments gives 6.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		ClassMsg msg = getItem(position);
		if (75 == mRoleType) {
			switch (msg.type) {
				case 0:
					type = 0;
					break;
				case 1:
					if (getItem(position).publisherId.equals(mPublisherId)) {
						// 自己发布的消息显示在右侧
						if (2 == msg.attachmentType
							&& msg.attachments.size() == 1) {
							type = 5;
						} else if (2 == msg.attachmentType
							&& msg.attachments.size() > 1) {
							type = 6;
						} else if (1 == msg.attachmentType) {
							type = 7;
						} else {
							type = 8;
						}
					} else {
						if (2 == msg.attachmentType
							&& msg.attachments.size() == 1) {
							type = 1;
						} else if (2 == msg.attachmentType
							&& msg.attachments.size() > 1) {
							type = 2;
						} else if (1 == msg.attachmentType) {
							type = 3;
						} else {
							type = 4;
						}
					}
					break;
			}
		} else {
			switch (getItem(position).type) {
				case 0:
					type = 0;
					break;
				case 1:
					if (2 == msg.attachmentType
						&& msg.attachments.size() == 1) {
						type = 1;
					} else if (2 == msg.attachmentType
						&& msg.attachments.size() > 1) {
						type = 2;
					} else if (1 == msg.attachmentType) {
						type = 3;
					} else {
						type = 4;
					}
					break;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return mItemTypeCount;
	}

	@Override
	public int getCount() {
		return mClassMsgs.size();
	}

	@Override
	public ClassMsg getItem(int position) {
		return mClassMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClassMsg msg = null;
		final ClassMsg message = getItem(position);
		MessageType type = getRealItemType(getItemViewType(position));
		// The card is initialised with its MessageType only when a new row is inflated; reusing a
		// row relies on the list returning a view of the same type, which getItemViewType and
		// getViewTypeCount provide.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_classmsg_item, null);
			mHolder = new ViewHolder();
			mHolder.mMessageCard = (MessageCard) convertView.findViewById(R.id.class_msg_card);
			mHolder.mMessageCard.init(mContext, type);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// This position tag is read back before the card is bound below.
		mHolder.mMessageCard.setTag(position);
		// Comment and click listeners are wired only for non-tip rows.
		if(type != MessageType.TIPS) {
			AMsgItemView msgItem = (AMsgItemView) mHolder.mMessageCard.getMessageContent();
			msgItem.setChilId(mChildId);
			
			// 注册评论
			CommentBtnClickListener mCommentBtnlistener = new CommentBtnClickListener(convertView, message, mCommentListener, position);
			msgItem.getCommentBtnView().setOnClickListener(mCommentBtnlistener);
			CommentItemClickListener mCommentItemListener = new CommentItemClickListener(convertView, message, mCommentListener, position);
			msgItem.getCommentListview().setOnItemClickListener(mCommentItemListener);
			CommentItemLongClickListener mCommentItemLongListener = new CommentItemLongClickListener(convertView, message, mCommentListener, position);
			msgItem.getCommentListview().setOnItemLongClickListener(mCommentItemLongListener);
			
			msgItem.setOnItemClickListener(new AMsgItemView.OnItemClickListener() {
				
				@Override
				public void onLongClick() {
					if (null != mLongClickListener) {
						// Only the four right-side types count, and these arise only under role 75
						// for the user's own messages.
						boolean isRight = type == MessageType.COMMON_RIGHT_WITH_HWATTACHMENTS ||
								type == MessageType.COMMON_RIGHT_WITH_SINGLEPICATTACHMENT ||
								type == MessageType.COMMON_RIGHT_WITH_PICATTACHMENTS ||
								type == MessageType.COMMON_RIGHT_WITH_NOATTACHMENT;
						mLongClickListener.onItemLongClick(position, message, isRight);
					}
				}
				
				@Override
				public void onClickReSend() {
					if (null != mItemReSendClickListener) {
						mItemReSendClickListener.onClick(position);
					}
				}

				@Override
				public void onClick(int id) {
					// 如果消息未发送成功、发送中，则不可跳转
					if (message.sendStatus == 1) {
						switch (id) {
							// Opens the feedback page without a from extra; the sign and progress
							// views below add from=progress.
							case R.id.message_container:
								// 进入消息反馈页面
								Bundle bd = new Bundle();
								bd.putString("message_id", message.messageId);
								bd.putString("classId", message.classId);
								bd.putString("memberId", mChildId);
								bd.putString("user_id", message.publisherId);
								bd.putInt("is_need_feedback", message.isNeedFeedback);
								ActivityUtil.next((Activity) mContext, MsgFeedbackActivity.class, bd, 0);
								break;
							case R.id.layout_has_sign:
							case R.id.confirm_rate_progress:
								// 进入签到完成的反馈列表
								bd = new Bundle();
								bd.putString("message_id", message.messageId);
								bd.putString("classId", message.classId);
								bd.putString("memberId", mChildId);
								bd.putString("user_id", message.publisherId);
								bd.putString("from", "progress");
								bd.putInt("is_need_feedback", message.isNeedFeedback);
								ActivityUtil.next((Activity) mContext, MsgFeedbackActivity.class, bd, 0);
								break;
							case R.id.tv_publisher:
								// 进入消息发布人详情
								bd = new Bundle();
								bd.putString("user_id", message.publisherId);
								bd.putString("classId", message.classId);
								bd.putString("from", "Message");
								ActivityUtil.next((Activity) mContext, ContactsActivity.class, bd, 0);
								break;
							// Passes the whole message, its position and the child id to
							// SignConfirmActivity, which reads them as classMsg, position and
							// child_id.
							case R.id.btn_sign:// 点击了签到按钮
								// 跳转到签到页面
								bd = new Bundle();
								bd.putSerializable("classMsg", message);
								bd.putInt("position", position);
								bd.putString("child_id", mChildId);
								ActivityUtil.next((Activity) mContext, SignConfirmActivity.class, bd, 0);
								break;
							case R.id.tv_look_user_count:
								// 看阅读消息人数
								bd = new Bundle();
								bd.putString("message_id", message.messageId);
								bd.putString("classId", message.classId);
								bd.putString("user_id", message.publisherId);
								ActivityUtil.next((Activity) mContext, MsgCheckedDetailActivity.class, bd, 0);
								break;
						}
					}
				}
			});
		}

		if ((Integer) (mHolder.mMessageCard.getTag()) == position) {
			// The previous message is null for the first row; for the last row the next message
			// passed is msg, which is still null here.
			mHolder.mMessageCard.setView(message, position == 0 ? null : getItem(position - 1), position == getCount() - 1 ? msg : getItem(position + 1));
			mHolder.mMessageCard.setRefreshEnable(false);
		}
		
		// Compares the top-time labels of this row and the next with a fixed label; a row that
		// lacks the label while the next row has it is the boundary. The last row is skipped
		// because it has no next row.
		if (position < getCount() -1 
				&& !"\u4eca\u5929".equals(DateUtil.getTopTime(getItem(position).messageTime, true)) 
				&& "\u4eca\u5929".equals(DateUtil.getTopTime(getItem(position+1).messageTime, true))) {
			mDivisionPosition = position;
		}
		return convertView;
	}

	/**
	 * Any number outside 0 to 8 falls back to COMMON_LEFT_WITH_NOATTACHMENT.
	 */
	public MessageType getRealItemType(int type) {
		MessageType realType = MessageType.COMMON_LEFT_WITH_NOATTACHMENT;
		switch (type) {
			case 0:
				realType = MessageType.TIPS;
				break;
			case 1:
				realType = MessageType.COMMON_LEFT_WITH_SINGLEPICATTACHMENT;
				break;
			case 2:
				realType = MessageType.COMMON_LEFT_WITH_PICATTACHMENTS;
				break;
			case 3:
				realType = MessageType.COMMON_LEFT_WITH_HWATTACHMENTS;
				break;
			case 4:
				realType = MessageType.COMMON_LEFT_WITH_NOATTACHMENT;
				break;
			case 5:
				realType = MessageType.COMMON_RIGHT_WITH_SINGLEPICATTACHMENT;
				break;
			case 6:
				realType = MessageType.COMMON_RIGHT_WITH_PICATTACHMENTS;
				break;
			case 7:
				realType = MessageType.COMMON_RIGHT_WITH_HWATTACHMENTS;
				break;
			case 8:
				realType = MessageType.COMMON_RIGHT_WITH_NOATTACHMENT;
				break;
		}
		return realType;
	}

	/**
	 * Reflects only the rows drawn so far, and is -1 if no boundary has been drawn yet.
	 */
	public int getDivisionPosition() {
		return mDivisionPosition;
	}
	
	public class ViewHolder {
		public MessageCard mMessageCard;
	}
	
	/**
	 * isRight tells whether the pressed row has one of the right-side types.
	 */
	public interface OnItemLongClickListener {
		void onItemLongClick(int position, ClassMsg msg, boolean isRight);
	}
	
	/**
	 * Receives the position of the row whose resend control was tapped.
	 */
	public interface OnItemReSendClickListener {
		void onClick(int position);
	}
}
