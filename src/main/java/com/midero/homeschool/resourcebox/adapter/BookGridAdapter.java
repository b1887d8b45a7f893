/*
 * Grid adapter for OnlineBookBean items: each holder is built by BookGridViewHolder.create with
 * the current listener, and binding hands it the item at its position.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;

/**
 * 作业本列表 grid 视图
 *
 */
public class BookGridAdapter extends BaseRecyclerViewAdapter<OnlineBookBean> {

	/**
	 * Passed to each holder when it is created, so call setOptListener before the list creates its
	 * holders; existing holders keep the old listener.
	 */
	private BookGridViewHolder.OptListener optListener;

	public void setOptListener(BookGridViewHolder.OptListener optListener) {
		this.optListener = optListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return BookGridViewHolder.create(parent, optListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		((BookGridViewHolder) holder).bind(mItemList.get(position));

	}
}
