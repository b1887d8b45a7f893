/*
 * Card for one EagleboyMsg, showing a cover image, title, author and publish time. initContentView
 * inflates the image-text layout into the base card's content area and keeps its four views.
 * bindData clears those views and then fills them from the message.
 */
package com.midero.homeschool.eagleboy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.eagleboy.EagleUtil;
import com.midero.homeschool.eagleboy.bean.EagleboyMsg;
import com.midero.homeschool.widget.AdmireImageView;

/**
 * 一段文字得前面加一张图的鹰博士消息卡片视图
 */
public class EagleImageCardView extends EagleCardView {

    private AdmireImageView mCoverImageView;
    private TextView mCardTitleView;
    private TextView mAuthorLabelView;
    private TextView mUpdateTimeLabelView;


    public EagleImageCardView(Context context) {
        this(context, null);
    }

    public EagleImageCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EagleImageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void initContentView(RelativeLayout contentLayout) {
        // With attachToRoot true, inflate returns contentLayout, so the lookups find the new
        // children through it.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_eagle_msglist_imgtxt_card, contentLayout, true);
        mCoverImageView = (AdmireImageView)v.findViewById(R.id.cover_img);
        mCardTitleView = (TextView)v.findViewById(R.id.card_title);
        mAuthorLabelView = (TextView)v.findViewById(R.id.author_label);
        mUpdateTimeLabelView = (TextView)v.findViewById(R.id.update_time_label);
    }

    @Override
    public void bindData(EagleboyMsg data) {
        // Clearing first makes a null message leave an empty card rather than the previous
        // message's content.
        reset();
        if (data != null) {
            mUpdateTimeLabelView.setText(EagleUtil.dateFormat(getContext(), data.publishAt));
            mCardTitleView.setText(data.title);
            // authorName fills the author_label_str format string.
            mAuthorLabelView.setText(getContext().getResources().getString(R.string.author_label_str, data.authorName));
            mCoverImageView.setImage(data.coverUrl);

        }
    }


    /**
     * Clears values instead of calling the base reset, which would remove the inflated children
     * that these fields point at.
     */
    @Override
    protected void reset() {
        mCoverImageView.reset();
        mCardTitleView.setText(null);
        mAuthorLabelView.setText(null);
        mUpdateTimeLabelView.setText(null);

    }
}
