/*
 * Grid adapter for bought items with a single view type. Each cell is a BoughtBookGridViewHolder
 * created with the listener held here and bound to the item at its position.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.main.bean.BoughtProductInfoBean;

/**
 * 教材 GridView 适配器
 */
public class BoughtBookGridAdapter extends BaseRecyclerViewAdapter<BoughtProductInfoBean.BoughtItemInfo> {
    /**
     * Holders receive this only at creation, so set it before cells are created.
     */
    private BoughtBookGridViewHolder.OptListener optListener;


    public void setOptListener(BoughtBookGridViewHolder.OptListener optListener) {
        this.optListener = optListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BoughtBookGridViewHolder.create(parent, optListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BoughtBookGridViewHolder)holder).bind(mItemList.get(position));
    }
}
