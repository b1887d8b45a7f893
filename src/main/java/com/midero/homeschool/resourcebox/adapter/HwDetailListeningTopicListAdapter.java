/*
 * Shows a flat list of HwBookTitleItemBean rows in a RecyclerView, where each item's type field
 * picks one of three row kinds: a title, a catalogue entry, or a playable audio topic.
 * onCreateViewHolder inflates the holder for the type, and onBindViewHolder hands the item at that
 * position to the holder's bind, which resets the row first so recycled views carry no old text or
 * state. Topic rows forward row taps and play-icon taps to mOnOptListener with the adapter
 * position and the bound item.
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
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.resourcebox.bean.HwBookTitleItemBean;
import com.midero.homeschool.resourcebox.view.PlayIconView;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.DateFormatHelper;
import com.midero.homeschool.util.ui.ToastHelper;

public class HwDetailListeningTopicListAdapter extends BookTitleBaseAdapter<HwBookTitleItemBean> {
    /**
     * These values must match HwBookTitleItemBean.type, because getItemViewType returns that field
     * unchanged.
     */
    public static final int TYPE_ITEM_TITLE = 0;
    public static final int TYPE_ITEM_TOPIC = 1;
    public static final int TYPE_ITEM_CATALOGUE = 2;
    private BaseActivity activity;
    private User user;
    private String studentId;

    public HwDetailListeningTopicListAdapter(BaseActivity activity) {
        this.activity = activity;
        // The logged-in user is read once, at construction, so a later change of login is not seen
        // by this adapter.
        user = UserBiz.getInstance().getLoginUser(activity);
    }

    @Override
    public int getItemViewType(int position) {
        HwBookTitleItemBean item = mItemList.get(position);
        return item.type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewAdapter.BaseViewHolder<HwBookTitleItemBean> holder = null;
        // The title and catalogue layouts are cast to TextView, so their root element must be a
        // TextView; the topic layout's root can be any view because its children are looked up by
        // id.
        switch (viewType) {
            case TYPE_ITEM_TITLE:
                holder = new HwTitleViewHolder((TextView) LayoutInflater.from(activity).inflate(R.layout.hw_detail_listening_list_item_title_view, parent, false));
                break;
            case TYPE_ITEM_CATALOGUE:
                holder = new HwCatalogueViewHolder((TextView) LayoutInflater.from(activity).inflate(R.layout.hw_detail_listening_list_item_view, parent, false));
                break;
            case TYPE_ITEM_TOPIC:
                holder = new HwTopicViewHolder(LayoutInflater.from(activity).inflate(R.layout.hw_detail_listening_list_item_topic_view, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because each holder made in onCreateViewHolder extends BaseViewHolder of
        // HwBookTitleItemBean.
        BaseRecyclerViewAdapter.BaseViewHolder<HwBookTitleItemBean> viewHolder = (BaseRecyclerViewAdapter.BaseViewHolder<HwBookTitleItemBean>) holder;
        viewHolder.bind(mItemList.get(position));
    }

    public class HwCatalogueViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<HwBookTitleItemBean> {
        TextView itemView;

        public HwCatalogueViewHolder(TextView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void reset() {
            itemView.setText(null);
        }

        @Override
        public void bind(HwBookTitleItemBean data) {
            reset();
            itemView.setText(data.catalogueName);
        }
    }

    public class HwTitleViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<HwBookTitleItemBean> {
        TextView itemView;

        public HwTitleViewHolder(TextView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void reset() {
            itemView.setText(null);
        }

        @Override
        public void bind(HwBookTitleItemBean data) {
            reset();
            itemView.setText(data.titleName);
        }
    }

    public class HwTopicViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<HwBookTitleItemBean> {
        @BindView(R.id.topic_name_view)
        TextView topicNameView;
        @BindView(R.id.topic_time_view)
        TextView topicTimeView;
        @BindView(R.id.play_icon_view)
        PlayIconView playIconView;

        /**
         * Kept so the click callbacks can report which item this row shows; reset clears it before
         * each bind.
         */
        private HwBookTitleItemBean itemBean;

        public HwTopicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void reset() {
            topicNameView.setText(null);
            topicTimeView.setText(null);
            itemBean = null;
            playIconView.reset();
            // Background and enabled state are restored here because bind changes them only for
            // some items; without this a recycled row could keep an earlier row's highlight or
            // disabled look.
            itemView.setBackgroundResource(R.color.white);
            setItemEnabled(true);
        }

        @Override
        public void bind(HwBookTitleItemBean data) {
            reset();
            itemBean = data;
            PostAttachment.PublishTopic topic = data.topic;
            topicNameView.setText(topic.topicTitle);
            topicTimeView.setText(DateFormatHelper.getInstance().mp3DateFormat(topic.topicTime));
            playIconView.setStatus(data.playStatus);
            // The play background applies only when bit 0 of playStatus is clear: status 2 gets
            // it, while status 1 or 3 stays white.
            if ((data.playStatus & 1) == 0) {
                itemView.setBackgroundResource(R.color.bg_color_book_item_play);
            }
            // 音频地址为空， 设置不可点击
            if (TextUtils.isEmpty(topic.topicUrl)) {
                // Going through the override below also disables the name, time and icon views,
                // not just the row.
                setItemEnabled(false);
            }
        }

        @Override
        public void setItemEnabled(boolean enabled) {
            // The base call handles the row itself; the three child views are toggled here as well
            // so they show as disabled together with it.
            super.setItemEnabled(enabled);
            topicNameView.setEnabled(enabled);
            topicTimeView.setEnabled(enabled);
            playIconView.setEnabled(enabled);
        }

        @Override
        protected void handleDisableItemClick(View v) {
            // Shows the audio_error message as a toast to the user instead of starting playback.
            ToastHelper.showToast(activity, activity.getString(R.string.audio_error));
        }

        @Override
        public void onItemClick(View v) {
            // Nothing happens when no listener is set; getAdapterPosition gives the row's position
            // at the moment of the tap, not at bind time.
            if (mOnOptListener != null) {
                mOnOptListener.onListItemClick(v, getAdapterPosition(), itemBean);
            }
        }

        /**
         * Reached through the debounced listener that the binding class sets on play_icon_view, so
         * rapid repeat taps are not all delivered.
         */
        @OnClick(R.id.play_icon_view)
        public void onAudioIconClick(View v) {
            if (mOnOptListener != null) {
                mOnOptListener.onAudioIconClick(v, getAdapterPosition(), itemBean);
            }
        }
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
