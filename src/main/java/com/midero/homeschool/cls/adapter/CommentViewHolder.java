/*
 * Row holder for one comment in a class feed: bind writes the author, and any replied-to user, as
 * a bold prefix before the text, along with the formatted time, a reply link and an avatar. A
 * click on the avatar opens the author's contact page, and a click on the reply link asks the
 * CardOptListener to open the comment composer. A long press on the text opens a bottom sheet with
 * copy, delete for the comment's creator, and cancel. The logged-in user is read once in the
 * constructor and decides whether the reply link shows. create inflates list_item_comment with
 * full-width layout params.
 */
package com.midero.homeschool.cls.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.Comment;
import com.midero.homeschool.cls.bean.FeedbackInfo;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.business.ContactOptBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.DateFormatHelper;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.AdmireLinkify;
import com.midero.homeschool.widget.AdmireTextView;
import com.midero.homeschool.widget.BottomSheetDialog;

public class CommentViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<Comment> {
    private BaseActivity mActivity;
    private String classId;
    private Comment comment;
    /**
     * Receives reply and delete requests; when null, those actions do nothing.
     */
    private CardOptListener cardOptListener;

    @BindView(R.id.item_title_view)
    AdmireTextView mItemTitleView;
    @BindView(R.id.item_time_view)
    TextView mItemTimeView;
    @BindView(R.id.item_reply_view)
    TextView mItemReplyView;
    @BindView(R.id.manager_head_layout)
    HeadImgView mHeadImageView;
    /**
     * Logged-in user captured at construction; if null, the reply link is hidden on every bind.
     */
    private User user;

    public static RecyclerView.ViewHolder create(BaseActivity activity, String classId, CardOptListener cardOptListener) {
        // Inflated without a parent, so the root's XML layout params are dropped and replaced
        // below with match-parent width and wrap-content height.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_comment, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CommentViewHolder(activity, classId, view, cardOptListener);
    }

    public CommentViewHolder(BaseActivity activity, String classId, View v, CardOptListener cardOptListener) {
        super(v);
        this.mActivity = activity;
        this.cardOptListener = cardOptListener;
        this.classId = classId;
        ButterKnife.bind(this, v);
        user = UserBiz.getInstance().getLoginUser(activity);
    }

    @Override
    public void reset() {
        // Clears what a previous comment left when the holder is recycled; the reply link is made
        // visible again and bind decides its final state.
        mHeadImageView.reset();
        mItemTitleView.setText(null);
        mItemTimeView.setText(null);
        mItemReplyView.setVisibility(View.VISIBLE);

    }

    /**
     * Joins replyName and text into one spannable and bolds only the replyName prefix: with
     * replyName "Ann: " (5 chars) and text "ok", characters 0 to 4 are bold and "ok" stays plain.
     * Does nothing if tv is null or either string is empty, leaving the old text. When mCanClick
     * is true, web and email links are added and the movement method is set so taps on them work.
     */
    public static void setItemTitleText(TextView tv, String replyName, String text, boolean mCanClick) {
        if (tv == null || TextUtils.isEmpty(replyName) || TextUtils.isEmpty(text)) return;
        SpannableString spannableString = new SpannableString(new StringBuilder().append(replyName).append(text));
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, replyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (mCanClick) {
            AdmireLinkify.addLinks(spannableString, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        tv.setText(spannableString);
    }

    /**
     * Non-clickable variant used by bind, so comment text gets no links.
     */
    public static void setItemTitleText(TextView tv, String replyName, String text) {
        setItemTitleText(tv, replyName, text, false);
    }

    @Override
    public void bind(Comment comment) {
        // Cleared first so an early return in setItemTitleText leaves an empty title rather than
        // the previous comment's.
        reset();
        this.comment = comment;
        String replyName;
        // With no addressee the prefix is the author name and a colon; otherwise the localized
        // reply_label_wtw_str template combines author and addressee.
        if (TextUtils.isEmpty(comment.toUserName)) {
            replyName = String.format("%s：", comment.fromUserName);
        } else {
            replyName = mActivity.getString(R.string.reply_label_wtw_str, comment.fromUserName, comment.toUserName);
        }

        setItemTitleText(mItemTitleView, replyName, comment.content);
        mItemTimeView.setText(DateFormatHelper.dateFormat(comment.createdAt));
        // The reply link shows only when a user is logged in and is not the comment's author.
        if (user != null && !user.isSamePerson(comment.fromUserId)) {
            mItemReplyView.setVisibility(View.VISIBLE);
        } else {
            mItemReplyView.setVisibility(View.GONE);
        }
        // Teacher comments, which have no student id, get the avatar by user name and user id;
        // student comments look it up by student, user and class.
        if (isTeacher()) {
            BindUserHeadImageBiz.getInstance().bindUserHeadImage(mActivity, comment.fromUserName, null, mHeadImageView);
            BindUserHeadImageBiz.getInstance().bindUserHeadImage(mActivity, comment.fromUserId, mHeadImageView.getImageView());
        } else {
            BindUserHeadImageBiz.getInstance().bindStuHeadImage(mActivity, comment.fromStudentId, comment.fromUserId, classId, mHeadImageView);
        }
    }

    private boolean  isTeacher() {
        // A comment counts as a teacher's when it has no fromStudentId; false before any comment
        // is bound.
        return comment != null && TextUtils.isEmpty(comment.fromStudentId) ;
    }

    @OnClick(R.id.manager_head_layout)
    public void onHeadImgClick(View v) {
        // Ignores taps before the first bind.
        if (comment == null) return;
        // The student id is passed only for student comments, so teacher authors are looked up by
        // user id alone.
        ContactOptBiz.goContactInfo(mActivity, classId, comment.fromUserId, isTeacher() ? null : comment.fromStudentId);
    }

    @OnClick(R.id.item_reply_view)
    public void onReplyClick(View v) {
        if (cardOptListener != null) {
            // Passes the adapter position at tap time and the negated row height as wantInHeight:
            // a 120-pixel row gives -120. placeHolder and feedbackInfo are left null.
            cardOptListener.onPrepareSendComment(getAdapterPosition(), null, null, comment, -itemView.getHeight());
        }
    }

    @Override
    @OnLongClick(R.id.item_title_view)
    public boolean onLongClick(View v) {
        // Returns true so the long press is consumed.
        onItemLongClick(v);
        return true;
    }

    @Override
    public boolean onItemLongClick(View v) {
        final BottomSheetDialog dialog = BottomSheetDialog.build(mActivity);
        // Each menu item carries its own data; copy uses the content of the comment held when the
        // sheet was opened.
        BottomSheetDialog.MenuItem copyItem = new BottomSheetDialog.MenuItem<Comment>() {
            @Override
            public void onClick(Comment data) {
                dialog.dismiss();
                if (data != null) {
                    TelephoneUtil.copy(mActivity, data.content);
                }
            }
        };
        copyItem.text = mActivity.getString(R.string.copy);
        copyItem.data = comment;
        dialog.addItem(copyItem);
        // Delete is offered only when the current user created the comment.
        if (comment.isCreater(mActivity)) {
            BottomSheetDialog.MenuItem deleteItem = new BottomSheetDialog.MenuItem<Comment>() {
                @Override
                public void onClick(Comment comment) {
                    dialog.dismiss();
                    if (cardOptListener != null && comment != null) {
                        // The position is read when delete is tapped, so it reflects any shift
                        // since the sheet opened.
                        cardOptListener.onCommentDelete(getAdapterPosition(), comment);
                    }
                }
            };
            deleteItem.text = mActivity.getString(R.string.delete);
            deleteItem.data = comment;
            dialog.addItem(deleteItem);
        }
        BottomSheetDialog.MenuItem cancel = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
            }

            @Override
            public void onDialogDismiss() {

            }
        };
        cancel.text = mActivity.getString(R.string.cancel);
        // Cancel goes in the sheet's bottom button slot rather than the item list and only
        // dismisses.
        dialog.setBottomBtnItem(cancel);
        // Shown through the activity's support fragment manager with an empty tag.
        dialog.show(mActivity.getSupportFragmentManager(), "");
        return true;
    }

    /**
     * Callbacks to the owning screen; this holder calls only onCommentDelete and
     * onPrepareSendComment.
     */
    public interface CardOptListener {
        void onCommentDelete(int position, Comment comment);

        void onLocalFeedbackCommitSuccess(Object parent);

        void onPrepareSendComment(int position, String placeHolder, FeedbackInfo feedbackInfo, Comment comment, int wantInHeight);
    }
}
