/*
 * Lists join-class applications and hands each row's view creation, reset and binding to an
 * ItemJoinClzApplyBuilder. Each holder keeps the builder that made its view, so a later reset or
 * bind goes to the builder that owns that row.
 */
package com.midero.homeschool.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midero.db.green.user.bean.ApplyJoinClassMessage;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.main.biz.ItemJoinClzApplyBuilder;
import com.midero.homeschool.widget.ItemBuilder;

public class JoinClassNotiListAdapter extends BaseRecyclerViewAdapter<ApplyJoinClassMessage> {


    private BaseActivity activity;

    public JoinClassNotiListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.create(activity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This method has no empty-list guard. The cast and the get call rely on RecyclerView
        // binding only positions below getItemCount.
        ViewHolder viewHolder = (ViewHolder) holder;
        ApplyJoinClassMessage item = mItemList.get(position);
        viewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    static class ViewHolder extends BaseViewHolder<ApplyJoinClassMessage> {
        private ItemBuilder<ApplyJoinClassMessage> itemBuilder;

        public static ViewHolder create(BaseActivity activity, ViewGroup parent) {
            // A new builder is made for each holder and stored with it. Reset and bind then reach
            // the same builder that returned this row's view.
            ItemJoinClzApplyBuilder itemBuilder = new ItemJoinClzApplyBuilder(activity);
            View itemView = itemBuilder.build(parent);
            // The built view fills the full width, wraps its height, and gets equal left and right
            // margins of space_24px, which getDimensionPixelSize converts to whole pixels.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int dim = activity.getResources().getDimensionPixelSize(R.dimen.space_24px);
            layoutParams.leftMargin = dim;
            layoutParams.rightMargin = dim;
            itemView.setLayoutParams(layoutParams);
            return new ViewHolder(itemView, itemBuilder);
        }

        public ViewHolder(View itemView, ItemBuilder<ApplyJoinClassMessage> itemBuilder) {
            super(itemView);
            this.itemBuilder = itemBuilder;
        }

        @Override
        public void reset() {
            itemBuilder.reset();
        }

        @Override
        public void bind(ApplyJoinClassMessage msg) {
            itemBuilder.bind(msg);
        }
    }
}
