/*
 * Shows recharge orders on top of TradeHistoryFragment. Each row shows the paid money with a ￥
 * sign, the order content and a relative time. Tapping a row opens RechargeDealDetailAct for that
 * order, except for orders of type 3, which only show a toast. setHistoryData replaces the whole
 * list with the bean's orders.
 */
package com.midero.homeschool.user.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.user.bean.RechargeHistoryBean
import com.midero.homeschool.user.ui.activity.RechargeDealDetailAct
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.util.TimeFormatter

class RechargeHistoryFragment : TradeHistoryFragment<RechargeHistoryBean, RechargeHistoryBean.Order>() {


    override fun createAdapter(): TradeHistoryAdapter<RechargeHistoryBean.Order> {
        return RechargeHistoryAdapter()
    }

    /**
     * 充值
     * @param dataBean RechargeHistoryBean
     */
    fun setHistoryData(dataBean: RechargeHistoryBean) {
        // Call this only after onDelayedLoad has created the adapter; a null adapter or null
        // orders list throws here.
        adapter!!.replaceItems(dataBean.orders!!)
    }

    /**
     * 充值记录 adapter
     */
    internal class RechargeHistoryAdapter : TradeHistoryAdapter<RechargeHistoryBean.Order>() {


        override fun createViewHolder(itemView: View): TradeHistoryViewHolder<RechargeHistoryBean.Order> {
            return RechargeHistoryViewHolder(itemView)
        }

        /**
         * The cast holds because createViewHolder returns only RechargeHistoryViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as RechargeHistoryViewHolder).bindOrder(items!![position])
        }


    }

    internal class RechargeHistoryViewHolder : TradeHistoryViewHolder<RechargeHistoryBean.Order> {


        constructor(itemView: View) : super(itemView)

        /**
         * Set in bindOrder so the click handler knows which order the row shows.
         */
        private var order: RechargeHistoryBean.Order? = null

        override fun onItemClick(view: View) {
            // Orders of type 3 get only an "H5" toast and never open the detail screen.
            if (3 == order!!.type) {
                view.context.showToastText("H5")
                return
            }
            order?.let { RechargeDealDetailAct.Companion.launch(it) }
        }

        fun bindOrder(p: RechargeHistoryBean.Order) {
            // Clears the row's text first so a recycled holder shows no stale values.
            super.bind(p)
            order = p
            // For example, payMoney 12.5 shows as "￥12.5".
            sumView.text = "￥${p.payMoney}"
            nameView.text = p.content
            timeView.text = TimeFormatter.formatRelativeTime(p.createdAt)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
