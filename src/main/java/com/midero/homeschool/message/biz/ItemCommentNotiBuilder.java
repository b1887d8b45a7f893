/*
 * Builds and fills the view for one comment or reply notification. build inflates list_item_noti
 * once and attaches the annotated views through ButterKnife, so reset and bind work only after
 * build. bind clears the row and parses the bean's data payload into a DataBean. It then picks the
 * title and head image from the sender fields and formats the message time.
 */
package com.midero.homeschool.message.biz;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.adapter.CommentViewHolder;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.util.common.DateFormatHelper;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.widget.ItemBuilder;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

/**
 * 功能：评论消息的视图组装器
 *
 */
public class ItemCommentNotiBuilder implements ItemBuilder<PushMessageBean> {
    /**
     * Cached after the first build, so later calls return the same View and one builder backs one
     * row.
     */
    private View mRootView;
    private BaseActivity activity;
    @BindView(R.id.flag_Image_view)
    HeadImgView flagImageView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.time_view)
    TextView timeView;
    @BindView(R.id.content)
    TextView content;

    public ItemCommentNotiBuilder(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public View build(ViewGroup parent) {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(activity).inflate(R.layout.list_item_noti, parent, false);
            ButterKnife.bind(this, mRootView);
        }
        return mRootView;
    }

    @Override
    public void reset() {
        flagImageView.reset();
        title.setText(null);
        content.setText(null);
        timeView.setText(null);
    }

    @Override
    public void bind(PushMessageBean bean) {
        // Clearing first means a reused row keeps no text or image from its previous message, even
        // when the new bean has no data.
        reset();
        if (bean.data != null) {
            DataBean data = GsonHelper.objectFromData(DataBean.class, bean.data);
            // When parsing yields null, the method returns here and the row stays fully cleared,
            // time included.
            if (data == null) {
                return;
            }
            content.setText(data.messageContent);

            // The comment sender wins: a payload with both sendUserId and fromUserId is shown as a
            // comment. If neither is set, the title and head image stay empty and only the content
            // and time appear.
            if (!TextUtils.isEmpty(data.sendUserId)) {
                // 【评论】消息
                CommentViewHolder.setItemTitleText(title, String.format("%s ： ", data.sendName), data.titleContent);
                BindUserHeadImageBiz.getInstance().bindHeadImage(activity, data.sendStudentId, data.sendUserId, data.clazzId, flagImageView);
            } else if (!TextUtils.isEmpty(data.fromUserId)) {
                // 【回复】消息
                if (!TextUtils.isEmpty(data.toUserId)) {
                    // With a recipient, the reply_label_wtw_str resource formats fromUserName and
                    // toUserName into one label. Without a recipient, the replier's name and a
                    // colon form the label.
                    CommentViewHolder.setItemTitleText(title, activity.getString(R.string.reply_label_wtw_str, data.fromUserName, data.toUserName), data.titleContent);
                } else {
                    CommentViewHolder.setItemTitleText(title, String.format("%s ： ", data.fromUserName), data.titleContent);
                }
                BindUserHeadImageBiz.getInstance().bindHeadImage(activity, data.fromStudentId, data.fromUserId, data.clazzId, flagImageView);
            }
        }
        // Format the message time for the time view.
        timeView.setText(DateFormatHelper.dateFormat(bean.time));
    }
}
