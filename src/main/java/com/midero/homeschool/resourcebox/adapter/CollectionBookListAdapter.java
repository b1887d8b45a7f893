/*
 * Adapter for the list of collected books. Each row is a CollectionBookListViewHolder created with
 * the stored listener and bound to the item at its position. getPosition finds a book's row by id.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.resourcebox.bean.CollectionBookBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;

/**
 * 收藏的书籍列表
 */
public class CollectionBookListAdapter extends BaseRecyclerViewAdapter<CollectionBookBean> {
    /**
     * Holders receive this only at creation, so set it before rows are created.
     */
    private CollectionBookListViewHolder.OptListener optListener;

    public void setOptListener(CollectionBookListViewHolder.OptListener optListener) {
        this.optListener = optListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CollectionBookListViewHolder.create(parent,optListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CollectionBookListViewHolder) holder).bind(mItemList.get(position));
    }

    /**
     * Scans rows in order and returns the first index whose book id equals bookBean.id ignoring
     * case, or -1. With row ids "a1" and "B2", an id of "b2" gives 1. Each stored row's bookBean
     * and id must be non-null.
     */
    public int getPosition(OnlineBookBean bookBean){
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return -1;
        } else {
            for (int i=0;i<itemCount;i++) {
                if (this.mItemList.get(i).bookBean.id.equalsIgnoreCase(bookBean.id)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
