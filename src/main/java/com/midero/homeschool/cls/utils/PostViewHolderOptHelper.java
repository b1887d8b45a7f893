/*
 * Turns the taps that a post list row reports through PostViewHolder.OptListtener into actions:
 * opening the post detail or check-status screens, opening the feedback list, or deleting a post.
 * Every action runs against the activity, student and class passed to the constructor. The helper
 * keeps no state of its own beyond those three references. Deletion goes to the server through
 * PostBiz, and only on success does it clear the cached copy and broadcast the removal.
 */
package com.midero.homeschool.cls.utils;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.activity.PostCheckStatusActivity;
import com.midero.homeschool.cls.activity.PostDetailActivity;
import com.midero.homeschool.cls.adapter.PostViewHolder;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.biz.FeedbackBiz;
import com.midero.homeschool.cls.biz.PostBiz;
import com.midero.homeschool.cls.biz.PostCacheBiz;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.post.PostDelMessage;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

public class PostViewHolderOptHelper implements PostViewHolder.OptListtener {
    private BaseActivity activity;
    private StudentInfo studentInfo;
    private ClassInfo classInfo;

    public PostViewHolderOptHelper(BaseActivity activity, StudentInfo studentInfo, ClassInfo classInfo) {
        this.activity = activity;
        this.studentInfo = studentInfo;
        this.classInfo = classInfo;
    }


    /**
     * A missing student gives a null id, which is passed on to the detail screen unchanged.
     */
    private String getStudentId() {
        return studentInfo == null ? null : studentInfo.id;
    }

    @Override
    public void onCommentClick(View view, Post post) {
        // Without a class nothing opens, because the detail screen needs the class info.
        if (classInfo != null) {
            PostDetailActivity.launch(activity, 1, post.oid, getStudentId(), studentInfo, classInfo);
        }
    }

    @Override
    public void onCheckStatusClick(View view, final Post post) {
        if (classInfo != null) {
            PostCheckStatusActivity.launch(activity, post, classInfo.oid);
        }
    }

    @Override
    public void onPostHolderClick(View view, Post post) {
        if (post == null) {
            return;
        }
        // Only posts that already carry a server id and no local draft bean open in detail. A post
        // that is still local is ignored here, and so is a post without an oid.
        if (!TextUtils.isEmpty(post.oid) && post.localPostBean == null) {
            if (classInfo != null) {
                PostDetailActivity.launch(activity, 0, post.oid, getStudentId(), studentInfo, classInfo);
            }
        }
    }

    @Override
    public void onFeedbackOptViewClick(View view, Post post) {
        // A negative confirm status shows the expired hint instead of opening the feedback list.
        if (post.messageConfirmStatus < 0) {
            activity.showToastMsg(activity.getString(R.string.hw_expired_hint_str));
        } else {
            FeedbackBiz.getInstance().toFeedbackList(activity, post, classInfo, studentInfo);
        }
    }

    @Override
    public void onPostDeleted(final RecyclerView.ViewHolder holder, String classId, final Post post) {
        // The cache removal and PostDelMessage broadcast happen only when the delete call reports
        // a result through onNext. A failed delete leaves the cache and the list untouched.
        PostBiz.getInstance().delClassPost(activity, classId, post, new SimpleSubscriber<Boolean>(activity) {
            @Override
            public void onNext(Boolean result) {
                PostCacheBiz.getInstance().delCachePost(post, PostViewHolderOptHelper.this.activity);
                EventBusHelper.post(new PostDelMessage(post));
            }
        });
    }

}
