/*
 * Adapts a list of books for a RecyclerView and can add one footer row after the last book.
 * getItemCount and getItemViewType both read isShowFooter, so the footer is the extra position
 * equal to the list size; onCreateViewHolder picks the holder by that type and onBindViewHolder
 * binds it. The footer shows fixed prompt texts and, when tapped, calls toCustomerServiceCentre
 * with the held activity and three fixed keys.
 */
package com.midero.homeschool.resourcebox.adapter;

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
import com.midero.homeschool.thirdparty.qiyucs.QiyuCSBiz;

/**
 * 我的书架列表适配器
 */
@Deprecated
public class MyBookrackListAdapter extends BaseRecyclerViewAdapter<Book> {

    private boolean isShowFooter = false;
    private BaseActivity activity;
    public static final int TYPE_CONTENT = 1;//内容
    public static final int TYPE_FOOTER = 2;//最后一行

    public MyBookrackListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Only stores the flag; the count and types change when the RecyclerView next asks for them.
     */
    public void setShowFooter(boolean showFooter) {
        isShowFooter = showFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_CONTENT gets a footer holder.
        return viewType == TYPE_CONTENT ? BookListViewHolder2.create(activity, parent) : FooterViewHolder.create(activity, parent);
    }

    static class FooterViewHolder extends BaseViewHolder<Book> {

        @BindView(R.id.tv_first_text)
        TextView tv_first_text;
        @BindView(R.id.tv_second_text)
        TextView tv_second_text;
        private BaseActivity activity;

        public static FooterViewHolder create(BaseActivity activity, ViewGroup parent) {
            return new FooterViewHolder(activity, LayoutInflater.from(parent.getContext())
                    .inflate(R.layout
                            .search_school_list_footer, parent, false));
        }

        @Override
        public void bind(Book item) {
            // The item is ignored; the footer text comes only from string resources.
            tv_first_text.setText(R.string.no_book_ask);
            tv_second_text.setText(R.string.contact_us);
        }

        @Override
        public void onItemClick(View view) {
            super.onItemClick(view);

            QiyuCSBiz.toCustomerServiceCentre(activity, "res_box_no_book_url", "res_box_no_book",
                    "res_box_no_book_desc");
        }

        public FooterViewHolder(BaseActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void reset() {

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Book item = null;
        if (mItemList.size() > 0) {
            // The footer's position equals the list size, so the index is clamped to the last
            // book: with 3 books, position 3 reads index 2. An empty list leaves item null.
            item = mItemList.get(position >= mItemList.size() ? mItemList.size() - 1 : position);
        }
        if (holder instanceof BookListViewHolder2) {
            ((BookListViewHolder2) holder).bind(item);
        } else {
            ((FooterViewHolder) holder).bind(item);
        }
    }


    @Override
    public int getItemViewType(int position) {
        return isShowFooter ? (position == mItemList.size() ? TYPE_FOOTER : TYPE_CONTENT) :
                TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // With the footer on, the count is one more than the books, and just 1 when the list is
        // null.
        return isShowFooter ? (mItemList != null ? mItemList.size() + 1 : 1) :
                (mItemList == null ? 0 : mItemList.size());
    }
}
