/*
 * Backs a chat-style feedback list in which each FeedbackItem's type picks one of two row layouts:
 * 1 for a reply on the left, 0 for the user's own message on the right. The items live in one list
 * that setData replaces, addMore prepends to and addData appends to, and each change triggers a
 * redraw. getView reuses recycled rows through tagged holders. It shows a date header only where
 * an item's day differs from the previous item's, so the list must stay in time order to get one
 * header per day.
 */
package com.midero.homeschool.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.user.bean.FeedbackItem;
import com.midero.homeschool.util.common.DateUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class FeedBackListAdapter extends BaseAdapter {
    private Context mContext;
    private List<FeedbackItem> mItems;


    /**
     * The last holder built or fetched for each layout. getView reassigns the one for the current
     * row's type before using it, so nothing carried between calls matters.
     */
    private ViewHolderLeft mHolderLeft;
    private ViewHolderRight mHolderRight;

    public FeedBackListAdapter(Context mContext) {
        this.mContext = mContext;
        mItems = new ArrayList<FeedbackItem>();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up at
     * the next redraw; a null list makes getCount report 0.
     */
    public void setData(List<FeedbackItem> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public FeedbackItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes for every existing item when addMore inserts
        // at the front.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // getType of every item must return 0 or 1, because list views need each view type in the
        // range 0 to getViewTypeCount minus one.
        return 2;
    }

    public void addMore(List<FeedbackItem> items) {
        // Inserts the whole batch before the current first item and keeps the batch's own order:
        // [C, D] plus [A, B] becomes [A, B, C, D].
        mItems.addAll(0, items);
        notifyDataSetChanged();
    }

    public void addData(FeedbackItem item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    // type 1: reply shown on the left, type 0: user's own feedback shown on the right
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        FeedbackItem item = getItem(position);
        if (convertView == null) {
            if (type == 1) {
                // Inflating with a null parent means the layout parameters on the row's root
                // element in XML are not applied.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_feedback_item_left, null);
                mHolderLeft = new ViewHolderLeft();
                mHolderLeft.mTvReplyContent = (TextView) convertView
                        .findViewById(R.id.tv_rely_content);
                mHolderLeft.mTvReplyName = (TextView) convertView
                        .findViewById(R.id.tv_reply_name);
                mHolderLeft.mTvTime = (TextView) convertView
                        .findViewById(R.id.tv_time);
                mHolderLeft.mViewDividerTop = convertView
                        .findViewById(R.id.divider_top);
                mHolderLeft.mViewDividerBottom = convertView
                        .findViewById(R.id.divider_bottom);
                mHolderLeft.mViewPos1 = convertView.findViewById(R.id.view_pos1);
                convertView.setTag(mHolderLeft);
            } else if (type == 0) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_feedback_item_right, null);
                mHolderRight = new ViewHolderRight();
                mHolderRight.mTvFeebackContent = (TextView) convertView
                        .findViewById(R.id.tv_feedback_content);
                mHolderRight.mTvTime = (TextView) convertView
                        .findViewById(R.id.tv_time);
                mHolderRight.mViewDividerTop = convertView
                        .findViewById(R.id.divider_top);
                mHolderRight.mViewDividerBottom = convertView
                        .findViewById(R.id.divider_bottom);
                mHolderRight.mViewPos1 = convertView.findViewById(R.id.view_pos1);
                convertView.setTag(mHolderRight);
            }
        } else {
            if (type == 1) {
                // The list recycles rows by view type, so a recycled row for type 1 carries the
                // ViewHolderLeft tag set when that layout was inflated.
                mHolderLeft = (ViewHolderLeft) convertView.getTag();
            } else if (type == 0) {
                mHolderRight = (ViewHolderRight) convertView.getTag();
            }
        }

        if (type == 1) {
            Date cur = new Date(item.getTime());
            // Position 0 is compared with the epoch day, so the first row shows its date unless it
            // falls on that day. For example, with rows at 09:00 and 15:00 on the same day, the
            // 15:00 row gets no date and no top divider.
            Date last = position == 0 ? new Date(0) : new Date(getItem(
                    position - 1).getTime());
            if (!DateUtil.areSameDay(cur, last)) {
                mHolderLeft.mTvTime.setVisibility(View.VISIBLE);
                mHolderLeft.mTvTime.setText(DateUtil.getTopTime(
                        item.getTime(), true));
                // The top divider separates a new day from the rows above it, so the first row
                // never gets one.
                if (position != 0) {
                    mHolderLeft.mViewDividerTop.setVisibility(View.VISIBLE);
                } else {
                    mHolderLeft.mViewDividerTop.setVisibility(View.GONE);
                }
            } else {
                mHolderLeft.mTvTime.setVisibility(View.GONE);
                mHolderLeft.mViewDividerTop.setVisibility(View.GONE);
            }
            // The bottom divider follows the date label: both show or both hide.
            if (mHolderLeft.mTvTime.getVisibility() == View.GONE) {
                mHolderLeft.mViewDividerBottom.setVisibility(View.GONE);
            } else {
                mHolderLeft.mViewDividerBottom.setVisibility(View.VISIBLE);
            }

            // mViewPos1 is visible only on the first row, and is hidden again when a recycled row
            // is reused further down.
            if (position == 0) {
                mHolderLeft.mViewPos1.setVisibility(View.VISIBLE);
            } else {
                mHolderLeft.mViewPos1.setVisibility(View.GONE);
            }

            mHolderLeft.mTvReplyName.setText(item.getName());
            // Newlines are stripped, so text with several lines is shown joined on one line.
            mHolderLeft.mTvReplyContent.setText(item.getContent().replaceAll("\n", ""));
        } else if (type == 0) {
            // The same date, divider and first-row rules as in the reply branch, applied to the
            // right-hand holder.
            Date cur = new Date(item.getTime());
            Date last = position == 0 ? new Date(0) : new Date(getItem(
                    position - 1).getTime());
            if (!DateUtil.areSameDay(cur, last)) {
                mHolderRight.mTvTime.setVisibility(View.VISIBLE);
                mHolderRight.mTvTime.setText(DateUtil.getTopTime(
                        item.getTime(), true));
                if (position != 0) {
                    mHolderRight.mViewDividerTop.setVisibility(View.VISIBLE);
                } else {
                    mHolderRight.mViewDividerTop.setVisibility(View.GONE);
                }
            } else {
                mHolderRight.mTvTime.setVisibility(View.GONE);
                mHolderRight.mViewDividerTop.setVisibility(View.GONE);
            }
            if (mHolderRight.mTvTime.getVisibility() == View.GONE) {
                mHolderRight.mViewDividerBottom.setVisibility(View.GONE);
            } else {
                mHolderRight.mViewDividerBottom.setVisibility(View.VISIBLE);
            }

            if (position == 0) {
                mHolderRight.mViewPos1.setVisibility(View.VISIBLE);
            } else {
                mHolderRight.mViewPos1.setVisibility(View.GONE);
            }


            mHolderRight.mTvFeebackContent.setText(item.getContent().replaceAll("\n", ""));
        }

        return convertView;
    }

    private class ViewHolderLeft {
        public TextView mTvReplyContent;
        public TextView mTvReplyName;
        public TextView mTvTime;
        public View mViewDividerTop;
        public View mViewDividerBottom;
        public View mViewPos1;
    }

    private class ViewHolderRight {
        public TextView mTvFeebackContent;
        public TextView mTvTime;
        public View mViewDividerTop;
        public View mViewDividerBottom;
        public View mViewPos1;
    }

}
