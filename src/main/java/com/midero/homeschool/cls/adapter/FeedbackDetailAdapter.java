/*
 * Drives a feedback detail list whose first row always shows one FeedbackInfo, optionally followed
 * by a label row and then the comment rows. The head row is added in the constructor and carried
 * over by setItemList, which adds the label row only when showOptBottomLayout is true and there
 * are comments. Each item's type field is used directly as its view type and mapped to one of
 * three holders. The holders report comment and delete actions back here: comment requests go to
 * the listener given at construction, and deletions go through FeedbackBiz. Call setClassId and
 * setStudentId before rows are created or bound, because the holders read them at those moments.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.Comment;
import com.midero.homeschool.cls.bean.FeedbackInfo;
import com.midero.homeschool.cls.biz.FeedbackBiz;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;

public class FeedbackDetailAdapter extends BaseRecyclerViewAdapter<BaseRecyclerView.SimpleTypeListItem<Comment, String>> implements CommentViewHolder.CardOptListener, FeedbackViewHolder.OptListtener {

    /**
     * These are view-type values kept in each item's type field; onCreateViewHolder has a branch
     * only for the head, group and comment-list values.
     */
    public static final int TYPE_UNKNOW = 1;

    public static final int TYPE_HEAD_INFO = 2;

    public static final int TYPE_COMMENT_LIST_ITEM = 4;

    public static final int TYPE_COMMENT_GROUP = 8;

    /**
     * Holds the data for the head row at position 0; it stays null until setFeedbackInfo is
     * called.
     */
    private FeedbackInfo mFeedbackInfo;
    private BaseActivity mActivity;
    /**
     * When true, the head holder is built with its bottom option layout and setItemList inserts
     * the group label row.
     */
    private boolean showOptBottomLayout;
    private String studentId;

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    /**
     * Receives comment-send requests; it may be null and is checked before each call.
     */
    private CommentViewHolder.CardOptListener mCardOptListener;

    public FeedbackDetailAdapter(BaseActivity activity, boolean showBottomLayout, CommentViewHolder.CardOptListener cardOptListener) {
        mActivity = activity;
        mCardOptListener = cardOptListener;
        showOptBottomLayout = showBottomLayout;

        // The head placeholder carries no data of its own, because onBindViewHolder fills it from
        // mFeedbackInfo.
        BaseRecyclerView.SimpleTypeListItem<Comment, String> feedbackHeadItem = new BaseRecyclerView.SimpleTypeListItem<>();
        feedbackHeadItem.type = TYPE_HEAD_INFO;
        mItemList.add(feedbackHeadItem);
    }

    private String classId;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * Passing notify as false lets a caller set the info before the first layout, or leave the
     * refresh to a later setItemList.
     */
    public void setFeedbackInfo(FeedbackInfo feedbackInfo, boolean notify) {
        mFeedbackInfo = feedbackInfo;
        if (notify) {
            notifyItemChanged(0);
        }
    }

    @Override
    public void setItemList(ArrayList<BaseRecyclerView.SimpleTypeListItem<Comment, String>> itemList) {
        // The list is rebuilt from scratch. For example, 3 comments with showOptBottomLayout true
        // give head, group, c1, c2, c3 (5 rows), and give 4 rows when it is false; a null or empty
        // list leaves only the head.
        ArrayList<BaseRecyclerView.SimpleTypeListItem<Comment, String>> list = new ArrayList<>();
        // This relies on the head item sitting at index 0 since the constructor, and it is read
        // before mItemList is cleared.
        list.add(mItemList.get(0));
        if (itemList != null && itemList.size() > 0) {
            if (showOptBottomLayout) {
                BaseRecyclerView.SimpleTypeListItem<Comment, String> groupItem = new BaseRecyclerView.SimpleTypeListItem<>();
                groupItem.type = TYPE_COMMENT_GROUP;
                list.add(groupItem);
            }
            list.addAll(itemList);
        }
        mItemList.clear();
        mItemList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is returned as stored, so items passed to setItemList need
        // TYPE_COMMENT_LIST_ITEM set to get comment holders.
        BaseRecyclerView.SimpleTypeListItem<Comment, String> data = mItemList.get(position);

        return data.type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_HEAD_INFO == viewType) {
            // The adapter passes itself as the listener, so the head row's comment and delete
            // actions land in the methods below.
            return FeedbackViewHolder.createFeedbackDetailViewHolder(mActivity, showOptBottomLayout, this);
        } else if (TYPE_COMMENT_GROUP == viewType) {
            return GroupViewHolder.create(mActivity);
        } else if (TYPE_COMMENT_LIST_ITEM == viewType) {
            // classId is read when the holder is created, so a later setClassId does not reach
            // holders that already exist.
            return CommentViewHolder.create(mActivity, classId, this);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        // The group row is not bound here, because its text is fixed when it is created.
        if (TYPE_HEAD_INFO == type) {
            FeedbackViewHolder feedbackViewHolder = (FeedbackViewHolder) holder;
            // The ids are set before bind so that the bind sees the current values.
            feedbackViewHolder.setStudentId(studentId);
            feedbackViewHolder.setClassId(classId);
            feedbackViewHolder.bind(mFeedbackInfo);
        } else if (TYPE_COMMENT_LIST_ITEM == type) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            commentViewHolder.bind(mItemList.get(position).data);
        }
    }

    @Override
    public void onPostHolderClick(View view, FeedbackInfo info) {

    }

    @Override
    public void onCommentClick(View view, FeedbackInfo feedbackInfo) {
        // Starts a top-level comment on the shown feedback, with position 0, no parent comment and
        // view type 0.
        if (null != mCardOptListener) {
            mCardOptListener.onPrepareSendComment(0, feedbackInfo.messageId, null, null, 0);
        }
    }

    @Override
    public void onFeedbackDeleted(RecyclerView.ViewHolder holder, FeedbackInfo info) {
        // An empty oid means the feedback exists only locally, so it is deleted locally and the
        // screen closes only when success is true. Otherwise the server delete uses studentId, and
        // any onNext closes the dialog and the screen.
        mActivity.showLoadingDialog();
        if (TextUtils.isEmpty(info.oid)) {
            FeedbackBiz.getInstance().delFeedbackLocal(mActivity, info, new SimpleSubscriber<Boolean>(mActivity) {
                @Override
                public void onNext(Boolean success) {
                    mActivity.closeLoadingDialog();
                    if (success) {
                        mActivity.finish();
                    }
                }
            });
        } else {
            FeedbackBiz.getInstance().delFeedbackServer(mActivity, info, studentId, new SimpleSubscriber<HttpRequester.HttpOptMessage>(mActivity) {
                @Override
                public void onNext(HttpRequester.HttpOptMessage message) {
                    mActivity.closeLoadingDialog();
                    mActivity.finish();
                }
            });
        }
    }

    @Override
    public void onPrepareSendComment(int position, String postId, FeedbackInfo feedbackInfo, Comment parentComment, int viewType) {
        // The holder's postId and feedbackInfo are replaced by mFeedbackInfo's, so every comment
        // targets the feedback in the head row; mFeedbackInfo must be non-null here.
        if (null != mCardOptListener) {
            mCardOptListener.onPrepareSendComment(position, mFeedbackInfo.messageId, mFeedbackInfo, parentComment, viewType);
        }
    }

    @Override
    public void onCommentDelete(final int position, final Comment comment) {
        // The row is removed only once the server call reports back through onNext; its position
        // is looked up again then, since the list may have changed meanwhile.
        FeedbackBiz.getInstance().delPostFeedbackComment(mActivity, comment.oid, new SimpleSubscriber<HttpRequester.HttpOptMessage>(mActivity) {
            @Override
            public void onNext(HttpRequester.HttpOptMessage message) {
                for (int i = 0; i < mItemList.size(); i++) {
                    Comment data = mItemList.get(i).data;
                    // A row matches by identity or by an equal non-null oid; only the first match
                    // is removed.
                    if (data == comment || (data != null && comment.oid != null && comment.oid.equals(data.oid))) {
                        delItem(i);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onLocalFeedbackCommitSuccess(Object o) {

    }


    /**
     * This is a label row built in code as a TextView with a fixed string, so bind and reset have
     * nothing to do.
     */
    static class GroupViewHolder extends BaseViewHolder<String> {

        public static GroupViewHolder create(BaseActivity activity) {
            TextView tv = new TextView(activity);
            tv.setText(activity.getString(R.string.last_comment_label_str));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(activity.getResources().getColor(R.color.bg_font_sys_hint));

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // The margins come from dimension resources and are applied through
            // RecyclerView.LayoutParams so the parent list honours them.
            layoutParams.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.space_24px);
            layoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.space_16px);
            layoutParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.space_32px);
            tv.setLayoutParams(layoutParams);
            return new GroupViewHolder(tv);
        }

        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(String str) {

        }

        @Override
        public void reset() {

        }
    }
}
