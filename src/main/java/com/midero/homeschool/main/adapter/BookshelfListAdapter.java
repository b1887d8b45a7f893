/*
 * Shows a list of online books in a RecyclerView, plus one placeholder tile for adding a book.
 * setItemList stores the list and then adds a synthetic bean whose id is a sentinel.
 * getItemViewType compares each item's id with that sentinel, and the result decides which of the
 * two holder types is created and bound. Book holders show a title and cover and open the product
 * detail when clicked. The add holder logs an event and posts a tab switch.
 */
package com.midero.homeschool.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.eventbus.TabSwitch;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.biz.BookshelfBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.widget.AdmireImageView;

import java.util.ArrayList;

public class BookshelfListAdapter extends BaseRecyclerViewAdapter<OnlineBookBean> {
    /**
     * Sentinel that marks the placeholder item; any item carrying this id is drawn as the add tile
     * instead of a book.
     */
    private static final String ADD_BOOK_ID = "__add_book__";
    public static final int ITEM_TYPE_ADD = 1;
    public static final int ITEM_TYPE_BOOK = 2;
    /**
     * Passed to every holder so that click handlers have an activity for navigation and event
     * logging.
     */
    private BaseActivity mActivity;
    public BookshelfListAdapter(BaseActivity activity) {
        super();
        mActivity = activity;
    }
    @Override
    public void setItemList(ArrayList<OnlineBookBean> itemList) {
        // The base list is stored first and the placeholder added after it, so each call to
        // setItemList ends up with exactly one add tile.
        super.setItemList(itemList);
        OnlineBookBean addBook = new OnlineBookBean();
        addBook.id = ADD_BOOK_ID;
        // An empty basicInfo keeps the placeholder shaped like a real book, so code that reads
        // basicInfo from any item does not meet null.
        addBook.basicInfo = new OnlineBookBean.BasicInfoBean();
        addItem(addBook);
    }

    @Override
    public int getItemViewType(final int position) {
        // For example, a list of three books plus the placeholder gives types BOOK, BOOK, BOOK,
        // ADD for positions 0 to 3.
        return ADD_BOOK_ID.equals(mItemList.get(position).id) ?  ITEM_TYPE_ADD : ITEM_TYPE_BOOK;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return ITEM_TYPE_ADD == viewType ? AddBookViewHolder.create(mActivity, parent) : BookshelfListViewHolder.create(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // With an empty list there is nothing to bind, and mItemList.get would throw.
        if (mItemList.size() == 0) {
            return;
        }
        // Only book items are bound because the add tile has static content; the cast holds
        // because onCreateViewHolder built a BookshelfListViewHolder for this same view type.
        if (ITEM_TYPE_BOOK == getItemViewType(position)) {
            ((BookshelfListViewHolder) holder).bind(mItemList.get(position));
        }
    }

    static class BookshelfListViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<OnlineBookBean> {
        AdmireImageView ivCover;
        TextView tvBookName;
        private BaseActivity activity;
        private OnlineBookBean book;
        public static BookshelfListViewHolder create(BaseActivity activity, ViewGroup parent) {
            return new BookshelfListViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.view_book_info_com, parent, false));
        }
        private BookshelfListViewHolder(final BaseActivity ctx, final View itemView) {
            super(itemView);
            this.activity = ctx;
            ivCover = (AdmireImageView) itemView.findViewById(R.id.book_cover_view);
            tvBookName = (TextView) itemView.findViewById(R.id.book_name_view);
        }

        @Override
        public void reset() {
            tvBookName.setText("");
            ivCover.reset();
            book = null;
        }

        @Override
        public void bind(OnlineBookBean book) {
            // Holders are recycled, so the previous title, cover and book are cleared before the
            // new one is shown.
            reset();
            this.book = book;
            tvBookName.setText(book.basicInfo.title);
            ivCover.setImage(book.basicInfo.cover);
        }

        @Override
        public void onItemClick(final View view) {
            // Uses the book stored by bind; after reset it is null until the next bind.
            BookshelfBiz.getInstance().toProductDetail(activity, this.book.id);
        }
    }

    static class AddBookViewHolder extends BaseViewHolder<OnlineBookBean> {
        private BaseActivity activity;
        public static AddBookViewHolder create(BaseActivity activity, ViewGroup parent) {
            return new AddBookViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.view_hor_list_add_book, parent, false));
        }
        private AddBookViewHolder(final BaseActivity ctx, final View itemView) {
            super(itemView);
            activity = ctx;
        }

        @Override
        public void reset() {

        }

        @Override
        public void bind(OnlineBookBean book) {

        }

        @Override
        public void onItemClick(final View view) {
            UmengEventConst.umengEvent(activity, "frontbsclickadd");
            // Asks the host to switch to tab index 2 with no extra payload.
            EventBusHelper.post(new TabSwitch(2, null));
        }
    }
}
