/*
 * Binds the class message list to rows that each hold one MessageCard, choosing a layout per
 * message and wiring the row's click callbacks. getItemViewType sorts each message by its type
 * field, the user role, whether the logged-in user published it, and its attachment kind;
 * getRealItemType maps that number to a MessageType. getView uses the MessageType to init a
 * MessageCard once per inflated row, then rebinds the row's ViewHolder and comment listeners on
 * every call. The ViewHolder receives the card's clicks, opens detail screens, or passes long
 * presses and resends to the listeners the owner has set. Every list mutation goes through the one
 * shared list and ends with notifyDataSetChanged.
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

/*
 * 消息数据适配器
 */
public class ClassMessageAdapter1 extends BaseAdapter {
    /**
     * Must be an Activity, because ViewHolder.onClick casts it to one before starting a screen.
     */
    private Context mContext;
    /**
     * The single backing list; every mutation method edits it in place, so it must be non-null and
     * mutable before addList, addMore, addData, deleteData, setData or clear is called.
     */
    private List<ClassMsg> mClassMsgs;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it only points at
     * that row while getView runs.
     */
    private ViewHolder mHolder;
    private IMsgCommentListener mCommentListener;
    private OnItemLongClickListener mLongClickListener;
    private OnItemReSendClickListener mItemReSendClickListener;
    /**
     * Picks both the view-type count and the classification branch in getItemViewType.
     */
    private int mRoleType;
    /**
     * Stays -1 until getView binds a row whose date label is not "今天" while the next row's label
     * is; it then holds that row's position.
     */
    private int mDivisionPosition = -1;
    /**
     * Set once from the logged-in user, or "" when nobody is logged in; in the 75 role it decides
     * whether a message counts as sent (right side) or received (left side).
     */
    private String mPublisherId;
    private String mChildId;
    /**
     * view 类型的总数
     */
    private int mItemTypeCount = 0;

    /**
     * 构造函数
     *
     * @param context
     * @param classMsgs 数据列表
     * @param roleType  用户角色类型（老师或家长）
     */
    public ClassMessageAdapter1(Context context, List<ClassMsg> classMsgs, int roleType) {
        mContext = context;
        mClassMsgs = classMsgs;
        mRoleType = roleType;
        // 75 为老师角色
        if (75 == mRoleType) {
            // getViewTypeCount must be larger than every value getItemViewType returns: the 75
            // role yields 0 to 8, any other role yields only 0 to 4.
            mItemTypeCount = 10;
        } else {
            mItemTypeCount = 6;
        }
        // Read only here, so a login change after construction is not seen by this adapter.
        mPublisherId = LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().userId : "";
    }

    /**
     * 设置孩子的userId
     *
     * @param childId
     */
    public void setChildId(String childId) {
        mChildId = childId;
    }

    /**
     * 设置评论的监听事件
     *
     * @param listener
     */
    public void setMsgCommentListener(IMsgCommentListener listener) {
        mCommentListener = listener;
    }

    /**
     * 设置消息的长按监听事件
     *
     * @param longClickListener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    /**
     * 设置消息的重发监听事件
     *
     * @param itemReSendClickListener
     */
    public void setOnItemReSendClickListener(OnItemReSendClickListener itemReSendClickListener) {
        mItemReSendClickListener = itemReSendClickListener;
    }

    /**
     * 设置数据列表
     *
     * @param msgs
     */
    public void setDataList(List<ClassMsg> msgs) {
        mClassMsgs = msgs;
        notifyDataSetChanged();
    }

    /**
     * Scans the whole list without stopping at a match, so when several messages share the id the
     * last one wins; returns null when the list is null or nothing matches.
     */
    public ClassMsg getDataByMsgId(String messageId) {
        ClassMsg msg = null;
        if (mClassMsgs != null) {
            for (ClassMsg classMsg : mClassMsgs) {
                if (classMsg.messageId != null && (classMsg.messageId.equals(messageId))) {
                    msg = classMsg;
                }
            }
        }
        return msg;
    }

    /**
     * adapter add数据
     *
     * @param message
     */
    public void addList(List<ClassMsg> message) {
        // Appends after the current rows, while addMore inserts at index 0 and shifts every
        // existing position up by the size of the new batch.
        mClassMsgs.addAll(message);
        notifyDataSetChanged();
    }

    /**
     * adapter add数据
     *
     * @param message
     */
    public void addMore(List<ClassMsg> message) {
        mClassMsgs.addAll(0, message);
        notifyDataSetChanged();
    }

    public void addData(ClassMsg msg) {
        mClassMsgs.add(msg);
        notifyDataSetChanged();
    }

    public void addData(int position, ClassMsg msg) {
        mClassMsgs.add(position, msg);
        notifyDataSetChanged();
    }

    public void deleteData(ClassMsg msg) {
        mClassMsgs.remove(msg);
        notifyDataSetChanged();
    }

    public void deleteData(int position) {
        mClassMsgs.remove(position);
        notifyDataSetChanged();
    }

    public void setData(int position, ClassMsg msg) {
        mClassMsgs.set(position, msg);
        notifyDataSetChanged();
    }

    /**
     * 查找消息在list里的位置
     *
     * @param msg
     * @return
     */
    public int getDataPosition(ClassMsg msg) {
        // indexOf compares with equals and returns the first match; -1 means the message is absent
        // or the list is null.
        int lastIndexOf = (mClassMsgs != null) ? mClassMsgs.indexOf(msg) : -1;
        return lastIndexOf;
    }

    public ClassMsg getLastData() {
        ClassMsg message = null;
        // Returns null for an empty list instead of reading index -1.
        if (getCount() > 0) {
            message = mClassMsgs.get(getCount() - 1);
        }

        return message;
    }

    public void clear() {
        mClassMsgs.clear();
        notifyDataSetChanged();
    }

    /**
     * view type
     */
    @Override
    public int getItemViewType(int position) {
        // Any message.type other than 0 or 1 keeps this 0 and so renders as TIPS.
        int type = 0;
        ClassMsg message = getItem(position);
        if (75 == mRoleType) {
            switch (message.type) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    // 接受的消息
                    if (!getItem(position).publisherId.equals(mPublisherId)) {
                        if (2 == message.attachmentType &&
                                message.attachments.size() == 1) {
                            type = 1;
                        } else if (2 == message.attachmentType &&
                                message.attachments.size() > 1) {
                            type = 2;
                        } else if (1 == message.attachmentType) {
                            type = 3;
                        } else {
                            type = 4;
                        }
                    }
                    // 发送的消息
                    else {
                        if (2 == message.attachmentType &&
                                message.attachments.size() == 1) {
                            type = 5;
                        } else if (2 == message.attachmentType &&
                                message.attachments.size() > 1) {
                            type = 6;
                        } else if (1 == message.attachmentType) {
                            type = 7;
                        } else {
                            type = 8;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // For every role except 75 the sender is never checked, so all messages get the
            // left-side types 1 to 4.
            switch (getItem(position).type) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    if (2 == message.attachmentType &&
                            message.attachments.size() == 1) {
                        type = 1;
                    } else if (2 == message.attachmentType &&
                            message.attachments.size() > 1) {
                        type = 2;
                    } else if (1 == message.attachmentType) {
                        type = 3;
                    } else {
                        type = 4;
                    }
                    break;
                default:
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
        ClassMsg classMsg = getItem(position);
        // The type has to be known before inflating, because the card is only init'ed with it on a
        // fresh view; reuse works because ListView hands back convertViews of the same view type.
        MessageType realType = getRealItemType(getItemViewType(position));
        ClassMsg lastClassMsg = null;
        // Only on a fresh inflate does the card get built for realType; a recycled view keeps the
        // layout it was built with.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_classmsg_item, null);
            mHolder = new ViewHolder();
            mHolder.mMessageCard = (MessageCard) convertView.findViewById(R.id.class_msg_card);
            mHolder.mMessageCard.init(mContext, realType);
            // 在找控件的时候一次性把holder里面的所有引用都赋值好
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // 通过标签来检验它的内容是否已经被刷新，如果已经被刷新，就不要再刷新了
        mHolder.mMessageCard.setTag(position);
        // Must run on every bind, recycled or not, so the holder's click callbacks act on this
        // row's message and position rather than the previous occupant's.
        mHolder.refreshListener(classMsg, realType, position);
        // TIPS cards have no AMsgItemView content with a comment button or list, so the cast and
        // wiring are skipped for them.
        if (realType != MessageType.TIPS) {
            AMsgItemView msgItem = (AMsgItemView) mHolder.mMessageCard.getMessageContent();
            msgItem.setChilId(mChildId);
            // New listeners are made on every bind because each one captures this row's message
            // and position.
            CommentBtnClickListener mCommentBtnlistener = new CommentBtnClickListener(convertView,
                    classMsg, mCommentListener, position);
            msgItem.getCommentBtnView().setOnClickListener(mCommentBtnlistener);

            CommentItemClickListener mCommentItemListener = new CommentItemClickListener(convertView,
                    classMsg, mCommentListener, position);
            msgItem.getCommentListview().setOnItemClickListener(mCommentItemListener);

            CommentItemLongClickListener mCommentItemLongListener = new CommentItemLongClickListener(
                    convertView, classMsg, mCommentListener, position);
            msgItem.getCommentListview().setOnItemLongClickListener(mCommentItemLongListener);

            // The holder itself is the item listener, so onClick, onLongClick and onClickReSend
            // use the fields refreshListener just set.
            msgItem.setOnItemClickListener(mHolder);
        }
        // 标签与位置一致时刷新这一条的数据
        if (((Integer) mHolder.mMessageCard.getTag()).intValue() == position) {
            // Neighbours are passed so the card can compare against adjacent messages; the first
            // row gets a null previous and the last row gets null for next, since lastClassMsg is
            // never assigned.
            ClassMsg preMsg = position == 0 ? null : getItem(position - 1);
            ClassMsg nextMsg = position != getCount() - 1 ? getItem(position + 1) : lastClassMsg;
            mHolder.mMessageCard.setView(classMsg, preMsg, nextMsg);
            mHolder.mMessageCard.setRefreshEnable(false);
        }
        // Compares this row's date label with the next row's; the last row has no next row and is
        // skipped.
        if (position < getCount() - 1) {
            String time1 = DateUtil.getTopTime(getItem(position).messageTime, true);
            String time2 = DateUtil.getTopTime(getItem(position + 1).messageTime, true);
            if ((!"今天".equals(time1)) && ("今天".equals(time2))) {
                mDivisionPosition = position;
            }
        }
        return convertView;
    }

    /**
     * 得到显示的样式类型
     *
     * @param type
     * @return
     */
    public MessageType getRealItemType(int type) {
        // Any number outside 0 to 8 falls back to the left no-attachment style.
        MessageType messageType = MessageType.COMMON_LEFT_WITH_NOATTACHMENT;
        switch (type) {
            case 0:
                messageType = MessageType.TIPS;
                break;
            case 1:
                messageType = MessageType.COMMON_LEFT_WITH_SINGLEPICATTACHMENT;
                break;
            case 2:
                messageType = MessageType.COMMON_LEFT_WITH_PICATTACHMENTS;
                break;
            case 3:
                messageType = MessageType.COMMON_LEFT_WITH_HWATTACHMENTS;
                break;
            case 4:
                messageType = MessageType.COMMON_LEFT_WITH_NOATTACHMENT;
                break;
            case 5:
                messageType = MessageType.COMMON_RIGHT_WITH_SINGLEPICATTACHMENT;
                break;
            case 6:
                messageType = MessageType.COMMON_RIGHT_WITH_PICATTACHMENTS;
                break;
            case 7:
                messageType = MessageType.COMMON_RIGHT_WITH_HWATTACHMENTS;
                break;
            case 8:
                messageType = MessageType.COMMON_RIGHT_WITH_NOATTACHMENT;
                break;
            default:
                break;
        }

        return messageType;
    }


    /**
     * Returns -1 until some bound row has met the date-label condition in getView.
     */
    public int getDivisionPosition() {
        return mDivisionPosition;
    }

    /**
     * Holds the message, style and position from the last refreshListener call and turns the
     * card's callbacks into screen launches or listener calls.
     */
    public class ViewHolder implements AMsgItemView.OnItemClickListener {
        public MessageCard mMessageCard;
        private ClassMsg message;
        private MessageType type;
        private int position;

        public void refreshListener(ClassMsg msg, MessageType type, int position) {
            this.message = msg;
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(int id) {
            // 仅处理已发送成功的消息
            if (message.sendStatus == 1) {
                switch (id) {
                    case R.id.message_container:
                        Bundle bd = new Bundle();
                        bd.putString("message_id", message.messageId);    // 消息ID
                        bd.putString("classId", message.classId);
                        bd.putString("memberId", mChildId);
                        bd.putString("user_id", message.publisherId);
                        bd.putInt("is_need_feedback", message.isNeedFeedback);
                        // The same Bundle keys are sent from the confirm-progress bar, which only
                        // adds "from" = "progress" so the feedback screen can tell the two entry
                        // points apart.
                        ActivityUtil.next((Activity) mContext, MsgFeedbackActivity.class, bd, 0);
                        break;
                    case R.id.tv_publisher:
                        bd = new Bundle();
                        bd.putString("user_id", message.publisherId);
                        bd.putString("classId", message.classId);
                        bd.putString("from", "Message");
                        ActivityUtil.next((Activity) mContext, ContactsActivity.class, bd, 0);
                        break;
                    case R.id.layout_has_sign:
                    case R.id.confirm_rate_progress://家长已确认条/已填反馈条
                        bd = new Bundle();
                        bd.putString("message_id", message.messageId);    // 消息ID
                        bd.putString("classId", message.classId);
                        bd.putString("memberId", mChildId);
                        bd.putString("user_id", message.publisherId);
                        bd.putString("from", "progress");
                        bd.putInt("is_need_feedback", message.isNeedFeedback);
                        ActivityUtil.next((Activity) mContext, MsgFeedbackActivity.class, bd, 0);
                        break;
                    case R.id.btn_sign:
                        bd = new Bundle();
                        // The whole message goes into the Bundle as Serializable together with its
                        // list position, unlike the other cases, which send only ids.
                        bd.putSerializable("classMsg", message);
                        bd.putInt("position", position);
                        bd.putString("child_id", mChildId);
                        ActivityUtil.next((Activity) mContext, SignConfirmActivity.class, bd, 0);
                        break;
                    case R.id.tv_look_user_count:
                        bd = new Bundle();
                        bd.putString("message_id", message.messageId);    // 消息ID
                        bd.putString("classId", message.classId);
                        bd.putString("user_id", message.publisherId);
                        ActivityUtil.next((Activity) mContext, MsgCheckedDetailActivity.class, bd, 0);
                        break;
                }
            }
        }

        @Override
        public void onLongClick() {
            if (mLongClickListener != null) {
                // The four COMMON_RIGHT styles are produced only in the 75 role for messages the
                // logged-in user published, so isRight marks the user's own messages.
                boolean isUserRight = type == MessageType.COMMON_RIGHT_WITH_HWATTACHMENTS ||
                        type == MessageType.COMMON_RIGHT_WITH_SINGLEPICATTACHMENT ||
                        type == MessageType.COMMON_RIGHT_WITH_PICATTACHMENTS ||
                        type == MessageType.COMMON_RIGHT_WITH_NOATTACHMENT;
                mLongClickListener.onItemLongClick(position, message, isUserRight);
            }
        }

        @Override
        public void onClickReSend() {
            if (mItemReSendClickListener != null) {
                // Only the position is passed on; the listener has to look the message up itself,
                // for example with getItem.
                mItemReSendClickListener.onClick(position);
            }
        }
    }

    /**
     * 消息长按事件
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position, ClassMsg msg, boolean isRight);
    }

    /**
     * 消息发送失败重发事件
     */
    public interface OnItemReSendClickListener {
        void onClick(int position);
    }
}
