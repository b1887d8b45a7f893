/*
 * Shows one class notice message in a message list and keeps it in step with the server and the
 * local cache. init inflates the layout, binds the widgets into fields of AMsgItemView and gets
 * the parent and teacher DAOs. setView fills the texts from the ClassMsgNote held in mClassMsg and
 * may start async requests for comments and read info, with this view as the listener.
 * onRefreshView takes each reply, writes it back into mClassMsg and the local table and updates
 * the widgets. Flags kept on mClassMsg stop a rebound item from sending the same request again.
 */
package com.midero.homeschool.clazz.message.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.message.bean.ClassMsgNote;
import com.midero.homeschool.clazz.message.business.ClassMessageBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ParentClassMessageInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageInfoData;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.widget.FixedListView;

import java.util.List;

/**
 * 班级留言通知公告
 */
class MessageContentNote extends AMsgItemView implements IBaseRefreshViewListener {
    /**
     * Parent-side cache table, used for read, known and know-state updates when the item is a
     * parent notice.
     */
    private ParentClassMessageInfoData mParentClassMessageInfoData;
    /**
     * Teacher-side cache table, written only by the non-parent branch of the read-info reply.
     */
    private TeacherClassMessageInfoData mTeacherClassMessageInfoData;
    private TextView mTvPublishTime;
    private TextView mTvNoteContent;
    private TextView mTvKnowState;


    public MessageContentNote(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageContentNote(Context context) {
        super(context);
    }


    @Override
    protected void init() {
        super.init();
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_message_content_note, this, true);

        mTvPublishTime = (TextView) findViewById(R.id.tv_publish_time_note);
        mTvNoteContent = (TextView) findViewById(R.id.tv_note_content_note);
        mTvKnowState = (TextView) findViewById(R.id.tv_known_state_note);
        // These comment and send-state widgets are fields of the superclass, which drives them
        // through showCommentView and the resend views.
        mCommentBtn = (LinearLayout) findViewById(R.id.note_comment_btn_view);
        mCommentView = (LinearLayout) findViewById(R.id.note_comment_content_view);
        mCommentListview = (FixedListView) findViewById(R.id.msg_comment_list);
        mCommentShowHideBtnView = (LinearLayout) findViewById(R.id.comment_show_or_close_view);
        mAllCommentShowBtn = (LinearLayout) findViewById(R.id.comment_show_or_close_mark);
        mCommentHideImage = (ImageView) findViewById(R.id.comment_show_or_close_image);
        mCommentListTitle = (TextView) findViewById(R.id.comment_show_or_close_title);

        mPbSendState = (ProgressBar) findViewById(R.id.pb_send_state);
        mIvPublishFail = (ImageView) findViewById(R.id.iv_publish_fail);
        mLayoutReSendMessage = (RelativeLayout) findViewById(R.id.layout_resend_msg);
        mTvRetry = (TextView) findViewById(R.id.tv_retry);

        // Both DAOs come from the shared DataBaseHelper instance and are cast to their concrete
        // types.
        mParentClassMessageInfoData = (ParentClassMessageInfoData) DataBaseHelper.getInstance().getDAO(ParentClassMessageInfoData.class);
        mTeacherClassMessageInfoData = (TeacherClassMessageInfoData) DataBaseHelper.getInstance().getDAO(TeacherClassMessageInfoData.class);
    }

    @Override
    protected void setView() {
        super.setView();
        // The flag is cleared only when a non-null comment list arrives in onRefreshView, so after
        // a null reply the next bind asks again.
        if (mClassMsg.isRefreshComment()) {
            ClassMessageBusiness.getAllCommentByMsgId(mContext, mClassMsg.getMessageId(), mClassMsg.getMsgTime(), this);
        }
        // Asked only for messages with send state 1 that have not had this request yet; the
        // read-info reply sets the flag even when its text is empty.
        if (!mClassMsg.isHasSendRequest() && mClassMsg.getMsgSendState() == 1) {
            //已读未读人数
            mBusiness.getNoteReadInfo(mClassMsg.getClassId(), mClassMsg.getMessageId(), this);
        }

        // The message data must be a ClassMsgNote, or this cast throws.
        ClassMsgNote msgNote = (ClassMsgNote) mClassMsg.getData();
        // Starts from the cached list, so comments stored by an earlier load show before any new
        // reply.
        mCommentList = mClassMsg.getAllCommentList();
        // Publisher and formatted time are joined by one space, wrapped by the superclass helper
        // and parsed as HTML.
        mTvPublishTime.setText(Html.fromHtml(getPublishTimeShowTextHtml(msgNote.getPublisher() + " " + DateUtil.getSingleMessageTime(msgNote.getPubTime()))));
        mTvNoteContent.setText(msgNote.getContent());
        mTvKnowState.setText(msgNote.getKnow_state());
        mCommentListview.setAdapter(mAdapter);
        showCommentView();
        if (mMessageType == MessageType.NOTE_PARENT) {
            // While has_known is 0 the server is told the parent saw the notice; the reply sets
            // has_known to 1, so later binds skip the call.
            if (((ClassMsgNote) mClassMsg.getData()).getHas_known() == 0) {
                mBusiness.noteRead(mClassMsg.getMessageId(), mClassMsg.getClassId(),
                        mClassMsg.getMemberId(), this);
            }
            if (mClassMsg.getMsgReadState() == 0) {
                mParentClassMessageInfoData.setMessageRead(mClassMsg.getMessageId(), mClassMsg.getClassId(),
                        mClassMsg.getMemberId());
            }
        }
        // Both click kinds are forwarded with the container's id and do nothing when no listener
        // is set.
        findViewById(R.id.layout_note).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(R.id.layout_note);
                }
            }
        });
        findViewById(R.id.layout_note).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onLongClick();
                }
                // Returns true, so the long press is consumed and no click follows.
                return true;
            }
        });
    }

    @Override
    public void onRefreshView(int event, Object o) {
        // Fetched before the switch; the branches change this same object and store it back with
        // setData.
        ClassMsgNote msgNote = (ClassMsgNote) mClassMsg.getData();
        switch (event) {
            // all comments of the message loaded
            case 534:
                // A null result leaves the comment list and the refresh flag as they were.
                if (o != null) {
                    mCommentList = (List) o;
                    mClassMsg.setRefreshComment(false);
                    mClassMsg.setAllCommentList(mCommentList);
                    showCommentView();
                }
                break;
            // note marked as read
            case 58:
                msgNote.setHas_known(1);
                mClassMsg.setData(msgNote);
                if (mMessageType == MessageType.NOTE_PARENT) {
                    mParentClassMessageInfoData.setNoteHasKnown(mClassMsg.getMessageId(), mClassMsg.getClassId(),
                            mClassMsg.getMemberId());
                }
                break;
            // read info of the note loaded
            case 519:

                // Set first, so an empty reply still counts as answered and is not requested
                // again.
                mClassMsg.setHasSendRequest(true);
                String mKnownContent = ((String) o);
                // TextUtils.isEmpty is true for null as well as "", so both show the fixed
                // zero-count text.
                if (TextUtils.isEmpty(mKnownContent)) {
                    mKnownContent = "0人已查看";
                }
                msgNote.setKnow_state(mKnownContent);
                mClassMsg.setData(msgNote);
                mTvKnowState.setText(mKnownContent);
                // Any message type other than NOTE_PARENT is written to the teacher table.
                if (mMessageType == MessageType.NOTE_PARENT) {
                    mParentClassMessageInfoData.updateKnowState(mClassMsg, mClassMsg.getClassId(),
                            mClassMsg.getMemberId());
                } else {
                    mTeacherClassMessageInfoData.updateKnowState(mClassMsg, mClassMsg.getClassId(),
                            mClassMsg.getMemberId());
                }
                break;
            default:
                break;
        }
    }

}
