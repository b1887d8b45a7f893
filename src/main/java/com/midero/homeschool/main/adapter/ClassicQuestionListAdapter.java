/*
 * Shows a list of Book entries as grid cards with a cover, a name and the publisher. The adapter
 * builds every row through the holder's create method with the activity it was given. On bind, the
 * holder first clears its views and then fills them from the book at that position. Item clicks
 * only pass through to the base holder.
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
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.widget.AdmireImageView;

public class ClassicQuestionListAdapter extends BaseRecyclerViewAdapter<Book> {

    private BaseActivity mActivity;

    public ClassicQuestionListAdapter(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ClassicQuestionViewHolder.create(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns early on an empty list. mItemList is read here without a null check, so the list
        // must be set before any row is bound.
        if (mItemList.size() == 0) {
            return;
        }
        ClassicQuestionViewHolder classicQuestionViewHolder = (ClassicQuestionViewHolder) holder;
        classicQuestionViewHolder.bind(mItemList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so view type 0 is returned for each position.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    static class ClassicQuestionViewHolder extends BaseViewHolder<Book> {

        @BindView(R.id.iv_cover)
        AdmireImageView ivCover;
        @BindView(R.id.tv_book_name)
        TextView tvBookName;
        @BindView(R.id.tv_book_description)
        TextView tvBookDescription;
        private BaseActivity activity;
        private Book book;

        public static ClassicQuestionViewHolder create(BaseActivity activity, ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_grid_item_layout, parent, false);
            return new ClassicQuestionViewHolder(activity, itemView);
        }

        private ClassicQuestionViewHolder(BaseActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            // Runs after super so that ButterKnife can fill ivCover, tvBookName and
            // tvBookDescription from the inflated book_grid_item_layout. Those fields are null
            // until this call.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void reset() {
            tvBookName.setText("");
            tvBookDescription.setText("");
            ivCover.reset();
            book = null;
        }

        @Override
        public void bind(Book book) {
            // Clearing first keeps a recycled holder from showing the previous book if a setter
            // below leaves a view unchanged. Note that tvBookDescription is filled from the book's
            // press field.
            reset();
            this.book = book;
            tvBookName.setText(book.bookName);
            tvBookDescription.setText(book.press);
            ivCover.setImage(book.coverUrl);
        }

        @Override
        public void onItemClick(View v) {
            super.onItemClick(v);
        }
    }
}
