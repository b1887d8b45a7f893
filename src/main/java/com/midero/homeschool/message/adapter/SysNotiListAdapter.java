/*
 * Lists system notifications in a RecyclerView. Each ViewHolder gets its own ItemSysNotiBuilder,
 * which shows the message text and the formatted time. onBindViewHolder takes the bean at the
 * bound position, and the holder clears the row before filling it.
 */
package com.midero.homeschool.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.message.biz.ItemSysNotiBuilder;
import com.midero.homeschool.widget.ItemBuilder;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

public class SysNotiListAdapter extends
        BaseRecyclerViewAdapter<PushMessageBean> {
    private BaseActivity activity;

    public SysNotiListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Each holder gets its own ItemSysNotiBuilder, because a builder caches and returns only
        // one root view.
        ViewHolder holder = ViewHolder.create(activity, parent);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(mItemList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    static class ViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<PushMessageBean> {
        private ItemBuilder<PushMessageBean> itemBuilder;
        private BaseActivity activity;
        /**
         * Set on every bind to the bean currently shown in this row.
         */
        private PushMessageBean messageBean;

        public static ViewHolder create(BaseActivity activity, ViewGroup parent) {
            ItemSysNotiBuilder builder = new ItemSysNotiBuilder(activity);
            View rootView = builder.build(parent);
            ViewHolder vh = new ViewHolder(activity, rootView, builder);
            return vh;
        }

        public ViewHolder(BaseActivity activity, View itemRootView, ItemBuilder<PushMessageBean> builder) {
            super(itemRootView);
            itemBuilder = builder;
            this.activity = activity;
        }

        @Override
        public void reset() {
            itemBuilder.reset();
        }

        @Override
        public void bind(PushMessageBean bean) {
            // ItemSysNotiBuilder.bind does not clear anything itself, so this reset removes the
            // previous message's text first.
            reset();
            messageBean = bean;
            itemBuilder.bind(bean);
        }

        @Override
        public void onItemClick(View view) {
        }
    }
}
