/*
 * Shows comment and reply notifications, each a PushMessageBean, in a RecyclerView. The adapter
 * keeps the hosting activity and passes it to each ViewHolder. Each holder wraps one
 * ItemCommentNotiBuilder, which inflates the row and fills it from a bean. onBindViewHolder gives
 * the holder the list entry at the bound position. A tap on the row opens the message's target
 * page through MessageGotoBiz and logs an analytics event whose name depends on whether the
 * logged-in user is a teacher.
 */
package com.midero.homeschool.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.message.biz.ItemCommentNotiBuilder;
import com.midero.homeschool.message.biz.MessageGotoBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.widget.ItemBuilder;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

public class CommentNotiListAdapter extends
        BaseRecyclerViewAdapter<PushMessageBean> {
    /**
     * Used in two ways: the builders inflate rows with it, and a tap starts navigation from it.
     */
    private BaseActivity activity;

    public CommentNotiListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Each holder gets a new builder because a builder caches a single root view; a shared
        // builder would hand every row the same View.
        ViewHolder holder = ViewHolder.create(activity, parent);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(mItemList.get(position));
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so RecyclerView shows no rows rather than
        // failing on null.
        return mItemList == null ? 0 : mItemList.size();
    }

    static class ViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<PushMessageBean> {
        private ItemBuilder<PushMessageBean> itemBuilder;
        private BaseActivity activity;
        /**
         * The bean from the most recent bind, kept so onItemClick knows which message was tapped.
         */
        private PushMessageBean messageBean;

        public static ViewHolder create(BaseActivity activity, ViewGroup parent) {
            ItemCommentNotiBuilder builder = new ItemCommentNotiBuilder(activity);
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
            // No explicit reset is needed here, because ItemCommentNotiBuilder.bind clears the row
            // itself before filling it.
            messageBean = bean;
            itemBuilder.bind(bean);
        }

        @Override
        public void onItemClick(View view) {
            // 去往消息的目标页
            MessageGotoBiz.getInstance().to(activity, messageBean);
            // Teachers get the T_ event and every other user gets the P_ event.
            if (UserBiz.getInstance().getLoginUser(activity).isTeacher()) {
                UmengEventConst.umengEvent(activity, "T_message_comment_event");
            } else {
                UmengEventConst.umengEvent(activity, "P_message_comment_event");
            }
        }
    }
}
