/*
 * Adapter for the online book list, which mixes book rows with a footer row and picks the view
 * type from each item's id. Book rows get a BookListViewHolder wired to the listener held here.
 * The footer reuses AdmireListView's no-more holder and is never bound to data.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.widget.AdmireListView;

public class BookListAdapter extends BaseRecyclerViewAdapter<OnlineBookBean> {
    /**
     * An item whose id equals this sentinel is shown as the footer instead of a book.
     */
    public static final String FOOT_KEY_STR = "_foot_bar_view";

    public static final int TYPE_FOOT = 1;  // 页脚
    public static final int TYPE_ITEM = 2;  // 列表一般项

    /**
     * Holders receive this only when they are created, so set it before the list first lays out.
     * Holders made earlier keep the old value.
     */
    private BookListViewHolder.OptListener optListener;

    @Override
    public int getItemViewType(int position) {
        // The constant is on the left, so an item with a null id counts as a normal book row.
        if (FOOT_KEY_STR.equals(mItemList.get(position).id)) {
            return TYPE_FOOT;
        } else {
            return TYPE_ITEM;
        }
    }


    public void setOptListener(BookListViewHolder.OptListener optListener) {
        this.optListener = optListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_FOOT == viewType) {
            // The list's context must be a BaseActivity, or this cast fails.
            return AdmireListView.NoMoreViewHolder.create((BaseActivity) parent.getContext(), parent);
        } else {
            return BookListViewHolder.create(parent, optListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (TYPE_FOOT == getItemViewType(position)) {
            // 不做处理
        } else {
            ((BookListViewHolder) holder).bind(mItemList.get(position));
        }
    }
}
