/*
 * Lists like notifications from push messages in a RecyclerView, with PraiseLikeNotiBuilder
 * supplying each row's view. Each ViewHolder owns one builder and remembers the bean it last
 * bound. A tap sends the user to that message's target page through MessageGotoBiz. It then
 * records the P_message_like_event analytics event, whatever the user's role.
 */
package com.midero.homeschool.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.message.biz.MessageGotoBiz;
import com.midero.homeschool.message.biz.PraiseLikeNotiBuilder;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.widget.ItemBuilder;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

public class PraiseLikeListAdapter extends
        BaseRecyclerViewAdapter<PushMessageBean> {
    private BaseActivity activity;

    public PraiseLikeListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // One holder per call, each with its own builder and its own inflated root view.
        ViewHolder holder = ViewHolder.create(activity, parent);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(mItemList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    static class ViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<PushMessageBean> {
        private ItemBuilder<PushMessageBean> itemBuilder;
        private BaseActivity activity;
        /**
         * Read by onItemClick, and null until the first bind.
         */
        private PushMessageBean messageBean;

        public static ViewHolder create(BaseActivity activity, ViewGroup parent) {
            PraiseLikeNotiBuilder builder = new PraiseLikeNotiBuilder(activity);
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
            // Clears what the recycled row showed for its previous message before the new bean is
            // applied.
            reset();
            messageBean = bean;
            itemBuilder.bind(bean);
        }

        @Override
        public void onItemClick(View view) {
            // 去往消息的目标页
            MessageGotoBiz.getInstance().to(activity, messageBean);
            // A single fixed event name, unlike the comment list, which splits the name by role.
            UmengEventConst.umengEvent(activity, "P_message_like_event");
        }
    }
}
