/*
 * Lists the feedback entries of one Post, each shown by a FeedbackViewHolder with a single view
 * type. Every bind writes the post's oid and sender into the FeedbackInfo and passes the student
 * and class ids to the holder before binding. Tapping a row or its comment action opens
 * FeedbackDetailActivity for that feedback. Deletion goes through FeedbackBiz, locally when the
 * feedback has no oid and on the server otherwise. setClassInfo must be called before binding or
 * clicks, since classInfo.oid is read without a check, and setShowOptBottomLayout must be called
 * before holders are created.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.activity.FeedbackDetailActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.FeedbackInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.biz.FeedbackBiz;
import com.midero.homeschool.eventbus.post.FeedBackDeleteMessage;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

public class FeedbackListAdapter extends BaseRecyclerViewAdapter<FeedbackInfo> implements FeedbackViewHolder.OptListtener {

    private Post mPost;
    private BaseActivity mActivity;
    private boolean showOptBottomLayout;
    private String studentId;
    private ClassInfo classInfo;

    public void setShowOptBottomLayout(boolean showOptBottomLayout) {
        this.showOptBottomLayout = showOptBottomLayout;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public FeedbackListAdapter(BaseActivity activity, Post post) {
        mActivity = activity;
        mPost = post;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FeedbackViewHolder.createFeedbackListViewHolder(mActivity, showOptBottomLayout, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FeedbackInfo feedbackInfo = mItemList.get(position);

        FeedbackViewHolder viewHolder = (FeedbackViewHolder) holder;

        // This writes into the listed FeedbackInfo itself, so the holder's later actions carry the
        // post id and creator.
        feedbackInfo.messageId = mPost.oid;
        if (studentId != null) {
            viewHolder.setStudentId(studentId);
        }
        viewHolder.setClassId(classInfo.oid);
        feedbackInfo.belongPostCreatorUid = mPost.sendUserOid;
        viewHolder.bind(feedbackInfo);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void onCommentClick(View view, FeedbackInfo feedbackInfo) {
        if (mPost == null) return;

        // A null studentId is sent as an empty string, and nothing opens without a post; both
        // click paths open the same screen.
        FeedbackDetailActivity.launch(mActivity, 0, classInfo.oid, studentId == null ? "" : studentId, mPost.oid, feedbackInfo.oid);
    }

    @Override
    public void onPostHolderClick(View view, FeedbackInfo feedbackInfo) {
        if (mPost == null) return;
        FeedbackDetailActivity.launch(mActivity, 0, classInfo.oid, studentId == null ? "" : studentId, mPost.oid, feedbackInfo.oid);
    }

    @Override
    public void onFeedbackDeleted(RecyclerView.ViewHolder holder, final FeedbackInfo feedbackInfo) {
        mActivity.showLoadingDialog();
        // A local delete posts FeedBackDeleteMessage only on success, leaving subscribers to
        // remove the entry. The server branch only closes the dialog, and neither branch edits
        // mItemList here.
        if (TextUtils.isEmpty(feedbackInfo.oid)) {
            FeedbackBiz.getInstance().delFeedbackLocal(mActivity, feedbackInfo, new SimpleSubscriber<Boolean>(mActivity) {
                @Override
                public void onNext(Boolean success) {
                    mActivity.closeLoadingDialog();
                    if (success) {
                        EventBusHelper.post(new FeedBackDeleteMessage(feedbackInfo));
                    }
                }
            });
        } else {
            FeedbackBiz.getInstance().delFeedbackServer(mActivity, feedbackInfo, studentId, new SimpleSubscriber<HttpRequester.HttpOptMessage>(mActivity) {
                @Override
                public void onNext(HttpRequester.HttpOptMessage message) {
                    mActivity.closeLoadingDialog();
                }
            });
        }

    }

}
