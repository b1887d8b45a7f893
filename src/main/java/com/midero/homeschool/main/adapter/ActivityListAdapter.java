/*
 * Shows the PublicClassBean items in mItemList as cards. onCreateViewHolder inflates a row into an
 * ActivityListViewHolder, and onBindViewHolder passes it the item at that position. The holder
 * finds its views once in its constructor, bind fills them and colors the status card by
 * openStatusNumber, and reset clears them. A row click marks the bean read and posts an
 * OpenActivityDetailMessage with the row's adapter position through EventBusHelper.
 */
package com.midero.homeschool.main.adapter;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.eventbus.OpenActivityDetailMessage;
import com.midero.homeschool.main.bean.PublicClassBean;
import com.midero.homeschool.widget.AdmireImageView;

/**
 * 活动列表适配器
 */
public class ActivityListAdapter extends BaseRecyclerViewAdapter<PublicClassBean> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.j5_layout_activity_list_item_view, parent, false);
        return new ActivityListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ActivityListViewHolder) holder).bind(mItemList.get(position));
    }

    public static class ActivityListViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<PublicClassBean> {
        AdmireImageView imageView;
        View redDotView;
        TextView desView;
        CardView timeView;
        TextView timeViewContent;
        /**
         * Set by bind and read by onItemClick, which changes this shared bean in place.
         */
        private PublicClassBean bean;

        public ActivityListViewHolder(View itemView) {
            super(itemView);
            imageView = (AdmireImageView) itemView.findViewById(R.id.logo_img_view);
            redDotView = itemView.findViewById(R.id.activity_red_dot_view);
            desView = (TextView) itemView.findViewById(R.id.des_view);
            timeView = (CardView) itemView.findViewById(R.id.time_view);
            timeViewContent = (TextView) itemView.findViewById(R.id.time_view_content);
            // The image is centered without scaling, with corners rounded by the
            // cornerRadiusPrimary dimension in pixels.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setCornersRadius(itemView.getContext().getResources().
                    getDimensionPixelSize(R.dimen.cornerRadiusPrimary));
        }

        /**
         * The card color is not cleared here because every branch in bind sets it.
         */
        @Override
        public void reset() {
            imageView.setImageDrawable(null);
            redDotView.setVisibility(View.GONE);
            desView.setText(null);
            timeViewContent.setText(null);
        }

        @Override
        public void bind(PublicClassBean data) {
            this.bean = data;
            // The red dot shows only for unread items.
            redDotView.setVisibility(bean.hasRead ? View.GONE : View.VISIBLE);
            imageView.setImage(bean.headPicUrl);
            desView.setText(bean.title);
            int openStatusColor;
            // Status 0 and status 1 each get their own color; any other number falls back to a
            // third color.
            switch (bean.openStatusNumber) {
                case 0:
                    openStatusColor = Color.parseColor("#ff9238");
                    break;
                case 1:
                    openStatusColor = Color.parseColor("#33e29c");
                    break;
                default:
                    openStatusColor = Color.parseColor("#c1d1d1");
                    break;

            }
            timeView.setCardBackgroundColor(openStatusColor);
            timeViewContent.setText(bean.getOpenStatusTxt());
        }

        @Override
        public void onItemClick(View v) {
            // Marks the bean itself as read, so the red dot goes away on the next bind of this
            // item, not at once.
            bean.hasRead=true;
            EventBusHelper.post(new OpenActivityDetailMessage(getAdapterPosition(),bean));
        }
    }
}
