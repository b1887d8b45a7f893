/*
 * Shows a list of FeedbackHistory entries, with an optional trailing "no more" row. That row is a
 * FeedbackHistoryBottom entry appended by showLoadMoreHint; getItemViewType recognises it with
 * instanceof, and onCreateViewHolder gives it AdmireListView's NoMoreViewHolder, while every other
 * entry gets a FeedbackHistoryViewHoler. Each history holder first resets its views, then fills in
 * the head image, title, creator and time line, the optional top praise comment and the attachment
 * views. Attachments are split into audio and image lists stored on the entry itself, so rebinding
 * a recycled row reuses them.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.FeedbackHistory;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.cls.bean.Praise;
import com.midero.homeschool.cls.view.ShowPostAttImgView;
import com.midero.homeschool.cls.view.ShowPostAttRecordView;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.util.common.DateFormatHelper;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.AdmireTextView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHistoryListAdapter extends BaseRecyclerViewAdapter<FeedbackHistory> {

    private BaseActivity activity;

    /**
     * These are the two view types: normal history rows and the trailing hint row.
     */
    public static final int ITEM_TYPE_FEEDBACK = 1;

    public static final int ITEM_TYPE_BOTTOM_HINT = 2;

    public FeedbackHistoryListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_BOTTOM_HINT) {
            return AdmireListView.NoMoreViewHolder.create(activity, parent);
        }
        return FeedbackHistoryViewHoler.createViewHolder(activity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (ITEM_TYPE_FEEDBACK == type) {
            FeedbackHistoryViewHoler ctrlViewHolder = (FeedbackHistoryViewHoler) holder;
            // Only feedback rows are bound, because the hint row needs no data.
            ctrlViewHolder.bind(mItemList.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        FeedbackHistory feed = mItemList.get(position);
        if (feed instanceof FeedbackHistoryBottom) {
            return ITEM_TYPE_BOTTOM_HINT;
        }
        return ITEM_TYPE_FEEDBACK;
    }

    public void showLoadMoreHint() {
        // An empty list gets no hint, and the check on the last item keeps repeated calls from
        // stacking hints at the end.
        if (getItemCount() == 0) return;
        FeedbackHistory feed = mItemList.get(getItemCount() - 1);
        if (feed instanceof FeedbackHistoryBottom) {
            return;
        }
        addItem(new FeedbackHistoryBottom());
    }

    public static class FeedbackHistoryViewHoler extends BaseViewHolder<FeedbackHistory> {
        @BindView(R.id.define_head_image)
        HeadImgView headImage;
        @BindView(R.id.title_view)
        AdmireTextView titleView;
        @BindView(R.id.post_time_and_parent)
        TextView postTimeAndParent;
        @BindView(R.id.content_layout)
        LinearLayout contentLayout;
        @BindView(R.id.praise_logo)
        ImageView praise_logo;

        @BindView(R.id.tv_comment_title)
        TextView tv_comment_title;
        @BindView(R.id.tv_comment)
        TextView tv_comment;

        @BindView(R.id.ll_comment)
        LinearLayout ll_comment;

        private FeedbackHistory feedbackHistory;
        private BaseActivity activity;

        private int topMargin;
        private String studentId;

        /**
         * This format string takes one argument, which is filled with the praise author's name.
         */
        @BindString(R.string.comment_creator)
        String comment_creator;

        public static FeedbackHistoryViewHoler createViewHolder(BaseActivity activity, ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_feedback_history, parent, false);
            return new FeedbackHistoryViewHoler(activity, view);
        }

        public FeedbackHistoryViewHoler(BaseActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            // Fills the @BindView and @BindString fields through the generated ViewBinding.
            ButterKnife.bind(this, itemView);
            topMargin = activity.getResources().getDimensionPixelSize(R.dimen.space_32px);
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        @Override
        public void reset() {
            headImage.reset();
            titleView.setAdmireText(null);
            postTimeAndParent.setText(null);
            tv_comment_title.setText(null);
            tv_comment.setText(null);
            // Clearing contentLayout drops the attachment views of the previous binding; without
            // it each rebind would add more.
            contentLayout.removeAllViews();
        }

        @Override
        public void bind(FeedbackHistory feedback) {
            reset();
            // Because this check comes after reset, a null entry leaves the row blank.
            if (feedback == null) return;
            this.feedbackHistory = feedback;
            BindUserHeadImageBiz.getInstance().bindStuHeadImage(activity, feedback.studentId, feedback.userId, null, headImage);

            titleView.setAdmireText(feedback.confirmData.confirmMessage);

            // For a name "Mom", the text is "Mom  " plus the date, and the span covers 0 to 3, so
            // only the name is styled. userIdentityName must be non-null, since its length sets
            // the span end.
            String creator = feedback.userIdentityName + "  " + DateFormatHelper.dateFormat(feedback.createdAt);
            SpannableString spannable = new SpannableString(creator);
            TextAppearanceSpan creatorSpan = new TextAppearanceSpan(activity,
                    R.style.feedback_name_and_time_title);
            spannable.setSpan(creatorSpan, 0,
                    feedback.userIdentityName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            postTimeAndParent.setText(spannable);

            // The praise block shows only for an entry at the top with at least one top comment,
            // and only the first comment is used. Its texts are filled only for userType 75;
            // otherwise they stay cleared by reset while the block is visible.
            if (feedback.isAtTop() && feedback.topCommentList != null && feedback.topCommentList.size() > 0) {
                praise_logo.setVisibility(View.VISIBLE);
                ll_comment.setVisibility(View.VISIBLE);
                Praise praise = feedback.topCommentList.get(0);
                if (praise.userType == 75) {
                    tv_comment_title.setText(String.format(comment_creator, praise.name));
                    tv_comment.setText(praise.content);
                }
            } else {
                praise_logo.setVisibility(View.GONE);
                ll_comment.setVisibility(View.GONE);
            }

            // 显示附件
            List<PostAttachment> attachmentList = feedback.confirmData.attachmentData;
            // A null attachment list counts as zero attachments.
            int attachSize = attachmentList == null ? 0 : attachmentList.size();
            if (attachSize > 0) {
                // The split runs only when hasInitTmpList says the lists are not yet built; types
                // other than "audio" and "img" are skipped.
                if (!feedback.hasInitTmpList()) {
                    for (int i = 0; i < attachSize; i++) {
                        PostAttachment att = attachmentList.get(i);
                        if ("audio".equals(att.type)) {
                            if (feedback.tmpRecordList == null) {
                                feedback.tmpRecordList = new ArrayList<>();
                            }
                            feedback.tmpRecordList.add(att);
                        } else if ("img".equals(att.type)) {
                            if (feedback.tmpImgList == null) {
                                feedback.tmpImgList = new ArrayList<>();
                            }
                            feedback.tmpImgList.add(att);
                        }
                    }
                }
            }
            // These calls run even with no attachments, because the show methods return early on
            // null or empty lists; the record view is added before the image view.
            showRecordAtt(feedback.tmpRecordList);
            showImgAtt(feedback.tmpImgList);
        }

        @Override
        public void onItemClick(View view) {

        }

        private void showRecordAtt(ArrayList<PostAttachment> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            ShowPostAttRecordView rv = new ShowPostAttRecordView(activity);
            rv.setData(list);
            addAttView(rv);
        }

        private void showImgAtt(ArrayList<PostAttachment> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            ShowPostAttImgView rv = new ShowPostAttImgView(activity);
            rv.setData(list);
            addAttView(rv);
        }

        private void addAttView(View rv) {
            // Each attachment view takes the full width of contentLayout and wraps its height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rv.setLayoutParams(lp);
            contentLayout.addView(rv);
        }
    }

    /**
     * A marker entry with no fields; it is an inner class, so it is created through an adapter
     * instance, as showLoadMoreHint does.
     */
    public final class FeedbackHistoryBottom extends FeedbackHistory {
    }
}
