/*
 * Lists EagleboyMsg entries wrapped in EagleMsgListItem, showing the cover, title, formatted
 * publish date and author of each. The adapter passes its activity to every holder, which keeps it
 * both to format strings and to open the detail screen. Bind clears the row and then fills it from
 * item.value. Clicking a row opens EagleboyDetailActivity for the message that was last bound to
 * it.
 */
package com.midero.homeschool.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.eagleboy.EagleUtil;
import com.midero.homeschool.eagleboy.activity.EagleboyDetailActivity;
import com.midero.homeschool.eagleboy.bean.EagleMsgListItem;
import com.midero.homeschool.eagleboy.bean.EagleboyMsg;
import com.midero.homeschool.widget.AdmireImageView;

public class EducationalSelectionListAdapter extends BaseRecyclerViewAdapter<EagleMsgListItem<EagleboyMsg>> {
    private BaseActivity mActivity;

    public EducationalSelectionListAdapter(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return EducationalSelectionViewHolder.create(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns early on an empty list. mItemList is read without a null check, so it must be
        // set before rows are bound.
        if (mItemList.size() == 0) {
            return;
        }
        EducationalSelectionViewHolder educationalSelectionViewHolder = (EducationalSelectionViewHolder) holder;
        educationalSelectionViewHolder.bind(mItemList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so a single view type of 0 is returned.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    static class EducationalSelectionViewHolder extends BaseViewHolder<EagleMsgListItem<EagleboyMsg>> {

        @BindView(R.id.iv_cover)
        AdmireImageView ivCover;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_creator)
        TextView tvCreator;
        private BaseActivity activity;
        private EagleMsgListItem<EagleboyMsg> item;

        public static EducationalSelectionViewHolder create(BaseActivity activity, ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.educational_selection_item_layout, parent, false);
            return new EducationalSelectionViewHolder(activity, itemView);
        }

        private EducationalSelectionViewHolder(BaseActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void reset() {
            ivCover.reset();
            tvTitle.setText("");
            tvDate.setText("");
            tvCreator.setText("");
            item = null;
        }

        @Override
        public void bind(EagleMsgListItem<EagleboyMsg> item) {
            reset();
            this.item = item;
            // Only the wrapped value is read for display. Every field shown below comes from this
            // message.
            EagleboyMsg msg = item.value;
            ivCover.setImage(msg.coverUrl);
            tvTitle.setText(msg.title);
            // publishAt is formatted by EagleUtil using the activity as context. The author line
            // uses the author_label_str resource with authorName as its format argument.
            tvDate.setText(EagleUtil.dateFormat(activity, msg.publishAt));
            tvCreator.setText(activity.getString(R.string.author_label_str, msg.authorName));
        }

        @Override
        public void onItemClick(View v) {
            // Base click handling runs first. The detail screen then opens with the message from
            // the item stored by bind.
            super.onItemClick(v);
            EagleboyDetailActivity.launch(activity, item.value);
        }
    }
}
