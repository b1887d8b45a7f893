/*
 * Shows feedback modes as fixed-height rows, each with an icon, a title, a description and a
 * checkbox, and lets a tap make one mode the checked one. onCreateViewHolder inflates and sizes a
 * row through create, and onBindViewHolder clears a recycled holder before filling it from the
 * bean at that position. A tap changes the isChecked flags of the adapter's shared mItemList,
 * redraws every row from those flags, and then logs a usage event for the tapped mode. The
 * checkbox only mirrors a bean's flag and never changes it itself.
 */
package com.midero.homeschool.cls.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.FeedbackModeBean;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.Iterator;

public class FeedbackModeListAdapter extends BaseRecyclerViewAdapter<FeedbackModeBean> {

    private BaseActivity mActivity;

    public FeedbackModeListAdapter(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored because every row uses the same layout.
        return create(mActivity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Clearing first keeps a recycled holder from showing the previous bean's icon, texts or
        // check state.
        holder.reset();
        holder.bind(mItemList.get(i));
    }

    public ItemViewHolder create(BaseActivity activity) {
        // The row is inflated without a parent, so it gets no layout params from the list and they
        // are set by hand below.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.layout_simple_check_des_item, null, false);
        int itemW = ViewGroup.LayoutParams.MATCH_PARENT;
        // Every row is full width and 72dp high, converted to pixels for this screen.
        int itemH = ScreenUtil.dpToPx(activity, 72.0F);
        rootView.setLayoutParams(new RecyclerView.LayoutParams(itemW, itemH));
        return new ItemViewHolder(activity, rootView);
    }

    class ItemViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<FeedbackModeBean> {
        @BindView(R.id.flag_img)
        ImageView flagImg;
        @BindView(R.id.check_view)
        AppCompatCheckBox checkView;
        @BindView(R.id.item_txt)
        TextView itemTxt;
        @BindView(R.id.item_txt_des)
        TextView itemTxtDes;

        /**
         * Kept from construction but never read in the shown code.
         */
        private BaseActivity activity;
        /**
         * The bean bound last; onItemClick changes this same object, so it must be an element of
         * mItemList.
         */
        private FeedbackModeBean bean;

        public ItemViewHolder(BaseActivity activity, View rootView) {
            super(rootView);
            this.activity = activity;
            ButterKnife.bind(this, rootView);
            // A non-clickable checkbox does not consume taps on itself, so the row's click
            // handling is the only way the flag changes.
            checkView.setClickable(false);
        }

        @Override
        public void onItemClick(View view) {
            // Clears every mode first, so at most one can be checked after the tap.
            Iterator<FeedbackModeBean> it = mItemList.iterator();
            while (it.hasNext()) {
                FeedbackModeBean b = it.next();
                b.isChecked = false;

            }
            // The loop has already set bean.isChecked to false because bean came from mItemList,
            // so the XOR gives true (true ^ false). A tapped row therefore always ends up checked,
            // even when it was checked before.
            bean.isChecked = true ^ bean.isChecked;
            RecyclerView rv = getRecyclerView();
            // With no attached RecyclerView the flags still change, but nothing redraws until the
            // next bind.
            if (rv != null) {
                // The whole list is redrawn because the tap can uncheck a row anywhere in it.
                rv.getAdapter().notifyDataSetChanged();
            }
            setUmengEvent(view.getContext(), bean.mode);
        }

        private final void setUmengEvent(Context context, int mode) {

            // Modes 1, 2 and 3 each map to their own event name; any other mode logs nothing.
            switch (mode) {
                case 1:
                    UmengEventConst.umengEvent(context, "T_feedback_sign");
                    break;

                case 2:
                    UmengEventConst.umengEvent(context, "T_feedback_photograph");
                    break;

                case 3:
                    UmengEventConst.umengEvent(context, "T_feedback_tape");
                    break;
            }
        }

        @Override
        public void reset() {
            flagImg.setImageDrawable(null);
            itemTxt.setText(null);
            checkView.setChecked(false);
            itemTxtDes.setText(null);
        }

        @Override
        public void bind(FeedbackModeBean data) {
            bean = data;
            flagImg.setImageResource(data.flagImgRid);
            itemTxt.setText(data.des);
            itemTxtDes.setText(data.detailDes);
            // The box is set in both branches, so bind is correct even without the earlier reset.
            if (data.isChecked) {
                checkView.setChecked(true);
            } else {
                checkView.setChecked(false);
            }

        }
    }
}
