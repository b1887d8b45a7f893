/*
 * Purchase history list built on DealHistoryFragment. setDataBean feeds the trades of a
 * ConsumeHistoryBean into an adapter whose holders show each trade's coin amount as a negative
 * number, "购买" followed by its content, and its formatted creation time. Tapping a row opens the
 * detail activity for the trade bound to that holder.
 */
package com.midero.homeschool.user.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.user.activity.ConsumeDealDetailAct;
import com.midero.homeschool.user.bean.ConsumeHistoryBean;
import com.midero.homeschool.util.common.DateFormatHelper;

/**
 * 消费明细
 */

public class ConsumeDealHistoryFragment extends DealHistoryFragment<ConsumeHistoryBean, ConsumeHistoryBean.TradesBean>{

    @Override
    public void setDataBean(ConsumeHistoryBean dataBean) {
        dealHistoryAdapter.setItemList(dataBean.trades);
    }

    @NonNull
    @Override
    protected DealHistoryFragment.DealHistoryAdapter getAdapter() {
        // The adapter is assigned to the field as well as returned, so setDataBean and setItems
        // reach the same adapter that init attaches to the list.
        return dealHistoryAdapter = new ConsumeDealHistoryAdapter();
    }

    public static class ConsumeDealHistoryViewHolder extends DealHistoryViewHolder<ConsumeHistoryBean.TradesBean> {

        /**
         * Kept so the click handler knows which trade this recycled holder is currently showing.
         */
        private ConsumeHistoryBean.TradesBean tradesBean;

        public ConsumeDealHistoryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onItemClick(View view) {
            ConsumeDealDetailAct.launch((BaseActivity) view.getContext(), tradesBean);
        }

        @Override
        public void bind(ConsumeHistoryBean.TradesBean tradesBean) {
            // The parent bind clears all three text views first.
            super.bind(tradesBean);
            this.tradesBean = tradesBean;
            // A pay coin value of 30, for example, shows as "-30".
            sumConsumptionView.setText("-" + tradesBean.getPayCoins());
            nameView.setText("购买 " + tradesBean.content);
            timeView.setText(DateFormatHelper.dateFormat(tradesBean.createdAt));
        }
    }

    public static class ConsumeDealHistoryAdapter extends DealHistoryAdapter<ConsumeHistoryBean.TradesBean> {
        @Override
        public DealHistoryViewHolder createViewHolder(View itemView) {
            return new ConsumeDealHistoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This cast holds because createViewHolder here only ever builds
            // ConsumeDealHistoryViewHolder.
            ConsumeDealHistoryViewHolder viewHolder = (ConsumeDealHistoryViewHolder) holder;
            viewHolder.bind(mItemList.get(position));
        }
    }
}
