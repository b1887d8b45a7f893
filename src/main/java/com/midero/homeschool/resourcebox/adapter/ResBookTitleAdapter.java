/*
 * Feeds a RecyclerView with ResBookTitleItemBean rows, where each bean's type selects either a
 * plain title row or a topic row. A topic row shows a name, a duration and a play icon.
 * onBindViewHolder passes the bean at each position to the holder's bind, which first resets the
 * reused views. Topic rows get a tinted background when the lowest play-status bit is clear, and
 * are disabled when they have no audio URL. Taps on the icon or the row go to mOnOptListener with
 * the position and the bean.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;
import com.midero.homeschool.resourcebox.bean.ResBookTitleItemBean;
import com.midero.homeschool.resourcebox.view.PlayIconView;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.DateFormatHelper;
import com.midero.homeschool.util.ui.ToastHelper;

/**
 * @Description 资源详情页面listview列表适配器
 */
public class ResBookTitleAdapter extends BookTitleBaseAdapter<ResBookTitleItemBean> {

    /**
     * These are the values of ResBookTitleItemBean.type. getItemViewType returns that field
     * unchanged, so it chooses the holder directly.
     */
    public static final int TYPE_ITEM_TITLE = 0;
    public static final int TYPE_ITEM_TOPIC = 1;

    private BaseActivity activity;
    private User user;

    public ResBookTitleAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
        user = UserBiz.getInstance().getLoginUser(activity);
    }


    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewAdapter.BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM_TITLE:
                // The title layout's root is cast to TextView, so that layout must have a TextView
                // at its root or creation throws ClassCastException.
                holder = new ResTitleViewHolder((TextView) LayoutInflater.from(activity).inflate(R.layout.hw_detail_listening_list_item_title_view, parent, false));
                break;
            case TYPE_ITEM_TOPIC:
                holder = new ResTopicViewHolder(LayoutInflater.from(activity).inflate(R.layout.hw_detail_listening_list_item_topic_view, parent, false));
                break;
        }
        return holder;
    }



    public class ResTitleViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<ResBookTitleItemBean> {

        TextView itemView;

        public ResTitleViewHolder(TextView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void reset() {
            itemView.setText(null);
        }

        @Override
        public void bind(ResBookTitleItemBean obj) {
            // Holders are reused across positions, so clearing first keeps text from an earlier
            // row out of this one.
            reset();
            this.itemView.setText(obj.titleName);
        }
    }

    public class ResTopicViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<ResBookTitleItemBean> {

        @BindView(R.id.topic_name_view)
        TextView topicNameView;
        @BindView(R.id.topic_time_view)
        TextView topicTimeView;
        @BindView(R.id.play_icon_view)
        PlayIconView playIconView;

        private ResBookTitleItemBean itemBean;

        public ResTopicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void reset() {
            topicNameView.setText(null);
            topicTimeView.setText(null);
            itemBean = null;
            // Restores the white background and enabled state; bind changes them only for the rows
            // that need it.
            itemView.setBackgroundResource(R.color.white);
            playIconView.reset();
            setItemEnabled(true);
        }

        @Override
        public void bind(ResBookTitleItemBean obj) {
            reset();
            itemBean = obj;
            BookDirectoryBean.Topic topic = obj.topic;
            topicNameView.setText(topic.stemTxt);
            topicTimeView.setText(DateFormatHelper.getInstance().mp3DateFormat(topic.stemListeningDuration));
            /** 设置播放背景色 */
            playIconView.setStatus(obj.playStatus);
            // Only the lowest bit is tested. For example, playStatus 2 has it clear and gets the
            // play background, while playStatus 3 has it set and stays white.
            if ((obj.playStatus & 1) == 0) {// 状态位1未置位时设置背景色
                itemView.setBackgroundResource(R.color.bg_color_book_item_play);
            }
            // 没有音频链接也不能点击
            if (TextUtils.isEmpty(topic.stemListeningUrl)) {
                // TextUtils.isEmpty treats null and an empty string the same way, so either one
                // disables the row.
                setItemEnabled(false);
            }
        }


        @Override
        public void setItemEnabled(boolean enabled) {
            // The base holder's state is set first, then each child view copies it so the text and
            // icon also look disabled.
            super.setItemEnabled(enabled);
            topicNameView.setEnabled(enabled);
            topicTimeView.setEnabled(enabled);
            playIconView.setEnabled(enabled);
        }

        @OnClick(R.id.play_icon_view)
        public void onAudioIconClick(View v) {
            // When mOnOptListener is null the tap is ignored. itemBean is the bean from the most
            // recent bind.
            if (mOnOptListener != null) {
                mOnOptListener.onAudioIconClick(v, getAdapterPosition(), itemBean);
            }
        }

        @Override
        public void onItemClick(View v) {
            if (mOnOptListener != null) {
                mOnOptListener.onListItemClick(v, getAdapterPosition(), itemBean);
            }
        }

        @Override
        protected void handleDisableItemClick(View v) {

            // bind disables a row only when its topic has no audio URL, so this shows the
            // audio_error string as a toast.
            ToastHelper.showToast(activity, activity.getString(R.string.audio_error));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder types extend BaseViewHolder, so this raw cast calls the bind of whichever
        // holder was created for the view type.
        ResBookTitleItemBean obj = mItemList.get(position);
        ((BaseRecyclerViewAdapter.BaseViewHolder) holder).bind(obj);
    }
}
