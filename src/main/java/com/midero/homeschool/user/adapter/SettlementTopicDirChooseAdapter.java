/*
 * Lists topic directories at settlement, with a selection mark, a name and a formatted total price
 * on each row. Rows reuse the sale-pack item layout with the right arrow hidden and the radio
 * button made non-clickable, so taps reach the row. Unlike the book directory list, a tap changes
 * nothing locally. onItemClick only posts SettlementTopicDirChanged with the row position, and the
 * row shows the bean's isSelected field the next time it is bound.
 */
package com.midero.homeschool.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.eventbus.user.SettlementTopicDirChanged;
import com.midero.homeschool.user.bean.SettlementTopicDirBean;
import com.midero.homeschool.user.bean.UserCoinAccount;

public class SettlementTopicDirChooseAdapter extends BaseRecyclerViewAdapter<SettlementTopicDirBean> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return SalePackChooseHolder.create(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((SalePackChooseHolder)viewHolder).bind(mItemList.get(i));
    }

    public static class SalePackChooseHolder extends BaseRecyclerViewAdapter.BaseViewHolder<SettlementTopicDirBean>{
        CheckBox is_checked_bg_view;
        RadioButton is_checked_view;
        TextView name_view;
        TextView price_view;
        private SettlementTopicDirBean bean;

        public SalePackChooseHolder(View itemView) {
            super(itemView);
            is_checked_bg_view = (CheckBox) itemView.findViewById(R.id.is_checked_bg_view);
            is_checked_view = (RadioButton) itemView.findViewById(R.id.is_checked_view);
            name_view = (TextView) itemView.findViewById(R.id.item_name_view);
            price_view = (TextView) itemView.findViewById(R.id.item_price_view);
            itemView.findViewById(R.id.right_arrow_view).setVisibility(View.GONE);
            // Because the button can take neither the tap nor focus, its checked state follows
            // only what bind writes from model.isSelected and what reset clears.
            is_checked_view.setFocusable(false);
            is_checked_view.setClickable(false);
        }

        public static SalePackChooseHolder create(ViewGroup parent){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sale_pack_choose_item_view, parent, false);
            return new SalePackChooseHolder(view);
        }

        @Override
        public void reset() {
            is_checked_bg_view.setChecked(false);
            is_checked_view.setChecked(false);
            name_view.setText(null);
            price_view.setText(null);
        }

        @Override
        public void bind(SettlementTopicDirBean model) {
            reset();
            bean = model;
            is_checked_bg_view.setChecked(model.isSelected);
            is_checked_view.setChecked(model.isSelected);
            name_view.setEnabled(model.isSelected);
            price_view.setEnabled(model.isSelected);
            name_view.setText(model.name);
            // totalPrice is read straight from the bean and formatted by
            // UserCoinAccount.formatDisplayCoins; the holder does no price calculation of its own.
            price_view.setText(UserCoinAccount.formatDisplayCoins(model.totalPrice));
        }

        @Override
        public void onItemClick(View view) {
            // The bean is left unchanged here, so the row changes only after the event's receiver
            // updates isSelected and refreshes the adapter. getAdapterPosition is
            // RecyclerView.NO_POSITION when the holder is not bound to a position.
            EventBusHelper.post(new SettlementTopicDirChanged(getAdapterPosition()));
        }
    }
}
