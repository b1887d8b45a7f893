/*
 * Shows a list of payment methods as recycler rows and reports the tapped method to the settlement
 * presenter. The adapter builds one PaymentMethodHolder per row from payment_method_item_view and
 * binds it to the item in mItemList at that position. Each holder copies a bean's checked flag,
 * icon resource and name into its views and keeps the bean. A later onItemClick can then pass that
 * bean's id and the view's context to SettlementBoardPresenter.getInstance().setPayMethod.
 */
package com.midero.homeschool.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.user.bean.PaymentMethodBean;
import com.midero.homeschool.user.presenter.SettlementBoardPresenter;

public class PaymentMethodAdapter extends BaseRecyclerViewAdapter<PaymentMethodBean> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return PaymentMethodHolder.create(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((PaymentMethodHolder)viewHolder).bind(mItemList.get(i));
    }

    public static class PaymentMethodHolder extends BaseRecyclerViewAdapter.BaseViewHolder<PaymentMethodBean>{
        CheckBox is_checked_bg_view;
        RadioButton is_checked_view;
        ImageView payment_method_icon_view;
        TextView payment_method_name_view;
        /**
         * Set only in bind, so onItemClick needs the holder to have been bound first; after
         * recycling it refers to the bean bound most recently.
         */
        private PaymentMethodBean paymentMethodBean;

        public PaymentMethodHolder(View itemView) {
            super(itemView);
            is_checked_bg_view = (CheckBox) itemView.findViewById(R.id.is_checked_bg_view);
            is_checked_view = (RadioButton) itemView.findViewById(R.id.is_checked_view);
            payment_method_icon_view = (ImageView) itemView.findViewById(R.id.payment_method_icon_view);
            payment_method_name_view = (TextView) itemView.findViewById(R.id.payment_method_name_view);
        }

        public static PaymentMethodHolder create(ViewGroup parent){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_method_item_view, parent, false);
            return new PaymentMethodHolder(view);
        }

        /**
         * Returns every view to a blank state; bind calls it first so a recycled holder drops the
         * previous row's values before the new bean's values are applied.
         */
        @Override
        public void reset() {
            is_checked_bg_view.setChecked(false);
            is_checked_view.setChecked(false);
            payment_method_icon_view.setBackground(null);
            payment_method_name_view.setText(null);
        }

        @Override
        public void bind(PaymentMethodBean model) {
            reset();
            paymentMethodBean = model;
            // The checkbox and the radio button are both set from the same isChecked flag, here
            // and in reset, so the two marks show the same state.
            is_checked_bg_view.setChecked(model.isChecked);
            is_checked_view.setChecked(model.isChecked);
            payment_method_icon_view.setBackgroundResource(model.iconResId);
            payment_method_name_view.setText(model.name);
        }

        @Override
        public void onItemClick(View view) {
            SettlementBoardPresenter.getInstance().setPayMethod(view.getContext(), paymentMethodBean.id);
        }
    }
}
