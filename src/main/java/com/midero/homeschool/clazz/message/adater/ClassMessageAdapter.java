/*
 * Feeds a list of ClassMsg objects to a ListView, choosing for each message a MessageType that
 * decides how its MessageCard is laid out. getItemViewType turns the message type into a numeric
 * view type; for role 1 it also checks whether the publisher matches mPublisherId. getRealItemType
 * then maps that number to a MessageType. getView binds a card together with its previous and next
 * neighbours, wires comment and item listeners, and records where older messages give way to
 * today's. The list is held by reference and edited in place by the data methods, each of which
 * calls notifyDataSetChanged.
 */
package com.midero.homeschool.clazz.message.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.ClassMsgHomework;
import com.midero.homeschool.clazz.message.bean.ClassMsgNote;
import com.midero.homeschool.clazz.message.bean.ClassMsgNotify;
import com.midero.homeschool.clazz.message.bean.ClassMsgPicture;
import com.midero.homeschool.clazz.message.bean.Picture;
import com.midero.homeschool.clazz.message.view.AMsgItemView;
import com.midero.homeschool.clazz.message.view.CommentBtnClickListener;
import com.midero.homeschool.clazz.message.view.CommentItemClickListener;
import com.midero.homeschool.clazz.message.view.CommentItemLongClickListener;
import com.midero.homeschool.clazz.message.view.IMsgCommentListener;
import com.midero.homeschool.clazz.message.view.MessageCard;
import com.midero.homeschool.clazz.message.view.MessageType;
import com.midero.homeschool.util.common.DateUtil;

import java.util.List;

/**
 * 班级消息流，消息实现类
 */
public class ClassMessageAdapter extends BaseAdapter {
    private Context mContext;
    private int mRoleType;
    /**
     * Number of view types the ListView recycles separately; it must exceed every value
     * getItemViewType returns, which is 0 to 8 for role 1 and 0 to 4 otherwise.
     */
    private int mItemTypeCount;
    private List<ClassMsg> mClassMsgs;
    /**
     * Compared with each message's publisher in role 1 to choose the right-hand (own) or left-hand
     * layout.
     */
    private String mPublisherId;
    private ViewHolder mHolder;
    private OnItemLongClickListener mLongClickListener;
    private IMsgCommentListener mCommentListener;
    private OnHomeworkClickListener mHwClickListener;
    private OnNotifyClickListener mNotifyClickListener;
    private OnItemReSendClickListener mItemReSendClickListener;
    private OnItemPictureClickListener mItemPictureClickListener;
    /**
     * Last row whose date label is not today while the next row's is; stays -1 until getView finds
     * such a pair.
     */
    private int mDivisionPosition = -1;

    public ClassMessageAdapter(Context context, List<ClassMsg> list, int role) {
        mContext = context;
        mClassMsgs = list;
        mRoleType = role;
        // Role 1 gets tips plus own and others' versions of four message kinds, giving 9 types;
        // every other role gets tips plus the four kinds, giving 5.
        if (1 == mRoleType) {
            mItemTypeCount = 9;
        } else {
            mItemTypeCount = 5;
        }
    }

    public void setPublisherId(String id) {
        // Null is stored as empty text; until this is called mPublisherId is null, the equals
        // checks in getItemViewType fail, and every role-1 message takes the left-hand type.
        mPublisherId = id == null ? "" : id;
    }

    public void setMsgCommentListener(IMsgCommentListener listener) {
        mCommentListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setOnHomeworkClickListener(OnHomeworkClickListener listener) {
        mHwClickListener = listener;
    }

    public void setOnNotifyClickListener(OnNotifyClickListener listener) {
        mNotifyClickListener = listener;
    }

    public void setOnItemPictureClickListener(OnItemPictureClickListener listener) {
        mItemPictureClickListener = listener;
    }

    public void setOnItemReSendClickListener(OnItemReSendClickListener listener) {
        mItemReSendClickListener = listener;
    }

    public void setDataList(List<ClassMsg> list) {
        // Keeps the caller's list object itself, so later edits through this adapter change that
        // list.
        mClassMsgs = list;
        notifyDataSetChanged();
    }

    public ClassMsg getDataByMsgId(String messageId) {
        ClassMsg classMsgRet = null;
        if (mClassMsgs != null) {
            for (ClassMsg classMsg : mClassMsgs) {
                // The scan does not stop at a hit, so if several messages share the id the last
                // one wins; null is returned when none match or no list is set.
                if (classMsg.getMessageId() != null && classMsg.getMessageId().equals(messageId)) {
                    classMsgRet = classMsg;
                }
            }
        }
        return classMsgRet;
    }

    public void addList(List<ClassMsg> list) {
        // Appends the batch after the existing messages.
        mClassMsgs.addAll(list);
        notifyDataSetChanged();
    }

    public void addMore(List<ClassMsg> list) {
        // Inserts the batch at index 0 in its own order, e.g. [C, D] plus [A, B] gives [A, B, C,
        // D].
        mClassMsgs.addAll(0, list);
        notifyDataSetChanged();
    }

    public void addData(ClassMsg msg) {
        mClassMsgs.add(msg);
        notifyDataSetChanged();
    }

    public void addData(int postion, ClassMsg msg) {
        mClassMsgs.add(postion, msg);
        notifyDataSetChanged();
    }

    public void deleteData(ClassMsg msg) {
        // Removes the first element equal to msg; nothing changes if it is absent.
        mClassMsgs.remove(msg);
        notifyDataSetChanged();
    }

    public void setData(int postion, ClassMsg msg) {
        mClassMsgs.set(postion, msg);
        notifyDataSetChanged();
    }

    public int getDataPosition(ClassMsg msg) {
        // Returns -1 when there is no list or msg is not in it.
        return mClassMsgs != null ? mClassMsgs.indexOf(msg) : -1;
    }

    public ClassMsg getLastData() {
        // Returns null on an empty list instead of throwing.
        if (getCount() > 0) {
            return mClassMsgs.get(getCount() - 1);
        }
        return null;
    }

    public void clear() {
        mClassMsgs.clear();
        notifyDataSetChanged();
    }

    public interface OnItemLongClickListener {
        /**
         * @param position
         * @param msgData
         * @param isSelf
         */
        public void onItemLongClick(int position, ClassMsg msgData, boolean isSelf);
    }

    public interface OnHomeworkClickListener {
        public void onItemHwClick(int position, boolean isShowProgress);
    }

    public interface OnNotifyClickListener {
        public void onItemNotifyClick(int position, boolean hasConfirm);
    }

    public interface OnItemPictureClickListener {
        public void onItemPictureClick(List<Picture> list, int pictureIndex);
    }

    public interface OnItemReSendClickListener {
        public void onClick(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at 0 (tips), which also covers any message type outside 0 to 4.
        int type = 0;
        ClassMsg classMsg = getItem(position);
        // Example for role 1: a homework message (type 2) from mPublisherId gives 1, from anyone
        // else 2, which getRealItemType turns into HW_TEACHER_RIGHT and HW_TEACHER_LEFT.
        if (1 == mRoleType) {
            switch (classMsg.getMsgType()) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    if (((ClassMsgNote) getItem(position).getData()).getPublisherId().equals(mPublisherId)) {
                        type = 3;
                    } else {
                        type = 4;
                    }
                    break;
                case 2:
                    if (((ClassMsgHomework) getItem(position).getData()).getPublisherId().equals(mPublisherId)) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    break;
                case 3:
                    if (((ClassMsgPicture) getItem(position).getData()).getPublisherId().equals(mPublisherId)) {
                        type = 5;
                    } else {
                        type = 6;
                    }
                    break;
                case 4:
                    if (((ClassMsgNotify) getItem(position).getData()).getPublisherId().equals(mPublisherId)) {
                        type = 7;
                    } else {
                        type = 8;
                    }
                    break;
            }
        } else {
            // Other roles ignore the publisher; note and homework swap numbers (1 gives 2, 2 gives
            // 1) so that after negation in getRealItemType they land on NOTE_PARENT and HW_PARENT.
            switch (getItem(position).getMsgType()) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 2;
                    break;
                case 2:
                    type = 1;
                    break;
                case 3:
                    type = 3;
                    break;
                case 4:
                    type = 4;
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

        final ClassMsg msgData = getItem(position);

        // The type is worked out before recycling because the ListView only hands back a
        // convertView built for the same view type, which is why init(type) runs only on a freshly
        // inflated card.
        final MessageType type = getRealItemType(getItemViewType(position));
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_classmsg_item, null);
            mHolder = new ViewHolder();
            mHolder.mMessageCard = (MessageCard) convertView.findViewById(R.id.class_msg_card);
            mHolder.mMessageCard.init(mContext, type);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        ClassMsg next = null;
        // The first row gets null as its previous message and the last row gets null as its next.
        mHolder.mMessageCard.setView(msgData, position == 0 ? null : getItem(position - 1), position == getCount() - 1 ? next : getItem(position + 1));

        // Example: if DateUtil.getTopTime labels row 4 with an earlier day and row 5 as 今天
        // (today), mDivisionPosition becomes 4; it keeps the last such pair among the rows bound
        // so far.
        if (position < getCount() - 1) {
            String currentDate = DateUtil.getTopTime(getItem(position).getMsgTime(), true);
            String nextTime = DateUtil.getTopTime(getItem(position + 1).getMsgTime(), true);
            if (!"今天".equals(currentDate) && "今天".equals(nextTime)) {
                mDivisionPosition = position;
            }
        }

        // Tips cards skip this block; for every other type the card content is cast to
        // AMsgItemView.
        if (type != MessageType.TIPS) {
            AMsgItemView msgItem = (AMsgItemView) mHolder.mMessageCard.getMessageContent();
            // The view may come from another row, so polling is stopped and the tag is reset to
            // this position before new listeners are attached.
            msgItem.stopPolling();
            msgItem.setTag(position);
            final View view = convertView;
            // New listeners capture this row's view and message on each bind, so a recycled view
            // never acts on its former message.
            CommentBtnClickListener mCommentBtnlistener = new CommentBtnClickListener(view, msgData, mCommentListener);
            msgItem.getCommentBtnView().setOnClickListener(mCommentBtnlistener);

            CommentItemClickListener mCommentItemListener = new CommentItemClickListener(view, msgData, mCommentListener);
            msgItem.getCommentListview().setOnItemClickListener(mCommentItemListener);

            CommentItemLongClickListener mCommentItemLongListener = new CommentItemLongClickListener(view, msgData, mCommentListener);
            msgItem.getCommentListview().setOnItemLongClickListener(mCommentItemLongListener);
            msgItem.setOnItemClickListener(new AMsgItemView.OnItemClickListener() {

                @Override
                public void onLongClick() {
                    if (mLongClickListener != null) {
                        // Only the right-hand types count as the user's own; role 1 produces them
                        // when the publisher equals mPublisherId.
                        boolean isSelf = type == MessageType.PICTURE_TEACHER_RIGHT || type == MessageType.NOTE_TEACHER_RIGHT || type == MessageType.HW_TEACHER_RIGHT || type == MessageType.NOTIFY_TEACHER_RIGHT;

                        mLongClickListener.onItemLongClick(position, msgData, isSelf);
                    }
                }

                @Override
                public void onClickItemPicture(List<Picture> mList, int index) {
                    if (mItemPictureClickListener != null) {
                        mItemPictureClickListener.onItemPictureClick(mList, index);
                    }
                }

                @Override
                public void onClickReSend() {
                    if (mItemReSendClickListener != null) {
                        mItemReSendClickListener.onClick(position);
                    }
                }

                @Override
                public void onClick(int resourceId) {
                    if (mHwClickListener != null) {
                        // The same click is offered to both listeners, and each acts only for its
                        // own message kind. The boolean tells whether the tapped view was the
                        // signing-rate progress (homework) or the has-know button (notify).
                        if (type == MessageType.HW_TEACHER_RIGHT || type == MessageType.HW_TEACHER_LEFT || type == MessageType.HW_PARENT) {
                            mHwClickListener.onItemHwClick(position, resourceId == R.id.signing_rate_progress);
                        }
                    }

                    if (mNotifyClickListener != null) {
                        if (type == MessageType.NOTIFY_TEACHER_RIGHT || type == MessageType.NOTIFY_TEACHER_LEFT || type == MessageType.NOTIFY_PARENT) {
                            mNotifyClickListener.onItemNotifyClick(position, resourceId == R.id.btn_has_know);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    public MessageType getRealItemType(int index) {
        // Any index not listed below falls back to HW_TEACHER_LEFT.
        MessageType type = MessageType.HW_TEACHER_LEFT;
        if (2 == mRoleType) {
            // Role 2 negates the index so view types 1 to 4 reach the parent cases; e.g. 3 becomes
            // -3, PICTURE_PARENT, while 0 stays TIPS.
            index = -1 * index;
        }
        switch (index) {
            case 0:
                type = MessageType.TIPS;
                break;
            case 1:
                type = MessageType.HW_TEACHER_RIGHT;
                break;
            case 2:
                type = MessageType.HW_TEACHER_LEFT;
                break;
            case 3:
                type = MessageType.NOTE_TEACHER_RIGHT;
                break;
            case 4:
                type = MessageType.NOTE_TEACHER_LEFT;
                break;
            case 5:
                type = MessageType.PICTURE_TEACHER_RIGHT;
                break;
            case 6:
                type = MessageType.PICTURE_TEACHER_LEFT;
                break;
            case 7:
                type = MessageType.NOTIFY_TEACHER_RIGHT;
                break;
            case 8:
                type = MessageType.NOTIFY_TEACHER_LEFT;
                break;
            case -1:
                type = MessageType.HW_PARENT;
                break;
            case -2:
                type = MessageType.NOTE_PARENT;
                break;
            case -3:
                type = MessageType.PICTURE_PARENT;
                break;
            case -4:
                type = MessageType.NOTIFY_PARENT;
                break;
        }
        return type;
    }

    /**
     * 获取今天的Position
     *
     * @return
     */
    public int getDivisionPosition() {
        // Reflects only rows bound so far, since getView is the only place that sets it.
        return mDivisionPosition;
    }

    public class ViewHolder {
        public MessageCard mMessageCard;
    }
}
